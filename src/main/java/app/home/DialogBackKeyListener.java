/*
 * Handles the back key inside dialogs in two modes. Kind 0 dismisses a popup dialog when back is
 * released, unless a keyboard controller is currently visible. Every other kind needs two back
 * releases within 2000 ms to dismiss, and the first release shakes the view. The state field is a
 * one-element array the caller owns: it holds the keyboard controller for kind 0 and the last
 * press time for the other kinds.
 */
package app.home;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import app.backup.AppUtils;
import app.orbit.callbacks.OrbitKeyboardController;
import android.app.Dialog;

public final class DialogBackKeyListener implements DialogInterface.OnKeyListener {
    public final int kind;
    public final Object state;
    public final KeyEvent.Callback view;

    public DialogBackKeyListener(Object state, KeyEvent.Callback view, int kind) {
        this.kind = kind;
        this.state = state;
        this.view = view;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (this.kind) {
            case 0: {
                final boolean[] handled = new boolean[1];

                // A null slot means no keyboard is attached, which counts the same as a hidden
                // keyboard.
                OrbitKeyboardController keyboard = ((OrbitKeyboardController[]) state)[0];

                if ((keyboard == null || !keyboard.visible) &&
                        keyCode == KeyEvent.KEYCODE_BACK &&
                        event.getAction() == KeyEvent.ACTION_UP) {

                    // In kind 0 the dialog that is dismissed is the one held in view, not the
                    // dialog parameter.
                    Dialog popup = (Dialog) (Object) view;
                    popup.dismiss();
                    handled[0] = true;
                }

                return handled[0];
            }
            default: {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        long now = SystemClock.elapsedRealtime();
                        long[] last = (long[]) state;

                        // For example, a release at 10000 stores that time. A release at 11500 is
                        // 1500 ms later, within the limit, so the dialog is dismissed. A release
                        // at 12500 instead stores a new time and shakes again.
                        if (now - last[0] <= 2000) {
                            dialog.dismiss(); // second press: dismiss
                        } else {
                            last[0] = now;    // first press: remember and shake
                            AppUtils.shakeView((View) view);
                        }
                    }
                    // Back down and back up are both consumed, so the dialog's default back
                    // handling never runs. Other keys pass through.
                    return true; // always handle BACK
                }
                return false;
            }
        }
    }
}
