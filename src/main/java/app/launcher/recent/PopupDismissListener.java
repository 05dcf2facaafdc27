package app.launcher.recent;

import app.home.StartupTaskRunnable;

import android.widget.PopupWindow;

/**
 * Removes the pending task from the UI handler when the popup is dismissed.
 */
public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    @Override
    public void onDismiss() {
        StartupTaskRunnable pendingHideTask = PopupMenuHelper.pendingHideTask;
        // Dismissing the popup cancels the pending task so it cannot fire afterwards. Null means
        // nothing is pending.
        if (pendingHideTask != null) PopupMenuHelper.uiHandler.removeCallbacks(pendingHideTask);
    }
}
