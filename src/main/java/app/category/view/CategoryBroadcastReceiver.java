/*
 * Passes a broadcast on to the category activity: mode 0 reloads its apps, and any other mode
 * redraws the current list.
 */
package app.category.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zennotec.launcher.evviro.ui.categories.CategoryFullViewActivity;

public final class CategoryBroadcastReceiver extends BroadcastReceiver {
    public final int mode;
    public final CategoryFullViewActivity activity;

    public CategoryBroadcastReceiver(CategoryFullViewActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (mode) {
            case 0:
                activity.loadApps();
                break;
            default:
                // The adapter may not exist yet when a broadcast arrives, and in that case the
                // refresh is skipped.
                if (activity.adapter != null) {
                    activity.adapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
