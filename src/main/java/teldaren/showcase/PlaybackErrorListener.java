/*
 * Routes MediaPlayer errors to one of three owners, logging the what and extra codes for each. The
 * owners react differently: the clip view releases its player, the live wallpaper preview shows a
 * short toast, and the trim screen hides its progress view and then releases its player.
 */
package teldaren.showcase;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import zennotec.launcher.evviro.ui.activities.LiveWallpaperPreviewActivity;
import zennotec.launcher.evviro.ui.activities.VideoTrimActivity;
import zennotec.launcher.evviro.wallpapers.teldaren.TeldarenClipView;

/**
 * kind 0 targets TeldarenClipView, 1 LiveWallpaperPreviewActivity, and any other value
 * VideoTrimActivity. Every branch returns true so MediaPlayer treats the error as handled and does
 * not call the completion listener.
 */
public final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    public final int kind;

    public final KeyEvent.Callback target;

    public PlaybackErrorListener(KeyEvent.Callback callback, int i2) {
        this.kind = i2;
        this.target = callback;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int i2, int i3) {
        KeyEvent.Callback callback = this.target;
        switch (this.kind) {
            case 0:
                int i4 = TeldarenClipView.DEFAULT_KIND;
                TeldarenClipView teldarenClipView = (TeldarenClipView) callback;
                teldarenClipView.getClass();
                Log.w("TeldarenClipView", "clip error " + i2 + "/" + i3);
                // An error from a player the view has already swapped out is only logged, so a
                // stale callback never releases the current player.
                if (teldarenClipView.player != mediaPlayer) {
                    return true;
                }
                teldarenClipView.releasePlayer();
                return true;
            case 1:
                int i5 = LiveWallpaperPreviewActivity.DEFAULT_INDEX;
                LiveWallpaperPreviewActivity liveWallpaperPreviewActivity = (LiveWallpaperPreviewActivity) callback;
                liveWallpaperPreviewActivity.getClass();
                Log.e("LiveWallPreview", "MediaPlayer error " + i2 + "/" + i3);
                // The preview keeps its player in this case; only a message is shown to the user.
                Toast.makeText(liveWallpaperPreviewActivity.activityContext, 2131951977, 0).show();
                return true;
            default:
                int i6 = VideoTrimActivity.initialValue;
                VideoTrimActivity videoTrimActivity = (VideoTrimActivity) callback;
                videoTrimActivity.getClass();
                Log.w("OrbitVideoTrim", "Trim preview playback failed what=" + i2 + " extra=" + i3);
                // The progress view is hidden first, so nothing keeps showing loading once the
                // player is gone.
                videoTrimActivity.progressView.setVisibility(8);
                videoTrimActivity.releasePlayer();
                return true;
        }
    }
}
