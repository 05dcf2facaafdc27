/*
 * Widget host whose onCreateView returns a LauncherWidgetHostView for every widget, whatever its
 * id or provider. The package list is read by that view to swap in an error view.
 */
package app.widget;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

/**
 * Host that creates LauncherWidgetHostView instances for its widgets.
 */
public final class LauncherWidgetHost extends AppWidgetHost {

    /**
     * Only the first entry is compared, in LauncherWidgetHostView.setAppWidget.
     */
    public static final String[] LAUNCHER_PACKAGES = {
            "com.huawei.android.launcher"
    };

    public LauncherWidgetHost(Context context, int hostId) {
        super(context, hostId);
    }

    @Override
    public final AppWidgetHostView onCreateView(Context context, int appWidgetId,
                                             AppWidgetProviderInfo appWidget) {
        return new LauncherWidgetHostView(context);
    }
}
