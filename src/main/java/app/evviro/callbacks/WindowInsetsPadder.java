/*
 * Pads a view by its base padding plus system insets, then consumes the insets so child views get
 * none. Mode 0 adds insets on all four sides, while any other mode adds them only on left, top and
 * right and keeps the base bottom padding. For example, a base of 16 on every side with a 48 top
 * and 24 bottom inset gives top 64 and bottom 40 in mode 0, or bottom 16 otherwise.
 */
package app.evviro.callbacks;

import androidx.core.view.WindowInsetsCompat;

import android.view.View;

import zennotec.launcher.evviro.ui.activities.DefaultHomePromptActivity;
import zennotec.launcher.evviro.ui.activities.IconStyleChooserActivity;

public final class WindowInsetsPadder implements androidx.core.view.OnApplyWindowInsetsListener {
    public final int bottom;
    public final int left;
    public final int mode;
    public final int right;
    public final int top;

    /**
     * Arguments are the base left, top, right and bottom padding, followed by the mode.
     */
    public WindowInsetsPadder(int i, int i2, int i3, int i4, int i5) {
        this.mode = i5;
        this.left = i;
        this.top = i2;
        this.right = i3;
        this.bottom = i4;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        int i = this.bottom;
        int i2 = this.right;
        int i3 = this.top;
        int i4 = this.left;
        switch (mode) {
            case 0:
                int i5 = DefaultHomePromptActivity.ZERO;
                androidx.core.graphics.Insets insets = windowInsetsCompat.getInsets(135);
                view.setPadding(i4 + insets.left, i3 + insets.top, i2 + insets.right, i + insets.bottom);
                return WindowInsetsCompat.CONSUMED;
            default:
                int i6 = IconStyleChooserActivity.ZERO;
                androidx.core.graphics.Insets insets2 = windowInsetsCompat.getInsets(135);
                view.setPadding(i4 + insets2.left, i3 + insets2.top, i2 + insets2.right, i + 0);
                return WindowInsetsCompat.CONSUMED;
        }
    }
}
