package app.analytics;

import android.os.Bundle;

/**
 * Takes one analytics event: its parameters and its name.
 */
public interface AnalyticsEventReceiver {
    void onEvent(Bundle params, String name);
}
