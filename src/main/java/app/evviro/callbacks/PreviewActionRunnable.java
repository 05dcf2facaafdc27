package app.evviro.callbacks;

import android.view.View;
import android.widget.Toast;

import zennotec.launcher.evviro.ui.activities.PremiumThemePreviewActivity;

/**
 * UI-thread steps for the preview screen: 0 load failure, 1 auto-scroll step, 2 bad URL, 3 apply
 * finished, other values switch the launcher to the system wallpaper just set.
 */
public final class PreviewActionRunnable implements Runnable {
    public final int action;

    public PreviewActionRunnable(PremiumThemePreviewActivity premiumThemePreviewActivity, int action) {
        this.action = action;
        this.activity = premiumThemePreviewActivity;
    }

    public final PremiumThemePreviewActivity activity;

    @Override // java.lang.Runnable
    public final void run() {
        PremiumThemePreviewActivity premiumThemePreviewActivity = this.activity;
        switch (this.action) {
            case 0:
                View view = premiumThemePreviewActivity.loadingContainer;
                // loadingView may be null at this point, so it is hidden only when present.
                if (view != null) {
                    view.setVisibility(8);
                }
                Toast.makeText(premiumThemePreviewActivity, "Could not load theme", 0).show();
                // A theme that fails to load closes the preview instead of leaving it empty.
                premiumThemePreviewActivity.finish();
                break;
            case 1:
                // Advance the preview list to the next page and schedule the following step
                int next = (premiumThemePreviewActivity.currentPage + 1) % premiumThemePreviewActivity.adapter.getItemCount();
                premiumThemePreviewActivity.screenshotList.smoothScrollToPosition(next);
                premiumThemePreviewActivity.currentPage = next;
                premiumThemePreviewActivity.updateDots(next);
                // Re-posting autoScroll repeats this step every 3000 ms until it is removed from
                // the handler.
                premiumThemePreviewActivity.handler.postDelayed(premiumThemePreviewActivity.autoScroll, 3000L);
                break;
            case 2:
                String str = PremiumThemePreviewActivity.TAG;
                // The callback can arrive after the screen has closed, so the toast is skipped
                // then.
                if (!premiumThemePreviewActivity.isFinishing() && !premiumThemePreviewActivity.isDestroyed()) {
                    premiumThemePreviewActivity.loadingContainer.setVisibility(8);
                    Toast.makeText(premiumThemePreviewActivity.self, "Error: Invalid download URL", 0).show();
                }
                break;
            case 3:
                String str2 = PremiumThemePreviewActivity.TAG;
                premiumThemePreviewActivity.returnToHome();
                break;
            default:
                String str3 = PremiumThemePreviewActivity.TAG;
                premiumThemePreviewActivity.resetWallpaperState();
                break;
        }
    }
}
