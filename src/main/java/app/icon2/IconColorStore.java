package app.icon2;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;

import app.color2.OrbitUtils;
import app.widget.IconLoader;

/**
 * IconColorStore - stores persistent per-package icon color overrides in
 * shared preferences. Resetting a color evicts the icon caches and
 * broadcasts the change so the icons are refreshed.
 */
public final class IconColorStore {

    private static final String PREFS_NAME = "orbit_icon_colors";
    private static final String KEY_PREFIX = "color_";

    private static final String BROADCAST_COLOR_CHANGED =
            "zennotec.launcher.evviro.ICON_COLOR_CHANGED";

    /**
     * Only written inside the synchronized block in getInstance. It is volatile so the
     * unsynchronised first check sees a fully built store.
     */
    public static volatile IconColorStore instance;
    public final Context ctx;
    public final SharedPreferences prefs;

    // Default colors that were seeded per package; used to clean them up again.
    public static final HashMap<String, Integer> colorsByPackage = new HashMap<>(24);
    static {
        colorsByPackage.put("com.blinkit.app", -1728256);
        colorsByPackage.put("com.grofers.customerapp", -1728256);
        colorsByPackage.put("com.phonepe.app", -8689426);
        colorsByPackage.put("com.google.android.apps.nbu.paisa.user", -11622178);
        colorsByPackage.put("net.one97.paytm", -14494738);
        colorsByPackage.put("com.amazon.mShop.android.shopping", -29630);
        colorsByPackage.put("com.flipkart.android", -278748);
        colorsByPackage.put("in.swiggy.android", -38037);
        colorsByPackage.put("com.zomato.android", -38037);
        colorsByPackage.put("com.whatsapp", -13315175);
        colorsByPackage.put("com.whatsapp.w4b", -13315175);
        colorsByPackage.put("org.telegram.messenger", -14494738);
        colorsByPackage.put("com.instagram.android", -757066);
        colorsByPackage.put("com.snapchat.android", -278748);
        colorsByPackage.put("com.spotify.music", -6035915);
        colorsByPackage.put("com.netflix.mediaclient", -38037);
        colorsByPackage.put("com.google.android.youtube", -38037);
    }

    /**
     * The first caller's context decides the store. Its application context is kept so no Activity
     * is retained, and ctx passed on later calls is ignored.
     */
    public static IconColorStore getInstance(Context ctx) {
        if (instance == null) {
            synchronized (IconColorStore.class) {
                if (instance == null) {
                    instance = new IconColorStore(ctx.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public IconColorStore(Context ctx) {
        this.ctx = ctx;
        // prefs must be assigned before clearSeededDefaults runs, because that method reads and
        // edits it.
        this.prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Remove stored colors that still equal the seeded defaults.
        clearSeededDefaults();
    }

    /**
     * One-shot migration: when the `_defaults_seeded_v1` flag is set,
     * removes any stored colour that exactly matches its default from
     * the table above. The `_seeded_defaults_cleared_v1` flag makes
     * sure this runs only once; colours that differ from the defaults
     * are preserved.
     */
    private void clearSeededDefaults() {
        try {
            // Already done.
            if (prefs.getBoolean("_seeded_defaults_cleared_v1", false)) return;
            if (!prefs.getBoolean("_defaults_seeded_v1", false)) {
                // Defaults were never seeded, nothing to clear.
                prefs.edit().putBoolean("_seeded_defaults_cleared_v1", true).apply();
                return;
            }
            android.content.SharedPreferences.Editor ed = prefs.edit();
            for (java.util.Map.Entry<String, Integer> e : colorsByPackage.entrySet()) {
                String key = KEY_PREFIX + e.getKey();
                if (prefs.contains(key)) {
                    // A non-int value under this key makes getInt throw. The catch below then
                    // skips the flag, so the migration runs again on the next construction.
                    int stored = prefs.getInt(key, 0xFFFFFFFF);
                    if (stored == e.getValue()) {
                        // Exactly matches a seeded default -> erase it.
                        ed.remove(key);
                    }
                }
            }
            // The flag goes through the same editor as the removals, so both are applied together.
            ed.putBoolean("_seeded_defaults_cleared_v1", true);
            ed.apply();
        } catch (Exception e) {
            Log.w("OrbitIcons", "clearSeededDefaults failed", e);
        }
    }

    // -- Get/Set --

    /** Returns the custom icon color for a package, or 0xFFFFFFFF if none. */
    public int getColor(String packageName) {
        // Null or empty names get the same 0xFFFFFFFF as an unset key. A stored 0xFFFFFFFF cannot
        // be told apart from no override.
        if (packageName == null || packageName.isEmpty()) return 0xFFFFFFFF;
        return prefs.getInt(KEY_PREFIX + packageName, 0xFFFFFFFF);
    }

    // -- Reset --

    public void resetColor(String packageName) {
        // Null or empty names do nothing: nothing is removed and nothing is broadcast.
        if (packageName == null || packageName.isEmpty()) return;
        prefs.edit().remove(KEY_PREFIX + packageName).apply();
        notifyColorChanged(packageName);
    }

    // -- Broadcast --

    public void notifyColorChanged(String packageName) {
        // Caches are evicted before the broadcasts so receivers reloading icons do not get old
        // bitmaps. Eviction failures are swallowed so the broadcasts still go out.
        try { OrbitUtils.iconLruCache.evictAll(); } catch (Throwable ignored) {}
        try {
            IconLoader.iconCache.evictAll();
            IconLoader.bitmapCache.evictAll();
        } catch (Throwable ignored) {}
        // Receivers read the changed package from the "package_name" extra.
        Intent intent = new Intent(BROADCAST_COLOR_CHANGED);
        intent.putExtra("package_name", packageName);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
        app.launcher.recent.OrbitUtils.sendAllAppsLoadBroadcast(ctx);
        app.launcher.recent.OrbitUtils.sendLoadHomeIconsBroadcast(ctx);
    }

}
