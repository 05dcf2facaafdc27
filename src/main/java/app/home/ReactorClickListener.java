/*
 * Handles clicks on the home page, with the mode choosing the action. Mode 0 closes the app menu.
 * Any other mode plays the sound effect and bounces the tapped view, then either opens the arc
 * reactor picker or launches its tap target, depending on a stored package preference.
 */
package app.home;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import zennotec.launcher.evviro.ui.MainActivity;

import app.color2.OrbitUtils;
import app.power.ArcReactorHelper;
import app.power.ArcReactorStyles;

public final class ReactorClickListener implements View.OnClickListener {
    public final int mode;
    public final HomeFragment host;

    public ReactorClickListener(HomeFragment homeFragment, int i) {
        this.mode = i;
        this.host = homeFragment;
    }

    @Override
    public final void onClick(View view) {
        HomeFragment homeFragment = this.host;
        switch (this.mode) {
            case 0:
                homeFragment.closeAppMenu();
                return;
            default:
                OrbitUtils.playSoundEffect(homeFragment.context);
                // Cancelling first lets a quick second tap restart the bounce from 0.92. The
                // overshoot interpolator passes 1 before settling over 220 ms.
                view.animate().cancel();
                view.setScaleX(0.92f);
                view.setScaleY(0.92f);
                view.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(220L)
                        .setInterpolator(new OvershootInterpolator())
                        .start();
                Context context = homeFragment.context;
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    // A missing or empty stored package opens the picker instead. This part needs
                    // an Activity context and is skipped otherwise.
                    String pkg = MainActivity.getPrefs(activity).getString("arc_reactor_tap_pkg", "");
                    if (pkg == null || pkg.isEmpty()) {
                        ArcReactorHelper.showPicker(activity, true, null);
                    } else {
                        ArcReactorHelper.launchTapTarget(activity);
                    }
                }
                return;
        }
    }
}
