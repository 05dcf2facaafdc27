/*
 * Dialog dismiss listener that releases the given OrbitKeyboardController whenever the dialog
 * closes. The kind value is stored and switched on, but every branch, the default included, makes
 * the same release call, so behaviour does not depend on kind.
 */
package app.home;

import android.content.DialogInterface;

import app.orbit.callbacks.OrbitKeyboardController;

import zennotec.launcher.evviro.ui.categories.CategoryFullViewActivity;

public final class DismissCallbackListener implements DialogInterface.OnDismissListener {

    public final OrbitKeyboardController callback;
    public final int kind;

    public DismissCallbackListener(OrbitKeyboardController callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (kind) {
            case 0:
                callback.release();
                break;
            case 1:
                callback.release(); break;
            case 2:
                callback.release(); break;
            case 3:
                int defaultValue = CategoryFullViewActivity.DEFAULT_VALUE;
                callback.release(); break;
            default:
                callback.release();
                break;
        }
    }
}
