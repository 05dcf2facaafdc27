package app.prefs;

import android.content.Context;

import zennotec.launcher.evviro.ui.MainActivity;

/**
 * Writes one flag into the launcher's shared preferences. apply() stores it in the background.
 */
public final class Prefs {
    public static void putBoolean(Context context, String key, boolean value) {
        MainActivity.getPrefs(context).edit().putBoolean(key, value).apply();
    }
}
