/*
 * One class serves several unrelated callbacks, chosen by the kind fixed at construction and the
 * object held in target. They cover weather results for a widget or dial view, the badge colour
 * dialog, launching a grid item from the freeform page, and switching zen mode on the main
 * activity. Other constructors build a shared-preferences store with a restore check, an empty set
 * or map for kinds 19 and 22, or a ContentInfo holder for kind 7. Each method casts target to the
 * type it expects, so calling it on a handler built for another kind throws a ClassCastException.
 */
package app.home;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Bundle;
import android.os.NetworkOnMainThreadException;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.os.UserHandle;
import android.util.Log;
import android.util.Pair;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.widget.EditText;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;


import app.clockface.WeatherDialView;
import app.icon.HomeGridItem;
import app.icon.IconLoader;
import app.statusbar.StatusBarPrefs;
import app.weather.widget.WeatherData;
import app.weather.widget.WeatherListener;
import app.weather.widget.WeatherWidgetView;

import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.customs.ToggleSwipeViewPager;

import com.android.billingclient.api.ProxyBillingActivityV2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;



public final class TaggedHandler implements WeatherListener {
    /**
     * Selects the branch each callback takes. The Context constructor always sets 10 and the
     * ContentInfo one 7; the others take it from the caller.
     */
    public final int kind;
    /**
     * The object the active kind works on. Its type depends on the constructor, and methods cast
     * it without checking.
     */
    public Object target;

    public TaggedHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 15: OK in UnreadNotificationBadge's custom colour dialog. The picked colour is stored as
     * the custom badge colour and the "custom" preset is selected, which BadgeSettings then reads.
     */
    public void onClick(android.content.DialogInterface dialog, int selectedColor, Integer[] allColors) {
        zennotec.launcher.evviro.ui.activities.UnreadNotificationBadge badge = (zennotec.launcher.evviro.ui.activities.UnreadNotificationBadge) this.target;
        // apply() updates the in-memory prefs at once and writes to disk later. So reads made
        // during the preset switch that follows already see the new colour.
        zennotec.launcher.evviro.ui.MainActivity.getPrefs(badge.activity).edit().putInt("NOTI_BADGE_CUSTOM_COLOR_INT", selectedColor).apply();
        badge.selectBadgeColor("custom");
    }

    public TaggedHandler(Context context) {
        this.kind = 10;
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences prefs = context.getSharedPreferences("com.google.android.gms.appid", 0);
        this.target = prefs;
        // The marker sits in the no-backup directory, so a backup restore can bring the prefs file
        // back without it.
        File legacyFile = new File(context.getNoBackupFilesDir(), "com.google.android.gms.appid-no-backup");
        if (!legacyFile.exists()) {
            try {
                // A newly created marker next to non-empty prefs means the prefs were restored; clear them.
                if (legacyFile.createNewFile()) {
                    boolean empty;
                    // The read and the clear each lock this handler. commit() writes
                    // synchronously, so the cleared state is on disk before the constructor
                    // returns.
                    synchronized (this) {
                        empty = prefs.getAll().isEmpty();
                    }
                    if (!empty) {
                        synchronized (this) {
                            prefs.edit().clear().commit();
                        }
                    }
                }
            } catch (IOException e) {
                // Level 3 is Log.DEBUG. Failing to create the marker just leaves the prefs
                // untouched.
                if (Log.isLoggable("FirebaseMessaging", 3)) {
                    e.getMessage();
                }
            }
        }
    }


    public TaggedHandler(int kind) {
        this.kind = kind;
        switch (kind) {
            case 19:
                // Kind 19 gets an insertion-ordered set and kind 22 a hash map; every other kind
                // starts with a null target.
                this.target = new LinkedHashSet<>();
                return;
            case 22:
                this.target = new HashMap<>();
                return;
            default:
                this.target = null;
                return;
        }
    }

    public TaggedHandler(ContentInfo contentInfo) {
        this.kind = 7;
        // getClass() throws a NullPointerException on null, so a null ContentInfo fails here
        // rather than on later use.
        contentInfo.getClass();
        this.target = (ContentInfo) contentInfo;
    }













