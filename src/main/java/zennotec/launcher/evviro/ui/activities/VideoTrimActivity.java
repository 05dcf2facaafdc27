/*
 * Plays a chosen video muted in a TextureView through a MediaPlayer, and shows the range picked on
 * a timeline strip with a formatted label. onCreate requires a data URI and starts a named probe
 * thread for it; the save button starts disabled. The flags prepared, resumed, scrubbing and
 * draggingHandle gate every player call. openPreview owns the surface it is given until
 * releasePlayer frees it along with the player. A position updater runs on the main handler only
 * between onResume and onPause.
 */
package zennotec.launcher.evviro.ui.activities;

import app.launcher.util.LauncherHelpers;

import app.pulse.controls.OrientationViews;

import teldaren.showcase.PlaybackErrorListener;
import teldaren.showcase.PreparedListener;
import teldaren.showcase.VideoSizeListener;

import app.color2.OrbitUtils;

import app.evviro.callbacks.PlaybackCompletionListener;
import app.evviro.callbacks.UiTaskRunnable;
import app.evviro.callbacks.VideoTrimCallback;
import app.evviro.callbacks.VideoTrimClickListener;

import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.x_2;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.customs.BoltWaveProgressView;
import zennotec.launcher.evviro.wallpapers.own.VideoTrimRangeView;

import androidx.activity.result.ActivityResultLauncher;

import androidx.appcompat.app.AppCompatActivity;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Previews a picked video and lets the user choose a range of it to trim.
 */
public class VideoTrimActivity extends AppCompatActivity {
    public static final int initialValue = 0;

    private static final String LOG_TAG = "OrbitVideoTrim";

