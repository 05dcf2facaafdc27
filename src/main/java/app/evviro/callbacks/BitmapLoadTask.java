/*
 * Builds the filtered preview on a worker thread. It checks that the request is still current,
 * filters the activity's scaled bitmap to the given width and height, and posts a mode 0
 * BitmapDisplayTask to the main handler.
 */
package app.evviro.callbacks;

import android.graphics.Bitmap;

import app.wallpaper.StaticWallpaperStore;

import zennotec.launcher.evviro.ui.activities.StaticWallpaperPreviewActivity;

public final class BitmapLoadTask implements Runnable {
    public final StaticWallpaperPreviewActivity activity;
    public final int width, height, requestId;
    public BitmapLoadTask(StaticWallpaperPreviewActivity activity, int requestId, int width, int height) {
      this.activity = activity;
        this.requestId = requestId; this.width = width; this.height = height;
    }
    @Override public final void run() {
              StaticWallpaperPreviewActivity a = activity;
        // Skip stale requests
        if (requestId != a.requestCounter.get()) return;
        // The counter can move on while the filter runs, so the display task checks it again
        // before the image is shown.
        Bitmap b = StaticWallpaperStore.applyFilter(a, a.scaledBitmap, width, height);
        a.mainHandler.post(new BitmapDisplayTask(a, requestId, b, 0));
    }
  }
