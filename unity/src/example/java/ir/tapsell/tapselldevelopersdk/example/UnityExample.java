/*
 * Runs the Unity-facing calls in a fixed order against a local server stub loaded from a JSON
 * resource, and prints each message logged under UnityPlayer.TAG. run starts the stub and points
 * the SDK at it through the tapsell.server property. It then installs a Robolectric activity as
 * UnityPlayer.currentActivity and sets the developer key. After that it issues one call at a time
 * and passes the running message total to await. await and the printed field share a cursor, so
 * each message is printed once across all waits.
 */
package ir.tapsell.tapselldevelopersdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import ir.tapsell.tapselldevelopersdk.developer.DeveloperCtaInterface;
import ir.tapsell.tapselldevelopersdk.developer.TapsellDeveloperInfo;
import ir.tapsell.tapselldevelopersdk.stubs.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Not a test: runs the Unity edition the way a Unity game does, against the server stand-in fed
 * with example-input.json, and prints each message the game receives (UnitySendMessage).
 * Start: mvn -B -q -Pexample test -pl stubs,unity
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    /**
     * Index of the first logged message not yet printed; it persists across await calls so earlier
     * messages are never printed twice.
     */
    private int printed = 0;

    @Test
    public void run() throws Exception {
        BackendServer server = new BackendServer().start(0);
        try {
            server.load(read("/example-input.json"));
            // Set only after the stub holds its data, and cleared in the finally block so nothing
            // later in the same JVM still points at the stopped server.
            System.setProperty("tapsell.server", server.baseUrl());

            // The host's part: the game's activity and the permission the user grants.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            // The calls below read UnityPlayer.currentActivity, so it is assigned before any of
            // them.
            UnityPlayer.currentActivity = activity;

            TapsellDeveloperInfo.getInstance().setDeveloperKey("example-developer-key");
            // Each call is expected to produce exactly one message, so the await counts are
            // cumulative: after the second availability check, await(2) waits for two messages in
            // total, not two new ones.
            DeveloperCtaInterface.getInstance().checkCtaAvailability(0, 100, false);
            await(1);
            DeveloperCtaInterface.getInstance().checkCtaAvailability(0, 500, false);
            await(2);
            DeveloperCtaInterface.getInstance().getUserInfo();
            await(3);
            TapsellDeveloperInfo.getInstance().isProductPurchasedAndNotConsumed("gem");
            await(4);
            TapsellDeveloperInfo.getInstance().consumeProduct("gem");
            await(5);
            TapsellDeveloperInfo.getInstance().consumeProduct("gem");
            await(6);
            TapsellDeveloperInfo.getInstance().isProductPurchasedAndNotConsumed("gem");
            await(7);
        } finally {
            System.clearProperty("tapsell.server");
            server.stop();
        }
    }

    /** Runs the main looper until the game has received count messages, and prints the new ones. */
    private void await(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        List<ShadowLog.LogItem> messages = ShadowLog.getLogsForTag(UnityPlayer.TAG);
        // Sleeps 20 ms, then idles the main looper so callbacks posted to it run; the log is read
        // again each round.
        while (messages.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            messages = ShadowLog.getLogsForTag(UnityPlayer.TAG);
        }
        for (; printed < messages.size(); printed++)
            System.out.println("Unity message: " + messages.get(printed).msg);
        // A timeout only prints a notice; run still goes on to the next call.
        if (messages.size() < count)
            System.out.println("Unity message: none within 10 s");
    }

    private String read(String resource) throws Exception {
        InputStream in = getClass().getResourceAsStream(resource);
        try {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
