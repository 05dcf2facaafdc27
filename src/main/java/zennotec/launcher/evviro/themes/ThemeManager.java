/*
 * Resolves and applies the launcher's premium HUD theme. A singleton holds the active Theme, which
 * is either a built-in one whose images live in the app's asset folder or one loaded from a
 * subfolder of orbit_themes in internal storage, and it saves the theme id in preferences. The
 * apply methods for the hub, all-apps, widget and category screens test each file through
 * hasAsset, which caches results per theme id, then route URLs through loadImage,
 * loadImageToBackground or loadImageInto. Those loaders turn a URL into a Glide model with
 * resolveSource; on API 28 and later, local files skip Glide and are queued as tasks on a
 * two-thread executor. setTheme is the switch point that clears both the existence cache and the
 * shared bitmap cache.
 */
package zennotec.launcher.evviro.themes;

import background.ThemeBackgroundInfo;


import app.widget.BitmapCache;

import app.category.view.CategoriesFragment;

import app.color2.OrbitUtils;

import app.helpers.AppHelper;

import app.home.AppDrawerFragment;
import app.home.HomeFragment2;
import app.home.WidgetPageFragment;

import app.solvania.PageKind;
import app.solvania.PageOrder;
import app.solvania.SlotPosition;

import app.launcher.premium.BitmapLoadTask;
import app.launcher.premium.PreviewBlurTarget;
import app.launcher.premium.ThemeBitmapTask;
import app.launcher.premium.HudBackgroundTarget;
import app.launcher.premium.NullImageCallback;
import app.launcher.premium.ScaledDecodeListener;
import app.launcher.premium.ThemeBackgroundCallback;
import app.launcher.premium.ThemeBackgroundSetter;

import app.orbit.themes.ThemePreviewHelper;

import sensors.CompassSensorHelper;

import app.statusbar.StartupTask;

import launcher.tasks.TaskRunnable;

import app.icon.NamedThreadFactory;

import util.ColorMath;

import com.bumptech.glide.request.target.Target;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.customs.HubRingsView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.RequestManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import org.json.JSONObject;

/**
 * Final singleton: the static members (bitmap cache, executor, loaders) work without an instance,
 * while instance methods read the volatile theme field and the per-theme existence cache.
 */
public final class ThemeManager {
    /**
     * Set only inside the synchronized getInstance; cacheKey reads it without locking, which is
     * why it is volatile.
     */
    public static volatile ThemeManager instance;
    /**
     * Every access in this class synchronizes on the cache object itself, both in loadCachedBitmap
     * and in setTheme's eviction.
     */
    public static final BitmapCache bitmapCache = new BitmapCache(131072, 3);
    /**
     * Shared by all file decode tasks from loadFileImageAsync and loadImageInto; with two threads,
     * any further tasks wait in the queue.
     */
    public static final ExecutorService executor = Executors.newFixedThreadPool(2, new NamedThreadFactory(7));
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Theme id that the entries in existenceCache belong to; null makes the next hasAsset call
     * clear the map and adopt the current id.
     */
    public volatile String cachedThemeId;
    /**
     * Maps an asset file name to a Boolean existence result for cachedThemeId; negative results
     * are stored as well.
     */
    public final ConcurrentHashMap existenceCache = new ConcurrentHashMap();
    /**
     * Application context, so the long-lived singleton never keeps an activity alive.
     */
    public final Context appContext;
    /**
     * Null means no premium theme is active. Methods copy it into a local before checking it,
     * because setTheme may replace it from another thread.
     */
    public volatile Theme theme;

    /**
     * Builds the Glide signature for a model. A File gets path, length and modification time
     * joined by colons, e.g. "/t/a.png", 5120 bytes, modified 42 gives "/t/a.png:5120:42", so
     * rewriting a file at the same path misses the old cache entry. Any other model (asset Uri or
     * plain string) is keyed by the active theme id, or "default" when there is no instance, theme
     * or id, so switching themes invalidates those entries.
     */
    public static ObjectKey cacheKey(Comparable source) {
        if (source instanceof File) {
            File existingTemp = (File) source;
            String path = existingTemp.getPath();
            long size = existingTemp.length();
            long time = existingTemp.lastModified();
            return new ObjectKey(path + ":" + size + ":" + time);
        }
        ThemeManager returnTemp = instance;
        Theme theme = returnTemp != null ? returnTemp.theme : null;
        String id;
        if (theme == null || (id = theme.id) == null) {
            id = "default";
        }
        return new ObjectKey(id);
    }

    public ThemeManager(Context context) {
        this.appContext = context.getApplicationContext();
        // The saved id picks the theme: "local_huds" means the built-in asset theme, and any other
        // non-default id names a folder under filesDir/orbit_themes.
        String themeId = loadPremiumThemeId();
        if ("local_huds".equals(themeId)) {
            this.theme = createLocalHudsTheme();
        } else if (themeId != null && !"default".equals(themeId)) {
            File themesDir = new File(appContext.getFilesDir(), "orbit_themes");
            File themeDir = new File(themesDir, themeId);
            // A saved id whose folder no longer exists leaves theme null but does not overwrite
            // the saved id.
            if (themeDir.exists() && themeDir.isDirectory()) {
                this.theme = loadThemeFromDir(themeDir, themeId, null);
            } else {
                this.theme = null;
            }
        } else {
            this.theme = null;
        }
    }

