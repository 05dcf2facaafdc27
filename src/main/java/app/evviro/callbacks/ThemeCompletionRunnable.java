/*
 * Runs a ThemeInstallRunnable and then a WallpaperApplyRunnable on the calling thread, in that
 * order. Codes 0, 1 and any other value share one branch. WallpaperApplyRunnable posts it to the
 * UI thread to install the theme and then carry on with its next stage.
 */
package app.evviro.callbacks;

import zennotec.launcher.evviro.ui.activities.PremiumThemePreviewActivity;

public final class ThemeCompletionRunnable implements Runnable {
    public final int action;

    public ThemeCompletionRunnable(ThemeInstallRunnable themeInstallRunnable, WallpaperApplyRunnable wallpaperApplyRunnable, int action) {
        this.action = action;
        this.themeTask = themeInstallRunnable;
        this.afterRun = wallpaperApplyRunnable;
    }

    public final WallpaperApplyRunnable afterRun;
    public final ThemeInstallRunnable themeTask;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
            case 1:
            default:
                String str = PremiumThemePreviewActivity.TAG;
                this.themeTask.run();
                this.afterRun.run();
                break;
        }
    }
}
