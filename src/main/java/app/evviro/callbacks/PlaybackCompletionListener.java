/*
 * Reacts to the end of media playback for one of two activities, chosen by an int mode.
 */
package app.evviro.callbacks;

import android.media.MediaPlayer;
import android.os.Handler;

import zennotec.launcher.evviro.ui.activities.LiveWallpaperPreviewActivity;
import zennotec.launcher.evviro.ui.activities.VideoTrimActivity;

/**
 * The target must actually be the activity class that the mode expects, or the cast in
 * onCompletion throws.
 */
public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final int mode;
    public final androidx.appcompat.app.AppCompatActivity target;

    public PlaybackCompletionListener(androidx.appcompat.app.AppCompatActivity appContext, int i) {
        this.mode = i;
        this.target = appContext;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // Mode 0 drives the live wallpaper preview. Any other value restarts playback in the trim
        // screen.
        switch (this.mode) {
            case 0:
                LiveWallpaperPreviewActivity liveWallpaperPreviewActivity = (LiveWallpaperPreviewActivity) this.target;
                Handler handler = liveWallpaperPreviewActivity.mainHandler;
                // Both pending tasks are removed first, so repeated completions never stack
                // duplicate posts.
                handler.removeCallbacks(liveWallpaperPreviewActivity.hideHintTask);
                Runnable runnable = liveWallpaperPreviewActivity.loadThumbTask;
                handler.removeCallbacks(runnable);
                if (!liveWallpaperPreviewActivity.isFinishing() && !liveWallpaperPreviewActivity.isDestroyed()) {
                    // The thumbnail task is re-posted three seconds after completion, but only
                    // while the activity is still alive.
                    handler.postDelayed(runnable, 3000L);
                    return;
                }
                return;
            default:
                VideoTrimActivity videoTrimActivity = (VideoTrimActivity) this.target;
                int i = VideoTrimActivity.initialValue;
                videoTrimActivity.restartPlayback();
                return;
        }
    }
}
