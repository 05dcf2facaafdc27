/*
 * Drives the apply flow for a downloaded theme as a chain of steps, chosen by the action code, in
 * which each step builds the next one. Action 0 normalizes the theme's assets on the calling
 * thread and posts action 1 to the UI thread. Action 1 schedules action 2 on the main looper 1500
 * ms later. Action 2 saves or skips the current icon style, applies the theme look, and then
 * either goes through the wallpaper steps or installs directly and returns home. Any other code
 * opens the apply dialog.
 */
package app.evviro.callbacks;

import android.os.Handler;
import android.os.Looper;

import zennotec.launcher.evviro.themes.OrbitServerTheme;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.activities.PremiumThemePreviewActivity;

import app.helpers.AppHelper;
import background.ThemeBackgroundInfo;
import app.launcher.premium.PremiumThemeHelper;
import app.launcher.premium.UiTask;
import app.orbit.themes.ThemePreviewHelper;
import app.color2.OrbitUtils;

import java.io.File;

public final class ThemeApplyRunnable implements Runnable {
    public final int action;

    public ThemeApplyRunnable(PremiumThemePreviewActivity premiumThemePreviewActivity, File file, boolean keepCurrent, boolean updateWallpaper, int action) {
        this.action = action;
        this.activity = premiumThemePreviewActivity;
        this.file = file;
        this.keepCurrent = keepCurrent;
        this.updateWallpaper = updateWallpaper;
    }

    public final PremiumThemePreviewActivity activity;
    public final File file;
    public final boolean keepCurrent;
    public final boolean updateWallpaper;

    /**
     * This constructor always builds an action 2 step, the step that does the actual apply.
     */
    public ThemeApplyRunnable(PremiumThemePreviewActivity premiumThemePreviewActivity, boolean keepCurrent, boolean updateWallpaper, File file) {
        this.action = 2;
        this.activity = premiumThemePreviewActivity;
        this.keepCurrent = keepCurrent;
        this.updateWallpaper = updateWallpaper;
        this.file = file;
    }

    @Override // java.lang.Runnable
    public final void run() {
        File file = this.file;
        boolean updateWallpaper = this.updateWallpaper;
        PremiumThemePreviewActivity activity = this.activity;
        boolean keepCurrent = this.keepCurrent;
        switch (this.action) {
            // This step runs on whatever thread calls it, then hands off to the UI thread as
            // action 1.
            case 0:
                PremiumThemeHelper.normalizeThemeAssets(activity.self, file);
                activity.runOnUiThread(new ThemeApplyRunnable(activity, file, keepCurrent, updateWallpaper, 1));
                break;
            case 1:
                String str = PremiumThemePreviewActivity.TAG;
                // The apply step is scheduled only if the screen is neither finishing nor
                // destroyed at this moment.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    new Handler(Looper.getMainLooper()).postDelayed(new ThemeApplyRunnable(activity, updateWallpaper, keepCurrent, file), 1500L);
                }
                break;
            case 2:
                ThemeBackgroundInfo savedIconStyle;
                // When keepCurrent is set, savedIconStyle stays null. Otherwise the current icon
                // background, adaptive shape and is_adaptive_icon flag are captured before
                // applyThemeLook runs, so they can be written back after it.
                if (keepCurrent) {
                    savedIconStyle = null;
                } else {
                    PremiumThemePreviewActivity context = activity.self;
                    String iconShape = OrbitUtils.getAdaptiveShape(context);
                    int iconBackground = OrbitUtils.getIconBackground(context);
                    boolean adaptiveIcon = MainActivity.getPrefs(context).getBoolean("is_adaptive_icon", false);
                    savedIconStyle = new ThemeBackgroundInfo(iconBackground, iconShape, adaptiveIcon);
                }
                PremiumThemeHelper.applyThemeLook(activity.self, activity.theme);
                // A null style means keepCurrent was set, and the theme's own icon pack is
                // applied. For the orbit_pack type, the plate from resolveIconPlate becomes the
                // icon background when it is 0 or more; -1, for example, leaves the old background
                // in place.
                if (savedIconStyle == null) {
                    PremiumThemeHelper.resolveIconPackType(activity.theme);
                    PremiumThemePreviewActivity context = activity.self;
                    OrbitServerTheme theme = activity.theme;
                    File themeDirectory = PremiumThemeHelper.themeDirectory(context, theme);
                    String iconPackType = PremiumThemeHelper.resolveIconPackType(theme);
                    int iconBackground = OrbitUtils.getIconBackground(context);
                    AppHelper.applyIconPack(context, iconPackType);
                    if ("orbit_pack".equals(iconPackType)) {
                        int iconPlate = PremiumThemeHelper.resolveIconPlate(context, themeDirectory, iconBackground);
                        if (iconPlate >= 0) {
                            OrbitUtils.setIconBackground(context, iconPlate);
                        }
                    }
                    activity.theme.getIconsPack();
                    MainActivity.markIconStyleChosen(activity.self);
                } else {
                    // Otherwise the background, shape and adaptive flag captured above are written
                    // back through applySavedSettings.
                    ThemePreviewHelper.applySavedSettings(savedIconStyle.iconBackground, activity.self, null, null, (String) savedIconStyle.iconShape, savedIconStyle.adaptiveIcon);
                }
                // The action 2 install step is built once here. It is either handed to the
                // wallpaper chain or run at once below.
                ThemeInstallRunnable themeInstallRunnable = new ThemeInstallRunnable(activity, file, 2);
                if (updateWallpaper) {
                    WallpaperApplyRunnable wallpaperApplyRunnable = new WallpaperApplyRunnable(activity, themeInstallRunnable, 0);
                    String wallpaperType = activity.theme.getWallpaperType();
                    // A wallpaper type that is anything other than "static" after trimming goes
                    // straight to the wallpaper step on the UI thread; a null type counts as an
                    // empty string, so it does too. For example, " Static " trims to "Static",
                    // which matches ignoring case and falls into the static branch.
                    if (!"static".equalsIgnoreCase((wallpaperType != null ? wallpaperType : "").trim())) {
                        activity.runOnUiThread(wallpaperApplyRunnable);
                    } else {
                        String wallpaperUrl = PremiumThemeHelper.resolveWallpaperUrl(activity.theme);
                        // A static theme with no wallpaper URL also goes straight to the wallpaper
                        // step. With a URL, a new thread runs a UiTask that is given the URL and
                        // the wallpaper step.
                        if (wallpaperUrl == null || wallpaperUrl.isEmpty()) {
                            activity.runOnUiThread(wallpaperApplyRunnable);
                        } else {
                            new Thread(new UiTask(activity, wallpaperUrl, wallpaperApplyRunnable, 7)).start();
                        }
                    }
                } else {
                    // Without a wallpaper update, the install runs on this thread and the screen
                    // returns home right after it.
                    themeInstallRunnable.run();
                    activity.returnToHome();
                }
                break;
            // Any code other than 0 to 2 shows the apply dialog for this file and these flags, and
            // only while the screen is still alive.
            default:
                String str2 = PremiumThemePreviewActivity.TAG;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.showApplyDialog(file, keepCurrent, updateWallpaper);
                    break;
                }
                break;
        }
    }
}
