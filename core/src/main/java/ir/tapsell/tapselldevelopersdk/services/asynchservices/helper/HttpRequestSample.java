/*
 * Base for asynchronous requests. It overrides HttpConnectionRequest's hooks to supply the url,
 * method, SDK headers and body from the method string and params, and turns the outcome into
 * success or failure. Subclasses implement successfull and failed, and may override postPorcess to
 * use the result on the main thread. P is the extra data argument of those two methods, which this
 * class always passes as null.
 */
package ir.tapsell.tapselldevelopersdk.services.asynchservices.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ir.tapsell.tapselldevelopersdk.services.SdkHeaderBuilder;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.core.HttpConnectionRequest;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.core.PostWriter;
import ir.tapsell.tapselldevelopersdk.services.infrastructure.HttpConnectionUtility;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * One request with its parameters: "GET" sends them as the query, "POST" as a form and
 * "POST_BODY" as a JSON body. successfull or failed runs on the worker thread and turns the answer
 * into an R; postPorcess then gets that R on the main thread. A body that successfull cannot read
 * (it throws) counts as a failure with the response's status.
 */
public abstract class HttpRequestSample<P, R> extends HttpConnectionRequest {

    private String url;
    private Map<String, ?> params;
    private String method;

    public HttpRequestSample(String url, Map<String, ?> params, String method, Context context) {
        super(context);
        this.url = url;
        this.params = params;
        this.method = method;
    }

    public abstract R successfull(String result, P data);

    public abstract R failed(int code, P data);

    public void postPorcess(boolean success, R result) {
    }

    @Override
    public String getUrl() {
        // Only GET puts the params in the url; for the POST kinds they go in the body from
        // getPostWriter.
        if (!"GET".equals(method))
            return url;
        String query = HttpConnectionUtility.encodeParams(params);
        if (query.length() == 0)
            return url;
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    @Override
    public String getMethod() {
        // Any value but "GET", including "POST_BODY", goes out as a POST.
        return "GET".equals(method) ? "GET" : "POST";
    }

    @Override
    public Map<String, String> getHeader() {
        return new SdkHeaderBuilder(context).headers;
    }

    @Override
    public PostWriter getPostWriter(String httpMethod) {
        if ("POST".equals(method))
            return new PostWriter("application/x-www-form-urlencoded; charset=utf-8",
                    HttpConnectionUtility.encodeParams(params).getBytes(StandardCharsets.UTF_8));
        if ("POST_BODY".equals(method))
            return new PostWriter("application/json; charset=utf-8",
                    GsonHelper.getCustomGson().toJson(params).getBytes(StandardCharsets.UTF_8));
        // GET, or an unknown method string, sends no body.
        return null;
    }

    @Override
    public void requestSuccessfull(int statusCode, InputStream inputStream, HttpURLConnection connection) {
        boolean success = false;
        R result = null;
        try {
            result = successfull(HttpConnectionUtility.readString(inputStream), null);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = failed(statusCode, null);
        } finally {
            // In finally, so postPorcess runs even if failed itself throws, then with a null
            // result and success false.
            post(success, result);
        }
    }

    @Override
    public int requestFailure(int error) {
        R result = null;
        try {
            result = failed(error, null);
        } finally {
            post(false, result);
        }
        return 0;
    }

    private void post(final boolean success, final R result) {
        // A Handler on the main looper queues postPorcess there, so it runs after this worker
        // method has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                postPorcess(success, result);
            }
        });
    }
}
