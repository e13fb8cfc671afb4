package ir.tapsell.tapselldevelopersdk;

import android.app.Activity;
import android.app.Application;

import anywheresoftware.b4a.BA;

import ir.tapsell.tapselldevelopersdk.services.infrastructure.HttpConnectionUtility;
import ir.tapsell.tapselldevelopersdk.stubs.BackendServer;
import ir.tapsell.tapselldevelopersdk.utils.SharedPreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.fail;

/**
 * The B4A host's part for the tests: BA's static context and package (set before R is first
 * read), a BA whose activity is a started Activity and which records each raised event, and the
 * backend stand-in on 127.0.0.1 that the SDK reaches through the server setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class B4AHostTest {

	protected BackendServer server;
	protected HostBA ba;
	/**
	 * JUnit builds a new test instance for every test, so each test gets its own interface object.
	 */
	protected TapsellB4AInterface tapsell = new TapsellB4AInterface();

	protected static class HostBA extends BA {
		/**
		 * Each entry reads as the event name, a space and its parameters. raiseEvent and event()
		 * both take this list's monitor before touching it.
		 */
		final List<String> events = new ArrayList<String>();

		@Override
		public Object raiseEvent(Object sender, String event, Object[] params) {
			synchronized (events) {
				// Arrays.toString gives the bracketed form, e.g. event jobdone_result with the
				// single parameter init is logged as "jobdone_result [init]".
				events.add(event + " " + Arrays.toString(params));
			}
			return super.raiseEvent(sender, event, params);
		}
	}

	protected interface Check {
		boolean done();
	}

	@Before
	public void startHost() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		BA.applicationContext = app;
		BA.packageName = app.getPackageName();
		// The preferences keep the first context they get; each test has a new application.
		Field instance = SharedPreferenceHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Clearing the static field lets the next getInstance build a helper on this test's new
		// application instead of the previous one.
		instance.set(null, null);
		server = new BackendServer().start(0);
		// The SDK reads its server address from this system property; stopHost clears it so no
		// later test reaches a stopped server.
		System.setProperty(HttpConnectionUtility.SERVER_PROPERTY, server.baseUrl());
		ba = new HostBA();
		// setup() takes the activity through create, start and resume, so it can show dialogs and
		// start activities that the tests read back through shadowOf.
		ba.activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stopHost() {
		server.stop();
		System.clearProperty(HttpConnectionUtility.SERVER_PROPERTY);
	}

	protected SharedPreferenceHelper prefs() {
		return SharedPreferenceHelper.getInstance(ba.activity);
	}

	/** Runs the main looper until the check passes, for at most about 60 s. */
	protected static void waitFor(Check check) throws InterruptedException {
		// 3000 rounds with a 20 ms sleep give the roughly 60 s bound. Each round first runs the
		// main looper's pending tasks, so callbacks posted to the UI thread can satisfy the check.
		for (int i = 0; i < 3000; i++) {
			ShadowLooper.idleMainLooper();
			if (check.done())
				return;
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** Waits for the next event of that name, takes it and returns its parameters, e.g. "[true, 3]". */
	protected String event(final String name) throws InterruptedException {
		final String[] found = new String[1];
		waitFor(new Check() {
			@Override
			public boolean done() {
				synchronized (ba.events) {
					for (String e : ba.events) {
						if (e.startsWith(name + " ")) {
							// Removing the entry lets a later call with the same name wait for a
							// newer event. The method returns right after, so the loop never goes
							// on over the changed list.
							ba.events.remove(e);
							// Drops the name and its space, e.g. "jobdone_result [init]" with name
							// jobdone_result yields "[init]".
							found[0] = e.substring(name.length() + 1);
							return true;
						}
					}
				}
				return false;
			}
		});
		return found[0];
	}

	/** A suggestion as the server lists it. */
	protected static String suggestion(String id, int award, String action, String completion) {
		// The id fills both suggestionId and callToActionId. Tests add fields by replacing the
		// closing brace, which works because no value here holds a brace.
		return "{\"suggestionId\":\"" + id + "\",\"callToActionId\":\"" + id + "\",\"title\":\"T\",\"awardCoin\":" + award
				+ ",\"actionOnClick\":\"" + action + "\",\"completionStrategy\":\"" + completion
				+ "\",\"suggestionValidationRule\":\"None\",\"htmlDescription\":\"<p>d</p>\"}";
	}
}
