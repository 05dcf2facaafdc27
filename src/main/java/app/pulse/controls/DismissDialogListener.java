/*
 * Closes its dialog on click. Every kind ends in dismiss. The kinds differ only in the static
 * field read first: kind 0 and kind 6 each read a DEFAULT_FLAGS field, kinds 2 to 4 read
 * MainActivity.viewPager, and kinds 1, 5, 7 and the default read none.
 */
package app.pulse.controls;

import android.app.Dialog;
import android.view.View;

import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.activities.PremiumThemePreviewActivity;
import zennotec.launcher.evviro.ui.activities.VoiceAssistant;
import zennotec.launcher.evviro.ui.customs.ToggleSwipeViewPager;
import zennotec.launcher.evviro.ui.settings.ArcReactorActivity;

public final class DismissDialogListener implements View.OnClickListener {

    public final int kind;
    public final Dialog dialog;

    /**
     * Each listener is bound to the one dialog passed here. A null dialog is accepted at
     * construction and fails only when the click reaches dismiss.
     */
    public DismissDialogListener(Dialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        Dialog dialog = this.dialog;
        // The static field reads make sure the owning screen's class is initialized.
        switch (kind) {
            case 0:
                int i = ArcReactorActivity.DEFAULT_FLAGS;
                dialog.dismiss();
                break;
            case 1:
                dialog.dismiss();
                break;
            case 2:
                ToggleSwipeViewPager viewPager = MainActivity.viewPager;
                dialog.dismiss();
                break;
            case 3:
                ToggleSwipeViewPager viewPager1 = MainActivity.viewPager;
                dialog.dismiss();
                break;
            case 4:
                ToggleSwipeViewPager viewPager2 = MainActivity.viewPager;
                dialog.dismiss();
                break;
            case 5:
                dialog.dismiss();
                break;
            case 6:
                int speechRequestCode = VoiceAssistant.DEFAULT_FLAGS;
                dialog.dismiss();
                break;
            case 7:
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
                break;
        }
    }
}
