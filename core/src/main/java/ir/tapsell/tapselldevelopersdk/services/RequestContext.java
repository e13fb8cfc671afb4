/*
 * Pairs a Context with its SDK headers, built from a new SdkHeaderBuilder on each getHeaders call;
 * getParsedDataFromUrl copies them before adding its own.
 */
package ir.tapsell.tapselldevelopersdk.services;

import android.content.Context;

import java.util.Map;

/**
 * The context a synchronous request is made for, and the SDK headers it sends.
 */
public class RequestContext {

    private Context context;

    public RequestContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Map<String, String> getHeaders() {
        return new SdkHeaderBuilder(context).headers;
    }
}