    /**
     * Returns a new Theme on each call, with every URL pointing into the APK's huds asset folder,
     * using the same file names that loadThemeFromDir joins onto a storage folder. Nothing is
     * checked for existence here; hasAsset tests each file when a screen is themed, and hasAsset
     * also opens assets/huds for this id.
     */
    public static Theme createLocalHudsTheme() {
        Theme theme = new Theme();
        theme.id = "local_huds";
        theme.name = "Premium HUDs";
        theme.isTinted = false;
        Theme.ThemeAssets assets = new Theme.ThemeAssets();
        theme.assets = assets;
        assets.golaCenterTop = "file:///android_asset/huds/f_big_gola_center_top1.png";
        assets.golaCenterBottom = "file:///android_asset/huds/f_big_gola_center_bottom1.png";
        assets.outerLineGolaTop = "file:///android_asset/huds/f_outer_line_gola_top.png";
        assets.outerLineGolaTopDots = "file:///android_asset/huds/f_outer_line_gola_top_dots.png";
        assets.outerLineGolaBottom = "file:///android_asset/huds/f_outer_line_gola_bottom.png";
        assets.outerLineGolaBottomDots = "file:///android_asset/huds/f_outer_line_gola_bottom_dots.png";
        assets.innerCircleDull = "file:///android_asset/huds/inner_circle_dull.png";
        assets.arrayCircle = "file:///android_asset/huds/array_circle_2.png";
        assets.chakka = "file:///android_asset/huds/chakka_naya.png";
        assets.util1Search = "file:///android_asset/huds/util_search_icon.png";
        assets.util1Home = "file:///android_asset/huds/util_home.png";
        assets.util1Weather = "file:///android_asset/huds/util_1_weather.png";
        assets.util2 = "file:///android_asset/huds/util_2.png";
        assets.util3 = "file:///android_asset/huds/util_3.png";
        assets.util4 = "file:///android_asset/huds/util_4.png";
        assets.util5 = "file:///android_asset/huds/util_5.png";
        assets.util6 = "file:///android_asset/huds/util_music.png";
        assets.micIcon = "file:///android_asset/huds/mic_icon_new.png";
        assets.chakkaAllApps = "file:///android_asset/huds/chakka_naya1.png";
        assets.golaCenterRight = "file:///android_asset/huds/f_big_gola_right.png";
        assets.outerLineGolaRight = "file:///android_asset/huds/f_outer_line_gola_right.png";
        assets.outerLineGolaRightDots = "file:///android_asset/huds/f_outer_line_gola_right_dots.png";
        assets.allAppsOuterCircleE = "file:///android_asset/huds/f_all_apps_outer_circle_e.png";
        assets.allAppsPageBack = "file:///android_asset/huds/all_apps_page_back.png";
        assets.allAppsIconSettings = "file:///android_asset/huds/all_apps_icon_settings.png";
        assets.allAppsIconAdd = "file:///android_asset/huds/all_apps_icon_add.png";
        assets.allAppsIconFilter = "file:///android_asset/huds/all_apps_icon_filter.png";
        assets.allAppsIconDisplay = "file:///android_asset/huds/all_apps_icon_display.png";
        assets.allAppsSearchIcon = "file:///android_asset/huds/all_apps_search_icon.png";
        assets.allAppsSearchCircle = "file:///android_asset/huds/all_apps_search_circle.png";
        assets.utilApps = "file:///android_asset/huds/util_apps.png";
        assets.golaCenterLeft = "file:///android_asset/huds/f_big_gola_left.png";
        assets.outerLineGolaLeft = "file:///android_asset/huds/f_outer_line_gola_left.png";
        assets.outerLineGolaLeftDots = "file:///android_asset/huds/f_outer_line_gola_left_dots.png";
        assets.chakkaWidget = "file:///android_asset/huds/chakka_naya2.png";
        assets.utilWidgets = "file:///android_asset/huds/util_widgets.png";
        assets.widgetRoundedBg = "file:///android_asset/huds/widget_rounded_bg.png";
        assets.widgetPageBack = "file:///android_asset/huds/widget_page_back.png";
        assets.widgetAddIcon = "file:///android_asset/huds/widget_add_icon.png";
        assets.widgetRefreshIcon = "file:///android_asset/huds/widget_refresh_icon.png";
        assets.topWidgetOneBack = "file:///android_asset/huds/top_widget_one_back.png";
        assets.bottomWidgetTwoBack = "file:///android_asset/huds/bottom_widget_two_back.png";
        assets.bottomWidBack = "file:///android_asset/huds/bottom_wid_back.png";
        assets.dockJumpLeft = "file:///android_asset/huds/dock_jump_left.png";
        assets.dockJumpRight = "file:///android_asset/huds/dock_jump_right.png";
        assets.icHudRemove = "file:///android_asset/huds/ic_hud_remove.png";
        assets.categoryAddIcon = "file:///android_asset/huds/category_add_icon.png";
        assets.categoryEditIcon = "file:///android_asset/huds/category_edit_icon.png";
        assets.categoryBoxBack = "file:///android_asset/huds/category_box_back.png";
        assets.categoryFullViewBoxBack = "file:///android_asset/huds/category_full_view_box_back.png";
        assets.categoryHeaderBack = "file:///android_asset/huds/category_header_back.png";
        assets.categoryCheckIcon = "file:///android_asset/huds/category_check_icon.png";
        assets.recentAppsContainer = "file:///android_asset/huds/recent_apps_container.png";
        assets.newAppsContainer = "file:///android_asset/huds/new_apps_container.png";
        assets.searchLay = "file:///android_asset/huds/search_lay.png";
        assets.searchSearchIcon = "file:///android_asset/huds/search_search_icon.png";
        assets.searchMicIcon = "file:///android_asset/huds/search_mic_icon.png";
        assets.weatherFullNet = "file:///android_asset/huds/weather_full_net.png";
        assets.or1a = "file:///android_asset/huds/or_1a.png";
        assets.or2 = "file:///android_asset/huds/or_2.png";
        assets.weatherNetBackground = "file:///android_asset/huds/weather_net_background.png";
        assets.weatherFullNormal = "file:///android_asset/huds/weather_full_normal.png";
        assets.weatherFullGlow = "file:///android_asset/huds/weather_full_glow.png";
        return theme;
    }

