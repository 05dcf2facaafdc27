/*
 * Catalogs the arc reactor styles and maps each style name to a label string, a description string
 * and a drawable. The chosen style is kept in the app's preferences under arc_reactor_style.
 * loadStoredStyle validates it against STYLES, and getSelectedStyle also swaps in "classic" for a
 * locked style unless a preview is running. isStyleLocked decides access from the allowance check
 * and the active theme. The title, description, requiresPrime and applyStyle methods only pass
 * through to the helpers below.
 */
package app.power;

import android.content.Context;

import app.color2.OrbitUtils;

import app.orbit.themes.ThemePreviewHelper;

import zennotec.launcher.evviro.ui.MainActivity;

import androidx.appcompat.app.AppCompatActivity;

public abstract class ArcReactorStyles {
    /**
     * Every name accepted from preferences, and loadStoredStyle turns any other stored value into
     * "classic". These 18 names match the cases in each switch below.
     */
    public static final String[] STYLES = {
            "classic", "core", "turbine", "gyro", "hex",
            "pulsar", "vector", "terminal", "radar", "lissajous",
            "precision_spindle", "orrery_planet", "letterpress_seal",
            "comic_ink", "synthwave_sun", "pixel_core",
            "graffiti_roundel", "monogram"
    };

    public static final int[] STYLE_SIZES = {35, 41, 47, 53, 59};
    public static final long[] STYLE_DURATIONS = {
            30000L, 60000L, 120000L, 300000L, 0L
    };
    /**
     * With five durations this is 4, the index of the 0 entry.
     */
    public static final int LAST_STYLE_INDEX = STYLE_DURATIONS.length - 1;
    /** The auto-stop step when none is stored: the last one (0, never stop), as home reads it. */
    public static final int DEFAULT_AUTO_STOP_INDEX = LAST_STYLE_INDEX;

    /**
     * A preview bypasses the lock, so a locked style can still be shown. Otherwise a locked style
     * reads as "classic", while the stored value stays untouched. For example, a stored "hex" with
     * no allowance, and a theme icon pack id other than "hex", yields "classic".
     */
    public static String getSelectedStyle(Context context) {
        String style = loadStoredStyle(context);
        if (ArcReactorHelper.isPreviewActive(context)) return style;
        if (isStyleLocked(context, style)) return "classic";
        return style;
    }

    public static void applyStyle(Context context, String style) {
        saveStyle(context, style);
    }

    /**
     * The style shown by an arc reactor preview: while a preview runs the stored style is the one
     * under preview, and the style it replaced waits under arc_reactor_preview_saved_style.
     */
    public static String lockedPreviewStyle(Context context) {
        return loadStoredStyle(context);
    }

    /** The stored style, as kept aside when a preview starts (see loadStoredStyle). */
    public static String loadSavedStyle(Context context) {
        return loadStoredStyle(context);
    }

    public static String title(AppCompatActivity context, String style) {
        return getStyleLabel(context, style);
    }

    public static String description(AppCompatActivity context, String style) {
        return getStyleDescription(context, style);
    }

    /** Whether using the style needs Prime (see isStyleLocked). */
    public static boolean requiresPrime(Context context, String style) {
        return isStyleLocked(context, style);
    }

    /**
     * Stores the name as given. An unknown name is not rejected here, but loadStoredStyle reads it
     * back as "classic".
     */
    public static void saveStyle(Context context, String style) {
        MainActivity.getPrefs(context)
                .edit().putString("arc_reactor_style", style).apply();
    }

    /**
     * Checks run in order. "classic" and "core" are always free, then the allowance check unlocks
     * every style, and then null stays locked. Last, a style equal to the icon pack id of the
     * active theme and variant is free, and anything else is locked.
     */
    public static boolean isStyleLocked(Context context, String style) {
        if ("classic".equals(style) || "core".equals(style)) return false;
        if (OrbitUtils.isTopWidgetAllowed(context)) return false;
        if (style == null) return true;
        String activeTheme = ThemePreviewHelper.getActiveThemeStyle(context);
        String activeVariant = ThemePreviewHelper.getActiveThemeVariant(context);
        String styleIconPack = ThemePreviewHelper.getStyleIconPackId(activeTheme, activeVariant);
        if (style != null && style.equals(styleIconPack)) return false;
        return true;
    }

