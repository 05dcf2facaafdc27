/*
 * Runs a deferred step for the icon studio activity, chosen by mode. Mode 0 rebuilds the content
 * when the activity is idle, and mode 1 counts the apps on a worker and posts the count back. Mode
 * 2 hides the bottom bar if it is still marked hidden. Any other mode refreshes the screen for the
 * current state when the activity is not gone.
 */
package app.color2;

import android.content.Context;
import android.view.View;

import zennotec.launcher.evviro.ui.IconStudioActivity;

import app.home.BackgroundTask;
import app.media.MediaTrimUtils;

public final class IconStudioTask implements Runnable {
    public final int mode;
    public final IconStudioActivity activity;

    public IconStudioTask(IconStudioActivity iconStudioActivity, int mode) {
        this.mode = mode;
        this.activity = iconStudioActivity;
    }

    @Override
    public final void run() {
        IconStudioActivity activityRef = this.activity;
        switch (this.mode) {
            case 0:
                // The same idle test as IconStudioCallbacks.reloadIfIdle: no rebuild while
                // finishing, destroyed, in a session or animating.
                if (!activityRef.isFinishing() && !activityRef.isDestroyed() && activityRef.currentSession == null && !activityRef.isAnimating) {
                    activityRef.rebuildContent();
                    return;
                } else {
                    return;
                }
            case 1:
                int appCount = 0;
                try {
                    Context applicationContext = activityRef.getApplicationContext();
                    // If building the list throws, the count posted is 0.
                    appCount = MediaTrimUtils.buildAppList(applicationContext).size();
                } catch (Exception ignored) { }
                activityRef.mainHandler.post(new BackgroundTask(activityRef, appCount, 9));
                return;
            case 2:
                // The flag is checked again when the task runs, so if the bar was shown again in
                // the meantime it stays visible.
                if (!activityRef.isBottomBarVisible) {
                    activityRef.bottomBar.setVisibility(View.GONE);
                    return;
                }
                return;
            default:
                if (!activityRef.isGone()) {
                    GridItem session = activityRef.currentSession;
                    if (session == null) {
                        if (!activityRef.isAnimating) {
                            activityRef.rebuildContent();
                        }
                    } else if (session.weights[session.position] == 2) {
                        activityRef.runPendingRefreshes();
                    }
                    // The status message is updated whenever the activity is not gone, whichever
                    // branch ran above.
                    activityRef.updateStatusMessage();
                    return;
                }
                return;
        }
    }
}
