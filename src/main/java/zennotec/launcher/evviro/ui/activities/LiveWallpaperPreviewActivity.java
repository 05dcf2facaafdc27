/*
 * Previews a video wallpaper on a GLSurfaceView through a filter renderer and lets the user choose
 * a filter index, a dim strength and a play duration before saving and applying it through
 * LiveWallService. onCreate reads the intent extras and the saved filter preferences, builds the
 * views and the renderer, and queues loading work on a single-thread executor. The renderer
 * reports its SurfaceTexture through onSurfaceTextureReady, which hops to the main thread.
 * preparePlayer needs both that texture and an existing video file, and startPlayback does nothing
 * until isPlayerPrepared is true. mainHandler, the two callback tasks and the MediaPlayer are
 * shared by the playback methods, and releasePlayer resets all of them.
 */
package zennotec.launcher.evviro.ui.activities;

import app.launcher.util.LauncherHelpers;

import app.pulse.controls.SeekBarProgressListener;
import app.pulse.controls.OrientationViews;

import app.aurora.VideoFrameListener;
import app.aurora.VideoFilterRenderer;

import teldaren.showcase.PreparedListener;
import teldaren.showcase.PlaybackErrorListener;
import teldaren.showcase.ShowcaseView;

import app.wallpaper.WallpaperFilterSettings;
import app.wallpaper.FilterPalette;
import app.wallpaper.WallpaperFilters;

import app.helpers.AppHelper;
import app.badge3.WallpaperPickUtils;
import app.color2.OrbitUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.x_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.housead.MultiTypeAdapter;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.customs.BoltWaveProgressView;
import zennotec.launcher.evviro.ui.customs.LiveWallService;
import zennotec.launcher.evviro.ui.fragments.LiveWallpaperFragment;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.evviro.callbacks.LiveWallpaperTask;
import app.evviro.callbacks.LiveWallpaperClick;
import app.evviro.callbacks.UiTaskRunnable;
import app.evviro.callbacks.PlaybackCompletionListener;

/**
 * live wallpaper preview and configuration activity.
 */
public class LiveWallpaperPreviewActivity extends AppCompatActivity implements VideoFrameListener {



    // constants
    public static final int DEFAULT_INDEX = 0;
    
    // duration preset constants
    private static final long DURATION_LOOP = -2;      // player loops
    /**
     * DURATION_LOOP and DURATION_FULL are negative sentinels, so any positive playDurationMs is a
     * real time in milliseconds; startPlayback loops only for -2 and schedules a timed callback
     * only for values above zero.
     */
    private static final long DURATION_FULL = -1;      // play entire video

    // activity context
    public LiveWallpaperPreviewActivity activityContext;

    // data
    public String wallpaperId, videoPath, thumbUrl;
    /**
     * isOwnVideo is not taken from the intent alone; onCreate also requires an id starting with
     * "own_video_" and a path whose parent is the own-videos directory.
     */
    public boolean isPaid, isOwnVideo;
    /**
     * Overwritten in onCreate by either a default or the saved preset, so 5000 only holds before
     * onCreate runs.
     */
    public long playDurationMs = 5000;  // default 5 seconds

    public boolean wallpaperApplied;
    // video file
    public File videoFile;
    /**
     * Cleared by preparePlayer and releasePlayer; startPlayback returns early while it is false,
     * and onResume restarts playback only when it is true.
     */
    public boolean isPlayerPrepared;
    // set once the preview surface exists, so a later download starts playback
    public boolean isPlaybackLooping;



    // --- views ---
    public GLSurfaceView glView;
    public TextView titleView, subtitleView, actionButton;
    public LinearLayout bottomBar, optionsLayout;
    public BoltWaveProgressView waveProgress;
    public RecyclerView thumbList;
    public SeekBar seekBar;
    public TextView seekLabel, durationLabel;
    public Typeface typeface;
    public MultiTypeAdapter thumbAdapter;

    // --- playback ---
    public MediaPlayer mediaPlayer;
    /**
     * Kept so a later preparePlayer(null) call can reuse the last texture the renderer supplied.
     */
    public SurfaceTexture surfaceTexture;

    // --- effect state ---
    public int selectedIndex = 1;
    // dim strength in percent, edited by the seekbar
    public int dimPercent = 100;

    // --- renderer ---
    public VideoFilterRenderer renderer;
    public Bitmap previewBitmap;
    /**
     * Source for the luminance range in applyShader and for updateLuminanceRange on save; when it
     * is null or recycled, applyShader uses the full 0..1 range.
     */
    public Bitmap thumbBitmap;
    public final SparseArray bitmapCache = new SparseArray();

