/*
 * Opens HttpURLConnections and supplies the helpers around them. getDataFromUrlRaw sends a request
 * and returns status, stream and connection for the caller to finish. getParsedDataFromUrl wraps
 * it for synchronous calls that parse JSON with GsonHelper and always disconnect. encodeParams and
 * readString build query or form strings and read bodies for both paths and for HttpRequestSample.
 */
package ir.tapsell.tapselldevelopersdk.services.infrastructure;

import ir.tapsell.tapselldevelopersdk.services.RequestContext;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.core.HttpUtilityResponse;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.core.PostWriter;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.GsonHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The one place that opens connections. When the system property "tapsell.server" is set (for
 * example "http://127.0.0.1:8765"), it replaces the scheme, host and port of every URL, so that
 * "https://any.host/api/token/" goes to "http://127.0.0.1:8765/api/token/".
 */
public class HttpConnectionUtility {

    public static final String SERVER_PROPERTY = "tapsell.server";

    public static HttpUtilityResponse getDataFromUrlRaw(String url, String method, PostWriter postWriter, Map<String, String> headers) throws IOException {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null && server.length() > 0) {
            url = server + new URL(url).getFile();
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Method, headers and body are all set before getResponseCode, which connects; after that
        // they could no longer be changed.
        connection.setRequestMethod(method);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        if (postWriter != null) {
            postWriter.write(connection);
        }
        int code = connection.getResponseCode();
        // For a status of 400 or more getInputStream would throw, so the error stream is read
        // instead.
        InputStream response = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        // The connection is left open; the caller must disconnect it.
        return new HttpUtilityResponse(code, response, connection);
    }

    /**
     * Synchronous: sends params as the query, headers after the SDK headers, and parses a 2xx
     * answer into T. Any other status throws an IOException.
     */
    public static <T> T getParsedDataFromUrl(String url, HttpMethods method, RequestContext requestContext,
                                             Map<String, String> headers, Map<String, ?> params,
                                             PostWriter postWriter, Class<T> type) throws IOException {
        Map<String, String> allHeaders = new HashMap<String, String>(requestContext.getHeaders());
        // Added after the SDK headers, so a header with the same name replaces the SDK's value.
        if (headers != null)
            allHeaders.putAll(headers);
        String query = encodeParams(params);
        if (query.length() > 0)
            url += (url.contains("?") ? "&" : "?") + query;
        HttpUtilityResponse response = getDataFromUrlRaw(url, method.name(), postWriter, allHeaders);
        try {
            if (response.getResponceCode() < 200 || response.getResponceCode() >= 300)
                throw new IOException("HTTP " + response.getResponceCode() + " for " + url);
            return GsonHelper.getCustomGson().fromJson(readString(response.getResponse()), type);
        } finally {
            // Disconnects on every path, including the thrown status and a parse error.
            response.getConnection().disconnect();
        }
    }

    /**
     * "a=1&b=x+y" style, values written with String.valueOf. Null or empty params give "".
     */
    public static String encodeParams(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null)
            return "";
        try {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (sb.length() > 0)
                    sb.append('&');
                // Pairs come out in the map's iteration order.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                sb.append('=');
                // A null value becomes the text "null" through String.valueOf.
                sb.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // every Java runtime has UTF-8
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

    /**
     * Reads the whole stream as UTF-8 and closes it. A null stream gives "".
     */
    public static String readString(InputStream inputStream) throws IOException {
        if (inputStream == null)
            return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int n;
            while ((n = inputStream.read(buffer)) != -1)
                out.write(buffer, 0, n);
        } finally {
            inputStream.close();
        }
        // Decoding once at the end keeps multi-byte characters that straddle two 4096-byte reads
        // intact.
        return out.toString("UTF-8");
    }
}
