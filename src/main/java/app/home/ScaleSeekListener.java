/*
 * Seek bar listener for two home settings chosen by type: type 0 saves the icon scale and calls
 * sendLoadHomeIconsBroadcast, and any other type saves the home scale and applies it at once to
 * the shared home layout view. Only progress changes act; the start and stop tracking callbacks
 * route to empty per-type methods.
 */
package app.home;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import zennotec.launcher.evviro.ui.MainActivity;
import app.color2.OrbitUtils;

public final class ScaleSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final int type;
    public final HomeSettingsFragment target;

    private final void onIconScaleTrackingStart(SeekBar seekBar) {
    }

    private final void onHomeScaleTrackingStart(SeekBar seekBar) {
    }

    private final void onIconScaleTrackingStop(SeekBar seekBar) {
    }

    private final void onHomeScaleTrackingStop(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        HomeSettingsFragment homeSettingsFragment = this.target;
        switch (type) {
            case 0:
                Context context = homeSettingsFragment.context;
                boolean adaptiveIcons = OrbitUtils.adaptiveIconsOn;
                // Saves on every progress step, including changes made in code, since the fromUser
                // flag is not checked; the raw progress is what is stored.
                MainActivity.getPrefs(context).edit().putInt("icon_scale_size", i).apply();
                app.launcher.recent.OrbitUtils.sendLoadHomeIconsBroadcast(homeSettingsFragment.context);
                return;
            default:
                Context prefsContext = homeSettingsFragment.context;
                boolean homeAdaptiveIcons = OrbitUtils.adaptiveIconsOn;
                MainActivity.getPrefs(prefsContext).edit().putInt("home_scale_size", i).apply();
                Context scaleContext = homeSettingsFragment.context;
                View view = HomeFragment.homeLayout;
                // HomeFragment.homeLayout is static and may be null when the home screen has no
                // view yet; the preference is still saved in that case.
                if (view != null && scaleContext != null) {
                    // The scale is read back through getHomeScale rather than taken from the
                    // progress, so the view follows whatever mapping that method applies to the
                    // stored value.
                    view.setScaleX(OrbitUtils.getHomeScale(scaleContext));
                    HomeFragment.homeLayout.setScaleY(OrbitUtils.getHomeScale(scaleContext));
                    return;
                }
                return;
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
        switch (type) {
            case 0:
                onIconScaleTrackingStart(seekBar);
                return;
            default:
                onHomeScaleTrackingStart(seekBar);
                return;
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (type) {
            case 0:
                onIconScaleTrackingStop(seekBar);
                return;
            default:
                onHomeScaleTrackingStop(seekBar);
                return;
        }
    }

    public ScaleSeekListener(HomeSettingsFragment homeSettingsFragment, int i) {
        this.type = i;
        this.target = homeSettingsFragment;
    }
}
