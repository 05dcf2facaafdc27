/*
 * Runs the launcher's home screen: a swipeable pager of pages with home at index 2, a pull-down
 * global search panel, an optional classic home panel, an add-apps panel and a DIY overlay, with
 * motion, live and panorama background layers behind them. onCreate finds the views, registers
 * receivers, builds the pager through resetPager and sets up touch tracking. onResume re-applies
 * settings, shows at most one preview or promo card and queues prompts. onNewIntent treats the
 * home key as "collapse everything open". Much of the state sits in static fields here and in
 * OrbitUtils, FreeformFragment and HomeFragment, so other classes read and drive this activity
 * through them. handleBackAction, getBlockingReason, canOpenSearch and isIdleOnHome all test that
 * same set of open states, each in a fixed order.
 */
package zennotec.launcher.evviro.ui;

import app.home.SearchFragment;
import app.home.HomeFragment;
import app.home.TaggedHandler;
import app.home.StartupTaskRunnable;
import app.home.FreeformFragment;
import app.home.WidgetPageFragment;
import app.home.HomeFragment2;
import app.home.DeferredActionRunnable;
import home.BottomWidget;
import app.home.ViewClickHandler;
import app.home.ViewClickListener;

import app.icon.BubbleMenuView;

import app.core.NotificationParams;
import app.core.AppDataHandler;



import app.solvania.ScreenMetrics;
import app.solvania.SlotWheelRegistry;
import app.solvania.SlotPosition;

import app.power.ArcReactorHelper;
import app.power.ArcReactorStyles;

import app.receivers.AssistantCallback;

import app.launcher.util.LauncherHelpers;

import app.pulse.controls.OrientationViews;
import app.pulse.controls.ThemeActionListener;
import app.pulse.controls.DismissDialogListener;

import app.statusbar.StatusBarPrefs;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.orbit.OrbitHelper;

import androidx.core.view.ViewCompat;

import app.backup.ActivityTask;
import app.backup.AppUtils;
import app.backup.BillingManager;
import app.backup.StartupTask;
import app.backup.DeferredAction2;
import app.backup.UpdateResultListener;
import app.backup.CancelDialogListener;

import app.icons.FrameExtractor;

import app.media.MediaTrimUtils;
import app.media.LocationPrompt;
import app.media.LocationPromptTask;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.NotificationCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.lifecycle.x_2;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.themes.OrbitServerTheme;
import zennotec.launcher.evviro.themes.ThemeManager;
import zennotec.launcher.evviro.ui.activities.IconStyleChooserActivity;
import zennotec.launcher.evviro.ui.activities.PremiumThemePreviewActivity;
import zennotec.launcher.evviro.ui.activities.WallpaperContainerActivity;
import zennotec.launcher.evviro.ui.classic.ClassicHomeLayout;
import zennotec.launcher.evviro.ui.customs.AppListener;
import zennotec.launcher.evviro.ui.customs.icons.OrbitPackageReceiver;
import zennotec.launcher.evviro.ui.customs.GlobalSearchLayout;
import zennotec.launcher.evviro.ui.customs.MotionBackgroundView;
import zennotec.launcher.evviro.ui.customs.ToggleSwipeViewPager;
import zennotec.launcher.evviro.ui.customs.WeatherUpdateWorker;
import zennotec.launcher.evviro.ui.customs.icons.OrbitIconSyncWorker;
import zennotec.launcher.evviro.ui.retro.RetroGlassView;
import zennotec.launcher.evviro.ui.statusbar.OrbitStatusBarView;

import com.ToxicBakery.viewpager.transforms.BackgroundToForegroundTransformer;
import com.ToxicBakery.viewpager.transforms.CubeInTransformer;
import com.ToxicBakery.viewpager.transforms.CubeOutTransformer;
import com.ToxicBakery.viewpager.transforms.DepthPageTransformer;
import com.ToxicBakery.viewpager.transforms.FlipHorizontalTransformer;
import com.ToxicBakery.viewpager.transforms.FlipVerticalTransformer;
import com.ToxicBakery.viewpager.transforms.ForegroundToBackgroundTransformer;
import com.ToxicBakery.viewpager.transforms.RotateDownTransformer;
import com.ToxicBakery.viewpager.transforms.RotateUpTransformer;
import com.ToxicBakery.viewpager.transforms.ScaleInOutTransformer;
import com.ToxicBakery.viewpager.transforms.TabletTransformer;
import com.ToxicBakery.viewpager.transforms.ZoomInTransformer;
import com.ToxicBakery.viewpager.transforms.ZoomOutSlideTransformer;
import com.bumptech.glide.c_2;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import app.color2.WindowInsetsApplier;
import app.color2.VisibilityPageTransformer;
import app.color2.MainClickListener;
import app.color2.MainActivityTask;
import app.color2.ActivityReceiver;
import app.color2.PageAdapter;
import app.color2.NavItem;
import app.color2.OrbitUtils;
import app.color2.PageChangeListener;

import app.top.Top_fragment;

import app.clockface.CentreFaceSettings;
import app.clockface.IdleDimController;
import app.clockface.FadeOverlay;

import app.launcher.recent.PopupMenuHelper;
import app.launcher.recent.BaseAccordionTransformer;
import app.launcher.recent.ArtworkView;

import app.touch.TouchSlopTracker;

import app.net.CacheHelper;
import app.net.HomeSearchController;

import app.animation.view.IdleAwareView;
import app.animation.view.BackgroundPrefs;

import app.orbit.callbacks.BackPressCallback;
import app.onboarding.splash.SplashOverlay;
import app.orbit.ui.PreviewDismissListener;
import app.orbit.ui.PreviewActionListener;

import app.launcher.premium.PremiumThemeHelper;

import app.orbit.themes.ColorTheme;
import app.orbit.themes.ThemeRegistry;
import app.orbit.themes.ThemePreviewHelper;

import app.launcher.bridge.MultiHandler;

import app.badge3.WallpaperPickUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import app.update.UpdateChecker;

import com.google.android.play.core.appupdate.AppUpdateManager;

