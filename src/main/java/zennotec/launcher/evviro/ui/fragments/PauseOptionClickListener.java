/*
 * Handles a tap on a background settings option. Mode 0 stores value as the pause-after-seconds
 * setting, publishes widget state and refreshes the pause buttons and label. Mode 1 and every
 * other mode pass value to selectOption.
 */
package zennotec.launcher.evviro.ui.fragments;

import android.view.View;

import app.animation.view.BackgroundPrefs;

// Click handler for the background settings options; mode selects the action.
public final class PauseOptionClickListener implements View.OnClickListener {

    public final int mode;

    public PauseOptionClickListener(BackgroundSettingsFragment owner, int value, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.value = value;
    }

    @Override public final void onClick(View v) {
        switch (mode) {
        case 0: {
                    BackgroundSettingsFragment _owner = owner;
                    // A tap on the value that is already chosen does nothing, so it causes no
                    // preference write and no widget publish.
                    if (value != _owner.pauseAfterSeconds) {
                        _owner.pauseAfterSeconds = value;
                        BackgroundPrefs newState = BackgroundPrefs.getInstance(_owner.requireContext());
                        // commit() writes synchronously, so the new value is stored before the
                        // widget state is published on the next line.
                        newState.getPrefs().edit().putInt("pause_after_seconds", value).commit();
                        newState.publishWidgetState(newState.getBgStyle(), newState.getBgMode());
                        _owner.updatePauseButtons();
                        _owner.updatePauseLabel();
                    }
            break;
        }
        case 1: owner.selectOption(value);
            break;
        default:
            owner.selectOption(value);
            break;
        }
        
    } 
    public final BackgroundSettingsFragment owner;
    public final int value;
}
