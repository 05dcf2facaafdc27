/*
 * Runs the stages of loading the parallax preview, with the stage chosen by an int mode. Each
 * stage schedules the next, as a new instance on the main looper or the activity's worker pool.
 * Mode 0 downloads the image and depth files and then posts mode 1, or mode 2 on any error. Mode 1
 * shows the images and submits mode 3. Mode 3 decodes and scales the source bitmap and posts mode
 * 4. Mode 4 refreshes the filter thumbnails. The activity's file and bitmap fields form the shared
 * state between stages, so they must be filled in this order.
 */
package app.evviro.callbacks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.activities.ParallaxPreviewActivity;

import app.home.BackgroundTask;
import app.wallpaper.StaticWallpaperStore;
import app.wallpaper.WallpaperFilters;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

public final class PreviewTask implements Runnable {
    public final ParallaxPreviewActivity activity;
    public final int mode;

    public PreviewTask(ParallaxPreviewActivity parallaxPreviewActivity, int i) {
        this.mode = i;
        this.activity = parallaxPreviewActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        ParallaxPreviewActivity parallaxPreviewActivity = this.activity;
        switch (i) {
            case 0:
                int modeNone = ParallaxPreviewActivity.MODE_NONE;
                try {
                    // Files go under the app's private files directory. mkdirs runs only when the
                    // folder is missing.
                    File file = new File(parallaxPreviewActivity.getFilesDir(), "parallax_images");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    String fileExtension = ParallaxPreviewActivity.getExtension(parallaxPreviewActivity.originalUrl);
                    // Cached names are itemId plus "_orig" or "_depth" plus the URL's extension. A
                    // file already on disk is reused and not downloaded again.
                    parallaxPreviewActivity.originalFile = new File(file, parallaxPreviewActivity.itemId + "_orig" + fileExtension);
                    if (!parallaxPreviewActivity.originalFile.exists()) {
                        ParallaxPreviewActivity.downloadFile(parallaxPreviewActivity.originalFile, parallaxPreviewActivity.originalUrl);
                    }
                    String fileExtension2 = ParallaxPreviewActivity.getExtension(parallaxPreviewActivity.depthUrl);
                    parallaxPreviewActivity.depthFile = new File(file, parallaxPreviewActivity.itemId + "_depth" + fileExtension2);
                    // A leftover depth file whose name ends in "?type=depth" is deleted, but only
                    // when the clean-named depth file is missing, before that file is downloaded.
                    File file2 = new File(file, parallaxPreviewActivity.itemId + "_depth" + fileExtension2 + "?type=depth");
                    if (file2.exists() && !parallaxPreviewActivity.depthFile.exists()) {
                        file2.getName();
                        file2.delete();
                    }
                    if (!parallaxPreviewActivity.depthFile.exists()) {
                        ParallaxPreviewActivity.downloadFile(parallaxPreviewActivity.depthFile, parallaxPreviewActivity.depthUrl);
                    }
                    new Handler(Looper.getMainLooper()).post(new PreviewTask(parallaxPreviewActivity, 1));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(new PreviewTask(parallaxPreviewActivity, 2));
                    return;
                }
            case 1:
                int modeNone2 = ParallaxPreviewActivity.MODE_NONE;
                // Main-thread stages return early once the activity is finishing or destroyed.
                // This keeps late results from touching released views.
                if (!parallaxPreviewActivity.isFinishing() && !parallaxPreviewActivity.isDestroyed()) {
                    // 8 is View.GONE, which hides the progress indicator.
                    parallaxPreviewActivity.progressView.setVisibility(8);
                    parallaxPreviewActivity.renderer.loadImages(parallaxPreviewActivity.originalFile.getAbsolutePath(), parallaxPreviewActivity.depthFile.getAbsolutePath());
                    parallaxPreviewActivity.refreshHint();
                    File file3 = parallaxPreviewActivity.originalFile;
                    if (file3 != null && file3.exists()) {
                        PreviewTask previewTask = new PreviewTask(parallaxPreviewActivity, 3);
                        if (!parallaxPreviewActivity.isFinishing() && !parallaxPreviewActivity.isDestroyed()) {
                            ExecutorService executorService = parallaxPreviewActivity.workerPool;
                            // A shut-down pool or a rejected task just ends the chain. The
                            // renderer already has the images, so only the filter previews are
                            // skipped.
                            if (!executorService.isShutdown()) {
                                try {
                                    executorService.execute(previewTask);
                                    return;
                                } catch (RejectedExecutionException ignored) {
                                    return;
                                }
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 2:
                int modeNone3 = ParallaxPreviewActivity.MODE_NONE;
                if (!parallaxPreviewActivity.isFinishing() && !parallaxPreviewActivity.isDestroyed()) {
                    parallaxPreviewActivity.progressView.setVisibility(8);
                    // 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(parallaxPreviewActivity.host, (int) R.string.image_load_fail, 0).show();
                    parallaxPreviewActivity.finish();
                    return;
                }
                return;
            case 3:
                int modeNone4 = ParallaxPreviewActivity.MODE_NONE;
                try {
                    // This stage runs on the worker pool, so decoding a large image stays off the
                    // main thread.
                    Bitmap decodeFile = BitmapFactory.decodeFile(parallaxPreviewActivity.originalFile.getAbsolutePath());
                    if (decodeFile != null) {
                        // The decoded image is first capped to the store's maximum dimension. It
                        // then becomes the source for the filter settings used when the wallpaper
                        // is applied.
                        parallaxPreviewActivity.sourceBitmap = WallpaperFilters.limitSize(StaticWallpaperStore.getMaxDimension(parallaxPreviewActivity), decodeFile);
                        // The preview is a centre crop sized 136 by 220: Math.round(220 × 0.62) =
                        // Math.round(136.4) = 136. Math.max keeps it at least 1.
                        parallaxPreviewActivity.previewBitmap = WallpaperFilters.centerCrop(parallaxPreviewActivity.sourceBitmap, Math.max(1, Math.round(220 * 0.62f)), 220);
                        parallaxPreviewActivity.mainHandler.post(new PreviewTask(parallaxPreviewActivity, 4));
                        return;
                    }
                    return;
                } catch (Exception | OutOfMemoryError e2) {
                    Log.e("ParallaxPreview", "filter source load failed", e2);
                    return;
                }
            default:
                int modeNone5 = ParallaxPreviewActivity.MODE_NONE;
                if (!parallaxPreviewActivity.isFinishing() && !parallaxPreviewActivity.isDestroyed()) {
                    parallaxPreviewActivity.thumbAdapter.notifyDataSetChanged();
                    // Mode 4 lands here. The adapter and shading refresh even when the preview
                    // bitmap is null.
                    parallaxPreviewActivity.applyShading();
                    if (parallaxPreviewActivity.previewBitmap != null) {
                        // One BackgroundTask is queued per index 0 to 7, each with code 11, on the
                        // worker pool. Each task re-checks the activity state and the pool first,
                        // so a failed submit skips only that index.
                        for (int i2 = 0; i2 < 8; i2++) {
                            BackgroundTask backgroundTask = new BackgroundTask(parallaxPreviewActivity, i2, 11);
                            if (!parallaxPreviewActivity.isFinishing() && !parallaxPreviewActivity.isDestroyed()) {
                                ExecutorService executorService2 = parallaxPreviewActivity.workerPool;
                                if (!executorService2.isShutdown()) {
                                    try {
                                        executorService2.execute(backgroundTask);
                                    } catch (RejectedExecutionException ignored2) {
                                    }
                                }
                            }
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
