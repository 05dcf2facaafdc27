/*
 * Runs one of two jobs, chosen by mode. Mode 0 filters the activity's thumbnail bitmap, passing
 * progress and 100 as the size arguments. It then posts a mode 1 BitmapDisplayTask, which caches
 * the result at index progress. Any other mode only moves the progress bar and must run on the
 * main thread.
 */
package app.evviro.callbacks;

import android.graphics.Bitmap;

import app.wallpaper.StaticWallpaperStore;

import zennotec.launcher.evviro.ui.activities.StaticWallpaperPreviewActivity;

public final class ProgressUpdateTask implements Runnable {
    public final int mode;
    public final StaticWallpaperPreviewActivity activity;
    public final int progress;

    public ProgressUpdateTask(StaticWallpaperPreviewActivity activity, int progress, int mode) {
      this.mode = mode;
      this.activity = activity;
        this.progress = progress;
    }

    @Override
    public final void run() {
switch (mode) {
      case 0: {
           StaticWallpaperPreviewActivity activity = this.activity;
                // Here progress is a strip index, not a percentage; WallpaperDownloadTask passes 0
                // to 7.
                Bitmap b = StaticWallpaperStore.applyFilter(activity, activity.thumbBitmap, progress, 100);
                activity.mainHandler.post(new BitmapDisplayTask(activity, progress, b, 1));
      } break;
      default:
               activity.progressView.setProgress(progress);
      break;
}
    }
  }
