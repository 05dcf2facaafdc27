/*
 * Runnable that shows a progress value in the fragment's status text and its storage arc seek bar.
 * It does nothing once the fragment is detached or has no context.
 */
package app.orbit.ui;

public final class ProgressUpdater implements Runnable {
    public final double progress;

    public ProgressUpdater(TopWidgetFragment parent, double progress) {
        this.fragment = parent;
        this.progress = progress;
    }

    public final TopWidgetFragment fragment;

    @Override
    public final void run() {
        TopWidgetFragment self = this.fragment;
        if (self.isAdded() && self.getContext() != null) {
            String appName = self.getString(2131953578);
            // Names longer than 8 characters are cut to 7 plus an ellipsis, so "Calculator"
            // becomes "Calcula…".
            if (appName.length() > 8) {
                appName = appName.substring(0, 7) + "…";
            }
            double p = this.progress;
            // The cast truncates toward zero, so 42.9 gives 42.
            int percent = (int) p;
            String text = self.getString(
                    2131953579,
                    appName,
                    Integer.valueOf(percent),
                    self.getString(2131953788)
            );
            TopWidgetFragment.statusText.setText(text);
            // The bar is first set to the value directly, then animated to it.
            self.storageArcSeekBar.setProgress(percent);
            self.animateProgress(self.storageArcSeekBar, percent);
        }
    }
}
