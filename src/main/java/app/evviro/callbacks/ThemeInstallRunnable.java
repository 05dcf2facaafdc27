/*
 * Installs a downloaded premium theme in steps chosen by the action code. Action 0 normalizes the
 * theme folder's assets on the calling thread and posts action 1 to the UI thread. Action 1 stores
 * the theme as the active premium preview in preferences, applies its look and icon pack, loads it
 * into the ThemeManager, clears the icon cache, sends reload broadcasts and opens MainActivity.
 * Any other code, as used by ThemeApplyRunnable, only does the ThemeManager load, cache clear and
 * broadcasts, with no preview state and no activity start.
 */
package app.evviro.callbacks;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import zennotec.launcher.evviro.themes.OrbitServerTheme;
import zennotec.launcher.evviro.themes.Theme;
import zennotec.launcher.evviro.themes.ThemeManager;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.activities.PremiumThemePreviewActivity;

import com.google.gson.Gson;

import java.io.File;

import app.helpers.AppHelper;
import app.launcher.premium.PremiumThemeHelper;
import app.orbit.themes.ThemePreviewHelper;
import launcher.tasks.TaskRunnable;
import app.color2.OrbitUtils;

public final class ThemeInstallRunnable implements Runnable {
    public final int action;

    public ThemeInstallRunnable(PremiumThemePreviewActivity premiumThemePreviewActivity, File file, int action) {
        this.action = action;
        this.activity = premiumThemePreviewActivity;
        this.file = file;
    }

    public final PremiumThemePreviewActivity activity;
    public final File file;

