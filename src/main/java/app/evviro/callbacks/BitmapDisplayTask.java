/*
 * Shows a bitmap that was made on another thread in StaticWallpaperPreviewActivity, and the mode
 * chooses where it goes. Mode 0 puts the bitmap into the main preview image, but only if requestId
 * still equals the activity's request counter. Any other mode stores it in the result cache under
 * requestId and rebinds the adapter item at that same index. Neither mode touches views once the
 * activity is finishing or destroyed.
 */
package app.evviro.callbacks;

import android.graphics.Bitmap;

import zennotec.launcher.evviro.ui.activities.StaticWallpaperPreviewActivity;

public final class BitmapDisplayTask implements Runnable {
    public final int mode;
    public final StaticWallpaperPreviewActivity activity;
    public final int requestId;
    public final Bitmap bitmap;

    public BitmapDisplayTask(StaticWallpaperPreviewActivity activity, int requestId, Bitmap bitmap, int mode) {
      this.mode = mode;
      this.activity = activity;
        this.requestId = requestId;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
               Bitmap bitmap = this.bitmap; int requestId = this.requestId;
                StaticWallpaperPreviewActivity a = activity;
switch (mode) {
  case 0:
        // A newer request advances the counter, so the bitmap from an older load is dropped
        // instead of replacing a fresher preview.
        if (requestId == a.requestCounter.get() && !a.isFinishing() && !a.isDestroyed()) {
            a.previewImage.setImageBitmap(bitmap);
        }
  break;
  default:
        if (a.isFinishing() || a.isDestroyed()) return;
        // In this mode requestId is the strip position, so the cache key and the adapter index
        // must stay the same number.
        a.resultCache.put(requestId, bitmap);
        // Rebind just this one item
        a.previewAdapter.notifyItemChanged(requestId);
  break;
}
    }
  }
