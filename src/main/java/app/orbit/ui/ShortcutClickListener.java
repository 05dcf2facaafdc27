/*
 * Click handler keyed by an index fixed at construction. Indexes 0 to 3 open the weather screen
 * from the clicked view's context. Indexes other than 0 to 4 dismiss PopupMenuHelper's loadingTask
 * dialog when it is showing.
 */
package app.orbit.ui;

import android.app.Dialog;
import android.view.View;

import app.launcher.recent.PopupMenuHelper;
import zennotec.launcher.evviro.ui.categories.CategoryFullViewActivity;
import zennotec.launcher.evviro.ui.orbitwidgets.weather.OrbitWeatherActivity;

public final class ShortcutClickListener implements View.OnClickListener {
    public final int index;

    public ShortcutClickListener(int index) {
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        int id = this.index;
        switch (id) {
            case 0:
                // The clicked view's context is used, so the listener holds no activity reference.
                OrbitWeatherActivity.launch(v.getContext());
                return;
            case 1:
                OrbitWeatherActivity.launch(v.getContext());
                return;
            case 2:
                OrbitWeatherActivity.launch(v.getContext());
                return;
            case 3:
                OrbitWeatherActivity.launch(v.getContext());
                return;
            case 4:
                int value = CategoryFullViewActivity.DEFAULT_VALUE;
                return;
            default:
                Dialog dialog = PopupMenuHelper.loadingTask;
                // A null or hidden dialog is left alone.
                if (dialog != null && dialog.isShowing()) {
                    PopupMenuHelper.loadingTask.dismiss();
                    return;
                }
                return;
        }
    }
}
