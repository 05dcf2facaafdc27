/*
 * The two constructors fix the mode and store mode-specific values in shared fields that run casts
 * back: mode 0 expects a Drawable and a two-element int[], mode 1 a StaticWallpaperPreviewActivity
 * and a File. Mode 0 reads the current wallpaper ids and calls ThemeBackdrop.applyBackdrop only
 * for the targets whose ids still match. Mode 1 deactivates the static store, copies the file into
 * app storage, decodes and crops it to screen size, filters and optionally blurs it, sets it with
 * WallpaperManager, then records the choice in preferences. Mode 1 reports success or failure by
 * posting a task to the activity's mainHandler.
 */
package app.aurora;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import app.color2.OrbitUtils;
import app.evviro.callbacks.UiTaskRunnable;
import app.evviro.callbacks.WallpaperDownloadTask;
import app.wallpaper.StaticWallpaperStore;
import app.wallpaper.WallpaperFilters;

import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.activities.StaticWallpaperPreviewActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Background task with two modes: mode 0 redraws the theme backdrop onto the home and/or lock
 * wallpaper when their ids still match; mode 1 stores the picked source file, filters it and sets
 * it as the static wallpaper.
 */
public final class WallpaperApplyTask implements Runnable {

    public final Context context;
    public final Object target; // mode 0: the source Drawable | mode 1: the preview activity
    public final Serializable payload; // mode 0: int[] {wallWidth, wallHeight} | mode 1: the source File
    public final int filter; // mode 0: expected home wallpaper id | mode 1: filter mode
    public final int strength; // mode 0: expected lock wallpaper id | mode 1: filter strength
    public final int mode; // 0 = backdrop, 1 = static source file

    public WallpaperApplyTask(Context context, int filterMode, int filterStrength, Drawable srcDrawable, int[] wallSize) {
        this.mode = 0;
        this.context = context;
        this.filter = filterMode;
        this.strength = filterStrength;
        this.target = srcDrawable;
        this.payload = wallSize;
    }

    public WallpaperApplyTask(StaticWallpaperPreviewActivity activity, Context context, File srcFile, int filterMode,
            int filterStrength) {
        this.mode = 1;
        this.target = activity;
        this.context = context;
        this.payload = srcFile;
        this.filter = filterMode;
        this.strength = filterStrength;
    }

