/*
 * Runs one of many small deferred jobs, chosen by taskId, against a target whose type depends on
 * that id. run casts target to the type its case needs, so the id and target must match or a
 * ClassCastException follows. Most cases refresh or redraw a view or screen. Task 11 builds a
 * tinted wallpaper preview and task 21 assembles icon choices; both hand their results to the UI
 * thread through UiTaskRunnable or BackgroundTask. Any id without its own case falls to the
 * default, which treats target as a SearchRefreshReceiver.
 */
package launcher.tasks;

import app.home.BackgroundTask;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.backup.AppUtils;
import app.backup.DispatchTask;

import app.wallpaper.StaticWallpaperStore;
import app.wallpaper.WallpaperFilters;
import app.wallpaper.FilterPalette;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.x_2;
import androidx.viewpager2.widget.ViewPager2;

import zennotec.launcher.evviro.themes.ThemeManager;
import zennotec.launcher.evviro.themes.tone.ToneThemeTileView;
import zennotec.launcher.evviro.ui.CustomIconsActivity;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.activities.ToneThemePreviewActivity;
import zennotec.launcher.evviro.ui.activities.VoiceAssistant;
import zennotec.launcher.evviro.ui.activities.WallpaperContainerActivity;
import zennotec.launcher.evviro.ui.categories.CategoryFullViewActivity;
import zennotec.launcher.evviro.ui.customs.BiometricAuthActivity;
import zennotec.launcher.evviro.ui.customs.ClockTicksView;
import zennotec.launcher.evviro.ui.customs.EditIconActivity;
import zennotec.launcher.evviro.ui.customs.ToggleSwipeViewPager;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayDeque;


import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import app.launcher.premium.FeaturedAdsHolder;
import app.launcher.premium.ThemeCatalogAdapter;

import app.orbit.themes.ColorTheme;

import app.color2.ActivityReceiver;
import app.color2.OrbitUtils;

import app.evviro.callbacks.UiTaskRunnable;

import app.category.view.ActionReceiver;

import app.clockface.BadgeRingView;
import app.clockface.HexIconView;
import app.clockface.WeatherDialView;

import app.launcher.recent.IconEntry;
import app.launcher.recent.RecentAppsFragment;
import app.launcher.recent.SearchRefreshReceiver;

import app.icon2.IconColorStore;
import app.icon2.IconPack;
import app.icon2.IconResolver;

import app.icons2.IconUtils;

import theme.ThemeColors;

import app.media.MediaTrimUtils;

import app.db.ObjectWrapper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONArray;

public final class TaskRunnable implements Runnable {
    /**
     * Selects the case in run. Ids 1, 8, 9, 10, 18 and any other id without a case reach the
     * default branch.
     */
    public final int taskId;
    public final Object target;

    public TaskRunnable(int taskId, Object target) {
        this.taskId = taskId;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            // ParallaxWallpaperEngine.onCreate creates this task for its paths-file watcher.
            case 0:
                ((ParallaxWallpaperEngine) this.target).reloadWallpaper();
                return;
            case 2: {
                FeaturedAdsHolder h = (FeaturedAdsHolder) this.target;
                ThemeCatalogAdapter adapter = h.adapter;
                // With zero or one ad, nothing scrolls and no follow-up is posted, so
                // auto-scrolling stops.
                if (adapter.featuredAds.size() > 1) {
                    ViewPager2 pager2 = h.pager;
                    int current = pager2.getCurrentItem();
                    // Advances one page and wraps around: with 3 ads, page 2 moves to (2 + 1) % 3
                    // = 0.
                    pager2.setCurrentItem((current + 1) % adapter.featuredAds.size(), true);
                    h.handler.postDelayed(h.autoScrollTask, 4500); // Next one in 4.5s
                }
                return;
            }
            case 3: {
                Context context = ((ThemeManager) this.target).appContext;
                // Skipped while the manager has no application context.
                if (context != null) {
                    AppUtils.refreshAllWidgets(context);
                }
                return;
            }
            case 4:
                ((ToneThemeTileView) this.target).invalidate();
                return;
            // Resets custom icons. The stored list becomes an empty JSON array, stored icon
            // colours are removed and icon caches are reset, then DispatchTask code 19 runs on the
            // icon executor.
            case 5: {
                CustomIconsActivity icons = (CustomIconsActivity) this.target;
                CustomIconsActivity a = icons.host;
                if (a != null) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);
                    prefs.edit();
                    String key = OrbitUtils.customIconsListKey;
                    Object value = new ArrayList();
                    JSONArray json = new JSONArray((Collection<?>) value);
                    SharedPreferences.Editor editor = prefs.edit();
                    // The key is removed and written again as an empty JSON array in the same
                    // editor, so readers find an empty list rather than a missing value.
                    editor.remove(key);
                    editor.putString(key, json.toString());
                    editor.apply();
                    ObjectWrapper.clearCachedPref(key);
                    IconColorStore store = IconColorStore.getInstance(a);

                    // Drop every stored icon colour
                    SharedPreferences storePrefs = store.prefs;
                    SharedPreferences.Editor token = storePrefs.edit();
                    boolean bl6 = false;
                    // Only keys starting with color_ are removed; other entries in the store stay.
                    for (String key2 : storePrefs.getAll().keySet()) {
                        if (key2 != null && key2.startsWith("color_")) {
                            token.remove(key2);
                            bl6 = true;
                        }
                    }

                    // The editor is applied and listeners notified only when some key was removed,
                    // so an already empty store causes no notification.
                    if (bl6) {
                        token.apply();
                        store.notifyColorChanged(null);
                    }

                    MediaTrimUtils.resetIconCaches((Context) a);
                }

