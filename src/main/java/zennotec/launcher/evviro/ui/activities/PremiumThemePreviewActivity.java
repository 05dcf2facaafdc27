/*
 * Shows one premium theme from the server and lets the user download, open or apply it. The theme
 * comes from a serialized intent extra, then a JSON string extra, then an id looked up over the
 * network. Only the first two sources reach bindTheme directly. bindViews has to fill the view
 * fields before anything else touches them. bindTheme then fills in the text, picks what the
 * action button does, loads the thumbnail through Glide and builds a snapping screenshot carousel
 * with page dots and a timed auto-scroll. Applying a theme runs on a worker thread behind a
 * progress dialog that cannot be cancelled, and returnToHome restarts MainActivity in a fresh
 * task.
 */
package zennotec.launcher.evviro.ui.activities;

import zennotec.launcher.evviro.R;

import app.home.CallbackDispatcher2;
import app.home.MultiModeAdapter;
import app.home.PlatformCompat;
import app.home.UiActionRunnable;

import app.orbit.OrbitHelper;

import androidx.core.view.ViewCompat;

import app.wallpaper.StaticWallpaperStore;

import app.orbit.callbacks.KeyboardInsetsListener;

import app.evviro.callbacks.DownloadCountCallback;
import app.evviro.callbacks.PreviewActionRunnable;
import app.evviro.callbacks.PreviewClickListener2;
import app.evviro.callbacks.ThemeApplyRunnable;
import app.evviro.callbacks.ThemeFileClickListener;
import app.evviro.callbacks.ThemeFileConsumer;
import app.evviro.callbacks.UiTaskRunnable;

import app.launcher.premium.PreviewBlurTarget;
import app.launcher.premium.PremiumThemeHelper;

import app.launcher.util.LauncherHelpers;

import app.color2.OrbitUtils;

import androidx.recyclerview.widget.PagerSnapHelper;

import app.launcher.premium.AppEntryBuilder;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;


import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zennotec.launcher.evviro.themes.OrbitServerTheme;
import zennotec.launcher.evviro.themes.ThemeManager;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.NewBillingPage;
import zennotec.launcher.evviro.ui.customs.BoltWaveProgressView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;

import com.android.volley.toolbox.JsonObjectRequest;

import com.android.volley.RequestQueue;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;

public class PremiumThemePreviewActivity extends AppCompatActivity {

    public static final String TAG = "PremiumThemePreview";
    public static final String EXTRA_THEME = "extra_theme";

    /**
     * Endpoint that fetchThemeById posts to when the intent carries only a theme id; it is the
     * website base URL plus the API path.
     */
    public static final String THEMES_API_URL = OrbitUtils.websiteUrl + "api/get/orbit_themes";

    /**
     * Holds this activity and is set first thing in onCreate; every method below and the callbacks
     * built from it use it as the Context.
     */
    public PremiumThemePreviewActivity self;
    public OrbitServerTheme theme;
    /**
     * True only on a fresh launch (no saved state) whose intent has the apply_theme_wallpaper
     * extra. bindTheme clears it after one use, so a rebind or recreation does not apply the theme
     * again.
     */
    public boolean applyOnLaunch;
    public TextView dialogMessage;
    /**
     * Created lazily by showApplyDialog and then reused; returnToHome dismisses it before leaving.
     */
    public AlertDialog progressDialog;
    /**
     * Main-thread handler that drives the carousel auto-scroll. startAutoScroll and onDestroy
     * remove every callback and message on it, so anything else posted here is dropped too.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public FrameLayout contentContainer;
    public ImageView thumbnailView;
    public TextView testBadge, categoryText;
    public ImageView shareButton;

    public TextView nameText, downloadText, actionButton, applyButton;
    public RecyclerView screenshotList;
    public FrameLayout loadingContainer;
    public ShimmerFrameLayout shimmerLayout;
    public BoltWaveProgressView progressView;
    public TextView progressText;

    /**
     * Blocking call, since it opens the connection and streams the whole body into the file,
     * replacing any earlier contents. IOExceptions reach the caller, and a failure partway through
     * leaves the bytes already written in the file. Android rejects network I/O on the main
     * thread, so call it from a worker thread.
     */
    public static void downloadFile(File file, String urlStr) throws IOException {
        URL url = new URL(urlStr);
        URLConnection connection = url.openConnection();
        connection.connect();

        try (InputStream input = new BufferedInputStream(connection.getInputStream());
             FileOutputStream output = new FileOutputStream(file)) {

            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at end of stream and may fill only part of the buffer, so only count
            // bytes are written each time.
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
        }
    }

