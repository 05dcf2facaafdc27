package app.animation.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Reads the matrix-rain options that MatrixRainActionListener saves in orbit_live_bg. */
public final class BackgroundSettingsLoader {
    /** The colours offered in the option sheet after the "theme colour" swatch, as ARGB ints. */
    public static final int[] swatchIds = {
            0xFF00FF41, 0xFF00E5FF, 0xFF2979FF, 0xFFB388FF,
            0xFFFF4081, 0xFFFF1744, 0xFFFF9100, 0xFFFFEA00, 0xFFFFFFFF};

    private BackgroundSettingsLoader() {
    }

    /** A missing text reads as empty, a missing size as 9 sp, a missing colour as 0 (theme). */
    public static BackgroundSettings load(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("orbit_live_bg", 0);
        return new BackgroundSettings(prefs.getString("matrix_rain_text", ""),
                prefs.getInt("matrix_rain_size_sp", 9), prefs.getInt("matrix_rain_color", 0));
    }

    /**
     * Base64 of the UTF-8 text, without line breaks, so any text fits on one line of the widget
     * state file and survives its trimming.
     */
    public static String encode(String text) {
        return Base64.encodeToString((text == null ? "" : text).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
