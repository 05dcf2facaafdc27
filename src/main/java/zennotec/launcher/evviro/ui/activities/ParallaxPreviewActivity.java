/*
 * Shows a parallax wallpaper preview. onCreate reads the item's id, asset URLs and paid flag from
 * the intent, restores the saved filter mode and strength, and hands itself with an index to
 * listener objects for clicks and the slider. It also starts a GL renderer driven by a tilt sensor
 * listener, then loads preview content off the main thread through a PreviewTask. applyShading
 * turns the selected palette, the strength and the luminance range of sourceBitmap into renderer
 * settings. refreshHint sets the status row from the unlock state, and the static helpers fetch
 * files and derive their extensions.
 */
package zennotec.launcher.evviro.ui.activities;

import app.pulse.controls.SeekBarProgressListener;
import app.pulse.controls.OrientationViews;

import app.backup.TiltSensorListener;

import app.aurora.ParallaxRenderer;

import teldaren.showcase.ShowcaseView;

import app.wallpaper.WallpaperFilterSettings;
import app.wallpaper.FilterPalette;
import app.wallpaper.WallpaperFilters;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.launcher.util.LauncherHelpers;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.housead.MultiTypeAdapter;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.customs.BoltWaveProgressView;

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

import app.color2.OrbitUtils;

import app.evviro.callbacks.PreviewTask;
import app.evviro.callbacks.PreviewClickListener;

import app.badge3.WallpaperPickUtils;

public class ParallaxPreviewActivity extends AppCompatActivity {
    public static final int MODE_NONE = 0;

    public GLSurfaceView glView;
    public ParallaxRenderer renderer;
    public TiltSensorListener tiltListener;
    public BoltWaveProgressView progressView;

    public TextView titleView;
    public TextView applyView;
    public TextView statusView;
    public String itemId;
    public Bitmap previewBitmap;
    public Bitmap sourceBitmap;  // used for brightness analysis

    public RecyclerView thumbList;
    public MultiTypeAdapter thumbAdapter;

    public SeekBar strengthBar;
    public TextView strengthLabel;
    public LinearLayout contentLayout;
    public LinearLayout bottomLayout;
    public android.graphics.Typeface typeface;
    /**
     * Set to this activity in onCreate, so code handed the activity can reach the same instance
     * through this field.
     */
    public ParallaxPreviewActivity host;
    public String originalUrl, depthUrl, thumbUrl;
    public boolean paid;
    /**
     * Index of the active filter mode; it defaults to 1, is replaced by the normalized stored
     * preference in onCreate, and the value 1 hides the strength row.
     */
    public int selectedPosition = 1;
    /**
     * Treated as a percentage: applyShading divides it by 100, and any value of zero or below
     * makes it push neutral settings instead of the palette.
     */
    public int strength = 100;
    public final SparseArray<Bitmap>   cachedBitmaps = new SparseArray<>();
    public       File                 originalFile, depthFile;
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread.
     */
    public final Handler                mainHandler  = new Handler(Looper.getMainLooper());
    /**
     * A single worker thread runs its tasks one at a time; onDestroy stops it with shutdownNow.
     */
    public final ExecutorService        workerPool   = Executors.newSingleThreadExecutor();

    /** Downloads {@code url} into a ".part" file and moves it onto {@code target} when complete. */
    public static void downloadFile(File target, String url) throws IOException {
        // Data goes into a sibling ".part" file first, so target only appears once the whole body
        // has been written.
        File partFile = new File(target.getPath() + ".part");
        URLConnection connection = new URL(url).openConnection();
        try {
            // try-with-resources closes both streams before the rename below, so every buffered
            // byte is flushed to partFile first.
            try (InputStream in = new BufferedInputStream(connection.getInputStream());
                 OutputStream out = new FileOutputStream(partFile)) {
                byte[] buffer = new byte[8192];
                while (true) {
                    int read = in.read(buffer);
                    // With a non-empty buffer, read returns -1 only at end of stream, so this ends
                    // the loop once the body is exhausted.
                    if (read <= 0) {
                        break;
                    }
                    out.write(buffer, 0, read);
                }
            }
        } catch (Exception e) {
            // A failed read or write leaves no partial file behind, and the original exception is
            // passed on to the caller.
            partFile.delete();
            throw e;
        }
        // renameTo reports failure by returning false rather than throwing, so that result becomes
        // an IOException after the leftover part file is removed.
        if (!partFile.renameTo(target)) {
            partFile.delete();
            throw new IOException("could not move " + partFile + " into place");
        }
    }

