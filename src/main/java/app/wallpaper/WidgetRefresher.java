package app.wallpaper;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Tells the home screen's parts to redraw after a look change, through the local broadcasts they
 * listen for.
 */
public final class WidgetRefresher {
    private WidgetRefresher() {
    }

    /** The top widget rebuilds with the stored style. */
    public static void refreshTopWidget(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("top_widget_apply_change"));
    }

    /** The home pages reload their icons. */
    public static void refreshHome(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("load_home_icons"));
    }

    /** The app drawer reloads every app icon. */
    public static void refreshIcons(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("all_apps_load"));
    }
}
