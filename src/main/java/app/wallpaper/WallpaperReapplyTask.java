/*
 * Runnable that decodes the stored static source near the screen size and centre-crops it to the
 * target. It then tints the image with the given palette and percent strength, blurs it when the
 * wallpaper_blurr_sync preference is set, and passes the result to WallpaperManager. Every
 * exception, including one from a null filter, ends in a log entry instead of propagating.
 */
package app.wallpaper;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import zennotec.launcher.evviro.ui.MainActivity;

/** Re-applies the static wallpaper from the stored source image after a colour-theme change. */
public final class WallpaperReapplyTask implements Runnable {
    public final Context context;
    public final int width;
    public final int height;
    public final FilterPalette filter;
    public final int strength;

    public WallpaperReapplyTask(Context context, int width, int height, FilterPalette filter, int strength) {
        this.context = context;
        this.width = width;
        this.height = height;
        this.filter = filter;
        this.strength = strength;
    }

    @Override
    public final void run() {
        try {
            Context c = context;
            int targetW = width;
            int targetH = height;
            FilterPalette filter_ = filter;
            int strength_ = strength;
            // The larger target side is the decode limit, so the decoded image's longest side
            // stays at or above it before cropping.
            Bitmap source = StaticWallpaperStore.decodeSource(c, Math.max(targetW, targetH));
            // Without a stored source, nothing is set.
            if (null == source) return;
            Bitmap prepared = WallpaperFilters.centerCrop(source, targetW, targetH);
            // Strength is a percent, so 60 becomes 0.6.
            Bitmap filtered = WallpaperFilters.applyTint(prepared, filter_.primaryColor, filter_.secondaryColor,
                    filter_.invert, strength_ / 100f);
            if (MainActivity.getPrefs(c).getBoolean("wallpaper_blurr_sync", false)) {
                filtered = WallpaperFilters.blurBitmap(c, filtered);
            }
            WallpaperManager.getInstance(c).setBitmap(filtered);
        } catch (Exception | OutOfMemoryError e) {
            Log.e(StaticWallpaperStore.TAG, "reapplyForTheme failed", e);
        }
    }
}