    @Override // java.lang.Runnable
    public final void run() {
        PremiumThemePreviewActivity context;
        LruCache lruCache;
        PremiumThemePreviewActivity activity = this.activity;
        File file = this.file;
        switch (this.action) {
            case 0:
                PremiumThemeHelper.normalizeThemeAssets(activity.self, file);
                activity.runOnUiThread(new ThemeInstallRunnable(activity, file, 1));
                return;
            case 1:
                String str = PremiumThemePreviewActivity.TAG;
                // Stops here if the screen went away while action 0 ran in the background.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                OrbitServerTheme orbitServerTheme = activity.theme;
                String originCollection = activity.getIntent().getStringExtra("theme_origin_collection");
                // Both the theme and the folder are needed; if either is null, the step ends with
                // nothing saved.
                if (orbitServerTheme == null || file == null) {
                    return;
                }
                // The origin-collection extra is stored when present and removed when absent, so a
                // value from an earlier preview does not remain.
                SharedPreferences.Editor editor = MainActivity.getPrefs(activity).edit();
                if (originCollection != null) {
                    editor.putString("orbit_preview_premium_collection", originCollection);
                } else {
                    editor.remove("orbit_preview_premium_collection");
                }
                editor.apply();
                ThemePreviewHelper.previewActive = true;
                // The whole theme object is stored as Gson JSON under theme_preview_premium_theme
                // in both branches below.
                String json = new Gson().toJson(orbitServerTheme);
                // When a preview is already active, only the stored theme id is removed and the
                // JSON is written. Otherwise savePreviewState adds its values to the same editor
                // first. Both branches use commit, which writes synchronously, so the values are
                // saved before MainActivity is started further down.
                if (ThemePreviewHelper.isPreviewActive(activity)) {
                    MainActivity.getPrefs(activity).edit().remove("theme_preview_theme_id").putString("theme_preview_premium_theme", json).commit();
                } else {
                    SharedPreferences.Editor previewEditor = MainActivity.getPrefs(activity).edit();
                    previewEditor.putString("theme_preview_premium_theme", json);
                    ThemePreviewHelper.savePreviewState(activity, previewEditor);
                    previewEditor.commit();
                }
                PremiumThemeHelper.applyThemeLook(activity, orbitServerTheme);
                String iconPackType = PremiumThemeHelper.resolveIconPackType(orbitServerTheme);
                int iconBackground = OrbitUtils.getIconBackground(activity);
                AppHelper.applyIconPack(activity, iconPackType);
                // Only the orbit_pack type takes a plate from resolveIconPlate, read from the
                // theme folder. A result of 0 or more becomes the icon background; a negative
                // result keeps the current one.
                if ("orbit_pack".equals(iconPackType)) {
                    int iconPlate = PremiumThemeHelper.resolveIconPlate(activity, file, iconBackground);
                    if (iconPlate >= 0) {
                        OrbitUtils.setIconBackground(activity, iconPlate);
                    }
                }
                ThemeManager themeManager = ThemeManager.getInstance(activity);
                String themeId = orbitServerTheme.getId();
                String themeName = orbitServerTheme.getName();
                themeManager.getClass();
                // The theme is loaded only if the folder exists. Only when loadThemeFromDir
                // returns a theme is it set, its id saved, and a TaskRunnable with code 3 posted
                // to the main looper.
                if (file.exists()) {
                    Theme theme = ThemeManager.loadThemeFromDir(file, themeId, themeName);
                    if (theme != null) {
                        themeManager.setTheme(theme);
                        themeManager.savePremiumThemeId(themeId);
                        new Handler(Looper.getMainLooper()).post(new TaskRunnable(3, themeManager));
                    }
                }
                // Every cached icon is cleared, if the cache exists, before the four reload
                // broadcasts are sent.
                lruCache = OrbitUtils.iconLruCache;
                if (lruCache != null) {
                    lruCache.evictAll();
                }
                app.launcher.recent.OrbitUtils.sendAllAppsLoadBroadcast(activity);
                app.launcher.recent.OrbitUtils.sendReloadCategoriesBroadcast(activity);
                app.launcher.recent.OrbitUtils.sendLoadHomeIconsBroadcast(activity);
                app.launcher.recent.OrbitUtils.sendRedoPinfoBroadcast(activity);
                // MainActivity is started with the theme id as orbit_preview_theme_id.
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("orbit_preview_theme_id", orbitServerTheme.getId());
                intent.addFlags(335577088);
                // If the first start throws IllegalArgumentException, the same intent is retried
                // with a replaced set of flags. If the retry throws any RuntimeException,
                // exitPreview is called instead. Any other RuntimeException on the first try is
                // not caught here.
                try {
                    activity.startActivity(intent);
                    return;
                } catch (IllegalArgumentException e) {
                    // Retry with a different flag set before leaving the preview
                    intent.setFlags(872415232);
                    try {
                        activity.startActivity(intent);
                        return;
                    } catch (RuntimeException e2) {
                        ThemePreviewHelper.exitPreview(activity);
                        return;
                    }
                }
            default:
                // Default step: the same ThemeManager load and refresh as action 1, but read
                // through activity.self, skipped for a null file, and run without a liveness
                // check.
                ThemeManager manager = ThemeManager.getInstance(activity.self);
                String id = activity.theme.getId();
                String name = activity.theme.getName();
                manager.getClass();
                if (file != null && file.exists()) {
                    Theme loadedTheme = ThemeManager.loadThemeFromDir(file, id, name);
                    if (loadedTheme != null) {
                        manager.setTheme(loadedTheme);
                        manager.savePremiumThemeId(id);
                        new Handler(Looper.getMainLooper()).post(new TaskRunnable(3, manager));
                    }
                }
                context = activity.self;
                lruCache = OrbitUtils.iconLruCache;
                if (lruCache != null) {
                    lruCache.evictAll();
                }
                app.launcher.recent.OrbitUtils.sendAllAppsLoadBroadcast(context);
                app.launcher.recent.OrbitUtils.sendReloadCategoriesBroadcast(context);
                app.launcher.recent.OrbitUtils.sendLoadHomeIconsBroadcast(context);
                app.launcher.recent.OrbitUtils.sendRedoPinfoBroadcast(context);
                return;
        }
    }
}
