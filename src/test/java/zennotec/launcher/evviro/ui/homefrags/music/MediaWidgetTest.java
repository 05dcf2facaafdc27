/*
 * Runs MediaWidgetActivity with the shadow package manager and the shadow MediaSessionManager,
 * which holds controllers built by session. Controls records every transport command in place of a
 * real session. The tests cover which apps the player picker offers, and that a chosen player is
 * launched and remembered. They also check the toast shown when no player exists and the empty
 * state when notification-listener access is missing. Finally, they check how a session's metadata
 * and playback state fill the arc and time labels and drive play, pause and seek.
 */
package zennotec.launcher.evviro.ui.homefrags.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.provider.Settings;
import android.text.SpannableString;
import android.view.View;
import android.widget.ListView;

import app.color2.AppListLoader;
import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.receivers.OrbitNotificationListenerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The media widget (home action -> MediaWidgetActivity): player picker and session controls. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaWidgetTest.Controls.class)
public class MediaWidgetTest {

    /** Records what the widget sends to the session (the host has no session to receive it). */
    @Implements(MediaController.TransportControls.class)
    public static class Controls {
        /**
         * The list is static and shared by all controllers, so reset clears it before each test.
         * The order of entries follows the order of the calls.
         */
        static final List<String> sent = new ArrayList<>();

        @Implementation
        protected void play() { sent.add("play"); }

        @Implementation
        protected void pause() { sent.add("pause"); }