    /**
     * The "classic" default covers a missing key. A stored name that is not in STYLES also falls
     * back to "classic".
     */
    public static String loadStoredStyle(Context context) {
        String saved = MainActivity.getPrefs(context)
                .getString("arc_reactor_style", "classic");
        for (String s : STYLES) {
            if (s.equals(saved)) return saved;
        }
        return "classic";
    }

    /**
     * Switching on a String throws NullPointerException for a null style. Any unmatched name gets
     * the "classic" description.
     */
    public static String getStyleDescription(AppCompatActivity context, String style) {
        switch (style) {
            case "core": return context.getString(2131951763);
            case "turbine": return context.getString(2131951791);
            case "gyro": return context.getString(2131951767);
            case "hex": return context.getString(2131951769);
            case "pulsar": return context.getString(2131951783);
            case "vector": return context.getString(2131951793);
            case "terminal": return context.getString(2131951789);
            case "radar": return context.getString(2131951785);
            case "lissajous": return context.getString(2131951773);
            case "precision_spindle": return context.getString(2131951781);
            case "orrery_planet": return context.getString(2131951777);
            case "letterpress_seal": return context.getString(2131951771);
            case "comic_ink": return context.getString(2131951761);
            case "synthwave_sun": return context.getString(2131951787);
            case "pixel_core": return context.getString(2131951779);
            case "graffiti_roundel": return context.getString(2131951765);
            case "monogram": return context.getString(2131951775);
            case "classic":
            default: return context.getString(2131951759);
        }
    }

    /**
     * Same mapping shape as getStyleDescription but returns the title string. A null style throws,
     * and unknown names get the "classic" title.
     */
    public static String getStyleLabel(AppCompatActivity context, String style) {
        switch (style) {
            case "core": return context.getString(2131951764);
            case "turbine": return context.getString(2131951792);
            case "gyro": return context.getString(2131951768);
            case "hex": return context.getString(2131951770);
            case "pulsar": return context.getString(2131951784);
            case "vector": return context.getString(2131951794);
            case "terminal": return context.getString(2131951790);
            case "radar": return context.getString(2131951786);
            case "lissajous": return context.getString(2131951774);
            case "precision_spindle": return context.getString(2131951782);
            case "orrery_planet": return context.getString(2131951778);
            case "letterpress_seal": return context.getString(2131951772);
            case "comic_ink": return context.getString(2131951762);
            case "synthwave_sun": return context.getString(2131951788);
            case "pixel_core": return context.getString(2131951780);
            case "graffiti_roundel": return context.getString(2131951766);
            case "monogram": return context.getString(2131951776);
            case "classic":
            default: return context.getString(2131951760);
        }
    }

    /**
     * Returns null for "classic" and for any unknown name, so callers must treat null as the
     * classic look; a null style throws NullPointerException. Seven styles share ThemedSpinner,
     * which also receives the style name.
     */
    public static BaseReactorDrawable createStyleView(Context context, String style) {
        switch (style) {
            case "precision_spindle":
            case "comic_ink":
            case "letterpress_seal":
            case "synthwave_sun":
            case "graffiti_roundel":
            case "pixel_core":
            case "orrery_planet":
                return new ThemedSpinner(context, style);
            case "lissajous":
                return new LissajousSpinner(context);
            case "terminal": {
                // Terminal and radar reuse general views and are tuned by setting fields after
                // construction.
                ClockView clockView = new ClockView(context);
                clockView.minorTickLines = new float[0];
                clockView.rotationAngle = 17.0F;
                clockView.arcAngle = -11.0F;
                return clockView;
            }
            case "pulsar":
                return new OrbitSpinner(context);
            case "turbine":
                return new BezelDial(context);
            case "vector":
                // RingDialView starts its tick arrays empty and its beam at 318 degrees itself.
                return new RingDialView(context);
            case "monogram":
                return new ArcReactorView(context);
            case "hex":
                return new HexWheelView(context);
            case "core":
                return new SpinnerDial(context);
            case "gyro":
                return new GradientReactorStyle(context);
            case "radar": {
                DashRingReactorStyle radarView = new DashRingReactorStyle(context);
                radarView.dashPoints = new float[0];
                radarView.spinAngle = 0.9F;
                return radarView;
            }
            case "classic":
            default:
                return null;
        }
    }
}
