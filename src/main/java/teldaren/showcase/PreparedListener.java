/*
 * Reacts to a MediaPlayer finishing preparation, for one of four owners chosen by kind: 0 a
 * TeldarenClipView, 1 a LiveWallpaperPreviewActivity, 2 a VideoTrimActivity, and any other value a
 * LiveWallpaperEngine. Every owner except the clip view has its prepared flag set first. The two
 * owners with a VideoFilterRenderer pass it the video's size before playback starts.
 */
package teldaren.showcase;

import app.aurora.VideoFilterRenderer;

import android.media.MediaPlayer;

import zennotec.launcher.evviro.ui.activities.LiveWallpaperPreviewActivity;
import zennotec.launcher.evviro.ui.activities.VideoTrimActivity;
import zennotec.launcher.evviro.wallpapers.teldaren.TeldarenClipView;

import app.launcher.recent.LiveWallpaperEngine;

public final class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final int kind;

    public final Object target;

    public PreparedListener(int i2, Object obj) {
        this.kind = i2;
        this.target = obj;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        switch (this.kind) {
            case 0:
                TeldarenClipView teldarenClipView = (TeldarenClipView) this.target;
                // Playback starts only if this player is still the view's current one; a player
                // replaced during preparation stays idle.
                if (teldarenClipView.player == mediaPlayer) {
                    mediaPlayer.start();
                    return;
                }
                return;
            case 1:
                LiveWallpaperPreviewActivity liveWallpaperPreviewActivity = (LiveWallpaperPreviewActivity) this.target;
                liveWallpaperPreviewActivity.isPlayerPrepared = true;
                VideoFilterRenderer videoFilterRenderer = liveWallpaperPreviewActivity.renderer;
                if (videoFilterRenderer != null) {
                    int videoWidth = mediaPlayer.getVideoWidth();
                    int videoHeight = mediaPlayer.getVideoHeight();
                    videoFilterRenderer.videoWidth = videoWidth;
                    videoFilterRenderer.videoHeight = videoHeight;
                }
                // The renderer may be null, and playback is started either way.
                liveWallpaperPreviewActivity.startPlayback();
                return;
            case 2:
                VideoTrimActivity videoTrimActivity = (VideoTrimActivity) this.target;
                videoTrimActivity.prepared = true;
                videoTrimActivity.applyAspectTransform();
                // Seeks to the start of the selected trim range, so the preview begins where the
                // trim begins.
                videoTrimActivity.seekPreview(videoTrimActivity.rangeView.getStartMs());
                // Playback starts only while the activity is resumed and the user is not
                // scrubbing; otherwise the player waits at the range start. An
                // IllegalStateException from start is swallowed.
                if (videoTrimActivity.resumed && !videoTrimActivity.scrubbing) {
                    try {
                        mediaPlayer.start();
                        return;
                    } catch (IllegalStateException unused) {
                        return;
                    }
                } else {
                    return;
                }
            default:
                LiveWallpaperEngine liveWallpaperEngine = (LiveWallpaperEngine) this.target;
                liveWallpaperEngine.prepared = true;
                VideoFilterRenderer videoFilterRenderer2 = liveWallpaperEngine.renderer;
                if (videoFilterRenderer2 != null) {
                    int engineVideoWidth = mediaPlayer.getVideoWidth();
                    int engineVideoHeight = mediaPlayer.getVideoHeight();
                    videoFilterRenderer2.videoWidth = engineVideoWidth;
                    videoFilterRenderer2.videoHeight = engineVideoHeight;
                }
                // Playback resumes if the engine is visible now or a resume was requested while it
                // was hidden. The pending flag is cleared first, so it cannot fire twice.
                if (liveWallpaperEngine.isVisible() || liveWallpaperEngine.resumeOnVisible) {
                    liveWallpaperEngine.resumeOnVisible = false;
                    liveWallpaperEngine.resumePlayback();
                    return;
                }
                return;
        }
    }
}
