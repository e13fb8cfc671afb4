/*
 * Pins down the exact replies the game parses, including after failures: the two leading t/f flags
 * and what follows them, which is a sku, an availability code or an award. Failing servers come
 * from breakServer, which gives 404s or an unreachable base, or from a local HttpServer that
 * rejects every request. The direct ad tests drive the Router and DirectAdMiddleActivity chain
 * through showNewCta and DirectAd.result, and they pause, stop or recreate the ad as the user
 * leaves and comes back. Coins and marked suggestions are then checked on the BackendServer.
 */
package ir.tapsell.tapselldevelopersdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import ir.tapsell.tapselldevelopersdk.R;
import ir.tapsell.tapselldevelopersdk.UnityConstants;
import ir.tapsell.tapselldevelopersdk.developer.DeveloperCtaInterface;
import ir.tapsell.tapselldevelopersdk.developer.TapsellDeveloperInfo;
import ir.tapsell.tapselldevelopersdk.services.SdkHeaderBuilder;
import ir.tapsell.tapselldevelopersdk.services.infrastructure.HttpConnectionUtility;

import org.junit.Test;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The message formats the game parses (two t/f flags, then a sku, a code or a reward) and the
 * answers on failures, 404s and the direct ad's other endings.
 */
public class UnityRulesTest extends UnityHostTest {

    @Test
    public void failedRequestsAnswerWithTheirFailureMessages() throws Exception {
        breakServer(false);

        DeveloperCtaInterface.getInstance().getUserInfo();
        // With every URL a 404, getUserInfo replies -1. The availability check replies ff with its
        // code of 5 times 100 plus 3, and the purchase check replies ff with the word null.
        assertEquals("-1", awaitUnity(UnityConstants.getUserInfoMethod));
        DeveloperCtaInterface.getInstance().checkCtaAvailability(3, 5, false);
        assertEquals("ff503", awaitUnity(UnityConstants.ctaAvailabilityMethod));
        TapsellDeveloperInfo.getInstance().isProductPurchasedAndNotConsumed("gem");
        assertEquals("ffgem null", awaitUnity(UnityConstants.purchasedNotConsumedMethod));
    }

