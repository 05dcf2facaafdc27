/*
 * Reacts to a view's layout changes in one of two modes. Mode 0 zeroes the X and Y translation of
 * every child of a CircleLayout, so offsets left from earlier movement don't carry over into the
 * new layout. Any other mode asks a ClampedScrollView to sync its padding against the given
 * LinearLayout. The old and new bounds passed to the callback are not used.
 */
package app.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.pulse.controls.CircleLayout;
import teldaren.showcase.ClampedScrollView;

public final class LayoutChangeListener2 implements View.OnLayoutChangeListener {
    public final ViewGroup container;
    public final Object owner;
    public final int mode;

    public LayoutChangeListener2(Object obj, ViewGroup viewGroup, int i) {
        this.mode = i;
        this.owner = obj;
        this.container = viewGroup;
    }

    @Override
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        switch (this.mode) {
            case 0:
                HomeFragment homeFragment = (HomeFragment) this.owner;
                homeFragment.getClass();
                // The child count is re-read on each iteration. Each child's translation is reset;
                // its layout position is left as is.
                for (int i10 = 0; i10 < ((CircleLayout) this.container).getChildCount(); i10++) {
                    View childAt = ((CircleLayout) this.container).getChildAt(i10);
                    childAt.setTranslationX(0.0f);
                    childAt.setTranslationY(0.0f);
                }
                return;
            default:
                ((ClampedScrollView) this.owner).syncPadding((LinearLayout) this.container);
                return;
        }
    }
}