    /**
     * Returns null unless dir is an existing directory. The display name falls back to the id. The
     * asset URLs are built from fixed file names without checking that the files exist, so callers
     * rely on hasAsset before trusting a URL.
     */
    public static Theme loadThemeFromDir(File dir, String id, String name) {
        if (dir != null && dir.exists() && dir.isDirectory()) {
            String baseUri = "file://" + dir.getAbsolutePath() + "/";
            File hudsDir = new File(dir, "huds");
            // A huds subfolder, when present, holds the images instead of the theme root; hasAsset
            // makes the same choice when it checks files.
            if (hudsDir.exists() && hudsDir.isDirectory()) {
                baseUri = "file://" + hudsDir.getAbsolutePath() + "/";
            }
            Theme theme = new Theme();
            theme.id = id;
            theme.name = name != null ? name : id;
            theme.isTinted = false;
            theme.assets = new Theme.ThemeAssets();
            // The palette file is read from the same folder the images come from.
            File paletteSource = hudsDir.isDirectory() ? hudsDir : dir;
            File paletteFile = new File(paletteSource, "widget_palette.json");
            // Only a regular file of at most 1024 bytes is read, so an oversized or missing
            // palette is skipped without an attempt to parse it.
            if (paletteFile.isFile() && paletteFile.length() <= 1024L) {
                try {
                    byte[] pe = Files.readAllBytes(paletteFile.toPath());
                    JSONObject json = new JSONObject(new String(pe, StandardCharsets.UTF_8));
                    // Any version other than 1, including a missing key (read as 0), leaves both
                    // palette colors unset by this method.
                    if (json.optInt("version", 0) == 1) {
                        String colorTemp = json.optString("top_text", "");
                        // Only '#' plus exactly six hex digits is accepted: "#1A2B3C" parses to an
                        // opaque color, while "#FFF", "1A2B3C" or an empty string gives null.
                        theme.topWidgetTextColor = colorTemp.matches("#[0-9a-fA-F]{6}") ? Color.parseColor(colorTemp) : null;
                        String colorTemp2 = json.optString("dock_icons", "");
                        theme.dockIconColor = colorTemp2.matches("#[0-9a-fA-F]{6}") ? Color.parseColor(colorTemp2) : null;
                    }
                } catch (Exception e) {
                }
            }
            // Each URL joins baseUri with the same fixed file name that createLocalHudsTheme uses
            // for the field.
            theme.assets.golaCenterTop = ColorMath.concat(baseUri, "f_big_gola_center_top1.png");
            theme.assets.golaCenterBottom = ColorMath.concat(baseUri, "f_big_gola_center_bottom1.png");
            theme.assets.outerLineGolaTop = ColorMath.concat(baseUri, "f_outer_line_gola_top.png");
            theme.assets.outerLineGolaTopDots = ColorMath.concat(baseUri, "f_outer_line_gola_top_dots.png");
            theme.assets.outerLineGolaBottom = ColorMath.concat(baseUri, "f_outer_line_gola_bottom.png");
            theme.assets.outerLineGolaBottomDots = ColorMath.concat(baseUri, "f_outer_line_gola_bottom_dots.png");
            theme.assets.innerCircleDull = ColorMath.concat(baseUri, "inner_circle_dull.png");
            theme.assets.arrayCircle = ColorMath.concat(baseUri, "array_circle_2.png");
            theme.assets.chakka = ColorMath.concat(baseUri, "chakka_naya.png");
            theme.assets.util1Search = ColorMath.concat(baseUri, "util_search_icon.png");
            theme.assets.util1Home = ColorMath.concat(baseUri, "util_home.png");
            theme.assets.util1Weather = ColorMath.concat(baseUri, "util_1_weather.png");
            theme.assets.util2 = ColorMath.concat(baseUri, "util_2.png");
            theme.assets.util3 = ColorMath.concat(baseUri, "util_3.png");
            theme.assets.util4 = ColorMath.concat(baseUri, "util_4.png");
            theme.assets.util5 = ColorMath.concat(baseUri, "util_5.png");
            theme.assets.util6 = ColorMath.concat(baseUri, "util_music.png");
            theme.assets.micIcon = ColorMath.concat(baseUri, "mic_icon_new.png");
            theme.assets.chakkaAllApps = ColorMath.concat(baseUri, "chakka_naya1.png");
            theme.assets.golaCenterRight = ColorMath.concat(baseUri, "f_big_gola_right.png");
            theme.assets.outerLineGolaRight = ColorMath.concat(baseUri, "f_outer_line_gola_right.png");
            theme.assets.outerLineGolaRightDots = ColorMath.concat(baseUri, "f_outer_line_gola_right_dots.png");
            theme.assets.allAppsOuterCircleE = ColorMath.concat(baseUri, "f_all_apps_outer_circle_e.png");
            theme.assets.allAppsPageBack = ColorMath.concat(baseUri, "all_apps_page_back.png");
            theme.assets.allAppsIconSettings = ColorMath.concat(baseUri, "all_apps_icon_settings.png");
            theme.assets.allAppsIconAdd = ColorMath.concat(baseUri, "all_apps_icon_add.png");
            theme.assets.allAppsIconFilter = ColorMath.concat(baseUri, "all_apps_icon_filter.png");
            theme.assets.allAppsIconDisplay = ColorMath.concat(baseUri, "all_apps_icon_display.png");
            theme.assets.allAppsSearchIcon = ColorMath.concat(baseUri, "all_apps_search_icon.png");
            theme.assets.allAppsSearchCircle = ColorMath.concat(baseUri, "all_apps_search_circle.png");
            theme.assets.utilApps = ColorMath.concat(baseUri, "util_apps.png");
            theme.assets.golaCenterLeft = ColorMath.concat(baseUri, "f_big_gola_left.png");
            theme.assets.outerLineGolaLeft = ColorMath.concat(baseUri, "f_outer_line_gola_left.png");
            theme.assets.outerLineGolaLeftDots = ColorMath.concat(baseUri, "f_outer_line_gola_left_dots.png");
            theme.assets.chakkaWidget = ColorMath.concat(baseUri, "chakka_naya2.png");
            theme.assets.utilWidgets = ColorMath.concat(baseUri, "util_widgets.png");
            theme.assets.widgetRoundedBg = ColorMath.concat(baseUri, "widget_rounded_bg.png");
            theme.assets.widgetPageBack = ColorMath.concat(baseUri, "widget_page_back.png");
            theme.assets.widgetAddIcon = ColorMath.concat(baseUri, "widget_add_icon.png");
            theme.assets.widgetRefreshIcon = ColorMath.concat(baseUri, "widget_refresh_icon.png");
            theme.assets.topWidgetOneBack = ColorMath.concat(baseUri, "top_widget_one_back.png");
            theme.assets.bottomWidgetTwoBack = ColorMath.concat(baseUri, "bottom_widget_two_back.png");
            theme.assets.bottomWidBack = ColorMath.concat(baseUri, "bottom_wid_back.png");
            theme.assets.dockJumpLeft = ColorMath.concat(baseUri, "dock_jump_left.png");
            theme.assets.dockJumpRight = ColorMath.concat(baseUri, "dock_jump_right.png");
            theme.assets.icHudRemove = ColorMath.concat(baseUri, "ic_hud_remove.png");
            theme.assets.categoryAddIcon = ColorMath.concat(baseUri, "category_add_icon.png");
            theme.assets.categoryEditIcon = ColorMath.concat(baseUri, "category_edit_icon.png");
            theme.assets.categoryBoxBack = ColorMath.concat(baseUri, "category_box_back.png");
            theme.assets.categoryFullViewBoxBack = ColorMath.concat(baseUri, "category_full_view_box_back.png");
            theme.assets.categoryHeaderBack = ColorMath.concat(baseUri, "category_header_back.png");
            theme.assets.categoryCheckIcon = ColorMath.concat(baseUri, "category_check_icon.png");
            theme.assets.recentAppsContainer = ColorMath.concat(baseUri, "recent_apps_container.png");
            theme.assets.newAppsContainer = ColorMath.concat(baseUri, "new_apps_container.png");
            theme.assets.searchLay = ColorMath.concat(baseUri, "search_lay.png");
            theme.assets.searchSearchIcon = ColorMath.concat(baseUri, "search_search_icon.png");
            theme.assets.searchMicIcon = ColorMath.concat(baseUri, "search_mic_icon.png");
            theme.assets.weatherFullNet = ColorMath.concat(baseUri, "weather_full_net.png");
            theme.assets.or1a = ColorMath.concat(baseUri, "or_1a.png");
            theme.assets.or2 = ColorMath.concat(baseUri, "or_2.png");
            theme.assets.weatherNetBackground = ColorMath.concat(baseUri, "weather_net_background.png");
            theme.assets.weatherFullNormal = ColorMath.concat(baseUri, "weather_full_normal.png");
            theme.assets.weatherFullGlow = ColorMath.concat(baseUri, "weather_full_glow.png");
            return theme;
        }
        return null;
    }

    /**
     * Lazy initialization under the class lock; only the first caller's context is used, and only
     * for its application context.
     */
    public static synchronized ThemeManager getInstance(Context context) {
        if (instance == null) instance = new ThemeManager(context);
        return instance;
    }

    /**
     * Publishes the new theme, empties the existence cache and resets cachedThemeId so every
     * hasAsset call recomputes, then evicts decoded bitmaps under the cache lock so no stale
     * images survive the switch.
     */
    public final void setTheme(Theme theme) {
        this.theme = theme;
        existenceCache.clear();
        cachedThemeId = null;
        synchronized (bitmapCache) {
            bitmapCache.evictAll();
        }
        // The id is saved for the next startup; null saves "default", which the constructor maps
        // back to no theme.
        if (theme != null) savePremiumThemeId(theme.id);
        else if (theme == null) savePremiumThemeId("default");
    }

    /**
     * Returns "default" when nothing is saved or when reading the preferences throws.
     */
    public final String loadPremiumThemeId() {
        try {
            return MainActivity.getPrefs(appContext).getString("premium_theme_id", "default");
        } catch (Exception e) {}
        return "default";
    }

    public final void savePremiumThemeId(String id) {
        try {
            // apply() writes in the background; a failure while getting the editor is only logged.
            MainActivity.getPrefs(appContext).edit().putString("premium_theme_id", id).apply();
        } catch (Exception e) {
            Log.e("ThemeManager", "setPremiumThemeId failed", e);
        }
    }

