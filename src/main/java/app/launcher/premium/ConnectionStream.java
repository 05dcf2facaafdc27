/*
 * Bundles an HTTP response stream with its status code and connection, so a try-with-resources
 * block can release both.
 */
package app.launcher.premium;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class ConnectionStream implements AutoCloseable {
    public final InputStream stream;
    public final int responseCode;
    public final HttpURLConnection connection;

    public ConnectionStream(InputStream stream, int i, HttpURLConnection httpURLConnection) {
        this.stream = stream;
        this.responseCode = i;
        this.connection = httpURLConnection;
    }

    @Override
    public final void close() throws IOException {
        // The finally block disconnects even when closing the stream throws, and that exception
        // still propagates afterwards. A null connection is allowed and skipped.
        try {
            this.stream.close();
        } finally {
            if (this.connection != null) {
                this.connection.disconnect();
            }
        }
    }
}
