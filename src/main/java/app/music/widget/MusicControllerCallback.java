/*
 * Forwards media session events to the activity. A playback change refreshes progress, the
 * play/pause icon and control states in that order. A metadata change triggers a full refresh.
 */
package app.music.widget;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;

import zennotec.launcher.evviro.ui.homefrags.music.MediaWidgetActivity;

public final class MusicControllerCallback extends MediaController.Callback {
    public final MediaWidgetActivity activity;

    public MusicControllerCallback(MediaWidgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlaybackStateChanged(PlaybackState state) {
        super.onPlaybackStateChanged(state);
        int defaultFlag = MediaWidgetActivity.DEFAULT_FLAG;
        MediaWidgetActivity a = this.activity;
        a.updateProgress();
        a.updatePlayPauseIcon(state);
        a.updateControlStates();
    }

    @Override
    public void onMetadataChanged(MediaMetadata metadata) {
        super.onMetadataChanged(metadata);
        int defaultFlag = MediaWidgetActivity.DEFAULT_FLAG;
        this.activity.refreshMediaState();
    }

    @Override
    public void onSessionDestroyed() {
        super.onSessionDestroyed();
        int defaultFlag = MediaWidgetActivity.DEFAULT_FLAG;
        MediaWidgetActivity a = this.activity;
        // Stops the progress updater first, so it does not keep firing for a session that is gone.
        a.handler.removeCallbacks(a.progressUpdater);
        MediaController c = a.mediaController;
        if (c != null) {
            c.unregisterCallback(a.sessionCallback);
            // The controller is cleared before refreshMediaState runs, so the refresh sees no
            // active session. The null check skips unregistering when no controller was set.
            a.mediaController = null;
        }
        a.refreshMediaState();
    }
}
