/*
 * Runs an icon styling screen with two modes chosen by currentSession. When it is null,
 * rebuildContent shows an overview of the selected pack's settings, the built-in and detected
 * packs and optional library cards. When it holds a GridItem session, showStep shows one editor
 * page per option id in session.weights. navigate moves between pages through scrollToPage or,
 * past the last page, hands the style to an IconPackApplier. Icon previews load on the
 * single-thread ioExecutor, tagged with counter values, and renderIcons caches results under a key
 * built from the style; views of a page register runnables in pendingRefreshes, which
 * runPendingRefreshes replays after a change.
 */
package zennotec.launcher.evviro.ui;

import app.home.SortComparator;
import app.home.BackgroundTask2;
import app.home.TaskRunnable;
import app.home.AppListHolder;
import app.home.DispatchRunnable3;
import app.home.GenericClickListener;
import app.home.ActionClickListener2;
import app.home.DeferredUiUpdate;
import app.home.ViewClickListener;

import app.icon.NamedThreadFactory;
import app.icon.BackgroundTask;
import app.icon.DrawableSetter;


import app.core.NotificationParams;


import app.orbit.OrbitHelper;
import app.orbit.callbacks.BackPressCallback;

import app.backup.BillingManager;
import app.backup.AppUtils;
import app.backup.SegmentRefresher;


import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkDatabase_Impl;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.work.WorkManager;

import com.google.android.material.imageview.ShapeableImageView;

import androidx.activity.result.ActivityResultLauncher;

import app.iconpacks.PackageChecker;
import app.library.PackTheme;
import app.iconpacks.PackIcon;
import app.iconpacks.PackInfo;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.shape.ShapeAppearanceModel;

import app.icon2.IconLineWeight;
import app.icon2.LaunchableApps;
import app.icon2.IconInset;
import app.icon2.PackageGroup;
import app.icon2.IconPack;
import app.icon2.IconResolver;

import color.ColorUtils;

import app.launcher.premium.IconLoadTask;
import app.launcher.premium.PlateDecoder;

import app.color2.GridItem;
import app.color2.IconEntry;
import app.color2.ImageEntry;
import app.color2.OrbitUtils;
import app.color2.HideOnEndListener;
import app.color2.IconStudioTask;
import app.color2.SettingValueSupplier;
import app.color2.IconStudioCallbacks;
import app.color2.IconStudioClickListener;
import app.color2.PageTransition;
import app.color2.IconOptionHolder;
import app.color2.HeightAnimationListener;
import app.color2.AppListLoader2;
import app.color2.IconPackApplier;
import app.color2.IconResolveTask;
import app.color2.RecentAppComparator;
import app.color2.SelectionMatcher;
import app.color2.ColorUpdater;
import app.color2.OptionSelectListener;
import app.color2.TabIndicatorLayout;

import app.orbit.ui.PreviewClickListener;

import app.pulse.controls.OrientationViews;
import app.pulse.controls.ConfigurableCallbacks;

import app.util.DragMode;


import app.badge3.WallpaperPickUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.IntSupplier;

