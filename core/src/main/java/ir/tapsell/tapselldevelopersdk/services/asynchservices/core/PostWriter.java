/*
 * Holds a ready-made body and content type and writes them to one connection.
 */
package ir.tapsell.tapselldevelopersdk.services.asynchservices.core;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * A request body with its content type, written to the connection before the answer is read.
 */
public class PostWriter {

    private String contentType;
    private byte[] body;

    public PostWriter(String contentType, byte[] body) {
        this.contentType = contentType;
        this.body = body;
    }

    public void write(HttpURLConnection connection) throws IOException {
        connection.setDoOutput(true);
        // Set before getOutputStream, since request properties cannot change once the connection
        // is open.
        connection.setRequestProperty("Content-Type", contentType);
        OutputStream out = connection.getOutputStream();
        try {
            out.write(body);
        } finally {
            // Closed even when the write fails, which ends the body before the answer is read.
            out.close();
        }
    }
}
