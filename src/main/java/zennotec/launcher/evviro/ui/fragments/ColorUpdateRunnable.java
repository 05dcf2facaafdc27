/*
 * Performs one of two actions on a BackgroundSettingsFragment when run. Mode 0 calls
 * updatePreviewVisibility. Any other mode reloads the saved background settings and passes their
 * color, alpha and speed to the seventh preview view, but only when that view is a
 * MatrixRainPopup.
 */
package zennotec.launcher.evviro.ui.fragments;

import app.animation.view.BackgroundSettings;
import app.animation.view.BackgroundSettingsLoader;
import app.animation.view.IdleAwareView;
import app.animation.view.MatrixRainPopup;

// Runnable for the background settings screen; mode selects the action.
public final class ColorUpdateRunnable implements Runnable {

    public final int mode;

    public ColorUpdateRunnable(BackgroundSettingsFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override public final void run() {
        switch (mode) {
        case 0:
            owner.updatePreviewVisibility();
            break;
        default: {
                    BackgroundSettingsFragment _owner = owner;
                    IdleAwareView _preview = _owner.previewViews[6];
                    if (_preview instanceof MatrixRainPopup) {
                        // Settings are read again on every run, so the preview gets whatever was
                        // stored most recently.
                        BackgroundSettings currentSettings = BackgroundSettingsLoader.load(_owner.requireContext());
                        ((MatrixRainPopup)_preview).applySettings(
                                currentSettings.colorValue,
                                currentSettings.alphaValue,
                                currentSettings.speedValue);
                    }
            break;
        }
        }
        
    } 
    public final BackgroundSettingsFragment owner;
}
