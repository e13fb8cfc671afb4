package ir.tapsell.tapselldevelopersdk.utils;

import android.content.Context;

import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;

import java.util.Map;

/**
 * Request callbacks for ConsumeProductThread. The consume result for the thread's sku goes to the
 * thread's callback.
 */
class ConsumeProductThread$1 extends HttpRequestSample<Void, Boolean> {
    final ConsumeProductThread thread;

    ConsumeProductThread$1(ConsumeProductThread thread, String url, Map headers, String method, Context context) {
        super(url, headers, method, context);
        this.thread = thread;
    }

    @Override
    public Boolean failed(int code, Void data) {
        // Only an HTTP 404 gives true. postPorcess passes this as the callback's third argument on
        // failure.
        return code == 404;
    }

    @Override
    public void postPorcess(boolean success, Boolean notFound) {
        super.postPorcess(success, notFound);
        if (success) {
            // On success the third argument is always true.
            this.thread.callback.consumeProduct(this.thread.sku, true, true);
        } else {
            this.thread.callback.consumeProduct(this.thread.sku, false, notFound);
        }
    }

    @Override
    public Boolean successfull(String result, Void data) {
        return null;
    }
}
