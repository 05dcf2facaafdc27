/*
 * Runs the loading and UI steps of the live wallpaper preview, chosen by action number. Action 3
 * loads the poster and posts action 1 through mainHandler, which refreshes the thumbnails, applies
 * the shader and queues eight BackgroundTask jobs. Action 4 makes sure the clip file exists,
 * downloading catalogue clips if needed, then posts action 5 on success or the default action on
 * failure. Action 0 starts playback and action 2 deletes an own clip. Actions 0, 1, 5 and the
 * default return early once the activity is finishing or destroyed.
 */
package app.evviro.callbacks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import zennotec.launcher.evviro.ui.activities.LiveWallpaperPreviewActivity;
import zennotec.launcher.evviro.ui.activities.ParallaxPreviewActivity;
import zennotec.launcher.evviro.ui.customs.LiveWallService;

import app.helpers.AppHelper;
import app.color2.OrbitUtils;
import app.home.BackgroundTask;
import app.wallpaper.WallpaperFilters;
import app.wallpaper.StaticWallpaperStore;

import java.io.File;

public final class LiveWallpaperTask implements Runnable {
    public final LiveWallpaperPreviewActivity activity;
    public final int action;

    public LiveWallpaperTask(LiveWallpaperPreviewActivity liveWallpaperPreviewActivity, int i) {
        this.action = i;
        this.activity = liveWallpaperPreviewActivity;
    }