    public final boolean isThemeActive() {
        return this.theme != null;
    }

    /**
     * Orbit ring mode needs an active theme plus orbit_ring_master.png; applyHubRings,
     * loadChakkaMarker and the view-hiding step all depend on this result.
     */
    public final boolean hasOrbitRings() {
        return isThemeActive() && hasAsset("orbit_ring_master.png");
    }

    /**
     * Returns false if filename, theme or theme id is null. The theme is read once into t, so the
     * id used for the cache check and the file lookup cannot change in the middle of the call.
     */
    public final boolean hasAsset(String filename) {
        Theme t = this.theme;
        if (appContext != null && filename != null && t != null && t.id != null) {
            String currentId = t.id;
            // A new theme id, e.g. after setTheme or a field change, discards results that were
            // gathered for the previous theme.
            if (!currentId.equals(cachedThemeId)) {
                existenceCache.clear();
                cachedThemeId = currentId;
            }
            Boolean cached = (Boolean) existenceCache.get(filename);
            if (cached != null) return cached;
            boolean exists;
            if ("local_huds".equals(currentId)) {
                exists = false;
                if (appContext != null) {
                    try {
                        // Opening and closing the stream is enough to prove the asset exists; an
                        // IOException leaves exists false.
                        appContext.getAssets().open("huds/".concat(filename)).close();
                        exists = true;
                    } catch (IOException e) {
                    }
                }
            } else {
                File dir = new File(appContext.getFilesDir(), "orbit_themes");
                File dir2 = new File(dir, currentId);
                File dir3 = new File(dir2, "huds");
                // Follows loadThemeFromDir's folder choice: when a huds subfolder exists, only
                // that folder is searched, never the theme root.
                if (dir3.exists() && dir3.isDirectory()) {
                    exists = new File(dir3, filename).exists();
                } else {
                    exists = new File(dir2, filename).exists();
                }
            }
            // False results are cached too, so a file added later is not seen until the cache is
            // cleared by setTheme or by a change of theme id.
            existenceCache.put(filename, exists);
            return exists;
        }
        return false;
    }

    public final String getAssetUrl(String filename) {
        if (!isThemeActive() || !hasAsset(filename) || theme.assets == null) return null;
        String anchor = theme.assets.golaCenterTop;
        if (anchor == null) return null;
        return anchor.substring(0, anchor.lastIndexOf('/') + 1) + filename;
    }

    /**
     * Returns the rounded widget background URL only when the file exists; callers get null and
     * keep their own look otherwise.
     */
    public final String getWidgetRoundedBgUrl() {
        if (isThemeActive() && theme != null && theme.assets != null && hasAsset("widget_rounded_bg.png")) {
            return theme.assets.widgetRoundedBg;
        }
        return null;
    }

    /**
     * Fallback order: the requested file when its URL is given and the file exists, then
     * chakka_naya.png, chakka_naya2.png, chakka_naya1.png. E.g. the left panel asks for
     * chakka_naya2.png; if only chakka_naya.png exists, assets.chakka is returned. Returns null
     * when none exist.
     */
    public final String getChakkaUrl(String assetFilename, String assetUrl) {
        if (assetUrl != null && hasAsset(assetFilename)) {
            return assetUrl;
        }
        Theme activeTheme = this.theme;
        Theme.ThemeAssets themeAssets = (activeTheme != null) ? activeTheme.assets : null;
        if (themeAssets == null) {
            return null;
        }
        if (themeAssets.chakka != null && hasAsset("chakka_naya.png")) {
            return themeAssets.chakka;
        }
        if (themeAssets.chakkaWidget != null && hasAsset("chakka_naya2.png")) {
            return themeAssets.chakkaWidget;
        }
        if (themeAssets.chakkaAllApps != null && hasAsset("chakka_naya1.png")) {
            return themeAssets.chakkaAllApps;
        }
        return null;
    }

    public final void applyPanelTheme(Context context, SlotPosition slot, View panelView) {

        if (!isThemeActive()) return;
        if (panelView == null || slot == null) return;


        // Only the two inner side slots are styled; the HERO slot also returns on the next line,
        // so a page placed there keeps its default look.
        if (slot != SlotPosition.INNER_LEFT && slot != SlotPosition.HERO && slot != SlotPosition.INNER_RIGHT)
            return;

        if (slot == SlotPosition.HERO) return;
        Theme t = theme;
        if (t == null) return;
        Theme.ThemeAssets assets = t.assets;
        if (assets == null) return;
        boolean isLeft = slot == SlotPosition.INNER_LEFT;
        // The drawn hub rings act as a fallback: they are shown only when this side's big gola
        // image is missing.
        setHubRingsVisible(panelView, !hasAsset(isLeft ? "f_big_gola_left.png" : "f_big_gola_right.png"));
        ImageView golaCenter = panelView.findViewById(isLeft ? R.id.img_gola_left : R.id.img_gola_right);
        ImageView outerLine = panelView.findViewById(isLeft ? R.id.img_outer_line_gola_left : R.id.img_outer_line_gola_right);
        ImageView outerDots = panelView.findViewById(isLeft ? R.id.img_outer_line_gola_left_dots : R.id.img_outer_line_gola_right_dots);
        ImageView chakka = panelView.findViewById(R.id.img_chakka_or_circle);
        // The utility icon view differs by side, and so do its themed asset and built-in fallback
        // further down.
        ImageView utilLeft = panelView.findViewById(isLeft ? R.id.img_util_4_home : R.id.img_util_3_edit);
        if (golaCenter != null) {
            boolean has = hasAsset(isLeft ? "f_big_gola_left.png" : "f_big_gola_right.png");
            if (has) {
                loadImage(context, isLeft ? assets.golaCenterLeft : assets.golaCenterRight, golaCenter);
            } else {
                // Without the themed image the view is emptied rather than kept with a stale
                // picture from a previous theme.
                golaCenter.setImageDrawable(null);
            }
        }
        String ringUrl = isLeft ? assets.outerLineGolaLeft : assets.outerLineGolaRight;
        String ringAsset = isLeft ? "f_outer_line_gola_left.png" : "f_outer_line_gola_right.png";
        if (outerLine != null) {
            if (ringUrl != null && hasAsset(ringAsset)) {
                loadImage(context, ringUrl, outerLine);
                outerLine.setVisibility(View.VISIBLE);
            } else {
                // A missing outer line or dots image hides the view with GONE, which also removes
                // it from layout.
                outerLine.setVisibility(View.GONE);
            }
        }
        String dotsUrl = isLeft ? assets.outerLineGolaLeftDots : assets.outerLineGolaRightDots;
        String dotsAsset = isLeft ? "f_outer_line_gola_left_dots.png" : "f_outer_line_gola_right_dots.png";
        if (outerDots != null) {
            if (dotsUrl != null && hasAsset(dotsAsset)) {
                loadImage(context, dotsUrl, outerDots);
                outerDots.setVisibility(View.VISIBLE);
            } else {
                outerDots.setVisibility(View.GONE);
            }
        }
        if (chakka != null) {
            String chakAsset = isLeft ? "chakka_naya2.png" : "chakka_naya1.png";
            // The left panel prefers chakka_naya2.png and the right panel chakka_naya1.png;
            // getChakkaUrl falls back from there, and a null result still goes through
            // loadChakkaMarker so any old marker request is cleared.
            String chakUrl = getChakkaUrl(chakAsset, isLeft ? assets.chakkaWidget : assets.chakkaAllApps);
            if (chakUrl != null) {
                loadChakkaMarker(context, chakUrl, chakka);
            } else {
                loadChakkaMarker(context, null, chakka);
            }
        }
        ImageView outerCircle = panelView.findViewById(R.id.img_all_apps_outer_circle_e);
        // Without the file, the outer circle view is left untouched.
        if (outerCircle != null && hasAsset("f_all_apps_outer_circle_e.png")) {
            loadImage(context, assets.allAppsOuterCircleE, outerCircle);
        }
        // Runs after the loads above because, in orbit ring mode, it sets the gola and outer-line
        // views to INVISIBLE, overriding the VISIBLE set just before.
        applyHubRings(context, panelView);
        if (utilLeft != null) {
            if (isLeft) {
                loadUtilIcon(context, assets.utilWidgets, "util_widgets.png", utilLeft, R.drawable.ic_dock_widgets);
            } else {
                loadUtilIcon(context, assets.utilApps, "util_apps.png", utilLeft, R.drawable.ic_apps_launch);
            }
        }
    }

