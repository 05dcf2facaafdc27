/*
 * Cleans up when the category dialog is dismissed: it detaches the keyboard controller held in a
 * shared one-slot array and drops the fragment's reference to this dialog.
 */
package app.category.view;

import android.content.DialogInterface;

import app.orbit.callbacks.OrbitKeyboardController;
import android.app.Dialog;

/** Dismiss do dialog de categoria. */
public final class DismissHandler implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface di) {
        CategoriesFragment fragment = this.fragment;
        OrbitKeyboardController[] h = holders;
        Dialog callback = this.callback;
        OrbitKeyboardController.detach(h[0]);
        // The array is shared with whoever created it, so nulling slot 0 leaves the holder without
        // the detached controller.
        h[0] = null;
        // Clears the field only if it still points at this dialog, so a newer dialog stored there
        // meanwhile is kept.
        if (fragment.categoryDialog == callback) fragment.categoryDialog = null;
    }
    public final CategoriesFragment fragment;
    public final OrbitKeyboardController[] holders;
    public final Dialog callback;

    public DismissHandler(CategoriesFragment f, OrbitKeyboardController[] h, Dialog c) {
        this.fragment = f; this.holders = h; this.callback = c;
    }
}
