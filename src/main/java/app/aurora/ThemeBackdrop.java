/*
 * Paints a theme background Drawable into a screen-sized bitmap and sets it as the home and/or
 * lock wallpaper. The ids WallpaperManager returns are kept in the theme_backdrop_wallpaper
 * preferences. restoreWallpaper reads those ids back and, when either is stored and no theme
 * preview is active, queues a WallpaperRestoreTask. The tasks run on one background thread, so
 * restores execute one at a time in submission order.
 */
package app.aurora;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import app.color2.OrbitUtils;
import app.orbit.themes.ThemePreviewHelper;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ThemeBackdrop {
  public static final ExecutorService executor = Executors.newSingleThreadExecutor();
  public static final Handler mainHandler = new Handler(Looper.getMainLooper());

  public static boolean applyBackdrop(Context context, Drawable background, int width, int height, boolean setHome, boolean setLock) {
    Bitmap bitmap = null;
    try {
      bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      background.setBounds(0, 0, width, height);
      background.draw(new Canvas(bitmap));
      WallpaperManager manager = WallpaperManager.getInstance(context);
      SharedPreferences prefs = context.getSharedPreferences("theme_backdrop_wallpaper", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = prefs.edit();
      // Lock is set before home, and an id of 0 is thrown into the catch as a failure. Because
      // apply() is reached only after both steps, a failure on home also drops the lock id already
      // returned.
      if (setLock) {
        int lockId = manager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
        if (lockId == 0) {
          throw new IOException("lock wallpaper id 0");
        }
        editor.putInt("lock_wallpaper_id", lockId);
      }
      if (setHome) {
        int homeId = manager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
        if (homeId == 0) {
          throw new IOException("wallpaper id 0");
        }
        editor.putInt("wallpaper_id", homeId);
      }
      editor.apply();
      return true;
    } catch (Exception | OutOfMemoryError e) {
      Log.w("ThemeBackdropWallpaper", "Theme wallpaper not applied", e);
      return false;
    } finally {
      if (bitmap != null) {
        bitmap.recycle();
      }
    }
  }

  public static int[] getScreenSize(Context context) {
    DisplayMetrics metrics = new DisplayMetrics();
    try {
      WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      // Real metrics cover the whole display including system bar areas; if the lookup throws,
      // resource metrics are used.
      windowManager.getDefaultDisplay().getRealMetrics(metrics);
    } catch (Throwable th) {
      metrics = context.getResources().getDisplayMetrics();
    }
    // Clamped to at least 1 because Bitmap.createBitmap rejects zero dimensions.
    return new int[] { Math.max(1, metrics.widthPixels), Math.max(1, metrics.heightPixels) };
  }

  public static void restoreWallpaper(Context context) {
    if (context == null) return;
    if (ThemePreviewHelper.isPreviewActive(context)) {
      return;
    }
    context = context.getApplicationContext();
    SharedPreferences prefs = context.getSharedPreferences("theme_backdrop_wallpaper", Context.MODE_PRIVATE);
    final int wallpaperId = prefs.getInt("wallpaper_id", 0);
    final int lockWallpaperId = prefs.getInt("lock_wallpaper_id", 0);
    if (wallpaperId == 0 && lockWallpaperId == 0) return;
    final Drawable background = OrbitUtils.createBackgroundDrawable(context);
    // A stored lock id uses the real display size; with only a home id stored, resource metrics
    // are used; both are clamped to at least 1.
    final int[] wallpaperSize = (lockWallpaperId != 0) ? getScreenSize(context) : new int[]{ Math.max(1, context.getResources().getDisplayMetrics().widthPixels), Math.max(1, context.getResources().getDisplayMetrics().heightPixels) };
    executor.execute(new WallpaperRestoreTask(context, wallpaperId, lockWallpaperId, background, wallpaperSize));
  }
}
