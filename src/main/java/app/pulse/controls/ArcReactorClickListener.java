/*
 * Dispatches clicks on the arc reactor settings screen by the kind fixed at construction. Kind 0
 * opens the prime dialog with a message argument of 0. Kind 1 reapplies the activity's current
 * style through selectStyleAndRestart. Any other kind opens a picker backed by an
 * ArcReactorSettingsAdapter of kind 3.
 */
package app.pulse.controls;

import android.view.View;

import zennotec.launcher.evviro.ui.settings.ArcReactorActivity;

import app.color2.OrbitUtils;
import app.power.ArcReactorHelper;

public final class ArcReactorClickListener implements View.OnClickListener {

    public final int kind;
    public final ArcReactorActivity activity;

    public ArcReactorClickListener(ArcReactorActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }



    @Override
    public final void onClick(View view) {
        ArcReactorActivity a = this.activity;
        switch (kind) {
            case 0:
                OrbitUtils.showPrimeDialog(a.activity, 0);
                break;
            case 1:
                a.selectStyleAndRestart(a.currentStyle);
                break;
            default:
                int i = ArcReactorActivity.DEFAULT_FLAGS;
                ArcReactorHelper.showPicker(a, false, new ArcReactorSettingsAdapter(a, 3));
                break;
        }
    }
}
