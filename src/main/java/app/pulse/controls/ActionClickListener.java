/*
 * Click handler for the two list-order toggles: it stores whether "alpha_date_list" is on, drops
 * the cached app list, broadcasts "rearrange_list" to in-app receivers and then rebinds both
 * toggle views. The mode value picks the stored boolean. The four views are not touched here; they
 * are passed to OrientationViews.bindAlphaDateToggle, which redraws them from the new preference.
 */
package app.pulse.controls;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.color2.AppListLoader;
import app.color2.OrbitUtils;

import zennotec.launcher.evviro.ui.MainActivity;

public final class ActionClickListener implements View.OnClickListener {
    public final int mode;
    public final Context context;
    public final View firstView;
    public final View secondView;
    public final ImageView firstIcon;
    public final ImageView secondIcon;

    public ActionClickListener(Context context, View firstView, View secondView, ImageView firstIcon, ImageView secondIcon, int mode) {
        this.mode = mode;
        this.context = context;
        this.firstView = firstView;
        this.secondView = secondView;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
    }

    @Override
    public final void onClick(View _v) {
        ImageView secondIcon = this.secondIcon;
        ImageView firstIcon = this.firstIcon;
        View secondView = this.secondView;
        View firstView = this.firstView;
        Context context = this.context;
        // Mode 0 turns "alpha_date_list" on, and any other mode value turns it off. Apart from
        // that value, both branches run the same steps in the same order.
        switch (mode) {
            case 0:
                boolean adaptiveIconsOn = OrbitUtils.adaptiveIconsOn;
                // apply() updates the in-memory preferences at once, so the cache clear, broadcast
                // and rebind that follow already see the new value even before it reaches disk.
                MainActivity.getPrefs(context).edit().putBoolean("alpha_date_list", true).apply();
                // The cache is cleared before the broadcast, so a receiver that reloads on
                // "rearrange_list" finds no cached list from before the change.
                AppListLoader.clearCache();
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("rearrange_list"));
                // Rebinding comes last so the toggle views reflect the value just written.
                OrientationViews.bindAlphaDateToggle(context, firstView, secondView, firstIcon, secondIcon);
                break;
            default:
                adaptiveIconsOn = OrbitUtils.adaptiveIconsOn;
                MainActivity.getPrefs(context).edit().putBoolean("alpha_date_list", false).apply();
                AppListLoader.clearCache();
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("rearrange_list"));
                OrientationViews.bindAlphaDateToggle(context, firstView, secondView, firstIcon, secondIcon);
                break;
        }
    }
}
