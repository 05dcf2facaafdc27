/*
 * Applies the icon settings chosen in the icon studio on a worker thread, then posts a
 * BackgroundTask to the main handler with the pack settings read back after the apply. It saves
 * both icon scale sizes and, only on a change, the line weight. It saves the recipe, applies the
 * pack and, when applyOverride is set, also writes the adaptive-icon and user-override settings.
 * The shared icon LruCache is cleared after the apply so stale icons aren't drawn. The applied
 * pack is also logged to Firebase Analytics.
 */
package app.color2;

import android.content.Context;
import android.os.Bundle;
import android.util.LruCache;

import zennotec.launcher.evviro.ui.IconStudioActivity;
import zennotec.launcher.evviro.ui.MainActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.backup.BillingManager;
import app.core.BackgroundTask;
import app.helpers.AppHelper;
import app.icon2.IconLineWeight;

public final class IconPackApplier implements Runnable {
    public final IconStudioActivity activity;
    public final Context context;
    public final int scaleSize;
    public final int allAppsScaleSize;
    public final String weight;
    public final GridItem option;
    public final BillingManager packInfo;
    /**
     * When true, the apply also sets the adaptive-icon flag and the user-override preference and
     * marks the icon style as chosen.
     */
    public final boolean applyOverride;

    public IconPackApplier(IconStudioActivity iconStudioActivity, Context context, int scaleSize, int allAppsScaleSize, String weight, GridItem option, BillingManager packInfo, boolean applyOverride) {
        this.activity = iconStudioActivity;
        this.context = context;
        this.scaleSize = scaleSize;
        this.allAppsScaleSize = allAppsScaleSize;
        this.weight = weight;
        this.option = option;
        this.packInfo = packInfo;
        this.applyOverride = applyOverride;
    }

    @Override
    public final void run() {
        IconStudioActivity iconStudioActivity = this.activity;
        Context context = this.context;
        int size = this.scaleSize;
        int allAppsSize = this.allAppsScaleSize;
        String weightPref = this.weight;
        GridItem option = this.option;
        BillingManager rendered = this.packInfo;
        boolean applyAllAppsCacheClear = this.applyOverride;
        iconStudioActivity.getClass();
        boolean wasAdaptive = OrbitUtils.adaptiveIconsOn;
        MainActivity.getPrefs(context).edit().putInt("icon_scale_size", size).apply();
        MainActivity.getPrefs(context).edit().putInt("all_apps_icon_scale_size", allAppsSize).apply();
        String sanitizedWeight = IconLineWeight.sanitizeWeight(weightPref);
        // The weight is compared after sanitizing, so an input that sanitizes to the stored value
        // writes nothing and keeps the icon cache.
        if (!sanitizedWeight.equals(IconLineWeight.getWeight(context))) {
            MainActivity.getPrefs(context).edit().putString("icon_line_weight", sanitizedWeight).apply();
            // The in-memory cached weight is updated along with the preference, so later reads get
            // the new weight without going back to prefs.
            IconLineWeight.cachedWeight = sanitizedWeight;
            LruCache iconCache = OrbitUtils.iconLruCache;
            if (iconCache != null) {
                iconCache.evictAll();
            }
        }
        // The recipe is saved under option.id before that pack is applied.
        BillingManager.saveRecipe(context, option.id, rendered);
        AppHelper.applyIconPack(context, option.id);

        if (applyAllAppsCacheClear) {
            // Adaptive icons are turned on only for the "orbit_pack" id; every other pack turns
            // them off.
            OrbitUtils.setAdaptiveIcon(context, "orbit_pack".equals(option.id));
            MainActivity.getPrefs(context).edit().putBoolean("user_icon_override", true).apply();
            MainActivity.markIconStyleChosen(context);
        }
        // Cleared even when the weight didn't change, because the pack apply above may change any
        // icon.
        LruCache iconCache = OrbitUtils.iconLruCache;
        if (iconCache != null) {
            iconCache.evictAll();
        }
        // Read back after the apply, so the main thread gets the settings as they were stored, not
        // the input packInfo.
        BillingManager committed = BillingManager.forCurrentPack(context).copy();
        String iconPack = option.id;
        try {
            Bundle iconPackAnalytics = new Bundle();
            // "orbit_pack" maps to orbit, ids that isDefaultApp accepts map to system, and all
            // others map to third_party. An analytics failure is ignored and doesn't block the
            // post below.
            iconPackAnalytics.putString("mode", "orbit_pack".equals(iconPack) ? "orbit" : (BillingManager.isDefaultApp(iconPack) ? "system" : "third_party"));
            FirebaseAnalytics.getInstance(context).logEvent("icon_pack_applied", iconPackAnalytics);
        } catch (Exception ignored) { }
        iconStudioActivity.mainHandler.post(new BackgroundTask(iconStudioActivity, context, committed, applyAllAppsCacheClear, 2));
    }
}
