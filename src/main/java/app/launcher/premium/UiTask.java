/*
 * Runs one of many small, unrelated UI and background jobs chosen by an integer id, each reading
 * its inputs from three untyped slots. Callers build a `UiTask` with a target object, two
 * arguments and an id, then hand it to a thread or handler; `run` casts the slots to the types
 * that id expects. Several cases chain into each other: case 15 posts a new `UiTask` with id 16,
 * and other cases post follow-up runnables to the main thread or activity UI thread. Checked
 * exceptions thrown inside any case propagate out of `run` unwrapped.
 */
package app.launcher.premium;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import zennotec.launcher.evviro.R;
import callbacks.InsetsAndErrorListener;
import zennotec.launcher.evviro.themes.OrbitServerTheme;
import zennotec.launcher.evviro.ui.IconStudioActivity;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.activities.IconStyleChooserActivity;
import zennotec.launcher.evviro.ui.activities.LiveWallpaperPreviewActivity;
import zennotec.launcher.evviro.ui.activities.PremiumThemePreviewActivity;
import zennotec.launcher.evviro.ui.activities.VideoTrimActivity;
import zennotec.launcher.evviro.ui.categories.CategoryFullViewActivity;
import zennotec.launcher.evviro.ui.customs.AppMenuBubble;
import zennotec.launcher.evviro.ui.customs.EditIconActivity;
import zennotec.launcher.evviro.ui.customs.ShowAllIcons;
import zennotec.launcher.evviro.housead.MultiTypeAdapter;

import app.helpers.AppHelper;
import app.icon.BackgroundTask;
import app.icons.TaggedHolder;
import app.orbit.themes.PaintHolder;
import app.evviro.callbacks.DownloadCountCallback;
import app.evviro.callbacks.PreviewActionRunnable;
import app.evviro.callbacks.UiTaskRunnable;
import app.evviro.callbacks.WallpaperApplyRunnable;
import app.category.view.AppInfo;
import app.category.view.CategoriesFragment;
import app.category.view.PendingResult;
import app.drag.sections.CategoryDragController;
import app.categories.AppCategories;
import app.color2.AppListLoader;
import app.color2.ContextStringFunction;
import app.color2.IconEntry;
import app.color2.OrbitUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.widget.IconLoader;
import app.badge3.WallpaperPickUtils;
import theme.ThemeColors;
import app.launcher.util.LauncherHelpers;
import app.launcher.recent.IconViewHolder;
import app.icon2.IconPack;
import app.icon2.IconResolver;
import app.icon2.LaunchableApps;
import app.dialer.widgets.DialerLoadCallback;
import app.home.TaskRunnable;
import app.network.ThemeDownloadRequest;
import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.inject.Provider;
import app.arms.ArmState;
import app.personalization.PersonalizationHandler;
import app.remoteconfig.ArmConfig;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each task id fixes what `target`, `first` and `second` must hold; a wrong type in a slot fails
 * with ClassCastException when the task runs, not when it is built.
 */
public final class UiTask implements Runnable {

    /**
     * Selects the branch in `run`; any value without its own case, including negatives and ids
     * above 17, goes to the personalization logging branch.
     */
    public final int taskId;
    public final Object target;
    public final Object first;
    public final Object second;
    /**
     * Stores the three payload objects and the id unchanged; the argument order is target, first,
     * second, then id.
     */
    public UiTask(Object obj, Object obj2, Object obj3, int i) {
        this.taskId = i;
        this.target = obj;
        this.first = obj2;
        this.second = obj3;
    }

