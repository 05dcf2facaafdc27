package runners;

import zennotec.launcher.evviro.ui.activities.PremiumThemePreviewActivity;

/**
 * Shows the theme download's progress, in percent, on the preview screen's progress view. Posted
 * to the UI thread by the download loop.
 */
public final class ProgressTask implements Runnable {
    public final PremiumThemePreviewActivity activity;
    public final int progress;
    public final int kind;

    public ProgressTask(PremiumThemePreviewActivity activity, int progress, int kind) {
        this.activity = activity;
        this.progress = progress;
        this.kind = kind;
    }

    @Override
    public final void run() {
        activity.progressView.setProgress(progress);
    }
}
