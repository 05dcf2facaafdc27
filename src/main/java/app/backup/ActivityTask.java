/*
 * Runs one of many deferred actions against the main launcher activity, chosen by an integer code
 * fixed at construction, so a single Runnable type can be posted to handlers, passed to
 * runOnUiThread or run directly. Each case reads the activity and some shared state: the static
 * view pager, the static hero bitmap on SplashOverlay, the static weather icon on HomeFragment2,
 * and shared preferences. Several cases first check that the activity is neither finishing nor
 * destroyed, because they build views or start activities on it. Case 12 posts case 15 with a
 * delay, and case 4 wires listeners that later write the pulse settings back.
 */
package app.backup;

import app.home.HomeFragment2;
import app.home.AppListHolder;
import app.home.GenericClickListener;
import app.home.ActionClickListener2;

import app.core.TypedHolder;

import java.util.concurrent.Executor;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.core.view.WindowInsetsControllerCompat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.activities.IconStyleChooserActivity;
import zennotec.launcher.evviro.ui.customs.ToggleSwipeViewPager;
import zennotec.launcher.evviro.ui.customs.TutorialHintView;
import zennotec.launcher.evviro.ui.customs.icons.OrbitIconSyncWorker;
import zennotec.launcher.evviro.ui.settings.StatusBarActivity;

import app.pulse.controls.OrientationViews;
import app.pulse.controls.PulseToggleListener;
import app.pulse.controls.ToggleClickListener;
import app.pulse.controls.PulseSeekListener;
import app.pulse.controls.ConfigurableCallbacks;

import app.onboarding.splash.SplashOverlay;
import app.onboarding.splash.ScreenCaptureListener;

import app.color2.OrbitUtils;
import app.icons.FrameExtractor;
import app.aurora.DeferredAction;
import app.license.LicenseHelper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Immutable pairing of a target activity with an action code. Create a new instance for each
 * distinct action rather than changing fields.
 */
public final class ActivityTask implements Runnable {
    /**
     * Selects the switch branch in run(). Codes 0 to 17 have their own branches, and any other
     * value, including negatives, falls to the license-check default.
     */
    public final int action;

    /**
     * The activity every branch acts on. Several branches also reach the host through its own
     * activity field.
     */
    public final MainActivity activity;

