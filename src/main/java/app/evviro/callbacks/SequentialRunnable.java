/*
 * Runs a ThemeInstallRunnable and then a PreviewActionRunnable, in that order, on the calling
 * thread. Every action code falls into the same branch. The second runnable starts only after the
 * first returns without throwing.
 */
package app.evviro.callbacks;

import zennotec.launcher.evviro.ui.activities.PremiumThemePreviewActivity;

public final class SequentialRunnable implements Runnable {
    public final int action;

    public SequentialRunnable(ThemeInstallRunnable themeInstallRunnable, PreviewActionRunnable previewActionRunnable, int action) {
        this.action = action;
        this.first = themeInstallRunnable;
        this.second = previewActionRunnable;
    }

    public final ThemeInstallRunnable first;
    public final PreviewActionRunnable second;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
            default:
                String str = PremiumThemePreviewActivity.TAG;
                this.first.run();
                this.second.run();
                break;
        }
    }
}
