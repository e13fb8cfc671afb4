/*
 * Drives the offer wall page FirstPage under Robolectric. Each test first seeds the server with a
 * JSON snapshot through server.load and opens the page. It then acts on the page's views, row
 * adapters and dialogs. Finally it checks the started intents, toasts, dialogs, Unity log lines,
 * preferences and what the server recorded. Most tests mark the tutorial finished before opening
 * so the showcase never sits over the page; the tutorial tests leave it unfinished on purpose.
 * Work that finishes later is awaited through waitForStart, waitForDialog, waitForToast and
 * waitFor, and the toast count is always read before the action so only a toast raised by that
 * action is returned.
 */
package ir.tapsell.tapselldevelopersdk;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import ir.tapsell.tapselldevelopersdk.adapters.AvailableProductAdapter;
import ir.tapsell.tapselldevelopersdk.adapters.SuggestionsAdapter;
import ir.tapsell.tapselldevelopersdk.developer.models.ReportMessageListResponse;
import ir.tapsell.tapselldevelopersdk.developer.models.SuggestedCallToActionsItem;
import ir.tapsell.tapselldevelopersdk.developer.showcaseview.ShowcaseView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** FirstPage, the offer wall: its tabs, dialogs, tutorial and reloads, against the server stand-in. */
public class OfferWallTest extends BaseWallTest {

    @Test
    public void selectingASuggestionMarksItAndStartsItsAction() throws Exception {
        UUID id = UUID.randomUUID();
        // The suggestion's last argument is its description, empty here, so a click starts the
        // action directly instead of opening CtaDescription first.
        server.load("{\"suggestions\":[" + suggestion(id, "Install", "market://details?id=a.b", "Always", "None", "") + "]}");
        // Without this the tutorial showcase appears on open, as
        // tutorialStepsThroughItsSevenClicks shows.
        prefs().setTutorialFinished();
        FirstPage page = openOfferWall();
        SuggestionsAdapter suggestions = adapter(page.getViewPager(), SuggestionsAdapter.class);

        // A plain market link with the "Always" rule is marked and counted done on the click
        // itself, unlike the video and web rows in the next test.
        clickRow(suggestions, 0);
        Intent intent = waitForStart();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=a.b", intent.getDataString());
        // The server keeps a value per marked suggestion id; a selection stores 2 here, and the
        // same value follows a description's button in the next test.
        assertEquals(Integer.valueOf(2), server.getMarkedSuggestions().get(id.toString()));
        assertTrue(doneIds().contains(id.toString()));
    }

    @Test
    public void videoWebAndDescribedSuggestionsOpenTheirPages() throws Exception {
        // Four rows cover the three ways a click is routed: a "PlayVideo:::" action, a
        // "WebView:::" action, and a non-empty description that opens CtaDescription first.
        UUID video = UUID.randomUUID(), web = UUID.randomUUID(), described = UUID.randomUUID(), describedVideo = UUID.randomUUID();
        server.load("{\"suggestions\":[" + suggestion(video, "Watch", "PlayVideo:::v.mp4", "Always", "None", "")
                + "," + suggestion(web, "Visit", "WebView:::http://127.0.0.1:1/p", "Always", "None", "")
                + "," + suggestion(described, "Read", "market://details?id=c.d", "Always", "None", "<b>how</b>")
                + "," + suggestion(describedVideo, "See", "PlayVideo:::w.mp4", "VideoPlayedOrInstantLinkClicked", "None", "<b>see</b>") + "]}");
        prefs().setTutorialFinished();
        SuggestionsAdapter suggestions = adapter(openOfferWall().getViewPager(), SuggestionsAdapter.class);

        clickRow(suggestions, 0);
        Intent intent = waitForStart();
        // The whole item travels to the page as the serializable "suggestion" extra, so the page
        // sees the same suggestion id.
        assertEquals(ShowVideoPage.class.getName(), intent.getComponent().getClassName());
        assertEquals(video, ((SuggestedCallToActionsItem) intent.getSerializableExtra("suggestion")).getSuggestionId());
        clickRow(suggestions, 1);
        intent = waitForStart();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(web, ((SuggestedCallToActionsItem) intent.getSerializableExtra("suggestion")).getSuggestionId());
        // Video and web suggestions are done by their pages, not on selection.
        assertFalse(doneIds().contains(video.toString()) || doneIds().contains(web.toString()));

        // A described suggestion shows its description first; its button selects the suggestion.
        CtaDescription description = describe(suggestions, 2);
        assertEquals("Read", ((TextView) description.findViewById(R.id.title)).getText().toString());
        description.findViewById(R.id.doit).performClick();
        assertEquals("market://details?id=c.d", waitForStart().getDataString());
        assertEquals(Integer.valueOf(2), server.getMarkedSuggestions().get(described.toString()));
        // The description page finishes itself once its button has selected the suggestion.
        assertTrue(description.isFinishing());
        // A described video suggestion still ends at ShowVideoPage after the button, not at a
        // direct view intent.
        describe(suggestions, 3).findViewById(R.id.doit).performClick();
        intent = waitForStart();
        assertEquals(ShowVideoPage.class.getName(), intent.getComponent().getClassName());
        assertEquals(describedVideo, ((SuggestedCallToActionsItem) intent.getSerializableExtra("suggestion")).getSuggestionId());

        // The next load pays the described suggestion, and only it.
        openOfferWall();
        // The snapshot loaded no coins, so the 10 come only from the described market suggestion;
        // the video and web rows were never marked done and earn nothing.
        assertEquals(10, server.getCoins());
    }

