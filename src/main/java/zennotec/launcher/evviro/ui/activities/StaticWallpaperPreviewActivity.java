/*
 * Previews one static wallpaper described by intent extras (path, thumbnail, free flag, optional
 * local file). It shows a quick image with Glide and queues a WallpaperDownloadTask on a single
 * worker thread. loadWallpaper decodes the file near the preview size, then center-crops a full
 * preview bitmap and a 220 px tall thumbnail. Outcomes are posted back through mainHandler. The
 * filter mode and strength come from StaticWallpaperStore, and applyEffects queues BitmapLoadTask
 * work tagged with an increasing request id. Controls stay disabled until onLoadComplete;
 * onLoadFailed closes the screen instead. The set button's label reflects whether the wallpaper is
 * unlocked.
 */
package zennotec.launcher.evviro.ui.activities;

import app.launcher.util.LauncherHelpers;

import app.pulse.controls.SeekBarProgressListener;
import app.pulse.controls.OrientationViews;

import teldaren.showcase.ShowcaseView;

import app.wallpaper.StaticWallpaperStore;
import app.wallpaper.WallpaperFilters;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zennotec.launcher.evviro.housead.MultiTypeAdapter;
import zennotec.launcher.evviro.ui.customs.BoltWaveProgressView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import app.color2.OrbitUtils;

import app.evviro.callbacks.WallpaperDownloadTask;
import app.evviro.callbacks.BitmapLoadTask;
import app.evviro.callbacks.WallpaperPreviewClickListener;

import app.badge3.WallpaperPickUtils;

public class StaticWallpaperPreviewActivity extends AppCompatActivity {
    public static final int NO_RESULT = 0;

    public TextView setButton;
    public RecyclerView thumbList;
    public LinearLayout controlsContainer;
    public TextView percentLabel;
    public ImageView previewImage;
    public Bitmap scaledBitmap;
    public Bitmap thumbBitmap;
    public MultiTypeAdapter previewAdapter;
    public String localPath;
    /**
     * Filter mode from StaticWallpaperStore. Mode 1 makes one view INVISIBLE, so its space is kept
     * in the layout.
     */
    public int layoutMode;
    public String wallPath;
    public String wallThumb;
    public File wallpaperFile;
    public int previewWidth;
    public int previewHeight;
    /**
     * Filter strength, 100 until onCreate reads the stored value; it also sets the seek bar
     * position and the percent label.
     */
    public int quality;
    public int screenWidth;
    public int screenHeight;
    public SeekBar strengthSeekBar;
    public BoltWaveProgressView progressView;
    public boolean isFree;
    /**
     * Cleared in onLoadComplete even when the activity is finishing.
     */
    public boolean loading;
    public final SparseArray resultCache;
    /**
     * A single worker thread, so the load task and later effect tasks run one at a time in
     * submission order.
     */
    public final ExecutorService executor;
    public final Handler mainHandler;
    /**
     * Incremented by every applyEffects call and by onDestroy. Each BitmapLoadTask receives the
     * value current when it was queued.
     */
    public final AtomicInteger requestCounter;

    public StaticWallpaperPreviewActivity() {
        this.layoutMode = 0;
        this.quality = 100;
        this.resultCache = new SparseArray();
        this.executor = Executors.newSingleThreadExecutor();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.requestCounter = new AtomicInteger();
    }

    /**
     * Clears loading before the lifecycle check. Only while the activity is still alive does it
     * hide the progress view, re-enable the controls and show a short toast.
     */
    public static void onLoadComplete(StaticWallpaperPreviewActivity activity) {
        activity.loading = false;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.progressView.setVisibility(View.GONE);
        activity.setControlsEnabled(true);
        Toast.makeText(activity, 2131953524, 0).show();
    }

