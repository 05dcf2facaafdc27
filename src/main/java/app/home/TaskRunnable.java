/*
 * Bundles many unrelated jobs into one Runnable: a constructor records an integer kind and up to
 * four untyped arguments, and run() switches on the kind, casts the arguments to the types that
 * branch expects, and does the work. Several branches do file, package manager or wallpaper work
 * and then hand results back by posting a follow-up object to a main-looper Handler, because views
 * may only be touched there. Others change views or activity state directly. Any kind without its
 * own case, such as 4 or 8, goes to the default branch.
 */
package app.home;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.work.impl.WorkDatabase;
import androidx.constraintlayout.widget.ConstraintLayout;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.IconStudioActivity;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.activities.PremiumThemePreviewActivity;
import zennotec.launcher.evviro.ui.customs.EditIconActivity;
import zennotec.launcher.evviro.ui.customs.LiveWallService;
import zennotec.launcher.evviro.ui.fragments.LiveWallpaperFragment;
import zennotec.launcher.evviro.ui.fragments.StaticCallbacks;
import zennotec.launcher.evviro.ui.homefrags.MultiAppPickerActivity;

import app.aurora.ThemeBackdrop;
import app.backup.AppUtils;
import app.backup.BillingManager;
import app.backup.DeferredAction2;
import app.backup.DispatchTask;
import app.badge3.WallpaperPickUtils;
import app.category.view.AppInfo;
import app.category.view.CategoriesFragment;
import app.category.view.PendingResult;
import app.color2.AppListLoader;
import app.color2.IconApplyTask;
import app.color2.IconEntry;
import app.color2.OrbitUtils;
import app.drag.sections.CategoryDragController;
import app.icon2.IconPack;
import app.icon2.IconResolver;
import app.icon2.LaunchableApps;
import app.icon2.PackageGroup;
import app.icons2.IconUtils;
import app.media.DeviceLocator;
import app.media.MotionSettings;
import app.solvania.ScreenMetrics;
import app.tasks.TaskDispatcher;
import app.wallpaper.StaticWallpaperStore;
import app.widget.IconLoader;
import app.evviro.callbacks.ThemeInstallRunnable;
import app.evviro.callbacks.WallpaperApplyRunnable;

import com.google.android.material.imageview.ShapeableImageView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.logging.Logger;

import org.json.JSONObject;

