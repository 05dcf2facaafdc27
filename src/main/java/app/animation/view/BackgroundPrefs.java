/*
 * Stores the live background's style, mode and pause delay in a private SharedPreferences file,
 * and hands out one shared instance. setBgStyle commits the new style, then publishes a six-value
 * snapshot through AppUtils.writeLines. The snapshot joins the stored preferences with the
 * BackgroundSettingsLoader output: style, mode, pause seconds, speed, count and encoded palette.
 * createView turns a style number into the matching IdleAwareView.
 */
package app.animation.view;

import android.content.Context;
import android.content.SharedPreferences;

import app.backup.AppUtils;

public final class BackgroundPrefs {
private static final String PREFS_NAME = "orbit_live_bg";
private static final String KEY_BG_STYLE = "bg_style";
private static final String KEY_BG_MODE = "bg_mode";
private static final String KEY_PAUSE_SECONDS = "pause_after_seconds";
public static volatile BackgroundPrefs instance;
public final Context context;

// Mode 1 keeps the given context; any other mode uses the application context.
public BackgroundPrefs(Context context, int mode) {
switch (mode) {
case 1: this.context = context; return;
default: this.context = context.getApplicationContext(); return;
}
}

public static BackgroundPrefs getInstance(Context context) {
// Double-checked locking on the volatile field means only the first caller's context is used.
// Later calls return the same object whatever context they pass. Mode 0 keeps the application
// context, not the caller's.
if (instance == null) synchronized (BackgroundPrefs.class) { if (instance == null) instance = new BackgroundPrefs(context, 0); }
return instance;
}

public static BackgroundPrefs get(Context context) { return getInstance(context); }

public SharedPreferences getPrefs() { return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE); }
/** 1 when the style runs as the system live wallpaper, which the home pages scroll (getBgMode). */
public int scrollMode() { return getBgMode(); }
/** The live background style, 0 for none (createView, getBgStyle). */
public int motionMode() { return getBgStyle(); }
public int getBgStyle() { return getPrefs().getInt(KEY_BG_STYLE, 0); }
public int getBgMode() { return getPrefs().getInt(KEY_BG_MODE, 0); }
public void setBgStyle(int style) {
// commit() writes synchronously, so the style is stored before the snapshot goes out. The snapshot
// uses the style argument directly and rereads only the mode.
getPrefs().edit().putInt(KEY_BG_STYLE, style).commit();
publishWidgetState(style, getBgMode());
}
public void publishWidgetState(int style, int mode) {
String[] values = new String[6];
BackgroundSettings settings = BackgroundSettingsLoader.load(context);
values[0] = String.valueOf(style);
values[1] = String.valueOf(mode);
// When no pause value has been stored, 60 is used.
values[2] = String.valueOf(getPrefs().getInt(KEY_PAUSE_SECONDS, 60));
values[3] = String.valueOf(settings.speed);
values[4] = String.valueOf(settings.count);
values[5] = "=" + BackgroundSettingsLoader.encode(settings.palette);
AppUtils.writeLines(context, "orbit_bg_style", values);
}
/**
 * Styles 1 to 10 each map to one view. Style 0 and any unknown value return null, so callers must
 * check for null before using the result.
 */
public static IdleAwareView createView(Context context, int style) {
switch (style) {
case 1: return new GridWaveView(context);
case 2: return new ParticleNetworkView(context);
case 3: return new ConstellationView(context);
case 4: return new RippleView(context);
case 5: return new StyleFiveView(context);
case 6: return new MatrixRainPopup(context);
case 7: return new PulseRingView(context);
case 8: return new PerspectiveGridView(context);
case 9: return new OrbitSpinnerView(context);
case 10: return new OrbitParticleView(context);
default: return null;
}
}
}
