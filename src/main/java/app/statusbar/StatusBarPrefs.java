package app.statusbar;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import zennotec.launcher.evviro.ui.MainActivity;

import app.color2.OrbitUtils;

/**
 * Status bar preferences: the stored style, the style preview from the
 * settings, the per-element toggles and the effective style used for
 * layout.
 */
public abstract class StatusBarPrefs {
    /** Values stored under "status_bar_style"; 0 is the default. */
    static final int STYLE_DRAWER_WITH_SPACE = 0;
    static final int STYLE_REVEAL = 1;
    static final int STYLE_OVERLAY = 2;
    /** All valid style values. */
    public static final int[] validStyles = {
            STYLE_DRAWER_WITH_SPACE, STYLE_REVEAL, STYLE_OVERLAY
    };

    /** Whether a style preview is active; false for a null context. */
    public static boolean isPreviewActive(Context ctx) {
        if (ctx == null) return false;
        return MainActivity.getPrefs(ctx).getBoolean("status_bar_preview_active", false);
    }

    /** At startup, rolls a style preview left over from an earlier run back. */
    public static void init(Context ctx) {
        restoreStyleAfterPreview(ctx);
    }

    /** A style preview is running, so home shows its promo card. */
    public static boolean isPromoPending(Context ctx) {
        return isPreviewActive(ctx);
    }

    /** The style under preview, which picks the promo card's texts. */
    public static int promoType(Context ctx) {
        return getStatusBarStyle(ctx);
    }

    /** The style home applies (see getEffectiveStyle). */
    public static int barStyle(Context ctx) {
        return getEffectiveStyle(ctx);
    }

    public static IntentFilter intentFilterFor(String[] actions) {
        IntentFilter f = new IntentFilter();
        for (String s : actions) {
            f.addAction(s);
        }
        return f;
    }

    /** Reads a status bar toggle; defaults to on, except for the
     *  Bluetooth indicator. */
    public static boolean getBooleanSetting(Context context, String key) {
        // Only the Bluetooth key defaults to false. Every other key, including an unknown one,
        // defaults to true.
        return MainActivity.getPrefs(context).getBoolean(key, !"status_bar_ind_bluetooth".equals(key));
    }

    /** Ends an active preview: restores the saved style (0 if the saved
     *  value is out of range) and clears the preview keys. */
    public static void restoreStyleAfterPreview(Context ctx) {
        if (!isPreviewActive(ctx)) return;
        // The style is restored before the preview keys are removed. If the second commit never
        // happens, the preview stays active and this runs again.
        int savedVal = MainActivity.getPrefs(ctx).getInt("status_bar_preview_saved_style", STYLE_DRAWER_WITH_SPACE);
        // commit writes synchronously, so the restored style is stored when it returns.
        MainActivity.getPrefs(ctx).edit()
                .putInt("status_bar_style", savedVal >= STYLE_DRAWER_WITH_SPACE && savedVal <= STYLE_OVERLAY
                        ? savedVal : STYLE_DRAWER_WITH_SPACE)
                .commit();
        MainActivity.getPrefs(ctx).edit()
                .remove("status_bar_preview_active")
                .remove("status_bar_preview_saved_style")
                .commit();
    }

    public static int getStatusBarStyle(Context context) {
        SharedPreferences prefs = MainActivity.getPrefs(context);
        // Without a stored style, derive it from the boolean
        // "immersive_mode" and store the result.
        if (!prefs.contains("status_bar_style")) {
            // A true immersive_mode becomes the overlay style. Storing the result makes later
            // reads skip this branch.
            int migrated = prefs.getBoolean("immersive_mode", false)
                    ? STYLE_OVERLAY : STYLE_DRAWER_WITH_SPACE;
            // apply writes to disk asynchronously, but the next read already sees the in-memory
            // value.
            prefs.edit()
                    .putInt("status_bar_style", migrated)
                    .apply();
            return migrated;
        }
        int v = prefs.getInt("status_bar_style", STYLE_DRAWER_WITH_SPACE);
        // Out-of-range values fall back to the default.
        return (v >= STYLE_DRAWER_WITH_SPACE && v <= STYLE_OVERLAY) ? v : STYLE_DRAWER_WITH_SPACE;
    }

    /**
     * The style used for layout and painting: the stored style, except
     * that a non-default style falls back to
     * {@link #STYLE_DRAWER_WITH_SPACE} when no preview is active and
     * {@link OrbitUtils#isTopWidgetAllowed} returns false.
     */
    public static int getEffectiveStyle(Context ctx) {
        int userStyle = getStatusBarStyle(ctx);
        // The default style needs no further check.
        if (userStyle == STYLE_DRAWER_WITH_SPACE) return STYLE_DRAWER_WITH_SPACE;
        // A previewed style is always shown as chosen.
        if (isPreviewActive(ctx)) return userStyle;
        return OrbitUtils.isTopWidgetAllowed(ctx) ? userStyle : STYLE_DRAWER_WITH_SPACE;
    }

}
