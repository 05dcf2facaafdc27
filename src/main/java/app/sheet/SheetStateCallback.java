package app.sheet;

import android.view.View;

/**
 * Cancels the dialog once the sheet reaches the hidden state.
 */
public final class SheetStateCallback extends SheetCallback {

    public final SettingsDialog sheet;

    public SheetStateCallback(SettingsDialog sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onStateChanged(View sheet, int newState) {
        // 5 matches BottomSheetBehavior.STATE_HIDDEN. Cancelling rather than dismissing runs the
        // dialog's cancel listeners.
        if (newState == 5) {
            this.sheet.cancel();
        }
    }

    @Override
    public void onLayout(View sheet) {
    }
}