    /**
     * With orbit_panel_cutout.json present, any Glide request and drawable on the view are cleared
     * and the source goes through loadImageInto, capped at 2048x2048, into a setter built with 0.
     * Otherwise loadImageInto with a null source only cancels and resets that slot before a plain
     * loadImage.
     */
    public final void loadOrbitCutout(Context context, String source, ImageView imageView) {
        if (hasAsset("orbit_panel_cutout.json")) {
            Glide.with(context).clear(imageView);
            imageView.setImageDrawable(null);
            loadImageInto(context, source, imageView, R.id.theme_glide_target_tag, 2048, 2048, new ThemeBackgroundSetter(imageView, 0));
        } else {
            loadImageInto(context, null, imageView, R.id.theme_glide_target_tag, 0, 0, new ThemeBackgroundSetter(imageView, 1));
            loadImage(context, source, imageView);
        }
    }

    /**
     * Needs an active theme, a fragment with a context, and theme assets; otherwise nothing
     * changes.
     */
    public final void applyAllAppsTheme(AppDrawerFragment fragment, View rootView) {
        if (!isThemeActive() || fragment == null || rootView == null) return;
        Theme t = theme;
        Context ctx = fragment.getContext();
        if (ctx == null) return;
        Theme.ThemeAssets assets = t != null ? t.assets : null;
        if (assets == null) return;
        ImageView panelBack = rootView.findViewById(R.id.img_all_apps_panel_back);
        ImageView searchIcon = rootView.findViewById(R.id.img_all_apps_search_icon);
        View searchCircle = rootView.findViewById(R.id.v_all_apps_search_circle);
        if (panelBack != null) {
            // The page background is replaced only when the file exists; otherwise the current
            // image stays.
            if (hasAsset("all_apps_page_back.png")) {
                loadImage(ctx, assets.allAppsPageBack, panelBack);
            }
        }
        PageOrder allOrderT10 = PageOrder.getInstance(ctx);
        // The panel styling follows whichever slot the all-apps page holds in PageOrder, so moving
        // the page changes left or right assets, and in the HERO slot nothing changes.
        SlotPosition slotT10 = allOrderT10.slotOf(PageKind.ALL_APPS);
        applyPanelTheme(ctx, slotT10, rootView);
        if (searchIcon != null) {
            // A tint of -1 is opaque white as an ARGB int, used only for the built-in fallback
            // icon.
            loadTintedIcon(ctx, assets.allAppsSearchIcon, "all_apps_search_icon.png", searchIcon, R.drawable.ic_check_tick, -1);
        }
        if (searchCircle != null) {
            int circleSizeT = 0;
            if (hasAsset("all_apps_search_circle.png")) {
                // Sizes of 0 mean no size override is applied to the background load.
                loadImageToBackground(ctx, assets.allAppsSearchCircle, searchCircle, circleSizeT, circleSizeT);
            } else {
                // The fallback ring stroke is screen width divided by 300 with integer division,
                // e.g. 1080 px gives 3 px, colored with the launcher's first color.
                int w = ctx.getResources().getDisplayMetrics().widthPixels;
                GradientDrawable drawableT = androidx.datastore.preferences.protobuf.g_2.m(1);
                drawableT.setStroke(w / 300, OrbitUtils.getColor1(ctx));
                searchCircle.setBackground(drawableT);
            }
        }
    }