    @Override
    public void run() {
        int mode = this.mode;
        Serializable serializable = this.payload;
        Object obj = this.target;
        switch (mode) {
            case 0:
                // Only redraw the wallpapers whose ids are still the expected ones.
                final Context context = this.context;
                final boolean fillHome;
                final boolean fillLock;
                try {
                    final WallpaperManager wm = WallpaperManager.getInstance(context);
                    // Home is redrawn only when an id was given, no live wallpaper is set and the
                    // system id still matches; a filter of 0 always skips home.
                    fillHome = filter != 0
                            && wm.getWallpaperInfo() == null
                            && wm.getWallpaperId(WallpaperManager.FLAG_SYSTEM) == filter;
                    // The lock check has no live-wallpaper condition, and a strength of 0 always
                    // skips the lock screen.
                    fillLock = strength != 0
                            && wm.getWallpaperId(WallpaperManager.FLAG_LOCK) == strength;
                    if (!fillHome && !fillLock) {
                        return;
                    }
                } catch (Exception e) {
                    android.util.Log.w("ThemeBackdropWallpaper", "Could not read the current wallpaper", e);
                    return;
                }
                // The cast and indexing assume the two-element array passed to the first
                // constructor.
                int[] size = (int[]) serializable;
                int wallWidth = size[0];
                int wallHeight = size[1];
                ThemeBackdrop.applyBackdrop(context, (Drawable) obj, wallWidth, wallHeight, fillHome, fillLock);
                return;
            default:
                final int noResult = StaticWallpaperPreviewActivity.NO_RESULT;
                final StaticWallpaperPreviewActivity activity = (StaticWallpaperPreviewActivity) obj;
                final Context publication = this.context;
                // The static store is deactivated first, even if decoding or setting the wallpaper
                // later fails.
                StaticWallpaperStore.deactivate(publication);
                final File srcFile = (File) serializable;
                // The copy is skipped when the context or file is missing or the file does not
                // exist, but decoding below still runs.
                if (publication != null && srcFile != null && srcFile.exists()) {
                    File file = new File(new File(publication.getFilesDir(), "wallpaper_source"),
                            "static_source.jpg");
                    File dir = file.getParentFile();
                    // A failed mkdirs is only logged and skips the copy; the task still goes on to
                    // set the wallpaper.
                    if (dir != null && !dir.exists() && !dir.mkdirs()) {
                        Log.w("StaticWallpaperStore", "could not create " + dir);
                    } else {
                        // Copy the picked file into the app's own wallpaper_source folder.
                        try (InputStream input = new FileInputStream(srcFile);
                                OutputStream output = new FileOutputStream(file)) {
                            // Copies in 8 KB chunks until read returns 0 or -1, replacing any
                            // earlier copy; an exception is logged and the wallpaper is still set
                            // from srcFile.
                            byte[] copyBuffer = new byte[8192];
                            while (true) {
                                int read = input.read(copyBuffer);
                                if (read <= 0) {
                                    break;
                                }
                                output.write(copyBuffer, 0, read);
                            }
                            output.flush();
                        } catch (Exception e) {
                            Log.e("StaticWallpaperStore", "saveSource failed", e);
                        }
                    }
                }
                // Decoding is sized to the longer screen side, e.g. 2400 for a 1080x2400 screen,
                // before centerCrop cuts it to the exact screen size.
                int max = Math.max(activity.screenWidth, activity.screenHeight);
                Bitmap decodeSampledBitmap = StaticWallpaperPreviewActivity.decodeSampledBitmap(srcFile, max);
                if (decodeSampledBitmap == null) {
                    // A null decode posts WallpaperDownloadTask code 4 to the main handler and
                    // ends before any preference is written.
                    activity.mainHandler.post(new WallpaperDownloadTask(activity, 4));
                    return;
                }
                try {
                    Bitmap filteredWallpaper = StaticWallpaperStore.applyFilter(publication,
                            WallpaperFilters.centerCrop(decodeSampledBitmap, activity.screenWidth, activity.screenHeight),
                            filter, strength);
                    boolean adaptiveIconsOn = OrbitUtils.adaptiveIconsOn;
                    // Blur runs after filtering, and only when the wallpaper_blurr_sync preference
                    // is true.
                    if (MainActivity.getPrefs(publication).getBoolean("wallpaper_blurr_sync", false)) {
                        filteredWallpaper = WallpaperFilters.blurBitmap(publication, filteredWallpaper);
                    }
                    WallpaperManager.getInstance(publication).setBitmap(filteredWallpaper);
                } catch (Exception | OutOfMemoryError e) {
                    Log.e("StaticWallPreview", "setBitmap failed", e);
                    activity.mainHandler.post(new WallpaperDownloadTask(activity, 4));
                    return;
                }
                // Everything from here on runs only after setBitmap has succeeded.
                OrbitUtils.setWallpaperBackground(publication, true);
                MainActivity.saveBackgroundMode(publication, 2);
                MainActivity.getPrefs(publication).edit()
                        .putInt("static_wallpaper_filter", WallpaperFilters.normalizeMode(filter))
                        .putInt("static_wallpaper_filter_strength",
                                Math.max(0, Math.min(100, strength)))
                        .putBoolean("static_wallpaper_active", true)
                        .apply();
                // Success is reported by posting UiTaskRunnable code 3 to the main handler.
                activity.mainHandler.post(new UiTaskRunnable(activity, 3, publication));
                return;
        }
    }
}
