package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's default shared preferences, opened from the application context. */
public final class PreferenceStore {
    public final SharedPreferences prefs;

    public PreferenceStore(Context context) {
        this.prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }
}