    /**
     * Does nothing if the activity is already finishing or destroyed. Otherwise it hides the
     * progress view, shows a toast and finishes.
     */
    public static void onLoadFailed(StaticWallpaperPreviewActivity activity) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.progressView.setVisibility(View.GONE);
        Toast.makeText(activity, 2131954071, 0).show();
        activity.finish();
    }

    /**
     * Chooses the largest power-of-two sample size that keeps the longer side at or above maxSize.
     * For a 4000 px image with maxSize 1080, it tries 2 (2000 ≥ 1080, kept) and then 4 (1000 <
     * 1080, stop), so it decodes at 2000 px. maxSize ≤ 0 or unreadable bounds (outWidth -1 gives 0
     * after division) leave the sample size at 1. Any exception or OutOfMemoryError is logged and
     * returns null.
     */
    public static Bitmap decodeSampledBitmap(File file, int maxSize) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            int sampleSize = 1;
            // The first pass reads only the dimensions and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            int srcMax = Math.max(options.outWidth, options.outHeight);
            do {
                if (maxSize <= 0) {
                    break;
                }
                int nextSampleSize = sampleSize * 2;
                if ((srcMax / nextSampleSize) < maxSize) {
                    break;
                }
                sampleSize = nextSampleSize;
            } while (true);

            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = sampleSize;
            decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            return BitmapFactory.decodeFile(file.getAbsolutePath(), decodeOptions);
        } catch (Exception | OutOfMemoryError e) {
            Log.e("StaticWallPreview", "decode failed", e);
            return null;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherHelpers.applyScreenOrientation(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(2131558458);
        wallPath = getIntent().getStringExtra("wall_path");
        wallThumb = getIntent().getStringExtra("wall_thumb");
        isFree = getIntent().getBooleanExtra("wall_free", true);
        String localPath = getIntent().getStringExtra("wall_local");
        this.localPath = localPath;
        // A supplied local path is kept only if this check passes. A kept local file also forces
        // isFree to true, which makes updateStatusText treat it as unlocked.
        if (localPath != null && !com.bumptech.glide.c_2.s(this, localPath)) {
            this.localPath = null;
        }
        if (this.localPath != null) {
            isFree = true;
        }
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        previewHeight = StaticWallpaperStore.getMaxDimension(this);
        // Keeps the screen's aspect ratio at the stored maximum height: a 1080 x 2400 screen with
        // previewHeight 2000 gives round(0.45 × 2000) = 900. The two Math.max(1, …) guards prevent
        // division by zero and a zero width.
        previewWidth = Math.max(1, Math.round(((float) screenWidth / (float) Math.max(1, screenHeight)) * previewHeight));
        layoutMode = StaticWallpaperStore.getFilter(this);
        quality = StaticWallpaperStore.getFilterStrength(this);
        Typeface appTypeface = OrbitUtils.getAppTypeface(this);
        ConstraintLayout rootLayout = findViewById(2131363273);
        controlsContainer = findViewById(2131362211);
        OrientationViews.applyPaddingFrom(rootLayout, findViewById(2131362510), controlsContainer);
        previewImage = findViewById(2131363104);
        progressView = findViewById(2131363130);
        progressView.setWaveColor(getColor(2131100467));
        TextView textView = findViewById(2131363326);
        if (textView != null) {
            textView.setTypeface(appTypeface);
            if (this.localPath != null) {
                textView.setText(2131953144);
            }
        }
        findViewById(2131361970).setOnClickListener(new WallpaperPreviewClickListener(this, 0));
        View findViewById = findViewById(2131362044);
        if (findViewById != null && this.localPath != null) {
            findViewById.setVisibility(View.VISIBLE);
            findViewById.setOnClickListener(new WallpaperPreviewClickListener(this, 1));
        }
        thumbList = findViewById(2131362408);
        thumbList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter(6, this);
        previewAdapter = multiTypeAdapter;
        thumbList.setAdapter(multiTypeAdapter);
        thumbList.setItemAnimator(null);
        strengthSeekBar = findViewById(2131363519);
        percentLabel = findViewById(2131363520);
        TextView textView2 = findViewById(2131363517);
        if (textView2 != null) {
            textView2.setTypeface(appTypeface);
        }
        percentLabel.setTypeface(appTypeface);
        strengthSeekBar.setProgress(quality);
        percentLabel.setText(getString(2131954054, quality));
        strengthSeekBar.setOnSeekBarChangeListener(new SeekBarProgressListener(4, this));
        setButton = findViewById(2131362034);
        setButton.setTypeface(appTypeface, 1);
        setButton.setOnClickListener(new WallpaperPreviewClickListener(this, 2));
        // Controls are disabled until loading completes. The label is set now, before any bitmap
        // exists.
        setControlsEnabled(false);
        updateStatusText();
        View findViewById2 = findViewById(2131363518);
        if (findViewById2 != null) {
            findViewById2.setVisibility(this.layoutMode == 1 ? View.INVISIBLE : View.VISIBLE);
        }
        // The showcase overlay is attached only when no local file is used.
        if (this.localPath == null) {
            ShowcaseView.attachToLayout(this, controlsContainer);
        }
        // The local file or the remote thumbnail appears at once while the full image is prepared
        // on the executor. With neither, the preview stays empty until then.
        if (this.localPath != null) {
            RequestManager glideRequest = Glide.with(this);
            glideRequest.as(Drawable.class).load(new File(this.localPath)).into(previewImage);
        } else if (wallThumb != null) {
            Glide.with(this).load(OrbitUtils.websiteUrl + this.wallThumb).into(previewImage);
        }
        progressView.setVisibility(View.VISIBLE);
        progressView.setProgress(0);
        WallpaperDownloadTask downloadTask = new WallpaperDownloadTask(this, 0);
        executor.execute(downloadTask);
    }

    @Override
    public final void onDestroy() {
        // Moves the counter past every request id already handed out, then shutdownNow drops
        // queued tasks and attempts to interrupt the running one.
        requestCounter.incrementAndGet();
        executor.shutdownNow();
        super.onDestroy();
    }

    public final void loadWallpaper(File file) {
        // A missing, non-regular or empty file posts task code 2 instead of decoding. Every
        // outcome of this method is posted through mainHandler so it reaches the main looper.
        if (!file.isFile() || file.length() == 0) {
            mainHandler.post(new WallpaperDownloadTask(this, 2));
            return;
        }
        wallpaperFile = file;
        Bitmap decodeSampledBitmap = decodeSampledBitmap(file, Math.max(previewWidth, previewHeight));
        if (decodeSampledBitmap == null) {
            mainHandler.post(new WallpaperDownloadTask(this, 2));
            return;
        }
        scaledBitmap = WallpaperFilters.centerCrop(decodeSampledBitmap, previewWidth, previewHeight);
        // The thumbnail is 220 px tall with the preview's aspect ratio: a 900 x 2000 preview gives
        // round(0.45 × 220) = 99 px wide. Both crops come from the same decoded bitmap, and only
        // then is task code 1 posted.
        thumbBitmap = WallpaperFilters.centerCrop(decodeSampledBitmap, Math.max(1, Math.round((((float) previewWidth) / previewHeight) * 220)), 220);
        mainHandler.post(new WallpaperDownloadTask(this, 1));
    }

    public final void applyEffects() {
        // No effect work is queued before the preview bitmap exists.
        if (scaledBitmap == null) {
            return;
        }
        int requestId = requestCounter.incrementAndGet();
        // Mode and strength are copied now, so the queued task uses this request's values even if
        // the fields change while it waits.
        int currentLayoutMode = layoutMode;
        int currentQuality = quality;
        BitmapLoadTask loadTask = new BitmapLoadTask(this, requestId, currentLayoutMode, currentQuality);
        executor.execute(loadTask);
    }

    public final void setControlsEnabled(boolean enabled) {
        setButton.setEnabled(enabled);
        // A disabled button is dimmed to half opacity and the strength seek bar is disabled with
        // it.
        setButton.setAlpha(enabled ? 1.0f : 0.5f);
        strengthSeekBar.setEnabled(enabled);
    }

    public final void updateStatusText() {
        boolean unlocked = true;
        // Free wallpapers, and cases where isTopWidgetAllowed passes, count as unlocked without a
        // further check; otherwise the "static" category and wallPath decide. A locked wallpaper
        // shows the remaining pick count if picking is allowed, and a fixed label if not.
        if (!isFree && !OrbitUtils.isTopWidgetAllowed(this)) {
            unlocked = WallpaperPickUtils.isIconUnlocked(this, "static", wallPath);
        }
        if (unlocked) {
            setButton.setText(2131953388);
            return;
        }
        if (WallpaperPickUtils.isPickingAllowed(this)) {
            int remaining = WallpaperPickUtils.getRemainingPicks(this);
            TextView textView = setButton;
            Resources resources = getResources();
            Object[] objArr = new Object[1];
            objArr[0] = Integer.valueOf(remaining);
            // The quantity string picks its plural form from remaining, and the same number fills
            // the format argument.
            textView.setText(resources.getQuantityString(2131820555, remaining, objArr));
            return;
        }
        setButton.setText(2131953473);
    }
}
