/*
 * Runs one of two startup jobs, chosen by the id given to the constructor. Id 0 checks that the
 * activity is alive, focused and due for a rating prompt, records the ask, starts a review-flow
 * request whose result lands in a shared one-element array, and builds a non-cancellable dialog
 * whose confirm action reads that array. Every other id posts a JSON report about the package,
 * version, country and installer, and sets install_tracked in the given preferences on an HTTP
 * 200.
 */
package app.backup;

import app.home.AppListHolder;
import app.home.DialogBackKeyListener;
import app.home.TaskRunnable;
import app.home.TouchActionListener;
import app.icons.TaggedHolder;
import app.color2.OrbitUtils;
import app.pulse.controls.PrimeDialog;
import app.tasks2.TaskRunner;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.Window;

import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.customs.ToggleSwipeViewPager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public final class StartupTask implements Runnable {
    /**
     * Selects the branch in run: 0 for the rating prompt, any other value for the install report.
     */
    public final int taskId;
    public final MainActivity activity;
    public final SharedPreferences prefs;

    public StartupTask(MainActivity mainActivity, SharedPreferences sharedPreferences, int i) {
        this.taskId = i;
        this.activity = mainActivity;
        this.prefs = sharedPreferences;
    }

    @Override
    public final void run() {
        SharedPreferences sharedPreferences = this.prefs;
        MainActivity activity = this.activity;
        switch (this.taskId) {
            case 0:
                // Reset before any early return, so this flag is false on every path through this
                // branch, including when no dialog is built.
                AppUtils.reviewPromptShown = false;
                if (activity.isFinishing() || activity.isDestroyed() || !activity.hasWindowFocus() || !AppUtils.shouldShowRatePrompt(activity, sharedPreferences)) {
                    return;
                }
                boolean isTopWidgetAllowed = OrbitUtils.isTopWidgetAllowed(activity);
                long currentTimeMillis = System.currentTimeMillis();
                // The counter and next-ask time are saved before the dialog is built, so an ask
                // still counts if a later step returns early; the delay is 604800000 ms (7 days)
                // when isTopWidgetAllowed is true and 172800000 ms (2 days) otherwise.
                sharedPreferences.edit().putInt("rate_ask_count", sharedPreferences.getInt("rate_ask_count", 0) + 1).putLong("rate_next_ask_at", currentTimeMillis + (isTopWidgetAllowed ? 604800000L : 172800000L)).apply();
                Context applicationContext = activity.getApplicationContext();
                // Falls back to the activity when the application context is null.
                Context reviewContext = applicationContext == null ? activity : applicationContext;
                ReviewManager taggedHolder = ReviewManagerFactory.create(reviewContext);
                // A one-element array lets the completion listener store the ReviewInfo later and
                // the confirm action read it; it stays empty until the request completes or if it
                // throws.
                final ReviewInfo[] reviewInfoArr = new ReviewInfo[1];
                try {
                    taggedHolder.requestReviewFlow().addOnCompleteListener(new AppListHolder(25, reviewInfoArr));
                } catch (Exception e) {
                    e.toString();
                }
                PrimeDialog primeDialog = new PrimeDialog(activity);
                primeDialog.setTitle(2131953586);
                primeDialog.setMessage(2131953585);
                TaskRunner taskRunner = new TaskRunner(6, sharedPreferences);
                primeDialog.secondaryLabel = activity.getString(2131953001);
                primeDialog.secondaryAction = taskRunner;
                // The same ReviewManager and array go to the confirm action, so a review launched
                // from the dialog uses this request's result.
                primeDialog.setConfirmAction(2131953302, new TaskRunnable(sharedPreferences, activity, taggedHolder, reviewInfoArr, 5));
                Dialog buildDialog = primeDialog.buildDialog();
                View headerTextView = buildDialog.findViewById(2131363395);
                // Without this view no key or touch listeners are attached and the branch ends.
                if (headerTextView == null) {
                    return;
                }
                buildDialog.setCanceledOnTouchOutside(false);
                buildDialog.setCancelable(false);
                // Mutable timestamp, starting at 0, shared with the key listener across key
                // events.
                final long[] backKeyState = {0};
                buildDialog.setOnKeyListener(new DialogBackKeyListener(backKeyState, headerTextView, 1));
                Window window = buildDialog.getWindow();
                View decorView;
                if (window != null) {
                    decorView = window.getDecorView();
                } else {
                    decorView = null;
                }
                if (decorView == null) {
                    return;
                }
                decorView.setOnTouchListener(new TouchActionListener(1, headerTextView));
                return;
            // Every id other than 0 lands here; it does blocking network I/O, which Android
            // rejects on the main thread.
            default:
                ToggleSwipeViewPager pager = MainActivity.viewPager;
                HttpURLConnection httpURLConnection = null;
                try {
                    httpURLConnection = (HttpURLConnection) new URL("https://tracking.example/api/webhooks/paid-install").openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpURLConnection.setDoOutput(true);
                    String packageName = activity.getPackageName();
                    // Stays "1.0" only when the lookup throws; a null versionName is concatenated
                    // into the body as null.
                    String versionName = "1.0";
                    try {
                        PackageManager packageManager = activity.getPackageManager();
                        versionName = packageManager.getPackageInfo(packageName, 0).versionName;
                    } catch (Exception ignored) {
                    }
                    String country = Locale.getDefault().getCountry();
                    String installer;
                    try {
                        // getInstallSourceInfo exists from API 30; older releases use
                        // getInstallerPackageName.
                        if (Build.VERSION.SDK_INT >= 30) {
                            installer = activity.getPackageManager().getInstallSourceInfo(packageName).getInstallingPackageName();
                        } else {
                            installer = activity.getPackageManager().getInstallerPackageName(packageName);
                        }
                        if (installer == null) {
                            installer = "Sideloaded/Unknown";
                        }
                    } catch (Exception ignored) {
                        // A null installer yields "Sideloaded/Unknown", while an exception during
                        // the lookup yields "Unknown".
                        installer = "Unknown";
                    }
                    String body = "{\"packageName\": \"" + packageName + "\", \"version\": \"" + versionName + "\", \"country\": \"" + country + "\", \"installer\": \"" + installer + "\"}";
                    try (OutputStream outputStream = httpURLConnection.getOutputStream()) {
                        byte[] bytes = body.getBytes("utf-8");
                        outputStream.write(bytes, 0, bytes.length);
                    }
                    // Other codes or any exception leave the flag unchanged; install_tracked is
                    // also in BackupHelper.localOnlyKeys, so a restore keeps this device's value.
                    if (httpURLConnection.getResponseCode() == 200) {
                        sharedPreferences.edit().putBoolean("install_tracked", true).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
                return;
        }
    }
}