    public final void applyHubTheme(HomeFragment2 fragment, View rootView) {
        if (!isThemeActive() || fragment == null || rootView == null) return;
        Theme t = theme;
        Context ctx = fragment.getContext();
        if (ctx == null) return;
        Theme.ThemeAssets assets = t != null ? t.assets : null;
        if (assets == null) return;
        // The drawn rings stay visible unless both the center top and center bottom images exist.
        setHubRingsVisible(rootView, (hasAsset("f_big_gola_center_top1.png") && hasAsset("f_big_gola_center_bottom1.png")) ? false : true /* !hasGola */);
        // These views come from static fields of HomeFragment2 rather than from rootView; any that
        // are not bound (null) are skipped.
        ImageView searchView = HomeFragment2.searchView;
        if (searchView != null) {
            // No existence check here: for a storage theme a missing file makes resolveSource
            // return null and loadImage leaves the view unchanged.
            loadImage(ctx, assets.golaCenterTop, searchView);
        }
        ImageView navLeftT = HomeFragment2.navLeft;
        if (navLeftT != null) {
            loadImage(ctx, assets.golaCenterBottom, navLeftT);
        }
        ImageView navRightT = HomeFragment2.navRight;
        if (navRightT != null) {
            loadImage(ctx, assets.outerLineGolaTop, navRightT);
        }
        ImageView navCenterLeftT = HomeFragment2.navCenterLeft;
        if (navCenterLeftT != null) {
            loadImage(ctx, assets.outerLineGolaTopDots, navCenterLeftT);
        }
        ImageView navCenterRightT = HomeFragment2.navCenterRight;
        if (navCenterRightT != null) {
            loadImage(ctx, assets.outerLineGolaBottom, navCenterRightT);
        }
        ImageView navBottomLeftT = HomeFragment2.navBottomLeft;
        if (navBottomLeftT != null) {
            loadImage(ctx, assets.outerLineGolaBottomDots, navBottomLeftT);
        }
        ImageView vaultIcon = HomeFragment2.vaultIcon;
        if (vaultIcon != null) {
            loadImage(ctx, assets.innerCircleDull, vaultIcon);
        }
        ImageView clockViewT = HomeFragment2.clockView;
        if (clockViewT != null) {
            loadImage(ctx, assets.arrayCircle, clockViewT);
        }
        if (HomeFragment2.homeView != null) {
            String chakkUrl = getChakkaUrl("chakka_naya.png", assets.chakka);
            if (chakkUrl != null) {
                // A null URL still goes through loadChakkaMarker so that any earlier marker or
                // background request on the view is reset.
                loadChakkaMarker(ctx, chakkUrl, HomeFragment2.homeView);
            } else {
                loadChakkaMarker(ctx, null, HomeFragment2.homeView);
            }
        }
        applyHubRings(ctx, rootView);
        // When the preference is true, the first utility slot uses the home asset and icon;
        // otherwise it uses the weather ones.
        boolean isWeatherShowingT = MainActivity.getPrefs(ctx).getBoolean("is_weather_showing", false);
        String u1Url = isWeatherShowingT ? assets.util1Home : assets.util1Weather;
        String u1Asset = isWeatherShowingT ? "util_home.png" : "util_1_weather.png";
        int u1DefaultT33 = isWeatherShowingT ? R.drawable.ic_home : R.drawable.ic_weather;
        ImageView weatherIconT = HomeFragment2.weatherIcon;
        if (weatherIconT != null) {
            loadUtilIcon(ctx, u1Url, u1Asset, weatherIconT, u1DefaultT33);
        }
        ImageView torchIconT = HomeFragment2.torchIcon;
        if (torchIconT != null) {

            // On devices with a supported compass the torch slot shows a built-in magnet icon
            // instead of util_2.png, tinted by multiplying with the second launcher color.
            if (CompassSensorHelper.isSupported(ctx)) {
                torchIconT.setImageResource(R.drawable.ic_magnet_3);
                Drawable dT = torchIconT.getDrawable();
                if (dT != null) {
                    // mutate() gives this view its own drawable state, so the color filter does
                    // not spread to other users of the same resource.
                    Drawable mutable = dT.mutate();
                    torchIconT.setImageDrawable(mutable);
                    mutable.setColorFilter(OrbitUtils.getColor2(ctx), PorterDuff.Mode.MULTIPLY);
                }
            } else {
                loadUtilIcon(ctx, assets.util2, "util_2.png", torchIconT, R.drawable.ic_flash_on_filled);
            }


        }
        // Each dock slot loads its util image when present, else a fixed built-in drawable with no
        // tint.
        ImageView dockIconOneT = HomeFragment2.dockIconOne;
        if (dockIconOneT != null) {
            loadUtilIcon(ctx, assets.util3, "util_3.png", dockIconOneT, R.drawable.ic_calender);
        }
        ImageView dockIconTwoT = HomeFragment2.dockIconTwo;
        if (dockIconTwoT != null) {
            loadUtilIcon(ctx, assets.util4, "util_4.png", dockIconTwoT, R.drawable.ic_android);
        }
        ImageView dockIconThreeT = HomeFragment2.dockIconThree;
        if (dockIconThreeT != null) {
            loadUtilIcon(ctx, assets.util5, "util_5.png", dockIconThreeT, R.drawable.ic_info_filled);
        }
        ImageView dockIconFourT = HomeFragment2.dockIconFour;
        if (dockIconFourT != null) {
            loadUtilIcon(ctx, assets.util6, "util_music.png", dockIconFourT, R.drawable.ic_music);
        }
        ImageView badgeIconT = HomeFragment2.badgeIcon;
        if (badgeIconT != null) {
            loadUtilIcon(ctx, assets.micIcon, "mic_icon_new.png", badgeIconT, R.drawable.ic_mic_circle_24);
        }
    }

    public final void applyWidgetsTheme(WidgetPageFragment fragment, View rootViewT) {
        if (!isThemeActive() || fragment == null) return;
        // Falls back to the fragment's own view when no root is passed, e.g. when called after the
        // view was created.
        View rootView = rootViewT != null ? rootViewT : fragment.getView();
        if (rootView == null) return;
        Theme t = theme;
        Context ctx = fragment.getContext();
        if (ctx == null) return;
        Theme.ThemeAssets assets = t != null ? t.assets : null;
        if (assets == null) return;
        ImageView pageBackT = rootView.findViewById(R.id.img_widget_page_back);
        if (pageBackT != null && hasAsset("widget_page_back.png")) {
            loadImage(ctx, assets.widgetPageBack, pageBackT);
        }

        PageOrder widgetOrderT2 = PageOrder.getInstance(ctx);
        // As with all-apps, the side assets depend on the slot that PageOrder gives the widgets
        // page.
        SlotPosition widgetSlotT5 = widgetOrderT2.slotOf(PageKind.WIDGETS);
        applyPanelTheme(ctx, widgetSlotT5, rootView);

    }

    public final void applyCategoryTheme(CategoriesFragment fragment, View rootViewT2) {
        if (!isThemeActive() || fragment == null) return;
        View rootView = rootViewT2 != null ? rootViewT2 : fragment.getView();
        if (rootView == null) return;
        Theme t = theme;
        Context ctx = fragment.getContext();
        if (ctx == null) return;
        Theme.ThemeAssets assets = t != null ? t.assets : null;
        if (assets == null) return;
        ImageView addBtnT = rootView.findViewById(R.id.img_add_category_btn);
        ImageView editBtnT = rootView.findViewById(R.id.img_edit_mode_btn);
        View headerT = rootView.findViewById(R.id.cat_layout);
        if (addBtnT != null) {
            // Missing add and edit images fall back to built-in icons tinted opaque white (-1).
            loadTintedIcon(ctx, assets.categoryAddIcon, "category_add_icon.png", addBtnT, R.drawable.ic_action_add, -1);
        }
        if (editBtnT != null) {
            loadTintedIcon(ctx, assets.categoryEditIcon, "category_edit_icon.png", editBtnT, R.drawable.ic_edit, -1);
        }
        if (headerT != null && hasAsset("category_header_back.png")) {
            // The header background is replaced only when the file exists; sizes of 0 mean no
            // override.
            loadImageToBackground(ctx, assets.categoryHeaderBack, headerT, 0, 0);
        }
    }

