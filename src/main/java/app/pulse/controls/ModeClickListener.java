/*
 * Click handler for a two-option choice between a simple and a full all-apps list. Mode 0 is the
 * full option and any other mode is the simple one. A click changes the stored
 * "setAllAppsListSimple" flag only when its option is not already active; it then marks its own
 * view selected, clears the other view and runs onChanged.
 */
package app.pulse.controls;

import android.content.Context;
import android.view.View;

import app.color2.OrbitUtils;
import app.home.AdapterRefreshRunnable;
import util.ColorMath;

public final class ModeClickListener implements View.OnClickListener {
    public final int mode;
    public final Context context;
    public final View selectedView;
    public final View otherView;
    public final AdapterRefreshRunnable onChanged;

    public ModeClickListener(Context context, View selectedView, View otherView, AdapterRefreshRunnable onChanged, int mode) {
        this.mode = mode;
        this.context = context;
        this.selectedView = selectedView;
        this.otherView = otherView;
        this.onChanged = onChanged;
    }

    @Override
    public final void onClick(View _v) {
        switch (mode) {
            case 0:
                Context context = this.context;
                // Clicking the active option writes nothing and skips onChanged. For example, with
                // the simple list on, a mode 0 click stores false and refreshes, but a second mode
                // 0 click does nothing.
                if (OrbitUtils.isSimpleAllAppsList(context)) {
                    ColorMath.putBoolean(context, "setAllAppsListSimple", false);
                    selectedView.setSelected(true);
                    otherView.setSelected(false);
                    onChanged.run();
                    break;
                }
                break;
            default:
                Context context2 = this.context;
                // This mirrors mode 0: it acts only while the full list is on, and stores true.
                if (!OrbitUtils.isSimpleAllAppsList(context2)) {
                    ColorMath.putBoolean(context2, "setAllAppsListSimple", true);
                    selectedView.setSelected(true);
                    otherView.setSelected(false);
                    onChanged.run();
                    break;
                }
                break;
        }
    }
}
