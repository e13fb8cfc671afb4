package ir.tapsell.tapselldevelopersdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import ir.tapsell.tapselldevelopersdk.R;
import ir.tapsell.tapselldevelopersdk.UnityConstants;
import ir.tapsell.tapselldevelopersdk.developer.DeveloperCtaInterface;
import ir.tapsell.tapselldevelopersdk.developer.TapsellDeveloperInfo;

import org.junit.Test;

/**
 * The message formats the game parses (two t/f flags, then a sku, a code or a reward) and the
 * answers on failures, 404s and the direct ad's other endings.
 */
public class UnityRulesTest extends UnityHostTest {

    @Test
    public void failedRequestsAnswerWithTheirFailureMessages() throws Exception {
        breakServer(false);

        DeveloperCtaInterface.getInstance().getUserInfo();
        assertEquals("-1", awaitUnity(UnityConstants.getUserInfoMethod));
        DeveloperCtaInterface.getInstance().checkCtaAvailability(3, 5, false);
        assertEquals("ff503", awaitUnity(UnityConstants.ctaAvailabilityMethod));
        TapsellDeveloperInfo.getInstance().isProductPurchasedAndNotConsumed("gem");
        assertEquals("ffgem null", awaitUnity(UnityConstants.purchasedNotConsumedMethod));
    }

    @Test
    public void consumeWithoutPurchaseIs404AndWithoutServerFails() throws Exception {
        TapsellDeveloperInfo.getInstance().consumeProduct("gem");
        assertEquals("ftgem", awaitUnity(UnityConstants.consumeProductMethod));

        breakServer(true);
        TapsellDeveloperInfo.getInstance().consumeProduct("gem");
        assertEquals("ffgem", awaitUnity(UnityConstants.consumeProductMethod));
    }

    @Test
    public void availabilityCodeIsMinimumAwardTimesHundredPlusType() throws Exception {
        addSuggestion(10, "Always", ",\"type\":3");

        DeveloperCtaInterface.getInstance().checkCtaAvailability(3, 20, false);
        assertEquals("tf2003", awaitUnity(UnityConstants.ctaAvailabilityMethod));
        // 0 asks for any type and any award.
        DeveloperCtaInterface.getInstance().checkCtaAvailability(0, 0, false);
        assertEquals("tt0", awaitUnity(UnityConstants.ctaAvailabilityMethod));
    }

    @Test
    public void directAdWithoutSuggestionIsConnectedButUnavailable() throws Exception {
        assertEquals("tf0", showNewCta(0, 0).result());
    }

    @Test
    public void directAdFailureIsNotConnected() throws Exception {
        breakServer(false);
        assertEquals("ff0", showNewCta(0, 0).result());
    }

    @Test
    public void directAdNotDoneEarnsNothing() throws Exception {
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
    public void directAdShownAndClosed() throws Exception {
        addSuggestion(10, "Check com.example.game", "");
        final DirectAd ad = showNewCta(0, 0);
        await(new Check() {
            @Override
            public boolean done() {
                return ad.direct.get().findViewById(R.id.description_layout).getVisibility() == View.VISIBLE;
            }
        });
        ad.direct.get().findViewById(R.id.close_btn).performClick();

        assertEquals("ft0", ad.result());
    }

    @Test
    public void routerWithoutResultDataSendsAnEmptyMessage() throws Exception {
        DirectAd ad = showNewCta(0, 0);
        shadowOf(ad.router).receiveResult(ad.forResult.intent, Activity.RESULT_CANCELED, null);

        assertEquals("", awaitUnity(UnityConstants.directAdMethod));
        assertTrue(ad.router.isFinishing());
    }
}