    /**
     * Does nothing once the activity is finishing or destroyed. Otherwise it closes the progress
     * dialog first, because it is attached to this window, and catches the
     * IllegalArgumentException thrown when that window is already detached. NEW_TASK together with
     * CLEAR_TASK makes MainActivity the root of a fresh task, and finishAffinity then closes this
     * activity and the ones below it in the same affinity.
     */
    public final void returnToHome() {
        if (isFinishing() || isDestroyed()) return;
        if (progressDialog != null && progressDialog.isShowing()) {
            if (!isFinishing() && !isDestroyed()) {
                try {
                    progressDialog.dismiss();
                } catch (IllegalArgumentException ignored) {}
            }
        }

        Intent intent = new Intent(self, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finishAffinity();
    }

    public final void resetWallpaperState() {
        OrbitUtils.setWallpaperBackground(self, true);
        MainActivity.saveBackgroundMode(self, 2);
        StaticWallpaperStore.deactivate(self);
    }


    public MultiModeAdapter adapter;
    /**
     * Paths the carousel adapter shows: either the theme's screenshots or a one-item list holding
     * the thumbnail path.
     */
    public List screenshots;
    /**
     * One ImageView per carousel page, in adapter order, so a dot's index is the page position;
     * buildDots replaces the whole list.
     */
    public ArrayList dots;
    public LinearLayout dotsContainer;
    public int currentPage = 0;
    public PreviewActionRunnable autoScroll;

    /**
     * Rebuilds the indicator row from nothing, so repeated calls never stack dots. Sizes are 6dp
     * and 4dp converted with the screen density. For example, at density 2.75 the dot is (int)16.5
     * = 16 px and the side margin is 11 px. A count of 0 leaves the row empty.
     */
    public final void buildDots(int count) {
        dotsContainer.removeAllViews();
        dots = new ArrayList();

        float d = getResources().getDisplayMetrics().density;
        int size = (int) (6 * d);
        int margin = (int) (4 * d);

        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(self);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, 0, margin, 0);
            dot.setLayoutParams(lp);
            dotsContainer.addView(dot);
            dots.add(dot);
        }
        updateDots(0);
    }

    /**
     * Removing every pending callback first keeps repeated calls from running two scroll timers at
     * once. A runnable is scheduled 3000 ms out only when the adapter has more than one page, so a
     * single screenshot never scrolls.
     */
    public final void startAutoScroll() {
        if (handler != null) handler.removeCallbacksAndMessages(null);
        if (adapter != null && adapter.getItemCount() > 1) {
            autoScroll = new PreviewActionRunnable(this, 1);
            handler.postDelayed(autoScroll, 3000);
        }
    }

    /**
     * Returns early if buildDots has not run yet. Each dot gets a new drawable coloured for
     * selected or unselected; a selected index outside the range leaves every dot unselected.
     */
    public final void updateDots(int selected) {
        if (dots == null) return;

        for (int i = 0; i < dots.size(); i++) {
            ImageView dot = (ImageView) dots.get(i);
            GradientDrawable gd = androidx.datastore.preferences.protobuf.g_2.m(1);
            gd.setColor(self.getColor(i == selected
                    ? R.color.dot_selected : R.color.dot_unselected));
            dot.setImageDrawable(gd);
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherHelpers.applyScreenOrientation(this);

        self = this;
        setContentView(R.layout.activity_theme_preview);

        if (getSupportActionBar() != null) getSupportActionBar().hide();
        // Transparent system bars
        Window window = getWindow();
        window.setNavigationBarColor(Color.TRANSPARENT);
        window.setStatusBarColor(Color.TRANSPARENT);
        OrbitHelper.setLightStatusBar(window, false);

        // Computed before the theme is resolved, so the flag survives whichever of the three
        // intent sources supplies the theme.
        applyOnLaunch = savedInstanceState == null && getIntent().hasExtra("apply_theme_wallpaper");

        // Try to get theme from intent
        theme = (OrbitServerTheme) getIntent().getSerializableExtra("extra_theme");

        // Fall back to theme_json (e.g. from a notification with full JSON)
        if (theme == null) {
            // Second source: a full theme serialized as JSON in the theme_json extra.
            String themeJson = getIntent().getStringExtra("theme_json");
            if (themeJson != null && !themeJson.isEmpty()) {
                try {
                    Gson gson = new Gson();
                    // If the JSON is malformed, the error is only logged and theme stays null, so
                    // the id lookup below still gets its chance.
                    theme = gson.fromJson(themeJson, OrbitServerTheme.class);
                } catch (Exception e) {
                    Log.e("PremiumThemePreview", "Failed to parse theme JSON from notification", e);
                }
            }
        }

        // If still no theme, try theme_id
        String themeId = null;
        // Third source: the theme_id extra, or else any extra whose trimmed, lower-cased key is
        // theme_id or ends in ".theme_id" (for example "payload.Theme_Id"). The value is turned
        // into a string and trimmed. The scan stops at the first non-empty value, and an empty
        // value lets later keys still be tried.
        if (theme == null) {
            themeId = getIntent().getStringExtra("theme_id");
            if (themeId == null && getIntent().getExtras() != null) {
                Bundle extras = getIntent().getExtras();
                for (String key : extras.keySet()) {
                    if (key == null) continue;
                    String normalizedKey = key.trim().toLowerCase();
                    if (normalizedKey.equals("theme_id") || normalizedKey.endsWith(".theme_id")) {
                        Object value = extras.get(key);
                        if (value != null) themeId = value.toString().trim();
                        if (themeId != null && !themeId.isEmpty()) break;
                    }
                }
            }
        }

        // Nothing usable was found, so the activity closes; the return stops any views from being
        // bound.
        if (theme == null && (themeId == null || themeId.trim().isEmpty())) {
            Log.w("PremiumThemePreview", "No theme, theme_json, or theme_id in intent");
            android.widget.Toast.makeText(this, "Theme not found", android.widget.Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Id path: views and insets are set up and the loading state is shown, but bindTheme is
        // not called here. Only the request sent by fetchThemeById carries the flow on from this
        // point.
        if (theme == null) {
            themeId = themeId.trim();
            // Show loading state while fetching from API
            bindViews();
            View root = findViewById(R.id.contentLayout);
            if (root != null) {
                // Needs bindViews to have run already, because contentContainer stays null until
                // then.
                ViewCompat.setOnApplyWindowInsetsListener(contentContainer, new KeyboardInsetsListener(root, 2));
                ViewCompat.requestApplyInsets(contentContainer);
            }
            if (loadingContainer != null) loadingContainer.setVisibility(View.VISIBLE);
            fetchThemeById(themeId);
            return;
        }

        // bindViews has to come before bindTheme, which writes into every view field.
        bindViews();
        View root = findViewById(R.id.contentLayout);
        if (root != null) {
            ViewCompat.setOnApplyWindowInsetsListener(contentContainer, new KeyboardInsetsListener(root, 2));
            ViewCompat.requestApplyInsets(contentContainer);
        }
        bindTheme();
    }

    /**
     * Posts a JSON body with a myval field to THEMES_API_URL through Volley. The success listener
     * is CallbackDispatcher2 with code 21 and the trimmed id; the error listener is
     * DownloadCountCallback. If building the request throws, the loading state is hidden and the
     * activity closes with a toast.
     */
    private void fetchThemeById(String themeId) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("myval", "API_KEY_PLACEHOLDER");
            RequestQueue reqQueue = LauncherHelpers.startRequestQueue(this);
            CallbackDispatcher2 json1 = new CallbackDispatcher2(this, 21, themeId.trim());
            DownloadCountCallback json2 = new DownloadCountCallback(this);
            reqQueue.add(new JsonObjectRequest(
                    THEMES_API_URL,
                    payload,
                    json1,
                    json2
            ));
        } catch (Exception e) {
            Log.e("PremiumThemePreview", "fetchThemeById failed", e);
            if (loadingContainer != null) loadingContainer.setVisibility(View.GONE);
            android.widget.Toast.makeText(this, "Theme not found",
                    android.widget.Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Must run before anything that reads the view fields. The back and action buttons get
     * PreviewClickListener2 codes 5 and 6, and bindTheme later replaces the action button's
     * listener.
     */
    public final void bindViews() {
        contentContainer = findViewById(R.id.rootView);
        thumbnailView = findViewById(R.id.thumbnailView);
        nameText = findViewById(R.id.nameText);
        testBadge = findViewById(R.id.test_badge);
        categoryText = findViewById(R.id.categoryText);
        downloadText = findViewById(R.id.downloadText);
        actionButton = findViewById(R.id.actionButton);
        applyButton = findViewById(R.id.applyButton);
        shareButton = findViewById(R.id.shareButton);
        shimmerLayout = findViewById(R.id.shimmerLayout);
        screenshotList = findViewById(R.id.screenshotList);
        loadingContainer = findViewById(R.id.loadingContainer);
        progressView = findViewById(R.id.progressView);
        progressText = findViewById(R.id.progressText);
        dotsContainer = findViewById(R.id.dotsContainer);

        ImageView backButton = findViewById(R.id.backButton);

        nameText.setTypeface(OrbitUtils.getAppTypeface(self));
        actionButton.setTypeface(OrbitUtils.getAppTypeface(self));
        applyButton.setTypeface(OrbitUtils.getAppTypeface(self));


        backButton.setOnClickListener(new PreviewClickListener2(this, 5));

        actionButton.setOnClickListener(new PreviewClickListener2(this, 6));

        LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        screenshotList.setLayoutManager(lm);
        final PagerSnapHelper snapHelper = new PagerSnapHelper();
        // Makes each fling settle on exactly one screenshot; the scroll listener below also uses
        // it to find the page it snapped to.
        snapHelper.attachToRecyclerView(screenshotList);

        // Tracks the snapped page to update the dots and auto-scroll
        screenshotList.addOnScrollListener(new ScreenshotSnapListener(this, snapHelper, lm));

    }

    /**
     * Center-crops the bitmap into a new bitmap of the viewport size.
     */
    public final Bitmap cropToViewport(Bitmap source) {
        int vpW = getResources().getDisplayMetrics().widthPixels;
        int vpH = getResources().getDisplayMetrics().heightPixels;
        if (vpW <= 0 || vpH <= 0) throw new IllegalArgumentException("Invalid viewport");

        // Compute scale so the image fills the viewport
        float scale = Math.max(
                (float) vpW / source.getWidth(),
                (float) vpH / source.getHeight()
        );

        // Source rect (in original bitmap coordinates) that maps to the viewport
        int srcW = Math.round(vpW / scale);
        int srcH = Math.round(vpH / scale);
        // Clamping stops rounding from reaching outside the source or shrinking the rectangle to
        // zero.
        srcW = Math.max(1, Math.min(source.getWidth(), srcW));
        srcH = Math.max(1, Math.min(source.getHeight(), srcH));
        int srcX = (source.getWidth() - srcW) / 2;
        int srcY = (source.getHeight() - srcH) / 2;

        Bitmap result = Bitmap.createBitmap(vpW, vpH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        Rect src = new Rect(srcX, srcY, srcX + srcW, srcY + srcH);
        Rect dst = new Rect(0, 0, vpW, vpH);
        canvas.drawBitmap(source, src, dst, paint);
        return result;
    }

    /**
     * Needs a non-null theme and bound views. A theme that is not shareable closes the activity
     * with a toast.
     */
    public final void bindTheme() {
        if (!PremiumThemeHelper.isShareableTheme(theme)) {
            android.widget.Toast.makeText(this, R.string.theme_unavailable, android.widget.Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        nameText.setText(theme.getName());
        categoryText.setText(theme.getCategory());
        downloadText.setText(formatCount(theme.getDownloadCount()) + " downloads");
        if(theme.isTestMode()){
            testBadge.setVisibility(View.VISIBLE);
        }else {
            testBadge.setVisibility(View.GONE);
        }
        // The theme counts as downloaded when files/orbit_themes/<theme id> exists as a directory.
        File themesDir = new File(getFilesDir(), "orbit_themes");
        File localDir = new File(themesDir, theme.getId());

        // Availability is checked before the local folder, so a downloaded theme that is not
        // available still shows test access (code 0). Otherwise a downloaded theme opens through
        // ThemeFileClickListener, and anything else gets the apply label with code 3.
        if (!PremiumThemeHelper.isThemeAvailable(this.self, theme)) {
            actionButton.setText(R.string.theme_test_access);
            actionButton.setOnClickListener(new PreviewClickListener2(this, 0));
        } else if (localDir.exists() && localDir.isDirectory()) {
            actionButton.setText(R.string.theme_open);
            actionButton.setOnClickListener(new ThemeFileClickListener(this, localDir, 0));
        } else {
            actionButton.setText(R.string.theme_apply);
            actionButton.setOnClickListener(new PreviewClickListener2(this, 3));
        }

        ThemeManager themeManager = ThemeManager.getInstance(this.self);
        // Counts as active only when ThemeManager reports an active theme and its stored id equals
        // this one. The apply button is hidden for the active theme and for the local_test_theme
        // id.
        boolean isActive = themeManager.isThemeActive()
                && theme.getId().equals(themeManager.loadPremiumThemeId());
        boolean isDefault = "local_test_theme".equals(theme.getId());
        boolean showApply = !isActive && !isDefault;
        applyButton.setVisibility(showApply ? View.VISIBLE : View.GONE);
        applyButton.setEnabled(true);
        applyButton.setOnClickListener(new PreviewClickListener2(this, 2));
        // Show share button always
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(new PreviewClickListener2(this, 4));

        // One-shot apply on launch. The flag is cleared before anything is posted, and the apply
        // runs only if the theme is already downloaded and available. Missing icon or wallpaper
        // extras default to true. Posting to contentContainer runs it on the UI thread after
        // bindTheme has returned.
        if (applyOnLaunch) {
            applyOnLaunch = false;
            if (localDir.isDirectory() && PremiumThemeHelper.isThemeAvailable(this.self, theme)) {
                boolean applyWp = getIntent().getBooleanExtra("apply_theme_wallpaper", true);
                boolean applyIcons = getIntent().getBooleanExtra("apply_theme_icons", true);
                contentContainer.post(new ThemeApplyRunnable(this,
                        localDir, applyWp, applyIcons, 3));
            }
        }

        // Load the thumbnail into the preview target
        String baseUrl = OrbitUtils.websiteUrl;
        // A null URL skips Glide entirely; otherwise the decoded bitmap goes to PreviewBlurTarget.
        String thumbFullUrl = theme.getFullThumbUrl(baseUrl);
        if (thumbFullUrl != null) {
            RequestBuilder<Bitmap> rb = Glide.with(this.self)
                    .asBitmap()
                    .load(thumbFullUrl);
            rb.into(new PreviewBlurTarget(this));
        }

        // Screenshots
        List<String> originalScreenshots = theme.getScreenshots();
        // startAutoScroll must come after the adapter is set, because it reads getItemCount. The
        // posted runnable runs once the list has been attached.
        if (originalScreenshots != null && !originalScreenshots.isEmpty()) {
            this.screenshots = originalScreenshots;

            theme.getColor1();
            adapter = new MultiModeAdapter(self, originalScreenshots, baseUrl, this);
            screenshotList.setAdapter(adapter);
            buildDots(originalScreenshots.size());
            startAutoScroll(); // будет 3 секунды
            screenshotList.post(new UiActionRunnable(this, screenshotList, originalScreenshots.size()));
        } else {
            // With no screenshots the carousel shows one page holding the thumbnail path, or an
            // empty string, so the adapter always has exactly one item and no auto-scroll is
            // started.
            ArrayList<String> singleScreenshot = new ArrayList<>();
            singleScreenshot.add(theme.getThumbPath() != null ? theme.getThumbPath() : "");
            this.screenshots = singleScreenshot;
            theme.getColor1();
            adapter = new MultiModeAdapter(self, singleScreenshot, baseUrl, this);
            screenshotList.setAdapter(adapter);
            buildDots(1);
            int count = 1;
            screenshotList.post(new UiActionRunnable(this, screenshotList, count));
        }
    }

    /**
     * Examples: 999 gives "999", 1500 gives "1.5K" and 2345678 gives "2.3M". String.format follows
     * the default locale, so some locales show a comma, as in "1,5K".
     */
    public static String formatCount(int count) {
        if (count >= 1000000) {
            return String.format("%.1fM", count / 1000000.0);
        } else if (count >= 1000) {
            return String.format("%.1fK", count / 1000.0);
        }
        return String.valueOf(count);
    }

    @Override
    public final void onDestroy() {
        // Clearing the handler keeps a pending auto-scroll runnable from firing after the activity
        // is gone.
        super.onDestroy();
        // Cancel any pending handler callbacks
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * shimmerLayout is still null when onCreate finished early without binding views, hence the
     * checks here and in onResume.
     */
    @Override
    public final void onPause() {
        // Pause the shimmer effect
        if (shimmerLayout != null) {
            shimmerLayout.stopShimmer();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Resume the shimmer effect
        if (shimmerLayout != null) {
            shimmerLayout.startShimmer();
        }
    }

    /**
     * Reads the current icon pack, premium theme id and icon background before anything changes.
     * It hands them, with the theme and its folder, to buildThemePreview, and the dialog's outcome
     * goes to CallbackDispatcher2 code 20 with localDir.
     */
    public final void applyTheme(File localDir) {
        String prevIconPack = OrbitUtils.getIconPackName(self);
        ThemeManager tm = ThemeManager.getInstance(self);
        String prevThemeId = tm.loadPremiumThemeId();
        int prevIconBackground = OrbitUtils.getIconBackground(self);
        AppEntryBuilder previewData = PremiumThemeHelper.buildThemePreview(self, theme, localDir, prevIconPack, prevThemeId, prevIconBackground);

        PremiumThemeHelper.showThemeDialog(this, previewData, new CallbackDispatcher2(this, 20, localDir));
    }


    /**
     * The dialog and dialogMessage are built once and reused on later calls. It cannot be
     * cancelled, so it stays up while the apply runs. On Android 12 and later it blurs what is
     * behind it, and older versions dim it by 0.6 instead. The apply itself runs as
     * ThemeApplyRunnable code 0 on a new thread, off the main thread.
     */
    public final void showApplyDialog(File localDir, boolean applyWallpaper, boolean applyIcons) {
        if (localDir != null) localDir.getAbsolutePath();
        if (progressDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(self);
            View view = getLayoutInflater().inflate(R.layout.dialog_progress, null);
            TextView message = view.findViewById(R.id.message);
            dialogMessage = message;
            builder.setView(view);
            builder.setCancelable(false);
            progressDialog = builder.create();
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                progressDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
                    WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
                    PlatformCompat.applyBlurBehind(params);
                    progressDialog.getWindow().setAttributes(params);
                } else {
                    progressDialog.getWindow().setDimAmount(0.6f);
                }
            }
        }

        dialogMessage.setText(R.string.applying_premium_theme_message);
        progressDialog.show();

        new Thread(new ThemeApplyRunnable(this, localDir, applyWallpaper, applyIcons, 0)).start();
    }

    /**
     * Shows the loading container and resets the progress bar and text to 0 before the worker
     * thread starts, so an earlier run's value never flashes. UiTaskRunnable code 1 receives
     * onComplete.
     */
    public final void startDownload(Consumer onComplete) {
        // Show progress bar
        loadingContainer.setVisibility(View.VISIBLE);
        android.widget.Toast.makeText(self, R.string.theme_download_started,
                android.widget.Toast.LENGTH_SHORT).show();

        // Reset progress
        if (progressView != null) progressView.setProgress(0);
        if (progressText != null) progressText.setText("0%");

        // Download with progress
        new Thread(new UiTaskRunnable(this, 1, onComplete)).start();
    }

    /** The download button: downloads the theme and hands it to ThemeFileConsumer 0. */
    public final void startDownload() {
        downloadTheme(new ThemeFileConsumer(this, 0));
    }

    /**
     * A paid theme opens the billing page instead of downloading unless isTopWidgetAllowed is
     * true; free themes always go straight to startDownload.
     */
    public final void downloadTheme(Consumer onComplete) {
        if (theme.isPaid() && !OrbitUtils.isTopWidgetAllowed(self)) {
            Intent intent = new Intent(self, NewBillingPage.class);
            startActivity(intent);
            return;
        }
        startDownload(onComplete);
    }

}
