package ir.tapsell.tapselldevelopersdk;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import ir.tapsell.tapselldevelopersdk.developer.models.SuggestedCallToActionsItem;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.GsonHelper;
import ir.tapsell.tapselldevelopersdk.utils.paralleljobs.ParallelJobStarter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules of the B4A edition's own classes: the suggestion's parallel job and service, and its ShowVideoPage. */
public class B4ARulesTest extends B4AHostTest {

	private static SuggestedCallToActionsItem item(String json) {
		// Every item the tests use goes through init() right after parsing, before it is selected
		// or put into an intent.
		SuggestedCallToActionsItem item = GsonHelper.getCustomGson().fromJson(json, SuggestedCallToActionsItem.class);
		item.init();
		return item;
	}

	@Test
	public void selectingASuggestionWithAParallelJobStoresTheJobOnlyOnceTheServerAccepts() throws Exception {
		final String id = UUID.randomUUID().toString();
		// The checker field is added by replacing the closing brace; the job stored later reads as
		// the id twice followed by chk.
		String json = suggestion(id, 5, "http://127.0.0.1/app", "Always").replace("}", ",\"parallelJobChecker\":\"chk\"}");
		// not known to the server: the selection fails
		final ProgressDialog dialog = new ProgressDialog(ba.activity);
		dialog.show();
		item(json).selectItem(ba.activity, dialog);
		waitFor(new Check() {
			@Override
			public boolean done() {
				return !dialog.isShowing();
			}
		});
		assertNull(prefs().getParallelJobs());
		assertNull(shadowOf(ba.activity).peekNextStartedActivity());

		// Second pass: once the server lists the suggestion, selecting it starts its action and
		// only then is the job kept.
		server.load("{\"suggestions\":[" + json + "]}");
		item(json).selectItem(ba.activity, new ProgressDialog(ba.activity));
		waitFor(new Check() {
			@Override
			public boolean done() {
				return shadowOf(ba.activity).peekNextStartedActivity() != null;
			}
		});
		// The stored job joins suggestionId, callToActionId and the checker with spaces, and the
		// server records mark 2 for the selected suggestion.
		assertEquals(id + " " + id + " chk", prefs().getParallelJobs());
		assertEquals(Integer.valueOf(2), server.getMarkedSuggestions().get(id));
		// Starting the parallel jobs consumes the stored entry; the wait ends once the preference
		// reads null again.
		ParallelJobStarter.start(ba.activity);
		waitFor(new Check() {
			@Override
			public boolean done() {
				return prefs().getParallelJobs() == null;
			}
		});
	}

	@Test
	public void showVideoPageShowsTheSuggestionAndItsInstantLinkCompletesIt() throws Exception {
		String id = UUID.randomUUID().toString();
		String base = server.baseUrl();
		String action = "PlayVideo:::" + base + "/v.mp4:::#:::" + base + "/i.png:::#:::" + base + "/w:::#:::" + base + "/click";
		// The title "[promo]Video" is shown on the page as "Video", as the first assertion checks.
		SuggestedCallToActionsItem item = item(suggestion(id, 5, action, "VideoPlayedOrInstantLinkClicked").replace("\"T\"", "\"[promo]Video\""));
		Intent intent = new Intent(ba.activity, ShowVideoPage.class);
		intent.putExtra("suggestion", item);
		ShowVideoPage page = Robolectric.buildActivity(ShowVideoPage.class, intent).setup().get();

		assertEquals("Video", ((TextView) page.findViewById(R.id.title)).getText().toString());
		assertEquals(View.VISIBLE, page.findViewById(R.id.video_layout).getVisibility());
		page.findViewById(R.id.video_layout).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.instant_done_btn).getVisibility());
		page.findViewById(R.id.instant_done_btn).performClick();
		// The done button opens the click link for a result and records the suggestion under the
		// doneSuggestions key.
		ShadowActivity.IntentForResult link = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(base + "/click", link.intent.getDataString());
		assertTrue(prefs().getDoneSuggestions().get("doneSuggestions").toString().contains(id));
	}

	@Test
	public void serviceSuggestionStartsTheServiceThatAnswersItsIntent() throws Exception {
		ComponentName runner = new ComponentName("com.example.svc", "com.example.svc.Runner");
		IntentFilter filter = new IntentFilter("com.example.RUN");
		filter.addDataScheme("svc");
		// Registering the service with a filter for the action and the svc scheme lets the package
		// manager resolve the suggestion's intent to it.
		shadowOf(ba.activity.getPackageManager()).addServiceIfNotPresent(runner);
		shadowOf(ba.activity.getPackageManager()).addIntentFilterForService(runner, filter);
		// With startType 2 and the action name added, selecting the suggestion starts a service,
		// which the assertion below shows resolves to the registered Runner.
		String json = suggestion(UUID.randomUUID().toString(), 5, "svc://go", "Always")
				.replace("}", ",\"startType\":2,\"actionOnClickType\":\"com.example.RUN\"}");
		server.load("{\"suggestions\":[" + json + "]}");
		item(json).selectItem(ba.activity, new ProgressDialog(ba.activity));
		waitFor(new Check() {
			@Override
			public boolean done() {
				return shadowOf(ba.activity).peekNextStartedService() != null;
			}
		});
		assertEquals(runner, shadowOf(ba.activity).getNextStartedService().getComponent());
	}

	/** A video page whose video has played to its end with the given completion strategy. */
	private ShowVideoPage playedVideo(String completion) {
		// The final field "x" is the unreadable link that the second follow-up test taps.
		String action = "PlayVideo:::v.mp4:::#:::img:::#:::x";
		Intent intent = new Intent(ba.activity, ShowVideoPage.class);
		intent.putExtra("suggestion", item(suggestion(UUID.randomUUID().toString(), 5, action, completion)));
		ShowVideoPage page = Robolectric.buildActivity(ShowVideoPage.class, intent).setup().get();
		// Idles the main looper for 150 ms so delayed setup tasks run before the video is
		// completed by hand.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		// Calls the completion listener directly, as if the video had reached its end; the
		// follow-up layout must then be visible.
		shadowOf((VideoView) page.findViewById(R.id.video)).getOnCompletionListener().onCompletion(null);
		assertEquals(View.VISIBLE, page.findViewById(R.id.goto_url_layout).getVisibility());
		return page;
	}

	@Test
	public void showVideoPageAfterTheVideoShowsAFollowPageAndIgnoresAnUnreadableLink() throws Exception {
		// This completion strategy carries the follow URL that the page then loads in its web
		// view.
		ShowVideoPage follow = playedVideo("Instagram-Follow::: http://127.0.0.1:1/follow cta-1 app-1 id-1");
		WebView web = (WebView) follow.findViewById(R.id.web_view);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals("http://127.0.0.1:1/follow", shadowOf(web).getLastLoadedUrl());

		// "x" is no URL: tapping the image opens nothing
		ShowVideoPage unreadable = playedVideo("VideoPlayedOrInstantLinkClicked");
		unreadable.findViewById(R.id.image).performClick();
		assertNull(shadowOf(unreadable).getNextStartedActivityForResult());
	}
}
