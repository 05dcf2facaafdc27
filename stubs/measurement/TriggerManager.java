package measurement;

import android.util.Log;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the measurement service's trigger upload handler (play-services-measurement, not
 * served). With no measurement service to retry the upload, a failed one is only logged.
 */
public final class TriggerManager {
    public void handleResponse(String url, int code, IOException exception, byte[] body, Map headers) {
        Log.w("FA", "Trigger upload to " + url + " failed with status " + code, exception);
    }
}