    /**
     * Each branch returns straight after its work, so at most one case runs per call.
     */
    @Override
    public final void run() {
        // The outer catch turns every Throwable, checked ones included, into a rethrow, so `run`
        // can keep the `Runnable` signature.
        try {
            switch (this.taskId) {
                // Puts a freshly loaded preview drawable into an item holder, only while its
                // dialog is still open.
                case 0: {
                    BottomSheetDialog settingsDialog = (BottomSheetDialog) this.target;
                    IconItemHolder itemHolder = (IconItemHolder) this.first;
                    Drawable newDrawable = (Drawable) this.second;
                    // A dismissed dialog or a null drawable leaves the holder untouched, so late
                    // results do not change views that are no longer shown.
                    if (settingsDialog.isShowing() && newDrawable != null) {
                        itemHolder.previewImage.setImageDrawable(newDrawable);
                        itemHolder.previewImage.setVisibility(View.VISIBLE);
                        itemHolder.checkmark.setVisibility(View.GONE);
                    }
                    return;
                }
                // Draws the given path on the canvas with the paint held by the target.
                case 1: {
                    PaintHolder paintHolder = (PaintHolder) this.target;
                    ((Canvas) this.first).drawPath((Path) this.second, paintHolder.paint);
                    return;
                }
                // Fills the typeface cache for `key`, then posts `onLoaded`.
                case 2: {
                    String key = (String) this.target;
                    Context context = (Context) this.first;
                    Runnable onLoaded = (Runnable) this.second;
                    try {
                        // `computeIfAbsent` only runs the loader when `key` has no cached value,
                        // so repeated requests for the same key reuse the first result.
                        OrbitUtils.typefaceCache.computeIfAbsent(key, new ContextStringFunction(context, 4));
                        if (onLoaded != null) {
                            // Posting to the main looper makes `onLoaded` run on the main thread
                            // whichever thread ran this task; it is posted only if the cache step
                            // did not throw.
                            new Handler(Looper.getMainLooper()).post(onLoaded);
                        }
                    } catch (Exception e2) {
                        Log.w("Constants", "getAssetTypeface async load failed for " + key, e2);
                    }
                    return;
                }
                // Builds the "orbit_pack" group first and then one group per icon entry, in list
                // order.
                case 3: {
                    IconStudioActivity iconStudioActivity = (IconStudioActivity) this.target;
                    Context appContext = (Context) this.first;
                    ArrayList<IconEntry> iconApps = (ArrayList<IconEntry>) this.second;

                    LaunchableApps.buildGroup(appContext, "orbit_pack");
                    Handler mainHandler = iconStudioActivity.mainHandler;
                    // Removing before posting keeps at most one `scrollResetAction` pending, so
                    // many builds in a row cause one reset rather than a queue of them.
                    mainHandler.removeCallbacks(iconStudioActivity.scrollResetAction);
                    mainHandler.post(iconStudioActivity.scrollResetAction);

                    // Process remaining icons
                    for (IconEntry entry : iconApps) {
                        LaunchableApps.buildGroup(appContext, entry.key);
                        // The same coalescing repeats after each entry, so the reset follows the
                        // latest finished group.
                        mainHandler.removeCallbacks(iconStudioActivity.scrollResetAction);
                        mainHandler.post(iconStudioActivity.scrollResetAction);
                    }
                    return;
                }
                // Gathers up to five launcher apps with both their original icon and a styled
                // icon, then hands both lists to the UI thread.
                case 4: {
                    IconStyleChooserActivity activity = (IconStyleChooserActivity) this.target;
                    LinearLayout container = (LinearLayout) this.first;
                    LinearLayout emptyView = (LinearLayout) this.second;
                    PackageManager pm = activity.getPackageManager();
                    ArrayList<Drawable> origList = new ArrayList<>();
                    ArrayList<Drawable> fullIcons = new ArrayList<>();
                    try {
                        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
                        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        List<ResolveInfo> infos = pm.queryIntentActivities(mainIntent, 0);
                        String selfPackage = activity.getPackageName();
                        // `add` returns false for a package already seen, so apps with several
                        // launcher activities contribute only their first one.
                        Set<String> seen = new LinkedHashSet<>();
                        // Packages in this hidden set are left out of the preview.
                        HashSet<String> hidden = OrbitUtils.getHiddenAppSet(activity);

                        for (ResolveInfo info : infos) {
                            // The count check runs before anything else in each pass, so the loop
                            // stops as soon as five styled icons exist; for example, 12 eligible
                            // apps still give 5 entries.
                            if (fullIcons.size() >= 5) break;
                            if (info == null || info.activityInfo == null) continue;
                            String packageName = info.activityInfo.packageName;
                            if (packageName == null) continue;
                            // Skips this launcher's own package, hidden apps and duplicate
                            // packages, in that order.
                            if (packageName.equals(selfPackage) || hidden.contains(packageName) || !seen.add(packageName))
                                continue;
                            Drawable originalIcon;
                            String appName;
                            try {
                                originalIcon = info.loadIcon(pm);
                                if (originalIcon == null) continue;
                                try {
                                    CharSequence label = info.loadLabel(pm);
                                    appName = label != null ? label.toString() : packageName;
                                } catch (Exception ignored) {
                                    appName = packageName;
                                }
                            } catch (Exception ignored) {
                                continue;
                            }
                            // Resolve Orbit icon: server cached icon at 108px > local
                            // pipeline render > themed fallback.
                            int themeIndex = ThemeColors.findThemeIndex(activity, packageName);
                            // Each fallback level runs only while `fullIcon` is still null, and
                            // each level's exceptions are swallowed so the next level can try.
                            Drawable fullIcon = null;
                            try {
                                // The server icon is only requested when a cached copy already
                                // exists for this package.
                                if (WallpaperPickUtils.hasCachedIcon(activity, packageName)) {
                                    Bitmap serverBmp = WallpaperPickUtils.loadServerIcon(activity, packageName, themeIndex, 108, OrbitUtils.getIconBackground(activity));
                                    if (serverBmp != null)
                                        fullIcon = new BitmapDrawable(activity.getResources(), serverBmp);
                                }
                            } catch (Exception ignored) {}
                            // A null bitmap from the local render counts as a failure and moves on
                            // to the themed builder.
                            if (fullIcon == null) {
                                try {
                                    Bitmap localBmp = WallpaperPickUtils.renderOrbitIcon(activity, originalIcon, 108);
                                    if (localBmp != null)
                                        fullIcon = new android.graphics.drawable.BitmapDrawable(activity.getResources(), localBmp);
                                } catch (Exception ignored) {}
                            }
                            if (fullIcon == null) {
                                try {
                                    fullIcon = IconLoader.buildIcon(activity, originalIcon, 96, themeIndex, appName, 1.0f);
                                } catch (Exception ignored) {
                                    // If even the themed builder throws, the unstyled icon stands
                                    // in, so every collected app gets a non-null styled icon.
                                    fullIcon = originalIcon;
                                }
                            }
                            // Both lists are appended together, so index i of `origList` and
                            // `fullIcons` always refers to the same app.
                            origList.add(originalIcon);
                            fullIcons.add(fullIcon);
                        }
                    } catch (Exception ignored) {
                    }
                    // Runs even when querying apps failed and the lists are empty, so the UI step
                    // always receives a result, possibly with no entries.
                    activity.runOnUiThread(new BackgroundTask(activity, origList, container, fullIcons, emptyView, 2));
                    return;
                }
                // Picks the theme whose `_id` matches `currentThemeId` out of the server's theme
                // list and binds it, or closes the screen.
                case 5: {
                    // Show theme content
                    JSONObject allThemesResp = (JSONObject) this.first;
                    String currentThemeId = (String) this.second;
                    PremiumThemePreviewActivity activity = (PremiumThemePreviewActivity) this.target;
                    // The loading view is hidden before parsing, so it goes away on success and on
                    // every failure path.
                    View loadingView = activity.loadingContainer;
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }

                    // Parse full themes list, find theme by ID (match _id from server)
                    try {
                        // A missing or false `success` flag skips the lookup and goes straight to
                        // the error toast and `finish`.
                        boolean bl = allThemesResp.optBoolean("success", false);
                        if (bl) {
                            // msg can be a JSONArray directly, or an object with "msg" array
                            JSONArray themesArray = allThemesResp.optJSONArray("msg");
                            // `optJSONArray` returns null when "msg" is an object, which leads to
                            // the nested-array lookup.
                            if (themesArray == null) {
                                // maybe nested: {"success":true,"msg":{"msg":[...]}}
                                JSONObject msgObj = allThemesResp.optJSONObject("msg");
                                if (msgObj != null && msgObj.has("msg"))
                                    themesArray = msgObj.optJSONArray("msg");
                            }
                            // Neither shape giving an array is logged and then handled as a
                            // failure.
                            if (themesArray != null) {
                                Gson gson = new Gson();
                                // Both ids are trimmed, so for example a server `_id` of "abc "
                                // matches a wanted id of "abc".
                                String wanted = currentThemeId.trim();
                                for (int i = 0; i < themesArray.length(); i++) {
                                    JSONObject themeObj = themesArray.optJSONObject(i);
                                    if (themeObj == null) continue;
                                    String srvId = themeObj.optString("_id", "").trim();
                                    // Entries without `_id` read as the empty string and match
                                    // only an empty wanted id.
                                    if (!wanted.equals(srvId)) continue;
                                    OrbitServerTheme theme = gson.fromJson(themeObj.toString(), OrbitServerTheme.class);
                                    // The first match that Gson turns into a non-null theme is
                                    // bound and ends the task; a null result keeps scanning later
                                    // entries.
                                    if (theme != null) {
                                        activity.theme = theme;
                                        activity.bindTheme();
                                        return;
                                    }
                                }
                                // Reached only when no entry produced a theme, and then the code
                                // falls through to the error toast.
                                Log.w("PremiumThemePreview", "Theme id not in list: " + wanted + ", count=" + themesArray.length());
                            } else {
                                Log.w("PremiumThemePreview", "response.msg is not an array");
                            }
                        }
                        // Every non-success path without an exception ends here with the error
                        // string and closes the activity.
                        Toast.makeText(activity, activity.getString(R.string.strerr), Toast.LENGTH_SHORT).show();
                        activity.finish();
                    } catch (Exception e) {
                        // Parse or binding failures, for example a null `currentThemeId`, close
                        // the activity with a fixed message instead.
                        Log.e("PremiumThemePreview", "Failed to parse theme by id", e);
                        Toast.makeText(activity, "Theme not found", Toast.LENGTH_SHORT).show();
                        activity.finish();
                    }
                    return;
                }
                // Records a theme download on the server and then passes the downloaded file on.
                case 6: {
                    // Download theme
                    Consumer<File> callback = (Consumer<File>) this.first;
                    File file = (File) this.second;
                    PremiumThemePreviewActivity activity = (PremiumThemePreviewActivity) this.target;
                    // A finishing or destroyed activity skips both the request and the callback,
                    // so `callback` never sees the file.
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        activity.loadingContainer.setVisibility(View.GONE);
                        // The URL is built from the bound theme's id, so `activity.theme` must
                        // already be set when this task runs.
                        String themeDownloadUrl = OrbitUtils.websiteUrl + "api/get/orbit_themes/" + activity.theme.getId() + "/download";
                        DownloadCountCallback themeDownloadCallback = new DownloadCountCallback(activity);
                        InsetsAndErrorListener errorListener = new InsetsAndErrorListener(11);
                        ThemeDownloadRequest request = new ThemeDownloadRequest(themeDownloadUrl, themeDownloadCallback, errorListener);
                        LauncherHelpers.startRequestQueue(activity.self).add(request);
                        // `callback` receives the file right after the request is added to the
                        // queue, without waiting for `themeDownloadCallback`.
                        callback.accept(file);
                    }
                    return;
                }
                // Sets the system wallpaper from the theme's panorama image and always runs
                // `staticApplyRunnable` afterwards.
                case 7: {
                    // Static wallpaper load: try bundled panorama from theme first, fallback to the given URL
                    String halfLoadUrl = (String) this.first;
                    PremiumThemePreviewActivity activity = (PremiumThemePreviewActivity) this.target;
                    WallpaperApplyRunnable staticApplyRunnable = (WallpaperApplyRunnable) this.second;
                    try {
                        // Try bundled panorama from downloaded theme first
                        File themeDir = new File(activity.self.getFilesDir(), "orbit_themes/" + activity.theme.getId());
                        // The "huds" subfolder is checked before the theme's top-level folder.
                        File panoramaFile = new File(themeDir, "huds/wallpaper_panorama.png");
                        if (!panoramaFile.isFile()) {
                            panoramaFile = new File(themeDir, "wallpaper_panorama.png");
                        }

                        // Stays null when no panorama file exists or decoding fails, and only then
                        // is the URL tried.
                        Bitmap staticBitmap = null;
                        if (panoramaFile.isFile()) {
                            staticBitmap = BitmapFactory.decodeFile(panoramaFile.getAbsolutePath());
                        }

                        // Fallback: load from URL
                        if (staticBitmap == null) {
                            // try-with-resources closes the buffered stream and the connection
                            // stream even when decoding throws.
                            try (ConnectionStream streamLoader = PremiumThemeHelper.openThemeStream(halfLoadUrl);
                                 InputStream imageInputStream = new BufferedInputStream(streamLoader.stream)) {
                                staticBitmap = BitmapFactory.decodeStream(imageInputStream);
                            }
                        }

                        // A bitmap that could not be loaded from either source sets no wallpaper
                        // and skips the success runnable.
                        if (staticBitmap != null) {
                            Bitmap fitted = activity.cropToViewport(staticBitmap);
                            // A null crop result falls back to the full decoded image.
                            Bitmap wallpaper = fitted != null ? fitted : staticBitmap;

                            WallpaperManager wm = WallpaperManager.getInstance(activity.self);
                            // Hint the desired dimensions. Tolerate rejection.
                            try {
                                // Only a SecurityException is tolerated here; other exceptions go
                                // to the outer catch and skip `setBitmap`.
                                wm.suggestDesiredDimensions(wallpaper.getWidth(), wallpaper.getHeight());
                            } catch (SecurityException e) {
                                Log.w("PremiumThemePreview", "Wallpaper dimension hint rejected", e);
                            }
                            // The wallpaper is set before the ids are stored, so the stored
                            // wallpaper id reflects this bitmap.
                            wm.setBitmap(wallpaper);

                            // The preferences keep which theme set the wallpaper and the system
                            // wallpaper id at that moment (flag 1 is
                            // WallpaperManager.FLAG_SYSTEM).
                            SharedPreferences prefs = activity.self
                                .getSharedPreferences("theme_panorama", 0);
                            prefs.edit()
                                .putString("theme", activity.theme.getId())
                                .putInt("wallpaper_id", wm.getWallpaperId(1))
                                .apply();

                            // Only the uncropped source is recycled, and only when a separate
                            // cropped copy was used as the wallpaper.
                            if (wallpaper != staticBitmap) staticBitmap.recycle();

                            // The success action is posted only when the wallpaper was actually
                            // set.
                            activity.runOnUiThread(
                                new PreviewActionRunnable(activity, 4));
                        }
                    } catch (Exception e) {
                        Log.e("PremiumThemePreview", "[StaticWall] Failed to set static wallpaper from theme", e);
                    }
                    // Runs after success and after any caught failure alike, so the caller's
                    // follow-up is never skipped.
                    activity.runOnUiThread(staticApplyRunnable);
                    return;
                }
                // Handles the result of a video trim on the trim screen: either opens the live
                // wallpaper preview or reports failure.
                case 8: {
                    // Own-video wallpaper: trim done. Hand the trimmed video + poster to the preview.
                    VideoTrimActivity trim = (VideoTrimActivity) this.target;
                    File out = (File) this.first;
                    Exception err = (Exception) this.second;
                    // A destroyed activity gets no updates, so late results cannot touch released
                    // views.
                    if (!trim.isDestroyed()) {
                        trim.draggingHandle = false;
                        trim.saveButton.setEnabled(true);
                        trim.saveButton.setText(R.string.vid_trim_save);
                        // A non-null output file means success, and `err` is ignored.
                        if (out != null) {
                            // The poster path is passed only if the poster file exists; otherwise
                            // the preview gets null for it.
                            File poster = AppHelper.posterFileFor(out);
                            Intent preview = LiveWallpaperPreviewActivity.createIntent(
                                trim, "own_video_staged", out.getAbsolutePath(),
                                poster.isFile() ? poster.getAbsolutePath() : null);
                            trim.pickerLauncher.launch(preview);
                        } else {
                            // On failure playback resumes, so the user can retry the trim.
                            android.util.Log.w("OrbitVideoTrim", "Trim failed", err);
                            android.widget.Toast.makeText(trim, R.string.vid_trim_failed, android.widget.Toast.LENGTH_SHORT).show();
                            trim.resumePlayback();
                        }
                    }
                    return;
                }
                // Adds a category to the stored main category list unless it is already there.
                case 9: {
                    // Add the category to the main list if it is not there yet
                    CategoriesFragment fragment = (CategoriesFragment) this.target;
                    String rawCatName = (String) this.first;
                    Dialog dialog = (Dialog) this.second;
                    // Without a context or storage the task does nothing and the dialog is left to
                    // the caller.
                    if (fragment.context == null || fragment.storage == null) return;
                    // The raw name is turned into a display title, and list entries are compared
                    // as "CAT_NAME//" plus that title.
                    String cleanCatName = AppCategories.getCategoryTitle(fragment.context, rawCatName);
                    ArrayList<String> currentList = fragment.storage.getStringList("MAIN_CAT_LIST");
                    boolean found = false;
                    for (String item : currentList) {
                        // The comparison ignores case, so for example title "Games" matches a
                        // stored "cat_name//games".
                        if (item.equalsIgnoreCase("CAT_NAME//" + cleanCatName)) {
                            found = true;
                            break;
                        }
                    }
                    // When the category already exists, nothing is saved or posted and the dialog
                    // stays as it is.
                    if (!found) {
                        // The same `currentList` is later written back, so whatever
                        // `collectCategoryApps` puts in it is what gets persisted.
                        fragment.collectCategoryApps(currentList, rawCatName, TaggedHolder.forContext(fragment.context));
                        fragment.storage.putStringList("MAIN_CAT_LIST", currentList);
                        // The follow-up runnable with id 10 goes to the main handler only after
                        // the list is saved.
                        fragment.mainHandler.post(new UiTaskRunnable(fragment, 10, dialog));
                    }
                    return;
                }
                // Loads the cached app list and passes it with the category name and installed
                // apps to the main thread.
                case 10: {
                    // Load the app list and hand it to the main thread
                    CategoriesFragment f2 = (CategoriesFragment) this.target;
                    String catName = (String) this.first;
                    HashSet installedApps = (HashSet) this.second;
                    // A detached fragment with no context skips loading and posts nothing.
                    if (f2.context != null) {
                        ArrayList apps = AppListLoader.getCachedApps(f2.context);
                        f2.mainHandler.post(new TaskRunnable(f2, catName, installedApps, apps, 13));
                    }
                    return;
                }
                // Turns off outline clipping on the scroll container, search bar and recycler
                // view, so their content is not cut to an outline shape.
                case 11: {
                    // Disable clipToOutline on the container views
                    CategoryFullViewActivity activityfull = (CategoryFullViewActivity) target;
                    FrameLayout scrollView = (FrameLayout) this.first;
                    AppMenuBubble searchBar = (AppMenuBubble) this.second;
                    scrollView.setClipToOutline(false);
                    searchBar.setClipToOutline(false);
                    activityfull.recyclerView.setClipToOutline(false);
                    return;
                }
                // Launches the clicked app for its user profile, using the clicked view for the
                // launch.
                case 12: {
                    CategoryDragController controller = (CategoryDragController) this.target;
                    AppInfo appInfo = (AppInfo) this.first;
                    View clickedView = (View) this.second;
                    String pkg = appInfo.packageName;
                    // The stored user value is first turned into a `UserHandle` so the launch
                    // targets the right profile.
                    UserHandle user = OrbitUtils.resolveUserHandle(controller.context, appInfo.user);
                    q4.OrbitUtils.launchAppShortcut(controller.context, pkg, appInfo.className, user, clickedView);
                    return;
                }
                // Removes an app from a named category and refreshes the category view only when
                // something changed.
                case 13: {
                    CategoryDragController controller = (CategoryDragController) this.target;
                    PendingResult category = controller.findCategory((String) this.first);
                    // `remove` returns false when the category lacks the app, and a missing
                    // category yields null, so neither case triggers a refresh.
                    if (category != null && category.items.remove((AppInfo) this.second)) {
                        controller.categoryListener.refreshCategories();
                    }
                    return;
                }
                // Opens the icon editor for one launcher activity, passing its app label, activity
                // name and package.
                case 14: {
                    // Resolve the app label before opening the icon editor
                    Activity context = (Activity) this.target;
                    String packageName = (String) this.first;
                    String launchName = (String) this.second;
                    Intent intent = new Intent(context, EditIconActivity.class);
                    String appName;
                    // The label lookup is skipped on any error, for example an uninstalled
                    // package, and the package name is used instead.
                    try {
                        PackageManager pm = context.getPackageManager();
                        ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
                        appName = pm.getApplicationLabel(ai).toString();
                    } catch (Exception e) {
                        appName = packageName;
                    }
                    intent.putExtra("appname", appName);
                    intent.putExtra("launchname", launchName);
                    intent.putExtra("packagename", packageName);
                    // Uses the same form as `ComponentName.toString()`, for example
                    // "ComponentInfo{com.example/com.example.Main}".
                    intent.putExtra("compareString", "ComponentInfo{" + packageName + "/" + launchName + "}");
                    context.startActivity(intent);
                    return;
                }
                // Loads one drawable from the selected icon pack for a holder, then posts case 16
                // to show it.
                case 15: {
                    IconViewHolder viewHolder = (IconViewHolder) this.target;
                    String drawableName = (String) this.first;
                    Context context2 = (Context) this.second;
                    // A holder already rebound to another drawable name is skipped, so no work is
                    // done for rows that scrolled away.
                    if (drawableName.equals(viewHolder.title)) {
                        String packageName2 = ShowAllIcons.packageName;
                        // No icon pack or no drawable by that name posts nothing and leaves the
                        // holder's current image.
                        IconPack iconPack = IconResolver.loadIconPack(context2, packageName2);
                        if (iconPack != null) {
                            Drawable packDrawable = IconResolver.loadDrawable(context2, iconPack, drawableName);
                            // The drawable is handed over through a new task with id 16 posted to
                            // the activity's handler, keeping the view update in one place.
                            if (packDrawable != null) {
                                ((ShowAllIcons) viewHolder.owner.data).handler.post(new UiTask(viewHolder, drawableName, packDrawable, 16));
                            }
                        }
                    }
                    return;
                }
                // Caches a loaded pack drawable and shows it if the holder still belongs to that
                // drawable name.
                case 16: {
                    IconViewHolder holder = (IconViewHolder) this.target;
                    MultiTypeAdapter outerAdapter = holder.owner;
                    // A finishing or destroyed activity stops the task before the cache or views
                    // are touched.
                    if (((ShowAllIcons) outerAdapter.data).isFinishing() || ((ShowAllIcons) outerAdapter.data).isDestroyed()) {
                        return;
                    }
                    Drawable packDrawable = (Drawable) this.second;
                    ((ShowAllIcons) outerAdapter.data).iconCache.put((String) this.first, packDrawable);
                    // The drawable is cached even when the holder has been rebound, so a later
                    // bind for that name can reuse it.
                    if (((String) this.first).equals(holder.title)) {
                        holder.iconView.setImageDrawable(packDrawable);
                    }
                    return;
                }
                // Replaces the shared contact and span caches with the new lists and hands both to
                // the activity.
                case 17: {
                    ArrayList contacts = (ArrayList) this.target;
                    ArrayList spans = (ArrayList) this.first;
                    DialerLoadCallback dialerCallback = (DialerLoadCallback) this.second;
                    // Each cache is cleared before copying, so after this step it holds exactly
                    // the new entries.
                    MainActivity.cachedItems.clear();
                    MainActivity.cachedItems.addAll(contacts);
                    MainActivity.cachedSpans.clear();
                    MainActivity.cachedSpans.addAll(spans);
                    dialerCallback.activity.setContacts(contacts, spans);
                    return;
                }
                // Logs one analytics assignment per parameter and choice, skipping any choice
                // already logged for that parameter.
                default: {
                    // Log the first personalization assignment of each parameter
                    PersonalizationHandler thisHandler = (PersonalizationHandler) this.target;
                    String id = (String) this.first;
                    ArmConfig serverValue = (ArmConfig) this.second;
                    // `loggedChoiceIds` in this shared state maps each parameter id to the last
                    // choice id logged for it.
                    ArmState armState = thisHandler.armState;
                    Provider providerSnapshot = (Provider) armState.analyticsProvider;
                    AnalyticsConnector provider = (AnalyticsConnector) providerSnapshot.get();
                    // With no analytics connector available nothing is logged and nothing is
                    // recorded as logged.
                    if (provider == null) return;
                    JSONObject metadata = serverValue.personalizationMetadata;
                    // Empty metadata or configs end the task early, before any lookup for `id`.
                    if (metadata.length() < 1) return;
                    JSONObject configValues = serverValue.configs;
                    if (configValues.length() < 1) return;
                    // A parameter without metadata, or one whose choice has an empty `choiceId`,
                    // is not logged.
                    JSONObject choice = metadata.optJSONObject(id);
                    if (choice == null) return;
                    String choiceId = choice.optString("choiceId");
                    if (choiceId.isEmpty()) return;
                    Map map = (Map) armState.loggedChoiceIds;
                    // Checking and recording inside one lock means two threads with the same id
                    // and choice log it only once.
                    synchronized (map) {
                        // For example, choice "c1" for id "x" logs once; a repeat "c1" returns
                        // here, and a later "c2" replaces it and logs again.
                        if (choiceId.equals(((Map) armState.loggedChoiceIds).get(id))) return;
                        ((Map) armState.loggedChoiceIds).put(id, choiceId);
                    }
                    // Both events are built and sent outside the lock, after the choice is
                    // recorded.
                    Bundle bundle = new Bundle();
                    bundle.putString("arm_key", id);
                    bundle.putString("arm_value", configValues.optString(id));
                    bundle.putString("personalization_id", choice.optString("personalizationId"));
                    // An `armIndex` missing from the choice is sent as -1.
                    bundle.putInt("arm_index", choice.optInt("armIndex", -1));
                    bundle.putString("group", choice.optString("group"));
                    AnalyticsConnector platformLogger = provider;
                    // The assignment event carries the parameter key, its configured value and the
                    // choice details, all under origin "fp".
                    platformLogger.logEvent("fp", "personalization_assignment", bundle);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("_fpid", choiceId);
                    // A second event carries only the choice id, sent after the assignment event.
                    platformLogger.logEvent("fp", "_fpc", bundle2);
                    return;
                }
            }
        } catch (Throwable e) {
            // The helper never returns normally; writing `throw` here lets the compiler accept
            // that `run` ends at this line.
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Because `T` is erased, the cast is not checked at run time, so the original throwable,
     * checked or not, is thrown unchanged without a `throws` clause on `run`.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

}
