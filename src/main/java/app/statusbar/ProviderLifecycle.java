package app.statusbar;

import android.content.Context;

/**
 * start registers a provider's sources and stop undoes it.
 */
public interface ProviderLifecycle {
void start(Context context);

void stop();
}