    // --- handler ---
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread runs the tasks queued in onCreate one after another in submission order;
     * onDestroy calls shutdownNow on it.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * The same instance is passed to removeCallbacks in startPlayback, onPause and releasePlayer,
     * so a pending post of it is always cancelled there.
     */
    public final LiveWallpaperTask loadThumbTask = new LiveWallpaperTask(this, 0);
    /**
     * Posted by startPlayback with a delay equal to playDurationMs, and removed before every
     * restart so that an earlier timer cannot fire during a new run.
     */
    public final x_2 hideHintTask = new x_2(15, this);


    /**
     * Streams the URL body into the file in 8 KB chunks; the try-with-resources block closes both
     * streams on success or failure, and an IOException reaches the caller.
     */
    public static void downloadTo(File file, String url) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        try (InputStream input = new BufferedInputStream(connection.getInputStream());
             OutputStream output = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            while (true) {
                int read = input.read(buffer);
                // read returns -1 at the end of the stream; the check also stops on a zero-length
                // read.
                if (read <= 0) {
                    break;
                }
                output.write(buffer, 0, read);
            }
            output.flush();
        }
    }

    /**
     * Marks the video as own and free, but onCreate still checks the id prefix and the parent
     * directory before treating it as an own video.
     */
    public static Intent createIntent(Context context, String id, String path, String thumb) {
        Intent intent = new Intent(context, LiveWallpaperPreviewActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("path", path);
        intent.putExtra("thumb", thumb);
        intent.putExtra("isPaid", false);
        intent.putExtra("own", true);
        return intent;
    }

    /**
     * Shows the own-video button only for a real own video whose id is not "own_video_staged", and
     * hides it in every other case; it returns quietly if the layout has no such view.
     */
    public final void updateActionButton() {
        View button = findViewById(R.id.btn_own_video);
        if (button == null) {
            return;
        }
        if (isOwnVideo && !"own_video_staged".equals(wallpaperId)) {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new LiveWallpaperClick(this, 0));
            return;
        }
        button.setVisibility(View.GONE);
    }



    /**
     * Restarts from position 0 on every call. Examples: 5000 gives a non-looping run plus the
     * delayed task after 5 s; -1 plays once with no timer; -2 loops with no timer. If the player
     * throws IllegalStateException, no timer is posted.
     */
    public final void startPlayback() {
        if (mediaPlayer == null || !isPlayerPrepared) {
            return;
        }

        // Pending posts are cleared before restarting so that a timer left from the previous run
        // does not cut the new run short.
        mainHandler.removeCallbacks(hideHintTask);
        mainHandler.removeCallbacks(loadThumbTask);

        try {
            mediaPlayer.setLooping(playDurationMs == DURATION_LOOP);
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            return;
        }

        if (playDurationMs > 0) {
            mainHandler.postDelayed(hideHintTask, playDurationMs);
        }
    }

    /**
     * A non-null argument replaces the stored texture, and a null argument reuses it. The method
     * returns without touching the player until both a texture and an existing video file are
     * present, so calling it again after a download finishes is enough to start.
     */
    public final void preparePlayer(SurfaceTexture surfaceTexture) {
        if (surfaceTexture != null) {
            this.surfaceTexture = surfaceTexture;
        }
        if (this.surfaceTexture == null || videoFile == null || !videoFile.exists()) {
            return;
        }

        // Any earlier player is released first, so only one MediaPlayer ever targets the texture.
        releasePlayer();
        isPlayerPrepared = false;
        mediaPlayer = new MediaPlayer();
        Surface surface = new Surface(this.surfaceTexture);
        mediaPlayer.setSurface(surface);
        surface.release();

        try {
            mediaPlayer.setDataSource(String.valueOf(Uri.fromFile(videoFile)));
            mediaPlayer.setLooping(false);
            // The preview is always muted.
            mediaPlayer.setVolume(0f, 0f);
            mediaPlayer.setOnPreparedListener(new PreparedListener(1, this));
            mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this, 0));
            mediaPlayer.setOnErrorListener(new PlaybackErrorListener(this, 1));
            // Preparation finishes asynchronously through the prepared listener; if any setup step
            // throws, the player is released and isPlayerPrepared stays false.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e("LiveWallPreview", "could not start preview playback", e);
            releasePlayer();
        }
    }

    /**
     * Shows a loop text for -2 and a full-video text for -1; any other value goes through
     * formatDuration, so 5000 is shown as the seconds text with "5".
     */
    public final void updateDurationLabel() {
        if (durationLabel == null) return;
        
        if (playDurationMs == DURATION_LOOP) {
            durationLabel.setText(R.string.live_wall_duration_loop);
        } else if (playDurationMs == DURATION_FULL) {
            durationLabel.setText(R.string.live_wall_duration_full);
        } else {
            durationLabel.setText(getString(R.string.live_wall_duration_seconds, 
                    formatDuration(playDurationMs)));
        }
    }
    /**
     * Picks the action text in priority order: usable video gives apply, then a locked own video
     * gives the custom-video unlock text, then remaining picks (r = 3 selects the plural form for
     * 3), and otherwise unlock-all. It also hides the options panel and the back title.
     */
    public final void updateStatusText() {
        TextView status = findViewById(R.id.back_title);
        if (optionsLayout != null) {
            optionsLayout.setVisibility(View.GONE);
        }
        actionButton.setVisibility(View.VISIBLE);
        if (canUseVideo()) {
            actionButton.setText(R.string.live_wall_apply_live);
        } else if (isOwnVideo) {
            actionButton.setText(R.string.unlock_custom_video_wall);
        } else if (WallpaperPickUtils.isPickingAllowed(activityContext)) {
            int r = WallpaperPickUtils.getRemainingPicks(activityContext);
            actionButton.setText(getResources().getQuantityString(R.plurals.unlock_proceed_premium, r, r));
        } else {
            actionButton.setText(R.string.unlock_all);
        }
        if (status != null) {
            status.setVisibility(View.GONE);
        }
    }

    /**
     * The callback may come from the renderer's thread; posting to mainHandler, which is bound to
     * the main looper, makes the follow-up run on the main thread.
     */
    @Override
    public final void onSurfaceTextureReady(SurfaceTexture surfaceTexture) {
        mainHandler.post(new UiTaskRunnable(this, 0, surfaceTexture));
    }

    /**
     * With RENDERMODE_WHEN_DIRTY the view draws only on request, so each decoded frame has to
     * trigger a redraw here.
     */
    @Override
    public final void onFrameReady() {
        if (glView != null) {
            glView.requestRender();
        }
    }



    /**
     * Builds the whole screen. The order matters: the intent extras and saved settings are read
     * before the views are bound, and the renderer is created before applyShader so the initial
     * filter reaches it.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherHelpers.applyScreenOrientation(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        setContentView(R.layout.activity_live_wallpaper_preview);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        activityContext = this;
        typeface = OrbitUtils.getAppTypeface(this);

        wallpaperId = getIntent().getStringExtra("id");
        videoPath = getIntent().getStringExtra("path");
        thumbUrl = getIntent().getStringExtra("thumb");
        isPaid = getIntent().getBooleanExtra("isPaid", false);
        // Example: own=true, id "own_video_7", and a path inside the own-videos directory give
        // true; the same id with a file elsewhere gives false.
        isOwnVideo = getIntent().getBooleanExtra("own", false) 
                && wallpaperId != null && wallpaperId.startsWith("own_video_")
                && videoPath != null 
                && AppHelper.getOwnVideosDir(this).equals(new File(videoPath).getParentFile());

        // read the saved filter index and dim strength
        {
            WallpaperFilterSettings plan = WallpaperFilterSettings.videoFilter;
            // A missing preference defaults to index 1 before normalizeMode.
            selectedIndex = WallpaperFilters.normalizeMode(MainActivity.getPrefs(this).getInt(plan.filterKey, 1));
            dimPercent = plan.getFilterStrength(this);
        }

        ConstraintLayout layout = findViewById(R.id.main);
        OrientationViews.applyPaddingFrom(layout,
                findViewById(R.id.player_section),
                findViewById(R.id.bottom_bar));



        waveProgress = findViewById(R.id.video_progress);
        waveProgress.setWaveColor(activityContext.getColor(R.color.cool_blue));
        bottomBar = findViewById(R.id.bottom_bar);
        optionsLayout = findViewById(R.id.effects_panel);
        titleView = findViewById(R.id.label_title);
        subtitleView = findViewById(R.id.label_subtitle);
        actionButton = findViewById(R.id.action_button);
        
        // apply typeface
        titleView.setTypeface(typeface);

        // enable clipping
        if (optionsLayout != null) {
            optionsLayout.setClipChildren(false);
            optionsLayout.setClipToPadding(false);
        }
        if (bottomBar != null) {
            bottomBar.setClipChildren(false);
            bottomBar.setClipToPadding(false);
        }
        if (titleView.getParent() instanceof ViewGroup) {
            ((ViewGroup) titleView.getParent()).setClipChildren(false);
            ((ViewGroup) titleView.getParent()).setClipToPadding(false);
        }

        // back button
        TextView backBtn = findViewById(R.id.back_title);
        if (backBtn != null) {
            backBtn.setTypeface(typeface, android.graphics.Typeface.BOLD);
            backBtn.setText(R.string.label_artwork_detail);
            backBtn.setTextColor(activityContext.getColor(R.color.white_console));
            backBtn.setAlpha(0.9f);
        }
        findViewById(R.id.btn_back).setOnClickListener(new LiveWallpaperClick(this, 1));

        // labels & button
        subtitleView.setTypeface(typeface);
        actionButton.setTypeface(typeface, android.graphics.Typeface.BOLD);

        // info button
        TextView infoBtn = findViewById(R.id.info_button);
        if (infoBtn != null) {
            infoBtn.setTypeface(typeface);
            infoBtn.setOnClickListener(new LiveWallpaperClick(this, 2));
        }

        // click listeners
        subtitleView.setOnClickListener(new LiveWallpaperClick(this, 3));
        actionButton.setOnClickListener(new LiveWallpaperClick(this, 4));
        updateActionButton();
        
        // effect list (horizontal)
        thumbList = findViewById(R.id.effects_list);
        thumbList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        thumbAdapter = new MultiTypeAdapter(4, this);
        thumbList.setAdapter(thumbAdapter);
        thumbList.setItemAnimator(null);  // disable animations
        // Scrolls the effect list so the saved filter index is visible.
        thumbList.scrollToPosition(selectedIndex);

        // dim strength seekbar (0-100)
        seekBar = findViewById(R.id.intensity_slider);
        seekLabel = findViewById(R.id.intensity_label);
        TextView intensityTitle = findViewById(R.id.intensity_title);
        if (intensityTitle != null) intensityTitle.setTypeface(typeface);
        seekLabel.setTypeface(typeface);
        seekBar.setProgress(dimPercent);
        seekLabel.setText(getString(R.string.wallpaper_filter_strength_seek, dimPercent));
        seekBar.setOnSeekBarChangeListener(new SeekBarProgressListener(2, this));
        
        // hide slider row while index 1 is selected
        View intensityRow = findViewById(R.id.intensity_row);
        if (intensityRow != null) {
            // INVISIBLE rather than GONE keeps the row's space, so the layout does not jump when
            // the selection changes.
            intensityRow.setVisibility(selectedIndex == 1 ? View.INVISIBLE : View.VISIBLE);
        }

        // play time option
        long defaultDuration = isOwnVideo ? DURATION_FULL : 5000;
        
        // A saved play time is reused only when this video's file is the one LiveWallService is
        // configured with and the saved value is one of PLAY_TIME_OPTIONS_MS. Otherwise own videos
        // default to -1 (full) and others to 5000.
        File resolvedFile = resolveVideoFile();
        if (resolvedFile != null && resolvedFile.getAbsolutePath()
                .equals(LiveWallService.configuredPath(this))) {
            long saved = LiveWallService.configuredPlayMs(this);
            long[] validPresets = LiveWallService.PLAY_TIME_OPTIONS_MS;
            boolean inPresets = false;
            for (long p : validPresets) { if (p == saved) { inPresets = true; break; } }
            if (inPresets) defaultDuration = saved;
        }
        playDurationMs = defaultDuration;
        
        View timeBtn = findViewById(R.id.btn_play_time);
        durationLabel = findViewById(R.id.live_wall_play_duration_value);
        if (timeBtn != null && durationLabel != null) {
            durationLabel.setTypeface(typeface);
            updateDurationLabel();
            timeBtn.setOnClickListener(new LiveWallpaperClick(this, 5));
        }

        // setup renderer
        glView = findViewById(R.id.video_gl_surface);
        // GLSurfaceView needs the client version before setRenderer, and setRenderMode is only
        // allowed after setRenderer, so these three calls must stay in this order.
        glView.setEGLContextClientVersion(2);
        renderer = new VideoFilterRenderer(this, this);
        glView.setRenderer(renderer);
        glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        // apply shader
        applyShader();

        // force animate bottom bar
        if (bottomBar != null) {
            // Fades the bottom bar to full opacity over 300 ms after a 500 ms delay.
            bottomBar.animate()
                .alpha(1f)
                .setStartDelay(500)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .start();
        }

        if (!isOwnVideo) {
            ShowcaseView.attachToLayout(this, bottomBar);
        }

        // background loading tasks
        waveProgress.setVisibility(View.VISIBLE);
        // Both tasks run on the single executor, so task 4 always starts before task 3; task 3 is
        // queued only when a thumbnail URL was supplied.
        executor.execute(new LiveWallpaperTask(this, 4));
        if (thumbUrl != null) {
            executor.execute(new LiveWallpaperTask(this, 3));
        }
    }

    /**
     * Stops the player before the texture it draws into is released. The frame listener is
     * detached first, and the renderer's field is then nulled so it does not keep the released
     * texture.
     */
    @Override
    public final void onDestroy() {
        releasePlayer();
        if (renderer != null) {
            SurfaceTexture st = renderer.surfaceTexture;
            if (st != null) {
                try {
                    st.setOnFrameAvailableListener(null);
                    st.release();
                } catch (Exception ignored) {
                }
                renderer.surfaceTexture = null;
            }
        }
        executor.shutdownNow();
        super.onDestroy();
    }

    /**
     * Cancels both pending posts, pauses a playing player and pauses GL rendering; the player is
     * kept, so onResume can restart it.
     */
    @Override
    public final void onPause() {
        super.onPause();
        mainHandler.removeCallbacks(hideHintTask);
        mainHandler.removeCallbacks(loadThumbTask);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            try {
                mediaPlayer.pause();
            } catch (IllegalStateException ignored) {
            }
        }
        if (glView != null) {
            glView.onPause();
        }
    }

    /**
     * Resumes GL rendering, restarts a prepared player from the start, and refreshes the action
     * text so that an unlock made elsewhere shows up.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (glView != null) {
            glView.onResume();
        }
        if (isPlayerPrepared) {
            startPlayback();
        }
        updateStatusText();
    }



    /**
     * Exits early with a toast if the video is locked or the file is missing. Otherwise it saves
     * the path, the play time and the filter settings, reloads the service, and then applies the
     * wallpaper unless it is already active.
     */
    public final void saveAndSetWallpaper() {
        if (!canUseVideo()) {
            Toast.makeText(activityContext, R.string.toast_live_wall_locked, Toast.LENGTH_SHORT).show();
            return;
        }

        if (videoFile == null || !videoFile.exists()) {
            Toast.makeText(activityContext, R.string.toast_live_wall_not_ready, Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Re-enabled only on the failure path below; on success the activity finishes.
        actionButton.setEnabled(false);  // disable to prevent double-tap
        
        getSharedPreferences("Mypref", 0).edit()
                .putString("live_path", videoFile.getAbsolutePath())
                .apply();
        LiveWallService.writeConfig(activityContext, videoFile.getAbsolutePath(), playDurationMs);
        // persist the filter settings
        WallpaperFilterSettings plan = WallpaperFilterSettings.videoFilter;
        // The luminance range is taken from thumbBitmap, the same source applyShader uses for the
        // preview.
        plan.updateLuminanceRange(activityContext, thumbBitmap);
        plan.setFilterAndStrength(activityContext, selectedIndex, dimPercent);

        // remember the last thumb and mark that a live wall was set
        getSharedPreferences("orbit_live_wall_unlocks", 0).edit()
                .putString("last_live_thumb", thumbUrl)
                .putBoolean("live_wall_set_flag", true)
                .apply();
        LiveWallpaperFragment.reloadWallService(activityContext);
        setResult(RESULT_OK);
        // When the live wallpaper is already active, the reload above is enough, so the activity
        // finishes without setting it again.
        if (LiveWallService.isActiveWallpaper(activityContext)) {
            finish();
            return;
        }

        try {
            LiveWallService.setToWallPaper(activityContext);
            finish();
        } catch (Exception e) {
            // On failure the result is switched back to canceled, and the button is enabled again
            // so the user can retry.
            setResult(RESULT_CANCELED);
            actionButton.setEnabled(true);
            Toast.makeText(activityContext, R.string.toast_live_wall_set_error, Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Own videos use their given path; others map to a per-id file. For example, id "abc" has
     * hashCode 96354, which gives live_wallpapers/live_96354.mp4. A negative hash adds a minus
     * sign to the name, and a null id yields null.
     */
    public final File resolveVideoFile() {
        if (isOwnVideo) {
            return new File(videoPath);
        }
        if (wallpaperId == null) {
            return null;
        }
        return new File(new File(getFilesDir(), "live_wallpapers"), "live_" + wallpaperId.hashCode() + ".mp4");
    }

    /**
     * Own videos depend on one unlock check and paid videos on a per-id "live" unlock; free
     * catalogue videos are always usable.
     */
    public final boolean canUseVideo() {
        if (isOwnVideo) {
            return OrbitUtils.isTopWidgetAllowed(activityContext);
        }
        if (isPaid) {
            return WallpaperPickUtils.isIconUnlocked(activityContext, "live", wallpaperId);
        }
        return true;
    }

    /**
     * Examples: 500 gives the millisecond text with 500; 5000 gives the whole-seconds text with 5;
     * 2500 falls through to the decimal text with 2.5.
     */
    public final String formatDuration(long durationMs) {
        if (durationMs == DURATION_LOOP) {
            return getString(R.string.live_wall_play_time_loop);
        }
        if (durationMs == DURATION_FULL) {
            return getString(R.string.live_wall_play_time_full);
        }
        if (durationMs < 1000) {
            return getString(R.string.live_wall_play_time_millis, durationMs);
        }
        if (durationMs % 1000 == 0) {
            return getString(R.string.live_wall_play_time_seconds, durationMs / 1000);
        }
        return getString(R.string.live_wall_play_time_seconds_decimal, durationMs / 1000f);
    }

    /**
     * Sends the selected palette and strength to the renderer and requests a redraw. A missing
     * palette or a 0 dim gives neutral parameters with strength 0.
     */
    public final void applyShader() {
        if (renderer == null) return;

        FilterPalette plan = WallpaperFilters.getPalette(this, selectedIndex);
        
        // only apply gradient if both filter is selected AND dim > 0
        if (plan != null && dimPercent > 0) {
            // The default range 0..1 stays in place when there is no usable thumbnail.
            float[] luminanceRange = new float[]{0f, 1f};
            if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
                Bitmap source = thumbBitmap;
                int width = source.getWidth();
                int height = source.getHeight();
                if (width > 0 && height > 0) {
                    int[] row = new int[width];
                    // Samples the image sparsely. A 1920-pixel-tall bitmap gives a stride of 16,
                    // so about 120 rows are read, and each row is sampled at every third pixel.
                    int stride = Math.max(1, height / 120);
                    float min = 1f;
                    float max = 0f;
                    for (int y = 0; y < height; y += stride) {
                        source.getPixels(row, 0, width, 0, y, width, 1);
                        for (int x = 0; x < width; x += 3) {
                            int pixel = row[x];
                            int red = (pixel >> 16) & 0xFF;
                            int green = (pixel >> 8) & 0xFF;
                            int blue = pixel & 0xFF;
                            // Standard luma weights (0.299, 0.587, 0.114) scaled to 0..1; for
                            // example, pure white maps to 1.0 and pure black to 0.
                            float mapped = (blue * 0.114f + (green * 0.587f + red * 0.299f))
                                    / 255f;
                            if (mapped < min) {
                                min = mapped;
                            }
                            if (mapped > max) {
                                max = mapped;
                            }
                        }
                    }
                    // A nearly uniform thumbnail (span under 0.001) falls back to the full range
                    // instead of passing an almost zero-width range.
                    if (max - min < 0.001f) {
                        luminanceRange = new float[]{0f, 1f};
                    } else {
                        luminanceRange = new float[]{min, max};
                    }
                }
            }

            // A dim of 75 percent becomes a strength of 0.75.
            float strength = dimPercent / 100f;
            renderer.setEffectParams(
                    plan.primaryColor,
                    plan.secondaryColor,
                    plan.invert,
                    strength,
                    luminanceRange[0],
                    luminanceRange[1]
            );
        } else {
            // no filter or no dim: neutral parameters with strength 0
            renderer.setEffectParams(Color.BLACK, Color.WHITE, false, 0f, 0f, 1f);
        }
        if (glView != null) {
            glView.requestRender();
        }
    }

    /**
     * Can be called repeatedly. It always cancels both pending posts and clears the prepared flag,
     * ignores errors from stop or release, and nulls the player so later checks see that none
     * exists.
     */
    public final void releasePlayer() {
        mainHandler.removeCallbacks(hideHintTask);
        mainHandler.removeCallbacks(loadThumbTask);
        isPlayerPrepared = false;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception ignored) {
            }
            try {
                mediaPlayer.release();
            } catch (Exception ignored) {
            }
            mediaPlayer = null;
        }
    }
}
