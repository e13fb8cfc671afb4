/*
 * Drives showDirectCta step by step, since Robolectric only records started activities. The job
 * event is awaited first. The loading screen is then built from the intent the host activity
 * started, and DirectAdMiddleActivity from the intent that screen started for a result. Tests then
 * wait for what that activity starts, pause and resume it as a return from the suggestion, and
 * hand its result back to the loading screen. Finally they read the answer through
 * getLastDirectResult and check the server's marks and coins. The loading and direct fields carry
 * state from showDirectCta to returnResult, so showDirectCta must run first.
 */
package ir.tapsell.tapselldevelopersdk;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * showDirectCta: TapsellB4AInterface's loading screen starts DirectAdMiddleActivity for a result,
 * which picks a suggestion, starts it, asks for the award when the user comes back and answers;
 * getLastDirectResult then gives that answer.
 */
public class DirectCtaTest extends B4AHostTest {

	/**
	 * The request the loading screen made, kept so returnResult can answer that same request.
	 */
	private ShadowActivity.IntentForResult direct;
	private ActivityController<TapsellB4AInterface> loading;

	/** Does what showDirectCta starts, up to the DirectAdMiddleActivity it asks for. */
	private ActivityController<DirectAdMiddleActivity> showDirectCta(Integer minimumAward) throws Exception {
		tapsell.showDirectCta(ba, minimumAward, null);
		// The job's event arrives before any page has been built.
		assertEquals("[showDirectCta]", event("jobdone_result"));
		// The loading screen is built by hand from the intent the host activity started.
		loading = Robolectric.buildActivity(TapsellB4AInterface.class, shadowOf(ba.activity).getNextStartedActivity()).setup();
		direct = shadowOf(loading.get()).getNextStartedActivityForResult();
		// returnResult answers this same request, whose code is 36.
		assertEquals(36, direct.requestCode);
		// the started-activity list is shared: only what DirectAdMiddleActivity starts stays in it
		shadowOf(loading.get()).clearNextStartedActivities();
		return Robolectric.buildActivity(DirectAdMiddleActivity.class, direct.intent).setup();
	}

	@Test
	public void showDirectCtaStartsASuggestionAndGetLastDirectResultGivesItsAward() throws Exception {
		tapsell.getLastDirectResult(ba);
		assertEquals("[false, false, -1]", event("getlastdirectresult_result"));
		String id = UUID.randomUUID().toString();
		server.load("{\"suggestions\":[" + suggestion(id, 5, "http://127.0.0.1/app", "Always") + "]}");

		final ActivityController<DirectAdMiddleActivity> controller = showDirectCta(null);
		waitFor(new Check() {
			@Override
			public boolean done() {
				return shadowOf(controller.get()).peekNextStartedActivity() != null;
			}
		});
		// The chosen suggestion opens its URL with ACTION_VIEW, and the server records mark 2 for
		// it, as a selection elsewhere does.
		Intent action = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, action.getAction());
		assertEquals("http://127.0.0.1/app", action.getDataString());
		assertEquals(Integer.valueOf(2), server.getMarkedSuggestions().get(id));

