package app.evviro.callbacks;

import U.q0_2;

import android.view.View;

import zennotec.launcher.evviro.ui.activities.DefaultHomePromptActivity;
import zennotec.launcher.evviro.ui.activities.IconStyleChooserActivity;

/**
 * Pads a view by its base padding plus the insets picked by mask 135. Mode 0 adds all four sides;
 * any other mode keeps the bottom at its base value.
 */
public final class WindowInsetsPadder implements U.s_2 {
    public final int bottom;
    public final int left;
    public final int mode;
    public final int right;
    public final int top;

    /**
     * The arguments are base left, top, right and bottom padding, then the mode.
     */
    public WindowInsetsPadder(int i, int i2, int i3, int i4, int i5) {
        this.mode = i5;
        this.left = i;
        this.top = i2;
        this.right = i3;
        this.bottom = i4;
    }

    @Override
    public final q0_2 o(View view, q0_2 windowInsetsCompat) {
        int i = this.bottom;
        int i2 = this.right;
        int i3 = this.top;
        int i4 = this.left;
        switch (mode) {
            case 0:
                int i5 = DefaultHomePromptActivity.ZERO;
                K.c_2 insets = windowInsetsCompat.a.f(135);
                view.setPadding(i4 + insets.a, i3 + insets.b, i2 + insets.c, i + insets.d);
                return q0_2.b;
            default:
                int i6 = IconStyleChooserActivity.ZERO;
                K.c_2 insets2 = windowInsetsCompat.a.f(135);
                view.setPadding(i4 + insets2.a, i3 + insets2.b, i2 + insets2.c, i + 0);
                return q0_2.b;
        }
    }
}
