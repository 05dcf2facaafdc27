/*
 * Handles clicks that apply or preview themes, with four paths picked by kind and three untyped
 * slots cast per path. Kind 0 saves a trimmed arc reactor monogram and applies the monogram style.
 * Kind 1 opens a live wallpaper preview once the loading and free-pick checks pass. Kind 2 and
 * other kinds either open the billing page when flag is set or show a theme dialog built from the
 * preview state saved in preferences. The two narrow constructors fix kinds 0 and 1; the general
 * one carries the kind for the MainActivity paths.
 */
package app.pulse.controls;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.themes.OrbitServerTheme;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.NewBillingPage;
import zennotec.launcher.evviro.ui.activities.LiveWallpaperPreviewActivity;
import zennotec.launcher.evviro.ui.fragments.HideProgressRunnable;
import zennotec.launcher.evviro.ui.fragments.LiveWallpaperAdapter;
import zennotec.launcher.evviro.ui.fragments.LiveWallpaperFragment;
import zennotec.launcher.evviro.ui.settings.ArcReactorActivity;

import java.util.concurrent.ExecutorService;

import app.aurora.ThemeBackdrop;
import app.badge3.WallpaperPickUtils;
import app.color2.OrbitUtils;
import app.launcher.premium.AppEntryBuilder;
import app.launcher.premium.PremiumThemeHelper;
import app.launcher.recent.LiveWallItem;
import app.orbit.themes.ColorTheme;
import app.orbit.themes.ThemePreviewHelper;
import app.orbit.themes.ThemeRegistry;
import app.packages.PackageChecker;
import app.power.ArcReactorStyles;
import app.tasks.TaskDispatcher;

public final class ThemeActionListener implements View.OnClickListener {

    public final int kind;
    public final boolean flag;
    public final Object target;
    public final Object payload;
    public final Object extra;

    /**
     * Serves the MainActivity paths: kind 2 expects an OrbitServerTheme payload and other kinds a
     * ColorTheme. A set flag sends the click to the billing page instead.
     */
    public ThemeActionListener(boolean flag, MainActivity activity, Object payload, FrameLayout extra, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.target = activity;
        this.payload = payload;
        this.extra = extra;
    }



    /**
     * Fixes kind 0. The flag chooses between restarting with the monogram style and only applying
     * it.
     */
    public ThemeActionListener(ArcReactorActivity activity, EditText monogramEditText, Dialog dialog, boolean flag) {
        this.kind = 0;
        this.target = activity;
        this.payload = monogramEditText;
        this.extra = dialog;
        this.flag = flag;
    }

    /**
     * Fixes kind 1. The flag marks a locked item, which opens only while hasPicksRemaining is
     * true.
     */
    public ThemeActionListener(LiveWallpaperAdapter adapter, boolean isLocked, LiveWallItem item, String itemId) {
        this.kind = 1;
        this.target = adapter;
        this.flag = isLocked;
        this.payload = item;
        this.extra = itemId;
    }

