/*
 * Static helpers shared across the launcher, plus recursive copy, delete, flatten and a
 * path-checked unzip. Small text files in the app's files directory are written through
 * writeFileAtomically and read back all-or-nothing by readLines, which readIntLines and
 * readParallaxPaths build on. refreshAllWidgets empties icon caches, fires local broadcasts,
 * queues a wallpaper filter reapply on a background executor and posts a StartupTask to the main
 * thread. The default-home and rate prompt checks keep their schedules in SharedPreferences keys,
 * and the daily attempt quota resets per local day. The public static flags are process-wide
 * state; only remoteConfigReady is volatile.
 */
package app.backup;

import app.home.HomeFragment2;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.pages.SlotChromeView;

import app.aurora.ThemeBackdrop;
import app.badge3.WallpaperPickUtils;
import androidx.appcompat.app.AppCompatActivity;
import app.icons.TaggedHolder;
import app.color2.OrbitUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.parallax.ParallaxSource;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import app.statusbar.StartupTask;
import app.widget.IconLoader;
import app.wallpaper.FilterPalette;
import app.wallpaper.StaticWallpaperStore;
import app.wallpaper.WallpaperFilterSettings;
import app.wallpaper.WallpaperFilters;
import app.wallpaper.WallpaperReapplyTask;
import app.pulse.controls.OrientationViews;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Declared abstract and holds only static members, so callers use it without creating instances.
 */
public abstract class AppUtils {

    /**
     * Three ascending delays in milliseconds: 6 h (6*60*60*1000 = 21,600,000), 24 h and 48 h.
     */
    public static final long[] retryIntervalsMs = {
        6 * 60 * 60 * 1000L,
        24 * 60 * 60 * 1000L,
        48 * 60 * 60 * 1000L,
    };

    public static boolean promptShown = false;

    public static boolean launchFlag = false;

    /** Set when the rate prompt is posted; StartupTask clears it once the prompt has run. */
    public static boolean reviewPromptShown = false;

    /** Set when the default-home prompt is posted; DeferredAction2 clears it once it has run. */
    public static boolean homePromptShown = false;

    /**
     * Volatile so a write made on another thread is seen by readers; isFreePicksEnabled ignores
     * the remote value until this is true.
     */
    public static volatile boolean remoteConfigReady = false;

    /**
     * Stores each value as decimal text plus a newline, e.g. 3 and -1 become "3\n-1\n", the format
     * readIntLines parses back; an empty array writes an empty file.
     */
    public static void writeIntLines(Context ctx, String name, int... values) {
        // pre-size: up to 11 chars per int (10 digits + sign) + newline
        StringBuilder sb = new StringBuilder(values.length * 12);
        for (int v : values) {
            sb.append(v).append('\n');
        }
        writeFileAtomically(ctx, name, sb.toString());
    }

