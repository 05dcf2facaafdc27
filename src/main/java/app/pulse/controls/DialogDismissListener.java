/*
 * Cleans up after a dialog closes, with owner and extra cast by kind. Kind 0 releases the keyboard
 * controller, then stops and drops the selector's callback. Other kinds clear the fragment's
 * stored category dialog.
 */
package app.pulse.controls;

import android.app.Dialog;
import android.content.DialogInterface;

import app.category.view.CategoriesFragment;
import app.orbit.callbacks.OrbitKeyboardController;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {

    public final int kind;
    public final Object owner;
    public final Object extra;

    public DialogDismissListener(Object owner, int kind, Object extra) {
        this.kind = kind;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        Object extra = this.extra;
        Object owner = this.owner;
        switch (kind) {
            case 0:
                OptionSelector selector = (OptionSelector) owner;
                OrbitKeyboardController controller = (OrbitKeyboardController) extra;
                if (controller != null) {
                    controller.release();
                }

                // stop is called only while the callback is running, but the reference is cleared
                // either way, so a null or already stopped callback is handled.
                if (selector.callback != null && selector.callback.running) {
                    selector.callback.stop();
                }

                selector.callback = null;
                break;
            default:
                CategoriesFragment categoriesFragment = (CategoriesFragment) owner;
                // The reference is cleared only when it points to the dialog that just closed, so
                // a newer dialog opened before this dismissal keeps its reference.
                if (categoriesFragment.categoryDialog == ((Dialog) extra)) {
                    categoriesFragment.categoryDialog = null;
                    break;
                }
                break;
        }
    }

}
