/*
 * Exercises the pages a suggestion leads to, ShowVideoPage and WebViewActivity, and ReportPage,
 * which is opened from the offer wall. The video and web pages are built directly from an intent
 * that carries a suggestion. Each case varies the suggestion's action string and completion rule.
 * Completion is checked through doneIds, the clicks and reports the server recorded, the
 * activities started for a result, and whether the page is finishing.
 */
package ir.tapsell.tapselldevelopersdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.VideoView;

import ir.tapsell.tapselldevelopersdk.adapters.SuggestionsAdapter;
import ir.tapsell.tapselldevelopersdk.ui.utility.WebViewDefaultInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pages a suggestion opens (ShowVideoPage, WebViewActivity) and the ReportPage the offer wall opens. */
public class PagesTest extends BaseWallTest {

    /** Starts the page as SuggestedCallToActionsItem.selectItem does, with the suggestion as an extra. */
    private <T extends Activity> T open(Class<T> page, String action, String completion, UUID id) {
        // The item is rebuilt from the same suggestion JSON the offer wall tests load. setup runs
        // the activity's create, start and resume before the test touches it.
        Intent intent = new Intent(host, page);
        intent.putExtra("suggestion", item(suggestion(id, "Watch", action, completion, "None", "")));
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    private static VideoView playing(ShowVideoPage page) {
        // The page counts the video as loaded once its progress check sees it playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        VideoView video = (VideoView) page.findViewById(R.id.video);
        assertTrue(video.isPlaying());
        return video;
    }

    @Test
    public void videoPlayedToTheEndIsDoneAndClosesThePage() throws Exception {
        UUID id = UUID.randomUUID();
        ShowVideoPage page = open(ShowVideoPage.class, "PlayVideo:::v.mp4", "VideoPlayedOrInstantLinkClicked", id);
        VideoView video = playing(page);
        assertFalse(doneIds().contains(id.toString()));
        // The end of playback is simulated by calling the completion listener directly, with a
        // null player.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(doneIds().contains(id.toString()));
        // With the plain completion rule, reaching the end both marks the suggestion done and
        // closes the page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void followVideoShowsItsLinkWhoseImageReportsTheClickAndOpensIt() throws Exception {
        UUID id = UUID.randomUUID();
        // The completion string holds a link, a call-to-action id, a further id and the suggestion
        // id, separated by spaces; the click the server records carries the call-to-action id and
        // the suggestion id.
        ShowVideoPage page = open(ShowVideoPage.class, "PlayVideo:::v.mp4:::#:::img:::#:::x",
                "Telegram-Follow::: tg://join cta-1 app-1 " + id, id);
        shadowOf(playing(page)).getOnCompletionListener().onCompletion(null);
        // A follow rule keeps the page open after the video and shows the link layout, and nothing
        // is done yet.
        assertFalse(page.isFinishing());
        assertEquals(View.VISIBLE, page.findViewById(R.id.goto_url_layout).getVisibility());
        assertFalse(doneIds().contains(id.toString()));

        // Clicking the image starts the link for a result and marks the suggestion done at once,
        // while the click report reaches the server later, hence the poll.
        page.findViewById(R.id.image).performClick();
        ShadowActivity.IntentForResult link = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("tg://join", link.intent.getDataString());
        assertTrue(doneIds().contains(id.toString()));
        waitFor(new Check() {
            public boolean done() {
                return server.getClicks().size() == 1;
            }
        });
        assertEquals("cta-1", server.getClicks().get(0).get("callToActionId").getAsString());
        assertEquals(id.toString(), server.getClicks().get(0).get("suggestionId").getAsString());
        // Only the link's result closes the page.
        shadowOf(page).receiveResult(link.intent, Activity.RESULT_OK, null);
        assertTrue(page.isFinishing());
    }

    @Test
    public void followVideoShowsItsPageInTheWebViewAndAnUnreadableLinkOpensNothing() throws Exception {
        ShowVideoPage page = open(ShowVideoPage.class, "PlayVideo:::v.mp4:::#:::img:::#:::x",
                "Instagram-Follow::: http://127.0.0.1:1/follow cta-1 app-1 id-1", UUID.randomUUID());
        shadowOf(playing(page)).getOnCompletionListener().onCompletion(null);
        WebView web = (WebView) page.findViewById(R.id.web_view);
        // An http follow link opens inside the page's own web view instead of being started as an
        // intent.
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("http://127.0.0.1:1/follow", shadowOf(web).getLastLoadedUrl());

        // The plain rule carries no follow link, so the image has nothing to open.
        page = open(ShowVideoPage.class, "PlayVideo:::v.mp4:::#:::img:::#:::x", "VideoPlayedOrInstantLinkClicked", UUID.randomUUID());
        shadowOf(playing(page)).getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.goto_url_layout).getVisibility());
        page.findViewById(R.id.image).performClick();
        assertNull(shadowOf(page).getNextStartedActivityForResult());
    }

    @Test
    public void instantLinkCompletesTheVideoAndOpensTheLink() throws Exception {
        UUID id = UUID.randomUUID();
        ShowVideoPage page = open(ShowVideoPage.class, "PlayVideo:::v.mp4:::#::::::#::::::#:::market://app",
                "VideoPlayedOrInstantLinkClicked", id);
        playing(page);
        View instant = page.findViewById(R.id.instant_done_btn);
        // The instant button starts hidden and appears only after the video area is tapped.
        assertEquals(View.GONE, instant.getVisibility());
        page.findViewById(R.id.video_layout).performClick();
        assertEquals(View.VISIBLE, instant.getVisibility());
        instant.performClick();
        // The instant button completes the suggestion without waiting for the video to end, then
        // opens the link from the action string.
        assertTrue(doneIds().contains(id.toString()));
        assertEquals("market://app", shadowOf(page).getNextStartedActivityForResult().intent.getDataString());
    }

    @Test
    public void backWhilePlayingAsksBeforeLeavingWithoutAward() throws Exception {
        UUID id = UUID.randomUUID();
        ShowVideoPage page = open(ShowVideoPage.class, "PlayVideo:::v.mp4", "VideoPlayedOrInstantLinkClicked", id);
        VideoView video = playing(page);
        page.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.ignore_reward_title), text(ask, R.id.txt_title));
        // Cancel keeps the page and the video.
        ask.findViewById(R.id.btn_cancel).performClick();
        assertFalse(page.isFinishing());
        page.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertFalse(video.isPlaying());
        assertTrue(page.isFinishing());
        // Leaving early stops the video and closes the page without marking the suggestion done.
        assertFalse(doneIds().contains(id.toString()));
    }

    @Test
    public void webViewPageLoadsTheSuggestionsPageAndClosesAfterItsLink() throws Exception {
        int toasts = ShadowToast.shownToastCount();
        WebViewActivity page = open(WebViewActivity.class, "WebView:::http://127.0.0.1:1/p", "Always", UUID.randomUUID());
        WebView web = (WebView) page.findViewById(R.id.web_view);
        // The "WebView:::" action's URL is loaded as soon as the page is set up, with a loading
        // toast.
        assertEquals("http://127.0.0.1:1/p", shadowOf(web).getLastLoadedUrl());
        assertEquals(page.getString(R.string.loading_web_view), waitForToast(toasts));

        ((WebViewDefaultInterface) shadowOf(web).getJavascriptInterface("JSInterface")).openLink("tg://join");
        ShadowActivity.IntentForResult link = shadowOf(page).getNextStartedActivityForResult();
        // The link is started for a result with request code 29.
        assertEquals(29, link.requestCode);
        assertEquals("tg://join", link.intent.getDataString());
        shadowOf(page).receiveResult(link.intent, Activity.RESULT_OK, null);
        assertTrue(page.isFinishing());
    }

    /** Opens the report page as a user does, from the offer wall's report button, after selecting the wall's suggestion or not. */
    private ReportPage report(UUID id, boolean select) throws Exception {
        server.load("{\"suggestions\":[" + suggestion(id, "Install", "market://x", "Always", "None", "") + "]}");
        FirstPage wall = openOfferWall();
        // The selection's start has to be consumed first, so the report button's start is the next
        // one taken.
        if (select) {
            clickRow(adapter(wall.getViewPager(), SuggestionsAdapter.class), 0);
            waitForStart();
        }
        wall.findViewById(R.id.report).performClick();
        Intent intent = waitForStart();
        assertEquals(ReportPage.class.getName(), intent.getComponent().getClassName());
        ReportPage page = Robolectric.buildActivity(ReportPage.class, intent).setup().get();
        // Lets work the page posted during setup finish before the test uses its views.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void reportPageSendsTheSelectedSuggestionsReport() throws Exception {
        UUID id = UUID.randomUUID();
        ReportPage page = report(id, true);
        ((EditText) page.findViewById(R.id.description)).setText("no coins");
        page.findViewById(R.id.send).performClick();
        Dialog sent = waitForDialog();
        assertEquals(page.getString(R.string.reported_titel), text(sent, R.id.txt_title));
        // The report carries the suggestion selected on the wall and the typed description.
        assertEquals(id.toString(), server.getReports().get(0).get("suggestionId").getAsString());
        assertEquals("no coins", server.getReports().get(0).get("description").getAsString());
        // Closing the sent dialog also closes the report page.
        sent.findViewById(R.id.btn_cancel).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void reportPageWithoutASelectedSuggestionSendsNothing() throws Exception {
        ReportPage page = report(UUID.randomUUID(), false);
        int toasts = ShadowToast.shownToastCount();
        page.findViewById(R.id.send).performClick();
        // Without a selected suggestion, send only shows a toast and posts nothing.
        assertEquals(page.getString(R.string.selectdonecta), waitForToast(toasts));
        assertTrue(server.getReports().isEmpty());
    }
}