        /**
         * Records the absolute target position in milliseconds, so a test can check the step used
         * by rewind and forward.
         */
        @Implementation
        protected void seekTo(long pos) { sent.add("seek " + pos); }
    }

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        Controls.sent.clear();
        // Runs AsyncTask background work in place on the calling thread, so loading tasks finish
        // inside setup.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The drawer's cached app list is static. Clearing it stops another test's list from
        // feeding this picker.
        AppListLoader.cachedApps = null;
        // The app keeps its preferences in a static: read them afresh from this test's app.
        MainActivity.prefs = null;
    }

    /**
     * Registers a package with its label and a pkg.Main activity whose MAIN filter carries the
     * given categories. Queries for launcher or music-category activities can then find it.
     */
    private void install(String pkg, CharSequence label, String... categories) {
        zennotec.launcher.evviro.ui.Screens.installPackage(pkg, label);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        for (String category : categories) filter.addCategory(category);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /**
     * Builds a drawer-cache entry with only the package and label set, as the picker reads them
     * from AppListLoader.cachedApps.
     */
    private static AppListLoader indexed(String pkg, String label) {
        AppListLoader app = new AppListLoader();
        app.packageName = pkg;
        app.label = label;
        return app;
    }

    /**
     * The controller is kept so tests can drive the lifecycle later, as the pause and resume after
     * listener access is granted.
     */
    private ActivityController<MediaWidgetActivity> screen;

    private MediaWidgetActivity open() throws Exception {
        screen = Robolectric.buildActivity(MediaWidgetActivity.class).setup();
        // MusicAppsLoadTask (run in place, see reset) posts its list back to the main looper.
        ShadowLooper.idleMainLooper();
        return screen.get();
    }

    @Test
    public void pickedPlayerIsOpenedAndRememberedForPlay() throws Exception {
        // Indexed and named in assets/music.txt: offered under its label.
        install("com.spotify.music", "Spotify", Intent.CATEGORY_LAUNCHER);
        // A player the system reports (music category) that the drawer has not indexed.
        install("test.player", "Tunes", Intent.CATEGORY_APP_MUSIC, Intent.CATEGORY_LAUNCHER);
        // Indexed but neither a player nor named in music.txt: not offered.
        AppListLoader.cachedApps = new ArrayList<>(List.of(indexed("com.spotify.music", "Spotify"), indexed("test.notes", "Notes")));
        MediaWidgetActivity activity = open();

        activity.musicIcon.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.dialog_list);
        // Notes is in the cache but is not offered, leaving Spotify first and Tunes second.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Spotify", list.getAdapter().getItem(0));
        assertEquals("Tunes", list.getAdapter().getItem(1));
        // Position 1 picks Tunes, whose package is test.player.
        list.performItemClick(null, 1, 1);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("test.player", started.getComponent().getPackageName());
        assertFalse(dialog.isShowing());
        // No session: play opens the remembered player instead of the picker.
        activity.playPauseButton.performClick();
        assertEquals("test.player", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void playerWithAStyledLabelIsOfferedUnderIt() throws Exception {
        // A SpannableString label must still come out as a plain String. assertEquals compares
        // through "Tunes".equals, which fails for a Spannable.
        install("test.player", new SpannableString("Tunes"), Intent.CATEGORY_APP_MUSIC, Intent.CATEGORY_LAUNCHER);
        MediaWidgetActivity activity = open();
        activity.musicIcon.performClick();
        ListView list = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.dialog_list);
        assertEquals("Tunes", list.getAdapter().getItem(0));
    }

    @Test
    public void noPlayerAtAllToastsInsteadOfAnEmptyPicker() throws Exception {
        // Nothing is installed or cached, so play has no player to open or offer.
        MediaWidgetActivity activity = open();
        activity.playPauseButton.performClick();
        assertEquals(activity.getString(R.string.music_player_needed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutListenerAccessTheEmptyStateOpensTheAccessSettings() throws Exception {
        MediaWidgetActivity activity = open();
        // enabled_notification_listeners does not name the app's listener yet, so the empty state
        // replaces the player header.
        assertEquals(View.VISIBLE, activity.emptyStateLayout.getVisibility());
        assertEquals(View.GONE, activity.headerLayout.getVisibility());

        activity.chooseAppButton.performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // The settings intent names this app's listener in flattened form, so the system screen
        // opens on that one entry.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_DETAIL_SETTINGS, settings.getAction());
        assertEquals(new ComponentName(activity, OrbitNotificationListenerService.class).flattenToString(),
                settings.getStringExtra(Settings.EXTRA_NOTIFICATION_LISTENER_COMPONENT_NAME));

        // Access granted in the settings screen: back in the widget the player shows.
        enableListener();
        // The access check runs again on resume, so pause and resume are enough to switch to the
        // header without reopening the screen.
        screen.pause().resume();
        assertEquals(View.GONE, activity.emptyStateLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.headerLayout.getVisibility());
    }

    private void enableListener() {
        // Overwrites the secure setting with only this app's listener, flattened.
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(context, OrbitNotificationListenerService.class).flattenToString());
    }

    /**
     * The session's speed is 0 and it offers only the play-pause and seek actions. Its position
     * therefore stays fixed, and skip controls have nothing to act on. Adding the controller to
     * the shadow MediaSessionManager makes it one of the active sessions the widget can find.
     */
    private MediaController session(int state, long position, long duration) {
        MediaController controller = new MediaController(context, new MediaSession(context, "test").getSessionToken());
        shadowOf(controller).setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, "Song")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "Band")
                .putLong(MediaMetadata.METADATA_KEY_DURATION, duration).build());
        shadowOf(controller).setPlaybackState(new PlaybackState.Builder()
                .setState(state, position, 0f)
                .setActions(PlaybackState.ACTION_PLAY_PAUSE | PlaybackState.ACTION_SEEK_TO).build());
        shadowOf((MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(controller);
        return controller;
    }

    @Test
    public void activeSessionIsShownAndDriven() throws Exception {
        enableListener();
        // Sets up 42 s played of a 180 s track.
        MediaController controller = session(PlaybackState.STATE_PLAYING, 42000, 180000);
        MediaWidgetActivity activity = open();

        assertEquals("Song, Band", activity.titleArcText.text);
        // 42000 / 180000 is 23.3 percent, shown as 23.
        assertEquals(23, activity.progressArc.getProgress());
        // 42 s reads 0:42, and the remaining 138 s read -2:18.
        assertEquals("0:42", activity.elapsedTimeText.getText().toString());
        assertEquals("-2:18", activity.remainingTimeText.getText().toString());
        // Skipping is not among the session's actions.
        assertFalse(activity.nextButton.isEnabled());
        // Forward stays enabled because ACTION_SEEK_TO is among the session's actions.
        assertTrue(activity.forwardButton.isEnabled());
        // While it plays at normal speed, the updater moves the position on each second.
        shadowOf(controller).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 42000, 1f,
                android.os.SystemClock.elapsedRealtime()).build());
        // At speed 1 with an update time of now, 3 s of looper time moves the shown position from
        // 42 s toward 45 s, one tick per second.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        // The last tick falls within the final second.
        String elapsed = activity.elapsedTimeText.getText().toString();
        assertTrue(elapsed, elapsed.equals("0:44") || elapsed.equals("0:45"));

        activity.playPauseButton.performClick();
        // The session is playing, so the toggle sends pause and nothing else.
        assertEquals(List.of("pause"), Controls.sent);

        // The player goes away: the widget drops it and shows that nothing plays.
        shadowOf(controller).executeOnSessionDestroyed();
        // Idling delivers the session-destroyed callback, which the widget handles on the main
        // looper.
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.nothing_playing), activity.titleArcText.text);
        assertFalse(activity.playPauseButton.isEnabled());
        // With no session, the elapsed label is cleared rather than showing 0:00.
        assertEquals("", activity.elapsedTimeText.getText().toString());
    }

    @Test
    public void trackWithoutArtistShowsItsTitleAlone() throws Exception {
        enableListener();
        MediaController controller = session(PlaybackState.STATE_PAUSED, 0, 180000);
        // Replaces the metadata with a title only, with no artist and no duration.
        shadowOf(controller).setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, "Song").build());
        // With no artist, the ", " separator is left out as well.
        assertEquals("Song", open().titleArcText.text);
    }

    @Test
    public void positionPastTheEndIsClampedToTheDuration() throws Exception {
        enableListener();
        // The reported position of 200 s is 20 s beyond the 180 s duration.
        session(PlaybackState.STATE_PAUSED, 200000, 180000);
        MediaWidgetActivity activity = open();

        // Clamped to 180 s, the position gives 100 percent and 3:00 elapsed. The 0 s left still
        // show a minus sign as -0:00.
        assertEquals(100, activity.progressArc.getProgress());
        assertEquals("3:00", activity.elapsedTimeText.getText().toString());
        assertEquals("-0:00", activity.remainingTimeText.getText().toString());
        activity.playPauseButton.performClick();
        // The session is paused, so the toggle sends play.
        assertEquals(List.of("play"), Controls.sent);
    }

    @Test
    public void rewindSeeksBackAndForwardSeeksOn() throws Exception {
        enableListener();
        session(PlaybackState.STATE_PAUSED, 42000, 180000);
        MediaWidgetActivity activity = open();
        activity.rewindButton.performClick();
        activity.forwardButton.performClick();
        // Both seeks start from 42 s, because Controls only records them and the session position
        // never moves. Rewind goes 15 s back to 27 s and forward 15 s on to 57 s.
        assertEquals(List.of("seek 27000", "seek 57000"), Controls.sent);
    }
}