import app.image.ImageConsumer;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class MainActivity extends AppCompatActivity {
    /**
     * Static so other classes can reach the pager. The adapter built in resetPager puts the home
     * page at index 2, and onNewIntent, handleBackAction and updateSlotsForPage all treat that
     * index as home.
     */
    public static ToggleSwipeViewPager viewPager;
    /**
     * The add-apps panel views are static too. setAddAppsVisible and showAddAppsPanel fill and
     * show them, and handleBackAction, onNewIntent and isIdleOnHome read the panel's visibility as
     * an open state.
     */
    public static LinearLayout addAppsPanel;
    public static TextView addAppsTitle;
    public static TextView addAppsDoneButton;
    public static RelativeLayout extraOverlay;
    /**
     * True while the tutorial runs. advanceTutorial ignores every call while it is false, and
     * getBlockingReason and onNewIntent treat it as blocking home gestures and the home-key
     * search.
     */
    public static boolean tutorialShowing;
    /**
     * The most recently created activity, set in onCreate. applyPageTransformer reads
     * pageTranslationX from it and uses 0 while it is still null.
     */
    public static MainActivity instance;
    public static MotionBackgroundView backgroundView;
    /**
     * Cache of the "Mypref" preferences, filled by the first getPrefs call that has a non-null
     * context.
     */
    public static SharedPreferences prefs;
    public static final ArrayList cachedItems = new ArrayList<>();
    public static final ArrayList cachedSpans = new ArrayList<>();
    /**
     * First launch time in milliseconds. onCreate reads it once per process from the onboarding
     * preferences; 0 means it has not been loaded yet.
     */
    public static long firstInstallTime = 0L;
    /**
     * Page transitions the user can pick, stored by name in the "homesliding" preference. A null
     * class stands for the pager's default motion.
     */
    public static final List<NavItem> themeTransformers;
    /**
     * Set elsewhere to ask for a rebuilt pager. onResume clears it and calls resetPager. It is
     * volatile so a write from another thread is seen by the main thread.
     */
    public static volatile boolean pendingRecreate;
    /**
     * Tutorial timer, created lazily. pendingRunnable holds the one pause or step-done task that
     * may be waiting, so advanceTutorial can cancel it before posting a new one.
     */
    public Handler delayHandler;
    public Runnable pendingRunnable;
    public ImageView hintIcon;
    public TextView hintTitle;
    public TextView hintSubtitle;
    public ObjectAnimator pulseAnimator;
    /**
     * Set to this in onCreate and used as the context in most calls. showAddAppsPanel and
     * showDiyFragment do nothing while it is still null.
     */
    public MainActivity activity;
    public AssistantCallback homeReceiver;
    public AssistantCallback wallpaperReceiver;
    public AssistantCallback screenReceiver;
    public ConstraintLayout rootLayout;
    /**
     * Display size in pixels, read in onCreate. The tutorial arrow distance, the hint positions
     * and the add-apps panel geometry are all fractions of these.
     */
    public int screenWidth;
    public int screenHeight;
    public RelativeLayout overlayContainer;
    public FrameLayout promoContainer;
    public RetroGlassView retroGlassView;
    public OrbitStatusBarView statusBarView;
    public AppListener appListener;
    public OrbitPackageReceiver packageReceiver;
    /**
     * Released in onDestroy when set. onResume asks its updateManager for update info and hands
     * the result to an UpdateResultListener.
     */
    public FrameExtractor syncManager;
    public Handler resumeHandler;
    /**
     * Posted 60 seconds after each onResume and removed in onPause, so it runs only after a full
     * minute in the foreground.
     */
    public MainActivityTask resumeRunnable;
    public FrameLayout wallpaperContainer;
    public ArtworkView panoramaView;
    /**
     * Path last handed to the image loader, so refreshBackground reloads the panorama only when
     * the path changes.
     */
    public String lastPanoramaPath;
    public IdleAwareView liveBackground;
    /**
     * True between onResume and onPause. refreshBackground resumes a newly built live background
     * only while this is set.
     */
    public boolean resumed;
    /**
     * Whether page scrolling also moves the system wallpaper offsets. refreshBackground sets it
     * from the background preferences.
     */
    public boolean wallpaperScrolling;
    /**
     * hasBeenFocused, windowFocused, lastFocusLostTime and stopped record focus and visibility.
     * onNewIntent uses them to tell whether the home key was pressed while home was already on
     * screen.
     */
    public boolean hasBeenFocused;
    public boolean windowFocused;
    public long lastFocusLostTime;
    public boolean stopped;
    public BottomSheetDialog defaultLauncherDialog;
    public GlobalSearchLayout globalSearchLayout;
    public ClassicHomeLayout classicHomeLayout;
    public FragmentTransaction pendingTransaction;
    /**
     * Set in onCreate from the saved state. syncClassicHome consumes it once and reopens the
     * classic panel if that page is still enabled.
     */
    public boolean restoreClassicHome;
    /**
     * Double-tap detector fed from dispatchTouchEvent. Its enabled flag follows the double-tap
     * lock setting, which onCreate and onResume re-read.
     */
    public TouchSlopTracker swipeGestureHelper;
    /**
     * Created lazily by getTouchHelper. onUserInteraction skips it while it is still null.
     */
    public IdleDimController idleTimer;
    /**
     * Set by onNewIntent when the home key was pressed on an idle home page and
     * "home_key_opens_search" allows it. onResume consumes it and opens search.
     */
    public boolean pendingHomeKeySearch;
    public FrameLayout tutorialOverlay;
    public Button tutorialButton;
    public Button secondaryButton;
    /**
     * Pager scroll state as stored here. getBlockingReason and canOpenSearch read 0 as idle.
     */
    public int pagerScrollState = 0;
    /**
     * Tutorial step counter. The code here moves it through 1 to 5, and endTutorial resets it to
     * 0. tutorialPaused and tutorialStepDone gate the step changes in advanceTutorial.
     */
    public int tutorialStep = 0;
    public boolean tutorialPaused = false;
    public boolean tutorialStepDone = false;
    /**
     * Holds -1 until updateStatusBarStyle first runs, then the style it applied.
     */
    public int statusBarStyle = -1;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Removed from mainHandler on every updateStatusBarStyle call and in onDestroy, so at most one
     * stays pending and none outlives the activity.
     */
    public final ActivityTask statusBarStyleRunnable = new ActivityTask(this, 3);
    /**
     * Start of the current foreground session in wall-clock milliseconds. onPause adds the time
     * since then to the stored total usage.
     */
    public long resumeTimestamp = 0L;
    public final AssistantCallback loadFirstTimeReceiver = new AssistantCallback(3);
    public final ActivityReceiver addAppsReceiver = new ActivityReceiver(this, 0);
    /**
     * These flags guard each unregisterReceiver call in onDestroy, because unregistering a
     * receiver that was never registered throws IllegalArgumentException. appListenerRegistered
     * also stops onCreate from registering the package receivers twice.
     */
    public boolean screenReceiverRegistered = false;
    public boolean homeReceiverRegistered = false;
    public boolean wallpaperReceiverRegistered = false;
    public boolean appListenerRegistered = false;
    public float pageScale = 1.0F;
    /**
     * isTablet comes from the is_tablet resource. tabletPadding is the side padding onCreate gives
     * the pager on tablets so that pages keep a clamped width.
     */
    public boolean isTablet = false;
    public int tabletPadding = 0;
    /**
     * Horizontal translation that applyPageTransformer gives every page when it resets them.
     */
    public float pageTranslationX = 0.0F;
    public final ActivityReceiver mainChangesReceiver = new ActivityReceiver(this, 1);
    public final ActivityReceiver shareSetupReceiver = new ActivityReceiver(this, 2);
    public static boolean homeFadeEnabled;
    public View searchFadeView;
    public View searchFadeOverlay;
    public View searchFadeBackground;
    public boolean slotsSuppressed;
    public float composerAlpha = 1.0F;

    static {
        // The list is iterated in this order. getSavedTransformerName and applyPageTransformer
        // match names ignoring case.
        ArrayList<NavItem> list = new ArrayList<>();
        list.add(new NavItem("DefaultTransformer", 2131952486, null));
        list.add(new NavItem("AccordionTransformer", 2131952478, BaseAccordionTransformer.class));
        list.add(new NavItem("BackgroundToForegroundTransformer", 2131952479, BackgroundToForegroundTransformer.class));
        list.add(new NavItem("CubeInTransformer", 2131952480, CubeInTransformer.class));
        list.add(new NavItem("CubeOutTransformer", 2131952481, CubeOutTransformer.class));
        list.add(new NavItem("DepthPageTransformer", 2131952482, DepthPageTransformer.class));
        list.add(new NavItem("FlipHorizontalTransformer", 2131952483, FlipHorizontalTransformer.class));
        list.add(new NavItem("FlipVerticalTransformer", 2131952484, FlipVerticalTransformer.class));
        list.add(new NavItem("ForegroundToBackgroundTransformer", 2131952485, ForegroundToBackgroundTransformer.class));
        list.add(new NavItem("RotateDownTransformer", 2131952487, RotateDownTransformer.class));
        list.add(new NavItem("RotateUpTransformer", 2131952488, RotateUpTransformer.class));
        list.add(new NavItem("ScaleInOutTransformer", 2131952489, ScaleInOutTransformer.class));
        list.add(new NavItem("TabletTransformer", 2131952492, TabletTransformer.class));
        list.add(new NavItem("ZoomInTransformer", 2131952493, ZoomInTransformer.class));
        list.add(new NavItem("ZoomOutSlideTransformer", 2131952494, ZoomOutSlideTransformer.class));
        // Wrapped as unmodifiable so no caller can change the choices at run time.
        themeTransformers = Collections.unmodifiableList(list);
        pendingRecreate = false;
    }

    /**
     * Once the cache is filled, the same object is returned whatever context is passed. A null
     * context returns null even when the cache is filled.
     */
    public static SharedPreferences getPrefs(Context ctx) {
        if (ctx == null) return null;
        if (prefs != null) return prefs;
        prefs = ctx.getSharedPreferences("Mypref", Context.MODE_PRIVATE);
        return prefs;
    }

    /**
     * Returns the stored name unchanged when it matches an entry ignoring case. So
     * "cubeintransformer" comes back in lower case and still matches in applyPageTransformer. A
     * name with no entry is overwritten with "DefaultTransformer", so a bad stored value is read
     * only once.
     */
    public static String getSavedTransformerName(AppCompatActivity context) {
        SharedPreferences sp = context.getSharedPreferences("Mypref", Context.MODE_PRIVATE);
        String value = sp.getString("homesliding", "DefaultTransformer");

        for (NavItem item : themeTransformers) {
            if (item.name.equalsIgnoreCase(value)) {
                return value;
            }
        }
        sp.edit().putString("homesliding", "DefaultTransformer").apply();
        return "DefaultTransformer";
    }

    /**
     * Once this flag is set, onCreate no longer redirects to IconStyleChooserActivity.
     */
    public static void markIconStyleChosen(Context ctx) {
        if (ctx == null) return;
        ctx.getSharedPreferences("orbit_onboarding_prefs", MODE_PRIVATE)
                .edit().putBoolean("key_icon_style_chosen", true).apply();
    }

    /**
     * refreshBackground reads this value: 0 shows the motion background, 1 hides it for a live
     * background, and 2 hides it for the wallpaper or a theme panorama.
     */
    public static void saveBackgroundMode(Context ctx, int mode) {
        ctx.getSharedPreferences("orbit_background_prefs", MODE_PRIVATE)
                .edit().putInt("key_background_mode", mode).apply();
    }

    /**
     * Looks up the tag that onCreate uses when it adds the search fragment. Returns null when that
     * fragment is absent or of another type.
     */
    public static SearchFragment findGlobalSearchFragment(MainActivity a) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("global_search_page");
        return f instanceof SearchFragment ? (SearchFragment) f : null;
    }

    /**
     * Reads "bottom_widget_type" and treats -1 (unset) as 2. Only type 2 shows the step-4 hint
     * here, pulses the bottom widget and posts the next step after 5 seconds. Any other type goes
     * straight to startTutorialPulse, which sets step 5.
     */
    public static void showBottomHint(MainActivity m) {
        if (m.hintIcon == null) return;
        HomeFragment2.setPulseAnimation(false);
        int style = getPrefs(m.activity).getInt("bottom_widget_type", -1);
        if (style == -1) style = 2;

        if (style != 2) {
            m.startTutorialPulse();
            return;
        }

        // Step 4 hides the arrow icon and shows only the title. applyHintLayout(1) anchors it 15%
        // of the screen height above the bottom, which is 360 px on a 2400 px screen.
        m.tutorialStep = 4;
        if (m.hintIcon != null) m.hintIcon.setVisibility(View.GONE);
        if (m.hintTitle != null) {
            m.hintTitle.setText(m.getString(R.string.bt));
            m.hintTitle.setVisibility(View.VISIBLE);
            m.hintTitle.setAlpha(1f);
            m.applyHintLayout(1);
        }

        BottomWidget.setPulse(true);
        // delayHandler is shared with the other tutorial steps, so endTutorial's
        // removeCallbacksAndMessages also cancels this 5-second task.
        if (m.delayHandler == null) m.delayHandler = new Handler();
        m.delayHandler.postDelayed(new MainActivityTask(m, 1), 5000);
    }

    /**
     * First puts every attached page back to a neutral transform. A previous transformer may have
     * left pages rotated, scaled or faded, and neither a new transformer nor no transformer would
     * undo that.
     */
    public static void applyPageTransformer(AppCompatActivity context) {
        if (viewPager == null) return;
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View pageView = viewPager.getChildAt(i);
            pageView.setTranslationX(instance != null ? instance.pageTranslationX : 0f);
            pageView.setTranslationY(0f);
            pageView.setRotation(0f);
            pageView.setRotationX(0f);
            pageView.setRotationY(0f);
            pageView.setScaleX(1f);
            pageView.setScaleY(1f);
            // resetPivot exists from API 28. Older versions get the centre set by hand, for
            // example 540 x 1200 for a 1080 x 2400 page.
            if (Build.VERSION.SDK_INT >= 28) {
                pageView.resetPivot();
            } else {
                pageView.setPivotX(pageView.getWidth() / 2f);
                pageView.setPivotY(pageView.getHeight() / 2f);
            }
            pageView.setAlpha(1f);
            pageView.setEnabled(true);
            pageView.setVisibility(View.VISIBLE);
        }

        ViewPager.PageTransformer chosenTransformer = null;

        // Tablets always use the pager's default motion; the saved choice applies only on phones.
        if (!viewPager.getResources().getBoolean(R.bool.is_tablet)) {
            String savedName = getSavedTransformerName(context);

            for (NavItem item : themeTransformers) {
                if (!item.name.equalsIgnoreCase(savedName)) {
                    continue;
                }
                // A null class belongs to the "DefaultTransformer" entry, so the search ends with
                // no transformer.
                Class transformerClass = item.activityClass;
                if (transformerClass == null) {
                    break;
                }
                try {
                    // Built by reflection through a public no-argument constructor. A failure is
                    // printed and leaves chosenTransformer null, so the pager falls back to
                    // default motion.
                    chosenTransformer = (ViewPager.PageTransformer) transformerClass.newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }

        // Passing null removes any transformer that was set before.
        if (chosenTransformer == null) {
            viewPager.setPageTransformer(false, null);
            return;
        }
        // The chosen transformer is wrapped in VisibilityPageTransformer. The true argument asks
        // the pager for reverse drawing order.
        viewPager.setPageTransformer(true, new VisibilityPageTransformer(chosenTransformer));
    }

    /**
     * With animate, the teardown is left to MainActivityTask 6 after 500 ms. Otherwise the pager's
     * scale and translation animate back to normal and the DIY overlay is hidden and emptied. The
     * fragment in its container is replaced by a blank one, so the previous DIY fragment is
     * removed.
     */
    public final void dismissOverlay(boolean animate) {
        if (animate) {
            new Handler().postDelayed(new MainActivityTask(this, 6), 500);
        } else {
            viewPager.animate().scaleX(1f);
            viewPager.animate().scaleY(1f);
            viewPager.animate().translationY(0);
            viewPager.animate().translationX(0);
            overlayContainer.setVisibility(View.GONE);
            viewPager.setBackground(null);
            overlayContainer.removeAllViews();
            showDiyFragment(new Fragment());
        }
    }

    /**
     * Returns null when a home gesture may start, otherwise a label for the first blocking
     * condition in this fixed order. dispatchTouchEvent calls it on every ACTION_DOWN to decide
     * whether a double tap may count. The classic panel blocks only while it is between closed and
     * open (0 < progress < 1). Search blocks when it is open or partly pulled.
     */
    public final String getBlockingReason() {
        if (!hasWindowFocus()) return "no window focus";
        if (viewPager == null) return "no pager";
        if (pagerScrollState != 0) return "pager moving";
        if (globalSearchLayout != null && (globalSearchLayout.isOpen || globalSearchLayout.getProgress() > 0f))
            return "search";
        if (classicHomeLayout != null) {
            float p = classicHomeLayout.getProgress();
            if (p > 0f && p < 1f) return "classic page moving";
        }
        if (tutorialShowing) return "tutorial";
        if (FreeformFragment.editMode) return "freeform edit mode";
        if (FreeformFragment.hasLiveInstance()) return "freeform folder";
        if (HomeFragment.bubbleDismisser != null) return "hub folder";
        if (PopupMenuHelper.isMenuShowing()) return "popup";
        if (!isIdleOnHome()) return "page state (news, dialer, DIY, widget edit, first run)";
        return null;
    }

    /** The tutorial's secondary button does what a tap on the overlay does: the current step. */
    public final void handleClick() {
        if (tutorialOverlay != null) tutorialOverlay.performClick();
    }

    /**
     * Reports, once, that a free user has spent 30 minutes on the launcher (MainActivityTask checks
     * the total) as the "pilot_rewards" analytics event.
     */
    public final void sendPilotRewards() {
        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("pilot_rewards", null);
    }

    /**
     * Returns at once unless the tutorial is flagged or its overlay is visible, so a second call
     * does nothing. removeCallbacksAndMessages(null) drops every task on delayHandler, including
     * the timed steps posted by showBottomHint, advanceTutorial and startTutorialPulse.
     */
    public final void endTutorial(boolean completed) {
        if (!tutorialShowing && (tutorialOverlay == null || tutorialOverlay.getVisibility() != View.VISIBLE)) {
            return;
        }
        tutorialShowing = false;
        tutorialStep = 0;
        tutorialPaused = false;
        tutorialStepDone = false;
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
            pendingRunnable = null;
        }
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
        HomeFragment2.setPulseAnimation(false);
        HomeFragment2.setPulseAnimation(false);

        BottomWidget.setPulse(false);
        if (tutorialOverlay != null) {
            tutorialOverlay.setVisibility(View.GONE);
            tutorialOverlay.setAlpha(1f);
        }
        if (tutorialButton != null) tutorialButton.setText("Start Tutorial");
        // Only a completed tutorial opens SettingsPage. A failure to start it is printed and
        // ignored.
        if (completed) {
            try {
                Intent intent = new Intent(activity, SettingsPage.class);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Showing shrinks the pager to half size and lifts it by 24% of the screen height in integer
     * pixels. On 1080 x 2400 that gives -576 px, a 5 px stroke (1080 / 200) and a 32 px corner
     * radius (1080 * 3 / 100). MainActivityTask 5 follows after 1.5 s. Hiding restores the pager,
     * hides the panel, replaces its fragment with a blank one and posts StartupTaskRunnable 6
     * after 2 s.
     */
    public final void setAddAppsVisible(boolean visible) {
        if (visible) {
            boolean addedToHome = OrbitUtils.addedToHome;
            // Showing the panel also marks "first_time_app_launch" as done.
            activity.getSharedPreferences("Mypref", MODE_PRIVATE).edit().putBoolean("first_time_app_launch", false).apply();
            viewPager.animate().scaleX(0.5f);
            viewPager.animate().scaleY(0.5f);
            viewPager.animate().translationY(-screenHeight * 24 / 100);
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(Color.parseColor("#50000000"));
            shape.setStroke(screenWidth / 200, Color.parseColor("#444444"));
            shape.setCornerRadius(screenWidth * 3 / 100);
            viewPager.setBackground(shape);
            new Handler().postDelayed(new MainActivityTask(this, 5), 1500);
        } else {
            viewPager.animate().scaleX(1f);
            viewPager.animate().scaleY(1f);
            viewPager.animate().translationY(0);
            viewPager.setBackground(null);
            addAppsPanel.setVisibility(View.GONE);
            showAddAppsPanel(new Fragment());
            new Handler().postDelayed(new StartupTaskRunnable(6), 2000);
        }
    }

    /**
     * Looks up the tag set by syncClassicHome. Returns null while the classic page is disabled or
     * not yet added.
     */
    public final FreeformFragment findClassicHomeFragment() {
        Fragment f = getSupportFragmentManager().findFragmentByTag("classic_home_page");
        return f instanceof FreeformFragment ? (FreeformFragment) f : null;
    }

    /**
     * Each press closes only the topmost open layer, tested in this order, and then returns. The
     * 300 ms checks swallow a press that comes right after a popup of that source closed, so the
     * press does not fall through and also close the layer underneath. With nothing open, back
     * moves the pager to home at index 2, and it does nothing when home is already showing.
     */
    public final void handleBackAction() {
        PopupWindow orbitPopup = OrbitHelper.activePopup;
        if (orbitPopup != null && orbitPopup.isShowing()) {
            PopupWindow popup = OrbitHelper.activePopup;
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
            return;
        }
        // Example: after a popup is dismissed at t=1000 ms, a back press at 1200 ms is swallowed
        // but one at 1400 ms is not.
        if (System.currentTimeMillis() - OrbitHelper.lastDismissTime < 300L) {
            return;
        }
        // The next two popup sources follow the same pattern: close a showing popup, then a grace
        // period.
        PopupWindow glidePopup = c_2.a;
        if (glidePopup != null && glidePopup.isShowing()) {
            c_2.f(c_2.a, null);
            return;
        }
        if (System.currentTimeMillis() - c_2.b < 300L) {
            return;
        }
        PopupWindow cachePopup = CacheHelper.currentPopup;
        if (cachePopup != null && cachePopup.isShowing()) {
            CacheHelper.dismissPopup();
            return;
        }
        if (System.currentTimeMillis() - CacheHelper.lastDismissTime < 300L) {
            return;
        }
        if (PopupMenuHelper.isMenuShowing()) {
            PopupMenuHelper.hideMenu();
            return;
        }
        // An open freeform folder consumes the press even when its preview overlay is already
        // gone.
        if (FreeformFragment.hasLiveInstance()) {
            Reference ref = FreeformFragment.instanceRef;
            FreeformFragment freeform = ref != null ? (FreeformFragment) ref.get() : null;
            if (freeform != null) {
                BubbleMenuView overlay = freeform.previewOverlay;
                if (overlay != null) {
                    overlay.dismissAnimated();
                }
            }
            return;
        }
        DeferredActionRunnable dismisser = HomeFragment.bubbleDismisser;
        if (dismisser != null) {
            if (dismisser != null) {
                dismisser.run();
            }
            return;
        }
        // Leaving either edit mode clears the static flag and broadcasts edit-mode-off so that
        // listening views leave it too.
        if (WidgetPageFragment.sEnabled) {
            WidgetPageFragment.sEnabled = false;
            app.launcher.recent.OrbitUtils.sendEditModeOffBroadcast(activity);
            return;
        }
        if (FreeformFragment.editMode) {
            FreeformFragment.editMode = false;
            app.launcher.recent.OrbitUtils.sendEditModeOffBroadcast(activity);
            return;
        }
        // The classic panel counts as open when it is partly pulled, fully opened or still
        // settling. setOpen(false, true) then animates it closed.
        boolean isExpandedOrAnimating = false;
        if (classicHomeLayout != null) {
            if (classicHomeLayout.progress > 0.0f ||
                        classicHomeLayout.opened) {
                isExpandedOrAnimating = true;
            } else {
                if (classicHomeLayout.settleAnimator != null) {
                    isExpandedOrAnimating = classicHomeLayout.settleAnimator.isRunning();
                }
            }
        }

        if (isExpandedOrAnimating) {
            if (classicHomeLayout != null) {
                boolean currentlyOpen = classicHomeLayout.progress > 0.0f ||
                        classicHomeLayout.opened ||
                        (classicHomeLayout.settleAnimator != null && classicHomeLayout.settleAnimator.isRunning());
                if (currentlyOpen) {
                    classicHomeLayout.setOpen(false, true);
                }
            }
            return;
        }
        // Next come the top panel, the add-apps panel, a DIY overlay that has content, the
        // expanded or faded home, and global search, each closed in that order.
        Top_fragment topFragment = Top_fragment.instance;
        if (topFragment != null && topFragment.isPanelOpen()) {
            topFragment.animatePanelVisibility(false);
            return;
        }
        if (addAppsPanel != null && addAppsPanel.getVisibility() == View.VISIBLE) {
            setAddAppsVisible(false);
            return;
        }
        if (overlayContainer != null && overlayContainer.getVisibility() == View.VISIBLE && overlayContainer.getChildCount() > 0) {
            dismissOverlay(false);
            return;
        }
        if (OrbitUtils.homeExpanded) {
            HomeFragment2.animateHome(0, false);
            return;
        }
        if (OrbitUtils.homeFaded) {
            HomeFragment2.fadeHome(this, false);
            return;
        }
        if (globalSearchLayout != null && globalSearchLayout.isOpen) {
            closeGlobalSearch(true);
            return;
        }
        if (viewPager != null && viewPager.getCurrentItem() == 2) {
            return;
        }
        if (viewPager != null && viewPager.getCurrentItem() != 2) {
            viewPager.getCurrentItem();
            viewPager.setCurrentItem(2);
        }
    }

    /**
     * Looks for the key "type", even with surrounding spaces, and removes it from the intent so
     * that handling the same intent again does not start the same screen twice. Intent.getExtras
     * returns a copy, so the loops below still see every key.
     */
    public final void handleLaunchExtras(Intent intent) {
        if (intent == null || intent.getExtras() == null) return;
        Bundle extras = intent.getExtras();

        String launchType = null;
        for (String key : extras.keySet()) {
            if (key != null && key.trim().equals("type")) {
                launchType = extras.getString(key);
                intent.removeExtra(key);
                break;
            }
        }
        if (launchType == null) return;

        Intent target = null;
        // live_wallpaper, parallax and wallpaper open WallpaperContainerActivity on tabs 1, 2 and
        // 0. Any other value starts nothing.
        switch (launchType.trim()) {
            case "live_wallpaper":
                target = new Intent(this, WallpaperContainerActivity.class).putExtra("start_tab", 1);
                break;
            case "parallax":
                target = new Intent(this, WallpaperContainerActivity.class).putExtra("start_tab", 2);
                break;
            case "wallpaper":
                target = new Intent(this, WallpaperContainerActivity.class).putExtra("start_tab", 0);
                break;
            case "theme": {
                target = new Intent(this, PremiumThemePreviewActivity.class);
                String eid = null, ejs = null;
                // Keys are trimmed and lower-cased, and keys ending in ".theme_id" or ".payload"
                // also count. So {"Theme_ID": "abc"} and {"data.payload": "{...}"} are both found.
                // When both an id and JSON arrive, only the id is passed on.
                for (String k : extras.keySet()) {
                    if (k == null) continue;
                    String kk = k.trim().toLowerCase();
                    Object rv = extras.get(k);
                    if (rv == null) continue;
                    String vv = rv.toString().trim();
                    if (kk.equals("theme_id") || kk.endsWith(".theme_id")) eid = vv;
                    else if (kk.equals("payload") || kk.equals("theme_json") || kk.endsWith(".payload"))
                        ejs = vv;
                }
                if (eid != null && !eid.isEmpty()) {
                    target.putExtra("theme_id", eid);
                } else if (ejs != null && !ejs.isEmpty()) {
                    target.putExtra("theme_json", ejs);
                }
                break;
            }
            default:
                break;
        }
        if (target != null) startActivity(target);
    }

    /**
     * A one-shot flag: it is removed before acting. onNewIntent stores the intent with setIntent,
     * so later reads of getIntent do not trigger the showcase again. ActivityTask 5 runs 1.5 s
     * later.
     */
    public final void handleShowcaseExtra(Intent intent) {
        if (intent == null || !intent.getBooleanExtra("orbit_showcase", false)) return;
        intent.removeExtra("orbit_showcase");
        new Handler(Looper.getMainLooper()).postDelayed(new ActivityTask(this, 5), 1500L);
    }

    /**
     * Drives the tutorial steps from outside events. State 0 pauses and schedules MainActivityTask
     * 3 after 2 s. State 1 advances step 1 to 2, which needs the pause, or step 2 to 3, which
     * needs state 2 first. State 2 fades the hints and schedules MainActivityTask 4 after 2 s.
     * Other states are ignored.
     */
    public final void advanceTutorial(int state) {
        if (!tutorialShowing) return;
        if (state == 0) {
            tutorialPaused = true;
            if (delayHandler == null) delayHandler = new Handler();
            // A newer pause or step-done task replaces the pending one, so only the timer from the
            // last event fires.
            if (pendingRunnable != null) delayHandler.removeCallbacks(pendingRunnable);
            MainActivityTask r = new MainActivityTask(this, 3);
            pendingRunnable = r;
            delayHandler.postDelayed(r, 2000);
        } else if (state == 1) {
            if (tutorialStep == 1 && tutorialPaused) {
                if (hintIcon == null) return;
                tutorialStep = 2;
                if (hintTitle != null) hintTitle.setVisibility(View.GONE);
                if (hintSubtitle != null) {
                    hintSubtitle.setText(getString(R.string.bstmb));
                    hintSubtitle.setVisibility(View.VISIBLE);
                    hintSubtitle.setAlpha(1f);
                }
                hintIcon.setVisibility(View.VISIBLE);
                hintIcon.setAlpha(1f);
                hintIcon.setImageResource(R.drawable.baseline_arrow_drop_up_24);
                hintIcon.setRotation(0f);
                if (pulseAnimator != null) pulseAnimator.cancel();
                // The arrow slides up a quarter of the screen height every 1.5 s and jumps back,
                // repeating. That is 600 px on a 2400 px screen.
                pulseAnimator = ObjectAnimator.ofFloat(hintIcon, "translationY", 0f, -screenHeight * 0.25f);
                pulseAnimator.setDuration(1500);
                pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
                pulseAnimator.setRepeatMode(ValueAnimator.RESTART);
                pulseAnimator.start();
                hintIcon.setTranslationX(0f);
            } else if (tutorialStep == 2 && tutorialStepDone) {
                if (hintIcon == null) return;
                tutorialStep = 3;
                hintIcon.setVisibility(View.GONE);
                if (pulseAnimator != null) pulseAnimator.cancel();
                if (hintTitle != null) {
                    hintTitle.setText(getString(R.string.bstmo));
                    hintTitle.setVisibility(View.VISIBLE);
                    hintTitle.setAlpha(1f);
                    // Mode 0 anchors the title above the hint icon.
                    applyHintLayout(0);
                }
                if (hintSubtitle != null) hintSubtitle.setVisibility(View.GONE);
                HomeFragment2.setPulseAnimation(true);
                if (delayHandler == null) delayHandler = new Handler();
                // Step 3 ends with MainActivityTask 0 after 5 s. This task is not kept in
                // pendingRunnable, so only endTutorial's clear-all cancels it.
                delayHandler.postDelayed(new MainActivityTask(this, 0), 5000);
            }
        } else if (state == 2) {
            if (hintIcon != null) hintIcon.animate().alpha(0f).setDuration(300).start();
            if (hintTitle != null) hintTitle.animate().alpha(0f).setDuration(300).start();
            if (hintSubtitle != null) hintSubtitle.animate().alpha(0f).setDuration(300).start();
            tutorialStepDone = true;
            if (delayHandler == null) delayHandler = new Handler();
            if (pendingRunnable != null) delayHandler.removeCallbacks(pendingRunnable);
            MainActivityTask r = new MainActivityTask(this, 4);
            pendingRunnable = r;
            delayHandler.postDelayed(r, 2000);
        }
    }

    /**
     * True only when home has no expanded or faded state, no pending added-to-home flag, no widget
     * edit mode, an empty DIY overlay and a hidden add-apps panel. getBlockingReason,
     * canOpenSearch and onNewIntent build on it.
     */
    public final boolean isIdleOnHome() {
        if (OrbitUtils.homeExpanded || OrbitUtils.homeFaded || OrbitUtils.addedToHome || WidgetPageFragment.sEnabled) {
            return false;
        }
        if (overlayContainer != null && overlayContainer.getChildCount() != 0) {
            return false;
        }
        if (addAppsPanel != null && addAppsPanel.getVisibility() == View.VISIBLE) {
            return false;
        }
        return true;
    }

    /**
     * Maps the pager position to 0..1 across all pages. It hands the result to the live
     * background, the panorama and, when scrolling is on, the system wallpaper. Example: with 5
     * pages, page 2 at offset 0.5 gives 2.5 / 4 = 0.625. With one page the method returns before
     * it would divide by count - 1 = 0.
     */
    public final void updateWallpaperOffset(int currentPos, float positionOffset) {
        if (viewPager == null || viewPager.getAdapter() == null) return;

        int count = ((PageAdapter) viewPager.getAdapter()).pages.size();
        if (count <= 1) return;

        float totalOffset = (currentPos + positionOffset) / (count - 1);
        if (totalOffset < 0f) totalOffset = 0f;
        else if (totalOffset > 1f) totalOffset = 1f;

        if (liveBackground != null && liveBackground.supportsPageOffset()) {
            liveBackground.setPageOffset(totalOffset);
        }

        if (panoramaView != null) {
            panoramaView.setPageOffset(totalOffset);
        }

        if (wallpaperScrolling) {
            try {
                View decor = getWindow().getDecorView();
                // setWallpaperOffsets needs the window token, so nothing is sent before the window
                // is attached. Any exception from it is ignored.
                if (decor.getWindowToken() == null) return; // window not attached yet
                WallpaperManager.getInstance(this).setWallpaperOffsets(decor.getWindowToken(), totalOffset, 0f);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Drops the adapter and every page view, then clears the static slot and wheel registries
     * because the views they hold go with the old pages. It then builds a new PageAdapter, applies
     * the saved transition, selects home (index 2) and keeps up to 5 pages on each side alive.
     */
    public final void resetPager() {
        viewPager.setAdapter(null);
        viewPager.clearAnimation();
        viewPager.removeAllViews();
        SlotWheelRegistry.slotViews.clear();
        SlotWheelRegistry.wheelViews.clear();
        SlotWheelRegistry.refreshWheels();
        PageAdapter adapter = new PageAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        applyPageTransformer(activity);
        viewPager.setCurrentItem(2);
        viewPager.setOffscreenPageLimit(5);
    }

    /**
     * commit throws once the state is saved, so after onSaveInstanceState the change is committed
     * allowing state loss.
     */
    public final void showAddAppsPanel(Fragment fragment) {
        if (activity != null) {
            addAppsPanel.setBackground(OrbitUtils.createCardBackground(activity, 0, false));
            addAppsTitle.setText(getString(R.string.select_app));
            addAppsTitle.setTypeface(OrbitUtils.getTypeface(activity));
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.addAppsContainer, fragment, "add_apps_fragment");
            if (!getSupportFragmentManager().isStateSaved()) {
                ft.commit();
            } else {
                ft.commitAllowingStateLoss();
            }
            addAppsDoneButton.setBackground(OrbitUtils.buttonBackground(activity));
            addAppsDoneButton.setTypeface(OrbitUtils.getTypeface(activity));
            addAppsDoneButton.setOnClickListener(new MainClickListener(this, 4));
        }
    }

    /**
     * Uses the same commit rule as showAddAppsPanel. The transaction is also kept in
     * pendingTransaction.
     */
    public final void showDiyFragment(Fragment fragment) {
        if (activity != null) {
            FragmentManager fm = getSupportFragmentManager();
            pendingTransaction = fm.beginTransaction();
            pendingTransaction.replace(R.id.diyContainer, fragment, "diy_mode_frag");
            if (!getSupportFragmentManager().isStateSaved()) {
                pendingTransaction.commit();
            } else {
                pendingTransaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Creating a channel with an existing id does not duplicate it, so calling this again is
     * harmless. The fixed notification id 300 makes a new post replace the old one. Tapping the
     * notification opens NewBillingPage through an immutable PendingIntent.
     */
    public final void showStatusUpdateNotification() {
        final String CHANNEL_ID = "orbit_status_update_channel";

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                getString(R.string.status_update_channel_name),
                NotificationManager.IMPORTANCE_HIGH
        );

        notificationManager.createNotificationChannel(channel);

        Intent intent = new Intent(this, NewBillingPage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        notificationBuilder.setSmallIcon(R.drawable.ic_stat_notification);
        notificationBuilder.setContentTitle(getString(R.string.status_update_available));
        notificationBuilder.setContentText(getString(R.string.status_update_available_description));
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

        notificationManager.notify(300, notificationBuilder.build());
    }

    /**
     * INVISIBLE rather than GONE keeps the wheel's layout space. A slot with no registered wheel
     * is skipped.
     */
    public final void setSlotVisible(SlotPosition slot, boolean visible) {
        ImageView view = SlotWheelRegistry.getWheelForSlot(this, slot.index);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Tutorial step 5 places the title 30% of the screen height from the top (720 px on 2400 px).
     * The second dock icon pulses 1 -> 1.2 -> 1 every second, reversing without end. Its animators
     * are added to HomeFragment2.runningAnimators, and MainActivityTask 2 follows after 5 s.
     */
    public final void startTutorialPulse() {
        if (hintIcon == null) return;
        BottomWidget.setPulse(false);
        tutorialStep = 5;
        if (hintIcon != null) hintIcon.setVisibility(View.GONE);
        if (hintTitle != null) {
            hintTitle.setText(getString(R.string.bstmw));
            hintTitle.setVisibility(View.VISIBLE);
            hintTitle.setAlpha(1f);
            applyHintLayout(2);
        }

        HomeFragment2.setPulseAnimation(false);

        ImageView target = HomeFragment2.dockIconTwo;
        if (target != null) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", 1f, 1.2f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", 1f, 1.2f, 1f);

            scaleX.setDuration(1000);
            scaleX.setRepeatCount(ValueAnimator.INFINITE);
            scaleX.setRepeatMode(ValueAnimator.REVERSE);

            scaleY.setDuration(1000);
            scaleY.setRepeatCount(ValueAnimator.INFINITE);
            scaleY.setRepeatMode(ValueAnimator.REVERSE);

            HomeFragment2.runningAnimators.add(scaleX);
            HomeFragment2.runningAnimators.add(scaleY);

            scaleX.start();
            scaleY.start();
        }

        if (delayHandler == null) delayHandler = new Handler();
        delayHandler.postDelayed(new MainActivityTask(this, 2), 5000);
    }

    /**
     * Keeps the classic home page in step with "orbit_classic_home_enabled", which defaults to
     * true. When wanted and missing, it adds a FreeformFragment with classic_style. When not
     * wanted, it closes the panel without animation and removes the fragment. Commits allow state
     * loss because this also runs from onResume.
     */
    public final void syncClassicHome() {
        if (classicHomeLayout == null) return;
        boolean wants = getApplicationContext().getSharedPreferences("Mypref", MODE_PRIVATE)
                .getBoolean("orbit_classic_home_enabled", true);

        FragmentManager fm = getSupportFragmentManager();
        Fragment existing = fm.findFragmentByTag("classic_home_page");

        if (wants && existing == null) {
            FragmentTransaction ft = fm.beginTransaction();
            Fragment f = new FreeformFragment();
            Bundle args = new Bundle();
            args.putBoolean("classic_style", true);
            f.setArguments(args);
            ft.replace(R.id.classicHomeContainer, f, "classic_home_page");
            ft.commitAllowingStateLoss();
        } else if (!wants && existing != null) {
            classicHomeLayout.setOpen(false, false);
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(existing);
            ft.commitAllowingStateLoss();
        }
        classicHomeLayout.setEnabled(wants);

        // The restore flag is consumed even when the page is disabled. The reopen is posted to the
        // panel view's queue rather than run at once.
        if (restoreClassicHome) {
            restoreClassicHome = false;
            if (wants) classicHomeLayout.post(new ActivityTask(this, 11));
        }
    }

    /**
     * A panorama comes from here only while a theme preview is active and a premium preview theme
     * is saved. Low-RAM devices get null, so no panorama is loaded for them through this path.
     */
    public final String getPanoramaPath() {
        if (ThemePreviewHelper.isPreviewActive(this) && getPrefs(this).contains("theme_preview_premium_theme")) {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            if (am != null && am.isLowRamDevice()) {
                return null;
            }
            return ThemeManager.getInstance(this).getAssetUrl("wallpaper_panorama.png");
        }
        return null;
    }

    /**
     * Logs the first landscape start once per process, using the static
     * OrientationViews.landscapeLogged flag. It then shows the banner only on non-tablet,
     * non-Prime devices in landscape.
     */
    public final void updateOrientationBanner() {
        Configuration cfg = getResources().getConfiguration();
        boolean isLandscape = cfg.orientation == Configuration.ORIENTATION_LANDSCAPE;

        if (isLandscape && !OrientationViews.landscapeLogged) {
            OrientationViews.landscapeLogged = true;
            Bundle p = new Bundle();
            p.putString("mode",
                    OrientationViews.orientationName(OrbitUtils.getScreenOrientationMode(this)));
            p.putString("is_prime", OrbitUtils.isPrime(this) ? "yes" : "no");
            p.putString("is_large_screen",
                    LauncherHelpers.isTablet(this) ? "yes" : "no");
            OrientationViews.logEvent(this,
                    "orientation_landscape_start", p);
        }

        View banner = findViewById(R.id.orientationBanner);
        if (banner == null) return;
        // only non-Prime phone users in landscape see the banner
        boolean showBanner = !LauncherHelpers.isTablet(this)
                && !OrbitUtils.isPrime(this)
                && isLandscape;
        banner.setVisibility(showBanner ? View.VISIBLE : View.GONE);

        if (showBanner) {
            SharedPreferences prefs = getPrefs(this);
            if (prefs != null) {
                // Day number since the epoch in UTC; for example, 172,800,000 ms / 86,400,000
                // gives day 2. The impression is logged once per such day, and -1 means it was
                // never logged.
                long day = System.currentTimeMillis() / TimeUnit.DAYS.toMillis(1);
                if (prefs.getLong("orientation_banner_impression_day", -1L) != day) {
                    prefs.edit().putLong("orientation_banner_impression_day", day).apply();
                    Bundle p = new Bundle();
                    p.putString("mode",
                            OrientationViews.orientationName(OrbitUtils.getScreenOrientationMode(this)));
                    OrientationViews.logEvent(this,
                            "orientation_banner_shown", p);
                }
            }
        }
    }

    /**
     * Re-anchors the hint title. Mode 1 puts its bottom 15% of the screen height above the
     * parent's bottom. Mode 2 puts its top 30% below the parent's top. Any other mode puts its
     * bottom 24 dp above hintIcon, which is 72 px at density 3. Both vertical constraints are
     * cleared first so the old anchor does not pull against the new one.
     */
    public final void applyHintLayout(int downOffset) {
        if (hintTitle == null) return;
        ViewParent parent = hintTitle.getParent();
        if (parent instanceof ConstraintLayout) {
            ConstraintLayout cl = (ConstraintLayout) parent;
            ConstraintSet s = new ConstraintSet();
            s.clone(cl);

            s.clear(hintTitle.getId(), ConstraintLayout.LayoutParams.BOTTOM);
            s.clear(hintTitle.getId(), ConstraintLayout.LayoutParams.TOP);

            if (downOffset == 1) {
                s.connect(hintTitle.getId(), ConstraintLayout.LayoutParams.BOTTOM, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.BOTTOM, (int) (screenHeight * 0.15));
            } else if (downOffset == 2) {
                s.connect(hintTitle.getId(), ConstraintLayout.LayoutParams.TOP, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.TOP, (int) (screenHeight * 0.3));
            } else {
                final float density = getResources().getDisplayMetrics().density;
                final int gap = (int) (density * 24.0f);
                s.connect(hintTitle.getId(), ConstraintLayout.LayoutParams.BOTTOM, hintIcon.getId(), ConstraintLayout.LayoutParams.TOP, gap);
            }

            // Start and end go to the parent in every mode, which centres the title horizontally.
            s.connect(hintTitle.getId(), ConstraintLayout.LayoutParams.START, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.START);
            s.connect(hintTitle.getId(), ConstraintLayout.LayoutParams.END, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.END);

            s.applyTo(cl);
            cl.setConstraintSet(null);
            cl.requestLayout();
        }
    }

    /**
     * Every touch path goes through here, so idleTimer is set after the first touch. Its callback
     * is a TaggedHandler 14 bound to this activity.
     */
    public final IdleDimController getTouchHelper() {
        if (idleTimer == null) {
            idleTimer = new IdleDimController(this, new TaggedHandler(14, this));
        }
        return idleTimer;
    }

    /**
     * Runs before any view sees the event. It tracks whether a finger is down and keeps the dim
     * timer off while touching. A touch on the dim overlay only wakes the screen. The double-tap
     * detector is fed before and after normal dispatch.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        IdleDimController h = getTouchHelper();
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            h.touching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            h.touching = false;
        }
        // blocking means this gesture woke the screen. Every event of it is swallowed until UP or
        // CANCEL, which also restarts the dim timer, so the waking touch never reaches home.
        if (h.blocking) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                h.blocking = false;
                h.scheduleDim();
            }
            return true;
        }

        Handler handler = h.handler;
        x_2 dim = h.dimRunnable;
        if (action == MotionEvent.ACTION_DOWN) {
            // A DOWN while the fade overlay is shown wakes the screen and starts blocking instead
            // of being dispatched.
            FadeOverlay overlay = (FadeOverlay) FadeOverlay.current.get();
            if (overlay != null && overlay.shown) {
                h.setAwake(true);
                h.blocking = true;
                handler.removeCallbacks(dim);
                return true;
            }
        }
        // The dim timer is paused while a finger is down and rescheduled on release.
        if (action == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(dim);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            h.scheduleDim();
        }
        TouchSlopTracker gesture = this.swipeGestureHelper;
        // Eligibility is decided once per gesture, at DOWN, from getBlockingReason. overlayTouched
        // is cleared so that normal dispatch below can set it.
        if (gesture != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            TouchSlopTracker.overlayTouched = false;
            gesture.eligible = gesture.enabled && ((MainActivity) gesture.callback.target).getBlockingReason() == null;
        }
        boolean handled = super.dispatchTouchEvent(ev);
        if (gesture != null && gesture.enabled) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    // A tap counts only if something set overlayTouched while this DOWN was
                    // dispatched and the gesture was eligible.
                    boolean spentByOverlay = TouchSlopTracker.overlayTouched;
                    TouchSlopTracker.overlayTouched = false;
                    gesture.downTime = ev.getEventTime();
                    gesture.downX = ev.getRawX();
                    gesture.downY = ev.getRawY();
                    gesture.tapCandidate = spentByOverlay && gesture.eligible;
                    // The second DOWN pairs with the last tap when it comes 40 ms to
                    // doubleTapTimeout after that tap's UP and lands within doubleTapSlop of it.
                    // Example: an UP at 1000 ms followed by a DOWN at 1150 ms, with a 300 ms
                    // timeout and a 20 px gap under a larger slop, gives a pending double tap.
                    long sinceLastTap = gesture.downTime - gesture.lastTapTime;
                    gesture.doubleTapPending = gesture.tapCandidate
                            && gesture.lastTapTime != 0L
                            && sinceLastTap >= 40L
                            && sinceLastTap <= gesture.doubleTapTimeout
                            && Math.hypot(gesture.downX - gesture.lastTapX, gesture.downY - gesture.lastTapY)
                            <= gesture.doubleTapSlop;
                    // lastTapTime is cleared on every DOWN, so a third tap cannot pair with the
                    // first.
                    gesture.lastTapTime = 0L;
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    if (!gesture.tapCandidate) {
                        break;
                    }
                    // Moving beyond touchSlop makes the press a drag rather than a tap.
                    if (Math.hypot(ev.getRawX() - gesture.downX, ev.getRawY() - gesture.downY) > gesture.touchSlop) {
                        gesture.tapCandidate = false;
                    }
                    break;
                case MotionEvent.ACTION_UP: {
                    // Only a press released within longPressTimeout of its DOWN counts. A slow press
                    // also cancels any pending double tap.
                    boolean quick = gesture.tapCandidate
                            && ev.getEventTime() - gesture.downTime < gesture.longPressTimeout;
                    gesture.tapCandidate = false;
                    if (!quick) {
                        gesture.doubleTapPending = false;
                        break;
                    }
                    // A quick second tap starts the lock screen activity in a separate companion
                    // package, but only with the setting on and the companion ready. A missing
                    // activity is ignored and other failures are logged. A quick first tap records
                    // its time and position for pairing.
                    if (gesture.doubleTapPending) {
                        gesture.doubleTapPending = false;
                        MainActivity host = (MainActivity) gesture.callback.target;
                        if (MediaTrimUtils.isDoubleTapLockEnabled(host)) {
                            TouchSlopTracker hostTracker = host.swipeGestureHelper;
                            if (hostTracker != null) {
                                Context c = hostTracker.context;
                                if (c != null && MediaTrimUtils.isLockCompanionReady(c)) {
                                    try {
                                        Intent i = new Intent("com.zennotec.screenlock.action.LOCK");
                                        i.setClassName("com.zennotec.screenlock",
                                                "com.zennotec.screenlock.LockActivity");
                                        i.putExtra("source_package", c.getPackageName());
                                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        c.startActivity(i);
                                    } catch (ActivityNotFoundException e) {
                                    } catch (Throwable t) {
                                        Log.w("ScreenLockCompanion", "lockScreen() failed", t);
                                    }
                                }
                            }
                        }
                    } else {
                        gesture.lastTapTime = ev.getEventTime();
                        gesture.lastTapX = gesture.downX;
                        gesture.lastTapY = gesture.downY;
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                    gesture.tapCandidate = false;
                    break;
                // A second finger cancels the tap candidate.
                case MotionEvent.ACTION_POINTER_DOWN:
                    gesture.tapCandidate = false;
                    break;
                default:
                    break;
            }
        }
        return handled;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 4712 are reported; others only reach the superclass.
        if (requestCode == 4712) {
            AppUtils.logPromptReturn(this, "return");
        }
    }

    @Override
    public final void onBackPressed() {
        // The dispatcher is tried first. handleBackAction runs only when no callback is enabled.
        if (getOnBackPressedDispatcher().hasEnabledCallbacks()) {
            getOnBackPressedDispatcher().onBackPressed();
        } else {
            handleBackAction();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // A saved state holding a class that can no longer be read throws BadParcelableException,
        // either directly or as the cause of a RuntimeException; a ClassNotFoundException cause is
        // handled the same way. Such a state is dropped by creating again with null. Any other
        // failure is rethrown.
        try {
            super.onCreate(savedInstanceState);
        } catch (BadParcelableException e) {
            super.onCreate(null);
        } catch (RuntimeException e) {
            Throwable cause = e.getCause();
            if (cause instanceof BadParcelableException || cause instanceof ClassNotFoundException) {
                super.onCreate(null);
            } else {
                throw e;
            }
        }
        activity = this;
        instance = this;
        // onSaveInstanceState writes true only during a configuration change, so the panel reopens
        // after a rotation but not after other restores.
        restoreClassicHome = savedInstanceState != null
                && savedInstanceState.getBoolean("classic_home_open", false);

        LauncherHelpers.applyScreenOrientation(this);

        // periodic weather refresh every 2 hours, clamped to the scheduler's limits
        TimeUnit unit = TimeUnit.HOURS;
        PeriodicWorkRequest weatherRequest = new PeriodicWorkRequest.Builder(WeatherUpdateWorker.class, 2L, unit).build();
        // KEEP leaves an already-queued job and its schedule alone, so enqueuing on every create
        // does not restart the two-hour period.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork("weather_update_work", ExistingPeriodicWorkPolicy.KEEP, weatherRequest);

        SharedPreferences settingsPrefs = getSharedPreferences("Mypref", MODE_PRIVATE);
        // One-time migration: the return animation becomes 7 once, and the flag keeps later
        // choices from being overwritten.
        if (!settingsPrefs.getBoolean("key_vault_return_anim_migrated", false)) {
            settingsPrefs.edit()
                    .putInt("which_return_anim", 7)
                    .putBoolean("key_vault_return_anim_migrated", true)
                    .apply();
        }

        boolean addedToHome = OrbitUtils.addedToHome;
        // The default is applied only when the key is absent, so a stored false is kept.
        if (!getPrefs(this).contains("arc_reactor_enabled")) {
            getPrefs(this).edit().putBoolean("arc_reactor_enabled", true).apply();
        }

        SharedPreferences onboardingPrefs = getSharedPreferences("orbit_onboarding_prefs", MODE_PRIVATE);
        // The value is static and stored, so the first launch time is read once per process and
        // written only on the very first launch.
        if (firstInstallTime == 0) {
            firstInstallTime = onboardingPrefs.getLong("key_first_install_time", 0);
            if (firstInstallTime == 0) {
                firstInstallTime = System.currentTimeMillis();
                onboardingPrefs.edit().putLong("key_first_install_time", firstInstallTime).apply();
            }
        }

        // Runs once per install, because the flag is written before the theme is applied.
        if (!onboardingPrefs.getBoolean("key_theme_selection_done", false)) {
            onboardingPrefs.edit().putBoolean("key_theme_selection_done", true).apply();
            ThemeManager.getInstance(this).applyToActivity(this, false, true, null);
        }

        // After the first-run showcase, a user who has not chosen an icon style is sent to
        // IconStyleChooserActivity once icon sync reports status 2 with at least one icon. This
        // activity then finishes before building any UI or registering its receivers.
        boolean firstRunDone = getSharedPreferences("orbit_onboarding_prefs", MODE_PRIVATE).getBoolean("key_first_run_showcase_shown", false);
        if (firstRunDone
                && !getSharedPreferences("orbit_onboarding_prefs", MODE_PRIVATE).getBoolean("key_icon_style_chosen", false)) {
            int syncFlag = OrbitIconSyncWorker.syncFlag;
            if (getSharedPreferences("orbit_icon_sync", MODE_PRIVATE).getInt("sync_status", 0) == 2
                    && OrbitIconSyncWorker.syncedIconCount(this) > 0) {
                startActivity(new Intent(this, IconStyleChooserActivity.class));
                finish();
                return;
            }
        }

        OrbitHelper.setLightStatusBar(
                getWindow(), false);
        FirebaseAnalytics.getInstance(activity);
        // Measured before the layout is set; they are read again further down.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        setContentView(R.layout.activity_main);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // The four local receivers registered here are unregistered in onDestroy.
        LocalBroadcastManager.getInstance(activity).registerReceiver(loadFirstTimeReceiver, new IntentFilter("load_first_time"));
        LocalBroadcastManager.getInstance(activity).registerReceiver(addAppsReceiver, new IntentFilter("add_apps_home"));
        LocalBroadcastManager.getInstance(activity).registerReceiver(mainChangesReceiver, new IntentFilter("main_activity_changes"));
        LocalBroadcastManager.getInstance(activity).registerReceiver(shareSetupReceiver, new IntentFilter("zennotec.launcher.evviro.SHARE_SETUP"));
        backgroundView = (MotionBackgroundView) findViewById(R.id.motionLayout);
        wallpaperContainer = (FrameLayout) findViewById(R.id.wallpaperContainer);
        overlayContainer = (RelativeLayout) findViewById(R.id.diyContainer);
        promoContainer = (FrameLayout) findViewById(R.id.promoContainer);
        retroGlassView = (RetroGlassView) findViewById(R.id.retroGlassView);
        View orientationBanner = findViewById(R.id.orientationBanner);
        if (orientationBanner != null) {
            orientationBanner.setOnClickListener(new ViewClickHandler(22, this));
        }
        updateOrientationBanner();

        // The preview is applied once per process, tracked by ThemePreviewHelper.previewActive.
        // The icon cache is emptied so that icons are drawn again with the preview's colours.
        if (ThemePreviewHelper.isPreviewActive(this)
                && !ThemePreviewHelper.previewActive) {
            ThemePreviewHelper.applyPreview(this);

            OrbitUtils.iconLruCache.evictAll();
        }

        // A top-style preview left by an earlier instance is rolled back: the saved style returns,
        // an invalid one becomes 0, and the three preview keys are removed.
        if (WallpaperPickUtils.isTopStylePreviewActive(this)) {
            int restoreStyle = getPrefs(this).getInt("top_style_preview_saved_style", 0);
            if (!OrbitUtils.isValidTopStyle(restoreStyle)) {
                restoreStyle = 0;
            }
            getPrefs(this).edit().putInt("top_widget_style", restoreStyle).apply();
            getPrefs(this).edit()
                    .remove("top_style_preview_active")
                    .remove("top_style_preview_style")
                    .remove("top_style_preview_saved_style")
                    .apply();
        }

        // The same rollback for an arc reactor preview, falling back to "classic".
        if (ArcReactorHelper.isPreviewActive(this)) {
            String restoreReactor = getPrefs(this)
                    .getString("arc_reactor_preview_saved_style", "classic");
            ArcReactorStyles.applyStyle(this, restoreReactor != null ? restoreReactor : "classic");
            getPrefs(this).edit()
                    .remove("arc_reactor_preview_active")
                    .remove("arc_reactor_preview_saved_style")
                    .apply();
        }

        StatusBarPrefs.init(this);

        if (CentreFaceSettings.isPreviewActive(this)) {
            CentreFaceSettings.restoreFace(this);
        }

        ViewGroup contentRoot = (ViewGroup) findViewById(android.R.id.content);
        if (contentRoot != null) {
            // The custom status bar is added over the content at the top, hidden.
            // updateStatusBarStyle shows it only for style 1. Tapping it runs ActivityTask 7 and
            // long-pressing it runs ActivityTask 8.
            statusBarView = new OrbitStatusBarView(this, null);
            statusBarView.setVisibility(View.GONE);
            statusBarView.setShadeOpener(new ActivityTask(this, 7));
            statusBarView.setOnBarLongPress(new ActivityTask(this, 8));
            contentRoot.addView(statusBarView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP));
        }
        updateStatusBarStyle();

        viewPager = (ToggleSwipeViewPager) findViewById(R.id.viewPager);
        isTablet = getResources().getBoolean(R.bool.is_tablet);
        // Tablets narrow the pager with equal side padding so a page keeps the width that
        // ScreenMetrics.clampToRatio allows. Example: 2560 px wide with a desired width of 1600
        // gives 480 px on each side. setClipToPadding(false) lets neighbouring pages draw in that
        // padding.
        if (isTablet && viewPager != null) {
            int screenW = getResources().getDisplayMetrics().widthPixels;
            int screenH = getResources().getDisplayMetrics().heightPixels;
            int desiredWidth = ScreenMetrics.clampToRatio(this, screenW, screenH);
            int sidePadding = Math.max(0, (screenW - desiredWidth) / 2);
            if (sidePadding != 0) {
                viewPager.setPadding(sidePadding, 0, sidePadding, 0);
                viewPager.setClipToPadding(false);
                tabletPadding = sidePadding;
                viewPager.setOffscreenPageLimit(4);
            }
        }
        RelativeLayout addAppsContainer = (RelativeLayout) findViewById(R.id.addAppsContainer);
        addAppsPanel = (LinearLayout) findViewById(R.id.addAppsPanel);
        addAppsTitle = (TextView) findViewById(R.id.addAppsTitle);
        addAppsDoneButton = (TextView) findViewById(R.id.addAppsDoneButton);
        extraOverlay = (RelativeLayout) findViewById(R.id.extraOverlay);
        extraOverlay.setVisibility(View.GONE);
        rootLayout = (ConstraintLayout) findViewById(R.id.root);
        handleShowcaseExtra(getIntent());
        tutorialOverlay = (FrameLayout) findViewById(R.id.tutorialOverlay);
        tutorialButton = (Button) findViewById(R.id.tutorialButton);
        hintIcon = (ImageView) findViewById(R.id.hintIcon);
        hintTitle = (TextView) findViewById(R.id.hintTitle);
        hintSubtitle = (TextView) findViewById(R.id.hintSubtitle);
        if (hintTitle != null) {
            hintTitle.setTypeface(OrbitUtils.getTypeface(activity));
        }
        if (hintSubtitle != null) {
            hintSubtitle.setTypeface(OrbitUtils.getTypeface(activity));
        }
        secondaryButton = (Button) findViewById(R.id.secondaryButton);
        if (secondaryButton != null) {
            secondaryButton.setVisibility(View.GONE);
            secondaryButton.setOnClickListener(new MainClickListener(this, 2));
        }
        tutorialButton.setOnClickListener(new MainClickListener(this, 3));
        tutorialOverlay.setOnClickListener(new MainClickListener(this, 6));
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, new WindowInsetsApplier(this));
        // Pages are built before the search and classic layouts are looked up, and resetPager also
        // selects home.
        resetPager();
        globalSearchLayout = (GlobalSearchLayout) findViewById(R.id.globalSearchLayout);
        if (globalSearchLayout != null) {
            // After recreation the FragmentManager restores the search fragment, so one is added
            // only when none exists under its tag.
            if (getSupportFragmentManager().findFragmentByTag("global_search_page") == null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.searchContainer, new SearchFragment(), "global_search_page");
                ft.commitAllowingStateLoss();
            }
            globalSearchLayout.setDragGate(new WindowInsetsApplier(this));
            globalSearchLayout.setListener(new HomeSearchController(16, this));
        }

        classicHomeLayout = (ClassicHomeLayout) findViewById(R.id.classicHomeLayout);
        if (classicHomeLayout != null) {
            classicHomeLayout.setDragGate(new MultiHandler(16, this));
            classicHomeLayout.setListener(new AppDataHandler(16, this));
            syncClassicHome();
        }

        NotificationParams gestureCallback = new NotificationParams((Object) this);
        // A fresh tracker is synced with the double-tap lock setting. Whenever the flag flips,
        // pending tap state is reset so that an old first tap cannot pair with a new one.
        TouchSlopTracker tracker = new TouchSlopTracker(this, gestureCallback);
        swipeGestureHelper = tracker;
        boolean lockEnabled = MediaTrimUtils.isDoubleTapLockEnabled(this);
        if (tracker.enabled != lockEnabled) {
            tracker.enabled = lockEnabled;
            tracker.tapCandidate = false;
            tracker.doubleTapPending = false;
            tracker.lastTapTime = 0L;
        }

        PageChangeListener pageChangeListener = new PageChangeListener(this);

        viewPager.addOnPageChangeListener(pageChangeListener);

        // The three AssistantCallback receivers are created here. onDestroy unregisters each only
        // when its registered flag is set.
        homeReceiver = new AssistantCallback(0);
        wallpaperReceiver = new AssistantCallback(1);
        screenReceiver = new AssistantCallback(2);

        new Handler().postDelayed(new MainActivityTask(this, 8), 2000);
        refreshBackground("local_broad");

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // appListenerRegistered keeps the package receivers from being registered twice. Both are
        // unregistered in onDestroy.
        if (!appListenerRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PACKAGE_ADDED");
            filter.addAction("android.intent.action.PACKAGE_INSTALL");
            filter.addAction("android.intent.action.PACKAGE_REMOVED");
            filter.addDataScheme("package");
            appListener = new AppListener();
            registerReceiver(appListener, filter);
            // Package broadcasts reach no manifest receiver from Android 8 on, so the online icon
            // fetch on install and the cache clean-up on removal are registered here as well.
            IntentFilter packageFilter = new IntentFilter();
            packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            packageFilter.addDataScheme("package");
            packageReceiver = new OrbitPackageReceiver();
            registerReceiver(packageReceiver, packageFilter);
            appListenerRegistered = true;
        }

        // Masking with 0xFFFFFF drops alpha before formatting six hex digits, so 0xFF3366CC gives
        // "#3366CC".
        String PrimeColor = String.format("#%06X", Integer.valueOf(OrbitUtils.primaryColor(activity) & 0xFFFFFF));
        String SecondColor = String.format("#%06X", Integer.valueOf(OrbitUtils.secondaryColor(activity) & 0xFFFFFF));
        String AccentColor = String.format("#%06X", Integer.valueOf(OrbitUtils.accentColor(activity) & 0xFFFFFF));
        String PulseColor = String.format("#%06X", Integer.valueOf(0xFFFFFF & OrbitUtils.pulseColor(activity)));

        Log.e("prime_color", PrimeColor);
        Log.e("second_color", SecondColor);
        Log.e("accent_color", AccentColor);
        Log.e("pulse_color", PulseColor);

        Context applicationContext = getApplicationContext();
        // Startup work runs on a new background thread with the application context, which
        // outlives this activity.
        app.statusbar.StartupTask initTask = new app.statusbar.StartupTask(this, applicationContext);
        new Thread(initTask).start();
        resumeHandler = new Handler();
        resumeRunnable = new MainActivityTask(this, 9);
        // Builds whose package name contains ".prime" report the install once on a background
        // thread, guarded by "install_tracked" in "app_data".
        if (this.getPackageName().contains(".prime")) {
            SharedPreferences adsPrefs = getSharedPreferences("app_data", Context.MODE_PRIVATE);
            if (!adsPrefs.getBoolean("install_tracked", false)) {
                new Thread(new StartupTask(this, adsPrefs, 1)).start();
            }
        }

        // The callback is tied to this activity's lifecycle. onBackPressed sends presses to the
        // dispatcher while any such callback is enabled.
        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this, 3));

        // Non-Prime builds run first-run setup now. Prime builds start ActivityTask 18 on a
        // background thread instead.
        if (!this.getPackageName().contains(".prime")) {
            runFirstRunSetup();
            return;
        }
        new Thread(new ActivityTask(this, 18)).start();
    }

    /**
     * Removes pending callbacks so that no timed tutorial or status bar task runs against a
     * destroyed activity. It also releases syncManager and unregisters the receivers. The
     * wallpaper flag is reset after unregistering.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        mainHandler.removeCallbacks(statusBarStyleRunnable);
        SplashOverlay.setOnDismissed(null);
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
            pendingRunnable = null;
        }
        if (syncManager != null) syncManager.release();
        if (screenReceiverRegistered && screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
        if (homeReceiverRegistered && homeReceiver != null) {
            unregisterReceiver(homeReceiver);
        }
        if (wallpaperReceiverRegistered) {
            if (wallpaperReceiver != null) {
                unregisterReceiver(wallpaperReceiver);
            }
            wallpaperReceiverRegistered = false;
        }
        if (appListenerRegistered && appListener != null) {
            unregisterReceiver(appListener);
        }
        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(loadFirstTimeReceiver);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(addAppsReceiver);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mainChangesReceiver);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(shareSetupReceiver);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent.
        setIntent(intent);
        handleShowcaseExtra(intent);
        if (intent != null) {
            boolean isHomeIntent = Intent.ACTION_MAIN.equals(intent.getAction())
                    && intent.hasCategory(Intent.CATEGORY_HOME);
            String action = intent.getAction();
            // The voice assistant action moves to home and runs ActivityTask 2 400 ms later.
            if ("open_voice_assistant_chooser".equals(action)) {
                if (viewPager != null) {
                    if (viewPager.getCurrentItem() != 2) {
                        viewPager.setCurrentItem(2, true);
                    }
                    new Handler(Looper.getMainLooper()).postDelayed(new ActivityTask(this, 2), 400);
                }
            }
            if (intent.getBooleanExtra("open_default_launcher_dialog", false)) {
                new Handler().postDelayed(new MainActivityTask(this, 11), 500);
            }

            // A home-key press. First decide, from the state before anything is closed, whether
            // home was already showing and idle. That means focused or focus lost at most 250 ms
            // earlier, started and not stopped, on page 2, with search, tutorial, classic panel,
            // popup, edit mode and folder all closed, and isIdleOnHome true.
            if (isHomeIntent) {
                boolean wasAlreadyOnHome = hasBeenFocused
                        && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)
                        && !stopped
                        && (windowFocused
                                || SystemClock.uptimeMillis() - lastFocusLostTime <= 250L)
                        && viewPager != null
                        && viewPager.getCurrentItem() == 2
                        && (globalSearchLayout == null || !globalSearchLayout.isOpen)
                        && !tutorialShowing;
                if (wasAlreadyOnHome && classicHomeLayout != null) {
                    boolean classicCollapsed = classicHomeLayout.progress <= 0f
                            && !classicHomeLayout.opened
                            && (classicHomeLayout.settleAnimator == null
                                    || !classicHomeLayout.settleAnimator.isRunning());
                    wasAlreadyOnHome = classicCollapsed;
                }
                if (wasAlreadyOnHome && PopupMenuHelper.isMenuShowing()) {
                    wasAlreadyOnHome = false;
                }
                if (wasAlreadyOnHome && FreeformFragment.editMode) {
                    wasAlreadyOnHome = false;
                }
                if (wasAlreadyOnHome && HomeFragment.bubbleDismisser != null) {
                    wasAlreadyOnHome = false;
                }
                if (wasAlreadyOnHome && classicHomeLayout != null) {
                    boolean classicCollapsed = classicHomeLayout.progress <= 0f
                            && !classicHomeLayout.opened
                            && (classicHomeLayout.settleAnimator == null
                                    || !classicHomeLayout.settleAnimator.isRunning());
                    wasAlreadyOnHome = classicCollapsed;
                }
                if (wasAlreadyOnHome) {
                    wasAlreadyOnHome = isIdleOnHome();
                }

                // Collapse regardless of wasAlreadyOnHome: move to home, then close search, the
                // classic panel, popup, folder, expanded or faded home, edit modes, the DIY
                // overlay and the add-apps panel.
                if (viewPager != null && viewPager.getCurrentItem() != 2) {
                    viewPager.setCurrentItem(2, true);
                }
                closeGlobalSearch(false);
                if (classicHomeLayout != null) {
                    boolean classicSettled = classicHomeLayout.progress <= 0f
                            && !classicHomeLayout.opened
                            && (classicHomeLayout.settleAnimator == null
                                    || !classicHomeLayout.settleAnimator.isRunning());
                    if (!classicSettled) {
                        classicHomeLayout.setOpen(false, false);
                    }
                }
                if (PopupMenuHelper.isMenuShowing()) {
                    PopupMenuHelper.hideMenu();
                }
                DeferredActionRunnable dismisser = HomeFragment.bubbleDismisser;
                if (dismisser != null) {
                    dismisser.run();
                }
                if (OrbitUtils.homeExpanded) {
                    HomeFragment2.animateHome(0, false);
                }
                if (OrbitUtils.homeFaded) {
                    HomeFragment2.fadeHome(this, false);
                }
                if (WidgetPageFragment.sEnabled) {
                    WidgetPageFragment.sEnabled = false;
                    app.launcher.recent.OrbitUtils.sendEditModeOffBroadcast(activity);
                }
                if (FreeformFragment.editMode) {
                    FreeformFragment.editMode = false;
                    app.launcher.recent.OrbitUtils.sendEditModeOffBroadcast(activity);
                }
                // A pending added-to-home flag is cleared before the overlay closes, so onResume
                // does not dismiss it again or show its toast.
                if (overlayContainer != null && overlayContainer.getVisibility() == View.VISIBLE) {
                    if (OrbitUtils.addedToHome) {
                        OrbitUtils.addedToHome = false;
                    }
                    dismissOverlay(false);
                }
                if (addAppsPanel != null && addAppsPanel.getVisibility() == View.VISIBLE) {
                    setAddAppsVisible(false);
                }
                // Example: pressing home while idle on the home page opens search on the coming
                // onResume. Pressing it from page 3 only returns to home.
                pendingHomeKeySearch = wasAlreadyOnHome
                        && getPrefs(activity).getBoolean("home_key_opens_search", true);
            }
        }
        // Launch extras are handled for every new intent, home or not.
        handleLaunchExtras(intent);
    }

    /**
     * Stops the dim timer and clears its touch state. It then adds the location prompt's time and
     * the session's time to their stored totals and cancels the 60-second resume task.
     */
    @Override
    public final void onPause() {
        super.onPause();
        IdleDimController touchHelper = getTouchHelper();
        touchHelper.handler.removeCallbacks(touchHelper.dimRunnable);
        touchHelper.blocking = false;
        touchHelper.touching = false;
        touchHelper.setAwake(false);
        // A non-zero lastScheduledAt means a prompt is scheduled. Its elapsed time is added to
        // "prompt_usage_ms" and the schedule is cleared. onResume restarts tracking through
        // LocationPrompt.startTracking.
        if (LocationPrompt.lastScheduledAt != 0L) {
            long elapsed = SystemClock.elapsedRealtime() - LocationPrompt.lastScheduledAt;
            LocationPrompt.lastScheduledAt = 0L;
            LocationPromptTask tick = LocationPrompt.pendingPrompt;
            if (tick != null) {
                LocationPrompt.mainHandler.removeCallbacks(tick);
                LocationPrompt.pendingPrompt = null;
            }
            if (elapsed > 0L) {
                SharedPreferences wxPrefs = getApplicationContext()
                        .getSharedPreferences("orbit_weather_place", Context.MODE_PRIVATE);
                wxPrefs.edit()
                        .putLong("prompt_usage_ms",
                                wxPrefs.getLong("prompt_usage_ms", 0L) + elapsed)
                        .apply();
            }
        }
        resumed = false;

        if (liveBackground != null) liveBackground.pause();
        if (retroGlassView != null) retroGlassView.setRunning(false);
        long sessionDuration = System.currentTimeMillis() - resumeTimestamp;
        // A wall clock set backwards could make the span negative, so it is clamped to 0 and the
        // total never shrinks.
        if (sessionDuration < 0) sessionDuration = 0;
        SharedPreferences prefs = getSharedPreferences("orbit_onboarding_prefs", MODE_PRIVATE);
        long totalUsage = prefs.getLong("key_total_usage_ms", 0) + sessionDuration;
        prefs.edit().putLong("key_total_usage_ms", totalUsage).apply();
        resumeHandler.removeCallbacks(resumeRunnable);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MediaTrimUtils.handlePermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Re-applies anything that may have changed while away and shows at most one preview or promo
     * card. It also handles deferred home-key and showcase requests and queues prompts.
     */
    @Override
    public final void onResume() {
        super.onResume();
        getTouchHelper().scheduleDim();
        // onStop sets this from the screen state at stop, and resuming clears it.
        AssistantCallback.screenWasInteractive = false;
        UpdateChecker.checkOnResume(this);
        LocationPrompt.startTracking(this, true);
        TouchSlopTracker gesture = this.swipeGestureHelper;
        // The lock setting may have changed in settings, so the detector is re-synced here the
        // same way as in onCreate.
        if (gesture != null) {
            boolean healthy = MediaTrimUtils.isDoubleTapLockEnabled(this);
            if (gesture.enabled != healthy) {
                gesture.enabled = healthy;
                gesture.tapCandidate = false;
                gesture.doubleTapPending = false;
                gesture.lastTapTime = 0L;
            }
        }
        LauncherHelpers.applyScreenOrientation(this);

        updateOrientationBanner();

        try {
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getApplicationContext());
            String orientation = OrientationViews.orientationName(OrbitUtils.getScreenOrientationMode(this));
            analytics.setUserProperty("orbit_orientation", orientation);
        } catch (Throwable t) {
            Log.w("OrientationAnalytics", "could not set orbit_orientation", t);
        }

        OrbitHelper.logKeyboardState(this);

        // A pending pager rebuild runs once per request, and the flag is cleared first.
        if (pendingRecreate) {
            pendingRecreate = false;
            resetPager();
        }

        syncClassicHome();

        if (retroGlassView != null) {
            retroGlassView.applyTheme();
            retroGlassView.setRunning(true);
        }

        // Labelled block: each card type is tried in priority order, and break showPromo skips the
        // rest once one is shown. The order is pending promo, arc reactor preview, top-style
        // preview, centre face preview, then theme preview.
        showPromo:
        {
            FrameLayout container = promoContainer;
            if (container != null) {
                // The value is -1 when no promo is pending. Types 1 and 2 pick their own text, and
                // any other type shares one set.
                int promoType = StatusBarPrefs.isPromoPending(this) ? StatusBarPrefs.promoType(this) : -1;
                if (promoType >= 0) {
                    container.removeAllViews();
                    View card = LayoutInflater.from(this).inflate(2131558695, container, false);
                    container.addView(card);
                    container.setVisibility(View.VISIBLE);

                    final Typeface font = OrbitUtils.getTypeface(this);
                    TextView title = (TextView) card.findViewById(R.id.promoTitle);
                    TextView body = (TextView) card.findViewById(R.id.promoBody);
                    TextView action = (TextView) card.findViewById(R.id.promoAction);
                    TextView dismiss = (TextView) card.findViewById(R.id.promoDismiss);
                    TextView pricingLine = (TextView) card.findViewById(R.id.promoPricingLine);
                    title.setTypeface(font);
                    body.setTypeface(font);
                    action.setTypeface(font, Typeface.BOLD);
                    dismiss.setTypeface(font);
                    pricingLine.setTypeface(font);
                    title.setText(promoType != 1 ? promoType != 2 ? 2131953572 : 2131953568 : 2131953570);
                    body.setText(promoType != 1 ? promoType != 2 ? 2131953573 : 2131953569 : 2131953571);
                    // Any type other than 0 is locked for non-Prime users, which changes the
                    // action text and shows the pricing line.
                    final boolean locked = promoType != 0 && !OrbitUtils.isPrime(this);
                    action.setText(locked ? 2131953731 : 2131953387);
                    pricingLine.setVisibility(locked ? View.VISIBLE : View.GONE);
                    action.setOnClickListener(new PreviewDismissListener(locked, this, container, 2));
                    dismiss.setOnClickListener(new PreviewActionListener(this, container, 2));
                    break showPromo;
                }
            }
            container = promoContainer;
            if (container != null) {
                // A reactor style is returned only while its preview is active. The title, text
                // and lock state all come from ArcReactorStyles.
                final String lockedReactor = ArcReactorHelper.isPreviewActive(this)
                        ? ArcReactorStyles.lockedPreviewStyle(this) : null;
                if (lockedReactor != null) {
                    container.removeAllViews();
                    View card = LayoutInflater.from(this).inflate(2131558664, container, false);
                    container.addView(card);
                    container.setVisibility(View.VISIBLE);

                    final Typeface font = OrbitUtils.getTypeface(this);
                    TextView title = (TextView) card.findViewById(R.id.promoTitle);
                    TextView body = (TextView) card.findViewById(R.id.promoBody);
                    TextView action = (TextView) card.findViewById(R.id.promoAction);
                    TextView dismiss = (TextView) card.findViewById(R.id.promoDismiss);
                    TextView pricingLine = (TextView) card.findViewById(R.id.promoPricingLine);
                    title.setTypeface(font);
                    body.setTypeface(font);
                    action.setTypeface(font, Typeface.BOLD);
                    dismiss.setTypeface(font);
                    pricingLine.setTypeface(font);
                    title.setText(ArcReactorStyles.title(this, lockedReactor));
                    body.setText(ArcReactorStyles.description(this, lockedReactor));
                    final boolean locked = ArcReactorStyles.requiresPrime(this, lockedReactor);
                    action.setText(locked ? 2131953731 : 2131953387);
                    pricingLine.setVisibility(locked ? View.VISIBLE : View.GONE);
                    action.setOnClickListener(new PreviewDismissListener(locked, this, container, 1));
                    dismiss.setOnClickListener(new PreviewActionListener(this, container, 1));
                    break showPromo;
                }
            }
            container = promoContainer;
            if (container != null) {
                // -1 means no card, and only a valid previewed style counts.
                int lockedStyle = -1;
                if (WallpaperPickUtils.isTopStylePreviewActive(this)) {
                    int previewStyle = getPrefs(this).getInt("top_style_preview_style", 0);
                    if (OrbitUtils.isValidTopStyle(previewStyle)) {
                        lockedStyle = previewStyle;
                    }
                }
                if (lockedStyle != -1) {
                    container.removeAllViews();
                    View card = LayoutInflater.from(this).inflate(2131558704, container, false);
                    container.addView(card);
                    container.setVisibility(View.VISIBLE);

                    final Typeface font = OrbitUtils.getTypeface(this);
                    TextView title = (TextView) card.findViewById(R.id.promoTitle);
                    TextView body = (TextView) card.findViewById(R.id.promoBody);
                    TextView action = (TextView) card.findViewById(R.id.promoAction);
                    TextView dismiss = (TextView) card.findViewById(R.id.promoDismiss);
                    TextView pricingLine = (TextView) card.findViewById(R.id.promoPricingLine);
                    title.setTypeface(font);
                    body.setTypeface(font);
                    action.setTypeface(font, Typeface.BOLD);
                    dismiss.setTypeface(font);
                    pricingLine.setTypeface(font);
                    title.setText(OrbitUtils.getToneStringId(lockedStyle));
                    int bodyRes;
                    // Styles 1 to 6 each get their own body text; style 0 and any other value
                    // share the default.
                    switch (lockedStyle) {
                        case 1: bodyRes = 2131953723; break;
                        case 2: bodyRes = 2131953730; break;
                        case 3: bodyRes = 2131953727; break;
                        case 4: bodyRes = 2131953721; break;
                        case 5: bodyRes = 2131953716; break;
                        case 6: bodyRes = 2131953719; break;
                        default: bodyRes = 2131953725; break;
                    }
                    body.setText(bodyRes);

                    // styles 0, 1, 2 and 6 are free, the rest need Prime
                    final boolean free = lockedStyle == 0
                            || lockedStyle == 1
                            || lockedStyle == 2
                            || lockedStyle == 6
                            || OrbitUtils.isPrime(this);
                    final boolean locked = !free;
                    action.setText(locked ? 2131953731 : 2131953387);
                    pricingLine.setVisibility(locked ? View.VISIBLE : View.GONE);
                    action.setOnClickListener(new PreviewDismissListener(locked, this, container, 0));
                    dismiss.setOnClickListener(new PreviewActionListener(this, container, 0));
                    break showPromo;
                }
            }
            container = promoContainer;
            if (container != null) {
                int lockedFace = -1;
                if (CentreFaceSettings.isPreviewActive(this)) {
                    // The same pattern for the centre face preview, where
                    // "centre_face_preview_face" defaults to 0.
                    int previewFace = getPrefs(this).getInt("centre_face_preview_face", 0);
                    if (CentreFaceSettings.isValidFace(previewFace)) {
                        lockedFace = previewFace;
                    }
                }
                if (lockedFace != -1) {
                    container.removeAllViews();
                    View card = LayoutInflater.from(this).inflate(2131558704, container, false);
                    container.addView(card);
                    container.setVisibility(View.VISIBLE);

                    final Typeface font = OrbitUtils.getTypeface(this);
                    TextView title = (TextView) card.findViewById(R.id.promoTitle);
                    TextView body = (TextView) card.findViewById(R.id.promoBody);
                    TextView action = (TextView) card.findViewById(R.id.promoAction);
                    TextView dismiss = (TextView) card.findViewById(R.id.promoDismiss);
                    TextView pricingLine = (TextView) card.findViewById(R.id.promoPricingLine);
                    title.setTypeface(font);
                    body.setTypeface(font);
                    action.setTypeface(font, Typeface.BOLD);
                    dismiss.setTypeface(font);
                    pricingLine.setTypeface(font);
                    title.setText(CentreFaceSettings.faceName(lockedFace));
                    body.setText(CentreFaceSettings.faceDescription(lockedFace));

                    // faces 0 and 3 are free, the rest need Prime
                    final boolean free = lockedFace == 0
                            || lockedFace == 3
                            || OrbitUtils.isPrime(this);
                    final boolean locked = !free;
                    action.setText(locked ? 2131952038 : 2131953387);
                    pricingLine.setVisibility(locked ? View.VISIBLE : View.GONE);
                    action.setOnClickListener(new PreviewDismissListener(locked, this, container, 3));
                    dismiss.setOnClickListener(new PreviewActionListener(this, container, 4));

                    // Both local broadcasts go out each time this card is shown. They ask
                    // listeners to force the face view on and redraw the previewed face.
                    LocalBroadcastManager.getInstance(this).sendBroadcast(
                            new Intent("toggle_weather").putExtra("force_face", true));
                    LocalBroadcastManager.getInstance(this).sendBroadcast(
                            new Intent("orbit_centre_face_changed"));
                    break showPromo;
                }
            }
            container = promoContainer;
            if (container != null) {
                // A saved server theme takes precedence. A preset is looked up in the registry by
                // id only when there is none and a preview is active.
                final OrbitServerTheme payload = ThemePreviewHelper.getSavedPremiumTheme(this);
                ColorTheme presetTheme = null;
                if (payload == null && ThemePreviewHelper.isPreviewActive(this)) {
                    String presetThemeId = getPrefs(this).getString("theme_preview_theme_id", null);
                    if (presetThemeId != null) {
                        presetTheme = ThemeRegistry.findById(presetThemeId);
                    }
                }
                // With no theme to show, an active preview is ended and the card cleared. When
                // exitPreview returns true, the theme is refreshed on the main thread.
                if (payload == null && presetTheme == null) {
                    if (ThemePreviewHelper.isPreviewActive(this)) {
                        boolean wasColor = ThemePreviewHelper.exitPreview(this);
                        ThemePreviewHelper.clearLayout(container);
                        if (wasColor) ThemeManager.refreshOnMain(this);
                    } else {
                        ThemePreviewHelper.clearLayout(container);
                    }
                } else {
                    container.removeAllViews();
                    View card = LayoutInflater.from(this).inflate(R.layout.promo_card_theme, container, false);
                    container.addView(card);
                    container.setVisibility(View.VISIBLE);

                    final Typeface font = OrbitUtils.getTypeface(this);
                    TextView title = (TextView) card.findViewById(2131363112);
                    TextView body = (TextView) card.findViewById(2131363113);
                    TextView action = (TextView) card.findViewById(R.id.promoAction);
                    TextView dismiss = (TextView) card.findViewById(R.id.promoDismiss);
                    TextView disclaimer = (TextView) card.findViewById(R.id.promoPricingLine);
                    title.setTypeface(font);
                    body.setTypeface(font);
                    action.setTypeface(font, Typeface.BOLD);
                    dismiss.setTypeface(font);
                    disclaimer.setTypeface(font);

                    if (payload != null) {
                        final OrbitServerTheme theme = payload;
                        // An empty or missing name falls back to a generic title.
                        title.setText(theme.getName() != null && !theme.getName().isEmpty()
                                ? theme.getName() : getString(2131953622));
                        body.setText(2131953248);

                        List<String> colors = theme.getColors();
                        // The three circles show the payload's first three colours as parsed by
                        // parseColorAt.
                        ThemePreviewHelper.setCircleBackground(
                                this, card.findViewById(R.id.themeColor0), ThemePreviewHelper.parseColorAt(0, colors));
                        ThemePreviewHelper.setCircleBackground(
                                this, card.findViewById(R.id.themeColor1), ThemePreviewHelper.parseColorAt(1, colors));
                        ThemePreviewHelper.setCircleBackground(
                                this, card.findViewById(R.id.themeColor2), ThemePreviewHelper.parseColorAt(2, colors));

                        // The action text and the disclaimer depend on whether the theme is
                        // available to this user.
                        boolean owned = PremiumThemeHelper.isThemeAvailable(this, theme);
                        final boolean needsPurchase = !owned;
                        action.setText(!owned ? 2131953666 : 2131953614);
                        disclaimer.setText(2131953249);
                        disclaimer.setVisibility(!owned ? View.VISIBLE : View.GONE);
                        action.setOnClickListener(new ThemeActionListener(needsPurchase, this, theme, container, 2));
                        dismiss.setOnClickListener(new ViewClickListener(this, container, theme, 6));
                    } else {
                        final ColorTheme theme = presetTheme;
                        title.setText(theme.label);
                        String themeFlavor = theme.variant;
                        String flavor;
                        // A preset with a variant gets a description for that variant, and any
                        // unlisted variant shares one. Without a variant, level 2, level 1 and any
                        // other level each get their own text.
                        if (themeFlavor != null) {
                            flavor = getString("comic".equals(themeFlavor) ? 2131953686
                                    : "precision".equals(themeFlavor) ? 2131953702
                                    : "orrery".equals(themeFlavor) ? 2131953698
                                    : "letterpress".equals(themeFlavor) ? 2131953694
                                    : "synthwave".equals(themeFlavor) ? 2131953706
                                    : "pixel".equals(themeFlavor) ? 2131953700
                                    : "graffiti".equals(themeFlavor) ? 2131953692 : 2131953704);
                        } else {
                            int themeStyle = theme.level;
                            flavor = themeStyle == 2 ? getString(2131953690)
                                    : themeStyle == 1 ? getString(2131953688) : getString(2131953696);
                        }
                        body.setText(flavor);
                        ThemePreviewHelper.setCircleBackground(
                                this, card.findViewById(R.id.themeColor0), theme.primaryColor);
                        ThemePreviewHelper.setCircleBackground(
                                this, card.findViewById(R.id.themeColor1), theme.secondaryColor);
                        ThemePreviewHelper.setCircleBackground(
                                this, card.findViewById(R.id.themeColor2), theme.backgroundColor);
                        ColorTheme[] presets = ThemeRegistry.coreThemes;
                        final boolean locked;
                        // Featured presets are free; other presets are locked for non-Prime users.
                        if (ThemeRegistry.isFeatured(theme.name)) {
                            locked = false;
                        } else {
                            locked = !OrbitUtils.isPrime(this);
                        }
                        action.setText(locked ? 2131953666 : 2131953614);
                        disclaimer.setVisibility(locked ? View.VISIBLE : View.GONE);
                        action.setOnClickListener(new ThemeActionListener(locked, this, theme, container, 3));
                        dismiss.setOnClickListener(new PreviewActionListener(this, container, 3));
                    }
                }
            }
        }
        // Wheel slots follow the page shown on resume.
        if (viewPager != null) updateSlotsForPage(viewPager.getCurrentItem());
        if (viewPager != null) {
            // clearGhostViews returns how many views it removed, and any count above 0 is logged
            // as a warning.
            int cleared = OrbitUtils.clearGhostViews(viewPager.getRootView());
            if (cleared > 0) {
                Log.w("CHAKKA", "cleared " + cleared + " ghost chakka view(s) on activity resume");
            }
        }
        // Set before the live background resumes, matching the check that refreshBackground makes.
        resumed = true;

        if (liveBackground != null && !liveBackground.running) {
            liveBackground.resume();
        }

        if (OrbitUtils.homeExpanded) {
            HomeFragment2.animateHome(0, false);
        }
        // syncManager's updateManager is asked for update info, and the result is handled on the
        // main thread.
        if (syncManager != null) {
            Task updateTask = ((AppUpdateManager) syncManager.updateManager).getAppUpdateInfo();
            UpdateResultListener updateListener = new UpdateResultListener(syncManager, 0);
            updateTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, updateListener);
        }
        BillingManager billingManager = BillingManager.getInstance(activity);
        if (billingManager != null) {
            billingManager.queryAllPurchases(null);
        }

        // Marks the start of the foreground session for onPause and restarts the 60-second task
        // from zero.
        resumeTimestamp = System.currentTimeMillis();
        if (resumeHandler != null && resumeRunnable != null) {
            resumeHandler.removeCallbacks(resumeRunnable);
            resumeHandler.postDelayed(resumeRunnable, 60000);
        }
        // The default-launcher sheet appears only when this app is not the default home, at least
        // 2 hours (7,200,000 ms) have passed since "last_default_launcher_prompt", and
        // "check_launcher_def" is true. That flag is cleared when the sheet is built, so each
        // request shows it once.
        if (!WallpaperPickUtils.isAppDefaultHome(activity)) {
            long lastPromptTime = getSharedPreferences("app_data", MODE_PRIVATE).getLong("last_default_launcher_prompt", 0L);
            if (System.currentTimeMillis() - lastPromptTime >= 7200000L
                    && getPrefs(activity).getBoolean("check_launcher_def", false)) {
                BottomSheetDialog dialog = this.defaultLauncherDialog;
                // A sheet already on screen is not replaced.
                if (dialog == null || !dialog.isShowing()) {
                    this.defaultLauncherDialog = new BottomSheetDialog(activity);
                    this.defaultLauncherDialog.setContentView(R.layout.dialog_set_default_home);
                    FrameLayout root = (FrameLayout) this.defaultLauncherDialog.findViewById(R.id.rootJobs);
                    if (root != null) {
                        root.setBackgroundColor(Color.TRANSPARENT);
                    }
                    ((ConstraintLayout) this.defaultLauncherDialog.findViewById(R.id.frame_set_default)).setBackground(OrbitUtils.createCardBackground(activity, 0, false));
                    TextView titleView = (TextView) this.defaultLauncherDialog.findViewById(R.id.closeBack);
                    TextView detailView = (TextView) this.defaultLauncherDialog.findViewById(R.id.launcher_details);
                    TextView applyButton = (TextView) this.defaultLauncherDialog.findViewById(R.id.apply);
                    titleView.setTypeface(OrbitUtils.getTypeface(activity));
                    detailView.setTypeface(OrbitUtils.getTypeface(activity));
                    applyButton.setTypeface(OrbitUtils.getTypeface(activity));
                    titleView.setBackground(OrbitUtils.buttonBackground(activity));
                    ((ImageView) this.defaultLauncherDialog.findViewById(R.id.cancel_dialog)).setOnClickListener(new MainClickListener(this, 0));
                    this.defaultLauncherDialog.setOnCancelListener(new CancelDialogListener(1, this));
                    getPrefs(activity).edit().putBoolean("check_launcher_def", false).apply();
                    titleView.setOnClickListener(new MainClickListener(this, 1));
                    // show is skipped for a finishing or destroyed activity and is guarded against
                    // exceptions.
                    if (!isFinishing() && !isDestroyed()) {
                        try {
                            this.defaultLauncherDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // A home-key search request opens search animated. Otherwise any open search closes
        // without animation, the search field loses focus and the keyboard hides. Then
        // ActivityTask 16 runs, followed by ActivityTask 17 300 ms later.
        if (pendingHomeKeySearch) {
            pendingHomeKeySearch = false;
            if (globalSearchLayout != null) {
                globalSearchLayout.setOpen(true, true);
            }
        } else {
            closeGlobalSearch(false);
            View searchField = SearchFragment.searchEditText;
            if (searchField != null) {
                searchField.clearFocus();
            }
            OrbitUtils.hideKeyboard(this);
            new Handler(Looper.getMainLooper()).post(new ActivityTask(this, 16));
            new Handler(Looper.getMainLooper()).postDelayed(new ActivityTask(this, 17), 300);
        }

        // An app added to home while away closes the overlay after its delay and confirms with a
        // toast.
        if (OrbitUtils.addedToHome) {
            OrbitUtils.addedToHome = false;
            dismissOverlay(true);
            Toast.makeText(activity, getString(R.string.added_to_home), Toast.LENGTH_SHORT).show();
        }

        // A pending home showcase jumps to home without animation and starts 400 ms later.
        if (OrbitUtils.pendingHomeShowcase) {
            OrbitUtils.pendingHomeShowcase = false;
            if (viewPager != null && viewPager.getCurrentItem() != 2) {
                viewPager.setCurrentItem(2, false);
            }
            new Handler(Looper.getMainLooper()).postDelayed(new ActivityTask(this, 4), 400);
        }

        // Another one-shot flag: it is cleared first, then home is selected and ActivityTask 6
        // runs after 500 ms.
        SharedPreferences sp = getSharedPreferences("orbit_onboarding_prefs", Context.MODE_PRIVATE);
        if (sp.getBoolean("key_pending_util1_showcase", false)) {
            sp.edit().putBoolean("key_pending_util1_showcase", false).apply();
            if (viewPager != null) viewPager.setCurrentItem(2, false);
            new Handler().postDelayed(new ActivityTask(this, 6), 500);
        }

        updateStatusBarStyle();

        // The Prime welcome shows once per flag and only to Prime users. The dialog takes 90% of
        // the screen width (972 px on 1080) on a transparent window background.
        if (OrbitUtils.showPrimeWelcome && OrbitUtils.isPrime(activity)) {
            OrbitUtils.showPrimeWelcome = false;
            try {
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.bar_prime);
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                        dialog.getWindow().setLayout((int) ((double) getResources().getDisplayMetrics().widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    View frame = (LinearLayout) dialog.findViewById(R.id.frameAccess);
                    TextView accessText = (TextView) dialog.findViewById(R.id.accessText);
                    TextView upgrade = (TextView) dialog.findViewById(R.id.upgrade);
                    Button thanksBtn = (Button) dialog.findViewById(R.id.thx);
                    ImageView crownImg = (ImageView) dialog.findViewById(R.id.imgPro);
                    if (frame != null)
                        frame.setBackground(OrbitUtils.createCardBackground(activity, 20, true));
                    if (thanksBtn != null) thanksBtn.setBackground(OrbitUtils.buttonBackground(activity));
                    if (crownImg != null) crownImg.setColorFilter(OrbitUtils.secondaryColor(activity));
                    Typeface ui = OrbitUtils.getTypeface(activity);
                    if (accessText != null) accessText.setTypeface(ui);
                    if (upgrade != null) upgrade.setTypeface(ui);
                    if (thanksBtn != null) {
                        thanksBtn.setTypeface(ui);
                        thanksBtn.setOnClickListener(new DismissDialogListener(dialog, 4));
                    }
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (OrbitUtils.menuVisible) HomeFragment2.setMenuVisible(false);

        // AppUtils.reviewPromptShown limits the review prompt to one scheduling per process. The
        // prompt starts 1.5 s later through StartupTask 0.
        if (!isFinishing() && !isDestroyed() && !AppUtils.reviewPromptShown) {
            SharedPreferences p = getPrefs(this);
            if (p != null && AppUtils.shouldShowReviewPrompt(this, p)) {
                AppUtils.reviewPromptShown = true;
                new Handler(Looper.getMainLooper()).postDelayed(
                        new StartupTask(this, p, 0), 1500L);
            }
        }

        // The home prompt follows the same once-per-process rule. The first ask, with
        // "home_prompt_ask_count" at 0, waits 3 s; later asks wait 1.2 s.
        if (!isFinishing() && !isDestroyed() && !AppUtils.homePromptShown) {
            SharedPreferences p = getPrefs(this);
            if (p != null && AppUtils.shouldShowHomePrompt(this, p)) {
                int ask = p.getInt("home_prompt_ask_count", 0);
                boolean first = (ask == 0);
                AppUtils.homePromptShown = true;
                new Handler(Looper.getMainLooper()).postDelayed(
                        new DeferredAction2(this, p, first),
                        first ? 3000L : 1200L);
            }
        }
    }

    /**
     * Writes true only while changing configuration with the classic panel opened, so the panel
     * reopens after a rotation but not after other restores.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        boolean open = isChangingConfigurations()
                && classicHomeLayout != null
                && classicHomeLayout.opened;
        outState.putBoolean("classic_home_open", open);
    }

    @Override
    public final void onStop() {
        super.onStop();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Records whether the screen was still on when home was stopped; onResume clears it.
        AssistantCallback.screenWasInteractive = (pm != null && pm.isInteractive());
        // Cleared here and in onWindowFocusChanged, so onNewIntent sees a stopped, unfocused home
        // as not already showing.
        windowFocused = false;
        stopped = true;
    }

    @Override
    public final void onUserInteraction() {
        // Any interaction wakes the dim controller. The dim timer restarts here only when no
        // finger is down, because dispatchTouchEvent restarts it on release.
        super.onUserInteraction();
        if (idleTimer != null) {
            idleTimer.setAwake(true);
            if (!idleTimer.touching) {
                idleTimer.scheduleDim();
            }
        }
        if (liveBackground != null) liveBackground.onUserActivity();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        // Keeps the last focus loss time in uptime milliseconds, which onNewIntent compares
        // against a 250 ms window.
        super.onWindowFocusChanged(hasFocus);
        windowFocused = hasFocus;
        if (hasFocus) {
            hasBeenFocused = true;
            stopped = false;
        } else {
            lastFocusLostTime = SystemClock.uptimeMillis();
        }
    }

    /**
     * Rebuilds the background layers and window colours from the preferences; source is only
     * logged. Background mode 0 shows the motion view. Modes 1 and 2 hide it and record their
     * choice in "wallpaper_or_back". Any other value leaves its visibility as it was.
     */
    public final void refreshBackground(String source) {
        int bgMode = getSharedPreferences("orbit_background_prefs", MODE_PRIVATE)
                .getInt("key_background_mode", 1);
        if (bgMode == 0) {
            backgroundView.setVisibility(View.VISIBLE);
        } else if (bgMode == 1) {
            backgroundView.setVisibility(View.GONE);
            getPrefs(activity).edit().putBoolean("wallpaper_or_back", false).apply();
        } else if (bgMode == 2) {
            backgroundView.setVisibility(View.GONE);
            getPrefs(activity).edit().putBoolean("wallpaper_or_back", true).apply();
        }

        if (wallpaperContainer != null) {
            BackgroundPrefs bp = BackgroundPrefs.get(this);
            // Wallpaper offsets follow the pager only in scroll mode 1 with a motion mode other
            // than 0.
            wallpaperScrolling = bp.scrollMode() == 1 && bp.motionMode() != 0;

            // Any old live background is paused and removed before a new one may be built, so two
            // never run at once.
            if (liveBackground != null) {
                liveBackground.pause();
                wallpaperContainer.removeView(liveBackground);
                liveBackground = null;
            }

            // A live background is built only in mode 1 without a preview panorama, and in scroll
            // mode it gets motion mode 0. It is added at index 0, behind the other wallpaper
            // layers, and resumes only if the activity is resumed.
            if (bgMode == 1 && getPanoramaPath() == null) {
                int motionMode = bp.scrollMode() == 1 ? 0 : bp.motionMode();
                liveBackground = BackgroundPrefs.createView(this, motionMode);
                if (liveBackground != null) {
                    wallpaperContainer.addView(liveBackground, 0,
                            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));
                    if (resumed) liveBackground.resume();
                }

                if (viewPager != null) updateWallpaperOffset(viewPager.getCurrentItem(), 0f);
            } else {
                if (viewPager != null) updateWallpaperOffset(viewPager.getCurrentItem(), 0f);
            }
        }

        if (wallpaperContainer != null) {
            ThemeManager tm = ThemeManager.getInstance(this);
            SharedPreferences panoPrefs = getSharedPreferences("theme_panorama", Context.MODE_PRIVATE);
            WallpaperManager wm = WallpaperManager.getInstance(this);
            // The theme panorama may replace the system wallpaper only in mode 2, and only when
            // the wallpaper is static and its id matches the one stored with the theme. The
            // premium theme id must match too, and the device must not be low on RAM. A preview
            // path from getPanoramaPath takes precedence.
            boolean wallpaperReady = wm.isWallpaperSupported()
                    && wm.getWallpaperInfo() == null
                    && panoPrefs.getInt("wallpaper_id", -1) == wm.getWallpaperId(WallpaperManager.FLAG_SYSTEM)
                    && tm.loadPremiumThemeId().equals(panoPrefs.getString("theme", ""));
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            boolean enoughRam = !(am != null && am.isLowRamDevice());

            String panoramaPath = getPanoramaPath();
            if (panoramaPath == null) {
                if (bgMode == 2 && wallpaperReady && enoughRam) {
                    panoramaPath = tm.getAssetUrl("wallpaper_panorama.png");
                } else {
                    panoramaPath = null;
                }
            }

            // Without a panorama, the image load is cleared with a null path and the view removed.
            // lastPanoramaPath resets so that a later panorama loads again.
            if (panoramaPath == null) {
                if (panoramaView != null) {
                    ThemeManager.loadImageInto(this, null, panoramaView, 2131363659, 4096, 2048, new ImageConsumer(panoramaView));
                    wallpaperContainer.removeView(panoramaView);
                    panoramaView = null;
                }
                lastPanoramaPath = null;
            } else {
                // The panorama view is created once, tagged, then reused. It is decoded again at
                // up to 4096 x 2048 only when the path changes.
                if (panoramaView == null) {
                    panoramaView = new ArtworkView(this);
                    panoramaView.setTag("THEME_PANORAMA");
                    wallpaperContainer.addView(panoramaView, 0,
                            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));
                }
                panoramaView.setVignetteEnabled(tm.hasAsset("wallpaper_vignette.json"));
                panoramaView.setHighContrastPageShade(tm.hasAsset("wallpaper_high_contrast.json"));
                if (!panoramaPath.equals(lastPanoramaPath)) {
                    lastPanoramaPath = panoramaPath;
                    ThemeManager.loadImageInto(this, panoramaPath, panoramaView, 2131363659, 4096, 2048, new ImageConsumer(panoramaView));
                }
                if (viewPager != null) updateWallpaperOffset(viewPager.getCurrentItem(), 0f);
            }
        }

        Log.e("calling_", source);

        boolean addedToHome = OrbitUtils.addedToHome;
        getPrefs(activity).getBoolean("swipe_down_to_search", true);

        // Window bars are either the theme's solid bar colour or fully transparent.
        rootLayout.setBackground(OrbitUtils.homeBackground(activity));
        if (retroGlassView != null) retroGlassView.applyTheme();
        if (OrbitUtils.useSolidBars(activity)) {
            getWindow().setNavigationBarColor(OrbitUtils.barColor(activity));
            getWindow().setStatusBarColor(OrbitUtils.barColor(activity));
        } else {
            getWindow().setStatusBarColor(Color.parseColor("#00000000"));
            getWindow().setNavigationBarColor(Color.parseColor("#00000000"));
        }

        try {
            Window window = getWindow();
            View decorView = getWindow().getDecorView();
            WindowInsetsControllerCompat ics = WindowCompat.getInsetsController(window, decorView);
            // useDarkBarIcons picks light-appearance bars, which Android draws with dark icons,
            // for both the status and navigation bars.
            boolean darkBars = OrbitUtils.useDarkBarIcons(activity);

            ics.setAppearanceLightStatusBars(darkBars);
            ics.setAppearanceLightNavigationBars(darkBars);
        } catch (Exception e) {
            Log.w("MainActivity", "system bar polarity failed", e);
        }

        if (statusBarView != null) {
            statusBarView.refresh();
        }

        // The motion view gets a diagonal gradient of tinted primary-colour tones and
        // secondary-coloured particles.
        backgroundView.setParticleSpeedFactor(4.5F);
        int accent1 = OrbitUtils.primaryColor(this);
        int accent2 = OrbitUtils.secondaryColor(this);
        backgroundView.setParticleColor(accent2);

        MotionBackgroundView motionView = backgroundView;
        int stop0 = OrbitUtils.tintByTone(this, accent1, 0.1F);
        int stop1 = OrbitUtils.tintByTone(this, accent1, 0.1F);
        int stop2 = OrbitUtils.tintByTone(this, accent1, 0.1F);
        int stop3 = OrbitUtils.tintByTone(this, accent1, 0.2F);
        int stop4 = OrbitUtils.tintByTone(this, accent1, 0.3F);
        try {
            motionView.gradientColor1 = stop0;
            motionView.gradientColor2 = stop1;
            motionView.gradientColor3 = stop2;
            motionView.gradientColor4 = stop3;
            motionView.backgroundColor = stop4;
            int width = motionView.getWidth();
            int height = motionView.getHeight();
            if (width > 0 && height > 0) {
                // The gradient runs from the top-left to 1.5 times the view size, so the visible
                // area covers only part of it. On a 1080 x 2400 view the bottom-right corner
                // projects to (1080*1620 + 2400*3600) / (1620² + 3600²) ≈ 0.67 of the ramp,
                // between the 0.55 and 0.85 stops.
                float gradientWidth = width * 1.5F;
                float gradientHeight = height * 1.5F;
                int[] colors = new int[]{
                        motionView.gradientColor1,
                        motionView.gradientColor2,
                        motionView.gradientColor3,
                        motionView.gradientColor4,
                        motionView.backgroundColor,
                        motionView.backgroundColor
                };
                float[] positions = {0.0F, 0.15F, 0.35F, 0.55F, 0.85F, 1.0F};
                LinearGradient gradient = new LinearGradient(0.0F, 0.0F, gradientWidth, gradientHeight,
                        colors, positions, Shader.TileMode.CLAMP);
                motionView.gradientShader = gradient;
                Paint paint = motionView.gradientPaint;
                if (paint != null) {
                    paint.setShader(gradient);
                }
                motionView.invalidate();
            } else {
                motionView.gradientShader = null;
                motionView.invalidate();
            }
        } catch (Throwable t) {
            motionView.gradientShader = null;
            motionView.invalidate();
        }
    }

    /**
     * Tablets show all three wheels. On phones the left wheel shows only on page 1 and the right
     * only on page 3. The hero wheel is made visible on page 2 and left as it is on other pages.
     */
    public final void updateSlotsForPage(int page) {
        SlotPosition homeSlot = SlotPosition.HERO;
        SlotPosition rightSlot = SlotPosition.INNER_RIGHT;
        SlotPosition leftSlot = SlotPosition.INNER_LEFT;
        if (isTablet) {
            setSlotVisible(leftSlot, true);
            setSlotVisible(rightSlot, true);
            setSlotVisible(homeSlot, true);
            return;
        }
        setSlotVisible(leftSlot, page == 1);
        setSlotVisible(rightSlot, page == 3);
        if (page == 2) {
            setSlotVisible(homeSlot, true);
        }
    }

    /**
     * Style 0 shows the system status bar. Any other style hides it and lets a swipe show it
     * briefly. The custom bar shows only for style 1, so a style other than 0 and 1 shows neither
     * bar. Any pending style task is removed first.
     */
    public final void updateStatusBarStyle() {
        int style = StatusBarPrefs.barStyle(this);
        mainHandler.removeCallbacks(statusBarStyleRunnable);
        try {
            Window window = getWindow();
            View decorView = getWindow().getDecorView();
            WindowInsetsControllerCompat ics = WindowCompat.getInsetsController(window, decorView);
            if (style == 0) {
                ics.show(WindowInsetsCompat.Type.statusBars());
            } else {
                ics.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                ics.hide(WindowInsetsCompat.Type.statusBars());
            }
        } catch (Exception e) {
            Log.w("MainActivity", "status bar style failed", e);
        }
        if (statusBarView != null) {
            boolean showBar = style == 1;
            statusBarView.setVisibility(showBar ? View.VISIBLE : View.GONE);
            if (showBar) {
                statusBarView.refresh();
            }
        }
        statusBarStyle = style;
    }

    /**
     * Whether a pull may move the search panel. An open or moving panel can always be dragged
     * back; a closed one opens only with the pager at rest and no folder, popup or edit mode in
     * the way. The tutorial's first step asks for this pull, so the tutorial does not block it.
     */
    public final boolean canOpenSearch() {
        if (globalSearchLayout != null && (globalSearchLayout.isOpen || globalSearchLayout.getProgress() > 0f)) return true;
        if (viewPager == null || pagerScrollState != 0) return false;
        if (FreeformFragment.editMode || FreeformFragment.hasLiveInstance()) return false;
        if (HomeFragment.bubbleDismisser != null || PopupMenuHelper.isMenuShowing()) return false;
        return isIdleOnHome();
    }

    /**
     * Nothing happens when the search layout is absent.
     */
    public final void closeGlobalSearch(boolean animated) {
        if (globalSearchLayout != null) globalSearchLayout.setOpen(false, animated);
    }

    /**
     * Runs the first-run splash once, then queues tasks that depend on the launching intent. It
     * also asks for an icon sync until one has finished with status 2.
     */
    public final void runFirstRunSetup() {
        final SharedPreferences sp = getSharedPreferences("orbit_onboarding_prefs", MODE_PRIVATE);
        if (!sp.getBoolean("key_first_run_showcase_shown", false)) {
            // The flag is written before the splash shows, so the splash appears once even if it
            // never reports dismissal. onCreate's icon-style check also reads this flag.
            sp.edit().putBoolean("key_first_run_showcase_shown", true).apply();

            SplashOverlay.setOnDismissed(new ActivityTask(this, 12));
            SplashOverlay.show(this, null);

            new Handler(Looper.getMainLooper()).postDelayed(new ActivityTask(this, 13), 1500L);
        }

        // ActivityTask 9 runs 2 s later on every call, first run or not.
        new Handler(Looper.getMainLooper()).postDelayed(new ActivityTask(this, 9), 2000L);

        // Handles the launching intent's voice-assistant and default-launcher requests, the
        // counterpart of onNewIntent for an intent delivered at creation.
        if (getIntent() != null) {
            if ("open_voice_assistant_chooser".equals(getIntent().getAction())) {
                new Handler(Looper.getMainLooper()).postDelayed(new ActivityTask(this, 10), 1000L);
            }
            if (getIntent().getBooleanExtra("open_default_launcher_dialog", false)) {
                new Handler().postDelayed(new MainActivityTask(this, 10), 500);
            }
        }
        handleLaunchExtras(getIntent());

        int syncFlag = OrbitIconSyncWorker.syncFlag;
        // Sync is enqueued on each run until "sync_status" reads 2.
        if (getSharedPreferences("orbit_icon_sync", MODE_PRIVATE).getInt("sync_status", 0) != 2) {
            OrbitIconSyncWorker.enqueue(this);
        }
    }
}
