/*
 * Pads two views from the window insets. The first view gets the inset left, right and top added
 * to its own fixed paddings; the second gets the inset left, right and bottom. Each view keeps the
 * edge it does not manage as it was.
 */
package app.pulse.controls;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

public final class PaddingInsetsListener implements androidx.core.view.OnApplyWindowInsetsListener {
    public final View firstView;
    public final int firstBasePadding;
    public final int firstTopInset;
    public final View secondView;
    public final int secondBasePadding;
    public final int secondBottomInset;

    public PaddingInsetsListener(View firstView, int firstBasePadding, int firstTopInset, View secondView, int secondBasePadding, int secondBottomInset) {
        this.firstView = firstView;
        this.firstBasePadding = firstBasePadding;
        this.firstTopInset = firstTopInset;
        this.secondView = secondView;
        this.secondBasePadding = secondBasePadding;
        this.secondBottomInset = secondBottomInset;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View _v, WindowInsetsCompat windowInsets) {
        androidx.core.graphics.Insets bars = windowInsets.getInsets(135);
        View view1 = this.firstView;
        // A null view is skipped, so one listener can pad just a top bar or just a bottom bar.
        if (view1 != null) {
            // The base values come from fields rather than the current padding, so repeated inset
            // dispatches never stack. For example, left 0, top 63, base 16 and topInset 8 give
            // padding 16, 71, 16, with the bottom unchanged.
            view1.setPadding(bars.left + this.firstBasePadding, bars.top + this.firstTopInset, this.firstBasePadding + bars.right, view1.getPaddingBottom());
        }
        View view2 = this.secondView;
        if (view2 != null) {
            view2.setPadding(bars.left + this.secondBasePadding, view2.getPaddingTop(), this.secondBasePadding + bars.right, bars.bottom + this.secondBottomInset);
        }
        // The insets are returned as received, not consumed, so child views still get them.
        return windowInsets;
    }
}
