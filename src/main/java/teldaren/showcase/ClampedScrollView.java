/*
 * A NestedScrollView that measures normally and then may shrink its own height, so that a visible
 * ShowcaseView in its content shows only its header and a fixed slice below it. It also remembers
 * the last start and end padding passed through syncPadding, and it posts a DeferredAction only
 * when one of those values changes.
 */
package teldaren.showcase;

import app.backup.DeferredAction;

import android.app.Activity;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

public final class ClampedScrollView extends NestedScrollView {

    public final ShowcaseView showcaseView;
    /**
     * Both fields start at -1, which no real padding equals, so the first syncPadding call always
     * posts.
     */
    public int lastPaddingEnd = -1;
    public int lastPaddingStart = -1;

    public ClampedScrollView(Activity activity, ShowcaseView showcaseView) {
        super(activity, null);
        this.showcaseView = showcaseView;
        setOverScrollMode(2);
        setVerticalScrollBarEnabled(false);
        setFillViewport(false);
    }

    @Override
    public final void onMeasure(int i2, int i3) {
        super.onMeasure(i2, i3);
        ShowcaseView showcaseView = this.showcaseView;
        // Cap the height so that the showcase shows only its header and part of the content
        if (showcaseView.getVisibility() == 0 && getChildCount() != 0) {
            int measuredHeight = getChildAt(0).getMeasuredHeight() - showcaseView.getMeasuredHeight();
            int measuredHeight2 = showcaseView.headerRow.getMeasuredHeight() + showcaseView.getPaddingTop();
            int resolveDimen = showcaseView.resolveDimen(2131166786);
            // The cap is the child's height without the showcase, plus the header and top padding,
            // plus a fixed dimension. For example, child 2000, showcase 600, header 80, padding 16
            // and dimension 120 give 1400 + 96 + 120 = 1616.
            measuredHeight = resolveDimen + measuredHeight2 + measuredHeight;
            // The height only ever shrinks. A cap of zero or less, or one not below the measured
            // height, leaves the measurement as it is.
            if (measuredHeight > 0 && getMeasuredHeight() > measuredHeight) {
                setMeasuredDimension(getMeasuredWidth(), measuredHeight);
            }
        }
    }

    public final void syncPadding(LinearLayout linearLayout) {
        int paddingStart = linearLayout.getPaddingStart();
        int paddingEnd = linearLayout.getPaddingEnd();
        if (paddingStart != this.lastPaddingStart || paddingEnd != this.lastPaddingEnd) {
            this.lastPaddingStart = paddingStart;
            this.lastPaddingEnd = paddingEnd;
            post(new DeferredAction(this, paddingStart, paddingEnd, 1));
        }
    }
}
