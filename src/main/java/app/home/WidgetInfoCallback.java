package app.home;

import android.appwidget.AppWidgetProviderInfo;

/**
 * Receives an app widget provider info.
 */
public interface WidgetInfoCallback {
    /**
     * This is a single-method callback, so a lambda can implement it.
     */
    void accept(AppWidgetProviderInfo info);
}