    @Override
    public void onWeatherLoaded(WeatherData data) {
        switch (this.kind) {
            case 4: {
                // Kind 4 treats target as a weather widget view.
                WeatherWidgetView widgetView = (WeatherWidgetView) this.target;
                Context context = widgetView.getContext();
                Activity activity;
                // Walk the context wrappers to find the hosting activity, if any.
                while (true) {
                    // An application context unwraps to a base that is not a ContextWrapper, so
                    // the walk ends with no activity.
                    if (!(context instanceof ContextWrapper)) {
                        activity = null;
                        break;
                    }
                    if (context instanceof Activity) {
                        activity = (Activity) context;
                        break;
                    }
                    context = ((ContextWrapper) context).getBaseContext();
                }
                // With no hosting activity, the data is still bound. With one, binding is skipped
                // once it is finishing or destroyed, so a closing screen is not touched.
                if (activity == null || !activity.isFinishing() && !activity.isDestroyed()) {
                    widgetView.data = data;
                    widgetView.bindData(data);
                }
                return;
            }
            default: {
                // Any other kind treats target as a dial view, stores the data on it and requests
                // a redraw.
                WeatherDialView dialView = (WeatherDialView) this.target;
                dialView.weather = data;
                dialView.invalidate();
                return;
            }
        }
    }






    /**
     * Kinds 4 and 18: a failed load leaves the weather already shown in place.
     */
    @Override
    public void onLoadFailed() {
        Log.w("TaggedHandler", "weather load failed for kind " + this.kind);
    }

    private void onZenStart() {}

    private void onZenStop() {}










    public void handleEntry(HomeGridItem item) {
        FreeformFragment freeform = (FreeformFragment) this.target;
        // Type 3 items are passed whole to IconLoader.launchAction. Other items need a package
        // name and return silently without one.
        if (item.type == 3) {
            IconLoader.launchAction(freeform.requireContext(), item);
            return;
        }

        String packageName = item.getPackageName();
        if (packageName == null) return;

        String cls = item.getClassName();
        // An item with no user handle launches for the current user; otherwise its stored handle
        // is resolved through the context.
        UserHandle user = item.userHandle == null
                ? android.os.Process.myUserHandle()
                : app.color2.OrbitUtils.resolveUserHandle(
                freeform.requireContext(), item.userHandle);

        View view = freeform.gridLayout;

        // The application context and the grid layout go to the launch call. requireContext()
        // throws if the fragment is detached.
        q4.OrbitUtils.launchAppShortcut(
                freeform.requireContext().getApplicationContext(),
                packageName,
                cls,
                user,
                view
        );
    }

    /**
     * Turning zen on hides the status bar and dims the main pager. Turning it off restores the bar
     * style and the pager's saved alpha; animate chooses between a timed fade and an instant
     * change.
     */
    public void applyZenMode(boolean active, boolean animate) {
        ToggleSwipeViewPager viewPager = MainActivity.viewPager;
        MainActivity activity = (MainActivity) this.target;
        long noDuration = 0L;
        if (active) {
            activity.getClass();
            // Only an effective status-bar style of 0 has the bar hidden; other styles keep it.
            if (StatusBarPrefs.getEffectiveStyle(activity) == 0) {
                try {
                    Window window = activity.getWindow();
                    View decorView = activity.getWindow().getDecorView();
                    int sdk = Build.VERSION.SDK_INT;
                    // WindowInsetsControllerCompat picks the controller for the SDK level itself.
                    androidx.core.view.WindowInsetsControllerCompat insetsController = new androidx.core.view.WindowInsetsControllerCompat(window, decorView);
                    // A swipe shows the bars only briefly, after which they hide again.
                    insetsController.setSystemBarsBehavior(androidx.core.view.WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                    insetsController.hide(androidx.core.view.WindowInsetsCompat.Type.statusBars());
                }
                catch (Exception exception) {
                    // A failure to hide the bar is logged, and the dimming below still runs.
                    Log.w(
                            "MainActivity",
                            "zen status bar failed",
                            exception
                    );
                }
            }
            long duration = animate ? 1400L : noDuration;
            View composer = viewPager;
            // Visibility 0 is View.VISIBLE. A hidden pager is neither dimmed nor has its alpha
            // saved.
            if (composer != null && composer.getVisibility() == 0) {
                // The alpha is saved before cancelling, so a pager caught mid-fade remembers its
                // current value.
                activity.composerAlpha = composer.getAlpha();
                ViewPropertyAnimator animator = composer.animate();
                animator.cancel();
                // Dims to 0.08, or keeps the current alpha if it is lower, and never brightens. A
                // saved 1.0 fades to 0.08 over 1400 ms, while a saved 0.05 stays at 0.05.
                float min = Math.min(0.08f, activity.composerAlpha);
                animator = composer.animate();
                animator.alpha(min).setDuration(duration).start();
            }
        } else {
            // The pager is restored even when hidden, to the alpha saved the last time zen was
            // turned on while it was visible.
            activity.updateStatusBarStyle();
            long duration = animate ? 220L : noDuration;
            View composer = viewPager;
            if (composer != null) {
                composer.animate().cancel();
                composer.animate().alpha(activity.composerAlpha).setDuration(duration).start();
            }
        }
    }
}
