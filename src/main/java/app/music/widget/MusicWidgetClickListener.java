/*
 * Maps each action code, fixed at construction, to one widget control on the activity. 0 opens the
 * player picker, 1 opens notification access settings, 2 and 3 close the activity, and 4 toggles
 * play/pause. 5 and 6 skip tracks, 7 and 8 seek 15 seconds forward and back, and any other code
 * animates the view and opens the music player. Transport actions go through the activity's
 * mediaController.
 */
package app.music.widget;

import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.homefrags.music.MediaWidgetActivity;
import zennotec.launcher.evviro.ui.receivers.OrbitNotificationListenerService;

/** @noinspection ClassCanBeRecord*/
public final class MusicWidgetClickListener implements View.OnClickListener {
    public final int action;
    public final MediaWidgetActivity activity;

    public MusicWidgetClickListener(MediaWidgetActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MediaWidgetActivity a = this.activity;
        switch (action) {
            case 0:
                int defaultFlag = MediaWidgetActivity.DEFAULT_FLAG;
                a.showPlayerPicker();
                return;
            case 1:
                // The flag is raised before the settings screen opens. It is lowered again only
                // when openListenerSettings reports failure, so a failed attempt leaves no pending
                // return.
                a.returningFromSettings = true;
                if (!OrbitNotificationListenerService.openListenerSettings(a)) {
                    Toast.makeText(a.context, R.string.couldnt_open_noti_access_settings, Toast.LENGTH_SHORT).show();
                    a.returningFromSettings = false;
                }
                return;
            case 2:
                int defaultFlag2 = MediaWidgetActivity.DEFAULT_FLAG;
                a.finish();
                return;
            case 3:
                int defaultFlag3 = MediaWidgetActivity.DEFAULT_FLAG;
                a.finish();
                return;
            case 4:
                if (a.mediaController == null) {
                    // With no session, play/pause opens the music player instead.
                    a.openMusicPlayer();
                } else {
                    PlaybackState state = a.mediaController.getPlaybackState();
                    // 3 is PlaybackState.STATE_PLAYING. Only a playing session gets paused, and a
                    // null state or any other state sends play.
                    if (state != null && state.getState() == 3) {
                        a.mediaController.getTransportControls().pause();
                    } else {
                        a.mediaController.getTransportControls().play();
                    }
                }
                return;
            case 5:
                MediaController mediaController = a.mediaController;
                // Skip does nothing while no controller is set. Case 6 below does the same.
                if (mediaController != null) {
                    mediaController.getTransportControls().skipToPrevious();
                    return;
                }
                return;
            case 6:
                MediaController mediaController2 = a.mediaController;
                if (mediaController2 != null) {
                    mediaController2.getTransportControls().skipToNext();
                    return;
                }
                return;
            case 7:
                int defaultFlag4 = MediaWidgetActivity.DEFAULT_FLAG;
                if (a.mediaController != null) {
                    PlaybackState state2 = a.mediaController.getPlaybackState();
                    if (state2 != null) {
                        // Adds 15000 ms to the computed position, so 10000 becomes 25000. Only the
                        // lower bound is clamped, at 0. With no playback state nothing is sent.
                        a.mediaController.getTransportControls().seekTo(Math.max(0L, MediaWidgetActivity.computePosition(state2) + 15000));
                    }
                }
                return;
            case 8:
                int defaultFlag5 = MediaWidgetActivity.DEFAULT_FLAG;
                if (a.mediaController != null) {
                    PlaybackState state3 = a.mediaController.getPlaybackState();
                    if (state3 != null) {
                        // Going back 15000 ms from 10000 gives -5000, which Math.max clamps to 0.
                        a.mediaController.getTransportControls().seekTo(Math.max(0L, MediaWidgetActivity.computePosition(state3) + (-15000)));
                    }
                }
                return;
            default:
                // Codes outside 0 to 8 all reach here, including negative ones.
                v.startAnimation(AnimationUtils.loadAnimation(a.context, R.anim.item_pop));
                a.openMusicPlayer();
                return;
        }
    }
}
