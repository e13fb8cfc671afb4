/*
 * Value holder returned by getDataFromUrlRaw. Whoever holds it owns the open connection and must
 * read the stream and then disconnect.
 */
package ir.tapsell.tapselldevelopersdk.services.asynchservices.core;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Status, body stream and open connection of one request. The stream is the error stream for a
 * status of 400 or more, and may then be null.
 */
public class HttpUtilityResponse {

    private int responceCode;
    private InputStream response;
    private HttpURLConnection connection;

    public HttpUtilityResponse(int responceCode, InputStream response, HttpURLConnection connection) {
        this.responceCode = responceCode;
        this.response = response;
        this.connection = connection;
    }

    /**
     * The status as the server sent it, before any 2xx check.
     */
    public int getResponceCode() {
        return responceCode;
    }

    public InputStream getResponse() {
        return response;
    }

    /**
     * Kept so the reader can disconnect once the stream has been read.
     */
    public HttpURLConnection getConnection() {
        return connection;
    }
}