public class IconStudioActivity extends AppCompatActivity {
    /**
     * Shape keys offered in the mask and icon-shape grids. Entry i is labelled by iconLabelIds[i],
     * so both arrays must keep the same order and length (seven each). indexOfString maps a stored
     * mask back to its label, with a generic label when the key is not found.
     */
    public static final String[] iconKeys = {"0//90//90//90//90", "0//10//10//10//10", "0//20//20//20//20", "0//40//40//40//40", "0//90//17//90//90", "0//90//90//32//32", "1//41//41//69//69"};
    public static final int[] iconLabelIds = {2131953445, 2131953461, 2131953458, 2131953462, 2131953463, 2131953449, 2131953448};
    /**
     * Shape ids for the orbit_pack grid, parallel to orbitLabelIds. Both hold eight entries, and
     * the loops over them are hard-coded to 8. rebuildContent looks up the stored orbit id here
     * and uses index 0's label when the id is absent.
     */
    public static final int[] iconScaleIndices = {0, 1, 2, 3, 4, 5, 6, 7};
    public static final int[] orbitLabelIds = {2131953445, 2131953462, 2131953458, 2131953461, 2131953452, 2131953443, 2131953442, 2131953444};
    /**
     * Labels for the line-weight options, indexed by a value's position in
     * IconLineWeight.weightOptions, both in the weight grid and in the overview summary row.
     */
    public static final int[] scaleLabelIds = {2131952613, 2131952612, 2131952611, 2131952610};
    /**
     * Labels for the inset options, indexed by position in IconInset.insetOptions. The summary row
     * falls back to index 1 when the stored inset is not in that array.
     */
    public static final int[] weightLabelIds = {2131952597, 2131952592, 2131952595, 2131952596};
    public static final String[] knownAppPackages = {"com.whatsapp", "com.instagram.android", "com.google.android.youtube", "com.android.chrome", "com.spotify.music", "com.google.android.gm", "com.google.android.apps.maps", "com.google.android.dialer", "com.samsung.android.dialer", "com.google.android.apps.photos", "com.google.android.calendar", "com.samsung.android.messaging", "com.google.android.apps.messaging"};
    /**
     * Intent actions that icon packs answer to. queryIconPacks walks indices 0 to 5, which covers
     * all six, so adding an action also needs that loop bound raised.
     */
    public static final String[] themeIntentActions = {"com.novalauncher.THEME", "org.adw.launcher.THEMES", "com.teslacoilsw.launcher.THEME", "com.gau.go.launcherex.theme", "com.dlto.atom.launcher.THEME", "app.flavor.flavor.FLAVOR_ICON_PACK"};
    /**
     * Used for motion that removes things: the page exit in scrollToPage, the hint fade and hiding
     * the bottom bar.
     */
    public static final PathInterpolator easeInAccelerateInterpolator = new PathInterpolator(0.3f, 0.0f, 0.8f, 0.15f);
    /**
     * Used for fades: fadeIn, the status line and the button alpha changes.
     */
    public static final PathInterpolator easeInOutInterpolator = new PathInterpolator(0.2f, 0.0f, 0.0f, 1.0f);
    /**
     * Used only for the bottom bar sliding in.
     */
    public static final PathInterpolator easeOutEmphasizedInterpolator = new PathInterpolator(0.05f, 0.7f, 0.1f, 1.0f);
    /**
     * Active editor session; null means the overview is shown. showStep, navigate, refreshPreview,
     * updateStatusMessage and runPendingRefreshes all branch on it.
     */
    public GridItem currentSession;
    public String pendingTitle;
    /**
     * Overview scroll position that navigate passes to scrollToPage when the user steps back from
     * the first editor page.
     */
    public int startIndex;
    public int savedScrollIndex;
    public View headerView;
    public GridLayout gridLayout;
    public TextView statusText;
    public LinearLayout contentLayout;
    public ScrollView scrollView;
    public View bottomBar;
    public TextView primaryButton;
    public TextView secondaryButton;
    public ProgressBar progressBar;
    public int defaultMarginTop = -1;
    /**
     * Height and margin animator of the status line, kept so the next showStatus call or onDestroy
     * can cancel it.
     */
    public ValueAnimator messageAnimator;
    public TextView leftHint;
    public TextView rightHint;
    /**
     * Uptime of the last scroll. navigate drops forward steps that come within 240 ms of it.
     */
    public long lastScrollTime;
    /**
     * Incremented by each scrollToPage call, and the new value is passed to that call's
     * PageTransition.
     */
    public int animationToken;
    /**
     * When above zero, rebuildContent adds a row that shows this count and opens
     * IconStudioClickListener 0.
     */
    public int themeCount;
    public TextView syncStatusText;
    /**
     * Last background choice made in updateButtons. It is null until the first call, so the
     * background is set once and afterwards only when the choice flips.
     */
    public Boolean lastAllowed;
    public boolean isBottomBarVisible;
    public String lastMessage;
    /**
     * False until showStatus first runs, so a first null message is not skipped as equal to the
     * initial null lastMessage.
     */
    public boolean hasMessage;
    /**
     * Detected icon packs as IconEntry items. null and empty each get their own placeholder text
     * in rebuildContent. An entry whose key is a tracked package is listed in the separate
     * alternate section.
     */
    public ArrayList appList;
    /**
     * Package names that sortedComponents leaves out. It is volatile, so a set assigned on one
     * thread is visible to a reader on another; the reader copies the reference once into a local.
     */
    public volatile Set hiddenPackages = Collections.emptySet();
    /**
     * True while a page transition runs. navigate then neither records the scroll offset nor
     * accepts forward steps.
     */
    public boolean isAnimating;
    /** Set when icons were saved; the finished icon sync then clears the icon caches once. */
    public boolean hasPendingSave;
    /** The installed icon packs of the last load, replaced whole by each one; appList shows them. */
    public ArrayList iconEntries = new ArrayList();
    /**
     * Set by navigate before an IconPackApplier is submitted. While it is true, navigate and
     * preloadPage do nothing and updateButtons shows the primary button at half alpha.
     */
    public boolean isLaunching;
    /**
     * Keeps preloadPage from starting a second preload while one is marked running.
     */
    public boolean isPreloading;
    /**
     * Set by setItems. It is true for the inset grid, which makes renderIcons blank the inset
     * field of its key and apply options as insets.
     */
    public boolean isFlatList;
    /**
     * Key of the last render started. renderIcons skips a render with the same key, and every page
     * rebuild and setItems call clears it to force a new render.
     */
    public String lastRenderKey;
    /**
     * Lazily created from BillingManager.forCurrentPack(this).copy(). It is the style used on the
     * overview, where no session style exists.
     */
    public BillingManager defaultSettings;
    public boolean isStale;
    /**
     * A ConcurrentHashMap, so calls to labelForPackage can read and fill it from more than one
     * thread without extra locking.
     */
    public final ConcurrentHashMap labelCache = new ConcurrentHashMap<>();
    /**
     * Display names for default_app and orbit_pack, filled in onCreate. labelFor falls back to the
     * raw package name for any other key.
     */
    public final HashMap overrideLabels = new HashMap<>();
    public final IconStudioTask scrollResetAction = new IconStudioTask(this, 3);
    /**
     * Pack the overview describes and whose row shows the selected ring. onCreate sets it from the
     * saved pack, and any id BillingManager treats as the default app becomes default_app.
     */
    public String selectedPackage = "default_app";
    /**
     * Printed into the render key and copied into each preview and render task, so a change here
     * leads to new icons on the next render.
     */
    public final ArrayList iconOverrides = new ArrayList<>();
    /**
     * Refresh runnables registered by the views of the current page. Every page rebuild clears it,
     * and runPendingRefreshes replays a copy of it.
     */
    public final ArrayList pendingRefreshes = new ArrayList<>();
    /**
     * Option icon views of the current editor page that renderIcons fills. The first entry's key
     * prefix decides how the whole list is rendered.
     */
    public final ArrayList iconItems = new ArrayList<>();
    /**
     * Rendered option drawables keyed by render key, '#', and option key. It is built with access
     * order true, so iteration runs from least to most recently used.
     */
    public final LinkedHashMap iconBitmapCache = new LinkedHashMap(32, 0.75f, true);
    public final AtomicInteger taskCounter = new AtomicInteger();
    /**
     * Compared in onResume with currentInstalledPackages. A difference, once appList exists,
     * submits a new AppListLoader2.
     */
    public final HashSet installedPackages = new HashSet<>();
    /**
     * Registered as a field initializer, so registration happens during construction, before the
     * activity is started, as the activity result API requires.
     */
    public final ActivityResultLauncher pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new IconStudioCallbacks(this));
    public String pendingPackage;
    /**
     * A single worker thread, so load, preview, render and apply tasks run one at a time in
     * submission order. onDestroy shuts it down, and onResume checks isShutdown before submitting.
     */
    public final ExecutorService ioExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(9));
    /**
     * Separate single thread for the component scan started from the fallback page, so a scan
     * never waits behind tasks queued on ioExecutor.
     */
    public final ExecutorService previewExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(10));
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Incremented by each refreshPreview call; the new value is passed to that call's IconLoadTask
     * as its request id.
     */
    public final AtomicInteger requestCounter = new AtomicInteger();
    /**
     * Incremented by each render that passes the key check; the new value is passed to that
     * render's IconResolveTask.
     */
    public final AtomicInteger renderCounter = new AtomicInteger();
    public final ArrayList iconTargets = new ArrayList<>();
    public final ArrayList pendingLayouts = new ArrayList<>();

    /**
     * Collects installed icon packs by asking the package manager for activities that answer each
     * theme action. Only the first hit per package is kept, so a pack that answers several actions
     * appears once. A query that throws or returns null skips only that action. A missing label
     * falls back to the package name, and the list is sorted with SortComparator(23) before it is
     * returned.
     */
    public static ArrayList queryIconPacks(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ArrayList packs = new ArrayList<>();
        HashSet seenPackages = new HashSet<>();
        String[] actions = IconStudioActivity.themeIntentActions;
        for (int i = 0; i < 6; i++) {
            String action = actions[i];
            List<ResolveInfo> resolved;
            try {
                resolved = packageManager.queryIntentActivities(new Intent(action), 128);
                if (resolved == null) {
                    continue;
                }
            } catch (Exception e) {
                continue;
            }
            for (ResolveInfo info : resolved) {
                ActivityInfo activityInfo = info.activityInfo;
                if (activityInfo == null) {
                    continue;
                }
                String packageName = activityInfo.packageName;
                // Set.add returns false for a package already seen, so one call both tests and
                // records it; a null package name is skipped before that.
                if (packageName != null && seenPackages.add(packageName)) {
                    CharSequence label = info.loadLabel(packageManager);
                    packs.add(new IconEntry(packageName, label != null ? label.toString() : packageName,
                            info.loadIcon(packageManager)));
                }
            }
        }
        Collections.sort(packs, new SortComparator(23));
        return packs;
    }

    /**
     * Fades a view from transparent to opaque over 200 ms. When animators are off or the view is
     * not attached, it does nothing and leaves the current alpha.
     */
    public static void fadeIn(View view) {
        if (ValueAnimator.areAnimatorsEnabled() && view.isAttachedToWindow()) {
            view.setAlpha(0.0f);
            view.animate()
                    .alpha(1.0f)
                    .setDuration(200L)
                    .setInterpolator(easeInOutInterpolator)
                    .start();
        }
    }

    /**
     * Linear search by equals that returns fallback on a miss, so each caller chooses what an
     * unknown stored value maps to. A null value never matches, but a null entry in values would
     * throw.
     */
    public static int indexOfString(String[] values, String value, int fallback) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) return i;
        }
        return fallback;
    }

    /**
     * Joins the year and the day of year with a hyphen and no padding, so two keys are equal only
     * on the same calendar day, and day 5 gives a shorter key than day 50.
     */
    public static String todayKey() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Loads one icon with the given line weight, passed through the IconLineWeight.overrideWeight
     * thread-local. The previous value is restored afterwards, or removed when there was none, so
     * an outer caller on the same thread keeps its own weight.
     */
    public static Drawable loadIconDrawable(Context context, ComponentName componentName, String key, BillingManager settings, String weight) {
        Drawable iconDrawable;
        ThreadLocal overrideTL = IconLineWeight.overrideWeight;
        String previous = (String) overrideTL.get();
        // The weight goes through sanitizeWeight before it is set, so the loader sees only what
        // that method returns.
        overrideTL.set(IconLineWeight.sanitizeWeight(weight));
        try {
            iconDrawable = com.bumptech.glide.c_2.E(context, componentName, key, settings, null);
        } catch (Exception e) {
            iconDrawable = null;
        } catch (Throwable th) {
            if (previous == null) {
                overrideTL.remove();
            } else {
                overrideTL.set(previous);
            }
            throw th;
        }
        // The same restore on the normal path, so the thread-local is put back on every exit.
        if (previous == null) {
            overrideTL.remove();
        } else {
            overrideTL.set(previous);
        }
        // A null result from the weighted call leads to one more call, made after the thread-local
        // is restored, whose result is returned even when it is null.
        return iconDrawable != null ? iconDrawable : com.bumptech.glide.c_2.E(context, componentName, key, settings, null);
    }

    /**
     * Shows a drawable and uses the view's tag to remember the last one set, so passing the same
     * instance again returns at once. With a previous drawable and animators on, it crossfades old
     * to new over 200 ms and posts a DrawableSetter with the new drawable for 250 ms later, after
     * the transition. Otherwise it sets the drawable directly and fades it in only when
     * fadeWhenStatic is true.
     */
    public static void setIconWithCrossfade(ImageView imageView, Drawable drawable, boolean fadeWhenStatic) {
        Drawable after;
        Object previous = imageView.getTag();
        if (previous == drawable) return;
        // The tag is updated before any animation, so a second call during the crossfade compares
        // against and fades from the newest drawable.
        imageView.setTag(drawable);
        boolean canAnimate = ValueAnimator.areAnimatorsEnabled() && imageView.isAttachedToWindow();
        if (previous instanceof Drawable && canAnimate) {
            after = (Drawable) previous;
            TransitionDrawable transition = new TransitionDrawable(new Drawable[]{after, drawable});
            transition.setCrossFadeEnabled(true);
            imageView.setImageDrawable(transition);
            transition.startTransition(200);
            imageView.postDelayed(new DrawableSetter(imageView, drawable), 250L);
            return;
        }
        imageView.setImageDrawable(drawable);
        if (fadeWhenStatic && canAnimate) {
            fadeIn(imageView);
        }
    }

    /**
     * Option ids for a pack's overview rows and editor steps. A custom pack gets 1, 2, 3, 5;
     * orbit_pack gets 1, 3, 5, 6; anything else gets 1, 3, 4, 5. Callers subtract 1 from each id
     * to choose a case.
     */
    public static int[] iconScaleOptions(String packageName) {
        if (BillingManager.isCustomPack(packageName)) {
            return new int[]{1, 2, 3, 5};
        }
        if ("orbit_pack".equals(packageName)) {
            return new int[]{1, 3, 5, 6};
        }
        return new int[]{1, 3, 4, 5};
    }

    /**
     * Returns settings.copy() with one option key applied. A weight: key changes nothing here. An
     * icon: key sets iconShape to the text after the five-character prefix, so 'icon:mask' gives
     * 'mask'. Any other key goes to inset when usesInset is true and to mask otherwise.
     */
    public static BillingManager applyIconOption(BillingManager settings, String option, boolean usesInset) {
        BillingManager updated = settings.copy();
        if (option.startsWith("weight:")) {
            return updated;
        }
        if (option.startsWith("icon:")) {
            updated.iconShape = option.substring(5);
            return updated;
        }
        if (usesInset) {
            updated.inset = option;
        } else {
            updated.mask = option;
        }
        return updated;
    }

    /**
     * Clips a preview tile. Only a default-app pack whose mask BillingManager accepts as valid
     * gets the shape model for that mask; every other case gets zero-size corners, a plain square.
     * The stroke is set to zero in both cases.
     */
    public static void applyShape(ShapeableImageView imageView, String packageName, BillingManager settings) {
        ShapeAppearanceModel shape;
        if (!BillingManager.isDefaultApp(packageName) || !BillingManager.isValidMask((String) settings.mask)) {
            shape = ShapeAppearanceModel.builder().setAllCornerSizes(0.0f).build();
        } else {
            shape = OrbitUtils.getShapeModel((String) settings.mask);
        }
        imageView.setShapeAppearanceModel(shape);
        imageView.setStrokeWidth(0.0f);
    }

    /**
     * Body text restyled as a note, with another colour and smaller padding: 8 dp above and 4 dp
     * below instead of 12 and 8.
     */
    public final TextView createHeaderText(String text) {
        TextView header = createBodyText(text);
        header.setTextColor(getColor(2131100506));
        header.setPadding(dpToPx(4.0f), dpToPx(8.0f), dpToPx(4.0f), dpToPx(4.0f));
        return header;
    }

    /**
     * True once the activity is finishing or destroyed.
     */
    public final boolean isGone() {
        return isFinishing() || isDestroyed();
    }

    /**
     * Builds a new set of those PackageChecker tracked packages that are installed right now, for
     * an equality test against installedPackages.
     */
    public final HashSet currentInstalledPackages() {
        HashSet result = new HashSet<>();

        for (String packageName : (LinkedHashSet<String>) PackageChecker.getTrackedPackages()) {
            if (PackageChecker.isInstalled(this, packageName)) result.add(packageName);
        }

        return result;
    }

    /**
     * Display label for a pack. Ids BillingManager treats as the default app are first mapped to
     * default_app so they share its name. Other ids look up overrideLabels and fall back to the
     * raw package name.
     */
    public final String labelFor(String packageName) {
        String key = BillingManager.isDefaultApp(packageName) ? "default_app" : packageName;
        String label = (String) overrideLabels.get(key);
        return label != null ? label : packageName;
    }

    /**
     * Starts a page change. It refreshes the preview, stops any fling, fades the hints out and
     * slides the current content out before running PageTransition with the token, target scroll
     * and offset. offset is 24 dp times the direction and the content moves a third of it the
     * other way, so going forward at density 2 gives an offset of 48 px and an exit to -16 px.
     */
    public final void scrollToPage(int scrollY, boolean forward) {
        refreshPreview();
        scrollView.fling(0);
        int token = ++animationToken;
        float offset = dpToPx(24.0f) * (forward ? 1 : -1);
        isAnimating = true;
        // Cancelling drops an exit animation that is still running, and a cancelled
        // ViewPropertyAnimator does not run its end action, so only this call's transition fires.
        contentLayout.animate().cancel();
        PathInterpolator interpolator = easeInAccelerateInterpolator;
        animateHints(0.0f, 90, interpolator);
        Runnable onExit = new PageTransition(this, token, scrollY, offset);

        // With nothing visible to fade, because there are no children or the content is already
        // transparent, the transition runs at once instead of after an animation.
        if (contentLayout.getChildCount() != 0 && contentLayout.getAlpha() != 0.0f) {
            contentLayout.animate()
                    .alpha(0.0f)
                    .translationX(-offset / 3.0f)
                    .setDuration(90L)
                    .setInterpolator(interpolator)
                    .withEndAction(onExit)
                    .start();
            return;
        }
        onExit.run();
    }

    /**
     * Placeholder text for an empty or unloaded section, with the same side padding as the rows
     * and 14 dp above and below.
     */
    public final TextView createEmptyText(String text) {
        TextView empty = new TextView(this);
        empty.setText(text);
        empty.setTextColor(getColor(2131100504));
        empty.setTextSize(0, getResources().getDimension(2131166796));
        int padding = getResources().getDimensionPixelSize(2131166778);
        empty.setPadding(padding, dpToPx(14.0f), padding, dpToPx(14.0f));
        return empty;
    }

    /**
     * Starts a background load for one position of a pack, only on the overview and only when no
     * launch or preload is running. It shows the progress bar and submits DispatchRunnable3 on
     * ioExecutor. isPreloading stays true here, so later calls do nothing until something clears
     * it.
     */
    public final void preloadPage(int position, String packageName) {
        if (!this.isLaunching && !this.isPreloading && this.currentSession == null) {
            this.isPreloading = true;
            this.progressBar.setVisibility(0);
            ioExecutor.execute(
                    new DispatchRunnable3(
                            this,
                            getApplicationContext(),
                            packageName,
                            position,
                            3
                    )
            );
        }
    }

    /**
     * Inflates one pack row with icon, label and status text. The row shows the selected ring when
     * the pack, with default-app ids mapped to default_app, equals selectedPackage. The click
     * listener receives the raw package name, not the mapped key.
     */
    public final View createPackageRow(String packageName, String packageLabel, Drawable iconDrawable, String statusText) {
        View row = LayoutInflater.from(this).inflate(2131558569, null, false);
        row.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        ((ImageView) row.findViewById(2131363011)).setImageDrawable(iconDrawable);
        ((TextView) row.findViewById(2131363014)).setText(packageLabel);
        ((TextView) row.findViewById(2131363013)).setText(statusText);
        String key = BillingManager.isDefaultApp(packageName) ? "default_app" : packageName;
        ((ImageView) row.findViewById(2131363012)).setImageDrawable(key.equals(selectedPackage) ? selectedRing() : unselectedRing());
        row.setOnClickListener(new ActionClickListener2(this, 27, packageName));
        return row;
    }

    /**
     * Maps a size index to an icon size in px. The index is clamped to 0..4 and its factor is
     * scaled so 0.65 gives 48 dp, then clamped to 34..62 dp. Index 1 gives 0.65 / 0.65 * 48 = 48
     * dp; index 0 gives about 36.9 dp; index 4 gives about 62.8 dp, clamped to 62.
     */
    public final int iconSizePx(int index) {
        int sizeIndex = Math.max(0, Math.min(4, index));
        float sdk = (new float[]{0.5f, 0.65f, 0.75f, 0.8f, 0.85f})[sizeIndex];
        return dpToPx(Math.min(62.0f, Math.max(34.0f, sdk / 0.65f * 48.0f)));
    }

    /**
     * Hollow circle with a 2 dp outline and transparent fill, drawn for rows that are not
     * selected.
     */
    public final GradientDrawable unselectedRing() {
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(1);
        ring.setColor(0);
        ring.setStroke(dpToPx(2.0f), getColor(2131100487));
        return ring;
    }

    /**
     * The same 2 dp outline in the accent colour, plus a filled accent dot inset 7 dp on each
     * side, drawn for the selected row.
     */
    public final LayerDrawable selectedRing() {
        int accent = getColor(2131100467);
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(1);
        ring.setColor(0);
        ring.setStroke(dpToPx(2.0f), accent);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(1);
        dot.setColor(accent);
        LayerDrawable selected = new LayerDrawable(new Drawable[]{ring, dot});
        selected.setLayerInset(1, dpToPx(7.0f), dpToPx(7.0f), dpToPx(7.0f), dpToPx(7.0f));
        return selected;
    }

    /**
     * Replays every refresh runnable of the current page, then renders icons and updates the
     * buttons; on the overview it does nothing. It iterates over a copy, so a runnable that adds
     * to or clears pendingRefreshes cannot break the loop.
     */
    public final void runPendingRefreshes() {
        GridItem session = currentSession;
        if (session != null) {
            Iterator iterator = new ArrayList<>(pendingRefreshes).iterator();

            while (iterator.hasNext()) {
                Runnable r = (Runnable) iterator.next();
                r.run();
            }

            renderIcons(session);
            updateButtons(session);
        }
    }

    /**
     * Chooses the status line for the session pack or, on the overview, for selectedPackage. The
     * default app hides the line, and a pack without a LaunchableApps group shows a fixed text.
     * Otherwise the message carries the group size and userHandle. When a custom pack's fallback
     * is a real pack with a positive cached index, it also carries that index and the fallback's
     * label.
     */
    public final void updateStatusMessage() {
        GridItem session = currentSession;
        String packageName = session != null ? session.id : selectedPackage;
        BillingManager settings;
        if (session != null) {
            settings = session.style;
        } else {
            if (defaultSettings == null) {
                defaultSettings = BillingManager.forCurrentPack(this).copy();
            }
            settings = defaultSettings;
        }
        if (BillingManager.isDefaultApp(packageName)) {
            showStatus(null);
            return;
        }
        PackageGroup group = LaunchableApps.getGroup(packageName);
        if (group == null) {
            showStatus(getString(2131952560));
            return;
        }
        // canonicalCount stays 0 for packs that are not custom, for a default_app fallback and for
        // a non-positive cached index, and 0 selects the shorter message.
        int canonicalCount = 0;
        String fallback = (String) settings.fallback;
        if (BillingManager.isCustomPack(packageName) && !"default_app".equals(fallback)) {
            canonicalCount = LaunchableApps.getCachedIndex(packageName, fallback);
        }
        int userHandle = group.userHandle;
        int componentCount = group.size;
        if (canonicalCount > 0) {
            showStatus(getString(2131952562, componentCount, userHandle, canonicalCount, labelFor(fallback)));
        } else {
            showStatus(getString(2131952561, componentCount, userHandle));
        }
    }

    /**
     * Builds the overview in a fixed order. It adds the summary rows of the selected pack's
     * options, the optional extras card, the two built-in packs and the detected packs with an
     * action row. After those come tracked packs found among them and, when allowed, the library
     * cards. The app typeface is applied last.
     */
    public final void rebuildContent() {
        // The page state is cleared together: old refresh runnables and icon items belong to views
        // being removed, and a null render key lets the next render start fresh.
        contentLayout.removeAllViews();
        pendingRefreshes.clear();
        iconItems.clear();
        lastRenderKey = null;

        contentLayout.addView(createSubheader(getString(2131952563, labelFor(selectedPackage))));
        ViewGroup iconSection = createCardLayout();
        String activePackage = selectedPackage;

        if (defaultSettings == null) {
            defaultSettings = BillingManager.forCurrentPack(this).copy();
        }
        BillingManager style = defaultSettings;

        // One summary row per option id from iconScaleOptions. Each row's subtitle sums up the
        // stored value for that option.
        for (int modeId : iconScaleOptions(activePackage)) {
            String label;
            String title = titleForOption(modeId, activePackage);
            String[] groupOptions = getResources().getStringArray(2130903044);
            // Ids count from 1, so id 1 summarises both icon sizes and id 2 the fallback pack. Id
            // 3 gives the mask or orbit shape, id 4 the icon shape and id 6 the line weight. Id 5
            // reaches the final else and shows the inset.
            int mode = modeId - 1;
            if (mode == 0) {
                // Both stored sizes are clamped to 0..4 before indexing the size names, with
                // defaults 1 and 2 when the keys are unset.
                label = getString(2131952591) + " "
                        + groupOptions[Math.max(0, Math.min(4, MainActivity.getPrefs(this).getInt("icon_scale_size", 1)))]
                        + " · " + getString(2131952589) + " "
                        + groupOptions[Math.max(0, Math.min(4, MainActivity.getPrefs(this).getInt("all_apps_icon_scale_size", 2)))];
            } else if (mode == 1) {
                label = labelFor((String) style.fallback);
            } else if (mode == 2) {
                if ("orbit_pack".equals(activePackage)) {
                    // A blocked orbit id, or one with an icon resource, is summarised with a
                    // single fixed label instead of a grid entry.
                    if (PlateDecoder.isBlocked(style.getOrbitId()) || WallpaperPickUtils.getIconResource(style.getOrbitId()) != 0) {
                        label = getString(2131953464);
                    } else {
                        // index starts at 0, so an orbit id not found among the eight
                        // iconScaleIndices shows the first label.
                        int index = 0;
                        int[] sc = iconScaleIndices;
                        int currentId = style.getOrbitId();
                        for (int i = 0; i < 8; i++) {
                            if (sc[i] == currentId) {
                                index = i;
                                break;
                            }
                        }
                        label = getString(orbitLabelIds[index]);
                    }
                } else {
                    // Checks run in order: the mix option, then a pack recipe numbered from 1
                    // (getPackId() + 1), then 'none', then a known shape key, and last a generic
                    // label.
                    if ("pack:mix".equals((String) style.mask)) {
                        label = labelFor(activePackage) + " · " + getString(2131952580);
                    } else if (style.isPackRecipe()) {
                        label = labelFor(activePackage) + " · " + getString(2131952582, style.getPackId() + 1);
                    } else if ("none".equals((String) style.mask)) {
                        label = getString(2131952573);
                    } else {
                        int shapeIndex = indexOfString(iconKeys, (String) style.mask, -1);
                        label = shapeIndex >= 0 ? getString(iconLabelIds[shapeIndex]) : getString(2131953386);
                    }
                    // Custom packs also get the scope: 'all' picks one text, any other scope the
                    // other.
                    if (BillingManager.isCustomPack(activePackage)) {
                        StringBuilder stringBuilder = new StringBuilder(label);
                        stringBuilder.append(" · ");
                        label = stringBuilder.append(getString("all".equals((String) style.scope) ? 2131952586 : 2131952587)).toString();
                    }
                }
            } else if (mode == 3) {
                String validIconShape = style.getValidIconShape();
                if (validIconShape == null) {
                    label = getString(2131952568);
                } else {
                    int shapeIndex = indexOfString(iconKeys, validIconShape, -1);
                    label = shapeIndex >= 0 ? getString(iconLabelIds[shapeIndex]) : getString(2131953386);
                }
            } else if (mode == 5) {
                // The weight label falls back to index 0 when the stored weight is not in
                // weightOptions.
                label = getString(scaleLabelIds[indexOfString(IconLineWeight.weightOptions, IconLineWeight.getWeight(this), 0)]);
            } else {
                // The inset label falls back to index 1 when the stored inset is not in
                // insetOptions.
                label = getString(weightLabelIds[indexOfString(IconInset.insetOptions, (String) style.inset, 1)]);
            }
            View row = createRow(title, label);
            // PreviewClickListener receives the option id, which ties each row to its editor step.
            row.setOnClickListener(new PreviewClickListener(this, modeId, 5));
            iconSection.addView(row);
        }

        OrientationViews.addDividers(iconSection);
        contentLayout.addView(iconSection);
        ViewGroup extraSection = createCardLayout();

        if (themeCount > 0) {
            String title = getString(2131953410);
            int count = themeCount;
            View row = createRow(title, getResources().getQuantityString(2131820547, count, count));
            row.setOnClickListener(new IconStudioClickListener(this, 0));
            extraSection.addView(row);
        }
        // createRow stores the subtitle view as the tag, and that view becomes syncStatusText. For
        // other packs it is set to null, so updateSyncStatus returns early.
        if ("orbit_pack".equals(selectedPackage)) {
            View row = createRow(getString(2131952578), "");
            syncStatusText = (TextView) row.getTag();
            updateSyncStatus();
            row.setOnClickListener(new IconStudioClickListener(this, 1));
            extraSection.addView(row);
        } else {
            syncStatusText = null;
        }
        // The extras card is added only when it got a row, so an empty card never shows.
        if (extraSection.getChildCount() > 0) {
            OrientationViews.addDividers(extraSection);
            contentLayout.addView(extraSection);
        }
        ViewGroup defaultSection = contentLayout;
        int gap = dpToPx(14.0f);
        View spacer = new View(this);
        spacer.setLayoutParams(new LinearLayout.LayoutParams(1, gap));
        defaultSection.addView(spacer);
        contentLayout.addView(createSubheader(getString(2131953417)));
        ViewGroup packSection = createCardLayout();
        String defaultLabel = labelFor("orbit_pack");
        // The same drawable serves both built-in rows. mutate gives each use its own state, so
        // tinting one does not change the other or other users of that drawable.
        Drawable defaultIcon = getDrawable(2131231205);
        if (defaultIcon != null) {
            defaultIcon = defaultIcon.mutate();
            defaultIcon.setTint(getColor(2131100467));
        }
        PackageGroup defaultGroup = LaunchableApps.getGroup("orbit_pack");
        // Without a LaunchableApps group for orbit_pack the row shows a fixed text; otherwise it
        // shows the group size and userHandle.
        String defaultStatus = defaultGroup == null ? getString(2131953419) : getString(2131952579, defaultGroup.size, defaultGroup.userHandle);
        packSection.addView(createPackageRow("orbit_pack", defaultLabel, defaultIcon, defaultStatus));
        defaultLabel = labelFor("default_app");
        Drawable systemIcon = getDrawable(2131231205);
        if (systemIcon != null) {
            systemIcon = systemIcon.mutate();
            systemIcon.setTint(getColor(2131100504));
        }
        packSection.addView(createPackageRow("default_app", defaultLabel, systemIcon, getString(2131953422)));
        OrientationViews.addDividers(packSection);
        contentLayout.addView(packSection);
        contentLayout.addView(createSubheader(getString(2131953470)));
        ViewGroup detectedSection = createCardLayout();
        // null and empty appList each show their own placeholder. In both cases the action row
        // below is still added.
        if (appList == null) {
            detectedSection.addView(createEmptyText(getString(2131952585)));
        } else if (appList.isEmpty()) {
            detectedSection.addView(createEmptyText(getString(2131952574)));
        } else {
            for (IconEntry entry : (ArrayList<IconEntry>) appList) {
                // Tracked packages are skipped here because the alternate section lists them.
                if (PackageChecker.getTrackedPackages().contains(entry.key)) continue;
                String packName = entry.key;
                PackageGroup packGroup = LaunchableApps.getGroup(packName);
                String packStatus = packGroup == null ? getString(2131952560) : getString(2131952579, packGroup.size, packGroup.userHandle);
                detectedSection.addView(createPackageRow(packName, entry.label, entry.icon, packStatus));
            }
        }
        // Action row built by hand like a link, with an arrow after the text; its click goes to
        // IconStudioClickListener 2.
        String placeholder = getString(2131952566);
        TextView button = new TextView(this);
        button.setText(placeholder + "  →");
        button.setTextColor(getColor(2131100467));
        button.setTextSize(0, getResources().getDimension(2131166793));
        int pad = getResources().getDimensionPixelSize(2131166778);
        button.setPadding(pad, dpToPx(14.0f), pad, dpToPx(14.0f));
        button.setBackgroundResource(2131231269);
        button.setClickable(true);
        button.setFocusable(true);
        button.setOnClickListener(new IconStudioClickListener(this, 2));
        detectedSection.addView(button);
        OrientationViews.addDividers(detectedSection);
        contentLayout.addView(detectedSection);
        // The outer loop follows the tracked order, so alternate rows come in that order. The
        // subheader and card are created on the first match only, and nothing is added when no
        // tracked package is in appList.
        if (appList != null) {
            Iterator tracked = PackageChecker.getTrackedPackages().iterator();
            ViewGroup alternateSection = null;
            while (tracked.hasNext()) {
                String pkg = (String) tracked.next();
                for (IconEntry entry : (ArrayList<IconEntry>) appList) {
                    if (pkg.equals(entry.key)) {
                        if (alternateSection == null) {
                            contentLayout.addView(createSubheader(getString(2131952541)));
                            alternateSection = createCardLayout();
                        }
                        String altName = entry.key;
                        PackageGroup altGroup = LaunchableApps.getGroup(altName);
                        String altStatus = altGroup == null ? getString(2131952560) : getString(2131952579, altGroup.size, altGroup.userHandle);
                        alternateSection.addView(createPackageRow(altName, entry.label, entry.icon, altStatus));
                    }
                }
            }
            if (alternateSection != null) {
                OrientationViews.addDividers(alternateSection);
                contentLayout.addView(alternateSection);
            }
        }
        // The library card is shown unless remote config has fetched and turned it off.
        FirebaseRemoteConfig config = null;
        boolean showFeature = true;
        // getInstance is tried only once remoteConfigReady is set. A Throwable from it leaves
        // config null, which keeps the card shown.
        if (AppUtils.remoteConfigReady) {
            try {
                config = FirebaseRemoteConfig.getInstance();
            } catch (Throwable ignored) {
            }
        }
        try {
            // The flag is read only once a fetch has been made. Any error while reading it keeps
            // the card shown.
            if (config != null && config.getInfo().getLastFetchStatus() != FirebaseRemoteConfig.LAST_FETCH_STATUS_NO_FETCH_YET) {
                showFeature = config.getBoolean("chromaline_card_enabled");
            }
        } catch (Exception ignored) {
            showFeature = true;
        }
        if (showFeature) {
            // The cards go straight into contentLayout with a 10 dp bottom margin each, after a 6
            // dp spacer, a subheader and a caption. Nothing is added when getPackInfos returns an
            // empty list.
            ArrayList packs = PackageChecker.getPackInfos(this);
            if (!packs.isEmpty()) {
                ViewGroup tempAlternateSection = contentLayout;
                int packGap = dpToPx(6.0f);
                View packSpacer = new View(this);
                packSpacer.setLayoutParams(new LinearLayout.LayoutParams(1, packGap));
                tempAlternateSection.addView(packSpacer);
                contentLayout.addView(createSubheader(getString(2131952542)));
                ViewGroup libraryContainer = contentLayout;
                PackTheme libTheme = PackTheme.getInstance(this);
                TextView desc = new TextView(this);
                desc.setText(2131952547);
                desc.setTextSize(2, 12.0f);
                desc.setTypeface(libTheme.captionTypeface);
                desc.setTextColor(libTheme.captionColor);
                desc.setPadding(OrbitHelper.dpToPx(this, 4.0f), 0, OrbitHelper.dpToPx(this, 4.0f), OrbitHelper.dpToPx(this, 10.0f));
                libraryContainer.addView(desc);
                for (final PackInfo libPack : (ArrayList<PackInfo>) packs) {
                    ViewGroup libraryContainer2 = contentLayout;

                    // The click listener is created once per card and handed into the
                    // ViewClickListener set on the card below.
                    final ActionClickListener2 libraryClickListener = new ActionClickListener2(this, 26, libPack);
                    PackTheme libTheme2 = PackTheme.getInstance(this);
                    LinearLayout card = new LinearLayout(this);
                    card.setOrientation(1);
                    GradientDrawable cardBg = new GradientDrawable();
                    cardBg.setColor(libTheme2.surfaceColor);
                    cardBg.setStroke(Math.max(1, OrbitHelper.dpToPx(this, 1.0f)), libTheme2.strokeColor);
                    cardBg.setCornerRadius(OrbitHelper.dpToPx(this, 16.0f));
                    card.setBackground(cardBg);
                    card.setClipToOutline(true);
                    GradientDrawable rippleMask = new GradientDrawable();
                    rippleMask.setColor(-16777216);
                    rippleMask.setCornerRadius(OrbitHelper.dpToPx(this, 16.0f));
                    // The ripple uses the title colour at alpha 34 over a mask with the same 16 dp
                    // corners. With clipToOutline the hero image is also cut to those corners.
                    card.setForeground(new RippleDrawable(ColorStateList.valueOf(ColorUtils.withAlpha(libTheme2.titleColor, 34)), null, rippleMask));
                    card.setClickable(true);
                    card.setFocusable(true);
                    card.setContentDescription(libPack.name + ". " + libPack.localize(this, "tagline", libPack.packageName));
                    FrameLayout hero = new FrameLayout(this);

                    // An accent of 0 counts as unset and takes the theme accent instead.
                    int titleColor = libPack.accentColor;
                    if (titleColor == 0) {
                        titleColor = libTheme2.accentColor;
                    }
                    // A gradient from a 0.12 blend of the accent to the full accent, top-left to
                    // bottom-right, sits behind the banner and preview icons.
                    hero.setBackground(new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{ColorUtils.blendColors(0.12f, titleColor, -1), titleColor}));
                    // Screen width minus 34 dp, used with the 92 dp hero height only as Glide's
                    // load size, so the banner is decoded near the size it is shown at.
                    int heroWidth = getResources().getDisplayMetrics().widthPixels - OrbitHelper.dpToPx(this, 34.0f);
                    NotificationParams heroImage = libPack.banner;
                    if (heroImage != null) {
                        ImageView heroImageView = new ImageView(this);
                        heroImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        heroImageView.setImportantForAccessibility(2);
                        hero.addView(heroImageView, new FrameLayout.LayoutParams(-1, -1));
                        com.bumptech.glide.Glide.with(getApplicationContext())
                                .load((String) heroImage.target).override(heroWidth, OrbitHelper.dpToPx(this, 92.0f))
                                .centerCrop()
                                .into(heroImageView);
                    }
                    LinearLayout previewRow = new LinearLayout(this);
                    previewRow.setGravity(16);
                    previewRow.setPadding(OrbitHelper.dpToPx(this, 8.0f), 0, OrbitHelper.dpToPx(this, 8.0f), 0);
                    // At most four preview icons, fewer when the pack has fewer. Each cell gets
                    // weight 1 and width 0, so the cells share the row equally.
                    for (int iconIdx = 0; iconIdx < 4 && iconIdx < libPack.icons.size(); iconIdx++) {
                        FrameLayout cell = new FrameLayout(this);
                        ImageView iconView = new ImageView(this);
                        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        iconView.setImportantForAccessibility(2);
                        cell.addView(iconView, new FrameLayout.LayoutParams(OrbitHelper.dpToPx(this, 56.0f), OrbitHelper.dpToPx(this, 56.0f), 17));
                        PackIcon pi = (PackIcon) libPack.icons.get(iconIdx);
                        int loadSize = OrbitHelper.dpToPx(this, 56.0f);
                        com.bumptech.glide.Glide.with(getApplicationContext()).load(pi.url)
                                .override(loadSize, loadSize).into(iconView);
                        previewRow.addView(cell, new LinearLayout.LayoutParams(0, -1, 1.0f));
                    }
                    hero.addView(previewRow, new FrameLayout.LayoutParams(-1, -1));
                    card.addView(hero, new LinearLayout.LayoutParams(-1, OrbitHelper.dpToPx(this, 92.0f)));

                    LinearLayout bottomBar = new LinearLayout(this);
                    bottomBar.setGravity(16);
                    bottomBar.setPadding(OrbitHelper.dpToPx(this, 14.0f), OrbitHelper.dpToPx(this, 11.0f), OrbitHelper.dpToPx(this, 14.0f), OrbitHelper.dpToPx(this, 12.0f));

                    LinearLayout textWrapper = new LinearLayout(this);
                    textWrapper.setOrientation(1);
                    LinearLayout titleRow = new LinearLayout(this);
                    titleRow.setGravity(16);

                    TextView titleText = new TextView(this);
                    titleText.setText(libPack.name);
                    titleText.setTextSize(2, 15.0f);
                    titleText.setTypeface(libTheme2.titleTypeface);
                    titleText.setTextColor(libTheme2.titleColor);
                    titleText.setSingleLine(true);
                    titleText.setEllipsize(TextUtils.TruncateAt.END);
                    titleRow.addView(titleText);

                    if (libPack.featured) {
                        TextView badgeText = new TextView(this);
                        badgeText.setText(2131952546);
                        badgeText.setTextSize(2, 9.0f);
                        badgeText.setLetterSpacing(0.1f);
                        badgeText.setTypeface(libTheme2.titleTypeface);
                        badgeText.setTextColor(libTheme2.badgeColor);
                        badgeText.setPadding(OrbitHelper.dpToPx(this, 5.0f), OrbitHelper.dpToPx(this, 1.0f), OrbitHelper.dpToPx(this, 5.0f), OrbitHelper.dpToPx(this, 1.0f));
                        GradientDrawable badgeStroke = new GradientDrawable();
                        badgeStroke.setStroke(Math.max(1, OrbitHelper.dpToPx(this, 1.0f)), ColorUtils.withAlpha(libTheme2.badgeColor, 128));
                        // Math.min(4, 16) is 4, so the badge corners are 4 dp.
                        badgeStroke.setCornerRadius(OrbitHelper.dpToPx(this, Math.min(4, 16)));
                        badgeText.setBackground(badgeStroke);

                        LinearLayout.LayoutParams starParams = new LinearLayout.LayoutParams(-2, -2);
                        starParams.leftMargin = OrbitHelper.dpToPx(this, 8.0f);
                        titleRow.addView(badgeText, starParams);
                    }
                    textWrapper.addView(titleRow);

                    String subtitle = libPack.localize(this, "tagline", libPack.packageName);
                    if (!TextUtils.isEmpty(subtitle)) {
                        TextView subtitleText = new TextView(this);
                        subtitleText.setText(subtitle);
                        subtitleText.setTextSize(2, 12.0f);
                        subtitleText.setTypeface(libTheme2.captionTypeface);
                        subtitleText.setTextColor(libTheme2.captionColor);
                        subtitleText.setSingleLine(true);
                        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
                        textWrapper.addView(subtitleText);
                    }

                    bottomBar.addView(textWrapper, new LinearLayout.LayoutParams(0, -2, 1.0f));

                    TextView previewText = new TextView(this);
                    previewText.setText(getString(2131952548) + "  ›");
                    previewText.setTextSize(2, 13.0f);
                    previewText.setTypeface(libTheme2.titleTypeface);
                    previewText.setTextColor(libTheme2.badgeColor);
                    LinearLayout.LayoutParams previewParams = new LinearLayout.LayoutParams(-2, -2);
                    previewParams.leftMargin = OrbitHelper.dpToPx(this, 8.0f);
                    bottomBar.addView(previewText, previewParams);

                    card.addView(bottomBar);
                    // ViewClickListener receives the pack and the listener created above.
                    card.setOnClickListener(new ViewClickListener(this, libPack, libraryClickListener, 5));
                    LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(-1, -2);
                    listParams.bottomMargin = OrbitHelper.dpToPx(this, 10.0f);
                    card.setLayoutParams(listParams);
                    libraryContainer2.addView(card);
                }
            }
        }
        // The typeface is applied last, so it reaches every view added above, library cards
        // included.
        OrientationViews.setTypefaceKeepStyle(contentLayout, OrbitUtils.getAppTypeface(this));
    }

    /**
     * Builds the overview when there is no session; otherwise builds the page of the option id at
     * session.weights[session.position]. Expanded sessions get a different title and no subtitle.
     * The others get a subtitle counting position + 1 of weights.length, so position 1 of four
     * pages reads 2 of 4. Grid cases end with setItems, which starts the icon render.
     */
    public final void showStep() {
        GridItem session = currentSession;
        if (session == null) {
            OrientationViews.setToolbarTitle(this, getString(2131953423), null);
            setBottomBarVisible(false);
            rebuildContent();
        } else {
            boolean directEditor = session.expanded;
            String title = getString(directEditor ? 2131952559 : 2131952588, new Object[]{session.label});
            String subtitle = directEditor
                    ? null
                    : getString(2131952601, session.position + 1, session.weights.length);
            OrientationViews.setToolbarTitle(this, title, subtitle);
            // Same clearing as in rebuildContent: the old page's runnables, icon items and render
            // key all go.
            contentLayout.removeAllViews();
            pendingRefreshes.clear();
            iconItems.clear();
            lastRenderKey = null;
            contentLayout.addView(createSubheader(titleForOption(session.weights[session.position], session.id)));

            // Cases are the option id minus 1, as in titleForOption: 0 sizes, 1 fallback pack, 2
            // mask, 3 icon shape, 4 inset, 5 line weight.
            switch (session.weights[session.position] - 1) {
                case 1: {
                    PackageGroup group = LaunchableApps.getGroup(session.id);
                    int componentCount = group == null ? 0 : group.components.size();
                    contentLayout.addView(createBodyText(getString(2131952556, Integer.valueOf(componentCount), session.label)));
                    // Candidate order is default_app, then orbit_pack, then detected packs other
                    // than the session's own pack.
                    ArrayList<String> candidates = new ArrayList<>();
                    candidates.add("default_app");
                    candidates.add("orbit_pack");
                    ArrayList launchers = appList;
                    if (launchers != null) {
                        for (IconEntry entry : (ArrayList<IconEntry>) launchers) {
                            if (!entry.key.equals(session.id)) {
                                candidates.add(entry.key);
                            }
                        }
                    }
                    ViewGroup card = createCardLayout();
                    boolean needsScan = false;
                    for (String packageName : candidates) {
                        if (!"default_app".equals(packageName)) {
                            // needsScan becomes true once any candidate other than default_app has
                            // no cached index, and it stays true.
                            needsScan = LaunchableApps.getCachedIndex(session.id, packageName) < 0 ? true : needsScan;
                        }
                        // When d_2.l returns true for a candidate that is not default_app, a small
                        // coloured tag at 75% size is appended after its label.
                        boolean isExternal = com.bumptech.glide.d_2.l(this, packageName) && !"default_app".equals(packageName);
                        boolean isSelected = packageName.equals((String) session.style.fallback);
                        String rowLabel = labelFor(packageName);
                        String rowStatus = installStatus(session.id, packageName);
                        View packRow = LayoutInflater.from(this).inflate(2131558569, null, false);
                        packRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                        packRow.findViewById(2131363011).setVisibility(View.GONE);
                        TextView titleView = (TextView) packRow.findViewById(2131363014);
                        titleView.setText(rowLabel);
                        if (isExternal) {
                            titleView.append("  ");
                            SpannableString spannableString = new SpannableString(getString(2131953439));
                            spannableString.setSpan(new ForegroundColorSpan(getColor(2131100495)), 0, spannableString.length(), 0);
                            spannableString.setSpan(new RelativeSizeSpan(0.75f), 0, spannableString.length(), 0);
                            titleView.append(spannableString);
                        }
                        ((TextView) packRow.findViewById(2131363013)).setText(rowStatus);
                        ((ImageView) packRow.findViewById(2131363012)).setImageDrawable(isSelected ? selectedRing() : unselectedRing());
                        TextView subtitleView = (TextView) packRow.findViewById(2131363013);
                        ImageView checkView = (ImageView) packRow.findViewById(2131363012);
                        // The row's selection is passed as a one-element array, a holder that
                        // DeferredUiUpdate can write through after the row is built.
                        boolean[] selectedState = {isSelected};
                        pendingRefreshes.add(new DeferredUiUpdate(this, session, packageName, subtitleView, selectedState, checkView));
                        packRow.setOnClickListener(new ViewClickListener(this, packageName, session, 7));
                        card.addView(packRow);
                    }
                    OrientationViews.addDividers(card);
                    contentLayout.addView(card);
                    contentLayout.addView(createHeaderText(getString(2131952555)));
                    // The scan runs on previewExecutor with a new list of the candidates, keyed by
                    // the session pack.
                    if (needsScan) {
                        Context appContext = getApplicationContext();
                        previewExecutor.execute(new TaskRunnable(this, new ArrayList<>(candidates), appContext, session.id));
                    }
                    break;
                }
                case 0: {
                    String[] sizeOptions = getResources().getStringArray(2130903044);
                    contentLayout.addView(createBodyText(getString(2131952591)));
                    // SettingValueSupplier and IconOptionHolder with index 0 and 1 tie each
                    // control to one of the two sizes. Each control also adds its own refresher to
                    // pendingRefreshes.
                    contentLayout.addView(createSegmentedControl(sizeOptions, new SettingValueSupplier(session, 0), new IconOptionHolder(this, session, 0)));
                    contentLayout.addView(createBodyText(getString(2131952589)));
                    contentLayout.addView(createSegmentedControl(sizeOptions, new SettingValueSupplier(session, 1), new IconOptionHolder(this, session, 1)));
                    contentLayout.addView(createHeaderText(getString(2131952590)));
                    break;
                }
                case 2: {
                    ArrayList options = new ArrayList<>();
                    if ("orbit_pack".equals(session.id)) {
                        GridLayout grid = createGrid();
                        // Ids other than 0 and 4 are shown locked when
                        // OrbitUtils.isTopWidgetAllowed returns false.
                        for (int i = 0; i < 8; i++) {
                            String packKey = BillingManager.packKeyFor(iconScaleIndices[i]);
                            String optionLabel = getString(orbitLabelIds[i]);
                            int shapeId = iconScaleIndices[i];
                            boolean locked = !OrbitUtils.isTopWidgetAllowed(this) && shapeId != 0 && shapeId != 4;
                            options.add(createIconOption(grid, session, packKey, optionLabel, locked));
                        }
                        // An orbit id from styleBounds that is blocked or has an icon resource
                        // gets one extra, never locked, option.
                        int customId = session.styleBounds.getOrbitId();
                        if (PlateDecoder.isBlocked(customId) || WallpaperPickUtils.getIconResource(customId) != 0) {
                            String customKey = BillingManager.packKeyFor(customId);
                            options.add(createIconOption(grid, session, customKey, getString(2131953464), false));
                        }
                        contentLayout.addView(grid);
                    } else if (BillingManager.isDefaultApp(session.id)) {
                        GridLayout grid = createGrid();
                        for (int i = 0; i < 7; i++) {
                            // Each shape tile's lock flag is the result of d_2.y for that key.
                            options.add(createIconOption(grid, session, iconKeys[i], getString(iconLabelIds[i]), com.bumptech.glide.d_2.y(this, iconKeys[i])));
                        }
                        contentLayout.addView(grid);
                        // A note is added when the style already has a valid icon shape.
                        if (session.style.getValidIconShape() != null) {
                            contentLayout.addView(createHeaderText(getString(2131952570)));
                        }
                    } else {
                        IconPack iconPack = IconResolver.loadIconPack(this, session.id);
                        contentLayout.addView(createBodyText(getString(2131952565, session.label)));
                        // Layered packs offer the mix option plus one option per icon back, capped
                        // at six. The loop runs only when there are at least two backs, so a pack
                        // with one back shows only the mix option.
                        if (iconPack != null && iconPack.hasLayers()) {
                            GridLayout grid = createGrid();
                            options.add(createIconOption(grid, session, "pack:mix", getString(2131952580), false));
                            int layerCount = Math.min(6, iconPack.iconBacks.length);
                            for (int i = 0; i < layerCount && layerCount > 1; i++) {
                                String mask = "pack:" + i;
                                options.add(createIconOption(grid, session, mask, getString(2131952582, i + 1), false));
                            }
                            contentLayout.addView(grid);
                        } else {
                            contentLayout.addView(createHeaderText(getString(2131952581)));
                        }
                        contentLayout.addView(createBodyText(getString(2131952564)));
                        GridLayout custom = createGrid();
                        // After the pack's own options come 'none' and the seven shape keys, all
                        // in one grid.
                        options.add(createIconOption(custom, session, "none", getString(2131952573), false));
                        for (int i = 0; i < 7; i++) {
                            options.add(createIconOption(custom, session, iconKeys[i], getString(iconLabelIds[i]), com.bumptech.glide.d_2.y(this, iconKeys[i])));
                        }
                        contentLayout.addView(custom);
                        contentLayout.addView(createBodyText(getString(2131952571)));
                        String[] scopeOptions = {getString(2131952587), getString(2131952586)};
                        contentLayout.addView(createSegmentedControl(scopeOptions, new SettingValueSupplier(session, 2), new IconOptionHolder(this, session, 2)));
                        // The control with SettingValueSupplier index 3 is added only when the
                        // pack defines an icon mask.
                        if (iconPack != null && iconPack.iconMask != null) {
                            contentLayout.addView(createBodyText(getString(2131952567)));
                            String[] fbOpts = {getString(2131952577), getString(2131952576)};
                            contentLayout.addView(createSegmentedControl(fbOpts, new SettingValueSupplier(session, 3), new IconOptionHolder(this, session, 3)));
                        }
                    }
                    // false marks mask keys, so renderIcons applies the options as masks.
                    setItems(options, false);
                    break;
                }
                case 3: {
                    contentLayout.addView(createBodyText(getString(2131952569)));
                    GridLayout grid = createGrid();
                    ArrayList options = new ArrayList<>();
                    options.add(createIconOption(grid, session, "icon:mask", getString(2131952568), false));
                    for (int i = 0; i < 7; i++) {
                        options.add(createIconOption(grid, session, "icon:" + iconKeys[i], getString(iconLabelIds[i]), com.bumptech.glide.d_2.y(this, iconKeys[i])));
                    }
                    contentLayout.addView(grid);
                    setItems(options, false);
                    break;
                }
                case 4: {
                    GridLayout grid = createGrid();
                    ArrayList options = new ArrayList<>();
                    for (int i = 0; i < 4; i++) {
                        options.add(createIconOption(grid, session, IconInset.insetOptions[i], getString(weightLabelIds[i]), false));
                    }
                    contentLayout.addView(grid);
                    BillingManager settings = session.style;
                    // Custom packs with mask 'none' or with a pack recipe get a note, each with
                    // its own text.
                    if (BillingManager.isCustomPack(session.id) && "none".equals((String) settings.mask)) {
                        contentLayout.addView(createHeaderText(getString(2131952593)));
                    } else if (BillingManager.isCustomPack(session.id) && settings.isPackRecipe()) {
                        contentLayout.addView(createHeaderText(getString(2131952594)));
                    }
                    // true marks the inset grid, so renderIcons blanks the inset field in its key
                    // and applies options as insets.
                    setItems(options, true);
                    break;
                }
                case 5: {
                    GridLayout grid = createGrid();
                    ArrayList options = new ArrayList<>();
                    for (int i = 0; i < 4; i++) {
                        String weightKey = "weight:" + IconLineWeight.weightOptions[i];
                        options.add(createIconOption(grid, session, weightKey, getString(scaleLabelIds[i]), false));
                    }
                    contentLayout.addView(grid);
                    setItems(options, false);
                    break;
                }
                default:
                    break;
            }
            // The typeface is applied after all page views exist; then the bar is shown and the
            // buttons are set for this position.
            OrientationViews.setTypefaceKeepStyle(contentLayout, OrbitUtils.getAppTypeface(this));
            setBottomBarVisible(true);
            updateButtons(session);
        }
    }

    /**
     * Starts a preview load for the session pack or, on the overview, for selectedPackage. Scale
     * and weight come from the session when there is one, and otherwise from the prefs (clamped to
     * 0..4, default 1) and IconLineWeight.getWeight. The task receives settings.copy(), a new list
     * of the current overrides and a new request id from requestCounter. The status line is
     * updated before the task is submitted.
     */
    public final void refreshPreview() {
        GridItem session = currentSession;
        String packageName = session != null ? session.id : selectedPackage;
        BillingManager settings;
        if (session != null) {
            settings = session.style;
        } else {
            if (defaultSettings == null) {
                defaultSettings = BillingManager.forCurrentPack(this).copy();
            }
            settings = defaultSettings;
        }
        BillingManager copy = settings.copy();
        GridItem scaleSession = currentSession;
        int iconScale = scaleSession != null
                ? scaleSession.column
                : Math.max(0, Math.min(4, MainActivity.getPrefs(this).getInt("icon_scale_size", 1)));
        GridItem weightSession = currentSession;
        String weight = weightSession != null ? weightSession.title : IconLineWeight.getWeight(this);
        int requestId = this.requestCounter.incrementAndGet();
        ArrayList overrides = new ArrayList<>(this.iconOverrides);
        Context appContext = getApplicationContext();
        updateStatusMessage();
        this.ioExecutor.execute(
                new IconLoadTask(this, appContext, packageName, copy, overrides, requestId, iconScale, weight, 1));
    }

    /**
     * Renders the option icons of the current page; with no session or no items it does nothing.
     * The first key's prefix picks the mode: weight:, icon:, the flat inset list, or else mask.
     * The render key joins the pack id and style fields with '|', leaving the varied field blank.
     * Cached drawables show at once, and the rest go to one IconResolveTask with the key and a new
     * token.
     */
    public final void renderIcons(GridItem gridItem) {
        if (gridItem != null && !this.iconItems.isEmpty()) {
            ArrayList items = this.iconItems;
            String firstKey = ((ImageEntry) items.get(0)).key;
            boolean isWeight = firstKey.startsWith("weight:");
            boolean isIconMode = firstKey.startsWith("icon:");
            // The flat mode holds only for a list set as flat whose keys are neither weight: nor
            // icon: keys.
            boolean isFlat = this.isFlatList && !isWeight && !isIconMode;
            boolean isMaskMode = !(isWeight || isFlat || isIconMode);
            BillingManager copy = gridItem.style.copy();
            String weight = gridItem.title;

            // The setting that the options vary is left out of the key; each option appends its own key below.
            StringBuilder sb = new StringBuilder();
            sb.append(gridItem.id);
            sb.append('|');
            sb.append(isMaskMode ? "" : (String) copy.mask);
            sb.append('|');
            sb.append(isFlat ? "" : (String) copy.inset);
            sb.append('|');
            sb.append((String) copy.scope);
            sb.append('|');
            sb.append(copy.gloss);
            sb.append('|');
            sb.append((String) copy.fallback);
            sb.append('|');
            sb.append(isIconMode ? "" : (String) copy.iconShape);
            sb.append('|');
            // For a mask grid on pack p with inset i, the key starts 'p||i|', and option 'none' is
            // then looked up under that whole key followed by '#none'.
            sb.append(isWeight ? "" : weight);
            sb.append('|');
            // append(Object) writes the list's toString, so the override entries become part of
            // the key.
            sb.append(iconOverrides);

            String renderKey = sb.toString();
            // The same page state a second time does no work and leaves the icons as they are.
            if (renderKey.equals(this.lastRenderKey)) return;

            this.lastRenderKey = renderKey;
            int token = this.renderCounter.incrementAndGet();
            ArrayList missing = new ArrayList<>();
            Iterator iterator = items.iterator();

            while (iterator.hasNext()) {
                ImageEntry iconItem = (ImageEntry) iterator.next();
                String cacheKey = renderKey + "#" + iconItem.key;
                Drawable cached = (Drawable) this.iconBitmapCache.get(cacheKey);

                if (cached == null) {
                    missing.add(iconItem);
                } else {
                    // A cache hit still gets its own clip from that option's settings, so the
                    // tile's shape matches its option.
                    BillingManager optionSettings = applyIconOption(copy, iconItem.key, isFlat);
                    ShapeableImageView imageView = iconItem.icon;
                    applyShape(imageView, gridItem.id, optionSettings);
                    setIconWithCrossfade(imageView, cached, false);
                }
            }

            // Only misses are sent, all in one task, together with the key that they are cached
            // under.
            if (!missing.isEmpty()) {
                ioExecutor.execute(
                        new IconResolveTask(
                                this,
                                copy,
                                new ArrayList<>(this.iconOverrides),
                                gridItem.id,
                                getApplicationContext(),
                                missing,
                                token,
                                isFlat,
                                weight,
                                renderKey
                        )
                );
            }
        }
    }

    /**
     * Returns the group's components minus those whose package is in hiddenPackages, sorted with
     * RecentAppComparator. The volatile set is read once, so one call filters against one set. The
     * result is a new list.
     */
    public final ArrayList sortedComponents(Context context, PackageGroup group) {
        Set hidden = hiddenPackages;
        ArrayList filteredList = new ArrayList<>();
        for (ComponentName cn : (List<ComponentName>) group.components) {
            if (!hidden.contains(cn.getPackageName())) {
                filteredList.add(cn);
            }
        }
        Collections.sort(filteredList, new RecentAppComparator(this, context, 0));
        return filteredList;
    }

    /**
     * All-caps section title with wide letter spacing and 16 dp above it, used to head each card.
     */
    public final TextView createSubheader(String text) {
        TextView textViewSubheader = new TextView(this);
        textViewSubheader.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        textViewSubheader.setPadding(dpToPx(4.0f), dpToPx(16.0f), dpToPx(4.0f), dpToPx(8.0f));
        textViewSubheader.setTextColor(getColor(2131100504));
        textViewSubheader.setTextSize(0, getResources().getDimension(2131166796));
        textViewSubheader.setLetterSpacing(0.06f);
        textViewSubheader.setAllCaps(true);
        textViewSubheader.setText(text);
        return textViewSubheader;
    }

    /**
     * Replaces the page's option icons and records whether they vary the inset. lastRenderKey is
     * cleared, so renderIcons runs even when the new key equals the old one.
     */
    public final void setItems(ArrayList list, boolean flatList) {
        iconItems.clear();
        iconItems.addAll(list);
        isFlatList = flatList;
        lastRenderKey = null;
        renderIcons(currentSession);
    }

    /**
     * Slides the bottom bar in or out over 240 ms and does nothing when it is already in the
     * requested state. The slide distance is the bar's height, or 76 dp before it has been laid
     * out. Hiding ends with IconStudioTask 2.
     */
    public final void setBottomBarVisible(boolean visible) {
        if (visible != isBottomBarVisible) {
            isBottomBarVisible = visible;
            // Cancelling stops an earlier slide, and its end action does not run after a cancel,
            // so a hide started before a show does not finish after it.
            bottomBar.animate().cancel();
            float height = bottomBar.getHeight() > 0 ? bottomBar.getHeight() : dpToPx(76.0f);
            if (visible) {
                bottomBar.setVisibility(View.VISIBLE);
                bottomBar.setTranslationY(height);
                bottomBar.setAlpha(0.0f);
                bottomBar.animate().translationY(0.0f).alpha(1.0f).setDuration(240L).setInterpolator(easeOutEmphasizedInterpolator).start();
            } else {
                bottomBar.animate().translationY(height).alpha(0.0f).setDuration(240L).setInterpolator(easeInAccelerateInterpolator).withEndAction(new IconStudioTask(this, 2)).start();
            }
        }
    }

    /**
     * Sets the line under the header; null hides it. A repeat of the current message is ignored.
     * Without animators, before layout or with no width, it applies text, visibility and the
     * original margin at once. Otherwise it fades the text over 200 ms and animates height and top
     * margin to the new values over 240 ms.
     */
    public final void showStatus(String message) {
        if (this.hasMessage && TextUtils.equals(message, this.lastMessage)) {
            return;
        }
        this.hasMessage = true;
        this.lastMessage = message;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.statusText.getLayoutParams();
        // The layout's top margin is captured once, with -1 as the not-yet-captured mark, and
        // every later show restores it.
        if (this.defaultMarginTop < 0) {
            this.defaultMarginTop = params.topMargin;
        }
        ValueAnimator oldAnim = this.messageAnimator;
        if (oldAnim != null) {
            oldAnim.cancel();
        }
        this.statusText.animate().cancel();
        this.statusText.setTypeface(OrbitUtils.getAppTypeface(this));
        boolean showText = message != null;
        // Visibility 0 is VISIBLE, so hadText tells whether the line is currently shown.
        boolean hadText = this.statusText.getVisibility() == 0;
        // Width inside the header padding, used to measure the height of the wrapped text.
        int availableWidth = (this.headerView.getWidth() - this.headerView.getPaddingLeft()) - this.headerView.getPaddingRight();
        if (!ValueAnimator.areAnimatorsEnabled() || !this.headerView.isLaidOut() || availableWidth <= 0) {
            if (showText) {
                this.statusText.setText(message);
            }
            this.statusText.setVisibility(showText ? 0 : 8);
            this.statusText.setAlpha(1.0f);
            params.height = -2;
            params.topMargin = this.defaultMarginTop;
            this.statusText.setLayoutParams(params);
            return;
        }
        // Hiding a line that is not shown needs no animation.
        if (!showText && !hadText) {
            return;
        }
        int initialHeight = hadText ? this.statusText.getHeight() : 0;
        int initialMargin = hadText ? params.topMargin : 0;
        boolean textChanged = showText && !TextUtils.equals(message, this.statusText.getText());
        int measuredHeight = 0;
        if (showText) {
            this.statusText.setText(message);
            // Measures at exactly the available width with unspecified height, which gives the
            // height of the wrapped text.
            this.statusText.measure(View.MeasureSpec.makeMeasureSpec(availableWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            measuredHeight = this.statusText.getMeasuredHeight();
        }
        int finalMargin = showText ? this.defaultMarginTop : 0;
        this.statusText.setVisibility(0);
        PathInterpolator interpolator = easeInOutInterpolator;
        if (showText) {
            if (!hadText) {
                this.statusText.setAlpha(0.0f);
            } else if (textChanged) {
                // Changed text dips to at most 0.25 alpha and then fades back up, so the swap is
                // visible without a full fade-out.
                this.statusText.setAlpha(Math.min(this.statusText.getAlpha(), 0.25f));
            }
            this.statusText.animate().alpha(1.0f).setDuration(200L).setInterpolator(interpolator).start();
        } else {
            this.statusText.animate().alpha(0.0f).setDuration(200L).setInterpolator(interpolator).start();
        }
        // When neither height nor margin has to move, no animator starts, and a hide sets GONE at
        // once instead of waiting for the fade.
        if (initialHeight == measuredHeight && initialMargin == finalMargin) {
            if (!showText) {
                this.statusText.setVisibility(8);
            }
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(240L);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new HeightAnimationListener(this, params, initialHeight, measuredHeight, initialMargin, finalMargin));
        animator.addListener(new HideOnEndListener(this, showText, params));
        this.messageAnimator = animator;
        animator.start();
    }

    /**
     * Moves the editor by step pages, negative for back. Forward steps are dropped during a
     * transition or within 240 ms of lastScrollTime. The current scroll offset is saved in
     * session.sizes for this position, so a later return restores it. A target below 0 goes back
     * to the overview. A target past the last page, such as position 2 plus 1 with three pages,
     * leads to the dialog or to applying.
     */
    public final void navigate(int step) {
        GridItem session = currentSession;
        if (session != null && !isLaunching) {
            if (step > 0 && (isAnimating || SystemClock.uptimeMillis() - lastScrollTime < 240L)) return;

            int[] scrollPositions = session.sizes;
            if (!isAnimating) {
                scrollPositions[session.position] = scrollView.getScrollY();
            }
            int target = session.position + step;
            if (target < 0) {
                currentSession = null;
                scrollToPage(startIndex, false);
            } else if (target >= session.weights.length) {
                String packageName = session.id;
                BillingManager style = session.style;
                // When d_2.x returns true for this session, the prime dialog is shown and nothing
                // is applied.
                if (com.bumptech.glide.d_2.x(this, packageName, style, session.styleBounds)) {
                    OrbitUtils.showPrimeDialog(this, 0);
                } else {
                    // isLaunching is set before the task is submitted, so further navigate and
                    // preload calls are ignored, and updateButtons shows the primary button
                    // dimmed.
                    isLaunching = true;
                    updateButtons(session);
                    Context appContext = getApplicationContext();
                    // packChanged tells the applier whether the session pack differs from the
                    // overview's selected pack.
                    boolean packChanged = !packageName.equals(selectedPackage);
                    BillingManager copy = style.copy();
                    ioExecutor.execute(
                            new IconPackApplier(
                                    this,
                                    appContext,
                                    session.column,
                                    session.span,
                                    session.title,
                                    session,
                                    copy,
                                    packChanged
                            )
                    );
                }
            } else {
                session.position = target;
                scrollToPage(scrollPositions[target], step > 0);
            }
        }
    }

    /**
     * Option id 5 has no case, so it gets the same title as any unknown id.
     */
    public final String titleForOption(int mode, String packageName) {
        // Option ids count from 1, so mode - 1 picks the title.
        switch (mode - 1) {
            case 0: return getString(2131952603);
            case 1: return getString(2131952599);
            case 2:
                return "orbit_pack".equals(packageName) ? getString(2131952598) : getString(2131952600);
            case 3: return getString(2131952602);
            case 5: return getString(2131952605);
            default: return getString(2131952604);
        }
    }

    /**
     * Four-column grid used by every option page; createIconOption gives each tile an equal column
     * share.
     */
    public final GridLayout createGrid() {
        GridLayout grid = new GridLayout(this);
        grid.setColumnCount(4);
        grid.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        return grid;
    }

    /**
     * Shows the state stored in the 'orbit_icon_sync' preferences. Status 1, 2 and 3 each have
     * their own text, and status 2 adds the relative time of the last sync, or an empty string
     * when no time is stored. Any other value shows a default text. It does nothing while no sync
     * row exists.
     */
    public final void updateSyncStatus() {
        if (syncStatusText == null) return;
        int status = getSharedPreferences("orbit_icon_sync", 0).getInt("sync_status", 0);
        long lastTime = getSharedPreferences("orbit_icon_sync", 0).getLong("last_sync_time", 0L);
        switch (status) {
            case 1:
                syncStatusText.setText(2131952608);
                break;
            case 2:
                syncStatusText.setText(lastTime > 0L
                        ? getString(2131952607, DateUtils.getRelativeTimeSpanString(lastTime).toString())
                        : getString(2131952607, ""));
                break;
            case 3:
                syncStatusText.setText(2131952606);
                break;
            default:
                syncStatusText.setText(2131952575);
                break;
        }
    }

    /**
     * Builds a clickable row with a title, a subtitle and a trailing icon. The text column has
     * width 0 and weight 1, so it takes the width the icon leaves.
     */
    public final LinearLayout createRow(String title, String subtitle) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(0);
        row.setGravity(16);
        row.setBackgroundResource(2131231269);
        int padding = getResources().getDimensionPixelSize(2131166778);
        int verticalPadding = getResources().getDimensionPixelSize(2131166779);
        row.setPadding(padding, verticalPadding, padding, verticalPadding);
        row.setMinimumHeight(getResources().getDimensionPixelSize(2131166777));
        row.setClickable(true);
        row.setFocusable(true);

        LinearLayout text = new LinearLayout(this);
        text.setOrientation(1);

        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextColor(getColor(2131100503));
        titleView.setTextSize(0, getResources().getDimension(2131166798));

        TextView subtitleView = new TextView(this);
        subtitleView.setText(subtitle);
        subtitleView.setTextColor(getColor(2131100504));
        subtitleView.setTextSize(0, getResources().getDimension(2131166796));
        subtitleView.setPadding(0, dpToPx(2.0f), 0, 0);

        text.addView(titleView);
        text.addView(subtitleView);
        row.addView(text, new LinearLayout.LayoutParams(0, -2, 1.0f));

        ImageView icon = new ImageView(this);
        icon.setImageResource(2131230888);
        icon.setImageTintList(ColorStateList.valueOf(getColor(2131100506)));
        int iconSize = getResources().getDimensionPixelSize(2131166763);
        row.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

        // The subtitle view is kept as the tag so callers can update it later.
        row.setTag(subtitleView);
        return row;
    }

    /**
     * Binds the views, applies insets and max width, stores the two built-in labels, and wires the
     * buttons and back handling. It then sets selectedPackage from the saved pack and starts
     * loading the app list on ioExecutor with the progress bar shown. overrideLabels is filled
     * before any page is built, since labelFor otherwise returns raw ids.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558441);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        gridLayout = (GridLayout) findViewById(2131363527);
        statusText = (TextView) findViewById(2131363525);
        contentLayout = (LinearLayout) findViewById(2131363524);
        scrollView = (ScrollView) findViewById(2131363530);
        bottomBar = findViewById(2131363523);
        primaryButton = (TextView) findViewById(2131363528);
        secondaryButton = (TextView) findViewById(2131363531);
        progressBar = (ProgressBar) findViewById(2131363529);
        headerView = findViewById(2131363526);

        leftHint = (TextView) findViewById(2131363326);
        rightHint = (TextView) findViewById(2131362517);
        View rootView = findViewById(2131363273);

        OrientationViews.applyInsetsListener(rootView);
        OrientationViews.applyMaxWidth(rootView);
        OrientationViews.setToolbarTitle(this, getString(2131953423), null);
        OrientationViews.setTypefaceKeepStyle(rootView, OrbitUtils.getAppTypeface(this));

        overrideLabels.put("default_app", getString(2131953421));
        overrideLabels.put("orbit_pack", getString(2131953418));

        secondaryButton.setOnClickListener(new IconStudioClickListener(this, 3));
        primaryButton.setOnClickListener(new IconStudioClickListener(this, 4));

        // The callback is tied to this activity's lifecycle, so it is active only while the
        // activity is started.
        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this, 2));

        String savedPack = OrbitUtils.getIconPackName(this);
        // Ids BillingManager treats as the default app all become default_app, the key used by
        // rows and labels.
        selectedPackage = !BillingManager.isDefaultApp(savedPack) ? savedPack : "default_app";

        progressBar.setVisibility(View.VISIBLE);
        ioExecutor.execute(new AppListLoader2(this, getApplicationContext(), 1));

        // Observes the work infos tagged "orbit_icon_sync" so the sync status row stays current.
        WorkManager.getInstance(this).getWorkInfosByTagLiveData("orbit_icon_sync")
                .observe(this, new IconStudioCallbacks(this));
    }

    /**
     * Cancels the status animator and calls shutdownNow on both executors. That interrupts running
     * tasks and drops queued ones, so nothing submitted earlier starts after destruction.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        ValueAnimator animator = messageAnimator;
        if (animator != null) {
            animator.cancel();
        }
        ioExecutor.shutdownNow();
        previewExecutor.shutdownNow();
    }

    /**
     * On every resume it reports cached packs at once when there are any, then refreshes the pack
     * list on PackageChecker's executor. It reloads the app list when the installed tracked
     * packages changed. IconStudioTask 0 runs directly or when remote config finishes fetching,
     * and IconStudioTask 1 is submitted last.
     */
    @Override
    public final void onResume() {
        super.onResume();

        IconStudioCallbacks listener = new IconStudioCallbacks(this);
        Context appContext = getApplicationContext();
        List cachedPacks = PackageChecker.cachedList;
        // Cached packs are reported before the background refresh, so known data shows without
        // waiting for it.
        if (cachedPacks != null) {
            listener.onPacksReady();
        }
        PackageChecker.executor.execute(new BackgroundTask2(appContext, cachedPacks, listener, 29));

        // No reload happens while appList is null; afterwards one happens only when the installed
        // set differs.
        if (appList != null && !installedPackages.equals(currentInstalledPackages())) {
            ExecutorService executor2 = ioExecutor;
            if (!executor2.isShutdown()) {
                executor2.execute(
                        new AppListLoader2(
                                this,
                                getApplicationContext(),
                                0
                        )
                );
            }
        }

        IconStudioTask action = new IconStudioTask(this, 0);
        FirebaseRemoteConfig remoteConfig = null;
        if (AppUtils.remoteConfigReady) {
            try {
                remoteConfig = FirebaseRemoteConfig.getInstance();
            } catch (Throwable ignored) {}
        }
        // Without remote config, or when fetchAndActivate throws, the action runs directly instead
        // of waiting on a listener.
        if (remoteConfig == null) {
            action.run();
        } else {
            try {
                remoteConfig.fetchAndActivate().addOnCompleteListener(new AppListHolder(24, action));
            } catch (Exception e) {
                action.run();
            }
        }
        // Guards against a missing content view and an executor already shut down, which would
        // reject the task.
        if (contentLayout != null) {
            ExecutorService ioExecutor2 = ioExecutor;
            if (ioExecutor2 != null && !ioExecutor2.isShutdown()) {
                ioExecutor.execute(new IconStudioTask(this, 1));
            }
        }
    }

    /**
     * Builds one grid tile: a 44 dp ShapeableImageView, returned in an ImageEntry for renderIcons,
     * an optional lock badge and a label of up to two lines. SelectionMatcher decides whether the
     * tile is the session's current choice. ColorUpdater sets the colours from selectedAmount, 1
     * for selected and 0 otherwise. A BackgroundTask holding the matcher, both amounts, an
     * animator slot and the updater is added to pendingRefreshes.
     */
    public final ImageEntry createIconOption(GridLayout grid, GridItem session, String key, String label, boolean locked) {
        boolean isMatch = false;
        boolean isWeight = key.startsWith("weight:");
        boolean isIcon = key.startsWith("icon:");
        // isFlat is true exactly when the key is one of the inset options.
        boolean isFlat = Arrays.asList(IconInset.insetOptions).contains(key);
        SelectionMatcher selectionMatcher = new SelectionMatcher(isWeight, key, session, isIcon, isFlat);
        LinearLayout optionContainer = new LinearLayout(this);
        optionContainer.setOrientation(1);
        optionContainer.setGravity(1);
        optionContainer.setPadding(dpToPx(4.0f), dpToPx(10.0f), dpToPx(4.0f), dpToPx(8.0f));
        // An undefined position with column weight 1 and width 0 makes the four columns share the
        // grid width equally.
        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(GridLayout.spec(Integer.MIN_VALUE), GridLayout.spec(Integer.MIN_VALUE, 1.0f));
        layoutParams.width = 0;
        layoutParams.setMargins(dpToPx(3.0f), dpToPx(3.0f), dpToPx(3.0f), dpToPx(3.0f));
        optionContainer.setLayoutParams(layoutParams);
        GradientDrawable containerBg = new GradientDrawable();
        containerBg.setCornerRadius(getResources().getDimension(2131166774));
        optionContainer.setBackground(containerBg);
        FrameLayout iconWrapper = new FrameLayout(this);
        ShapeableImageView iconView = new ShapeableImageView(this, null, 0);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iconWrapper.addView(iconView, new FrameLayout.LayoutParams(dpToPx(44.0f), dpToPx(44.0f)));
        if (locked) {
            ImageView lockView = new ImageView(this);
            lockView.setImageResource(2131231120);
            lockView.setImageTintList(ColorStateList.valueOf(getColor(2131100495)));
            iconWrapper.addView(lockView, new FrameLayout.LayoutParams(dpToPx(14.0f), dpToPx(14.0f), 8388661));
        }
        optionContainer.addView(iconWrapper, new LinearLayout.LayoutParams(dpToPx(44.0f), dpToPx(44.0f)));
        TextView labelView = new TextView(this);
        labelView.setText(label);
        labelView.setGravity(17);
        labelView.setMaxLines(2);
        labelView.setTextSize(2, 11.0f);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(-1, -2);
        labelParams.topMargin = dpToPx(6.0f);
        optionContainer.addView(labelView, labelParams);
        int chipBg = getColor(2131100501);
        int chipSelectedBg = getColor(2131100469);
        int chipSelectedStroke = getColor(2131100467);
        int chipText = getColor(2131100503);
        int chipTextSecondary = getColor(2131100504);
        int strokeWidth = dpToPx(2.0f);
        // One-element arrays act as holders that the updater and the refresh task can both read
        // and write.
        float[] selectedAmount = new float[1];
        if (selectionMatcher.getAsBoolean()) {
            isMatch = true;
        }

        selectedAmount[0] = isMatch ? 1.0f : 0.0f;

        float[] targetSelectedAmount = new float[]{selectedAmount[0]};
        ValueAnimator[] colorAnimator = new ValueAnimator[]{null};
        ColorUpdater updateTask = new ColorUpdater(selectedAmount, containerBg, chipBg, chipSelectedBg, strokeWidth, chipSelectedStroke, labelView, chipTextSecondary, chipText);
        // The colours are applied once now, so the tile shows the right state before any refresh
        // runs.
        updateTask.run();
        pendingRefreshes.add(
                new BackgroundTask(
                        selectionMatcher,
                        targetSelectedAmount,
                        colorAnimator,
                        selectedAmount,
                        updateTask,
                        1
                )
        );
        // The click listener gets the same matcher and mode flags as the tile, plus the key to
        // apply.
        optionContainer.setOnClickListener(new OptionSelectListener(this, selectionMatcher, isWeight, session, key, isIcon, isFlat));
        grid.addView(optionContainer);
        return new ImageEntry(key, iconView);
    }

    /**
     * Returns a package's app label, cached by name. An unknown package or any lookup error caches
     * the package name itself, so the same failing lookup is not repeated.
     */
    public final String labelForPackage(Context context, String packageName) {
        String cached = (String) labelCache.get(packageName);
        if (cached != null) return cached;
        String result;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            result = String.valueOf(pm.getApplicationLabel(info));
        } catch (Exception e) {
            result = packageName;
        }
        labelCache.put(packageName, result);
        return result;
    }

    /**
     * default_app gets a fixed text. Otherwise a negative cached index gives one text, and any
     * other index is formatted into another.
     */
    public final String installStatus(String groupKey, String packageName) {
        if ("default_app".equals(packageName)) return getString(2131952557);
        int idx = LaunchableApps.getCachedIndex(groupKey, packageName);
        return idx < 0 ? getString(2131952560) : getString(2131952554, idx);
    }

    /**
     * Sets the bottom-bar texts for the session. The secondary text differs for non-expanded
     * sessions past the first page. On the last page the primary text and background depend on the
     * d_2.x result and on expanded; before it a fixed text is used. Text changes animate through
     * animateAlpha, and the primary button goes to 0.5 alpha while launching.
     */
    public final void updateButtons(GridItem session) {
        CharSequence oldPrimary = primaryButton.getText();
        CharSequence oldSecondary = secondaryButton.getText();
        secondaryButton.setText(!session.expanded && session.position != 0
                ? 2131952553
                : 2131952558);

        boolean shouldPick = false;
        if (session.position == session.weights.length - 1) {
            if (com.bumptech.glide.d_2.x(this, session.id, session.style, session.styleBounds)) {
                shouldPick = true;
            }
        }
        if (session.position == session.weights.length - 1) {
            primaryButton.setText(shouldPick
                    ? 2131952609
                    : (session.expanded
                    ? 2131952583
                    : 2131952552));
        } else {
            primaryButton.setText(2131952572);
        }

        // The background is set only on the first call or when the choice flips.
        if (lastAllowed == null || lastAllowed.booleanValue() != shouldPick) {
            lastAllowed = shouldPick;
            primaryButton.setBackgroundResource(
                    shouldPick ? 2131231239 : 2131231238
            );
        }

        primaryButton.setTextColor(getColor(2131100494));
        OrientationViews.setTypefaceKeepStyle(bottomBar, OrbitUtils.getAppTypeface(this));
        animateAlpha(isLaunching ? 0.5f : 1.0f, primaryButton, !TextUtils.equals(oldPrimary, primaryButton.getText()));
        animateAlpha(1.0f, secondaryButton, !TextUtils.equals(oldSecondary, secondaryButton.getText()));
    }

    /**
     * Sets alpha directly unless the text changed, the bar is visible and animators are on. In
     * that case it dips to 30% of the target and fades up over 180 ms, so a target of 0.5 starts
     * at 0.15.
     */
    public final void animateAlpha(float alpha, View view, boolean changed) {
        view.animate().cancel();

        if (!changed || !isBottomBarVisible || !ValueAnimator.areAnimatorsEnabled()) {
            view.setAlpha(alpha);
            return;
        }

        view.setAlpha(alpha * 0.3f);
        view.animate()
                .alpha(alpha)
                .setDuration(180L)
                .setInterpolator(easeInOutInterpolator)
                .start();
    }

    /**
     * Rounds to the nearest pixel; at density 2.625, 24 dp gives 63 px.
     */
    public final int dpToPx(float f) {
        return Math.round(f * getResources().getDisplayMetrics().density);
    }

    /**
     * Animates both hint views to the same alpha; a hint that is missing from the layout is
     * skipped.
     */
    public final void animateHints(float alpha, int durationMs, PathInterpolator interpolator) {
        for (View hint : new View[]{leftHint, rightHint}) {
            if (hint != null) {
                hint.animate()
                        .alpha(alpha)
                        .setDuration(durationMs)
                        .setInterpolator(interpolator)
                        .start();
            }
        }
    }

    /**
     * Secondary-coloured paragraph text with 12 dp above and 8 dp below, used for explanations
     * between controls.
     */
    public final TextView createBodyText(String str) {
        TextView text = new TextView(this);
        text.setText(str);
        text.setTextColor(getColor(2131100504));
        text.setTextSize(0, getResources().getDimension(2131166796));
        text.setPadding(dpToPx(4.0f), dpToPx(12.0f), dpToPx(4.0f), dpToPx(8.0f));
        return text;
    }

    /**
     * Full-width vertical card with the card background, padding from resources and a bottom
     * margin, used to group rows.
     */
    public final LinearLayout createCardLayout() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(1);
        layout.setBackgroundResource(2131231241);
        int padding = getResources().getDimensionPixelSize(2131166752);
        layout.setPadding(0, padding, 0, padding);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.bottomMargin = getResources().getDimensionPixelSize(2131166751);
        layout.setLayoutParams(params);
        return layout;
    }

    /**
     * Builds a segmented control with one equal-width option per string. initialTab supplies the
     * current index: it selects the tab now without animation and is handed to every click
     * listener. A SegmentRefresher holding it is added to pendingRefreshes. The indicator radius
     * is 2 dp smaller than the background's, so it sits inside the outer corners.
     */
    public final TabIndicatorLayout createSegmentedControl(String[] options, IntSupplier initialTab, IconOptionHolder listener) {
        float cornerRadius = getResources().getDimension(2131166774);
        TabIndicatorLayout container = new TabIndicatorLayout(
                this,
                getColor(2131100467),
                getColor(2131100494),
                getColor(2131100504),
                cornerRadius - dpToPx(2.0f)
        );
        GradientDrawable background = new GradientDrawable();
        background.setColor(getColor(2131100501));
        background.setCornerRadius(cornerRadius);
        container.setBackground(background);
        container.setPadding(dpToPx(3.0f), dpToPx(3.0f), dpToPx(3.0f), dpToPx(3.0f));

        for (int i = 0; i < options.length; i++) {
            TextView option = new TextView(this);
            option.setText(options[i]);
            option.setGravity(17);
            option.setMaxLines(2);
            option.setTextSize(2, 12.0f);
            option.setPadding(dpToPx(4.0f), dpToPx(10.0f), dpToPx(4.0f), dpToPx(10.0f));
            option.setOnClickListener(new GenericClickListener(i, initialTab, listener));
            container.addView(option, new LinearLayout.LayoutParams(0, -2, 1.0f));
        }

        container.setSelectedIndex(initialTab.getAsInt(), false);
        pendingRefreshes.add(new SegmentRefresher(container, 24, initialTab));

        return container;
    }
}
