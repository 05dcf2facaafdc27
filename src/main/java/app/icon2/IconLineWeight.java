package app.icon2;

import android.content.Context;

import zennotec.launcher.evviro.ui.MainActivity;

/**
 * Icon line weight setting with a cached persisted value.
 */
public abstract class IconLineWeight {
    public static final String[] weightOptions = {"xthin", "thin", "default", "bold"};
    public static volatile String cachedWeight = null;
    public static final ThreadLocal<String> overrideWeight = new ThreadLocal<>();

    /** Get persisted line weight; caches result. */
    public static String getWeight(Context ctx) {
        if (cachedWeight != null) return cachedWeight;
        // A null context returns "xthin" without caching it.
        if (ctx == null) return "xthin";
        String weight = MainActivity.getPrefs(ctx).getString("icon_line_weight", "xthin");
        return cachedWeight = sanitizeWeight(weight);
    }

    /** Clamp to known value. */
    public static String sanitizeWeight(String weight) {
        // Unknown values, null and other letter cases (e.g. "BOLD") become "xthin", the same as
        // the preference default.
        if ("thin".equals(weight) || "default".equals(weight) || "bold".equals(weight)) return weight;
        return "xthin";
    }
}