    @Test
    public void aRejectedTokenIsRefreshedAndTheRequestRetriedOnceThenItFails() throws Exception {
        final boolean[] givesTokens = {true};
        final AtomicInteger requests = new AtomicInteger();
        // rejects every request's token; hands out new tokens while givesTokens[0] holds
        HttpServer rejecting = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        rejecting.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] token = "{\"newKey\":\"key-new\"}".getBytes(StandardCharsets.UTF_8);
                // Only non-token requests are counted. Token requests get the new key while
                // givesTokens[0] holds, and everything else falls through to the 418.
                if (!exchange.getRequestURI().getPath().startsWith("/api/token/"))
                    requests.incrementAndGet();
                else if (givesTokens[0]) {
                    exchange.sendResponseHeaders(200, token.length);
                    exchange.getResponseBody().write(token);
                    exchange.close();
                    return;
                }
                // A length of -1 sends the 418 with no body, so no counted request ever gets data.
                exchange.sendResponseHeaders(418, -1);
                exchange.close();
            }
        });
        rejecting.start();
        // Points the SDK at this server instead of the BackendServer; the @After method clears the
        // property again.
        System.setProperty(HttpConnectionUtility.SERVER_PROPERTY, "http://127.0.0.1:" + rejecting.getAddress().getPort());
        try {
            DeveloperCtaInterface.getInstance().getUserInfo();
            assertEquals("-1", awaitUnity(UnityConstants.getUserInfoMethod));
            // There are two counted requests. The first is rejected, a new token is fetched and
            // saved, and the single retry is rejected too, so the reply is -1.
            assertEquals(2, requests.get());
            assertEquals("key-new", prefs().getToken().getNewKey());
            // no new token: no retry
            givesTokens[0] = false;
            DeveloperCtaInterface.getInstance().getUserInfo();
            assertEquals("-1", awaitUnity(UnityConstants.getUserInfoMethod));
            // Only one more request is counted: the token fetch fails, so no retry follows.
            assertEquals(3, requests.get());
        } finally {
            // The server is stopped in finally so that a failed assertion does not leave its port
            // bound.
            rejecting.stop(0);
        }
    }

    @Test
    public void consumeWithoutPurchaseIs404AndWithoutServerFails() throws Exception {
        // The BackendServer has no purchase, so the consume gets a 404 and replies ft; an
        // unreachable server gives ff instead.
        TapsellDeveloperInfo.getInstance().consumeProduct("gem");
        assertEquals("ftgem", awaitUnity(UnityConstants.consumeProductMethod));

        breakServer(true);
        TapsellDeveloperInfo.getInstance().consumeProduct("gem");
        assertEquals("ffgem", awaitUnity(UnityConstants.consumeProductMethod));
    }

    @Test
    public void availabilityCodeIsMinimumAwardTimesHundredPlusType() throws Exception {
        addSuggestion(10, "Always", ",\"type\":3");

        // The minimum of 20 is above the award of 10, so the second flag is f. The code is 20
        // times 100 plus 3, which gives 2003.
        DeveloperCtaInterface.getInstance().checkCtaAvailability(3, 20, false);
        assertEquals("tf2003", awaitUnity(UnityConstants.ctaAvailabilityMethod));
        // 0 asks for any type and any award.
        DeveloperCtaInterface.getInstance().checkCtaAvailability(0, 0, false);
        assertEquals("tt0", awaitUnity(UnityConstants.ctaAvailabilityMethod));
    }

    @Test
    public void directAdWithoutSuggestionIsConnectedButUnavailable() throws Exception {
        // With no suggestion on the server, the ad still replies t first but f second, with an
        // award of 0.
        assertEquals("tf0", showNewCta(0, 0).result());
        // the direct ad's requests say so in their headers
        assertTrue(new SdkHeaderBuilder(host).headers.get(SdkHeaderBuilder.KEY_DEVICE_IMEI).endsWith("direct"));
    }

    @Test
    public void directAdFailureIsNotConnected() throws Exception {
        breakServer(false);
        // A 404 for the ad's request makes both flags f.
        assertEquals("ff0", showNewCta(0, 0).result());
    }

    @Test
    public void directAdNotDoneEarnsNothing() throws Exception {
        // This Duration strategy has not run its course when the user comes back, so nothing is
        // awarded and the server keeps 0 coins.
        final String id = addSuggestion(10, "Duration 600000", "");
        final DirectAd ad = showNewCta(0, 0);
        await(new Check() {
            @Override
            public boolean done() {
                return server.getMarkedSuggestions().containsKey(id) && ad.started() != null;
            }
        });
        ad.direct.pause().resume();

        assertEquals("tf0", ad.result());
        assertEquals(0, server.getCoins());
    }

    @Test
    public void directAdRecreatedWhileTheUserIsAwayStillAwards() throws Exception {
        final String id = addSuggestion(10, "Always", "");
        final DirectAd ad = showNewCta(0, 0);
        await(new Check() {
            @Override
            public boolean done() {
                return server.getMarkedSuggestions().containsKey(id) && ad.started() != null;
            }
        });
        // the system recreates the ad while the user is in the suggested app
        ad.direct.pause().stop();
        // The recreated instance must still finish with tt10, so the award cannot depend on the
        // first instance staying alive.
        ad.direct.recreate();

        assertEquals("tt10", ad.result());
        assertEquals(10, server.getCoins());
    }

    @Test
    public void directAdShownAndClosed() throws Exception {
        // The package is not installed on the host, so the ad shows its description instead of
        // completing.
        addSuggestion(10, "Check com.example.game", "");
        final DirectAd ad = showNewCta(0, 0);
        await(new Check() {
            @Override
            public boolean done() {
                return ad.direct.get().findViewById(R.id.description_layout).getVisibility() == View.VISIBLE;
            }
        });
        // Closing before completion gives ft with an award of 0.
        ad.direct.get().findViewById(R.id.close_btn).performClick();

        assertEquals("ft0", ad.result());
    }

    @Test
    public void routerWithoutResultDataSendsAnEmptyMessage() throws Exception {
        DirectAd ad = showNewCta(0, 0);
        // A canceled result with no intent still makes the Router send an empty message and
        // finish.
        shadowOf(ad.router).receiveResult(ad.forResult.intent, Activity.RESULT_CANCELED, null);

        assertEquals("", awaitUnity(UnityConstants.directAdMethod));
        assertTrue(ad.router.isFinishing());
    }
}
