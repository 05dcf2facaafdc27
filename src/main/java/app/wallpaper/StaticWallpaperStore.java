/*
 * Reads the static wallpaper's filter mode and strength from preferences and decodes its stored
 * source image at a bounded size. applyFilter turns a mode and a 0–100 strength into a tinted
 * bitmap through WallpaperFilters. The methods share no state beyond the preferences, the fixed
 * source file path and the executor.
 */
package app.wallpaper;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import zennotec.launcher.evviro.ui.MainActivity;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import util.ColorMath;

public abstract class StaticWallpaperStore {
    static final String TAG = "StaticWallpaperStore";
    private static final String DIR_WALLPAPER_SOURCE = "wallpaper_source";
    private static final String FILE_STATIC_SOURCE = "static_source.jpg";
    /**
     * Single worker thread, so tasks submitted here run one at a time in submission order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void deactivate(Context context) {
        if (null == context) return;
        ColorMath.putBoolean(context, "static_wallpaper_active", false);
    }

    public static int getFilter(Context context) {
        // Stored values outside the known mode range fall back to mode 0 through normalizeMode.
        return WallpaperFilters.normalizeMode(MainActivity.getPrefs(context).getInt("static_wallpaper_filter", 0));
    }

    public static int getFilterStrength(Context context) {
        // Clamped to 0–100 percent: a stored 150 reads as 100, and a missing key also reads as
        // 100.
        return Math.max(0, Math.min(100, MainActivity.getPrefs(context).getInt("static_wallpaper_filter_strength", 100)));
    }

    public static int getMaxDimension(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Low-RAM devices get a 480-pixel cap, and any failure while looking up the service
            // falls through to the 720 default.
            if (am != null && am.isLowRamDevice()) return 480;
        } catch (Exception ignore) {
        }
        return 720;
    }

    public static Bitmap applyFilter(Context context_, Bitmap source, int filter, int strength) {
        if (null == source) return null;
        FilterPalette fp = WallpaperFilters.getPalette(context_, filter);
        // A null palette (the shades mode) or a zero strength returns the same source instance, so
        // callers must not assume they get a new bitmap.
        if (null == fp || strength <= 0) return source;
        return WallpaperFilters.applyTint(source, fp.primaryColor, fp.secondaryColor, fp.invert, strength / 100f);
    }

    public static Bitmap decodeSource(Context context, int maxDimension) {
        File source = new File(new File(context.getFilesDir(), DIR_WALLPAPER_SOURCE), FILE_STATIC_SOURCE);
        // A missing or empty file yields null without attempting a decode.
        if (!source.exists() || source.length() <= 0L) return null;
        try {
            // A non-positive limit decodes at full resolution.
            if (maxDimension <= 0) {
                return BitmapFactory.decodeFile(source.getAbsolutePath());
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);

            int scale = 1;
            int longest = Math.max(bounds.outWidth, bounds.outHeight);
            // Doubles the sample size while the next step still leaves the longest side at or
            // above the limit, so the decoded image never ends up smaller than maxDimension. For
            // example, 3000 px with a limit of 720 gives scale 4 (750 px), because scale 8 would
            // give 375 px.
            while (longest / (scale * 2) >= maxDimension) {
                scale *= 2;
            }

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = scale;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            return BitmapFactory.decodeFile(source.getAbsolutePath(), opts);
        } catch (Exception | OutOfMemoryError e) {
            Log.e(TAG, "decodeSource failed", e);
            return null;
        }
    }

}
