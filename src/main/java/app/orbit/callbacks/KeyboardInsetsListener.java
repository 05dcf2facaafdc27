/*
 * Moves a view out of the way of an inset whose height is reported through onHeightChanged, and
 * pads it for system bars and display cutouts when window insets arrive. Mode 0 pads the view's
 * bottom by the height. Any other mode animates a vertical shift that lifts the view just enough
 * to clear the inset, or returns it to 0 when the height is 0.
 */
package app.orbit.callbacks;

import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import zennotec.launcher.evviro.ui.keyboard.OrbitKeyboardActivity;

public final class KeyboardInsetsListener implements DismissCallback, OnApplyWindowInsetsListener {
    public final int mode;
    public final View view;

    public KeyboardInsetsListener(View view, int i) {
        this.mode = i;
        this.view = view;
    }

    @Override
    public void onHeightChanged(int i) {
        View view = this.view;
        switch (mode) {
            case 0:

                int noOptions = OrbitKeyboardActivity.NO_OPTIONS;
                if (view != null) {
                    // The padding replaces any earlier bottom padding, so a height of 0 removes
                    // it.
                    view.setPadding(0, 0, 0, i);
                    break;
                }
                break;
            default:

                ViewPropertyAnimator animator = view.animate();
                float shift = 0.0f;
                if (i > 0) {
                    int[] location = new int[2];
                    view.getLocationInWindow(location);
                    int top = location[1];
                    // How far the view's bottom reaches below the visible area above the inset
                    float overlap = view.getHeight() + top - view.getTranslationY()
                            - (view.getRootView().getHeight() - i - view.getPaddingBottom());
                    if (overlap > 0.0f) {
                        shift = -overlap;
                    }
                }
                animator.translationY(shift)
                        .setDuration(230L)
                        .start();
                break;
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        // 135 = system bars | display cutout
        Insets barInsets = windowInsetsCompat.getInsets(135);

        // Insets are returned as received, so other listeners still see them.
        this.view.setPadding(barInsets.left, barInsets.top, barInsets.right, barInsets.bottom);
        return windowInsetsCompat;
    }
}
