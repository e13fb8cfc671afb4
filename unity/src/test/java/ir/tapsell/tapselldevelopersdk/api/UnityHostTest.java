/*
 * Base fixture for the Unity API tests. Before each test it resets the SDK's process-wide
 * singletons and starts a BackendServer, then points HttpConnectionUtility at it through a system
 * property. It also builds a started Activity as UnityPlayer.currentActivity and saves a developer
 * key. After each test it stops the server and clears the property. Replies to the game are read
 * back from ShadowLog under UnityPlayer.TAG, and await pumps the main looper so the SDK's posted
 * callbacks run. DirectAd and showNewCta walk the Router and DirectAdMiddleActivity chain by hand,
 * because Robolectric records started activities without launching them.
 */
package ir.tapsell.tapselldevelopersdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayer;

import ir.tapsell.tapselldevelopersdk.DirectAdMiddleActivity;
import ir.tapsell.tapselldevelopersdk.Router;
import ir.tapsell.tapselldevelopersdk.UnityConstants;
import ir.tapsell.tapselldevelopersdk.developer.DeveloperCtaInterface;
import ir.tapsell.tapselldevelopersdk.developer.TapsellDeveloperInfo;
import ir.tapsell.tapselldevelopersdk.services.infrastructure.HttpConnectionUtility;
import ir.tapsell.tapselldevelopersdk.stubs.BackendServer;
import ir.tapsell.tapselldevelopersdk.utils.SharedPreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Unity host's part for the API tests: a started activity in UnityPlayer.currentActivity, a
 * developer key, the server stand-in behind "tapsell.server", and the messages the game receives.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityHostTest {

    protected BackendServer server;
    protected Activity host;
    /**
     * Counts, for each method, how many of its messages this test has already taken through
     * awaitUnity. JUnit makes a new instance for every test, so it always starts empty.
     */
    private final Map<String, Integer> read = new HashMap<String, Integer>();

    interface Check {
        boolean done() throws Exception;
    }

    @Before
    public void startHost() throws Exception {
        // The SDK keeps these singletons for the process; each test is a new app.
        clearStatic(SharedPreferenceHelper.class, "instance");
        clearStatic(TapsellDeveloperInfo.class, "_instance");
        clearStatic(DeveloperCtaInterface.class, "_instance");
        server = new BackendServer().start(0);
        // Every request the SDK builds goes to this test's own server, and stopServer removes the
        // property again.
        System.setProperty(HttpConnectionUtility.SERVER_PROPERTY, server.baseUrl());
        host = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = host;
        // The singletons were cleared above, so this first prefs() call creates a helper bound to
        // the new host.
        prefs().setDeveloperKey("dev-key");
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(HttpConnectionUtility.SERVER_PROPERTY);
    }

    protected SharedPreferenceHelper prefs() {
        return SharedPreferenceHelper.getInstance(host);
    }

    /** Requests then fail: 404 for every URL, or (down) no server at all. */
    protected void breakServer(boolean down) {
        System.setProperty(HttpConnectionUtility.SERVER_PROPERTY,
                down ? "http://127.0.0.1:1" : server.baseUrl() + "/gone");
    }

    /** A suggestion the device accepts; extra is JSON members to add, e.g. "\"type\":3". */
    protected String addSuggestion(int awardCoin, String completion, String extra) {
        JsonObject s = JsonParser.parseString("{\"title\":\"Game\",\"awardCoin\":" + awardCoin
                + ",\"actionOnClick\":\"market://details?id=com.example.game\",\"completionStrategy\":\""
                + completion + "\",\"suggestionValidationRule\":\"None\"" + extra + "}").getAsJsonObject();
        server.addSuggestion(s);
        // The JSON literal has no suggestionId, so the id returned is the one server.addSuggestion
        // sets on s, unless extra supplies one.
        return s.get("suggestionId").getAsString();
    }

    /** Waits for the next message to the game's method that this test has not read yet. */
    protected String awaitUnity(final String method) throws Exception {
        final String prefix = UnityConstants.gameObjectName + "." + method + ": ";
        final String[] found = new String[1];
        await(new Check() {
            @Override
            public boolean done() {
                // skip is how many matching messages to pass over, and because of the && only this
                // method's messages count it down. With read at 1, the first match compares 1 with
                // 0 and lowers skip to 0, and the second match is returned.
                int skip = read.containsKey(method) ? read.get(method) : 0;
                List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(UnityPlayer.TAG);
                for (ShadowLog.LogItem item : logs) {
                    if (item.msg.startsWith(prefix) && skip-- == 0) {
                        found[0] = item.msg.substring(prefix.length());
                        return true;
                    }
                }
                return false;
            }
        });
        // The count goes up only after the wait, so the next call for the same method returns the
        // next message and not this one again.
        read.put(method, (read.containsKey(method) ? read.get(method) : 0) + 1);
        return found[0];
    }

    /** Runs the main looper until the check holds, for at most 60 s. */
    protected static void await(Check check) throws Exception {
        // When the deadline passes, fail throws an AssertionError, which ends the loop.
        long end = System.currentTimeMillis() + 60000;
        while (!check.done()) {
            if (System.currentTimeMillis() > end)
                fail("timed out");
            // Idling runs callbacks the SDK posted to the main thread, and the sleep gives its
            // background requests time to move on.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** The way showNewCta runs: Router, then DirectAdMiddleActivity for a result. */
    class DirectAd {
        Router router;
        ShadowActivity.IntentForResult forResult;
        ActivityController<DirectAdMiddleActivity> direct;
        Intent next;

        /** The suggestion's action, once the ad has started it. */
        Intent started() {
            Intent intent;
            // getNextStartedActivity removes each intent it returns. The first VIEW intent is
            // therefore kept in next so that later calls return it again, while other started
            // intents are dropped.
            while (next == null && (intent = shadowOf(direct.get()).getNextStartedActivity()) != null)
                if (Intent.ACTION_VIEW.equals(intent.getAction()))
                    next = intent;
            return next;
        }

        /** Waits for the ad to finish, hands its result to the Router, and returns the game's message. */
        String result() throws Exception {
            await(new Check() {
                @Override
                public boolean done() {
                    return direct.get().isFinishing();
                }
            });
            // Robolectric does not pass the ad's result to the Router, so it is handed over here
            // with the result code and intent the ad set.
            shadowOf(router).receiveResult(forResult.intent, shadowOf(direct.get()).getResultCode(),
                    shadowOf(direct.get()).getResultIntent());
            assertTrue(router.isFinishing());
            return awaitUnity(UnityConstants.directAdMethod);
        }
    }

    protected DirectAd showNewCta(int type, int minimumAward) {
        DeveloperCtaInterface.getInstance().showNewCta(type, minimumAward);
        DirectAd ad = new DirectAd();
        // The SDK's start from the host is the Router, and the Router starts the ad for a result.
        // The ad's request code is checked before the ad is built and set up.
        ad.router = Robolectric.buildActivity(Router.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ad.forResult = shadowOf(ad.router).getNextStartedActivityForResult();
        assertEquals(DeveloperCtaInterface.TAPSELL_DIRECT_ADD_REQUEST_CODE, ad.forResult.requestCode);
        // The controller is kept instead of the activity, so tests can pause, resume, stop or
        // recreate the ad.
        ad.direct = Robolectric.buildActivity(DirectAdMiddleActivity.class, ad.forResult.intent).setup();
        return ad;
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        // If the field is renamed, getDeclaredField throws NoSuchFieldException and every test
        // fails in setup. setAccessible lets the private static be set to null.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
