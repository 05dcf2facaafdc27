/*
 * Drives a full-screen media control panel that binds to the first active media session visible
 * through the app's notification listener and mirrors it on concentric arcs around circular album
 * art. The arcs are a seek arc, a volume arc, a curved title text and a ring of action buttons.
 * onCreate sizes every view as a fraction of baseSize and the screen height, tints the views,
 * wires listeners and starts loading player apps. Each onResume rebinds the MediaController with
 * the shared sessionCallback, then refreshMediaState pushes title, art, button states and progress
 * to the views, and progressUpdater is posted on the main-thread handler. Without listener
 * permission, an empty state replaces the header, and openMusicPlayer falls back to a player
 * picker dialog.
 */
package zennotec.launcher.evviro.ui.homefrags.music;

import app.home.DispatchRunnable;

import app.home.DispatchRunnable2;

import app.home.HomeFragment2;

import app.icon.ActivityBridge;

import app.music.widget.MusicAppItemClickListener;
import app.music.widget.MusicAppsLoadTask;
import app.music.widget.MusicControllerCallback;
import app.music.widget.MusicWidgetClickListener;
import app.music.widget.TypefaceArrayAdapter;

import app.launcher.util.LauncherHelpers;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.customs.ArcLayout;
import zennotec.launcher.evviro.ui.customs.ArcSeekBar;
import zennotec.launcher.evviro.ui.customs.ArcTextView;
import zennotec.launcher.evviro.ui.receivers.OrbitNotificationListenerService;

import app.db.ObjectWrapper;

import app.color2.OrbitUtils;

