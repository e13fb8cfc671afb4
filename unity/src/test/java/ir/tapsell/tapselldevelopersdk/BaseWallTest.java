/*
 * Abstract Robolectric base class for the offer wall tests. Before each test it resets the SDK
 * singletons and starts a server stub, pointing the SDK at it before the host activity exists.
 * After each test it waits until SDK threads finish, then stops the server. The helpers poll the
 * main looper until a condition holds. They also open the offer wall, find list adapters in its
 * views and click rows. Others build suggestion JSON in the server's form and parse it the way the
 * SDK does.
 */
package ir.tapsell.tapselldevelopersdk;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import ir.tapsell.tapselldevelopersdk.developer.TapsellDeveloperInfo;
import ir.tapsell.tapselldevelopersdk.developer.models.SuggestedCallToActionsItem;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.GsonHelper;
import ir.tapsell.tapselldevelopersdk.stubs.BackendServer;
import ir.tapsell.tapselldevelopersdk.utils.SharedPreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.UUID;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Unity host's part for the page tests: a started host activity as UnityPlayer.currentActivity,
 * and the server stand-in on 127.0.0.1 that the SDK reaches through "tapsell.server".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BaseWallTest {
    protected BackendServer server;
    protected Activity host;

    /**
     * A condition polled by waitFor; it may throw, which fails the test.
     */
    interface Check {
        boolean done() throws Exception;
    }

    @Before
    public void startServer() throws Exception {
        // The SDK's singletons keep the first test's context; every test starts with fresh ones.
        clear(SharedPreferenceHelper.class, "instance");
        clear(TapsellDeveloperInfo.class, "_instance");
        server = new BackendServer().start(0);
        // Set before the host is built and before any SDK call can read the property.
        System.setProperty("tapsell.server", server.baseUrl());
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // SDK code reads UnityPlayer.currentActivity, so it must point at this test's host before
        // anything runs.
        UnityPlayer.currentActivity = host;
    }

    /** Lets the requests still running end while the server is up, so none reaches the next test. */
    @After
    public void stopServer() throws Exception {
        waitForRequests();
        server.stop();
    }

    /** Waits until no thread runs SDK code (requests and their answers). */
    protected static void waitForRequests() throws Exception {
        waitFor(new Check() {
            public boolean done() {
                // The current thread is skipped because test code under ir.tapsell is on its own
                // stack.
                for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
                    for (StackTraceElement frame : thread.getValue())
                        if (thread.getKey() != Thread.currentThread() && frame.getClassName().startsWith("ir.tapsell"))
                            return false;
                return true;
            }
        });
        // One more pass delivers any results the finished threads posted to the main thread.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Works only on static fields, since the target object passed is null; a renamed field throws
     * NoSuchFieldException.
     */
    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    protected SharedPreferenceHelper prefs() {
        return SharedPreferenceHelper.getInstance(host);
    }

    protected String doneIds() {
        return prefs().getDoneSuggestions().get("doneSuggestions").toString();
    }

    /** Runs the main looper until the check holds, at most about 60 s. */
    protected static void waitFor(Check check) throws Exception {
        // The check runs before the deadline assert, so a condition met on the last round still
        // passes; rounds are at least 20 ms apart.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (check.done())
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    protected Intent waitForStart() throws Exception {
        // A one-element array lets the anonymous Check hand the intent back.
        final Intent[] started = new Intent[1];
        waitFor(new Check() {
            public boolean done() {
                // getNextStartedActivity removes the intent it returns, so each wait sees a new
                // start.
                started[0] = shadowOf(host).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** Waits for a dialog other than a progress dialog and returns it. */
    protected static Dialog waitForDialog() throws Exception {
        waitFor(new Check() {
            public boolean done() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && !(d instanceof ProgressDialog);
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for a toast after the count of toasts given and returns its text. */
    protected static String waitForToast(final int shownBefore) throws Exception {
        waitFor(new Check() {
            public boolean done() {
                // Callers pass ShadowToast.shownToastCount() read before the action, so only a
                // later toast ends the wait.
                return ShadowToast.shownToastCount() > shownBefore;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Dialog dialog, int id) {
        // The view with that id must be a TextView inside the dialog.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Opens the offer wall as Unity does. */
    protected FirstPage startOfferWall() {
        TapsellDeveloperInfo.startActivity();
        // The SDK's launch is recorded on the host; that intent is consumed here, so waitForStart
        // will not see it.
        return Robolectric.buildActivity(FirstPage.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** Opens the offer wall and waits until its suggestions have loaded. */
    protected FirstPage openOfferWall() throws Exception {
        final FirstPage page = startOfferWall();
        waitFor(new Check() {
            public boolean done() {
                Dialog d = ShadowDialog.getLatestDialog();
                // Loaded data is not enough: a progress dialog still showing means work is
                // pending.
                return page.suggestionsLoaded && !(d instanceof ProgressDialog && d.isShowing());
            }
        });
        // Runs tasks posted after loading, such as list updates, before the page is used.
        ShadowLooper.idleMainLooper();
        return page;
    }

    /** The adapter of the list in the page's tabs that shows the given kind of rows. */
    protected static <T> T adapter(View view, Class<T> type) {
        // Depth-first search that returns the first ListView whose adapter is of the given type,
        // or null.
        if (view instanceof ListView && type.isInstance(((ListView) view).getAdapter()))
            return type.cast(((ListView) view).getAdapter());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = adapter(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    protected static void clickRow(Adapter adapter, int position) {
        // Builds a fresh row with no recycled view and no parent, so the click works only if
        // getView sets the row's listener.
        adapter.getView(position, null, null).performClick();
    }

    /** A suggestion as the SDK reads it from the server's answer. */
    protected static SuggestedCallToActionsItem item(String json) {
        SuggestedCallToActionsItem item = GsonHelper.getCustomGson().fromJson(json, SuggestedCallToActionsItem.class);
        // Gson sets fields directly, so init is needed to derive the strategies as the SDK does.
        item.init();
        return item;
    }

    /** A suggestion as the server sends it. */
    protected static String suggestion(UUID id, String title, String action, String completion, String rule, String html) {
        // Values are inserted unescaped and must not contain quotes or backslashes; awardCoin is
        // always 10.
        return "{\"suggestionId\":\"" + id + "\",\"title\":\"" + title
                + "\",\"awardCoin\":10,\"actionOnClick\":\"" + action + "\",\"completionStrategy\":\"" + completion
                + "\",\"suggestionValidationRule\":\"" + rule + "\",\"htmlDescription\":\"" + html + "\"}";
    }

    protected static String product(String sku, int price) {
        // The SKU doubles as the product title.
        return "{\"title\":\"" + sku + "\",\"coinPrice\":" + price + ",\"sku\":\"" + sku + "\"}";
    }
}
