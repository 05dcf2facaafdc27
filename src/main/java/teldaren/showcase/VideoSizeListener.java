/*
 * Keeps a video's display transform in step with the size changes MediaPlayer reports, for either
 * a clip view or the trim screen.
 */
package teldaren.showcase;

import android.media.MediaPlayer;
import android.view.KeyEvent;

import zennotec.launcher.evviro.ui.activities.VideoTrimActivity;
import zennotec.launcher.evviro.wallpapers.teldaren.TeldarenClipView;

/**
 * Stores the new video size on the owner and reapplies its transform. kind 0 targets TeldarenClipView
 * and any other value targets VideoTrimActivity.
 */
public final class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    public final int kind;

    public final KeyEvent.Callback target;

    public VideoSizeListener(KeyEvent.Callback callback, int i2) {
        this.kind = i2;
        this.target = callback;
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mediaPlayer, int i2, int i3) {
        switch (this.kind) {
            case 0:
                TeldarenClipView teldarenClipView = (TeldarenClipView) this.target;
                // Both dimensions are stored before updateTransform runs, so it reads the new
                // size. Unlike the prepared and info listeners, this one does not check events
                // against the view's current player.
                teldarenClipView.videoWidth = i2;
                teldarenClipView.videoHeight = i3;
                teldarenClipView.updateTransform();
                return;
            default:
                VideoTrimActivity videoTrimActivity = (VideoTrimActivity) this.target;
                // The same order applies here: the size fields are set before applyAspectTransform
                // reads them.
                videoTrimActivity.videoWidth = i2;
                videoTrimActivity.videoHeight = i3;
                videoTrimActivity.applyAspectTransform();
                return;
        }
    }
}