    @Override
    public final void onClick(View v) {
        Object extra = this.extra;
        Object payload = this.payload;
        boolean flag = this.flag;
        Object target = this.target;
        switch (kind) {
            case 0:
                ArcReactorActivity arcReactorActivity = (ArcReactorActivity) target;
                ArcReactorActivity activity = arcReactorActivity.activity;
                String value = ((EditText) payload).getText().toString();
                String[] styles = ArcReactorStyles.STYLES;
                // The text is trimmed and cut to its first 10 characters, so "  ABCDEFGHIJKL " is
                // saved as "ABCDEFGHIJ".
                String cleaned = value == null ? "" : value.trim();
                if (cleaned.length() > 10) {
                    cleaned = cleaned.substring(0, 10);
                }
                MainActivity.getPrefs(activity).edit().putString("arc_reactor_monogram", cleaned).apply();
                ((Dialog) extra).dismiss();
                // The dialog is already dismissed at this point. With flag set, the preview is
                // updated and selectStyleAndRestart runs; otherwise applyStyle runs alone.
                if (flag) {
                    arcReactorActivity.updatePreview();
                    arcReactorActivity.selectStyleAndRestart("monogram");
                } else {
                    arcReactorActivity.applyStyle("monogram");
                }
                break;
            case 1:
                LiveWallpaperAdapter adapter = (LiveWallpaperAdapter) target;
                LiveWallpaperFragment fragment = adapter.fragment;
                // singleTap is cleared below when a preview launches, so until something sets it
                // again, every tap only shows the wait toast.
                if (!fragment.singleTap) {
                    Toast.makeText(fragment.getContext(), fragment.getString(R.string.wait_a_moment_preview_is_loading), 0).show();
                } else if (flag && !WallpaperPickUtils.hasPicksRemaining(fragment.getContext())) {
                    WallpaperPickUtils.logPickBlocked(fragment.getContext(), "live");
                    OrbitUtils.showPrimeDialog(fragment.getContext(), R.string.you_have_used_your_3_free_live_wallpapers_unlock_unlimited_free_with_prime);
                } else {
                    fragment.singleTap = false;
                    String websiteUrl = OrbitUtils.websiteUrl;
                    LiveWallItem item = (LiveWallItem) payload;
                    // Thumbnail and path are relative and get the website URL as a prefix. The
                    // full thumbnail URL is also saved as last_live_thumb.
                    fragment.lastThumbUrl = websiteUrl + item.thumb;
                    fragment.getContext().getSharedPreferences("orbit_live_wall_unlocks", 0).edit().putString("last_live_thumb", fragment.lastThumbUrl).apply();
                    Intent previewIntent = new Intent(fragment.getContext(), LiveWallpaperPreviewActivity.class);
                    previewIntent.putExtra("id", (String) extra);
                    previewIntent.putExtra("path", websiteUrl + item.path);
                    previewIntent.putExtra("thumb", websiteUrl + item.thumb);
                    // isPaid is true for every price except "free" in any letter case, and also
                    // when price is null.
                    previewIntent.putExtra("isPaid", !"free".equalsIgnoreCase(item.price));
                    fragment.startActivity(previewIntent);
                    // The progress indicator is hidden 500 ms after the preview is started,
                    // through HideProgressRunnable kind 1.
                    new Handler().postDelayed(new HideProgressRunnable(adapter, 1), 500L);
                }
                break;

            case 2:
                MainActivity activity2 = (MainActivity) target;
                if (flag) {
                    activity2.startActivity(new Intent(activity2, NewBillingPage.class));
                } else {
                    String savedIconPack;
                    int savedBackground;
                    SharedPreferences prefs2 = MainActivity.getPrefs(activity2);
                    // A pack saved by an earlier preview takes precedence. With none saved, the
                    // current icon pack name is used, and the saved background falls back to the
                    // current icon background.
                    savedIconPack = prefs2.getString("theme_preview_saved_pack", null);
                    savedBackground = prefs2.getInt("theme_preview_saved_orbit_bg", OrbitUtils.getIconBackground(activity2));
                    OrbitServerTheme theme = (OrbitServerTheme) payload;
                    // The dialog's action goes to TaskDispatcher kind 16 with the frame layout and
                    // server theme; the ColorTheme path uses kind 15.
                    PremiumThemeHelper.showThemeDialog(
                            activity2,
                            PremiumThemeHelper.buildThemePreview(
                                    activity2,
                                    theme,
                                    PremiumThemeHelper.themeDirectory(activity2, theme),
                                    savedIconPack == null ? OrbitUtils.getIconPackName(activity2) : savedIconPack,
                                    prefs2.getString("theme_preview_saved_premium_id", null),
                                    savedBackground
                            ),
                            new TaskDispatcher(activity2, (FrameLayout) extra, theme, 16)
                    );
                }
                break;
            default:
                MainActivity activity3 = (MainActivity) target;
                if (flag) {
                    activity3.startActivity(new Intent(activity3, NewBillingPage.class));
                } else {
                    SharedPreferences prefs = MainActivity.getPrefs(activity3);
                    ColorTheme theme2 = (ColorTheme) payload;
                    AppEntryBuilder rebuilt = new AppEntryBuilder(theme2.label);
                    String savedThemeId = prefs.getString("theme_preview_saved_theme_id", null);
                    ColorTheme savedTheme = savedThemeId == null ? null : ThemeRegistry.findById(savedThemeId);
                    // The saved material background is restored only when the saved theme id
                    // resolves through ThemeRegistry to a custom-style variant and the saved flag,
                    // true by default, is set.
                    boolean restoreSavedMaterialBackground = savedTheme != null && ThemePreviewHelper.isCustomStyle(savedTheme.variant) && prefs.getBoolean("theme_preview_saved_material_background", true);
                    String variant = theme2.variant;
                    boolean liveBackdropActive = false;
                    // Only synthwave, pixel and graffiti look for a live backdrop; for any other
                    // variant, liveBackdropActive stays false.
                    if ("synthwave".equals(variant) || "pixel".equals(variant) || "graffiti".equals(variant)) {
                        ExecutorService executor = ThemeBackdrop.executor;
                        SharedPreferences backdropPrefs = activity3.getSharedPreferences("theme_backdrop_wallpaper", 0);
                        int storedHomeId = backdropPrefs.getInt("wallpaper_id", 0);
                        int storedLockId = activity3.getSharedPreferences("theme_backdrop_wallpaper", 0).getInt("lock_wallpaper_id", 0);
                        // The backdrop counts as still in place only when both stored ids are
                        // non-zero, no live wallpaper is set, and both the system and lock
                        // wallpaper ids match the stored ones. A zero id, any mismatch or an
                        // exception marks it active.
                        if (storedHomeId != 0 && storedLockId != 0) {
                            try {
                                WallpaperManager wm = WallpaperManager.getInstance(activity3);
                                if (wm.getWallpaperInfo() != null || wm.getWallpaperId(WallpaperManager.FLAG_SYSTEM) != storedHomeId || wm.getWallpaperId(WallpaperManager.FLAG_LOCK) != storedLockId) {
                                    liveBackdropActive = true;
                                }
                            } catch (Exception e) {
                                liveBackdropActive = true;
                            }
                        } else {
                            liveBackdropActive = true;
                        }
                    }
                    // Example: with the material background in use, a saved custom-style theme and
                    // no live backdrop, the label is hidden and the entry enabled. If the backdrop
                    // were active, the entry would instead get showLabel, the
                    // show_material_background title and the current background drawable as its
                    // tag.
                    if (!ThemePreviewHelper.usesMaterialBackground(activity3) || (restoreSavedMaterialBackground && !liveBackdropActive)) {
                        rebuilt.showLabel = false;
                        rebuilt.enabled = true;
                    } else {
                        Drawable orbitBackground = OrbitUtils.getBackgroundDrawable(activity3);
                        rebuilt.showLabel = true;
                        rebuilt.titleRes = R.string.show_material_background;
                        rebuilt.tag = orbitBackground;
                    }
                    // When the graffiti icon pack package is not installed, its package name is
                    // placed in label.
                    if ("graffiti".equals(variant) && !PackageChecker.isInstalled(activity3, "com.zennotec.graffiti.iconpack")) {
                        rebuilt.label = "com.zennotec.graffiti.iconpack";
                    }
                    // configure is called only when a saved pack exists, with the current pack and
                    // background followed by the saved ones; the saved background defaults to -1.
                    if (prefs.contains("theme_preview_saved_pack")) {
                        rebuilt.configure(
                                OrbitUtils.getIconPackName(activity3),
                                OrbitUtils.getIconBackground(activity3),
                                null,
                                prefs.getString("theme_preview_saved_pack", null),
                                prefs.getInt("theme_preview_saved_orbit_bg", -1)
                        );
                    }
                    PremiumThemeHelper.showThemeDialog(activity3, rebuilt,
                            new TaskDispatcher(activity3, (FrameLayout) extra, theme2, 15));
                }
                break;
        }
    }
}
