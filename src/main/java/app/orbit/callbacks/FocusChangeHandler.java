/*
 * Reacts to focus changes on a view: kind 0 chains any earlier listener kept by the keyboard
 * controller, then shows the keyboard on focus gain and hides it on loss, while other kinds close
 * the dialer's dialpad when the view gains focus with the pad shown.
 */
package app.orbit.callbacks;

import android.view.View;

import zennotec.launcher.evviro.ui.dialer.DialerActivity;

public final class FocusChangeHandler implements View.OnFocusChangeListener {
    public final int kind;
    public final Object target;

    public FocusChangeHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        Object t = target;
        switch (kind) {
            case 0:
                OrbitKeyboardController holder = (OrbitKeyboardController) t;
                View.OnFocusChangeListener ext = holder.originalFocusListener;
                // The earlier listener runs before show or hide, so it sees the focus change
                // first.
                if (ext != null) ext.onFocusChange(v, hasFocus);
                if (hasFocus) holder.show(); else holder.hide();
                break;
            default:
                DialerActivity dialer = (DialerActivity) t;
                if (hasFocus) {
                    if (dialer.dialpadShown) dialer.setDialpadVisible(false);
                } else {
                    String[][] labels = DialerActivity.keyLabels;
                    dialer.getClass();
                }
                break;
        }
    }
}
