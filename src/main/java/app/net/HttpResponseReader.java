/*
 * Turns an HttpURLConnection's outcome into a failure message: readErrorBody yields null on
 * success, or the URL, status code and error body otherwise, and close disconnects.
 */
package app.net;

import android.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

/** Wraps an HTTP connection and reports why a request failed. */
public final class HttpResponseReader implements Closeable {

    public final HttpURLConnection connection;

    public HttpResponseReader(HttpURLConnection connection) {
        this.connection = connection;
    }

    /** Returns null for a 2xx response, otherwise a message with the status code and the error body. */
    public String readErrorBody() {
        boolean success;
        try {
            // Integer division groups codes by hundreds: 204 / 100 is 2 and counts as success, 304
            // / 100 is 3 and does not.
            success = connection.getResponseCode() / 100 == 2;
        } catch (IOException exception) {
            // An unreadable code counts as failure; reading it again below may throw, which the
            // catch further down handles.
            success = false;
        }

        if (!success) {
            try {
                StringBuilder builder = new StringBuilder()
                        .append("Unable to fetch ")
                        .append(connection.getURL())
                        .append(". Failed with ")
                        .append(connection.getResponseCode())
                        .append("\n");

                InputStream errorStream = connection.getErrorStream();
                if (errorStream == null) {
                    // Without an error body only the first line of the message is returned.
                    return builder.toString();
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(errorStream));
                try {
                    StringBuilder errorLines = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        errorLines.append(line);
                        errorLines.append('\n');
                    }
                    builder.append(errorLines.toString());
                } finally {
                    try {
                        // A failure to close the reader is ignored so the collected message is
                        // still returned.
                        reader.close();
                    } catch (Exception ignored) {
                    }
                }
                return builder.toString();
            } catch (IOException exception) {
                Log.e("HttpResponseReader", "get error failed ", exception);
                // After logging, the exception's message stands in for the built text and may be
                // null.
                return exception.getMessage();
            }
        }
        return null;
    }

    @Override
    public void close() {
        connection.disconnect();
    }
}
