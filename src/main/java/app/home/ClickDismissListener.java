/*
 * Closes the dialog it was built with when the watched view is clicked. The type only picks a
 * switch branch, and every branch, including the default, ends by calling dismiss on that same
 * dialog.
 */
package app.home;

import android.view.View;

import zennotec.launcher.evviro.ui.categories.CategoryFullViewActivity;

import android.app.Dialog;

public final class ClickDismissListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; no value changes what the click does.
     */
    public final int type;
    public final Dialog dialog;

    public ClickDismissListener(Dialog dialog, int i) {
        this.type = i;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        Dialog actionPopup = this.dialog;
        switch (this.type) {
            case 0:
                actionPopup.dismiss();
                return;
            case 1:
                actionPopup.dismiss();
                return;
            default:
                int i = CategoryFullViewActivity.DEFAULT_VALUE;
                actionPopup.dismiss();
                return;
        }
    }
}
