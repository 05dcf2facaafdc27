/*
 * Click handler that lets a whole row flip its switch. Every mode toggles the switch, except mode
 * 3, which does nothing while the switch is disabled.
 */
package app.pulse.controls;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import zennotec.launcher.evviro.ui.centre.CentreFacePickerActivity;

public final class ToggleClickListener implements View.OnClickListener {
    public final int mode;
    public final SwitchCompat switchView;

    public ToggleClickListener(SwitchCompat switchView, int mode) {
        this.mode = mode;
        this.switchView = switchView;
    }

    @Override
    public final void onClick(View _v) {
        SwitchCompat switchView = this.switchView;
        switch (mode) {
            case 0:
            case 1:
            case 2:
                // toggle() always changes the checked state, so any OnCheckedChangeListener set on
                // the switch fires with the new value.
                switchView.toggle();
                break;
            case 3:
                if (switchView.isEnabled()) {
                    switchView.toggle();
                    break;
                }
                break;
            case 4:
                int defaultFace = CentreFacePickerActivity.defaultFace;
                switchView.toggle();
                break;
            default:
                switchView.toggle();
                break;
        }
    }
}
