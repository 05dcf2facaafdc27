/*
 * Saves arc reactor switch changes and pushes them to the home screen. Kind 0 stores the tap
 * setting and updates the monogram row. Any other kind stores the master switch and enables or
 * disables the screen's other controls to match. Each path writes its preference with apply before
 * sending the load-home-icons broadcast, so the new value is already in the in-memory preferences
 * when the broadcast goes out.
 */
package app.pulse.controls;

import android.widget.CompoundButton;

import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.settings.ArcReactorActivity;

import app.launcher.recent.OrbitUtils;
import app.power.ArcReactorStyles;

public final class ArcReactorToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final int kind;
    public final ArcReactorActivity activity;

    public ArcReactorToggleListener(ArcReactorActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        ArcReactorActivity a = this.activity;
        switch (kind) {
            case 0:
                ArcReactorActivity activity = a.activity;
                String[] styles = ArcReactorStyles.STYLES;
                MainActivity.getPrefs(activity)
                        .edit()
                        .putBoolean("arc_reactor_tap_enabled", checked)
                        .apply();
                OrbitUtils.sendLoadHomeIconsBroadcast(a.activity);
                // The row is enabled only when both hold. With checked true but
                // isArcReactorEnabled false, it stays disabled, and checked false always disables
                // it.
                OrientationViews.setRowEnabled(a.monogramOption, checked && app.color2.OrbitUtils.isArcReactorEnabled(activity));
                break;
            default:
                ArcReactorActivity activity2 = a.activity;
                boolean adaptiveIcons = app.color2.OrbitUtils.adaptiveIconsOn;
                MainActivity.getPrefs(activity2)
                        .edit()
                        .putBoolean("arc_reactor_enabled", checked)
                        .apply();
                OrbitUtils.sendLoadHomeIconsBroadcast(activity2);
                // The master switch drives every dependent control at once, using the same checked
                // value that was just stored.
                a.setControlsEnabled(checked);
                break;
        }
    }
}