    /**
     * Walks the view tree. Each HubRingsView either gets the ring master image as its background
     * (up to 2048x2048), plus an optional interior image at 1200x1200, or loses its background.
     * Other ViewGroups are searched recursively, but the children of a HubRingsView are not
     * visited. When rings are on, the separate gola and outer-line views found on the way are
     * hidden.
     */
    public final void applyHubRings(Context context, View view) {
        boolean useRings = hasOrbitRings();
        if (view instanceof HubRingsView) {
            HubRingsView ringsViewT = (HubRingsView) view;
            final HudBackgroundTarget target = new HudBackgroundTarget(view, ringsViewT, 1);
            Glide.with(context).clear(target);
            // A HubRingsView is made visible here even if setHubRingsVisible hid it earlier.
            if (useRings) {
                view.setVisibility(View.VISIBLE);
                String anchorUrl = theme.assets.golaCenterTop;
                // Derived like getAssetUrl, e.g. ".../huds/f_big_gola_center_top1.png" becomes
                // ".../huds/orbit_ring_master.png".
                String masterUrl = anchorUrl.substring(0, anchorUrl.lastIndexOf('/') + 1) + "orbit_ring_master.png";
                loadImageToBackground(context, masterUrl, view, 2048, 2048);
                if (hasAsset("orbit_interior.png")) {
                    String interiorUrl = anchorUrl.substring(0, anchorUrl.lastIndexOf('/') + 1) + "orbit_interior.png";
                    Glide.with(context).load(resolveSource(interiorUrl)).dontAnimate().override(1200, 1200)
                            .diskCacheStrategy(DiskCacheStrategy.DATA).into(target);
                }
            } else {
                view.setBackground(null);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup vgT = (ViewGroup) view;
            for (int i = 0; i < vgT.getChildCount(); ++i) {
                applyHubRings(context, vgT.getChildAt(i));
            }
        }
        // useRings is computed on each recursive call; hasAsset caching keeps this cheap.
        if (!useRings) return;
        // The orbit ring image replaces the individual gola and outer-line views
        int id = view.getId();
        if (id == R.id.img_gola_top || id == R.id.img_gola_bottom ||
                id == R.id.img_gola_left || id == R.id.img_gola_right ||
                id == R.id.img_outer_line_gola_top || id == R.id.img_outer_line_gola_bottom ||
                id == R.id.img_outer_line_gola_top_dots || id == R.id.img_outer_line_gola_bottom_dots ||
                id == R.id.img_outer_line_gola_left || id == R.id.img_outer_line_gola_right ||
                id == R.id.img_outer_line_gola_left_dots || id == R.id.img_outer_line_gola_right_dots) {
            // INVISIBLE rather than GONE, so the hidden views still take up their layout space and
            // the positions of other views stay the same.
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A themed image clears any earlier color filter and tint list so the image shows its own
     * colors. The fallback sets the built-in resource and applies tintColor with SRC_IN, which
     * recolors every opaque pixel.
     */
    public final void loadTintedIcon(Context context, String url, String assetName, ImageView view, int defaultResource, int tintColor) {
        if (hasAsset(assetName) && url != null) {
            loadImage(context, url, view);
            view.clearColorFilter();
            view.setImageTintList(null);
        } else {
            view.setImageResource(defaultResource);
            view.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        }
    }

    public final void loadChakkaMarker(Context context, String chakkUrl, ImageView chakka) {
        // The orbit marker applies only in ring mode and only when orbit_marker.png exists in the
        // theme folder.
        String markerUrl = hasOrbitRings() ?
                getAssetUrl("orbit_marker.png") : null;
        if (markerUrl != null) {
            // Clears the background source tag that loadFileImageAsync writes, before the marker
            // takes over this view.
            chakka.setTag(R.id.theme_background_source_tag, null);
        }
        // Always called, even with a null URL: loadImageInto then only cancels the request stored
        // under the orbit tag and passes null to the setter.
        loadImageInto(context, markerUrl, chakka, R.id.theme_glide_orbit_tag,
                384, 384, new ThemeBackgroundSetter(chakka, 3));
        // Without a marker, the chakka image loads as the view's background at its natural size.
        if (markerUrl == null && chakkUrl != null) {
            loadImageToBackground(context, chakkUrl, chakka, 0, 0);
        }
    }

    /**
     * Same choice of home or weather asset and built-in icon as the first utility slot in
     * applyHubTheme, picked here by the caller's flag.
     */
    public final void applyUtilHome(Context context, ImageView view, boolean isHome) {
        if (!isThemeActive() || view == null || theme == null || theme.assets == null)
            return;
        Theme.ThemeAssets assets = theme.assets;
        String url = isHome ? assets.util1Home : assets.util1Weather;
        String asset = isHome ? "util_home.png" : "util_1_weather.png";
        int res = isHome ? R.drawable.ic_home : R.drawable.ic_weather;
        loadUtilIcon(context, url, asset, view, res);
    }

    /**
     * Null views are ignored. Unlike loadTintedIcon, the fallback resource is set without a color
     * filter, so any earlier filter on the view stays.
     */
    public final void loadUtilIcon(Context context, String url, String assetName, ImageView view, int defaultResource) {
        if (view == null) return;
        if (hasAsset(assetName) && url != null) {
            loadImage(context, url, view);
            view.clearColorFilter();
            view.setImageTintList(null);
        } else {
            view.setImageResource(defaultResource);
        }
    }

    public static Comparable resolveSource(String source) {
        if (source == null) return null;
        if (source.startsWith("file:///android_asset/")) {
            return Uri.parse(source);
        }
        if (source.startsWith("file://")) {
            String path;
            try {
                path = Uri.parse(source).getPath();
                if (path != null) {
                    File file = new File(path);
                    if (file.exists()) return file;
                }
            } catch (Exception e) {
            }
            return null;
        }
        return source;
    }

    /**
     * Does nothing for a null source or view or an unresolvable URL. Glide caches the source data
     * on disk, scales to fit the view, and uses cacheKey as signature; exceptions are only logged.
     */
    public static void loadImage(Context context, String source, ImageView view) {
        if (source == null || view == null) return;
        boolean isThemeArchive = source.startsWith("file:///android_asset/");
        Comparable glideInput = resolveSource(source);
        if (glideInput == null) return;

        // ImageDecoder exists from API 28, so on those versions local files are decoded by a
        // background task instead of Glide.
        if (glideInput instanceof File && Build.VERSION.SDK_INT >= 28) {
            loadFileImageAsync(context, (File) glideInput, source, view, false, 0, 0);
            return;
        }
        try {
            RequestBuilder config = Glide.with(context).load(glideInput).diskCacheStrategy(DiskCacheStrategy.DATA)
                    .downsample(DownsampleStrategy.FIT_CENTER).dontAnimate()
                    .signature(cacheKey(glideInput));

            config.listener(new NullImageCallback()).into(view);
        } catch (Exception e) {
            Log.e("ThemeManager", "loadImage failed: ".concat(source), e);
        }
    }

    /**
     * Same routing as loadImage, but the result becomes the view's background through a
     * HudBackgroundTarget built with 0. The size is overridden only when both w and h are
     * positive, e.g. 2048x2048 for ring images; 0x0 keeps Glide's default sizing.
     */
    public static void loadImageToBackground(Context context, String source, View view, int w, int h) {
        int placeholder;
        if (source == null || view == null) return;
        boolean assetSource = source.startsWith("file:///android_asset/");
        Comparable glideInput = resolveSource(source);
        if (glideInput == null) return;
        if (glideInput instanceof File && Build.VERSION.SDK_INT >= 28) {
            loadFileImageAsync(context, (File) glideInput, source, view, true, w, h);
            return;
        }
        try {
            RequestBuilder config = Glide.with(context).load(glideInput).diskCacheStrategy(DiskCacheStrategy.DATA)
                    .downsample(DownsampleStrategy.FIT_CENTER).dontAnimate()
                    .signature(cacheKey(glideInput));
            config = config.listener(new ThemeBackgroundCallback(source));
            if ((w > 0) && (placeholder = h) > 0)
                config = (RequestBuilder) config.override(w, placeholder);
            HudBackgroundTarget glideView = new HudBackgroundTarget(view, view, 0);

            config.into(glideView);
        } catch (Exception e) {
            Log.e("ThemeManager", "loadImageToBackground failed: ".concat(source), e);
        }
    }

    /**
     * The cache key holds path, length, modification time, target size and the fill flag, e.g.
     * "/t/a.png|5120|42|1080x1920|fill", so a rewritten file or a new size misses. The lock covers
     * only get and put, not decoding, so two threads missing the same key each decode and the
     * later put replaces the earlier. A failed decode returns null and stores nothing.
     */
    public static Bitmap loadCachedBitmap(File file, int width, int height, boolean fill) {
        String key = new StringBuilder().append(file.getAbsolutePath()).append('|').append(file.length()).append('|')
                .append(file.lastModified()).append('|').append(width).append('x').append(height)
                .append(fill ? "|fill" : "").toString();
        Bitmap bitmap;
        synchronized (bitmapCache) {
            bitmap = (Bitmap) bitmapCache.get(key);
        }
        if (bitmap == null) {
            bitmap = decodeBitmap(file, width, height, true, fill);
            if (bitmap == null) {
                return null;
            }
            synchronized (bitmapCache) {
                bitmapCache.put(key, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * ImageDecoder needs API 28. Throwable is caught, so out-of-memory errors during decoding also
     * end in the retry or a null result instead of a crash.
     */
    public static Bitmap decodeBitmap(File file, int width, int height, boolean allowHardware, boolean fill) {
        try {
            return ImageDecoder.decodeBitmap(ImageDecoder.createSource(file),
                    new ScaledDecodeListener(width, height, allowHardware, fill));
        } catch (Throwable e) {
            // Retry once with the flag turned off before giving up
            if (allowHardware) {
                return decodeBitmap(file, width, height, false, fill);
            }
            Log.w("ThemeManager", "decode failed: " + file.getName(), e);
            return null;
        }
    }

    /**
     * Cancels Glide on the view, resets the target-tag slot through a setter built with 2, then
     * removes the drawable.
     */
    public static void clearOrbitCutout(Context context, ImageView view) {
        Glide.with(context).clear(view);
        loadImageInto(context, null, view, R.id.theme_glide_target_tag, 0, 0, new ThemeBackgroundSetter(view, 2));
        view.setImageDrawable(null);
    }

    public static void loadFileImageAsync(Context context, File file, String source, View view, boolean asBackground,
            int width, int height) {
        // The source is recorded on the view before the task is queued, under a tag chosen by
        // background or foreground use.
        int tagId = asBackground ? R.id.theme_background_source_tag : R.id.theme_image_source_tag;
        view.setTag(tagId, source);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // A width or height of zero or less falls back to the display size, e.g. 0x0 on a
        // 1080x1920 screen gives 1080x1920.
        int targetWidth = width > 0 ? width : displayMetrics.widthPixels;
        int targetHeight = height > 0 ? height : displayMetrics.heightPixels;
        Context applicationContext = context.getApplicationContext();
        ThemeBitmapTask task = new ThemeBitmapTask(file, targetWidth, targetHeight, source, view, tagId,
                applicationContext, asBackground);
        executor.execute(task);
    }

    /**
     * Each call first cancels the Glide target stored under tagId, passes null to the consumer and
     * clears the tag, so a null source is simply a clear. Local files on API 28 and later get a
     * fresh token object under tagId and are decoded by a task on the executor; other models go to
     * Glide through a PreviewBlurTarget kept under tagId so the next call can cancel it.
     */
    public static void loadImageInto(Context context, String source, View view, int tagId, int width, int height,
            Consumer consumer) {
        // Cancel any request still bound to this view slot
        Object tag = view.getTag(tagId);
        if (tag instanceof Target) {
            Glide.with(context).clear((Target) tag);
        }
        consumer.accept(null);
        view.setTag(tagId, null);
        if (source == null) {
            return;
        }
        Comparable glideInput = resolveSource(source);
        // For a width or height of 0 or less the display size is used, same as in
        // loadFileImageAsync.
        if (glideInput instanceof File && Build.VERSION.SDK_INT >= 28) {
            Object token = new Object();
            view.setTag(tagId, token);
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int targetWidth = width <= 0 ? displayMetrics.widthPixels : width;
            int targetHeight = height > 0 ? height : displayMetrics.heightPixels;
            Context applicationContext = context.getApplicationContext();
            BitmapLoadTask task = new BitmapLoadTask(glideInput, targetWidth, targetHeight, view, tagId, token,
                    consumer, applicationContext);
            executor.execute(task);
            return;
        }
        PreviewBlurTarget target = new PreviewBlurTarget(width, height, consumer);
        view.setTag(tagId, target);
        // AT_MOST downsampling keeps the decoded image no larger than the override size.
        Glide.with(context).load(glideInput).dontAnimate().downsample(DownsampleStrategy.AT_MOST)
                .override(width, height).diskCacheStrategy(DiskCacheStrategy.DATA).into(target);
    }

    /**
     * INVISIBLE keeps layout space. Like applyHubRings, it does not recurse into a HubRingsView's
     * children.
     */
    public static void setHubRingsVisible(View view, boolean visible) {
        if (view instanceof HubRingsView) {
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        } else if (view instanceof ViewGroup) {
            ViewGroup gv = (ViewGroup) view;
            for (int i = 0; i < gv.getChildCount(); ++i) {
                setHubRingsVisible(gv.getChildAt(i), visible);
            }
        }
    }

    /**
     * A null context is ignored; the StartupTask always runs later on the main thread, never
     * inline.
     */
    public static void refreshOnMain(Context context) {
        if (context == null) return;
        new Handler(Looper.getMainLooper()).post(new StartupTask(context, 5));
    }

    /**
     * Resets the launcher to its default look: fixed colors, with the pulse color being the first
     * color scaled by 0.95, optionally the default background mode, and either the "default_app"
     * icon pack or settings restored from backgroundInfo. It then empties the icon cache, sends
     * four reload broadcasts and calls setTheme(null), which also saves "default". A TaskRunnable
     * is posted to the main thread, and when loadDefaultIcons is set, refreshOnMain follows.
     */
    public final void applyToActivity(AppCompatActivity launcher, boolean loadDefaultIcons, boolean resetBackgroundToDefault, ThemeBackgroundInfo backgroundInfo) {
        ThemePreviewHelper.resetActiveTheme(launcher);
        OrbitUtils.setColor1(launcher, Color.parseColor("#4BA1D0"));
        OrbitUtils.setColor2(launcher, Color.parseColor("#A9BDEB"));
        OrbitUtils.setColor3(launcher, Color.parseColor("#A9BDEB"));
        OrbitUtils.setPulseColor(launcher, OrbitUtils.scaleColor(Color.parseColor("#4BA1D0"), 0.95f));
        // Only when asked, the wallpaper background is switched off and background mode 1 is
        // saved.
        if (resetBackgroundToDefault) {
            OrbitUtils.setWallpaperBackground(launcher, false);
            MainActivity.saveBackgroundMode(launcher, 1);
        }
        if (backgroundInfo == null) {
            AppHelper.applyIconPack(launcher, "default_app");
        } else {
            int mode = backgroundInfo.mode;
            boolean isMaskedT11 = backgroundInfo.blurred;
            ThemePreviewHelper.applySavedSettings(mode, launcher, null, null, (String) backgroundInfo.imageName, isMaskedT11);
        }
        LruCache cache = OrbitUtils.iconLruCache;
        // Icons drawn with the previous theme's colors are evicted so the reload broadcasts below
        // rebuild them.
        if (cache != null) cache.evictAll();
        app.launcher.recent.OrbitUtils.sendAllAppsLoadBroadcast(launcher);
        app.launcher.recent.OrbitUtils.sendReloadCategoriesBroadcast(launcher);
        app.launcher.recent.OrbitUtils.sendLoadHomeIconsBroadcast(launcher);
        app.launcher.recent.OrbitUtils.sendRedoPinfoBroadcast(launcher);
        setTheme(null);
        new Handler(Looper.getMainLooper()).post(new TaskRunnable(3, this));
        if (loadDefaultIcons) refreshOnMain(launcher);
    }
}
