/*
 * Handles touches on one app card. Every event first copies the card's package, class, user and
 * container into static fields on AppDrawerFragment, where the delayed pendingTask and other
 * handlers can read them. A press shrinks the container and schedules pendingTask after
 * OrbitUtils.longPressTimeout. A release within 600 ms cancels that task and launches the app.
 * Moving more than 25 pixels, or a cancel, only removes the task and restores the scale.
 */
package app.home;

import android.view.MotionEvent;
import android.view.View;

import app.color2.AppListLoader;
import app.color2.OrbitUtils;

// Touch listener attached to each app card in the recycler view.
// Handles long-press detection and launches the app shortcut on a quick release.
public final class CardTouchListener implements View.OnTouchListener {
    public final AppListAdapter3 owner;
    public final AppListLoader info;
    public final WidgetViewHolder holder;

    public CardTouchListener(AppListAdapter3 owner, AppListLoader info, int position, WidgetViewHolder holder) {
        this.owner = owner;
        this.info = info;
        this.holder = holder;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        AppListLoader info = this.info;
        // These static fields are rewritten on every event, not just on ACTION_DOWN, so they
        // always describe the card touched last.
        AppDrawerFragment.searchQuery = info.packageName;
        AppDrawerFragment.sortOrder = info.className;
        // The user is stored as its string form through concatenation, so a null user becomes the
        // text "null".
        AppDrawerFragment.lastQuery = "" + info.user;

        WidgetViewHolder holder = this.holder;
        AppDrawerFragment.panelLayout = holder.container;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // This press time is what ACTION_UP measures against to tell a quick tap from a long
            // press.
            AppDrawerFragment.lastUpdate = System.currentTimeMillis();
            AppDrawerFragment.loading = true;
            AppDrawerFragment.scaleView(holder.container, 1.0f, 0.95f, 1.0f, 0.95f);
            if (AppDrawerFragment.loading) {
                AppDrawerFragment.loading = false;
                // pendingTask runs after the timeout unless ACTION_UP, a large move or
                // ACTION_CANCEL removes it first.
                AppDrawerFragment.handler.postDelayed(AppDrawerFragment.pendingTask, OrbitUtils.longPressTimeout);
            }
            // These screen coordinates are the origin for the 25-pixel move test in ACTION_MOVE.
            AppDrawerFragment.downRawY = event.getRawY();
            AppDrawerFragment.downRawX = event.getRawX();
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            AppDrawerFragment.loading = false;
            long timeSince = System.currentTimeMillis() - AppDrawerFragment.lastUpdate;
            // Example: a release 400 ms after the press gives timeSince 400, below 600, so the
            // task is cancelled and the app launches; at 700 ms only the scale is restored.
            if (timeSince < 600) {
                AppDrawerFragment.handler.removeCallbacks(AppDrawerFragment.pendingTask);
                AppDrawerFragment.scaleView(holder.container, 0.95f, 1.0f, 0.95f, 1.0f);
                q4.OrbitUtils.launchAppShortcut(this.owner.context, info.packageName, info.className, info.user, v);
            }
            AppDrawerFragment.scaleView(holder.container, 0.95f, 1.0f, 0.95f, 1.0f);
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            // Example: a press at x=100 leaves a dead zone of 75 to 125, and the tests are strict,
            // so x=125 stays inside while x=126 cancels the long press.
            float threshold = (float) 25;
            if (!(rawX > AppDrawerFragment.downRawX + threshold)) {
                if (!(rawX < AppDrawerFragment.downRawX - threshold)) {
                    boolean movedVertically = rawY > AppDrawerFragment.downRawY + threshold || rawY < AppDrawerFragment.downRawY - threshold;
                    // Still inside the box on both axes, so the event is consumed and the long
                    // press stays pending.
                    if (!movedVertically) return true;
                }
            }
            AppDrawerFragment.handler.removeCallbacks(AppDrawerFragment.pendingTask);
            AppDrawerFragment.scaleView(holder.container, 0.95f, 1.0f, 0.95f, 1.0f);
        }

        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            AppDrawerFragment.handler.removeCallbacks(AppDrawerFragment.pendingTask);
            AppDrawerFragment.scaleView(holder.container, 0.95f, 1.0f, 0.95f, 1.0f);
            return true;
        }

        // Every event is consumed, so the view's own touch handling never receives them.
        return true;
    }
}
