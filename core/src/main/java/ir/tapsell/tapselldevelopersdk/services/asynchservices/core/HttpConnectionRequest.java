/*
 * Runs one HTTP request as a Runnable. run asks the subclass for the URL, method, body writer and
 * headers, sends them through HttpConnectionUtility, and routes the outcome to requestSuccessfull
 * or requestFailure. A 418 status triggers one token refresh through TokenProvider and a full
 * rerun of run. Both outcomes pass through callSuccess and callFailure, which print and swallow
 * anything the subclass throws. The connection is disconnected in finally once they return.
 */
package ir.tapsell.tapselldevelopersdk.services.asynchservices.core;

import android.content.Context;
import android.util.Log;

import ir.tapsell.tapselldevelopersdk.NoProguard;
import ir.tapsell.tapselldevelopersdk.services.infrastructure.HttpConnectionUtility;
import ir.tapsell.tapselldevelopersdk.services.tokenhelper.TokenProvider;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;

public abstract class HttpConnectionRequest implements NoProguard, Runnable {
    public Context context;

    public HttpConnectionRequest(Context context) {
        this.context= context;
    }


    public static final int MEGA_BYTE = 1024*1024;
    public static final int MAX_CACHE_SIZE = 200;
    public static final String cacheSubDir = "req";

    public Object lock = new Object();

    /**
     * Neither flag is ever reset, so one instance refreshes the token at most once, even if run is
     * called again.
     */
    private boolean tokenRefreshed, retried;

    @Override
    public void run() {
        HttpUtilityResponse httpResponse = null;

        try {


            // getMethod is called twice, once for the request and once to choose the body writer,
            // so it must return the same value both times.
            httpResponse = HttpConnectionUtility.getDataFromUrlRaw(
                    getUrl(), getMethod(),
                    getPostWriter(getMethod()),
                    getHeader()
            );

            // Any 2xx status is a success. Other codes go to requestFailure with the status, but
            // a first 418 refreshes the token and retries; an IOException reports 0.
            if (httpResponse.getResponceCode() >= 200 && httpResponse.getResponceCode() < 300) {

                // The connection is disconnected in finally right after this call returns, so
                // requestSuccessfull must finish reading the stream before returning.
                callSuccess(this, httpResponse.getResponceCode(), httpResponse.getResponse(), httpResponse.getConnection(), true);

            } else if (httpResponse.getResponceCode() == 418 && !tokenRefreshed) {

                // token rejected: fetch a new one, then retry once
                tokenRefreshed = true;
                // retried is set only inside this callback. Whether the 418 failure below is
                // reported therefore depends on whether refreshToken invoked the callback before
                // returning.
                TokenProvider.getInstance().refreshToken(new TokenProvider.TokenNewCallback() {
                    @Override
                    public void result(String result, String developerKey) {
                        // The request restarts from scratch and calls getUrl, getHeader and
                        // getPostWriter again. A further 418 goes to requestFailure.
                        retried = true;
                        run();
                    }
                }, context);
                // no new token: the request fails with the 418
                if (!retried)
                    callFailure(this, 418);

            } else {


                callFailure(this, httpResponse.getResponceCode());

            }

        } catch (IOException e) {
            e.printStackTrace();
            Log.d("HttpConnection", "IOException");
            callFailure(this, 0);
        } finally {
            if (httpResponse != null && httpResponse.getConnection() != null) {
                // This also runs after a nested retry, closing the first attempt's connection only
                // after the rerun has finished.
                httpResponse.getConnection().disconnect();
            }
        }
    }


    public abstract String getUrl();
    public abstract String getMethod();
    public abstract Map<String, String> getHeader();
    public abstract PostWriter getPostWriter(String method);
    public abstract void requestSuccessfull(int statusCode, InputStream inputStream, HttpURLConnection connection);
    public abstract int requestFailure(int error);


    public String getCacheKey() {
        // The default throws IllegalAccessError, so any caller of this method needs a subclass
        // override.
        throw new IllegalAccessError("not implemented!");
    }

    public boolean cacheIsEnabled() {
        return false;
    }

    final void callSuccess(HttpConnectionRequest httpRequest, int statusCode, InputStream responseData, HttpURLConnection connection, boolean fromCache) {
        try {
            httpRequest.requestSuccessfull(statusCode, responseData, connection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final int callFailure(HttpConnectionRequest httpRequest, int error) {
        // Stays 0 when requestFailure throws.
        int result = 0;
        try {
            result = httpRequest.requestFailure(error);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
