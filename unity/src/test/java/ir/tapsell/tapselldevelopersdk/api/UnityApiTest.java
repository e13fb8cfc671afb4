/*
 * Calls each entry point of TapsellDeveloperInfo and DeveloperCtaInterface the way the game does,
 * and reads the reply the SDK sends back through awaitUnity, which takes each method's messages in
 * order. Effects on the BackendServer the base class starts, such as purchases, consumed
 * purchases, coins and marked suggestions, are checked after the reply. In these successful cases
 * each reply starts with t, and the second flag tells whether the thing asked for was found,
 * consumed or awarded.
 */
package ir.tapsell.tapselldevelopersdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.google.gson.JsonParser;

import ir.tapsell.tapselldevelopersdk.FirstPage;
import ir.tapsell.tapselldevelopersdk.R;
import ir.tapsell.tapselldevelopersdk.UnityConstants;
import ir.tapsell.tapselldevelopersdk.developer.DeveloperCtaInterface;
import ir.tapsell.tapselldevelopersdk.developer.TapsellDeveloperInfo;
import ir.tapsell.tapselldevelopersdk.styledview.StyledDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * One test per job of the static API that Unity calls; answers arrive through UnitySendMessage.
 */
public class UnityApiTest extends UnityHostTest {

    @Test
    public void developerKeyIsSavedAndReportedForAToken() throws Exception {
        TapsellDeveloperInfo.getInstance().setDeveloperKey("game-key");

        assertEquals("game-key", TapsellDeveloperInfo.getInstance().getDeveloperKey());
        // Setting the key returns at once, but the token request it leads to runs on its own, so
        // the test polls until the saved token holds a new key.
        await(new Check() {
            @Override
            public boolean done() {
                return prefs().getToken().getNewKey() != null;
            }
        });
    }

    @Test
    public void hiddenSkusAndCurrentProduct() {
        TapsellDeveloperInfo info = TapsellDeveloperInfo.getInstance();
        info.addHiddenSku("gem");
        info.addHiddenSku("coin");
        // Removing coin after adding it leaves only gem hidden.
        info.removeHiddenSku("coin");
        assertTrue(info.isHiddenSku("gem"));
        assertFalse(info.isHiddenSku("coin"));

        info.setCurrentProduct("gem");
        assertEquals("gem", prefs().getCurrentProduct());
        info.removeCurrentProduct();
        assertFalse(prefs().hasCurrentProduct());
    }

    @Test
    public void productPurchasedAndNotConsumedSendsItsPurchaseId() throws Exception {
        // The guid the server issues for the purchase is the id the reply must carry after the
        // sku.
        String guid = server.addPurchase("gem");

        TapsellDeveloperInfo.getInstance().isProductPurchasedAndNotConsumed("gem");
        assertEquals("ttgem " + guid, awaitUnity(UnityConstants.purchasedNotConsumedMethod));

        // A sku with no purchase still gets a successful reply, with f as the second flag and the
        // word null where the id would be.
        TapsellDeveloperInfo.getInstance().isProductPurchasedAndNotConsumed("coin");
        assertEquals("ftcoin null", awaitUnity(UnityConstants.purchasedNotConsumedMethod));
    }

    @Test
    public void consumeProductConsumesThePurchase() throws Exception {
        server.addPurchase("gem");

        TapsellDeveloperInfo.getInstance().consumeProduct("gem");

        assertEquals("ttgem", awaitUnity(UnityConstants.consumeProductMethod));
        // Consuming moves the purchase from the server's purchase list to its consumed list.
        assertEquals(1, server.getConsumedPurchases().size());
        assertTrue(server.getPurchases().isEmpty());
    }

    @Test
    public void startActivityOpensTheOfferWallWhosePurchaseReachesTheGame() throws Exception {
        // A price of 10 against 30 coins lets the purchase go through and leaves 20.
        server.addProduct(JsonParser.parseString(
                "{\"title\":\"Gem\",\"coinPrice\":10,\"sku\":\"gem\"}").getAsJsonObject());
        server.setCoins(30);
        // The game asks for a product, so the wall opens its products tab and offers it.
        TapsellDeveloperInfo.getInstance().setCurrentProduct("gem");

        TapsellDeveloperInfo.startActivity();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(FirstPage.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the start, so the test creates FirstPage itself from the
        // recorded intent.
        final FirstPage page = Robolectric.buildActivity(FirstPage.class, intent).setup().get();
        await(new Check() {
            @Override
            public boolean done() {
                // Waits for the confirmation dialog; clicking its OK button buys the current
                // product.
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog instanceof StyledDialog && dialog.isShowing()
                        && dialog.findViewById(R.id.btn_ok) != null;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        // The notifyPurchased message holds the sku and the new purchase's guid, and the wall
        // finishes after telling the game.
        String message = awaitUnity("notifyPurchased");
        assertEquals(1, server.getPurchases().size());
        assertEquals("gem " + server.getPurchases().get(0).get("guid").getAsString(), message);
        assertEquals(20, server.getCoins());
        assertTrue(page.isFinishing());
    }

    @Test
    public void getUserInfoSendsDoneSuggestionsAndTheCoins() throws Exception {
        // The suggestion is stored locally as done before getUserInfo. The call reports it to the
        // server and clears the local list, and its reply of 5 equals that suggestion's award.
        String done = addSuggestion(5, "Always", "");
        prefs().addAlwaysOkKid(done);

        DeveloperCtaInterface.getInstance().getUserInfo();

        assertEquals("5", awaitUnity(UnityConstants.getUserInfoMethod));
        assertTrue(server.getDoneSuggestions().contains(done));
        assertTrue(prefs().getAlwaysOkKids().isEmpty());
    }

    @Test
    public void checkCtaAvailabilityFindsASuggestion() throws Exception {
        addSuggestion(10, "Always", ",\"type\":3");

        // Asks for type 3 with a minimum award of 5. The code is 5 times 100 plus 3, which gives
        // 503, and the second flag is t because the award of 10 meets the minimum.
        DeveloperCtaInterface.getInstance().checkCtaAvailability(3, 5, true);

        assertEquals("tt503", awaitUnity(UnityConstants.ctaAvailabilityMethod));
    }

    @Test
    public void showNewCtaAwardsTheDoneSuggestion() throws Exception {
        String id = addSuggestion(10, "Always", ",\"type\":3");

        DirectAd ad = showNewCta(3, 5);
        await(new Check() {
            @Override
            public boolean done() {
                // Both the server marking and the started view intent must be seen before the user
                // is brought back to the ad.
                return server.getMarkedSuggestions().containsKey(id) && ad.started() != null;
            }
        });
        assertEquals("market://details?id=com.example.game", ad.started().getDataString());
        // The user comes back from the suggested app.
        ad.direct.pause().resume();

        // Coming back completes the Always strategy, so the reply is tt followed by the award of
        // 10, and the server credits the same 10 coins.
        assertEquals("tt10", ad.result());
        assertEquals(10, server.getCoins());
    }
}
