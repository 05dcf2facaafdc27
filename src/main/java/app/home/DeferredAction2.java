/*
 * Runs one small launcher task, picked by the integer code given at construction, each time the
 * Runnable executes. The tasks act on static state held elsewhere: the app drawer's list and
 * adapter, the home fragment's top widget container, the two widget hosts, an icon-cache flag and
 * a popup menu. Codes 3 and 4 do nothing, and any code outside 0 to 7 behaves like code 6.
 */
package app.home;

import android.appwidget.AppWidgetHost;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.color2.OrbitUtils;
import app.launcher.recent.PopupMenuHelper;
import zennotec.launcher.evviro.ui.MyApplication;
import zennotec.launcher.evviro.ui.customs.EditIconActivity;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;


/** Runs one of several small launcher actions, chosen by the action code. */
public final class DeferredAction2 implements Runnable {
    /**
     * Selects the branch taken in run; since it is final, one instance repeats the same task every
     * time it runs.
     */
    public final int action;

    public DeferredAction2(int i) {
        this.action = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                // Refresh every visible item, then the whole list
                int childNodesCount = AppDrawerFragment.appList.getChildCount();
                for (int i = 0; i < childNodesCount; i++) {
                    View childView = AppDrawerFragment.appList.getChildAt(i);
                    if (childView != null) {
                        RecyclerView.ViewHolder holder = AppDrawerFragment.appList.getChildViewHolder(childView);
                        // -1 is RecyclerView's "no position" value, returned for a holder without
                        // a current adapter position; it is also used when no holder is found, so
                        // such children are skipped.
                        int itemPosition = holder != null ? holder.getAdapterPosition() : -1;
                        if (itemPosition != -1) {
                            AppDrawerFragment.appAdapter.notifyItemChanged(itemPosition);
                        }
                    }
                }
                AppDrawerFragment.appAdapter.notifyDataSetChanged();
                return;
            case 1:
                AppDrawerFragment.appAdapter.notifyDataSetChanged();
                return;
            case 2:
                View view = HomeFragment2.topWidgetContainer;
                if (view != null) {
                    // Moves the container back to zero vertical offset and resets icon rotation to
                    // zero; both steps are skipped when the container is null.
                    view.animate().translationY(0.0f);
                    OrbitUtils.rotateIcons(0.0f);
                    return;
                }
                return;
            case 3:
                return;
            case 4:
                return;
            case 5:
                // Each host is checked and started on its own, so a missing primary host doesn't
                // stop the secondary one from listening.
                AppWidgetHost primaryHost = MyApplication.widgetHostPrimary;
                if (primaryHost != null) {
                    primaryHost.startListening();
                }
                AppWidgetHost secondaryHost = MyApplication.widgetHostSecondary;
                if (secondaryHost != null) {
                    secondaryHost.startListening();
                    return;
                }
                return;
            case 6:
                OrbitUtils.iconCacheBypass = false;
                return;
            case 7:
                PopupMenuHelper.hideMenu();
                return;
            default:
                // Reached by any unlisted code; it clears the same flag as code 6.
                OrbitUtils.iconCacheBypass = false;
                return;
        }
    }
}