    /**
     * Stores both values as given. Nothing is checked here, so an unknown code only shows up as
     * the default branch when run() executes.
     */
    public ActivityTask(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    /**
     * Runs the branch for the stored action code and returns. The thread it runs on is decided by
     * whoever posts it, and branches 1, 7 and 15 start activities or change views.
     */
    @Override
    public final void run() {
        // Both values are copied to locals once, so every branch reads the same code and activity.
        int i = this.action;
        zennotec.launcher.evviro.ui.MainActivity mainActivity = this.activity;
        switch (i) {
            // Records that the default-home prompt was dismissed with the "later" choice. Nothing
            // else happens.
            case 0:
                AppUtils.logDefaultHomePrompt(mainActivity, "return", "later");
                return;
            // The acceptance is logged before the call-to-action handler runs, so the log entry is
            // written even if that handler leaves the activity.
            case 1:
                AppUtils.logDefaultHomePrompt(mainActivity, "return", "accepted");
                AppUtils.onHomePromptCtaTapped(mainActivity);
                return;
            // Sends a local broadcast that is delivered only to receivers in this process
            // registered for the same action string.
            case 2:
                Intent intent = new Intent("open_voice_assistant_chooser");
                LocalBroadcastManager.getInstance(mainActivity.activity).sendBroadcast(intent);
                return;
            // Reapplies the status bar styling. Case 7 schedules the same work later through
            // statusBarStyleRunnable.
            case 3:
                mainActivity.updateStatusBarStyle();
                return;
            // Builds and shows the pulse settings bottom sheet. Every view lookup is null-checked,
            // so a layout that lacks a control skips only that control's setup.
            case 4:
                ToggleSwipeViewPager toggleSwipeViewPager = zennotec.launcher.evviro.ui.MainActivity.viewPager;
                if (!mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
                    if (!mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
                        // The sheet is inflated through a themed context so its views use that
                        // style instead of the activity's theme.
                        BottomSheetDialog h = OrientationViews.createSheet(mainActivity, LayoutInflater.from(new ContextThemeWrapper(mainActivity, 2132017803)).inflate(2131558663, null));
                        Window window = h.getWindow();
                        if (window != null) {
                            window.setDimAmount(0.15f);
                        }
                        // Skipping the collapsed state and setting the state right away makes the
                        // sheet open at the requested state instead of stopping half-way.
                        h.getBehavior().setSkipCollapsed(true);
                        h.getBehavior().setState(3);
                        Typeface appTypeface = OrbitUtils.getAppTypeface(mainActivity);
                        // Applies the app typeface to each listed label that exists in the
                        // inflated layout.
                        for (int i2 : new int[]{2131363149, 2131363152, 2131363151, 2131362350, 2131362348, 2131362345, 2131362343, 2131362349, 2131362346, 2131363147, 2131363146}) {
                            TextView textView = (TextView) h.findViewById(i2);
                            if (textView != null) {
                                textView.setTypeface(appTypeface);
                            }
                        }
                        View findViewById = h.findViewById(2131362351);
                        SwitchCompat switchCompat = (SwitchCompat) h.findViewById(2131363143);
                        View findViewById2 = h.findViewById(2131363150);
                        // The master pulse switch hides or shows the settings container. With the
                        // preference missing, the default of true shows the container.
                        if (switchCompat != null && findViewById2 != null && findViewById != null) {
                            boolean z = zennotec.launcher.evviro.ui.MainActivity.getPrefs(mainActivity).getBoolean("pulse_on_off", true);
                            switchCompat.setChecked(z);
                            findViewById.setVisibility(z ? 0 : 8);
                            // Listener kind 0 gets the container, so toggling presumably updates
                            // both the view and the preference. The row click is forwarded to the
                            // switch through kind 1.
                            switchCompat.setOnCheckedChangeListener(new PulseToggleListener(mainActivity, findViewById, 0));
                            findViewById2.setOnClickListener(new ToggleClickListener(switchCompat, 1));
                        }
                        // Three size options act as a single-choice group: exactly one label is
                        // selected, the one matching the stored size.
                        int[] iArr = {2131363450, 2131363451, 2131363452};
                        TextView[] textViewArr = new TextView[3];
                        for (int i3 = 0; i3 < 3; i3++) {
                            textViewArr[i3] = (TextView) h.findViewById(iArr[i3]);
                        }
                        // Labels come from a string array. When the array holds fewer than three
                        // entries, the extra labels are blanked.
                        String[] stringArray = mainActivity.getResources().getStringArray(2130903046);
                        // The stored size is clamped into 0..2 so it can index the three labels. A
                        // stored 5 becomes 2, a stored -1 becomes 0, and a missing value gives 1.
                        int i4 = zennotec.launcher.evviro.ui.MainActivity.getPrefs(mainActivity).getInt("pulse_size", 1);
                        if (i4 < 0) {
                            i4 = 0;
                        } else if (i4 > 2) {
                            i4 = 2;
                        }
                        for (int i5 = 0; i5 < 3; i5++) {
                            TextView textView2 = textViewArr[i5];
                            if (textView2 != null) {
                                textView2.setText(i5 < stringArray.length ? stringArray[i5] : "");
                                textView2.setTypeface(appTypeface);
                                textView2.setSelected(i5 == i4);
                                // Each label gets the whole label array and its own index, so a
                                // click can reselect within the group and store the index.
                                textView2.setOnClickListener(new GenericClickListener(textViewArr, i5, mainActivity, 2));
                            }
                        }
                        SeekBar seekBar = (SeekBar) h.findViewById(2131362347);
                        SeekBar seekBar2 = (SeekBar) h.findViewById(2131362344);
                        TextView textView3 = (TextView) h.findViewById(2131362349);
                        TextView textView4 = (TextView) h.findViewById(2131362346);
                        // Both seek bars and both value labels must exist, or the duration and
                        // count setup is skipped entirely.
                        if (!(seekBar == null || seekBar2 == null || textView3 == null || textView4 == null)) {
                            String[] stringArray2 = mainActivity.getResources().getStringArray(2130903045);
                            String[] stringArray3 = mainActivity.getResources().getStringArray(2130903048);
                            // The stored duration is in milliseconds and defaults to 5000. It is
                            // matched against eight preset durations from
                            // OrientationViews.durationsMs.
                            int i6 = zennotec.launcher.evviro.ui.MainActivity.getPrefs(mainActivity).getInt("pulse_duration", 5000);
                            // Pick the preset duration closest to the stored one
                            int i7 = 0;
                            int i8 = Integer.MAX_VALUE;
                            // Because the test is strict less-than, a stored value exactly between
                            // two presets keeps the lower index. Index 0 is used only if it is
                            // genuinely the closest.
                            for (int i9 = 0; i9 < 8; i9++) {
                                int abs = Math.abs(OrientationViews.durationsMs[i9] - i6);
                                if (abs < i8) {
                                    i8 = abs;
                                    i7 = i9;
                                }
                            }
                            // The stored count is shifted to a zero-based progress and clamped to
                            // 0..9. A count of 3 gives 2, a count of 15 gives 9, and a count of 0
                            // gives 0. The count label array therefore needs at least ten entries,
                            // and the duration array needs eight.
                            int progress = Math.max(0, Math.min(9, zennotec.launcher.evviro.ui.MainActivity.getPrefs(mainActivity).getInt("pulse_count", 3) - 1));
                            seekBar.setProgress(i7);
                            textView3.setText(stringArray2[i7]);
                            seekBar2.setProgress(progress);
                            textView4.setText(stringArray3[progress]);
                            // Listener kinds 0 and 1 tell the shared listener class whether the
                            // bar controls duration or count. Each gets the label and array it
                            // must refresh.
                            seekBar.setOnSeekBarChangeListener(new PulseSeekListener(textView3, stringArray2, mainActivity, 0));
                            seekBar2.setOnSeekBarChangeListener(new PulseSeekListener(textView4, stringArray3, mainActivity, 1));
                        }
                        // The same id is looked up again further down. The row that opens action
                        // 19 on the card view is the same view the gradient switch disables.
                        View findViewById3 = h.findViewById(2131363144);
                        View findViewById4 = h.findViewById(2131362342);
                        if (findViewById3 != null && findViewById4 != null) {
                            OrientationViews.applyCardBackground(mainActivity, findViewById4);
                            findViewById3.setOnClickListener(new ActionClickListener2(mainActivity, 19, findViewById4));
                        }
                        SwitchCompat switchCompat2 = (SwitchCompat) h.findViewById(2131363142);
                        View findViewById5 = h.findViewById(2131363145);
                        View findViewById6 = h.findViewById(2131363144);
                        // With the gradient option on, the colour row is disabled, made
                        // non-clickable and dimmed to 45% opacity, so the action 19 click no
                        // longer fires.
                        if (switchCompat2 != null && findViewById5 != null && findViewById6 != null) {
                            boolean z2 = zennotec.launcher.evviro.ui.MainActivity.getPrefs(mainActivity).getBoolean("pulse_theme_gradient", false);
                            switchCompat2.setChecked(z2);
                            findViewById6.setEnabled(!z2);
                            findViewById6.setClickable(!z2);
                            findViewById6.setAlpha(z2 ? 0.45f : 1.0f);
                            switchCompat2.setOnCheckedChangeListener(new PulseToggleListener(mainActivity, findViewById6, 1));
                            findViewById5.setOnClickListener(new ToggleClickListener(switchCompat2, 2));
                        }
                        h.show();
                        return;
                    }
                    return;
                }
                return;
            // Shows the onboarding splash overlay. An overlay already attached is first removed,
            // and then either reshown with the cached hero image or given a fresh capture of the
            // screen.
            case 5:
                ToggleSwipeViewPager toggleSwipeViewPager2 = zennotec.launcher.evviro.ui.MainActivity.viewPager;
                mainActivity.getClass();
                long[] jArr = SplashOverlay.stepDelays;
                ViewGroup viewGroup = (ViewGroup) mainActivity.findViewById(16908290);
                if (viewGroup != null) {
                    int i10 = 0;
                    // Children are walked from last to first so removing one does not shift the
                    // indexes still to be visited. Every SplashOverlay found is removed, not only
                    // the first.
                    for (int childCount = viewGroup.getChildCount() - 1; childCount >= 0; childCount--) {
                        View childAt = viewGroup.getChildAt(childCount);
                        if (childAt instanceof SplashOverlay) {
                            SplashOverlay splashOverlay = (SplashOverlay) childAt;
                            // Clearing the overlay's handler drops its pending steps, so a
                            // detached overlay cannot keep animating.
                            splashOverlay.handler.removeCallbacksAndMessages(null);
                            ViewGroup viewGroup2 = (ViewGroup) splashOverlay.getParent();
                            if (viewGroup2 != null) {
                                viewGroup2.removeView(splashOverlay);
                            }
                            i10 = 1;
                        }
                    }
                    // The cached hero bitmap is reused only when an overlay was just removed and
                    // the bitmap is still usable. A first launch, or a recycled bitmap, leads to a
                    // new capture.
                    if (i10 == 0 || SplashOverlay.heroBitmap == null || SplashOverlay.heroBitmap.isRecycled()) {
                        AppListHolder captureCallback = new AppListHolder(4, mainActivity);
                        View decorView = mainActivity.getWindow() != null ? mainActivity.getWindow().getDecorView() : null;
                        // A window with zero width or height cannot be captured, so the overlay is
                        // shown with no image.
                        if (decorView == null || decorView.getWidth() == 0 || decorView.getHeight() == 0) {
                            SplashOverlay.show(mainActivity, null);
                            return;
                        }
                        // The capture target has a fixed size of 1024 by 2048 regardless of the
                        // screen's size. The result is passed to the listener together with the
                        // activity and the callback holder.
                        Bitmap createBitmap = Bitmap.createBitmap(1024, 2048, Bitmap.Config.ARGB_8888);
                        try {
                            // The callback is delivered on the main looper, so the listener may
                            // touch views. This branch returns without showing the overlay itself
                            // and leaves that to the listener.
                            PixelCopy.request(mainActivity.getWindow(), createBitmap, new ScreenCaptureListener(captureCallback, mainActivity, createBitmap), new Handler(Looper.getMainLooper()));
                            return;
                        } catch (IllegalArgumentException e) {
                            Log.w("HomeScreenCapture", "PixelCopy unavailable, falling back to draw()", e);
                            createBitmap.recycle();
                            // The cache is updated only when that call returns a bitmap. A null
                            // result still shows the overlay, just without an image.
                            Bitmap captureViewBitmap = com.bumptech.glide.c_2.o(mainActivity, mainActivity.findViewById(16908290));
                            if (captureViewBitmap != null) {
                                SplashOverlay.heroBitmap = captureViewBitmap;
                            }
                            // The overlay is shown on the activity held by the callback holder,
                            // not on the local reference.
                            SplashOverlay.show((Activity) captureCallback.target, captureViewBitmap);
                            return;
                        }
                    } else {
                        SplashOverlay.show(mainActivity, SplashOverlay.heroBitmap);
                        return;
                    }
                } else {
                    return;
                }
            // Attaches a tutorial hint to the weather icon. It is skipped when the icon has not
            // been set yet or the activity is going away.
            case 6:
                ToggleSwipeViewPager toggleSwipeViewPager3 = zennotec.launcher.evviro.ui.MainActivity.viewPager;
                if (!mainActivity.isFinishing() && !mainActivity.isDestroyed() && HomeFragment2.weatherIcon != null) {
                    MainActivity hostActivity = mainActivity.activity;
                    String string = mainActivity.getString(2131954079);
                    String string2 = mainActivity.getString(2131953606);
                    ImageView imageView = HomeFragment2.weatherIcon;
                    // The holder built with code 17 becomes the hint's dismiss listener and is the
                    // hook for what happens after the hint closes.
                    TypedHolder typedHolder = new TypedHolder(17, mainActivity);
                    TutorialHintView tutorialHintView = new TutorialHintView(hostActivity, imageView);
                    tutorialHintView.boxPlacement = 1;
                    tutorialHintView.dismissMode = 2;
                    tutorialHintView.pointerMode = 1;
                    float f = hostActivity.getResources().getDisplayMetrics().density;
                    tutorialHintView.setTitle(string);
                    if (string2 != null) {
                        tutorialHintView.setContentText(string2);
                    }
                    tutorialHintView.dismissListener = typedHolder;
                    // The hint fills its parent but is not clickable itself. It is added straight
                    // to the window's decor view, so it sits above the whole content tree.
                    tutorialHintView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                    tutorialHintView.setClickable(false);
                    ((ViewGroup) ((Activity) tutorialHintView.getContext()).getWindow().getDecorView()).addView(tutorialHintView);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                    alphaAnimation.setDuration(400);
                    // The fade-in takes 400 ms, and fillAfter keeps the view fully opaque once the
                    // animation ends.
                    alphaAnimation.setFillAfter(true);
                    tutorialHintView.startAnimation(alphaAnimation);
                    return;
                }
                return;
            // Tries to pull down the notification shade. It returns right after a successful call,
            // otherwise it falls through to the fallback below.
            case 7:
                ToggleSwipeViewPager toggleSwipeViewPager4 = zennotec.launcher.evviro.ui.MainActivity.viewPager;
                try {
                    Object systemService = mainActivity.getSystemService("statusbar");
                    if (systemService != null) {
                        // The panel method is looked up by name through reflection. Any failure,
                        // including a missing method or a denied call, is swallowed, and a null
                        // service also leads to the fallback.
                        systemService.getClass().getMethod("expandNotificationsPanel", new Class[0]).invoke(systemService, new Object[0]);
                        return;
                    }
                } catch (Throwable unused) {
                }
                // Panel could not be expanded: hide the status bar overlay for a while instead
                View view = mainActivity.statusBarView;
                if (view != null) {
                    view.setVisibility(8);
                }
                try {
                    Window window2 = mainActivity.getWindow();
                    // Asks the window to show system bars. Failures are ignored so that the
                    // restyle below is still scheduled.
                    new WindowInsetsControllerCompat(window2, window2.getDecorView()).show(1);
                } catch (Exception unused2) {
                }
                // Removing the runnable before posting it leaves at most one pending restyle.
                // Repeated taps restart the 4-second wait instead of stacking calls.
                mainActivity.mainHandler.removeCallbacks(mainActivity.statusBarStyleRunnable);
                mainActivity.mainHandler.postDelayed(mainActivity.statusBarStyleRunnable, 4000);
                return;
            // Opens the status bar settings screen through that activity's launch helper.
            case 8:
                ToggleSwipeViewPager toggleSwipeViewPager5 = zennotec.launcher.evviro.ui.MainActivity.viewPager;
                mainActivity.getClass();
                StatusBarActivity.launch(mainActivity);
                return;
            // Starts an in-app update check. The new helper is stored on the activity before
            // listeners are attached, so later calls on syncManager reach this same instance.
            case 9:
                ToggleSwipeViewPager toggleSwipeViewPager6 = zennotec.launcher.evviro.ui.MainActivity.viewPager;
                mainActivity.getClass();
                try {
                    if (!mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
                        FrameExtractor frameExtractor = new FrameExtractor(mainActivity);
                        mainActivity.syncManager = frameExtractor;
                        Task task = frameExtractor.updateManager.getAppUpdateInfo();
                        UpdateResultListener resultListRunnable = new UpdateResultListener(frameExtractor, 1);
                        Executor executor = TaskExecutors.MAIN_THREAD;
                        // Both listeners run on the main thread executor, so their results can
                        // touch the UI directly.
                        task.addOnSuccessListener(executor, resultListRunnable);
                        task.addOnFailureListener(executor, new ConfigurableCallbacks(15));
                        // start() is called after the listeners are registered. Any exception
                        // during setup is logged and the check is abandoned.
                        mainActivity.syncManager.start();
                        return;
                    }
                    return;
                } catch (Exception e2) {
                    Log.e("MainActivity", "In-App Update init failed", e2);
                    return;
                }
            // Moves the pager to page 2 without a smooth scroll if it is elsewhere, then sends the
            // same assistant-chooser broadcast as case 2.
            case 10:
                androidx.viewpager.widget.ViewPager homePager = zennotec.launcher.evviro.ui.MainActivity.viewPager;
                if (homePager != null) {
                    mainActivity.getClass();
                    if (homePager.getCurrentItem() != 2) {
                        zennotec.launcher.evviro.ui.MainActivity.viewPager.setCurrentItem(2, false);
                    }
                }
                Intent intent2 = new Intent("open_voice_assistant_chooser");
                LocalBroadcastManager.getInstance(mainActivity.activity).sendBroadcast(intent2);
                return;
            // Opens the classic home layout. The second argument is passed as false.
            case 11:
                mainActivity.classicHomeLayout.setOpen(true, false);
                return;
            // Schedules case 15 on the main looper after 2000 ms, by which time the icon sync
            // status it reads may have changed.
            case 12:
                ToggleSwipeViewPager toggleSwipeViewPager7 = zennotec.launcher.evviro.ui.MainActivity.viewPager;
                mainActivity.getClass();
                new Handler(Looper.getMainLooper()).postDelayed(new ActivityTask(mainActivity, 15), 2000);
                return;
            // Refreshes the splash overlay's hero image from the root layout. If c_2.o returns
            // null, or no overlay is attached, nothing changes.
            case 13:
                ToggleSwipeViewPager toggleSwipeViewPager8 = zennotec.launcher.evviro.ui.MainActivity.viewPager;
                if (!mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
                    Bitmap captureViewBitmap2 = com.bumptech.glide.c_2.o(mainActivity, mainActivity.rootLayout);
                    long[] jArr2 = SplashOverlay.stepDelays;
                    if (captureViewBitmap2 != null) {
                        ViewGroup viewGroup3 = (ViewGroup) mainActivity.findViewById(16908290);
                        if (viewGroup3 != null) {
                            // The search runs from the topmost child down, and only the first
                            // overlay found is updated. The static cache is set just before it, so
                            // a later reshow through case 5 reuses this image.
                            for (int childCount2 = viewGroup3.getChildCount() - 1; childCount2 >= 0; childCount2--) {
                                View childAt2 = viewGroup3.getChildAt(childCount2);
                                if (childAt2 instanceof SplashOverlay) {
                                    SplashOverlay.heroBitmap = captureViewBitmap2;
                                    ((SplashOverlay) childAt2).deviceView.setHeroScreen(captureViewBitmap2);
                                    return;
                                }
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            // Posts a JSON report to a remote endpoint with a type field of "illegal", the package
            // name, version, country, installer, device and OS release. Any failure is printed and
            // dropped.
            case 14:
                ToggleSwipeViewPager toggleSwipeViewPager9 = zennotec.launcher.evviro.ui.MainActivity.viewPager;
                mainActivity.getClass();
                try {
                    HttpURLConnection httpURLConnection = (HttpURLConnection) new URL("https://launcher-vendor.example/api/webhooks/paid-install").openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpURLConnection.setDoOutput(true);
                    String packageName = mainActivity.getPackageName();
                    // If the version name cannot be read, "1.0" is sent in its place.
                    String str = "1.0";
                    try {
                        str = mainActivity.getPackageManager().getPackageInfo(packageName, 0).versionName;
                    } catch (Exception unused3) {
                    }
                    String country = Locale.getDefault().getCountry();
                    String installer = LicenseHelper.getInstaller(mainActivity);
                    // The device is reported as manufacturer and model separated by a space, for
                    // example "Acme X1", and the OS as release plus API level.
                    String str2 = Build.MANUFACTURER + " " + Build.MODEL;
                    String str3 = "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
                    // The body is built by plain string concatenation. Each value is placed
                    // between quotes exactly as returned.
                    StringBuilder sb = new StringBuilder();
                    sb.append("{\"type\": \"illegal\", \"packageName\": \"");
                    sb.append(packageName);
                    sb.append("\", \"version\": \"");
                    sb.append(str);
                    sb.append("\", \"country\": \"");
                    sb.append(country);
                    sb.append("\", \"installer\": \"");
                    sb.append(installer);
                    sb.append("\", \"device\": \"");
                    sb.append(str2);
                    sb.append("\", \"android\": \"");
                    sb.append(str3);
                    sb.append("\"}");
                    OutputStream outputStream = httpURLConnection.getOutputStream();
                    try {
                        byte[] bytes = sb.toString().getBytes("utf-8");
                        outputStream.write(bytes, 0, bytes.length);
                    } catch (Throwable th) {
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (Throwable th2) {
                                th.addSuppressed(th2);
                            }
                        }
                        throw th;
                    }
                    outputStream.close();
                    // Reading the response code makes the connection complete the request. The
                    // returned value is not used.
                    httpURLConnection.getResponseCode();
                    return;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    return;
                }
            // Opens the icon style chooser once, and only if the user has not chosen a style yet,
            // icon sync status is 2, and at least one icon is cached.
            case 15:
                ToggleSwipeViewPager toggleSwipeViewPager10 = zennotec.launcher.evviro.ui.MainActivity.viewPager;
                if (!mainActivity.isFinishing() && !mainActivity.isDestroyed() && !mainActivity.getSharedPreferences("orbit_onboarding_prefs", 0).getBoolean("key_icon_style_chosen", false)) {
                    int i11 = OrbitIconSyncWorker.INITIAL_ATTEMPT;
                    if (mainActivity.getSharedPreferences("orbit_icon_sync", 0).getInt("sync_status", 0) == 2) {
                        Context context = mainActivity;
                        if (OrbitIconSyncWorker.countCachedIcons(context) > 0) {
                            context.startActivity(new Intent(mainActivity, IconStyleChooserActivity.class));
                            // The launcher activity finishes right after starting the chooser.
                            // Case 15 runs again only if something posts it anew.
                            mainActivity.finish();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            // Dismisses the soft keyboard for this activity. Case 17 does exactly the same.
            case 16:
                ToggleSwipeViewPager toggleSwipeViewPager11 = zennotec.launcher.evviro.ui.MainActivity.viewPager;
                mainActivity.getClass();
                OrbitUtils.hideKeyboard(mainActivity);
                return;
            case 17:
                ToggleSwipeViewPager toggleSwipeViewPager12 = zennotec.launcher.evviro.ui.MainActivity.viewPager;
                mainActivity.getClass();
                OrbitUtils.hideKeyboard(mainActivity);
                return;
            // Checks the license with the application context on the calling thread, then hands
            // the result to DeferredAction on the UI thread. A null context or a thrown exception
            // means no result is delivered.
            default:
                ToggleSwipeViewPager toggleSwipeViewPager13 = zennotec.launcher.evviro.ui.MainActivity.viewPager;
                try {
                    Context applicationContext = mainActivity.getApplicationContext();
                    if (applicationContext != null) {
                        mainActivity.runOnUiThread(new DeferredAction(mainActivity, LicenseHelper.isLicenseValid(applicationContext), 1));
                        return;
                    }
                    return;
                } catch (Exception e4) {
                    Log.e("MainActivity", "License verification failed", e4);
                    return;
                }
        }
    }
}
