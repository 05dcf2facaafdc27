/*
 * Keeps one wallpaper type's filter mode, strength and luminance window in preferences, under keys
 * built from a prefix. It mirrors them into a seven-line integer file through persist. Each setter
 * writes preferences first and then calls persist, which rebuilds the whole file, including the
 * palette colours resolved for the current theme. load reads that file back into a FilterConfig
 * without touching preferences. Two shared instances cover the video and parallax wallpapers, each
 * with its own file and key prefix.
 */
package app.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import zennotec.launcher.evviro.ui.MainActivity;

import app.backup.AppUtils;

import androidx.appcompat.app.AppCompatActivity;

/** Video/parallax wallpaper filter state stored in orbit_video_filter.txt and orbit_parallax_filter.txt. */
public final class WallpaperFilterSettings {
    public final String filterKey;
    public final String strengthKey;
    public final String lumMinKey;
    public final String lumMaxKey;
    public final String fileName;

    /**
     * Each key is the prefix plus a fixed suffix; the prefix video_wallpaper gives
     * video_wallpaper_filter.
     */
    public WallpaperFilterSettings(String fileName, String prefix) {
        this.fileName = fileName;
        filterKey = prefix.concat("_filter");
        strengthKey = prefix.concat("_filter_strength");
        lumMinKey = prefix.concat("_lum_min");
        lumMaxKey = prefix.concat("_lum_max");
    }

    public final int getFilterStrength(Context context) {
        // A missing key reads as full strength, and stored values are clamped to 0–100.
        return Math.max(0, Math.min(100, MainActivity.getPrefs(context).getInt(strengthKey, 100)));
    }

    /**
     * The mode is normalized and the strength clamped before storing; persist then rereads
     * preferences to rebuild the file.
     */
    public final void setFilterAndStrength(AppCompatActivity context_, int filter, int strength) {
        if (null == context_) return;
        MainActivity.getPrefs(context_).edit()
                .putInt(filterKey, WallpaperFilters.normalizeMode(filter))
                .putInt(strengthKey, Math.max(0, Math.min(100, strength)))
                .apply();
        persist(context_);
    }

    public final void persist(Context context_) {
        if (null == context_) return;
        Context context = context_.getApplicationContext();
        int filter = WallpaperFilters.normalizeMode(
                MainActivity.getPrefs(context).getInt(filterKey, WallpaperFilters.MODE_SHADES));
        int strength = getFilterStrength(context);
        int lumMin = MainActivity.getPrefs(context).getInt(lumMinKey, 0);
        int lumMax = MainActivity.getPrefs(context).getInt(lumMaxKey, 1000);
        FilterPalette fp = WallpaperFilters.getPalette(context, filter);
        // The line order is a contract with load: mode, strength, primary, secondary, invert flag,
        // luminance min, luminance max, with the window stored in thousandths. Shades stores
        // strength 0, and a null palette stores black and white.
        AppUtils.writeIntLines(context, fileName, new int[]{
                filter,
                filter == WallpaperFilters.MODE_SHADES ? 0 : strength,
                fp == null ? Color.BLACK : fp.primaryColor,
                fp == null ? Color.WHITE : fp.secondaryColor,
                fp != null && fp.invert ? 1 : 0,
                lumMin,
                lumMax});
    }

    /**
     * Estimates the bitmap's luminance range, stores it in thousandths and persists it. A null or
     * recycled bitmap stores the full 0–1000 window.
     */
    public final void updateLuminanceRange(AppCompatActivity context_, Bitmap bitmap) {
        if (null == context_) return;
        float minL = 0f;
        float maxL = 1f;
        if (null != bitmap && !bitmap.isRecycled()) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            if (w > 0 && h > 0) {
                int[] row = new int[w];
                // Samples about 120 rows, and every third pixel in each, to bound the cost. A
                // 1080-pixel-high image steps 9 rows, while images under 120 rows use every row.
                int step = Math.max(1, h / 120);
                float rowMin = 1f;
                float rowMax = 0f;
                for (int y = 0; y < h; y += step) {
                    bitmap.getPixels(row, 0, w, 0, y, w, 1);
                    for (int x = 0; x < w; x += 3) {
                        float lum = WallpaperFilters.luminance(row[x]);
                        if (lum < rowMin) rowMin = lum;
                        if (lum > rowMax) rowMax = lum;
                    }
                }
                // A uniform image, whose max is not above its min, falls back to the full range.
                if (rowMax <= rowMin) {
                    minL = 0f;
                    maxL = 1f;
                } else {
                    minL = rowMin;
                    maxL = rowMax;
                }
            }
        }
        int minInt = Math.round(minL * 1000f);
        int maxInt = Math.round(maxL * 1000f);
        // Rounding can collapse a narrow window (0.5001 and 0.5004 both become 500), so this case
        // resets to the full range.
        if (maxInt - minInt < 1) {
            minInt = 0;
            maxInt = 1000;
        }
        MainActivity.getPrefs(context_).edit()
                .putInt(lumMinKey, minInt)
                .putInt(lumMaxKey, maxInt)
                .apply();
        persist(context_);
    }

    public final FilterConfig load(Context context) {
        int[] saved = AppUtils.readIntLines(7, context, fileName);
        // No readable file yields shades with zero strength and a full window.
        if (saved == null) {
            return new FilterConfig(WallpaperFilters.MODE_SHADES, 0,
                    Color.BLACK, Color.WHITE, false, 0f, 1f);
        }
        float minL = saved[5] / 1000f;
        float maxL = saved[6] / 1000f;
        // Guards values read from the file the same way, so a narrow or inverted window becomes
        // 0–1.
        if (maxL - minL < 0.001f) {
            minL = 0f;
            maxL = 1f;
        }
        return new FilterConfig(
                WallpaperFilters.normalizeMode(saved[0]),
                Math.max(0, Math.min(100, saved[1])),
                saved[2],
                saved[3],
                saved[4] != 0,
                minL,
                maxL);
    }

    public static final WallpaperFilterSettings videoFilter = new WallpaperFilterSettings(
            "orbit_video_filter.txt",
            "video_wallpaper");

    public static final WallpaperFilterSettings parallaxFilter = new WallpaperFilterSettings(
            "orbit_parallax_filter.txt",
            "parallax_wallpaper");
}
