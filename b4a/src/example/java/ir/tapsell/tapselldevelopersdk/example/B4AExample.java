/*
 * Drives the SDK's host-facing interface through a fixed script of calls against a local
 * BackendServer loaded from a JSON resource, and prints what arrives. The server's base URL
 * reaches the code under test through the tapsell.server system property. That property is set
 * before init and cleared in the finally block together with the server stop. After each call,
 * await(n) idles the main looper until the total count of log entries under BA.TAG reaches n.
 * Every call is therefore paired with exactly one expected entry, and the counts 1 to 9 must stay
 * in step with the call order.
 */
package ir.tapsell.tapselldevelopersdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import anywheresoftware.b4a.BA;

import ir.tapsell.tapselldevelopersdk.TapsellB4AInterface;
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
 * Not a test: runs the B4A edition the way a B4A app does, against the server stand-in fed with
 * example-input.json, and prints each event the app receives (BA.raiseEvent).
 * Start: mvn -B -q -Pexample test -pl stubs,b4a
 */
@RunWith(RobolectricTestRunner.class)
public class B4AExample {

    /**
     * Number of BA.TAG log entries already printed; it persists across await calls, so each call
     * prints only the entries that arrived since the previous one.
     */
    private int printed = 0;

    @Test
    public void run() throws Exception {
        BackendServer server = new BackendServer().start(0);
        try {
            server.load(read("/example-input.json"));
            System.setProperty("tapsell.server", server.baseUrl());

            // The host's part: its activity, the permission the user grants, and its BA.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // Granted before init runs, so the permission is already in place for everything init
            // starts.
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            BA.applicationContext = activity.getApplicationContext();
            BA.packageName = activity.getPackageName();
            BA ba = new BA();
            ba.activity = activity;

            TapsellB4AInterface tapsell = new TapsellB4AInterface();
            tapsell.init(ba, "example-developer-key");
            // Await counts are cumulative: init is expected to produce the first entry and each
            // later call one more, so adding or removing a call means renumbering every later
            // await.
            await(1);
            tapsell.checkCtaAvailability(ba, null, 100, false);
            await(2);
            tapsell.getUserInfo(ba);
            await(3);
            tapsell.checkCtaAvailability(ba, null, 500, false);
            await(4);
            tapsell.isProductPurchasedAndNotConsumed(ba, "gem");
            await(5);
            tapsell.isProductPurchasedAndNotConsumed(ba, "shield");
            await(6);
            tapsell.consumeProduct(ba, "gem");
            await(7);
            tapsell.consumeProduct(ba, "gem");
            await(8);
            tapsell.getLastPurchases(ba);
            await(9);
        } finally {
            System.clearProperty("tapsell.server");
            server.stop();
        }
    }

    /** Runs the main looper until the app has received count events, and prints the new ones. */
    private void await(int count) throws InterruptedException {
        // Ten-second deadline; polling every 20 ms and idling the main looper each time lets
        // callbacks posted to it run, since nothing else drives that looper in this test.
        long end = System.currentTimeMillis() + 10000;
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag(BA.TAG);
        while (events.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            events = ShadowLog.getLogsForTag(BA.TAG);
        }
        for (; printed < events.size(); printed++)
            System.out.println("B4A event: " + events.get(printed).msg);
        // On timeout, whatever did arrive is still printed first; the script then goes on with the
        // next call regardless.
        if (events.size() < count)
            System.out.println("B4A event: none within 10 s");
    }

    private String read(String resource) throws Exception {
        // getResourceAsStream gives null for a missing resource, which then fails at readAllBytes;
        // the bytes are decoded as UTF-8.
        InputStream in = getClass().getResourceAsStream(resource);
        try {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