		// the user comes back from the suggestion
		controller.pause().resume();
		returnResult(controller);
		tapsell.getLastDirectResult(ba);
		// The third value is the award, 5 coins, which the server has also credited.
		assertEquals("[true, true, 5]", event("getlastdirectresult_result"));
		assertEquals(5, server.getCoins());
	}

	@Test
	public void directCtaWithoutSuggestionsAnswersNotAvailable() throws Exception {
		// With nothing loaded on the server the activity still finishes, and the answer carries
		// award 0.
		ActivityController<DirectAdMiddleActivity> controller = showDirectCta(null);
		returnResult(controller);
		tapsell.getLastDirectResult(ba);
		assertEquals("[true, false, 0]", event("getlastdirectresult_result"));
	}

	/** Takes the finished DirectAdMiddleActivity's result to the loading screen, as Android does. */
	private void returnResult(final ActivityController<DirectAdMiddleActivity> controller) throws Exception {
		waitFor(new Check() {
			@Override
			public boolean done() {
				return controller.get().isFinishing();
			}
		});
		// Every path these tests take finishes with result code 35. That code and the result
		// intent are passed to the loading screen, which must then finish as well.
		assertEquals(35, shadowOf(controller.get()).getResultCode());
		shadowOf(loading.get()).receiveResult(direct.intent, 35, shadowOf(controller.get()).getResultIntent());
		assertTrue(loading.get().isFinishing());
	}

	/** Shows a check-pack suggestion's page and waits for it. */
	private ActivityController<DirectAdMiddleActivity> showCheckPackPage(String id) throws Exception {
		// The completion strategy names a package to check. Unlike a plain suggestion, this one
		// shows a description page and starts nothing until its button is pressed.
		server.load("{\"suggestions\":[" + suggestion(id, 60, "http://127.0.0.1/app", "Check com.example.maps") + "]}");
		final ActivityController<DirectAdMiddleActivity> controller = showDirectCta(null);
		waitFor(new Check() {
			@Override
			public boolean done() {
				return controller.get().findViewById(R.id.description_layout).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, controller.get().findViewById(R.id.waiting).getVisibility());
		assertNull(shadowOf(controller.get()).peekNextStartedActivity());
		return controller;
	}

	@Test
	public void checkPackPageButtonSelectsItsSuggestionPaidOnceInstalledAndCloseAnswersNotDone() throws Exception {
		String id = UUID.randomUUID().toString();
		final ActivityController<DirectAdMiddleActivity> controller = showCheckPackPage(id);
		// The page's button selects the suggestion: its URL opens and the server records mark 2
		// for it.
		controller.get().findViewById(R.id.btn_cafe_bazaar).performClick();
		waitFor(new Check() {
			@Override
			public boolean done() {
				return shadowOf(controller.get()).peekNextStartedActivity() != null;
			}
		});
		assertEquals("http://127.0.0.1/app", shadowOf(controller.get()).getNextStartedActivity().getDataString());
		assertEquals(Integer.valueOf(2), server.getMarkedSuggestions().get(id));
		// the user installs the app and comes back
		PackageInfo maps = new PackageInfo();
		maps.packageName = "com.example.maps";
		shadowOf(controller.get().getPackageManager()).installPackage(maps);
		controller.pause().resume();
		returnResult(controller);
		tapsell.getLastDirectResult(ba);
		assertEquals("[true, true, 60]", event("getlastdirectresult_result"));
		assertEquals(60, server.getCoins());

		// A second check-pack page, closed with its close button, answers with award 0.
		final ActivityController<DirectAdMiddleActivity> closed = showCheckPackPage(UUID.randomUUID().toString());
		closed.get().findViewById(R.id.close_btn).performClick();
		returnResult(closed);
		tapsell.getLastDirectResult(ba);
		assertEquals("[false, true, 0]", event("getlastdirectresult_result"));
	}

	@Test
	public void descriptionSuggestionOpensCtaDescriptionWhoseButtonSelectsIt() throws Exception {
		String described = UUID.randomUUID().toString();
		// showDescriptionInDirect makes the direct flow start CtaDescription, carrying the award
		// as a string extra, instead of the suggestion's action.
		server.load("{\"suggestions\":[" + suggestion(described, 9, "http://127.0.0.1/app", "Always").replace("}", ",\"showDescriptionInDirect\":true}") + "]}");
		final ActivityController<DirectAdMiddleActivity> second = showDirectCta(9);
		waitFor(new Check() {
			@Override
			public boolean done() {
				return shadowOf(second.get()).peekNextStartedActivity() != null;
			}
		});
		Intent description = shadowOf(second.get()).getNextStartedActivity();
		assertEquals(CtaDescription.class.getName(), description.getComponent().getClassName());
		// only the suggestion paying the minimum award is offered
		assertEquals("9", description.getStringExtra("award"));
		// its button selects the suggestion: marked on the server, recorded as done
		final CtaDescription page = Robolectric.buildActivity(CtaDescription.class, description).setup().get();
		// The doit button selects the suggestion and finishes the page.
		page.findViewById(R.id.doit).performClick();
		waitFor(new Check() {
			@Override
			public boolean done() {
				return page.isFinishing();
			}
		});
		assertEquals("http://127.0.0.1/app", shadowOf(page).getNextStartedActivity().getDataString());
		assertEquals(Integer.valueOf(2), server.getMarkedSuggestions().get(described));
		assertTrue(prefs().getDoneSuggestions().get("doneSuggestions").toString().contains(described));
	}
}
