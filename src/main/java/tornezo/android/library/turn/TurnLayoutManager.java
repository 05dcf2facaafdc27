package tornezo.android.library.turn;

import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import androidx.recyclerview.widget.RecyclerView;

public class TurnLayoutManager extends LinearLayoutManager {
    public final int E;
    public Point H = new Point();
    /**
     * F starts at 1 and G at 0. The clamps keep F at least 1 and G within 0..1.
     */
    public int F = Math.max(1, 0);
    public final int G = Math.min(Math.max(0, 0), 1);

    public TurnLayoutManager(int gravity) {
        // LinearLayoutManager keeps no context; this one lays out vertically, not reversed.
        super(null, RecyclerView.VERTICAL, false);
        this.E = gravity;
    }

    // Places the arc centre beside the list, then bends the children around it.
    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int sign;
        int endFactor;
        int centerX;
        int centerY;
        super.onLayoutChildren(recycler, state);
        int orientation = getOrientation();
        int radius = this.F;
        int gravity = this.E;
        // START puts the centre F − G before the start (sign -1, endFactor 0), and any other
        // gravity puts it that far past the end. Example with orientation 1, width 1080, F 300, G 0
        // and END: centerX = 1080 + 300 = 1380.
        if (gravity == Gravity.START) {
            sign = -1;
        } else {
            sign = 1;
        }
        if (gravity == Gravity.START) {
            endFactor = 0;
        } else {
            endFactor = 1;
        }
        int offset = this.G;
        if (orientation != 0) {
            centerY = getHeight() / 2;
            centerX = (getWidth() * endFactor) + (Math.abs(radius - offset) * sign);
        } else {
            centerY = (getHeight() * endFactor) + (Math.abs(radius - offset) * sign);
            centerX = getWidth() / 2;
        }
        this.H.set(centerX, centerY);
        Point point = this.H;
        int currentOrientation = getOrientation();
        int currentRadius = this.F;
        // Orientation 1 shifts children along x with p1 and orientation 0 along y with o1; other
        // values leave them as laid out.
        if (currentOrientation == 1) {
            p1(this.E, currentRadius, point, offset);
        } else if (currentOrientation == 0) {
            o1(this.E, currentRadius, point, offset);
        }
    }

    // Moves each child vertically so that its centre lies on a circle around the given point.
    public final void o1(int gravity, int radius, Point point, int offset) {
        int marginStart;
        int height;
        for (int index = 0; index < getChildCount(); index++) {
            View childAt = getChildAt(index);
            ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) childAt.getLayoutParams();
            double r = radius;
            double x = childAt.getX() + (childAt.getWidth() / 2);
            // Shift = sqrt(F² − d²) − F + G, where d is the child centre's distance from the
            // point. At d = 0 the shift is G. With F 300 and d 180 it is 240 − 300 = −60. For d >
            // F the root is NaN, and the int cast turns it into 0.
            int sqrt = (int) ((Math.sqrt((r * r) - (Math.abs(point.x - x) * Math.abs(point.x - x))) - radius) + offset);
            if (gravity == Gravity.START) {
                marginStart = sqrt + layoutParams.getMarginStart();
            } else {
                // Other gravities measure from the far edge (the height), subtracting the shift, the child's
                // height and its start margin.
                height = (getHeight() - sqrt) - childAt.getHeight();
                marginStart = height - layoutParams.getMarginStart();
            }
            childAt.layout(childAt.getLeft(), marginStart, childAt.getRight(), childAt.getHeight() + marginStart);
            // Children are only moved, never rotated.
            childAt.setRotation(0.0f);
        }
    }

    // Moves each child horizontally so that its centre lies on a circle around the given point.
    public final void p1(int gravity, int radius, Point point, int offset) {
        int marginStart;
        int width;
        for (int index = 0; index < getChildCount(); index++) {
            View childAt = getChildAt(index);
            ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) childAt.getLayoutParams();
            double r = radius;
            double y = childAt.getY() + (childAt.getHeight() / 2);
            int sqrt = (int) ((Math.sqrt((r * r) - (Math.abs(point.y - y) * Math.abs(point.y - y))) - radius) + offset);
            if (gravity == Gravity.START) {
                marginStart = sqrt + layoutParams.getMarginStart();
            } else {
                width = (getWidth() - sqrt) - childAt.getWidth();
                marginStart = width - layoutParams.getMarginStart();
            }
            childAt.layout(marginStart, childAt.getTop(), childAt.getWidth() + marginStart, childAt.getBottom());
            childAt.setRotation(0.0f);
        }
    }

    @Override
    public final int scrollHorizontallyBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // After every scroll the arc is reapplied around H as onLayoutChildren last set it; H is not recomputed
        // here.
        int scrolled = super.scrollHorizontallyBy(delta, recycler, state);
        o1(this.E, this.F, this.H, this.G);
        return scrolled;
    }

    @Override
    public final int scrollVerticallyBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(delta, recycler, state);
        p1(this.E, this.F, this.H, this.G);
        return scrolled;
    }
}
