/*
 * Lazily created single instance; makeHttpConnection returns at once, and each request runs in
 * parallel on its own new thread, with no pool or queue.
 */
package ir.tapsell.tapselldevelopersdk.services.asynchservices.core;

import android.content.Context;

/**
 * Runs each request on a thread of its own, off the main thread.
 */
public class HttpConnectionHelper {

    private static HttpConnectionHelper instance;

    public static HttpConnectionHelper getInstance() {
        if (instance == null)
            instance = new HttpConnectionHelper();
        return instance;
    }

    public void makeHttpConnection(HttpConnectionRequest request, Context context) {
        new Thread(request).start();
    }
}