    /**
     * Clicks the row, requires that CtaDescription was started, and builds that activity from the
     * very intent so its button acts on the same suggestion.
     */
    private CtaDescription describe(SuggestionsAdapter suggestions, int row) throws Exception {
        clickRow(suggestions, row);
        Intent intent = waitForStart();
        assertEquals(CtaDescription.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CtaDescription.class, intent).setup().get();
    }

    @Test
    public void currentProductIsOfferedAtOnceAndBought() throws Exception {
        // The balance of 100 covers shield at 80.
        server.load("{\"coins\":100,\"products\":[" + product("gem", 30) + "," + product("shield", 80) + "]}");
        prefs().setTutorialFinished();
        // A stored current product makes the wall offer it as soon as it opens, with no row click.
        prefs().setCurrentProduct("shield");
        FirstPage page = openOfferWall();
        Dialog offer = waitForDialog();
        // The offer text ends with the product's price.
        assertTrue(text(offer, R.id.txt_reader_description).endsWith(" 80"));
        int toasts = ShadowToast.shownToastCount();
        offer.findViewById(R.id.btn_ok).performClick();
        assertEquals(page.getString(R.string.purchased), waitForToast(toasts));
        // 100 coins less 80 for shield leaves 20.
        assertEquals(20, server.getCoins());
        String guid = server.getPurchases().get(0).get("guid").getAsString();
        // A purchase is forwarded to Unity, seen here as a log line naming the product and the
        // guid the server recorded for it.
        assertEquals("TapsellObject.notifyPurchased: shield " + guid, ShadowLog.getLogsForTag("Unity").get(0).msg);
    }

    @Test
    public void aFailedSelectionShowsTheConnectionErrorAndStays() throws Exception {
        server.load("{\"suggestions\":[" + suggestion(UUID.randomUUID(), "Install", "market://x", "Always", "None", "") + "]}");
        prefs().setTutorialFinished();
        FirstPage page = openOfferWall();
        // Stopping after the page has loaded makes only the selection request fail.
        server.stop();
        clickRow(adapter(page.getViewPager(), SuggestionsAdapter.class), 0);
        Dialog error = waitForDialog();
        assertEquals(page.getString(R.string.get_data_failed_title), text(error, R.id.txt_title));
        error.findViewById(R.id.btn_ok).performClick();
        // Dismissing the error leaves the wall open and starts nothing, not even the market link.
        assertFalse(page.isFinishing());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void productsTabBuysWithEnoughCoinsAndRefusesTooFew() throws Exception {
        // With 100 coins, gold at 500 is out of reach and gem at 30 is not.
        server.load("{\"coins\":100,\"products\":[" + product("gold", 500) + "," + product("gem", 30) + "]}");
        prefs().setTutorialFinished();
        FirstPage page = openOfferWall();
        AvailableProductAdapter products = adapter(page.getViewPager(), AvailableProductAdapter.class);

        // Moving to the products tab first makes the cancel's return to tab 0 observable.
        page.getViewPager().setCurrentItem(1);
        clickRow(products, 0);
        Dialog refusal = ShadowDialog.getLatestDialog();
        // The refusal names the shortfall, 500 minus 100, which is 400.
        assertTrue(text(refusal, R.id.txt_reader_description).contains("400"));
        refusal.findViewById(R.id.btn_cancel).performClick();
        // The tab change after cancel is posted, so the main looper has to run before the check.
        ShadowLooper.idleMainLooper();
        assertEquals(0, page.getViewPager().getCurrentItem());

        int toasts = ShadowToast.shownToastCount();
        clickRow(products, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(page.getString(R.string.purchased), waitForToast(toasts));
        // 100 coins less 30 for gem leaves 70.
        assertEquals(70, server.getCoins());
        // Exactly one purchase, so the refused gold attempt recorded nothing.
        assertEquals(1, server.getPurchases().size());
        String guid = server.getPurchases().get(0).get("guid").getAsString();
        assertEquals("TapsellObject.notifyPurchased: gem " + guid, ShadowLog.getLogsForTag("Unity").get(0).msg);
    }

    @Test
    public void coinButtonMarksAChangedBalanceAndShowsIt() throws Exception {
        // The server's 42 differs from the stored balance, so the coin button opens with the
        // changed-balance drawable.
        server.load("{\"coins\":42}");
        FirstPage page = openOfferWall();
        ImageButton coins = (ImageButton) page.findViewById(R.id.showtapcoin);
        assertEquals(R.drawable.changedtapcin, shadowOf(coins.getDrawable()).getCreatedFromResId());

        coins.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog, R.id.txt_reader_description).contains(" 42 "));
        // Showing the balance resets the button to the plain coin drawable.
        assertEquals(R.drawable.tapsell_coin, shadowOf(coins.getDrawable()).getCreatedFromResId());
    }

