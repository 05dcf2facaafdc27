/*
 * Fades a TeldarenClipView's texture view in once its MediaPlayer reports that video rendering has
 * started.
 */
package teldaren.showcase;

import android.media.MediaPlayer;

import zennotec.launcher.evviro.wallpapers.teldaren.TeldarenClipView;

public final class ClipInfoListener implements MediaPlayer.OnInfoListener {
    public final TeldarenClipView clipView;

    public ClipInfoListener(TeldarenClipView teldarenClipView) {
        this.clipView = teldarenClipView;
    }

    @Override
    public final boolean onInfo(MediaPlayer mediaPlayer, int i2, int i3) {
        TeldarenClipView teldarenClipView = this.clipView;
        // Info code 3 is rendering start. Events from a player the view has already replaced are
        // ignored, and returning false leaves the event unhandled.
        if (teldarenClipView.player == mediaPlayer && i2 == 3) {
            teldarenClipView.textureView.animate().alpha(1.0f).setDuration(250).start();
        }
        return false;
    }
}