    /**
     * A null entry becomes an empty line, and readLines returns null when any requested line is
     * blank, so such a file reads back as absent. Success or failure of the write is not reported
     * to the caller.
     */
    public static void writeLines(Context ctx, String name, String... lines) {
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            sb.append(line == null ? "" : line).append('\n');
        }
        writeFileAtomically(ctx, name, sb.toString());
    }

    /**
     * Shows a non-cancelable progress dialog, runs refreshAllWidgets on the calling thread and
     * closes the dialog after a fixed 1000 ms. The no-argument Handler binds to the calling
     * thread's Looper, so the caller needs one, such as the main thread.
     */
    public static void showRefreshDialog(Context context) {
        if (context == null) return;
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.refreshing));
        progressDialog.setCancelable(false);
        progressDialog.show();

        refreshAllWidgets(context);
        // The delay is not tied to the refresh: local broadcasts are delivered later, so receivers
        // may still be working when the dialog closes.
        new Handler().postDelayed(() -> {
            // Guards against dismissing a dialog that is no longer showing.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }, 1000);
    }

    /**
     * Order matters: icon and color caches are emptied first so the reloads requested by the
     * broadcasts that follow cannot reuse entries from before the refresh; then wallpaper state is
     * reapplied and a StartupTask is posted. A null context makes the call a no-op.
     */
    public static void refreshAllWidgets(Context context) {
        if (context == null) {
            return;
        }

        OrbitUtils.colorCache.clear();
        if (OrbitUtils.iconLruCache != null) OrbitUtils.iconLruCache.evictAll();
        // Failures from either cache eviction are swallowed so the broadcasts below are still
        // sent.
        try {
            IconLoader.iconCache.evictAll();
            IconLoader.bitmapCache.evictAll();
        } catch (Throwable t) { /* harmless */ }
        app.launcher.recent.OrbitUtils.sendAllAppsLoadBroadcast(context);
        // In icon sync mode or text-only mode the all-apps load is sent a second time along with
        // the redo broadcast; otherwise it goes out once.
        if (MainActivity.getPrefs(context).getBoolean("icon_sync_mode", false)
                || OrbitUtils.isTextOnlyMode(context)) {
            app.launcher.recent.OrbitUtils.sendAllAppsLoadBroadcast(context);
            app.launcher.recent.OrbitUtils.sendRedoPinfoBroadcast(context);
        }
        app.launcher.recent.OrbitUtils.sendLoadHomeIconsBroadcast(context);

        app.launcher.recent.OrbitUtils.sendReloadCategoriesBroadcast(context);

        app.launcher.recent.OrbitUtils.sendLoadWeatherFullBroadcast(context);

        // These intents go through LocalBroadcastManager, so they reach only receivers registered
        // in this process.
        Intent widgetApply = new Intent("apply_theme_widget_page");
        LocalBroadcastManager.getInstance(context).sendBroadcast(widgetApply);

        app.launcher.recent.OrbitUtils.sendSearchAppsUpdateBroadcast(context);

        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("recent_search_apply_change"));

        app.launcher.recent.OrbitUtils.sendMainActivityChangesBroadcast(context);

        Intent widgetApplyChange = new Intent("widget_apply_change");
        LocalBroadcastManager.getInstance(context).sendBroadcast(widgetApplyChange);

        app.launcher.recent.OrbitUtils.sendLoadTopBottomBroadcast(context);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("top_widget_apply_change"));
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("bottom_widget_apply_change"));

        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("search_fragment_apply_change"));
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("slot_chrome_apply_change"));

        HomeFragment2.refreshOverlay(context);

        // The application context is captured so the queued task does not keep the caller,
        // possibly an Activity, alive while it runs.
        ExecutorService bg = StaticWallpaperStore.executor;
        final Context wp = context.getApplicationContext();
        // Re-apply the saved filter only when a static wallpaper is active.
        if (MainActivity.getPrefs(wp).getBoolean("static_wallpaper_active", false)
                && OrbitUtils.isWallpaperOrBack(wp)) {
            int f = StaticWallpaperStore.getFilter(wp);
            // A stored filter of 1 queues no work, and neither does a missing or empty source
            // image or a null palette; only when every check passes is a WallpaperReapplyTask
            // handed to the shared executor.
            if (f != 1) {
                java.io.File src = new java.io.File(
                        new java.io.File(wp.getFilesDir(), "wallpaper_source"),
                        "static_source.jpg");
                if (src.exists() && src.length() > 0) {
                    int strength = StaticWallpaperStore.getFilterStrength(wp);
                    FilterPalette palette = WallpaperFilters.getPalette(wp, f);
                    if (palette != null) {
                        // The task receives the current screen size in pixels from the application
                        // resources.
                        DisplayMetrics dm = wp.getResources().getDisplayMetrics();
                        bg.execute(
                                new WallpaperReapplyTask(wp, dm.widthPixels, dm.heightPixels, palette, strength));
                    }
                }
            }
        }

        // Runs on the calling thread right after queuing, so it may overlap with a reapply task
        // still running in the background.
        ThemeBackdrop.restoreWallpaper(context);

        // Both filter settings are persisted on every refresh, whether or not a reapply task was
        // queued.
        WallpaperFilterSettings.videoFilter.persist(context);
        WallpaperFilterSettings.parallaxFilter.persist(context);

        // Posted rather than run directly, so it executes on the main thread after the current
        // message, even when this method is called from another thread.
        new Handler(Looper.getMainLooper()).post(
                new StartupTask(context, 1));
    }

    /**
     * Depth-first copy: directories are created with mkdirs, whose result is not checked, and
     * filled child by child; files are streamed in 8 KB chunks and overwrite any existing dst. A
     * directory whose listing returns null ends up empty at the destination, and an I/O error on a
     * file aborts the copy with an IOException, leaving what was already copied in place.
     */
    public static void copyRecursive(File src, File dst) throws IOException {
        if (src.isDirectory()) {
            if (!dst.exists()) dst.mkdirs();
            File[] files = src.listFiles();
            if (files != null) {
                for (File child : files) {
                    copyRecursive(child, new File(dst, child.getName()));
                }
            }
        } else {
            try (
                FileInputStream fis = new FileInputStream(src);
                FileOutputStream fos = new FileOutputStream(dst)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = fis.read(buffer)) != -1) {
                    fos.write(buffer, 0, read);
                }
            }
        }
    }

    /**
     * Deletes children before their parent, since a non-empty directory cannot be deleted. Stops
     * at the first child that fails and returns false, leaving the remaining entries; for a
     * missing path the final delete returns false.
     */
    public static boolean deleteRecursive(File f) {
        if (f.isDirectory()) {
            String[] children = f.list();
            if (children != null) {
                for (String child : children) {
                    if (!deleteRecursive(new File(f, child))) return false;
                }
            }
        }
        return f.delete();
    }

    /**
     * True only when the file exists in the files directory and has at least one byte; a null
     * files directory gives false.
     */
    public static boolean hasNonEmptyFile(Context context, String filename) {
        File filesDir = context.getFilesDir();
        if (filesDir == null) return false;
        File file = new File(filesDir, filename);
        return file.exists() && file.length() > 0;
    }

    /**
     * Collapses a wrapper folder: if dir holds exactly one entry and it is a directory, its
     * children move up one level, e.g. dir/pack/a.png becomes dir/a.png, and the wrapper is then
     * deleted. Zero entries, several entries or a single file leave dir unchanged.
     */
    public static void flattenSingleSubdir(File dir) throws IOException {
        if (!dir.isDirectory()) return;
        File[] children = dir.listFiles();
        if (children == null || children.length != 1 || !children[0].isDirectory()) return;

        File subDir = children[0];
        File[] subChildren = subDir.listFiles();
        if (subChildren == null) return;

        for (File child : subChildren) {
            File dest = new File(dir, child.getName());
            // renameTo can fail, for example across file systems, so the child is copied and then
            // deleted instead; an IOException from the copy propagates.
            if (!child.renameTo(dest)) {
                copyRecursive(child, dest);
                deleteRecursive(child);
            }
        }
        // The delete result is ignored, so a leftover wrapper raises no error.
        deleteRecursive(subDir);
    }

    /**
     * Does nothing once the activity is finishing or destroyed. When the app is now the default
     * home, the retired flag guards the granted log and toast so they happen only the first time,
     * and null preferences skip them; otherwise a declined result is logged on every call.
     */
    public static void handleHomePromptGrant(AppCompatActivity ctx, String via) {
        if (ctx.isFinishing() || ctx.isDestroyed()) return;
        if (WallpaperPickUtils.isAppDefaultHome(ctx)) {
            SharedPreferences prefs = MainActivity.getPrefs(ctx);
            if (prefs != null && !prefs.getBoolean("home_prompt_retired", false)) {
                prefs.edit().putBoolean("home_prompt_retired", true).apply();
                logDefaultHomeResult(ctx, via, "granted");
                Toast.makeText(ctx, R.string.home_prompt_done_toast, Toast.LENGTH_SHORT).show();
            }
        } else {
            logDefaultHomeResult(ctx, via, "declined");
        }
    }

    /** The rate prompt's check (see shouldShowRatePrompt). */
    public static boolean shouldShowReviewPrompt(MainActivity ctx, SharedPreferences prefs) {
        return shouldShowRatePrompt(ctx, prefs);
    }

    /**
     * The user came back from the system default-launcher request (code 4712): the result is
     * handled as in handleHomePromptGrant, logged with the given via.
     */
    public static void logPromptReturn(AppCompatActivity ctx, String via) {
        handleHomePromptGrant(ctx, via);
    }

    /**
     * Checks run in order: retired, already default home (which also retires the prompt as a side
     * effect), ask cap, then timing. The ask count and next-ask time are only read here, never
     * written.
     */
    public static boolean shouldShowHomePrompt(MainActivity ctx, SharedPreferences prefs) {
        if (prefs.getBoolean("home_prompt_retired", false)) return false;
        if (WallpaperPickUtils.isAppDefaultHome(ctx)) {
            prefs.edit().putBoolean("home_prompt_retired", true).apply();
            return false;
        }
        int count = prefs.getInt("home_prompt_ask_count", 0);
        // Counts 0 to 3 pass, so at most four asks.
        if (count >= 4) return false;

        // With no ask yet, timing is ignored and the onboarding flag alone decides.
        if (count == 0) {
            // First ask waits until the icon style has been chosen.
            android.content.SharedPreferences onboarding =
                    ctx.getSharedPreferences("orbit_onboarding_prefs", android.content.Context.MODE_PRIVATE);
            return onboarding.getBoolean("key_icon_style_chosen", false);
        }
        // A missing next-ask time defaults to 0, so the prompt is due at once.
        return System.currentTimeMillis() >= prefs.getLong("home_prompt_next_ask_at", 0L);
    }

    /**
     * Computes the ask time lazily on the first call that finds none stored and saves it, so later
     * calls compare against the same moment. Example with the flag set, install time T and a
     * review card shown at T+1 h: T+3 h is raised to T+1 h+7 d, the later of the two; with no card
     * shown it stays T+3 h.
     */
    public static boolean shouldShowRatePrompt(MainActivity ctx, SharedPreferences prefs) {
        if (prefs.getBoolean("rate_retired", false)) return false;
        if (prefs.getInt("rate_ask_count", 0) >= 3) return false;
        long nextAt = prefs.getLong("rate_next_ask_at", 0L);
        if (nextAt == 0L) {                                                     // no ask scheduled yet -> schedule one
            // nextAt stays 0 here, so this call returns false and later calls stop at the retired
            // check.
            if (prefs.getBoolean("in_app_review_completed", false)) {           // review already completed: stop asking
                prefs.edit().putBoolean("rate_retired", true).apply();
                nextAt = 0L;
            } else {
                boolean freshInstall = OrbitUtils.isTopWidgetAllowed(ctx);      // 3h after install when set, else 6h
                long installTime = ctx.getSharedPreferences("orbit_onboarding_prefs",
                        android.content.Context.MODE_PRIVATE).getLong("key_first_install_time", 0L);
                // With no recorded install time the current time is used, so the first ask falls 3
                // or 6 hours after this call.
                if (installTime == 0L) installTime = System.currentTimeMillis();
                nextAt = installTime + (freshInstall ? 3 * 60 * 60 * 1000L : 6 * 60 * 60 * 1000L);
                long lastShown = prefs.getLong("in_app_review_last_shown", 0L); // keep a 7d/48h gap after the last review card
                if (lastShown > 0L) {
                    long gap = freshInstall ? 7 * 24 * 60 * 60 * 1000L : 48 * 60 * 60 * 1000L;
                    nextAt = Math.max(nextAt, lastShown + gap);
                }
                prefs.edit().putLong("rate_next_ask_at", nextAt).apply();
            }
        }
        // A stored time still in the future keeps the prompt hidden until it passes.
        return nextAt != 0L && System.currentTimeMillis() >= nextAt;
    }

    /**
     * Counts taps persistently: the first and second go to the system default-launcher request
     * with code 4712, the third and later open the default-home settings instead. With no
     * preferences nothing is stored and every tap computes 1, so the request path is always used.
     */
    public static void onHomePromptCtaTapped(Activity ctx) {
        SharedPreferences prefs = MainActivity.getPrefs(ctx);
        int taps = prefs == null ? 0 : prefs.getInt("home_prompt_cta_taps", 0);
        taps = taps + 1;
        if (prefs != null) {
            prefs.edit().putInt("home_prompt_cta_taps", taps).apply();
        }
        if (taps <= 2) {
            WallpaperPickUtils.requestDefaultLauncher(ctx, 4712);
        } else {
            WallpaperPickUtils.openDefaultHomeSettings(ctx);
        }
    }

    /**
     * A null review info goes straight to the store page; otherwise the flow starts only for a
     * live activity, and the launch time from the monotonic elapsed clock is handed to the
     * completion listener together with the activity.
     */
    public static void requestInAppReview(MainActivity ctx, ReviewManager reviewManager,
            ReviewInfo reviewInfo) {
        if (reviewInfo == null) {
            // no review info: fall back to the store page
            openStorePage(ctx);
            return;
        }
        if (ctx.isFinishing() || ctx.isDestroyed()) return;
        long launchedAt = SystemClock.elapsedRealtime();
        try {
            reviewManager.launchReviewFlow(ctx, reviewInfo)
                    .addOnCompleteListener(new AlertDialogBuilder(launchedAt, ctx));
        } catch (Exception e) {
            e.toString();
            // If the in-app flow can't start, fall back to the store listing.
            openStorePage(ctx);
        }
    }

    /**
     * Each event carries the entry point and the choice as string parameters; exceptions from
     * building or logging it are swallowed so they do not reach the caller.
     */
    public static void logDefaultHomePrompt(Context ctx, String via, String choice) {
        try {
            Bundle b = new Bundle();
            b.putString("via", via);
            b.putString("choice", choice);
            FirebaseAnalytics.getInstance(ctx).logEvent("default_home_prompt", b);
        } catch (Exception ignored) { }
    }

    /**
     * Same pattern with an outcome parameter; handleHomePromptGrant passes "granted" or
     * "declined".
     */
    public static void logDefaultHomeResult(Activity ctx, String via, String outcome) {
        try {
            Bundle b = new Bundle();
            b.putString("via", via);
            b.putString("outcome", outcome);
            FirebaseAnalytics.getInstance(ctx).logEvent("default_home_result", b);
        } catch (Exception ignored) { }
    }

    /**
     * Amplitude is 8 dp in pixels, e.g. density 2.75 gives 22 px, so the view moves 0, +22, -22,
     * +13.2, -13.2 and back to 0 px over 320 ms.
     */
    public static void shakeView(View v) {
        float dp = 8f * v.getResources().getDisplayMetrics().density;
        ObjectAnimator.ofFloat(v, View.TRANSLATION_X,
                0f, dp, -dp, 0.6f * dp, -0.6f * dp, 0f)
                .setDuration(320)
                .start();
    }

    /**
     * Skipped for a finishing or destroyed activity so the store is not opened from a closing
     * screen.
     */
    public static void openStorePage(Activity ctx) {
        if (ctx.isFinishing() || ctx.isDestroyed()) return;
        OrbitUtils.openPlayStore(ctx, ctx.getPackageName());
    }

    /**
     * Parses exactly resultLength lines as ints; a null from readLines or any unparsable line
     * gives null, so the result is all or nothing. Example: "3\n-1\n" with length 2 gives [3, -1],
     * while "3\nx\n" gives null.
     */
    public static int[] readIntLines(int resultLength, Context ctx, String name) {
        String[] lines = readLines(resultLength, ctx, name);
        if (lines == null) return null;
        try {
            int[] result = new int[resultLength];
            for (int i = 0; i < resultLength; i++) {
                result[i] = Integer.parseInt(lines[i]);
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the first resultLength lines trimmed, or null when the file cannot be opened, has
     * fewer lines, or one of those lines is blank; lines past resultLength are ignored. A length
     * of 0 returns an empty array when the file opens, and a negative length lands in the catch
     * and returns null.
     */
    public static String[] readLines(int resultLength, Context ctx, String name) {
        BufferedReader reader = null;
        try {
            FileInputStream fis = ctx.openFileInput(name);
            reader = new BufferedReader(
                    new InputStreamReader(fis, StandardCharsets.UTF_8));
            String[] result = new String[resultLength];
            for (int i = 0; i < resultLength; i++) {
                String line = reader.readLine();
                if (line == null || line.trim().isEmpty()) {
                    return null;
                }
                result[i] = line.trim();
            }
            return result;
        } catch (Exception ignored) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Prefers the three-line file (original path, depth path, update time) and falls back to the
     * preferences copy, which must hold both paths; saveParallaxPaths writes both stores.
     */
    public static ParallaxSource readParallaxPaths(Context ctx) {
        if (ctx == null) return null;
        String[] lines = readLines(3, ctx, "orbit_parallax_paths.txt");
        if (lines != null) {
            // lines[2] holds the update time; an unparsable value falls back to 0L.
            long lastUpdate = 0L;
            try { lastUpdate = Long.parseLong(lines[2]); } catch (NumberFormatException ignored) { }
            return new ParallaxSource(lines[0], lines[1], lastUpdate);
        }
        // fall back to the preferences copy
        SharedPreferences p = ctx.getApplicationContext().getSharedPreferences(
            "parallax_prefs", Context.MODE_PRIVATE);
        String original = p.getString("key_original_path", null);
        String depth    = p.getString("key_depth_path", null);
        return (original != null && depth != null)
                ? new ParallaxSource(original, depth, p.getLong("key_last_update_time", 0L))
                : null;
    }

    /**
     * Writes the file and the preferences with the same timestamp, so either read path in
     * readParallaxPaths yields the same source. The file write's result is not checked, but the
     * preferences are still saved, keeping the fallback usable. Any null argument makes this a
     * no-op.
     */
    public static void saveParallaxPaths(AppCompatActivity ctx, String original, String depth) {
        if (ctx == null || original == null || depth == null) return;
        Context app = ctx.getApplicationContext();
        final long now = System.currentTimeMillis();
        AppUtils.writeLines(app, "orbit_parallax_paths.txt",
            original, depth, Long.toString(now));
        app.getSharedPreferences("parallax_prefs", Context.MODE_PRIVATE).edit()
                .putString("key_original_path", original)
                .putString("key_depth_path", depth)
                .putLong("key_last_update_time", now)
                .apply();
    }

    /**
     * Pre-order walk: each view is tinted when it is a SlotChromeView, invalidated so it redraws,
     * then its children are visited recursively.
     */
    public static void refreshViewTree(Context context, View view) {
        if (view == null) return;

        if (view instanceof SlotChromeView) {
            ((SlotChromeView) view).applyTint(context);
        }

        view.invalidate();

        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                refreshViewTree(context, group.getChildAt(i));
            }
        }
    }

    /** Resets the daily DIY quota counters when the day has changed. */
    public static void resetDailyQuota(SharedPreferences prefs) {
        // Uses the epoch day of the local date in the default time zone; the Long.MIN_VALUE
        // default makes the first call always reset. Only the two named counters are zeroed.
        long today = java.time.LocalDate.now().toEpochDay();
        if (prefs.getLong("diy_quota_day", Long.MIN_VALUE) == today) return;
        prefs.edit()
                .putLong("diy_quota_day", today)
                .putInt("diy_quota_random_used", 0)
                .putInt("diy_quota_color_used", 0)
                .apply();
    }

    /** Consumes one of the 5 daily attempts stored under quotaKey; always true when the top widget is allowed or no preferences exist. */
    public static boolean consumeDailyAttempt(Context ctx, String quotaKey) {
        if (ctx == null) return false;
        // With the top widget allowed no counter is read or written.
        if (OrbitUtils.isTopWidgetAllowed(ctx)) return true;

        SharedPreferences prefs = MainActivity.getPrefs(ctx);
        if (prefs == null) return true;          // no preferences -> never block
        resetDailyQuota(prefs);
        int used = prefs.getInt(quotaKey, 0);
        // Example: used values 0 through 4 pass and store 1 through 5, so the sixth call of the
        // day returns false without writing.
        if (used >= 5) return false;             // daily cap reached
        prefs.edit().putInt(quotaKey, used + 1).apply();
        return true;
    }

    /**
     * Extracts each entry below targetDir, creating directories as needed and overwriting existing
     * files. Entries whose name contains ".." or whose canonical path falls outside the target are
     * drained and skipped rather than written; a directory that cannot be created throws
     * IOException.
     */
    public static void unzip(File zipFile, File targetDir) throws IOException {
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }

        String targetDirPath = targetDir.getCanonicalPath();
        // The trailing separator makes the prefix check exact: with target /data/x, an entry
        // resolving to /data/xy/f does not start with /data/x/ and is rejected.
        if (!targetDirPath.endsWith(File.separator)) targetDirPath += File.separator;

        try (ZipInputStream zis = new ZipInputStream(
                new BufferedInputStream(new FileInputStream(zipFile)))) {

            ZipEntry entry;
            byte[] buffer = new byte[8192];

            while ((entry = zis.getNextEntry()) != null) {

                String entryName = entry.getName();
                // The test is on the raw name, so even a name like a..b.png is skipped.
                if (entryName == null || entryName.contains("..")) {
                    //noinspection StatementWithEmptyBody
                    while (zis.read(buffer) != -1) { }
                    continue;
                }

                File outFile = new File(targetDir, entryName);
                // The canonical form resolves "." segments and symbolic links before the prefix
                // check.
                String outFilePath = outFile.getCanonicalPath();

                if (!outFilePath.startsWith(targetDirPath)) {
                    //noinspection StatementWithEmptyBody
                    while (zis.read(buffer) != -1) { }
                    continue;
                }

                // A file entry gets its parent created here because an archive need not list
                // directory entries before the files inside them.
                File parentDir = entry.isDirectory() ? outFile : outFile.getParentFile();
                if (parentDir != null && !parentDir.isDirectory()) {
                    if (!parentDir.mkdirs()) {
                        throw new IOException("Failed to ensure directory: " +
                                parentDir.getAbsolutePath());
                    }
                }

                if (entry.isDirectory()) continue;

                try (FileOutputStream fos = new FileOutputStream(outFile)) {
                    int len;
                    while ((len = zis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                }
            }
        }
    }

    /**
     * True until remoteConfigReady is set, then the remote flag; any Throwable from Remote Config
     * also yields true.
     */
    public static boolean isFreePicksEnabled() {
        if (!remoteConfigReady) return true;
        try {
            return FirebaseRemoteConfig.getInstance().getBoolean("wallpaper_free_picks_enabled");
        } catch (Throwable t) {
            return true;
        }
    }

    /**
     * Writes to name.tmp, forces it to disk, then renames it over the target, so readers see
     * either the old or the new content. If the rename fails, the target is deleted and the rename
     * retried; between those two steps the target is absent. Returns false on a null files
     * directory or any exception.
     */
    public static boolean writeFileAtomically(Context ctx, String filename, String content) {
        final File filesDir = ctx.getFilesDir();
        if (filesDir == null) return false;

        final File tmpFile = new File(filesDir, filename + ".tmp");
        final File target = new File(filesDir, filename);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(tmpFile);
            fos.write(content.getBytes(StandardCharsets.UTF_8));
            fos.flush();
            // Synced before the rename so the renamed file already holds the full content on disk.
            fos.getFD().sync(); // ensure bytes hit disk
            fos.close();
            // Cleared after the explicit close so the finally block does not close the stream
            // again.
            fos = null;

            if (tmpFile.renameTo(target)) {
                return true;
            }

            // fallback: delete the target and retry the rename
            if (target.delete() && tmpFile.renameTo(target)) {
                return true;
            }
            return false;

        } catch (Exception e) {
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
            // Removes the temporary file left by a failed write or rename; after a successful
            // rename it no longer exists.
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
        }
    }

    // Shows the loading dialog and starts the purchase query; the dialog reports the result.
    public static void showLoadingThenRun(Activity activity, Runnable onOpenTryOns) {
        // Nothing happens for a null, finishing or destroyed activity. The LoadingDialog's dialog
        // and view fields are filled here before showing, since the cancel listener, the two timed
        // StatusRunnables and the purchase query all receive that same object.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        LoadingDialog loading = new LoadingDialog(activity, onOpenTryOns);
        Activity host = loading.activity;
        Dialog dialog = new Dialog(host, R.style.TransparentDialogTheme);
        dialog.setContentView(R.layout.dialog_loading);
        loading.dialog = dialog;
        dialog.setCanceledOnTouchOutside(false);

        OrientationViews.setTypefaceKeepStyle(loading.dialog.findViewById(R.id.dialog),
                OrbitUtils.getAppTypeface(host));

        loading.messageView = loading.dialog.findViewById(R.id.loading_message);
        loading.progressBar = loading.dialog.findViewById(R.id.loading_progress);

        loading.messageView.setText(R.string.loading_checking);

        loading.dialog.setOnCancelListener(new DialogCancelListener(0, loading));
        loading.dialog.show();

        // The start time comes from the monotonic elapsed clock right after showing, alongside a
        // progress animation from 0 to 90 over 2200 ms that slows toward its end.
        loading.startTime = SystemClock.elapsedRealtime();
        ObjectAnimator animator =
                ObjectAnimator.ofInt(loading.progressBar, "progress", 0, 90);
        animator.setDuration(2200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();

        Handler handler = loading.handler;
        // Two status steps are posted on the LoadingDialog's own handler, at 733 ms and 25,000 ms
        // after showing.
        handler.postDelayed(
                new StatusRunnable(loading, 1), 733);
        handler.postDelayed(
                new StatusRunnable(loading, 2), 25_000);

        BillingManager billingManager = BillingManager.getInstance(host);
        // Without a BillingManager instance the result is shown at once with code 3 and the error
        // text, and no query starts.
        if (billingManager == null) {
            loading.showResult(3, R.string.loading_error);
        } else {
            billingManager.queryAllPurchases(loading);
        }
    }
}