    /**
     * Enters a code in the gift dialog, confirms it, and returns the toast that the code caused.
     */
    private String useAwardCode(FirstPage page, String code) throws Exception {
        int toasts = ShadowToast.shownToastCount();
        page.findViewById(R.id.gift).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.award_code)).setText(code);
        dialog.findViewById(R.id.btn_ok).performClick();
        return waitForToast(toasts);
    }

    @Test
    public void validAwardCodeAddsItsCoins() throws Exception {
        server.load("{\"awardCodes\":{\"GIFT\":15}}");
        FirstPage page = openOfferWall();
        assertEquals("15 " + page.getString(R.string.awarded), useAwardCode(page, "GIFT"));
        // A valid code is credited both in the stored balance and on the server.
        assertEquals(15, prefs().getUserTapCoin());
        assertEquals(15, server.getCoins());
    }

    @Test
    public void invalidOrEmptyAwardCodeIsRefused() throws Exception {
        server.load("{\"awardCodes\":{\"GIFT\":15}}");
        FirstPage page = openOfferWall();
        assertEquals(page.getString(R.string.invalid_code), useAwardCode(page, "NOPE"));
        // An empty code is refused the same way as an unknown one, and neither changes either
        // balance.
        assertEquals(page.getString(R.string.invalid_code), useAwardCode(page, ""));
        assertEquals(0, prefs().getUserTapCoin());
        assertEquals(0, server.getCoins());
    }

    @Test
    public void newMessagesDialogAndMoreButtonOpenTheMessages() throws Exception {
        // One message in the snapshot makes the wall open with the new-messages dialog.
        server.load("{\"messages\":[{\"title\":\"Hi\",\"messageBody\":\"Body\"}]}");
        FirstPage page = openOfferWall();
        Dialog offer = waitForDialog();
        assertEquals(page.getString(R.string.newmessagestitle), text(offer, R.id.txt_title));
        offer.findViewById(R.id.btn_ok).performClick();
        assertEquals(MessagesList.class.getName(), waitForStart().getComponent().getClassName());
        // After starting the message list from that dialog, refreshOnResume must remain false.
        assertFalse(page.refreshOnResume);

        page.findViewById(R.id.more).performClick();
        Intent intent = waitForStart();
        assertEquals(MessagesList.class.getName(), intent.getComponent().getClassName());
        MessagesList list = Robolectric.buildActivity(MessagesList.class, intent).setup().get();
        // Opening the list stores the response's new check date as the last message fetch time.
        assertEquals(((ReportMessageListResponse) intent.getSerializableExtra("messages")).getNewCheckDate(), prefs().getLastMessageGet());
        // Row 0 is built straight from the list adapter, without a parent view.
        View row = ((ListView) list.findViewById(R.id.list)).getAdapter().getView(0, null, null);
        assertEquals("Hi", ((TextView) row.findViewById(R.id.messagetitle)).getText().toString());
        row.performClick();
        // Clicking a message shows its body in a reader dialog.
        assertEquals("Body", text(ShadowDialog.getLatestDialog(), R.id.txt_reader_description));
    }

    @Test
    public void moreButtonWithoutMessagesSaysSo() throws Exception {
        // Nothing is loaded, so the message request has no messages to return.
        final FirstPage page = openOfferWall();
        page.findViewById(R.id.more).performClick();
        // The result arrives later, so this polls until the latest dialog carries the
        // not-available message.
        waitFor(new Check() {
            public boolean done() {
                return text(ShadowDialog.getLatestDialog(), android.R.id.message).equals(page.getString(R.string.mes_not_available));
            }
        });
        // That message is shown in a progress dialog, and no message list is started.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /**
     * Looks only at the decor view's direct children; null means no tutorial is shown.
     */
    private static ShowcaseView showcase(FirstPage page) {
        ViewGroup decor = (ViewGroup) page.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++)
            if (decor.getChildAt(i) instanceof ShowcaseView)
                return (ShowcaseView) decor.getChildAt(i);
        return null;
    }

    @Test
    public void tutorialStepsThroughItsSevenClicks() throws Exception {
        // The tutorial needs both a suggestion and a product; tutorialIsRefusedWithoutData loads
        // only a suggestion.
        server.load("{\"suggestions\":[" + suggestion(UUID.randomUUID(), "Install", "market://x", "Always", "None", "")
                + "],\"products\":[" + product("gem", 30) + "]}");
        FirstPage page = openOfferWall();
        ShowcaseView tutorial = showcase(page);
        // Child 0 of the showcase holds the step text, and child 1 is the button that advances the
        // step.
        assertEquals(page.getString(R.string.sc_offers), ((TextView) tutorial.getChildAt(0)).getText().toString());
        // A step that fails ends the tutorial unfinished.
        for (int click = 1; click <= 7; click++) {
            assertFalse(prefs().isTutorialFinished());
            tutorial.getChildAt(1).performClick();
            // The third step moves the pager to the products tab.
            if (click == 3)
                assertEquals(1, page.getViewPager().getCurrentItem());
        }
        assertTrue(prefs().isTutorialFinished());
        assertNull(showcase(page));
        // Ending the tutorial removes the showcase and returns the pager to the suggestions tab.
        assertEquals(0, page.getViewPager().getCurrentItem());
    }

    @Test
    public void tutorialIsRefusedWithoutData() throws Exception {
        server.load("{\"suggestions\":[" + suggestion(UUID.randomUUID(), "Install", "market://x", "Always", "None", "") + "]}");
        FirstPage page = openOfferWall();
        assertNull(showcase(page));
        int toasts = ShadowToast.shownToastCount();
        // The contact-us button asks for the tutorial again and is refused with a toast while no
        // product is loaded.
        page.findViewById(R.id.contactus).performClick();
        assertEquals(page.getString(R.string.cannot_be_shown), waitForToast(toasts));
        assertNull(showcase(page));
    }

    @Test
    public void refreshButtonStartsThePageAgain() throws Exception {
        FirstPage page = openOfferWall();
        page.findViewById(R.id.refresh).performClick();
        // A refresh finishes this page and starts a fresh FirstPage, rather than reloading in
        // place.
        assertTrue(page.isFinishing());
        assertEquals(FirstPage.class.getName(), waitForStart().getComponent().getClassName());
    }

    @Test
    public void failedLoadStartsThePageAgain() throws Exception {
        // The server is stopped before the page starts, so its very first load fails.
        server.stop();
        FirstPage page = startOfferWall();
        assertEquals(FirstPage.class.getName(), waitForStart().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void closingPurchaseFailedClearsTheProductAndStartsThePageAgain() throws Exception {
        server.load("{\"products\":[" + product("gem", 30) + "]}");
        // The stored current product sword is absent from the loaded products, so opening ends in
        // the purchase-failed dialog.
        prefs().setCurrentProduct("sword");
        FirstPage page = startOfferWall();
        Dialog failed = waitForDialog();
        assertEquals(page.getString(R.string.could_not_purchase_title), text(failed, R.id.txt_title));
        failed.findViewById(R.id.btn_cancel).performClick();
        // The follow-up to cancel is posted, so the looper runs before the state is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(prefs().hasCurrentProduct());
        assertTrue(page.isFinishing());
        assertEquals(FirstPage.class.getName(), waitForStart().getComponent().getClassName());
        // No other dialog has appeared since the failure dialog was closed.
        assertSame(failed, ShadowDialog.getLatestDialog());
    }
}
