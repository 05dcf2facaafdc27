package logging;

import android.os.Bundle;

/** Takes one analytics event, given as its parameter bundle. */
public interface BundleLogger {
    void onBundle(Bundle bundle);
}
