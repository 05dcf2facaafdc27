package zennotec.launcher.evviro.ui.customs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Arranges children in a circular arc. Each visible child is placed at
 * {@code start + step * i} angle from the layout center at a fixed
 * {@link #radius}, so the arc sweeps {@link #sweepAngle} degrees total
 * across the visible children (a single child sits at the middle of the sweep).
 *
 * Config:
 *   - {@code radius} (px) — distance from center to each child's anchor
 *   - {@code startAngle} (deg) — angle of the first child (0° = right)
 *   - {@code sweepAngle} (deg) — total sweep; positive = clockwise
 *
 * Measures each child at its natural size and sizes itself to twice the
 * largest child in each dimension.
 */
public class ArcLayout extends ViewGroup {

    public float radius = 200f;        // px
    public float startAngle = 180f;    // deg, leftmost by default
    public float sweepAngle = -180f;   // deg, negative = counterclockwise

    public ArcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure each visible child at its natural size and take twice the
        // largest width and height as the desired size.
        int maxChildW = 0;
        int maxChildH = 0;
        int childState = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            maxChildW = Math.max(maxChildW, child.getMeasuredWidth());
            maxChildH = Math.max(maxChildH, child.getMeasuredHeight());
            childState = View.combineMeasuredStates(childState, child.getMeasuredState());
        }
        // The size depends only on the children, never on radius.
        int w = maxChildW * 2;
        int h = maxChildH * 2;
        setMeasuredDimension(
                resolveSizeAndState(w, widthMeasureSpec, childState),
                resolveSizeAndState(h, heightMeasureSpec, childState));
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int visibleCount = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) visibleCount++;
        }
        if (visibleCount == 0) return;

        // Spreads the first child at startAngle and the last at startAngle + sweepAngle. Defaults
        // with 5 children give step -45 and angles 180, 135, 90, 45, 0. With y pointing down, 90
        // lies below the centre, so the arc runs through the bottom.
        float stepAngle = visibleCount > 1 ? sweepAngle / (visibleCount - 1) : 0f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;

        int idx = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;

            // A lone child sits mid-sweep, which is 90 (directly below the centre) with the
            // defaults.
            float a = startAngle + (visibleCount > 1 ? stepAngle * idx : sweepAngle / 2f);
            double rad = Math.toRadians(a);
            float ax = cx + (float) (radius * Math.cos(rad));
            float ay = cy + (float) (radius * Math.sin(rad));

            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // Centres the child on its anchor; cw / 2 uses integer division and the cast truncates
            // toward zero.
            int l = (int) (ax - cw / 2);
            int t = (int) (ay - ch / 2);
            child.layout(l, t, l + cw, t + ch);
            idx++;
        }
    }

    /**
     * Each setter requests layout, because the positions are computed only in onLayout.
     */
    public void setRadius(float px) { radius = px; requestLayout(); }
    public void setStartAngle(float deg) { startAngle = deg; requestLayout(); }
    public void setSweepAngle(float deg) { sweepAngle = deg; requestLayout(); }
}
