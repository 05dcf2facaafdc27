/*
 * Routes a broadcast to a dock fragment, with the action fixed by the type given at construction.
 * Type 0 reapplies the theme tint and dock layout, type 1 refreshes the slots, and any other type
 * opens the popup menu. Each branch first checks that the fragment is still added, so a broadcast
 * that arrives after it detaches does nothing.
 */
package app.home;

import home.BottomWidget;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import app.launcher.recent.PopupMenuHelper;

public final class ActionReceiver extends BroadcastReceiver {
    public final int type;
    public final BottomWidget fragment;

    public ActionReceiver(BottomWidget dockWidgetFragment, int i) {
        this.type = i;
        this.fragment = dockWidgetFragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.type) {
            case 0:
                BottomWidget dockWidgetFragment = this.fragment;
                if (!dockWidgetFragment.isAdded() || context == null) return;
                dockWidgetFragment.applyThemeTint(null);
                dockWidgetFragment.applyDockLayout(null);
                return;
            case 1:
                BottomWidget dockWidgetFragment2 = this.fragment;
                if (!dockWidgetFragment2.isAdded() || context == null) return;
                dockWidgetFragment2.refreshSlots();
                return;
            default:
                BottomWidget dockWidgetFragment3 = this.fragment;
                if (!dockWidgetFragment3.isAdded() || dockWidgetFragment3.getActivity() == null) return;
                // The centre icon anchors the menu only when it exists and its visibility equals
                // 0; otherwise showMenu gets a null anchor.
                ImageView anchor = (dockWidgetFragment3.centerIcon == null || !(dockWidgetFragment3.centerIcon.getVisibility() == 0)) ? null : dockWidgetFragment3.centerIcon;
                Activity activity = dockWidgetFragment3.getActivity();
                PopupMenuHelper.showMenu(activity, anchor);
                return;
        }
    }
}