    @Override
    public final void run() {
        char c = 1;
        LiveWallpaperPreviewActivity liveWallpaperPreviewActivity = this.activity;
        switch (action) {
            case 0:
                int i = LiveWallpaperPreviewActivity.DEFAULT_INDEX;
                if (liveWallpaperPreviewActivity.isFinishing() || liveWallpaperPreviewActivity.isDestroyed()) {
                    return;
                }
                liveWallpaperPreviewActivity.startPlayback();
                return;
            case 1:
                int i2 = LiveWallpaperPreviewActivity.DEFAULT_INDEX;
                if (liveWallpaperPreviewActivity.isFinishing() || liveWallpaperPreviewActivity.isDestroyed()) {
                    return;
                }
                liveWallpaperPreviewActivity.thumbAdapter.notifyDataSetChanged();
                liveWallpaperPreviewActivity.applyShader();
                // Without a preview bitmap, the thumbnail jobs are skipped.
                if (liveWallpaperPreviewActivity.previewBitmap != null) {
                    // c2 runs from 0 to 7, giving eight BackgroundTask jobs, each with its own
                    // index and the same code 10, all sent to the activity's executor.
                    for (char c2 = 0; c2 < 8; c2 = (char) (c2 + c)) {
                        liveWallpaperPreviewActivity.executor.execute(new BackgroundTask(liveWallpaperPreviewActivity, c2, 10));
                        c = 1;
                    }
                    return;
                }
                return;
            case 2:
                LiveWallpaperPreviewActivity context = liveWallpaperPreviewActivity.activityContext;
                String id = liveWallpaperPreviewActivity.wallpaperId;
                // Only ids with the own_video_ prefix are user clips that may be deleted, and the
                // staged id is excluded.
                boolean isActive = id != null && id.startsWith("own_video_");
                if (isActive && !"own_video_staged".equals(id)) {
                    java.io.File videoFile = AppHelper.resolveOwnVideoFile(context, id);
                    // The clip currently running as the live wallpaper is never deleted.
                    if (videoFile == null || !LiveWallService.isActiveWallpaper(context)
                            || !videoFile.getAbsolutePath().equals(LiveWallService.configuredPath(context))) {
                        File f = AppHelper.resolveOwnVideoFile(context, id);
                        // The poster is deleted only after the clip itself is gone, and the screen
                        // then closes because its clip no longer exists.
                        if (f != null && f.exists() && f.delete()) {
                            AppHelper.posterFileFor(f).delete();
                            Toast.makeText(liveWallpaperPreviewActivity.activityContext, 2131953149,0).show();
                            liveWallpaperPreviewActivity.finish();
                            return;
                        }
                    }
                }
                // A non-own id, a staged clip, the in-use clip, a missing file or a failed delete
                // all end here with the failure toast.
                Toast.makeText(liveWallpaperPreviewActivity.activityContext, 2131953524,0).show();
                return;
            case 3:
                int i4 = LiveWallpaperPreviewActivity.DEFAULT_INDEX;
                try {
                    // Own videos read the poster already stored at thumbUrl, while catalogue
                    // wallpapers download theirs into one fixed cache file name.
                    java.io.File file = liveWallpaperPreviewActivity.isOwnVideo ? new java.io.File(liveWallpaperPreviewActivity.thumbUrl) : new java.io.File(liveWallpaperPreviewActivity.getCacheDir(), "orbit_live_poster.jpg");
                    if (!liveWallpaperPreviewActivity.isOwnVideo) {
                        String url = liveWallpaperPreviewActivity.thumbUrl;
                        // Relative thumbUrls are prefixed with OrbitUtils.websiteUrl, and anything
                        // starting with "http", https included, is used as given.
                        if (!url.startsWith("http")) {
                            url = OrbitUtils.websiteUrl + liveWallpaperPreviewActivity.thumbUrl;
                        }
                        ParallaxPreviewActivity.downloadFile(file, url);
                    }
                    Bitmap decodeFile = BitmapFactory.decodeFile(file.getAbsolutePath());
                    // A file that cannot be decoded leaves previewBitmap unchanged and posts
                    // nothing.
                    if (decodeFile != null) {
                        // The decoded poster is capped at the store's maximum dimension and kept
                        // as thumbBitmap.
                        Bitmap limitSize = WallpaperFilters.limitSize(StaticWallpaperStore.getMaxDimension(liveWallpaperPreviewActivity), decodeFile);
                        liveWallpaperPreviewActivity.thumbBitmap = limitSize;
                        // round = max(1, round(220 × 0.62)) = round(136.4) = 136, so previewBitmap
                        // is a center crop sized from 136 and 220.
                        int round = Math.max(1, Math.round(220 * 0.62f));
                        liveWallpaperPreviewActivity.previewBitmap = WallpaperFilters.centerCrop(limitSize, round, 220);
                        // Action 1 is posted only after previewBitmap is set, because it queues
                        // the thumbnail jobs only when previewBitmap is non-null.
                        liveWallpaperPreviewActivity.mainHandler.post(new LiveWallpaperTask(liveWallpaperPreviewActivity, 1));
                        return;
                    }
                    return;
                } catch (Exception e) {
                    Log.e("LiveWallPreview", "poster load failed", e);
                    return;
                }
            case 4:
                android.os.Handler handler = liveWallpaperPreviewActivity.mainHandler;
                try {
                    File resolveVideoFile = liveWallpaperPreviewActivity.resolveVideoFile();
                    // A missing clip id becomes an IOException, so every failure shares the catch
                    // below and posts the default action.
                    if (resolveVideoFile == null) {
                        throw new java.io.IOException("No clip id");
                    }
                    // Own clips must already be a regular file; nothing is downloaded for them.
                    if (liveWallpaperPreviewActivity.isOwnVideo) {
                        if (!resolveVideoFile.isFile()) {
                            throw new java.io.IOException("Own clip missing");
                        }
                    } else {
                        File parent = resolveVideoFile.getParentFile();
                        // The parent directory is created before downloading, and a file that
                        // already exists is reused without a new download.
                        if (parent != null && !parent.exists()) {
                            parent.mkdirs();
                        }
                        if (!resolveVideoFile.exists()) {
                            String str = liveWallpaperPreviewActivity.videoPath;
                            ParallaxPreviewActivity.downloadFile(resolveVideoFile, str);
                        }
                    }
                    // videoFile is set only after the checks and any download have returned
                    // without throwing, just before action 5 is posted.
                    liveWallpaperPreviewActivity.videoFile = resolveVideoFile;
                    handler.post(new LiveWallpaperTask(liveWallpaperPreviewActivity, 5));
                    return;
                } catch (Exception e2) {
                    Log.e("LiveWallPreview", "download failed", e2);
                    handler.post(new LiveWallpaperTask(liveWallpaperPreviewActivity, 6));
                    return;
                }
            case 5:
                int i6 = LiveWallpaperPreviewActivity.DEFAULT_INDEX;
                if (liveWallpaperPreviewActivity.isFinishing() || liveWallpaperPreviewActivity.isDestroyed()) {
                    return;
                }
                liveWallpaperPreviewActivity.waveProgress.setVisibility(8);
                // preparePlayer runs only when isPlaybackLooping is set, while the status text is
                // refreshed either way.
                if (liveWallpaperPreviewActivity.isPlaybackLooping) {
                    liveWallpaperPreviewActivity.preparePlayer(null);
                }
                liveWallpaperPreviewActivity.updateStatusText();
                return;
            default:
                int i10 = LiveWallpaperPreviewActivity.DEFAULT_INDEX;
                if (liveWallpaperPreviewActivity.isFinishing() || liveWallpaperPreviewActivity.isDestroyed()) {
                    return;
                }
                liveWallpaperPreviewActivity.waveProgress.setVisibility(8);
                // The default action is the failure path of action 4: it hides the progress view,
                // shows an error toast and closes the screen.
                Toast.makeText(liveWallpaperPreviewActivity.activityContext, 2131953181, 0).show();
                liveWallpaperPreviewActivity.finish();
                return;
        }
    }
}