/** Runs one of several background tasks, chosen by {@link #kind}, on its four arguments. */
public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch of run(); the meaning and type of first to fourth depend entirely on it,
     * and a mismatch throws ClassCastException at the first cast.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * Kind 10 constructor: the context goes into fourth and the cache key string into third, which
     * is the slot layout case 10 reads back.
     */
    public TaskRunnable(IconStudioActivity iconStudioActivity, ArrayList arrayList, Context context, String str) {
        this.kind = 10;
        this.first = iconStudioActivity;
        this.second = arrayList;
        this.fourth = context;
        this.third = str;
    }

    /**
     * General constructor: arguments land in first to fourth in order, so callers must pass them
     * in the slot order of the chosen kind.
     */
    public TaskRunnable(Object obj, Object obj2, Object obj3, Object obj4, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
    }

    /**
     * Like the general constructor, but the String goes to third and the next two objects to
     * second and fourth, so argument order differs from slot order.
     */
    public TaskRunnable(Object obj, String str, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.first = obj;
        this.third = str;
        this.second = obj2;
        this.fourth = obj3;
    }

    /**
     * Kind 9 constructor: the expected view tag goes to third, the view to first, the context to
     * second and the icon package to fourth.
     */
    public TaskRunnable(String str, ImageView imageView, Context context, String str2) {
        this.kind = 9;
        this.third = str;
        this.first = imageView;
        this.second = context;
        this.fourth = str2;
    }

    @Override
    public final void run() {
        Drawable drawable;
        switch (this.kind) {
            case 0:
                String[] iconSpec = (String[]) this.second;
                String uri = (String) this.third;
                ShapeableImageView shapeableImageView = (ShapeableImageView) this.fourth;
                HomeFragment homeFragment = (HomeFragment) this.first;
                // Checked before any work, so a detached fragment or one without a context is
                // skipped entirely.
                if (homeFragment.isAdded() && homeFragment.context != null) {
                    drawable = null;
                    try {
                        // iconSpec[1] names the icon source; a spec with fewer than two entries,
                        // an unknown source or too few fields leaves drawable null and falls
                        // through to the intent lookup below.
                        if (iconSpec.length > 1) {
                            String source = iconSpec[1];
                            if (source.equals("BITMAP") && iconSpec.length > 2) {
                                String fileName = iconSpec[2];
                                // BITMAP: iconSpec[2] is a file in the app's private files
                                // directory; try-with-resources closes the stream, and an
                                // undecodable file yields null rather than an exception.
                                try (FileInputStream openFileInput = homeFragment.context.openFileInput(fileName)) {
                                    Bitmap decodeStream = BitmapFactory.decodeStream(openFileInput);
                                    if (decodeStream != null) {
                                        drawable = new BitmapDrawable(homeFragment.context.getResources(), decodeStream);
                                    }
                                }
                            } else if (source.equals("RESOURCE") && iconSpec.length > 3) {
                                String packageName = iconSpec[2];
                                String resourceName = iconSpec[3];
                                Resources resourcesForApplication = homeFragment.context.getPackageManager().getResourcesForApplication(packageName);
                                // With null type and package, getIdentifier expects a fully
                                // qualified name such as pkg:drawable/name; an unmatched name
                                // returns 0 and keeps drawable null.
                                int identifier = resourcesForApplication.getIdentifier(resourceName, null, null);
                                if (identifier != 0) {
                                    drawable = resourcesForApplication.getDrawable(identifier);
                                }
                            }
                        }
                        // Fall back to the icon of the activity the shortcut intent resolves to
                        if (drawable == null) {
                            // parseUri throws on a malformed string, which lands in the catch
                            // below and posts the failure runnable instead.
                            Intent parseUri = Intent.parseUri(uri, 0);
                            PackageManager packageManager = homeFragment.context.getPackageManager();
                            ResolveInfo resolveActivity = packageManager.resolveActivity(parseUri, 0);
                            if (resolveActivity != null) {
                                drawable = resolveActivity.loadIcon(packageManager);
                            }
                        }
                        // Rechecked because file and package lookups take time and the fragment
                        // may have been detached meanwhile; the posted task can receive a null
                        // drawable when nothing resolved.
                        if (homeFragment.isAdded() && homeFragment.context != null) {
                            new Handler(Looper.getMainLooper()).post(new BackgroundTask2(homeFragment, shapeableImageView, drawable, 1));
                        }
                    } catch (Exception unused) {
                        if (homeFragment.isAdded() && homeFragment.context != null) {
                            new Handler(Looper.getMainLooper()).post(new DispatchRunnable(1, shapeableImageView));
                        }
                    }
                }
                return;
            case 1:
                // Pure delegation; the four arguments pass through in slot order.
                HomeFragment2.layoutForTablet((Context) this.first, (View) this.second, (RelativeLayout) this.third, (View) this.fourth);
                return;
            case 2:
                WeatherFragment weatherFragment = (WeatherFragment) this.first;
                if (weatherFragment.isAdded() && weatherFragment.getContext() != null) {
                    Context context2 = (Context) this.third;
                    // The icon view is looked up from the root of the view in second, so it can
                    // sit anywhere in the same hierarchy.
                    View findViewById = ((View) this.second).getRootView().findViewById(R.id.weatherAppIconView);
                    // A missing view, or one not yet laid out, reports width 0, so the display
                    // size is used instead; e.g. an unmeasured view on a 1080-pixel-wide screen
                    // gives 1080. Height falls back the same way.
                    int width = (findViewById == null || findViewById.getWidth() <= 0) ? context2.getResources().getDisplayMetrics().widthPixels : findViewById.getWidth();
                    int iconSize = ScreenMetrics.computeIconSize(context2, width, (findViewById == null || findViewById.getHeight() <= 0) ? context2.getResources().getDisplayMetrics().heightPixels : findViewById.getHeight());
                    if (iconSize > 0) {
                        View view = (View) this.fourth;
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        // Writes only when the size actually changes, so an unchanged icon does
                        // not trigger another layout pass.
                        if (layoutParams != null && (layoutParams.width != iconSize || layoutParams.height != iconSize)) {
                            layoutParams.width = iconSize;
                            layoutParams.height = iconSize;
                            // A leftover dimension ratio or percent width on a ConstraintLayout
                            // child could resize one side, so both are reset to keep the explicit
                            // square size.
                            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                                ConstraintLayout.LayoutParams constraintParams = (ConstraintLayout.LayoutParams) layoutParams;
                                constraintParams.matchConstraintPercentWidth = 1.0f;
                                constraintParams.dimensionRatio = null;
                            }
                            view.setLayoutParams(layoutParams);
                        }
                    }
                }
                return;
            case 3:
                List list = (List) this.first;
                Iterator it = list.iterator();
                // Each scheduler first drops the work spec identified by second; only after all
                // have done so is the list scheduled again from the database under the given
                // configuration.
                while (it.hasNext()) {
                    ((androidx.work.impl.Scheduler) it.next()).cancel(((androidx.work.impl.model.WorkGenerationalId) this.second).getWorkSpecId());
                }
                androidx.work.impl.Schedulers.schedule((androidx.work.Configuration) this.third, (WorkDatabase) this.fourth, list);
                return;
            case 5:
                ((SharedPreferences) this.first).edit().putBoolean("rate_retired", true).apply();
                // The one-slot array is read when this runs; a null entry means no review info is
                // available yet.
                com.google.android.play.core.review.ReviewInfo reviewInfo = ((com.google.android.play.core.review.ReviewInfo[]) this.fourth)[0];
                MainActivity mainActivity = (MainActivity) this.second;
                if (!mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
                    com.google.android.play.core.review.ReviewManager reviewSource = (com.google.android.play.core.review.ReviewManager) this.third;
                    if (reviewInfo != null) {
                        AppUtils.requestInAppReview(mainActivity, reviewSource, reviewInfo);
                        return;
                    }
                    // Without cached info a new review flow is requested and its result handled by
                    // the listener; if the request itself throws, the store page is opened
                    // instead.
                    try {
                        reviewSource.requestReviewFlow().addOnCompleteListener(new CallbackDispatcher2(mainActivity, 11, reviewSource));
                        return;
                    } catch (Exception unused2) {
                        AppUtils.openStorePage(mainActivity);
                        return;
                    }
                } else {
                    return;
                }
            case 6:
                Context context3 = (Context) this.first;
                Drawable backdrop = (Drawable) this.second;
                int[] size = (int[]) this.third;
                int bitmapWidth = size[0];
                int bitmapHeight = size[1];
                boolean applied = false;
                Bitmap bitmap = null;
                try {
                    // ARGB_8888 takes four bytes per pixel: a size of {1080, 2400} gives 1080 ×
                    // 2400 × 4 = 10,368,000 bytes, which is why OutOfMemoryError is caught along
                    // with exceptions.
                    bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                    backdrop.setBounds(0, 0, bitmapWidth, bitmapHeight);
                    backdrop.draw(new Canvas(bitmap));
                    WallpaperManager instance = WallpaperManager.getInstance(context3);
                    // Flag 1 is WallpaperManager.FLAG_SYSTEM, so only the home-screen wallpaper is
                    // set, with backup allowed; a returned id of 0 is turned into a failure by the
                    // IOException.
                    int wallpaperId = instance.setBitmap(bitmap, null, true, 1);
                    if (wallpaperId == 0) {
                        throw new IOException("wallpaper id 0");
                    }
                    context3.getSharedPreferences("theme_backdrop_wallpaper", 0).edit().putInt("wallpaper_id", wallpaperId).apply();
                    applied = true;
                } catch (Exception | OutOfMemoryError e) {
                    Log.w("ThemeBackdropWallpaper", "Theme backdrop wallpaper not applied", e);
                } finally {
                    // Recycled in finally so the bitmap is freed whether or not the wallpaper was
                    // set.
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
                // Background state changes only after success: the static wallpaper store is
                // deactivated and the saved background mode becomes 2.
                if (applied) {
                    StaticWallpaperStore.deactivate(context3);
                    OrbitUtils.setWallpaperBackground(context3, true);
                    MainActivity.saveBackgroundMode(context3, 2);
                }
                // Posted whether or not it worked, so the callback in fourth always learns the
                // outcome on the main thread.
                ThemeBackdrop.mainHandler.post(new DeferredAction2(applied, context3, (StaticCallbacks) this.fourth));
                return;
            case 7:
                DeviceLocator locator = (DeviceLocator) this.first;
                boolean[] done = (boolean[]) this.second;
                androidx.core.os.CancellationSignal locationSource = (androidx.core.os.CancellationSignal) this.third;
                MotionSettings place = (MotionSettings) this.fourth;
                // done is a one-element flag shared with other code, so only the first run that
                // finds it false cancels the signal and delivers; later runs return at once.
                if (!done[0]) {
                    done[0] = true;
                    locator.requesting = false;
                    try {
                        // Any error from cancel is swallowed so delivery still happens.
                        locationSource.cancel();
                    } catch (Throwable unused3) {
                    }
                    // A null place still marks the request finished but delivers nothing.
                    if (place != null) {
                        locator.deliver(place, locator.cachedQuery());
                        return;
                    }
                    return;
                }
                return;
            case 9:
                Context context4 = (Context) this.second;
                String iconPackage = (String) this.fourth;
                ImageView imageView = (ImageView) this.first;
                Object tag = imageView.getTag();
                String expectedTag = (String) this.third;
                // Skip if the view was rebound to another item meanwhile
                if (expectedTag.equals(tag)) {
                    try {
                        // The tint comes from the COLOR_2 preference, defaulting to the parsed
                        // secondaryColorHex; a missing package throws NameNotFoundException and
                        // leaves the view unchanged.
                        LayerDrawable layerDrawable = IconLoader.buildIcon(MainActivity.getPrefs(context4).getInt("COLOR_2", Color.parseColor(OrbitUtils.secondaryColorHex)), context4, iconPackage);
                        boolean isShapeable = imageView instanceof ShapeableImageView;
                        IconApplyTask applyTask = new IconApplyTask(expectedTag, imageView, layerDrawable, isShapeable, context4);
                        // The view update is posted to the main handler inside a kind-17 task; the
                        // apply task carries the expected tag and whether the view is shapeable.
                        OrbitUtils.mainHandler.post(new DispatchTask(imageView, 17, applyTask));
                    } catch (PackageManager.NameNotFoundException unused4) {
                    }
                }
                return;
            case 10:
                IconStudioActivity iconStudioActivity = (IconStudioActivity) this.first;
                ArrayList arrayList = (ArrayList) this.second;
                Context context5 = (Context) this.fourth;
                String cacheKey = (String) this.third;
                String[] keys = IconStudioActivity.iconKeys;
                // For each pack key, counts how many launchable components the pack has an icon
                // for and caches the count under cacheKey|packKey; e.g. key work with pack p is
                // stored as work|p.
                for (String packKey : (ArrayList<String>) arrayList) {
                    // Skipped: the default_app key, any pack whose count is already cached (index
                    // not below zero), and below, default-app packs or a null group.
                    if (!"default_app".equals(packKey) && LaunchableApps.getCachedIndex(cacheKey, packKey) < 0) {
                        PackageGroup group = LaunchableApps.buildGroup(context5, cacheKey);
                        if (group != null && !BillingManager.isDefaultApp(packKey)) {
                            List components = group.components;
                            int count = 0;
                            // The orbit_pack key is counted by cached icons per package name;
                            // other packs by a matching drawable name for each package and class.
                            // A pack that fails to load stores a count of 0.
                            if ("orbit_pack".equals(packKey)) {
                                Iterator it2 = components.iterator();
                                while (it2.hasNext()) {
                                    if (WallpaperPickUtils.hasCachedIcon(context5, ((ComponentName) it2.next()).getPackageName())) {
                                        count++;
                                    }
                                }
                            } else {
                                IconPack iconPack = IconResolver.loadIconPack(context5, packKey);
                                if (iconPack != null) {
                                    Iterator it3 = components.iterator();
                                    while (it3.hasNext()) {
                                        ComponentName componentName = (ComponentName) it3.next();
                                        if (IconResolver.findDrawableName(iconPack, componentName.getPackageName(), componentName.getClassName()) != null) {
                                            count++;
                                        }
                                    }
                                }
                            }
                            // pairCache is written while holding the componentCache monitor.
                            synchronized (LaunchableApps.componentCache) {
                                LaunchableApps.pairCache.put(cacheKey + "|" + packKey, count);
                            }
                        }
                    }
                }
                // Posted after the loop even when every pack was skipped, so the activity always
                // gets its kind-25 callback with the key.
                iconStudioActivity.mainHandler.post(new DispatchTask(iconStudioActivity, 25, cacheKey));
                return;
            case 11:
                String[] keys2 = IconStudioActivity.iconKeys;
                IconStudioActivity studioActivity = (IconStudioActivity) this.first;
                // Nothing is applied once the activity reports itself gone, so a torn-down screen
                // is not touched.
                if (!studioActivity.isGone()) {
                    // 8 is View.GONE: loading is done, so the progress bar is hidden.
                    studioActivity.progressBar.setVisibility(8);
                    studioActivity.defaultSettings = (BillingManager) this.second;
                    studioActivity.iconOverrides.clear();
                    studioActivity.iconOverrides.addAll((ArrayList) this.third);
                    // appList and iconEntries now refer to the same list object, so changes
                    // through one show through the other.
                    studioActivity.appList = studioActivity.iconEntries = (ArrayList) this.fourth;
                    for (IconEntry entry : (ArrayList<IconEntry>) studioActivity.iconEntries) {
                        studioActivity.overrideLabels.put(entry.key, entry.label);
                    }
                    studioActivity.installedPackages.clear();
                    studioActivity.installedPackages.addAll(studioActivity.currentInstalledPackages());
                    // The step view is shown only when no animation is running, but the preview is
                    // refreshed either way.
                    if (!studioActivity.isAnimating) {
                        studioActivity.showStep();
                    }
                    studioActivity.refreshPreview();
                }
                return;
            case 12:
                File file = (File) this.third;
                WallpaperApplyRunnable applyRunnable = (WallpaperApplyRunnable) this.fourth;
                String previewTag = PremiumThemePreviewActivity.TAG;
                PremiumThemePreviewActivity premiumThemePreviewActivity = (PremiumThemePreviewActivity) this.first;
                ((ThemeInstallRunnable) this.second).run();
                try {
                    // The path is stored both in the Mypref preference live_path and in
                    // orbit_live_config.txt; the file is deleted and rewritten so it holds only
                    // this path.
                    premiumThemePreviewActivity.getSharedPreferences("Mypref", 0).edit().putString("live_path", file.getAbsolutePath()).apply();
                    file.getAbsolutePath();
                    File configFile = new File(premiumThemePreviewActivity.getFilesDir(), "orbit_live_config.txt");
                    if (configFile.exists()) {
                        configFile.delete();
                    }
                    FileWriter fileWriter = new FileWriter(configFile);
                    fileWriter.write(file.getAbsolutePath());
                    fileWriter.flush();
                    fileWriter.close();
                    file.getAbsolutePath();
                    premiumThemePreviewActivity.resetWallpaperState();
                    LiveWallpaperFragment.reloadWallService(premiumThemePreviewActivity.self);
                    // If the live wallpaper service is already active, the apply runnable ends the
                    // flow; otherwise setToWallPaper is called and this activity finishes.
                    if (LiveWallService.isActiveWallpaper(premiumThemePreviewActivity.self)) {
                        applyRunnable.run();
                    } else {
                        LiveWallService.setToWallPaper(premiumThemePreviewActivity.self);
                        premiumThemePreviewActivity.finish();
                    }
                } catch (Exception e) {
                    // Any failure still runs the apply runnable after logging, so the caller's
                    // flow continues.
                    Log.e("PremiumThemePreview", "[LiveWall] Failed to set live wallpaper config", e);
                    applyRunnable.run();
                }
                return;
            case 13:
                CategoriesFragment categoriesFragment = (CategoriesFragment) this.first;
                CategoryDragController categoryArcController = categoriesFragment.arcController;
                String title = (String) this.third;
                PendingResult category;
                // Linear search for the first category whose title equals third; with no arc
                // controller or no match, category stays null.
                if (categoryArcController != null) {
                    Iterator it4 = categoryArcController.categories.iterator();
                    while (true) {
                        if (!it4.hasNext()) {
                            category = null;
                            break;
                        }
                        category = (PendingResult) it4.next();
                        if (title.equals(category.title)) {
                            break;
                        }
                    }
                } else {
                    category = null;
                }
                HashSet hashSet = (HashSet) this.second;
                ArrayList arrayList2 = (ArrayList) this.fourth;
                // e.g. items A and B with selection {B, C}: A is removed, B is kept and taken out
                // of the set, leaving {C}, which is then appended. The set in second is changed by
                // this.
                if (category != null) {
                    ArrayList items = category.items;
                    Iterator it5 = items.iterator();
                    // Keep only items still selected; what remains in the set are new picks
                    while (it5.hasNext()) {
                        AppInfo appInfo = (AppInfo) it5.next();
                        if (!hashSet.remove(MultiAppPickerActivity.makeComponentKey(appInfo.packageName, appInfo.className, appInfo.user))) {
                            it5.remove();
                        }
                    }
                    Iterator it6 = hashSet.iterator();
                    while (it6.hasNext()) {
                        String ref = (String) it6.next();
                        AppListLoader resolved = CategoriesFragment.findEntryByKey(ref, arrayList2);
                        // Keys not found in the app list in fourth are dropped.
                        if (resolved != null) {
                            UserHandle userHandle = resolved.user;
                            items.add(new AppInfo(resolved.packageName, resolved.className, resolved.label, userHandle != null ? userHandle.toString() : null));
                        }
                    }
                    categoriesFragment.saveCategoryList();
                } else if (hashSet.isEmpty()) {
                    categoriesFragment.reloadCategories();
                } else {
                    ArrayList mainList = categoriesFragment.storage.getStringList("MAIN_CAT_LIST");
                    Iterator it7 = hashSet.iterator();
                    while (it7.hasNext()) {
                        String ref2 = (String) it7.next();
                        AppListLoader resolved2 = CategoriesFragment.findEntryByKey(ref2, arrayList2);
                        if (resolved2 != null) {
                            UserHandle userHandle2 = resolved2.user;
                            // Each resolved selection becomes a main-list entry of the form
                            // APP_PACK// followed by four ##-separated fields; a null user is
                            // written as the text null by string concatenation.
                            mainList.add("APP_PACK//" + resolved2.packageName + "##" + resolved2.className + "##" + resolved2.label + "##" + (userHandle2 != null ? userHandle2.toString() : null));
                        }
                    }
                    // The extended list is saved before the reload so the reload reads it back.
                    categoriesFragment.storage.putStringList("MAIN_CAT_LIST", mainList);
                    categoriesFragment.reloadCategories();
                }
                return;
            case 14:
                String str17 = (String) this.fourth;
                // Passes third, then second, as the two strings, with a user handle resolved from
                // the string in fourth.
                q4.OrbitUtils.launchAppShortcut((Activity) this.first, (String) this.third, (String) this.second, OrbitUtils.resolveUserHandle((Activity) this.first, str17), null);
                return;
            default:
                EditIconActivity editIconActivity = (EditIconActivity) this.first;
                // Resolves an icon from the strings in second and third; only when one is found is
                // the entry in fourth updated on the UI thread.
                Drawable icon = IconUtils.getPackIcon(editIconActivity.activity, (String) this.second, (String) this.third);
                if (icon != null) {
                    editIconActivity.runOnUiThread(new app.launcher.recent.IconApplyTask(editIconActivity, (app.launcher.recent.IconEntry) this.fourth, icon, 0));
                }
                return;
        }
    }
}