    /** Returns the file extension of {@code url} (query stripped), or ".png" if there is none. */
    public static String getExtension(String url) {
        // Everything from the first "?" onward is dropped, so a dot inside query parameters is
        // never taken as the extension.
        if (url.contains("?")) {
            url = url.substring(0, url.indexOf("?"));
        }
        // The last dot only counts when it falls after the last slash; "a/b.jpg?w=1" gives ".jpg",
        // while "a/dir.v2/file" falls back to ".png".
        if (url.lastIndexOf(".") > url.lastIndexOf("/")) {
            return url.substring(url.lastIndexOf("."));
        }
        return ".png";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is applied before the layout is inflated.
        LauncherHelpers.applyScreenOrientation(this);
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        setContentView(R.layout.parallax_prew);
        getWindow().setNavigationBarColor(android.graphics.Color.TRANSPARENT);

        host       = this;
        typeface   = OrbitUtils.getAppTypeface(this);

        itemId      = getIntent().getStringExtra("id");
        getIntent().getStringExtra("title");
        originalUrl = getIntent().getStringExtra("original");
        depthUrl    = getIntent().getStringExtra("depth");
        thumbUrl    = getIntent().getStringExtra("thumb");
        paid        = getIntent().getBooleanExtra("isPaid", false);

        // The stored mode defaults to 1 and goes through normalizeMode before it is used as a list
        // position and palette index.
        selectedPosition = WallpaperFilters.normalizeMode(
                MainActivity.getPrefs(this).getInt(WallpaperFilterSettings.parallaxFilter.filterKey, 1));
        strength         = WallpaperFilterSettings.parallaxFilter.getFilterStrength(this);

        ConstraintLayout root = findViewById(R.id.root_layout);
        OrientationViews.applyPaddingFrom(root, findViewById(R.id.preview_frame),
                findViewById(R.id.content_layout));

        glView = findViewById(R.id.parallax_gl_view);
        progressView = findViewById(R.id.bolt_progress);
        progressView.setWaveColor(host.getColor(R.color.select_bg));
        contentLayout = findViewById(R.id.content_layout);
        bottomLayout  = findViewById(R.id.content_layout1);

        titleView   = findViewById(R.id.parallax_tv_title);
        applyView   = findViewById(R.id.apply_action);
        statusView  = findViewById(R.id.preview_tv_status);
        TextView staticHint = findViewById(R.id.bottom_hint);

        findViewById(R.id.preview_back).setOnClickListener(new PreviewClickListener(this, 0));
        titleView.setTypeface(typeface);

        // These rows may be missing from the layout; where present, turning off clipping lets
        // children draw beyond their bounds and padding.
        if (bottomLayout != null) {
            bottomLayout.setClipChildren(false);
            bottomLayout.setClipToPadding(false);
        }
        if (contentLayout != null) {
            contentLayout.setClipChildren(false);
            contentLayout.setClipToPadding(false);
        }
        if (titleView.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) titleView.getParent()).setClipChildren(false);
            ((android.view.ViewGroup) titleView.getParent()).setClipToPadding(false);
        }

        if (staticHint != null) {
            staticHint.setTypeface(typeface, android.graphics.Typeface.BOLD);
            staticHint.setText(R.string.parallax_preview_hint);
            staticHint.setTextColor(host.getColor(R.color.selectContainer));
            staticHint.setAlpha(0.9f);
        }

        statusView.setTypeface(typeface, android.graphics.Typeface.BOLD);
        applyView.setTypeface(typeface);

        // A GLES 2.0 context must be requested before setRenderer, and preserving it on pause can
        // spare the renderer from rebuilding GL resources after onResume.
        glView.setEGLContextClientVersion(2);
        glView.setPreserveEGLContextOnPause(true);
        // The tilt listener is built first because the renderer takes it in its constructor.
        tiltListener = new TiltSensorListener(this);
        renderer     = new ParallaxRenderer(this, tiltListener);
        glView.setRenderer(renderer);

        TextView toolbar_title = findViewById(R.id.toolbar_title);
        if (toolbar_title != null) {
            toolbar_title.setTypeface(typeface);
            toolbar_title.setOnClickListener(new PreviewClickListener(this, 1));
        }

        applyView.setOnClickListener(new PreviewClickListener(this, 2));
        statusView.setOnClickListener(new PreviewClickListener(this, 3));

        /* ── Filter mode selector: horizontal thumbnail strip ─── */
        thumbList = findViewById(R.id.filter_mode_list);
        thumbList.setLayoutManager(
                new androidx.recyclerview.widget.LinearLayoutManager(
                        this, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false));
        thumbAdapter = new MultiTypeAdapter(5, this);
        thumbList.setAdapter(thumbAdapter);
        // With no item animator, rebinding thumbnails after a selection change does not play
        // change animations.
        thumbList.setItemAnimator(null);
        // Scroll to the currently-active filter position
        thumbList.scrollToPosition(selectedPosition);

        /* ── Strength slider ──────────────────────────────────── */
        strengthBar   = findViewById(R.id.strength_seekbar);
        strengthLabel = findViewById(R.id.strength_label);

        // Apply the app typeface to the section label + numeric label
        TextView strengthSection = findViewById(R.id.section_strength);
        if (strengthSection != null) strengthSection.setTypeface(typeface);
        strengthLabel.setTypeface(typeface);

        // The slider and the label start at the restored strength before the listener is attached.
        strengthBar.setProgress(strength);
        strengthLabel.setText(getString(R.string.filter_strength_label, strength));
        strengthBar.setOnSeekBarChangeListener(new SeekBarProgressListener(3, this));

        // Hide the strength row while mode 1 is selected
        android.view.View strengthContainer = findViewById(R.id.strength_label_row);
        // INVISIBLE rather than GONE keeps the row's space reserved, so the layout does not jump
        // when modes switch.
        if (strengthContainer != null)
            strengthContainer.setVisibility(selectedPosition == 1 ? android.view.View.INVISIBLE : android.view.View.VISIBLE);

        // Apply initial shading uniforms to the renderer
        applyShading();


        /* ── Diamond rotation animation ──────── */
        android.widget.ImageView diamondLeft  = findViewById(R.id.diamond_left);
        if (diamondLeft  != null) {
            // Keyframes 0, 45, 0, -45, 0 over 3000 ms give four legs of 750 ms each, at a constant
            // speed under the linear interpolator, repeating forever.
            android.animation.ObjectAnimator rotL = android.animation.ObjectAnimator.ofFloat(diamondLeft,  "rotation", 0f, 45f, 0f, -45f, 0f);
            rotL.setDuration(3000); rotL.setRepeatCount(android.animation.ObjectAnimator.INFINITE);
            rotL.setInterpolator(new android.view.animation.LinearInterpolator()); rotL.start();
        }

        // Fade in content layout after small delay
        if (contentLayout != null) {
            // Animates the content to full opacity after a 500 ms delay, over 300 ms.
            contentLayout.animate()
                    .alpha(1f)
                    .setStartDelay(500)
                    .setDuration(300)
                    .setInterpolator(new android.view.animation.DecelerateInterpolator())
                    .start();
        }
        ShowcaseView.attachToLayout(this,  contentLayout);

        // ── Load preview content on a background thread ─
        progressView.setVisibility(android.view.View.VISIBLE);
        // This separate executor is shut down right after queuing, so the task still runs and the
        // thread then ends; onDestroy's shutdownNow on workerPool does not interrupt it.
        ExecutorService preLoader = Executors.newSingleThreadExecutor();
        preLoader.execute(new PreviewTask(this, 0));
        preLoader.shutdown();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts any running workerPool task and drops queued ones.
        workerPool.shutdownNow();
    }

    /* ── Lifecycle ────────────────────────────────────────────── */

    @Override public final void onPause()  {
        super.onPause();
        // The GL thread is paused, and the sensor listener is detached only when a sensor was
        // found, so no readings arrive while paused.
        glView.onPause();
        if (tiltListener.sensor != null)
            tiltListener.manager.unregisterListener(tiltListener);
    }
    @Override public final void onResume() {
        super.onResume();
        // The sensor is re-registered at game rate, and refreshHint runs on every resume so an
        // unlock made elsewhere is reflected.
        glView.onResume();
        if (tiltListener.sensor != null)
            tiltListener.manager.registerListener(
                    tiltListener, tiltListener.sensor,
                    android.hardware.SensorManager.SENSOR_DELAY_GAME);
        // Refresh the hint/status row
        refreshHint();
    }

    /* ── Shader + shading ─────────────────────────────────────── */

    /** Pushes the current filter state (mode, strength, tint colours) from
     *  {@link #selectedPosition} / {@link #strength}, plus the luminance range
     *  of {@link #sourceBitmap}, into the renderer's shading settings.
     */
    public final void applyShading() {
        // Guards calls made before onCreate has built the renderer.
        if (renderer == null) return;
        FilterPalette palette = WallpaperFilters.getPalette(this, selectedPosition);
        if (palette == null || strength <= 0) {
            // Neutral settings: black-to-white colours, no inversion, zero strength and a full 0–1
            // luminance range.
            renderer.settings.configure(0xFF000000, 0xFFFFFFFF, false, 0f, 0f, 1f);
            return;
        }

        /* ── Luminance range ──────────────────────────────────
           Sample luminance values from sourceBitmap via getPixels and find
           the minimum and maximum of the image's tonal range. */
        float[] bp = new float[] { 0f, 1f }; // default

        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            int bw = sourceBitmap.getWidth(), bh = sourceBitmap.getHeight();
            if (bw > 0 && bh > 0) {
                float minLum = 1f, maxLum = 0f;
                // The row step aims at about 120 sampled rows: a height of 1920 gives a step of
                // 16, and heights under 240 give a step of 1, so every row is read.
                int row2 = Math.max(1, bh / 120);
                // One row buffer is reused for every sampled row, rather than copying the whole
                // bitmap.
                int[] rowPixels = new int[bw];
                for (int by = 0; by < bh; by += row2) {
                    sourceBitmap.getPixels(rowPixels, 0, bw, 0, by, bw, 1);
                    // Only every third pixel in a row is sampled.
                    for (int bx = 0; bx < bw; bx += 3) {
                        int px = rowPixels[bx];
                        // Luminance from the raw pixel
                        float lum = 0.299f * ((px >> 16) & 0xFF)
                                + 0.587f * ((px >> 8)  & 0xFF)
                                + 0.114f * (px         & 0xFF);
                        lum /= 255f;
                        if (lum < minLum) minLum = lum;
                        if (lum > maxLum) maxLum = lum;
                    }
                }
                // If the image is completely flat (uniform colour) fall back
                // to full range.
                if (maxLum - minLum < 0.001f) { minLum = 0f; maxLum = 1f; }
                bp = new float[]{ minLum, maxLum };
            } else {
                // A zero-sized bitmap keeps the full range; a null or recycled bitmap leaves the
                // default in bp as well.
                bp = new float[]{ 0f, 1f };
            }
        }

        // Push colors, strength, and luminance endpoints into the renderer's shading settings
        renderer.settings.configure(palette.primaryColor, palette.secondaryColor,
                palette.invert, strength / 100f,
                bp[0], bp[1]);
    }

    public final void refreshHint() {
        TextView staticHint = findViewById(R.id.bottom_hint);
        // The apply row is hidden and the status label takes its place.
        View     applyRow   = bottomLayout;
        if (applyRow != null) applyRow.setVisibility(android.view.View.GONE);
        statusView.setVisibility(android.view.View.VISIBLE);
        // Free items count as unlocked; paid ones are checked against the "parallax" unlock record
        // for this item id.
        boolean unlocked = !paid || WallpaperPickUtils.isIconUnlocked(
                host, "parallax", itemId);

        if (unlocked)                              statusView.setText(R.string.status_applied);
        else if (WallpaperPickUtils.isPickingAllowed(host)) {
            // While picking is allowed, the status shows a pluralized count of remaining picks,
            // using the count both to choose the plural form and to fill the text.
            int remaining = WallpaperPickUtils.getRemainingPicks(host);
            statusView.setText(
                    getResources().getQuantityString(R.plurals.daily_unlocks_remaining,
                            remaining, remaining));
        }
        else                                       statusView.setText(R.string.status_locked);

        // The bottom hint set up in onCreate is hidden once the status text is shown.
        if (staticHint != null)
            staticHint.setVisibility(android.view.View.GONE);
    }

}