    public TextureView videoView;
    public BoltWaveProgressView progressView;
    public VideoTrimRangeView rangeView;
    public TextView rangeLabel;
    public TextView saveButton;
    public Uri videoUri;
    public MediaPlayer mediaPlayer;
    public Surface surface;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Re-posted on each resume and removed on pause and destroy, so it never runs while the screen
     * is paused.
     */
    public final x_2 positionUpdater = new x_2(16, this);
    public long durationMs;
    public int videoWidth, videoHeight;
    public long positionMs;
    /**
     * The range the strip reported last, so a drag can tell which handle moved.
     */
    public long trimStartMs, trimEndMs;
    /**
     * prepared guards every player call, because pause, start and seek are only valid after
     * preparation; it is reset in releasePlayer.
     */
    public boolean prepared, resumed, scrubbing, draggingHandle;
    public final ActivityResultLauncher pickerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new VideoTrimCallback(this));

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherHelpers.applyScreenOrientation(this);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        setContentView(R.layout.activity_video_trim);
        Uri intentUri = getIntent().getData();
        if (intentUri == null) {
            finish();
            return;
        }
        videoUri = intentUri;

        videoView = findViewById(R.id.video_preview);
        progressView = findViewById(R.id.progress_view);
        progressView.setWaveColor(getColor(R.color.color2_mode_toggle_text));
        rangeView = findViewById(R.id.video_timeline);
        rangeLabel = findViewById(R.id.video_trim_range_label);
        saveButton = findViewById(R.id.btn_save_trim);
        OrientationViews.applyPaddingFrom(findViewById(R.id.nav_footer_container),
                findViewById(R.id.adFooterContainer),
                findViewById(R.id.nav_footer_frame));
        OrientationViews.setTypefaceKeepStyle(findViewById(R.id.nav_footer_container),
                OrbitUtils.getAppTypeface(this));
        findViewById(R.id.btn_choose_another)
                .setOnClickListener(new VideoTrimClickListener(this, 0));
        TextView titleView = findViewById(R.id.video_trim_title);
        // The same 15 serves as the plural quantity and as the number shown in the text.
        titleView.setText(getResources().getQuantityString(R.plurals.video_wallpaper_max_seconds,
                15,
                15));
        saveButton.setOnClickListener(new VideoTrimClickListener(this, 1));
        saveButton.setEnabled(false);

        // A plain thread is used for the probe, so its work stays off the main thread.
        new Thread(new UiTaskRunnable(this, 6, intentUri),
                "OrbitVideoTrimProbe").start();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clears every pending callback, including the position updater, before the player is
        // freed.
        handler.removeCallbacksAndMessages(null);
        releasePlayer();
    }

    @Override
    public final void onPause() {
        super.onPause();
        resumed = false;
        handler.removeCallbacks(positionUpdater);
        pausePreview();
    }

    @Override
    public final void onResume() {
        super.onResume();
        resumed = true;
        resumePlayback();
        handler.removeCallbacks(positionUpdater);
        handler.post(positionUpdater);
    }

    public static String formatTime(long ms) {
        // Truncates to whole seconds and never wraps minutes into hours: 75,500 ms gives "1:15"
        // and 3,725,000 ms gives "62:05".
        int seconds = (int) (ms / 1000L);
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public final void applyAspectTransform() {
        int viewWidth = videoView.getWidth();
        int viewHeight = videoView.getHeight();
        // A no-op until both the video size and the view size are known; it is safe to call again
        // once either arrives.
        if (videoWidth <= 0 || videoHeight <= 0 || viewWidth <= 0 || viewHeight <= 0)
            return;

        float viewRatio = (float) viewWidth / viewHeight;
        float videoRatio = (float) videoWidth / videoHeight;
        Matrix matrix = new Matrix();
        // Center-crop: the axis that would letterbox is stretched past the view. A 1920x1080 video
        // (ratio 1.78) in a 1080x1920 view (0.56) scales x by about 3.16 around the centre,
        // filling the height and cropping the sides.
        if (videoRatio > viewRatio)
            matrix.setScale(videoRatio / viewRatio, 1f, viewWidth / 2.0f, viewHeight / 2.0f);
        else
            matrix.setScale(1f, viewRatio / videoRatio, viewWidth / 2.0f, viewHeight / 2.0f);
        videoView.setTransform(matrix);
    }

    public final void openPreview(Surface previewSurface) {
        if (videoUri == null) {
            // The caller's surface is released even when there is nothing to play, so it is not
            // left open.
            previewSurface.release();
            return;
        }
        // The previous player and surface are freed before the new surface is stored, because
        // releasePlayer would otherwise release the new one.
        releasePlayer();
        surface = previewSurface;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(this, videoUri);
            mediaPlayer.setSurface(previewSurface);
            mediaPlayer.setLooping(false);
            mediaPlayer.setVolume(0f, 0f);
            mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeListener(this, 1));
            mediaPlayer.setOnPreparedListener(new PreparedListener(2, this));
            mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this, 1));
            mediaPlayer.setOnErrorListener(new PlaybackErrorListener(this, 2));
            // Preparation is asynchronous; prepared stays false until then, so the gated methods
            // do nothing in the meantime.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.w(LOG_TAG, "Could not open trim preview", e);
            progressView.setVisibility(View.GONE);
            // Also releases the surface stored above, so a failed open leaves neither player nor
            // surface behind.
            releasePlayer();
        }
    }

    public final void pausePreview() {
        if (mediaPlayer != null && prepared) {
            try {
                if (mediaPlayer.isPlaying())
                    mediaPlayer.pause();
            } catch (IllegalStateException ignored) {}
        }
    }

    public final void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                // reset can throw in some player states; release still runs afterwards.
                mediaPlayer.reset();
            } catch (IllegalStateException ignored) {}
            mediaPlayer.release();
        }
        mediaPlayer = null;
        prepared = false;
        if (surface != null)
            surface.release();
        surface = null;
    }

    public final void resumePlayback() {
        // Playback stays paused while the user scrubs or drags a trim handle.
        if (mediaPlayer == null || !prepared || scrubbing || draggingHandle)
            return;
        try {
            if (!mediaPlayer.isPlaying())
                mediaPlayer.start();
        } catch (IllegalStateException ignored) {}
    }

    public final void updateRangeLabel() {
        long select = rangeView.getEndMs() - rangeView.getStartMs();
        NumberFormat formatter = NumberFormat.getNumberInstance();
        // A decimal is shown only for non-whole seconds: 4500 ms gives "4.5" and 5000 ms gives
        // "5". The number uses the default locale, unlike formatTime.
        formatter.setMaximumFractionDigits(select % 1000L == 0 ? 0 : 1);
        rangeLabel.setText(getString(R.string.wallpaper_select_range,
                formatTime(rangeView.getStartMs()),
                formatTime(rangeView.getEndMs()),
                getString(R.string.wallpaper_select_duration,
                        formatter.format(select / 1000f))));
    }

    public final void restartPlayback() {
        // Unlike resumePlayback, this also needs the activity to be resumed, but it does not check
        // draggingHandle.
        if (mediaPlayer == null || !prepared || !resumed || scrubbing)
            return;
        seekPreview(rangeView.getStartMs());
        try {
            if (!mediaPlayer.isPlaying())
                mediaPlayer.start();
        } catch (IllegalStateException ignored) {}
    }

    public final void seekPreview(long position) {
        if (mediaPlayer != null && prepared) {
            try {
                // SEEK_CLOSEST lands on the nearest frame rather than a sync frame, so the preview
                // starts exactly at the trim start.
                mediaPlayer.seekTo(position, MediaPlayer.SEEK_CLOSEST);
            } catch (IllegalStateException ignored) {}
        }
    }
}
