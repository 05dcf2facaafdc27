package measurement;

import java.io.IOException;
import java.util.Map;

/** Receives the outcome of a measurement upload that failed or answered with an error. */
public interface ActionReceiver {
    void onRequestError(String url, int code, IOException exception, byte[] body, Map headers);
}