                Context context2 = icons.getApplicationContext();

                // This step runs whether or not host was set, and passes the application context
                // to task 19.
                OrbitUtils.iconExecutor.execute(new DispatchTask(icons, 19, context2));
                return;
            }
            case 6: {
                // Opens a chooser to share a plain-text message built from the app's package name.
                // If starting it fails, the stack trace is printed and a short toast is shown.
                ActivityReceiver receiver = (ActivityReceiver) this.target;
                ToggleSwipeViewPager pager = MainActivity.viewPager;
                MainActivity activity = receiver.mainActivity;
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    String msg = "Check out my setup on Orbit Launcher!\n" + "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
                    intent.putExtra(Intent.EXTRA_TEXT, msg);
                    activity.startActivity(Intent.createChooser(intent, "Share Setup"));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity.activity, "Error sharing setup", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 7: {
                BottomSheetDialog sheetDialog = (BottomSheetDialog) this.target;
                sheetDialog.dismiss();
                return;
            }
            // Decodes the wallpaper source within the store's maximum dimension and tints it with
            // a palette built from the preview theme and the current filter. The bitmap is then
            // posted to the UI thread as UiTaskRunnable code 5.
            case 11: {
                int defaultValue = ToneThemePreviewActivity.defaultValue;
                ToneThemePreviewActivity activity2 = (ToneThemePreviewActivity) this.target;
                try {
                    int maxDim = StaticWallpaperStore.getMaxDimension(activity2);
                    Bitmap src = StaticWallpaperStore.decodeSource(activity2, maxDim);
                    if (src == null) {
                        // With no source image, no preview is posted.
                        return;
                    }
                    ColorTheme theme = activity2.previewTheme;
                    FilterPalette palette = WallpaperFilters.createPalette(theme.level, theme.primaryColor, theme.backgroundColor, StaticWallpaperStore.getFilter(activity2));
                    // A null palette leaves the bitmap untinted, but it is still posted.
                    if (palette != null) {
                        // Filter strength is stored as a percentage, so 75 becomes 0.75f.
                        src = WallpaperFilters.applyTint(src, palette.primaryColor, palette.secondaryColor, palette.invert, StaticWallpaperStore.getFilterStrength(activity2) / 100.0f);
                    }

                    Bitmap source = src;
                    activity2.runOnUiThread(new UiTaskRunnable(activity2, 5, source));

                } catch (Exception | OutOfMemoryError th) {
                    Log.e("ToneThemePreview", "wallpaper preview failed", th);
                }
                return;
            }
            case 12: {
                x_2 runnable = (x_2) this.target;

                // runnable.r is cast to VoiceAssistant. The glow fades to alpha 0.35 over 900 ms,
                // and the x_2 target itself is the end action that runs when the fade finishes.
                VoiceAssistant assistant = (VoiceAssistant) runnable.r;
                assistant.glowView.animate().alpha(0.35f).setDuration(900L).withEndAction(runnable).start();
                return;
            }
            case 13:
                WallpaperContainerActivity.syncSciFiTabs((WallpaperContainerActivity) this.target);
                return;
            case 14:
                ((ActionReceiver) this.target).fragment.arcController.refreshAppIcons();
                return;
            // Passing 0 for both animations right after finish closes the activity without a
            // transition.
            case 15: {
                int defaultValue1 = CategoryFullViewActivity.DEFAULT_VALUE;
                ((CategoryFullViewActivity) this.target).finish();
                ((CategoryFullViewActivity) this.target).overridePendingTransition(0, 0);
                return;
            }
            case 16: {
                BadgeRingView view2 = (BadgeRingView) this.target;
                // Asks every HexIconView in the ring's map to lay out again; an empty map does
                // nothing.
                Collection<HexIconView> iconViewsList = (Collection<HexIconView>) view2.views.values();
                for (HexIconView iconView : iconViewsList) {
                    iconView.requestLayout();
                }
                return;
            }
            case 17:
                ((WeatherDialView) this.target).invalidate();
                return;

            case 19: {
                Intent refreshIntent = new Intent("RELOAD_RECENT_FRAGMENT");
                // Sent in-process through LocalBroadcastManager, so only receivers registered with
                // that manager for this action get it.
                LocalBroadcastManager.getInstance(((BiometricAuthActivity) this.target)).sendBroadcast(refreshIntent);
                return;
            }
            case 20: {
                ClockTicksView clockTicksView = (ClockTicksView) this.target;
                // The typeface is set before invalidate so the next draw uses the font loaded from
                // fonts/fa_solid.otf.
                clockTicksView.iconPaint.setTypeface(OrbitUtils.getTypefaceAsync(
                        clockTicksView.getContext(),
                        "fonts/fa_solid.otf",
                        null));
                clockTicksView.invalidate();
                return;
            }
            case 21: {
                // Builds the icon choices for the app and selects the one stored for it.
                EditIconActivity editIconActivity = (EditIconActivity) this.target;
                // Options are rebuilt in a fixed order, ORBIT first, DEFAULT second, then packs;
                // findTypeIndex and findPackIndex search this list.
                editIconActivity.entries.clear();
                // ORBIT's icon comes from loadIcon with the theme index found for this app's
                // package.
                IconEntry bound_e = new IconEntry();
                bound_e.type = "ORBIT";
                bound_e.title = "Orbit";
                bound_e.icon = editIconActivity.loadIcon(ThemeColors.findThemeIndex(editIconActivity.activity, editIconActivity.packageName));
                editIconActivity.entries.add(bound_e);

                IconEntry bound__default = new IconEntry();
                bound__default.type = "DEFAULT";
                bound__default.title = "Default";
                bound__default.icon = editIconActivity.loadAppIcon();
                editIconActivity.entries.add(bound__default);

                // Passed to resolveIconPackDrawable as the fallback. A returned drawable that is
                // this same object counts as no pack icon.
                Drawable defaultIcon = editIconActivity.loadAppIcon();
                ArrayList<String> candidates = new ArrayList<String>();
                HashSet<String> seen = new HashSet<String>();

                String[] arr3 = EditIconActivity.THEME_PACKAGES;
                // Reads exactly the first six THEME_PACKAGES actions, so that array must hold at
                // least six entries.
                for (int i = 0; i < 6; ++i) {
                    String topUri = arr3[i];
                    Intent topProfileIntent = new Intent(topUri);

                    // Flag 128 is PackageManager.GET_META_DATA.
                    List<ResolveInfo> topProfileApps = editIconActivity.getPackageManager().queryIntentActivities(topProfileIntent, 128);
                    if (topProfileApps != null) {
                        for (int j = 0; j < topProfileApps.size(); ++j) {
                            ActivityInfo ai = topProfileApps.get(j).activityInfo;
                            if (ai != null) {
                                String sa = ai.packageName;
                                // seen keeps each package once, in first-found order, when several
                                // actions resolve to the same app.
                                if (sa != null && seen.add(sa)) {
                                    candidates.add(sa);
                                }
                            }
                        }
                    }
                }

                for (String strPack : candidates) {
                    Drawable iconDrawablePack = IconUtils.resolveIconPackDrawable(editIconActivity.activity, strPack, editIconActivity.packageName, editIconActivity.launchName, defaultIcon);
                    // A pack whose result is null or the default object itself gets no entry.
                    if (iconDrawablePack != null && iconDrawablePack != defaultIcon) {
                        IconEntry bound__pack = new IconEntry();
                        bound__pack.type = "PACK";
                        bound__pack.packName = strPack;
                        EditIconActivity host = editIconActivity.activity;
                        String component = editIconActivity.packageName;
                        String resPkg = editIconActivity.launchName;
                        String componentType;
                        // The drawable name is looked up only for a non-default pack and a known
                        // component. Any miss becomes "*".
                        if (!IconUtils.isDefaultPackage(strPack) && component != null) {
                            IconPack iconPack = IconResolver.loadIconPack(host, strPack);
                            if (iconPack != null) {
                                componentType = IconResolver.findDrawableName(iconPack, component, resPkg);
                            } else {
                                componentType = null;
                            }
                        } else {
                            componentType = null;
                        }

                        if (componentType == null) {
                            componentType = "*";
                        }

                        bound__pack.variant = componentType;
                        bound__pack.icon = iconDrawablePack;

                        String bound_2;
                        // The pack's application label becomes the title. If the package or label
                        // cannot be read, the package name is used instead.
                        try {
                            PackageManager pm = editIconActivity.getPackageManager();
                            ApplicationInfo acceptAliases = pm.getApplicationInfo(strPack, 128);
                            bound_2 = pm.getApplicationLabel(acceptAliases).toString();
                        } catch (Exception exc) {
                            bound_2 = strPack;
                        }

                        bound__pack.title = bound_2;
                        editIconActivity.entries.add(bound__pack);
                    }
                }

                // Entries are stored as "app//pack//drawable"; only the first one for this app is applied.
                for (String stored : (ArrayList<String>) OrbitUtils.copyCustomIcons(editIconActivity.activity)) {
                    if (stored == null) {
                        continue;
                    }
                    // For example, "appA//packB//iconC" splits into appA, packB and iconC.
                    // parts[0] is compared with compareString, ignoring case.
                    String[] parts = stored.split("//");
                    if (parts.length < 3 || !editIconActivity.compareString.equalsIgnoreCase(parts[0])) {
                        continue;
                    }
                    String trimmedValue = parts[2];
                    // An empty name, "*" or an all-digit value is not applied as a drawable, so
                    // the pack entry keeps the icon resolved above.
                    if (!trimmedValue.isEmpty() && !"*".equals(trimmedValue) && !trimmedValue.matches("\\d+")) {
                        int matchIndex = editIconActivity.findPackIndex(parts[1]);
                        if (matchIndex >= 0) {
                            Drawable packDrawable = IconUtils.getPackIcon(editIconActivity.activity, parts[1], trimmedValue);
                            if (packDrawable != null) {
                                IconEntry target_2 = (IconEntry) editIconActivity.entries.get(matchIndex);
                                target_2.variant = trimmedValue;
                                target_2.icon = packDrawable;
                            }
                        }
                    }
                    // Reached for the first entry for this app whether or not it was applied, so
                    // later entries for the same app are never used.
                    break;
                }

                // A second pass picks the entry to select, again from the first stored entry for
                // this app. __orbit_pack__ selects ORBIT, __orbit_default__ selects DEFAULT, and
                // any other second part selects the pack with that name.
                Iterator varIter = OrbitUtils.copyCustomIcons(editIconActivity.activity).iterator();
                int index_2 = -1;
                boolean resolved = false;

                while (varIter.hasNext()) {
                    String id = (String) varIter.next();
                    String[] parts = id.split("//");
                    if (parts.length >= 1 && editIconActivity.compareString.equalsIgnoreCase(parts[0])) {
                        if (parts.length >= 2 && "__orbit_pack__".equals(parts[1])) {
                            index_2 = editIconActivity.findTypeIndex("ORBIT");
                            resolved = true;
                        } else if (parts.length >= 2 && "__orbit_default__".equals(parts[1])) {
                            index_2 = editIconActivity.findTypeIndex("DEFAULT");
                            resolved = true;
                        } else if (parts.length >= 2) {
                            index_2 = editIconActivity.findPackIndex(parts[1]);
                            // An unknown pack leaves resolved false, as does an entry with only
                            // the app part.
                            resolved = index_2 >= 0;
                        }
                        break;
                    }
                }

                // With no usable stored entry, isOrbitPack decides: ORBIT when true, DEFAULT
                // otherwise.
                if (!resolved) {
                    if (OrbitUtils.isOrbitPack(editIconActivity.activity)) {
                        index_2 = editIconActivity.findTypeIndex("ORBIT");
                    } else {
                        index_2 = editIconActivity.findTypeIndex("DEFAULT");
                    }
                }

                // The chosen index is passed to the UI thread as BackgroundTask code 18.
                editIconActivity.runOnUiThread(new BackgroundTask(editIconActivity, index_2, 18));
                return;
            }
            default: {
                // Reached for every id without a case. The owner fragment's activity is passed to
                // refreshSections.
                SearchRefreshReceiver receiver2 = (SearchRefreshReceiver) this.target;
                RecentAppsFragment.refreshSections(receiver2.owner.getActivity());
                return;
            }
        }
    }
}