import app.solvania.ScreenMetrics;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.makeramen.roundedimageview.RoundedImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MediaWidgetActivity extends AppCompatActivity {

    // ── Views ──────────────────────────────────────────────────────────────
    public RoundedImageView albumArt;
    /**
     * Takes the album art's place whenever no usable bitmap is available; it animates only while a
     * session is bound.
     */
    public ShimmerFrameLayout loadingShimmer;
    /**
     * updateProgress writes a whole percentage of the track duration here.
     */
    public ArcSeekBar progressArc;   // seek / progress
    /**
     * Range is 0 to the STREAM_MUSIC maximum reported by audioManager.
     */
    public ArcSeekBar volumeArc;     // volume
    public RelativeLayout volumeContainer;
    public ArcLayout arcLayout;
    public ArcTextView titleArcText;
    public TextView       elapsedTimeText;
    public TextView       remainingTimeText;
    public ImageButton playPauseButton, previousButton, nextButton;
    public ImageButton rewindButton, forwardButton;
    public ImageView    volumeIcon;
    public RelativeLayout headerLayout,arcContainer;
    public RelativeLayout albumArtFrame;
    public LinearLayout bottomBar;
    public LinearLayout   emptyStateLayout;
    public TextView       emptyStateText;
    public Button         chooseAppButton;

    // ── Dynamic header (music icon) ────────────────────────────────────────
    public ImageView musicIcon;

    // ── State ──────────────────────────────────────────────────────────────
    public MediaController mediaController;
    /**
     * Read once in onCreate for the music stream's maximum and current volume.
     */
    public AudioManager audioManager;

    /**
     * Bound to the main looper, so posted progress updates run on the UI thread. onResume removes
     * pending copies before posting again, and onPause and onDestroy remove them.
     */
    public final Handler  handler             = new Handler(Looper.getMainLooper());
    /**
     * When true, the next onResume clears it and shows either the empty state or the header,
     * depending on whether the listener permission is now enabled.
     */
    public boolean        returningFromSettings = false;
    /**
     * While true, updateProgress returns at once so it does not overwrite the arc position the
     * user is dragging.
     */
    public boolean        isSeeking             = false;
    /**
     * Makes the header fade-in setup in onResume run only on the first resume of this instance.
     */
    public boolean entranceAnimated = false;
    /**
     * baseSize is the reference length: every arc radius, the bottom bar width and the dialog
     * padding are fractions of it.
     */
    public int screenHeight, baseSize;



    /**
     * Self-reference assigned in onCreate; it is null until then, so helpers that use it must not
     * run before onCreate.
     */
    public MediaWidgetActivity context;


    /**
     * True from onCreate until onDestroy; refreshMediaState does nothing when it is false, so late
     * session callbacks leave destroyed views alone.
     */
    public boolean isActive = false;

    // ──────────────────────────────────────────────────────────────────────
    public final MusicControllerCallback sessionCallback = new MusicControllerCallback(this);

    /**
     * Posted in onResume only when a controller is bound.
     */
    public final DispatchRunnable2 progressUpdater = new DispatchRunnable2(9,this);

    // Entries of the form "package//..." offered in the player picker
    public final ArrayList<String> candidatePackages = new ArrayList<>();



    /**
     * Builds and positions the whole panel in code. The content view must be set before any
     * findViewById, and the radii must be computed before the layout params that depend on them.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is applied before the layout is inflated.
        LauncherHelpers.applyScreenOrientation(this);
        // Set early so refreshMediaState calls made by listeners during setup are not skipped.
        isActive = true;
        setContentView(R.layout.activity_media_widget2);
        context=this;
        // Paired with setNavDimmed(false) in onDestroy.
        HomeFragment2.setNavDimmed(true);

        // ── Responsive sizing ──────────────────────────────────────────────
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        baseSize = ScreenMetrics.clampToRatio(this,
                getResources().getDisplayMetrics().widthPixels,
                screenHeight);




        com.google.android.gms.internal.play_billing.i.b(findViewById(R.id.header_layout));
        // Header and empty-state layouts are passed on only when the display scale factor is below
        // 1; the two calls differ in their boolean argument.
        if (findViewById(R.id.header_layout)!=null){
            float scaleFactor = ScreenMetrics.getScaleFactor(findViewById(R.id.header_layout).getContext());
            if (scaleFactor < 1.0f) {
                com.google.android.gms.internal.play_billing.i.x(scaleFactor,findViewById(R.id.header_layout),true);
            }
        }

        if (findViewById(R.id.empty_state_layout)!=null){
            float scaleFactor = ScreenMetrics.getScaleFactor(findViewById(R.id.empty_state_layout).getContext());
            if (scaleFactor < 1.0f) {
                com.google.android.gms.internal.play_billing.i.x(scaleFactor,findViewById(R.id.empty_state_layout),false);
            }
        }




        if (getSupportActionBar()!=null){
            getSupportActionBar().hide();
        }


        // ── Transparent system bars ────────────────────────────────────────
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);

        headerLayout = findViewById(R.id.header_layout);

        // Integer arithmetic: with screenHeight 2000 this is -4000 / 100 = -40 px, lifting the
        // header by 2% of the height.
        headerLayout.setTranslationY(screenHeight * -2 / 100);

        headerLayout.setOnClickListener(new MusicWidgetClickListener(this,2));
        findViewById(R.id.options_icon).setOnClickListener(new MusicWidgetClickListener(this,3));

        arcContainer = findViewById(R.id.arc_container);

        albumArt    = findViewById(R.id.album_art);
        loadingShimmer=findViewById(R.id.loading_shimmer);

        titleArcText = findViewById(R.id.title_arc_text);

        elapsedTimeText   = findViewById(R.id.elapsed_time_text);

        remainingTimeText = findViewById(R.id.remaining_time_text);

        playPauseButton  = findViewById(R.id.play_pause_button);
        previousButton   = findViewById(R.id.previous_button);
        nextButton       = findViewById(R.id.next_button);
        volumeIcon  = findViewById(R.id.volume_icon);

        rewindButton=findViewById(R.id.rewind_button);
        forwardButton=findViewById(R.id.forward_button);

        progressArc    = findViewById(R.id.usage_arc);      // playback progress
        volumeArc      = findViewById(R.id.volume_arc);     // volume
        volumeContainer = findViewById(R.id.volume_container);

        emptyStateLayout = findViewById(R.id.empty_state_layout);
        emptyStateText   = findViewById(R.id.empty_state_text);


        albumArtFrame=findViewById(R.id.album_art_frame);
        arcLayout = findViewById(R.id.arc_layout);

        chooseAppButton   = findViewById(R.id.choose_app_button);


        bottomBar=findViewById(R.id.bottom_bar);


        // ── Music icon added to the header ─────────────────────────────────
        musicIcon = new ImageView(this);
        // The icon is created in code rather than inflated, so the tag is its only identifier
        // inside the header.
        musicIcon.setTag("music_icon");

        musicIcon.setContentDescription(getString(R.string.choose_music_player));
        musicIcon.setImageResource(R.drawable.spotify); // default icon
        // Added before its layout params are set; they are replaced further down once the title
        // arc radius is known.
        headerLayout.addView(musicIcon);

        // ── Audio / volume ─────────────────────────────────────────────────
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // ── Compute arc radii from baseSize ────────────────────────────────
        float halfCR     = baseSize * 0.145f;
        float trackR     = baseSize * 0.245f;
        float volTrackR  = baseSize * 0.365f;
        float titleArcR  = baseSize * 0.40f;
        int volPad       = OrbitUtils.dpToPx(context,16);
        int spacing = OrbitUtils.dpToPx(context,6);

        // Offsets of the arc endpoints at 60° from the vertical
        double endAngleRad = Math.toRadians(60.0);
        // With trackR 245, arcEndX = sin 60° × 245 ≈ 212 and arcEndY = cos 60° × 245 = 122.5.
        // These are the horizontal and vertical distances of the arc endpoints from the ring
        // centre.
        float arcEndX = (float) Math.sin(endAngleRad) * trackR;
        float arcEndY = (float) Math.cos(endAngleRad) * trackR;

        // Progress arc: 210° → 330°
        float seekStartAngle = 210f;
        float seekSweep      = 120f;

        // Title arc: top half (180° sweep)
        float titleStartAngle = 180f;
        float titleSweep      = 180f;




        // Outer radius of the ring including the volume padding
        float outerRadius = trackR + volPad;


        // ── Small circle ───────────────────────────────────────────────────
        int circSize = (int) (halfCR * 2);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(circSize, circSize);
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        albumArtFrame.setLayoutParams(containerParams);
        albumArtFrame.setPadding(0, 0, 0, 0);

        if (albumArt != null) {
            RelativeLayout.LayoutParams p =
                    new RelativeLayout.LayoutParams(circSize, circSize);
            p.addRule(RelativeLayout.CENTER_IN_PARENT);
            albumArt.setLayoutParams(p);
            albumArt.setScaleX(1f);
            albumArt.setScaleY(1f);
        }

        if (loadingShimmer != null) {
            RelativeLayout.LayoutParams p =
                    new RelativeLayout.LayoutParams(circSize, circSize);
            p.addRule(RelativeLayout.CENTER_IN_PARENT);
            loadingShimmer.setLayoutParams(p);
            loadingShimmer.setScaleX(1f);
            loadingShimmer.setScaleY(1f);
        }

        // The container is the upper half of the ring: 2 × outerRadius wide and outerRadius tall.
        // The top margin puts its bottom edge at the screen's vertical middle; for example, with
        // screenHeight 2000 and outerRadius 277 the margin is 723 and the bottom lands at 1000.
        RelativeLayout.LayoutParams arcStackParams = new RelativeLayout.LayoutParams(
                (int) (outerRadius * 2), (int) outerRadius);
        arcStackParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        arcStackParams.topMargin = (int) ((screenHeight / 2) - trackR - volPad);
        arcContainer.setLayoutParams(arcStackParams);

        // ── Progress arc (210° → 330°) ─────────────────────────────────────
        progressArc.ringRadius = trackR;
        progressArc.centerYOverride = outerRadius;
        // Bounds are recomputed after radius and centre change and before drawing; the angles set
        // next take effect on the following invalidate.
        progressArc.updateArcBounds();
        progressArc.invalidate();

        // A 120° sweep starting at 210° ends at 330°, the symmetric upper arc.
        progressArc.startAngle = seekStartAngle; progressArc.sweepAngle = seekSweep;progressArc.invalidate();

// ── Time texts – positioned at the arc endpoints ───────────────────

        int timeW = RelativeLayout.LayoutParams.WRAP_CONTENT;

        // The endpoints sit outerRadius − arcEndY below the container top (277 − 122.5 ≈ 154 in
        // the example), and the labels start spacing pixels below that.
        int textMarginY=   (int) (outerRadius - arcEndY) + spacing;

        int paddingH = OrbitUtils.dpToPx(context,4);

// Left time → anchored at the LEFT endpoint (210°)
        RelativeLayout.LayoutParams elapsedParams = new RelativeLayout.LayoutParams(
                timeW, RelativeLayout.LayoutParams.WRAP_CONTENT);
        elapsedParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        elapsedParams.topMargin=textMarginY;
        elapsedParams.setMarginStart(paddingH);

        elapsedTimeText.setLayoutParams(elapsedParams);

// Right time → anchored at the RIGHT endpoint (330°)
        RelativeLayout.LayoutParams remainingParams = new RelativeLayout.LayoutParams(
                timeW, RelativeLayout.LayoutParams.WRAP_CONTENT);
        remainingParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        remainingParams.topMargin=textMarginY;
        remainingParams.setMarginEnd(paddingH);
        remainingTimeText.setLayoutParams(remainingParams);

        // ── Volume arc container ───────────────────────────────────────────
        RelativeLayout.LayoutParams volContainerParams = new RelativeLayout.LayoutParams(
                (int) (outerRadius * 2), (int) outerRadius);
        volContainerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The volume container starts exactly at the screen middle, mirroring the progress
        // container below the shared centre line.
        volContainerParams.topMargin = (int) (screenHeight / 2f);
        volumeContainer.setLayoutParams(volContainerParams);

        // Volume arc is centred on the container's top edge and runs from 150° back to 30°.
        volumeArc.ringRadius = trackR;
        // A centre on the container's top edge and a negative sweep draw the lower arc from 150°
        // back to 30°, the mirror image of the seek arc.
        volumeArc.centerYOverride = 0f;
        volumeArc.updateArcBounds();
        volumeArc.invalidate();
        volumeArc.startAngle = 150f;
        volumeArc.sweepAngle = -120f;
        volumeArc.invalidate();

// ── Volume icon – next to the left endpoint of the volume arc ──

        int volIconSize = OrbitUtils.dpToPx(context,24);

        RelativeLayout.LayoutParams volIconParams = new RelativeLayout.LayoutParams(volIconSize, volIconSize);

        volIconParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        volIconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

// Position: slightly left of the volume-arc left endpoint
        int iconLeft    = Math.max(0, (int) (outerRadius - arcEndX) - volIconSize - spacing);
        // Centres the icon vertically on the endpoint height: 122 − 24 = 98 px below the container
        // top in the example.
        int iconTop     = (int) arcEndY - volIconSize / 2;

        volIconParams.setMarginStart(iconLeft);  // horizontal
        volIconParams.topMargin = iconTop;

        volumeIcon.setLayoutParams(volIconParams);
        volumeIcon.setTranslationX(0);
        volumeIcon.setTranslationY(0);

// ── Arc layout (centred in container) ──────────────────────────────
        int actionArcDim = OrbitUtils.dpToPx(context,16 + 64);
        // Example: 2 × 365 + 160 = 890 px at density 2.
        int fullDim      = (int) (volTrackR * 2) + actionArcDim;
        RelativeLayout.LayoutParams arcParams = new RelativeLayout.LayoutParams(fullDim, fullDim);
        arcParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        arcLayout.setLayoutParams(arcParams);

        // Buttons are laid out on a half circle of radius volTrackR, from 180° back to 0°.
        arcLayout.setRadius(volTrackR);
        arcLayout.setStartAngle(180f);
        arcLayout.setSweepAngle(-180f);
        arcLayout.setScaleY(1f);

        // ── Bottom bar, placed at the top of the title arc ─────────────────
        int bottomBarWidth = (int) (baseSize * 0.56f);
        RelativeLayout.LayoutParams bbParams = new RelativeLayout.LayoutParams(bottomBarWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bbParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        bbParams.topMargin = (int) ((screenHeight / 2) -titleArcR);
        bottomBar.setLayoutParams(bbParams);

        // ── Title arc (upper half) ─────────────────────────────────────────
        titleArcText.setArcRadius(titleArcR);
        titleArcText.setCentered(true);


        titleArcText.startAngle = titleStartAngle;
        titleArcText.sweepAngle = titleSweep;
        titleArcText.invalidate();

        // The base size from resources is multiplied by the same scale factor used for the header,
        // so the title shrinks with the screen.
        float titleTextSizeSp = getResources().getDimension(R.dimen.other_text_title);
        float titleScale      = ScreenMetrics.getScaleFactor(context);
        titleArcText.setTextSize(titleTextSizeSp * titleScale);

        titleArcText.setTypeface(OrbitUtils.getAppTypeface(context));
        // Shifts the text by its ascent plus 2 dp so the glyphs sit on the arc instead of being
        // drawn above it.
        titleArcText.setVerticalOffset(titleArcText.getAscentPx() + OrbitUtils.dpToPx(context,2));

// ── Music icon – placed 62° from the vertical, just outside the title arc ──

        int iconDp = OrbitUtils.dpToPx(context,40);
        int iconPx = iconDp;

        double iconAngleDeg = 62;
        double iconAngleRad = Math.toRadians(iconAngleDeg);

// Place icon centre slightly outside titleArcR.
        float iconRadius    = titleArcR * 1.06f;
        float iconDeltaX    = (float) Math.sin(iconAngleRad) * iconRadius;
        float iconDeltaY    = iconRadius * (float) Math.cos(iconAngleRad);

// In screen coords the arc is centred at (baseSize / 2, screenCenterY).
        float screenCenterY = screenHeight / 2;
        float iconX         = baseSize / 2f + iconDeltaX - iconPx / 2f;
        float iconY         = screenCenterY - iconDeltaY - iconPx / 2f;


        RelativeLayout.LayoutParams musicIconParams =
                new RelativeLayout.LayoutParams(iconPx, iconPx);
        musicIconParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        musicIconParams.setMarginStart((int) iconX);
        musicIconParams.topMargin    = (int) iconY;
        musicIcon.setLayoutParams(musicIconParams);

        // 8 dp padding shrinks the drawn glyph inside its 40 dp circle outline.
        int m = OrbitUtils.dpToPx(context,8);
        musicIcon.setPadding(m, m, m, m);

        // ── Colour the control icons ───────────────────────────────────────
        int color = OrbitUtils.getColor2(context);
        for (ImageButton btn : new ImageButton[]{rewindButton, previousButton, playPauseButton, nextButton,forwardButton})
            btn.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        volumeIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        musicIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        // 0.75 alpha gives 191 in the top byte, dimming the time labels relative to the icons.
        elapsedTimeText.setTextColor(withAlpha(color, 0.75f));
        remainingTimeText.setTextColor(withAlpha(color, 0.75f));


        // ── Circle outlines ────────────────────────────────────────────────


// Music icon gets its own background
        GradientDrawable minBg = new GradientDrawable();
        minBg.setShape(GradientDrawable.OVAL);
        minBg.setColor(Color.TRANSPARENT);
        // Math.max keeps the stroke at least 1 px on low-density screens, where 1 dp could round
        // to 0.
        minBg.setStroke(Math.max(1, OrbitUtils.dpToPx(context,1)), withAlpha(color, 0.70f));
        musicIcon.setBackground(minBg);

// Album art circle has its own tinted outline
        GradientDrawable artStroke = new GradientDrawable();
        artStroke.setShape(GradientDrawable.OVAL);
        artStroke.setColor(Color.TRANSPARENT);
        int artStrokeW = Math.max(1, OrbitUtils.dpToPx(context,1));
        artStroke.setStroke(artStrokeW, withAlpha(color, 0.45f));
        albumArtFrame.setBackground(artStroke);

        // ── Volume arc ─────────────────────────────────────────────────────

        int maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeArc.setMax(maxVol);
        volumeArc.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));


        int volProgress =  volumeArc.getProgress();
        volumeIcon.setImageResource(volProgress == 0
                ? R.drawable.mute_icon
                : R.drawable.unmute_icon);
        volumeIcon.setColorFilter(OrbitUtils.getColor2(context), PorterDuff.Mode.SRC_IN);

        volumeArc.setOnArcSeekBarChangeListener(new ObjectWrapper(1,this));

        // ── Button listeners ───────────────────────────────────────────────
        playPauseButton.setOnClickListener(new MusicWidgetClickListener(this, 4));
        previousButton.setOnClickListener(new MusicWidgetClickListener(this, 5));
        nextButton.setOnClickListener(new MusicWidgetClickListener(this, 6));
        rewindButton.setOnClickListener(new MusicWidgetClickListener(this, 8));
        forwardButton.setOnClickListener(new MusicWidgetClickListener(this, 7));
        albumArt.setOnClickListener(new MusicWidgetClickListener(this, 9));
        musicIcon.setOnClickListener(new MusicWidgetClickListener(this, 0));
        progressArc.setOnArcSeekBarChangeListener(new ActivityBridge(this));

        // Started here so the candidate list can load while the panel is shown.
        new MusicAppsLoadTask(this).execute(new Void[0]);

        // Only TextViews inside the header are affected; the icon views have no typeface.
        applyTypeface(headerLayout, OrbitUtils.getAppTypeface(context));

        // Without the permission, onResume also returns early, so no session is bound and the
        // empty state stays up.
        if (!OrbitNotificationListenerService.isListenerEnabled(context)) {
            showEmptyState();
        headerLayout.setVisibility(View.GONE);
        }

    }


    /**
     * isActive is cleared first so callbacks still queued skip refreshMediaState. The updater is
     * removed and the callback unregistered before the controller reference is dropped.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        isActive = false;
        handler.removeCallbacks(progressUpdater);
        if (mediaController != null) {
            mediaController.unregisterCallback(sessionCallback);
            mediaController = null;
        }
        HomeFragment2.setNavDimmed(false);
    }

    @Override
    public final void onPause() {
        // Stops progress ticks while hidden; onResume posts them again.
        super.onPause();
        handler.removeCallbacks(progressUpdater);
    }

    /**
     * Rebinds to the current top session on each resume, since the active player may have changed
     * while the panel was hidden.
     */
    @Override
    public final void onResume() {
        super.onResume();

        boolean listenerEnabled = OrbitNotificationListenerService.isListenerEnabled(context);

        // Applies the permission result once after returning from settings, switching between
        // empty state and header.
        if (returningFromSettings) {
            returningFromSettings = false;
            if (!listenerEnabled) {
                showEmptyState();
                headerLayout.setVisibility(View.GONE);
            } else {
                emptyStateLayout.setVisibility(View.GONE);
                headerLayout.setVisibility(View.VISIBLE);
            }

        }

        // getActiveSessions throws SecurityException unless the listener component is enabled, so
        // nothing below runs without the permission.
        if (!listenerEnabled) return;

        handler.removeCallbacks(progressUpdater);

        // The old controller is released first so sessionCallback is never registered on two
        // controllers.
        if (mediaController != null) {
            mediaController.unregisterCallback(sessionCallback);
            mediaController = null;
        }

        try {
            ComponentName cn = new ComponentName(context,
                    OrbitNotificationListenerService.class);
            MediaSessionManager msm =
                    (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
            // The first controller in the returned list is used; an empty list leaves
            // mediaController null, and the panel then shows the no-session state.
            List<MediaController> sessions = msm.getActiveSessions(cn);
            if (!sessions.isEmpty()) {
                mediaController = sessions.get(0);
                mediaController.registerCallback(sessionCallback);
                mediaController.getPackageName();
            }
        } catch (SecurityException e) {
            // The permission can still be refused at this point, so the user is asked to retry
            // instead of the panel crashing.
            Toast.makeText(context, R.string.mediaretry, Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            Log.e("MediaWidget", "Could not read active media sessions", e);
        }

        // Runs even without a controller, so the title, shimmer and disabled controls reflect that
        // state.
        refreshMediaState();
        handler.removeCallbacks(progressUpdater);
        if (mediaController != null) handler.post(progressUpdater);

        // The header is made transparent once, and the posted runnable runs after layout, when the
        // header has its size.
        if (!entranceAnimated) {
            entranceAnimated = true;
            headerLayout.setAlpha(0f);
            headerLayout.post(new DispatchRunnable(13,this));

        }
    }


    /**
     * Replaces any existing alpha. Example: 0.75 → round(191.25) = 191, so the result is 0xBF in
     * the top byte plus the original RGB; values outside 0..1 clamp to 0 or 255.
     */
    public static int withAlpha(int color, float alpha) {
        int a = Math.max(0, Math.min(255, Math.round(alpha * 255f)));
        return (color & 0x00FFFFFF) | (a << 24);
    }




    /**
     * Each child's current scale and alpha become its animation target, so views already faded or
     * scaled end where they were. Siblings start 100 ms apart by index; nested groups restart
     * their own index at 0, so a grandchild can start before a later sibling of its parent.
     */
    public static void animateChildrenIn(ViewGroup parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            float finalScaleX = child.getScaleX();
            float finalScaleY = child.getScaleY();
            float finalAlpha  = child.getAlpha();
            child.setScaleX(0f); child.setScaleY(0f); child.setAlpha(0f);
            child.animate().scaleX(finalScaleX).scaleY(finalScaleY).alpha(finalAlpha)
                    .setDuration(300).setStartDelay(i * 100L).start();
            if (child instanceof ViewGroup) animateChildrenIn((ViewGroup) child);
        }
    }

    /** Applies the typeface to every TextView under the given view. */
    public static void applyTypeface(View view, Typeface typeface) {
        // The ViewGroup check comes first and recurses; any other TextView, including Button
        // subclasses, gets the typeface directly.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTypeface(group.getChildAt(i), typeface);
            }
        } else if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        }
    }



    public final void showEmptyState() {
        // Returns quietly if the layout lacks the empty-state views.
        if (emptyStateLayout == null) return;

        emptyStateText.setTypeface(OrbitUtils.getAppTypeface(context));
        chooseAppButton.setTypeface(OrbitUtils.getAppTypeface(context));

        // Integer arithmetic: screenHeight 2000 moves the layout 40 px down, opposite to the
        // header's offset.
        emptyStateLayout.setTranslationY(screenHeight * 2 / 100);
        emptyStateLayout.setVisibility(View.VISIBLE);

        // The layout and the button share the same listener
        MusicWidgetClickListener listener = new MusicWidgetClickListener(this,1);
        emptyStateLayout.setOnClickListener(listener);
        chooseAppButton.setBackground(OrbitUtils.createPanelBackground(context));
        chooseAppButton.setOnClickListener(listener);
    }


    // ══════════════════════════════════════════════════════════════════════
    //  Helpers
    // ══════════════════════════════════════════════════════════════════════

    public final boolean supportsAction(long action) {
        // No controller means no action is available. A controller with no playback state yet is
        // treated as supporting everything. Otherwise the action bit is tested, for example
        // ACTION_SEEK_TO against the actions mask.
        if (mediaController == null) return false;
        PlaybackState state = mediaController.getPlaybackState();
        if (state == null) return true;
        return (state.getActions() & action) != 0;
    }

    /** Grey out buttons when there is no active media session / unsupported action. */
    public static void setEnabledWithAlpha(View view, boolean enabled) {
        view.setEnabled(enabled);
        // Disabled views stay visible at 30% opacity rather than being hidden, so the layout does
        // not shift.
        view.setAlpha(enabled ? 1f : 0.3f);
    }

    /**
     * A session counts only when its controller has metadata. Play/pause needs just that;
     * previous, next, forward, rewind and the seek arc also need the matching action bit. Forward,
     * rewind and the arc all depend on ACTION_SEEK_TO.
     */
    public final void updateControlStates() {
        boolean hasSession = (mediaController != null && mediaController.getMetadata() != null);
        boolean canSeek    = hasSession && supportsAction(PlaybackState.ACTION_SEEK_TO);

        setEnabledWithAlpha(playPauseButton, hasSession);
        setEnabledWithAlpha(previousButton,  hasSession && supportsAction(PlaybackState.ACTION_SKIP_TO_PREVIOUS));
        setEnabledWithAlpha(nextButton,      hasSession && supportsAction(PlaybackState.ACTION_SKIP_TO_NEXT));
        setEnabledWithAlpha(forwardButton,   canSeek);
        setEnabledWithAlpha(rewindButton,    canSeek);
        progressArc.setEnabled(canSeek);
        progressArc.setThumbVisible(canSeek);
        progressArc.setAlpha(hasSession ? 1f : 0.35f);
    }

    /**
     * Only STATE_PLAYING shows the pause icon; paused, buffering, stopped and a null state all
     * show play.
     */
    public final void updatePlayPauseIcon(PlaybackState state) {
        boolean playing = state != null
                && state.getState() == PlaybackState.STATE_PLAYING;
        playPauseButton.setImageResource(
                playing ? R.drawable.ic_pause : R.drawable.ic_play);
        int tint = OrbitUtils.getColor2(context);
        // The tint is applied again after the image changes so the new icon matches the other
        // controls.
        playPauseButton.setColorFilter(tint,  PorterDuff.Mode.SRC_IN);
    }

    public static final int DEFAULT_FLAG = 0;

    // ── Progress updater ───────────────────────────────────────────────────




    public static long computePosition(PlaybackState state) {
        // Playback state holds the position at its last update; while playing, the time elapsed
        // since then (same elapsedRealtime clock) times speed is added. Example: 60000 ms reported
        // 2000 ms ago at speed 1.0 → 62000; at speed 2.0 → 64000. The result is not clamped here.
        long pos = state.getPosition();
        if (state.getState() == PlaybackState.STATE_PLAYING) {
            long ts = SystemClock.elapsedRealtime() - state.getLastPositionUpdateTime();
            pos += (long) (ts * state.getPlaybackSpeed());
        }
        return pos;
    }

    public static String formatTime(long ms) {
        // Negative input becomes 0. Example: 3725000 ms → 3725 s → "1:02:05"; 65000 ms → "1:05"
        // with no hour field. Locale.US keeps ASCII digits.
        long totalSec = Math.max(0L, ms / 1000L);
        long h = totalSec / 3600L;
        long m = (totalSec % 3600L) / 60L;
        long s = totalSec % 60L;
        return h > 0
                ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%d:%02d", m, s);
    }

    public final void updateProgress() {
        // Skips updates while the user drags the seek arc or no session is bound.
        if (mediaController == null || isSeeking) return;

        MediaMetadata meta  = mediaController.getMetadata();
        PlaybackState state = mediaController.getPlaybackState();
        if (meta == null || state == null) return;

        long totalMs = meta.getLong(MediaMetadata.METADATA_KEY_DURATION);
        // A missing or zero duration, as with some streams, leaves the arc and labels at their
        // previous values.
        if (totalMs <= 0) return;

        // Extrapolation can overshoot the end or go below zero, so the position is clamped to
        // 0..totalMs.
        long positionMs = Math.min(computePosition(state), totalMs);
        positionMs = Math.max(0L, positionMs);

        // Integer percentage: 90000 of 240000 ms → 37. The labels then read "1:30" and "-2:30".
        int progressPct = (int) (positionMs * 100L / totalMs);
        progressArc.setProgress(progressPct);

        elapsedTimeText.setText(formatTime(positionMs));
        remainingTimeText.setText("-" + formatTime(totalMs - positionMs));
    }

    // ── Refresh entire state ───────────────────────────────────────────────

    public final void refreshMediaState() {
        // Guards against session callbacks arriving after onDestroy.
        if (!isActive) return;

        MediaMetadata meta = (mediaController != null)
                ? mediaController.getMetadata() : null;
        boolean hasMeta = (meta != null);

        // ── 1. Title arc ───────────────────────────────────────────────────
        titleArcText.setVisibility(View.VISIBLE);
        // Title and artist are joined as "Title, Artist". An empty title falls back to the artist
        // alone, or to "" if both are missing, and an empty artist leaves the title alone.
        if (hasMeta) {
            String title  = meta.getString(MediaMetadata.METADATA_KEY_TITLE);
            String artist = meta.getString(MediaMetadata.METADATA_KEY_ARTIST);
            titleArcText.setText(TextUtils.isEmpty(title) ? (artist == null ? "" : artist)
                    : TextUtils.isEmpty(artist) ? title : title + ", " + artist);
            titleArcText.setTextColor(Color.WHITE);
            titleArcText.setTypeface(OrbitUtils.getAppTypeface(context));
        } else {
            // A bound session without metadata and no session at all get different messages and
            // are tinted with the accent colour.
            boolean hasSession = (mediaController != null);
            titleArcText.setText(getString(
                    hasSession ? R.string.not_playing : R.string.nothing_playing));
            titleArcText.setTextColor(OrbitUtils.getColor2(context));

        }

        // ── 2. Album art / shimmer ─────────────────────────────────────────
        Bitmap albumBitmap = hasMeta
                ? meta.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART)
                : null;

        // Art whose two top corners are both fully transparent is handled like missing art. Any
        // exception while reading pixels leaves the flag false, so the bitmap is loaded.
        if (albumBitmap != null) {
            // Art whose top corners are both transparent is treated as missing
            boolean looksLikeFallback = false;
            try {
                int w  = albumBitmap.getWidth();
                int px00 = albumBitmap.getPixel(0, 0);
                int pxN0 = albumBitmap.getPixel(w - 1, 0);
                if (Color.alpha(px00) == 0 && Color.alpha(pxN0) == 0) {
                    looksLikeFallback = true; // transparent corners → skip
                }
            } catch (Exception ignored) {}

            if (!looksLikeFallback) {
                if (loadingShimmer != null) {
                    loadingShimmer.stopShimmer();
                    loadingShimmer.setVisibility(View.GONE);
                }
                // Glide.with(this) ties the load to this activity's lifecycle, so the request is
                // cancelled when the activity is destroyed.
                com.bumptech.glide.Glide
                        .with(this)
                        .as(Drawable.class)
                        .load(albumBitmap)
                        .apply(new com.bumptech.glide.request.RequestOptions()
                                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA))
                        .into(albumArt);

            } else {
                albumArt.setImageDrawable(null);
                if (loadingShimmer != null) {
                    loadingShimmer.setVisibility(View.VISIBLE);
                    loadingShimmer.startShimmer();
                }
            }
        } else {
            // No art: the shimmer placeholder is shown, animating only while a session is bound
            // and static otherwise.
            albumArt.setImageDrawable(null);
            if (loadingShimmer != null) {
                loadingShimmer.setVisibility(View.VISIBLE);

                boolean hasSession = (mediaController != null);
                if (hasSession) {
                    loadingShimmer.startShimmer();
                } else {
                    loadingShimmer.stopShimmer();
                }
            }
        }

        // ── 3. Time labels ─────────────────────────────────────────────────
        if (hasMeta) {
            Typeface tf = OrbitUtils.getAppTypeface(context);
            elapsedTimeText.setTypeface(tf);
            remainingTimeText.setTypeface(tf);
        } else {
            progressArc.setProgress(0);
            elapsedTimeText.setText("");
            remainingTimeText.setText("");
        }

        // ── 4. Control button states ───────────────────────────────────────
        updateControlStates();
        // A null state makes the button show the play icon.
        updatePlayPauseIcon(mediaController != null
                ? mediaController.getPlaybackState() : null);

        // ── 5. Progress ────────────────────────────────────────────────────
        updateProgress();
    }

    // ── App picker ─────────────────────────────────────────────────────────

    public final void showPlayerPicker() {
        // Nothing to choose from yet: the user is told a player is needed.
        if (candidatePackages.isEmpty()) {
            Toast.makeText(context, R.string.music_player_needed, Toast.LENGTH_SHORT).show();
            return;
        }
        MediaWidgetActivity ctx = context;
        ArrayList<String> labels = new ArrayList<>();
        HashMap<String, String> labelToPkg = new HashMap<>();
        PackageManager pm = ctx.getPackageManager();
        for (String entry : candidatePackages) {
            // Only entries splitting into exactly two parts on "//" are used, and the first part
            // is the package. Packages that cannot be resolved are skipped.
            String[] parts = entry.split("//");
            if (parts.length != 2) continue;
            String pkg = parts[0];
            try {
                String label = pm.getApplicationLabel(
                        pm.getApplicationInfo(pkg, 0)).toString();
                labels.add(label);
                // The key adds the label's 1-based position, so two apps with the same label stay
                // distinct: the second "Music" becomes "Music\0" + 2.
                labelToPkg.put(label + "\0" + labels.size(), pkg);
            } catch (PackageManager.NameNotFoundException ignored) {}
        }
        // Every candidate may have been skipped, so the emptiness check is repeated on the
        // resolved labels.
        if (labels.isEmpty()) {
            Toast.makeText(ctx, ctx.getString(R.string.music_player_needed),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        View view = LayoutInflater.from(ctx).inflate(R.layout.music_player_dialog, null);
        LinearLayout container = view.findViewById(R.id.dialog_container);
        // Example: baseSize 1000 → 20 px card padding.
        int padding = baseSize * 2 / 100;
        container.setBackground(OrbitUtils.createCardBackground(ctx, padding, true));
        TextView headline = view.findViewById(R.id.dialog_title);
        headline.setTypeface(OrbitUtils.getAppTypeface(ctx));
        ListView listView = view.findViewById(R.id.dialog_list);
        Typeface tf = OrbitUtils.getAppTypeface(ctx);
        TypefaceArrayAdapter adapter =
                new TypefaceArrayAdapter(ctx, labels, tf);
        listView.setAdapter(adapter);
        // The dialog is created before the item listener so the listener can receive the dialog
        // itself.
        AlertDialog dialog = new AlertDialog.Builder(ctx).setView(view).create();
        listView.setOnItemClickListener(new MusicAppItemClickListener(
                labelToPkg,
                labels,
                pm, ctx, dialog, 0));

        dialog.show();
    }

    public final void openMusicPlayer() {
        // Uses the package saved under "music_player_pkg". An empty or missing value, a package
        // with no launch intent, or a failed start all fall through to the picker.
        String pkg = MainActivity.getPrefs(context).getString("music_player_pkg", null);
        if (!TextUtils.isEmpty(pkg)) {
            PackageManager pm = context.getPackageManager();
            Intent i = pm.getLaunchIntentForPackage(pkg);
            if (i != null) {
                // Required for starting another app's launch activity as its own task.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try { context.startActivity(i); return; }
                catch (Exception ignored) {}
            }
        }
        showPlayerPicker();
    }

}
