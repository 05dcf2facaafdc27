/*
 * Lays out tab views in a horizontal row, drawing a rounded indicator behind the selected child
 * and tinting its text children. setSelectedIndex records the previous and new index and, when
 * animation is possible, runs a 180 ms animator. That animator's progress moves the indicator from
 * its old bounds to the new child's bounds. dispatchDraw paints the indicator beneath the children
 * on every frame, and updateTextColors blends the text colors by the same progress.
 */
package app.color2;

import app.home.AnimationUpdateListener;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import zennotec.launcher.evviro.ui.IconStudioActivity;

import util.ColorMath;

public final class TabIndicatorLayout extends LinearLayout {
    public ValueAnimator animator;
    public final GradientDrawable indicatorDrawable = new GradientDrawable();
    public float progress = 1.0f;
    /**
     * -1 means nothing is selected, so currentIndicatorBounds returns null and no indicator is
     * drawn.
     */
    public int selectedIndex = -1;
    public final int selectedColor;
    /**
     * Indicator bounds captured when an animated change begins; null when none is running.
     */
    public float[] startBounds;
    public final int unselectedColor;
    public int previousIndex = -1;

    /**
     * i is the indicator fill, i2 and i3 are the selected and unselected text colors, and f is the
     * indicator's corner radius.
     */
    public TabIndicatorLayout(IconStudioActivity activity, int i, int i2, int i3, float f) {
        super(activity);
        setOrientation(0);
        this.indicatorDrawable.setColor(i);
        this.indicatorDrawable.setCornerRadius(f);
        this.selectedColor = i2;
        this.unselectedColor = i3;
    }

    /**
     * Returns left, top, right and bottom of the selected child, blended linearly from startBounds
     * while animating. For example, a start left of 0, a target left of 100 and progress 0.25 give
     * a left of 25.
     */
    public final float[] currentIndicatorBounds() {
        int i = this.selectedIndex;
        if (i < 0 || i >= getChildCount()) {
            return null;
        }
        View childAt = getChildAt(this.selectedIndex);
        float[] fArr = {childAt.getLeft(), childAt.getTop(), childAt.getRight(), childAt.getBottom()};
        float[] fArr2 = this.startBounds;
        // With no start bounds or at full progress, the child's own bounds are used as they are.
        if (fArr2 == null || this.progress >= 1.0f) {
            return fArr;
        }
        float[] fArr3 = new float[4];
        for (int i2 = 0; i2 < 4; i2++) {
            float f = fArr2[i2];
            fArr3[i2] = ((fArr[i2] - f) * this.progress) + f;
        }
        return fArr3;
    }

    public final void setSelectedIndex(int i, boolean z) {
        if (i == this.selectedIndex) {
            return;
        }
        // Bounds are read before the index changes, so a new animation starts from wherever the
        // indicator is drawn now, even partway through an earlier one.
        float[] currentIndicatorBounds = currentIndicatorBounds();
        ValueAnimator valueAnimator = this.animator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        this.previousIndex = this.selectedIndex;
        this.selectedIndex = i;
        // Jumps at once when animation is not requested, nothing was selected before, the view is
        // not laid out yet, or animators are disabled system-wide.
        if (!z || currentIndicatorBounds == null || !isLaidOut() || !ValueAnimator.areAnimatorsEnabled()) {
            this.startBounds = null;
            this.progress = 1.0f;
            updateTextColors();
            invalidate();
            return;
        }
        this.startBounds = currentIndicatorBounds;
        this.progress = 0.0f;
        ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
        ofFloat.setDuration(180L);
        ofFloat.setInterpolator(IconStudioActivity.easeInOutInterpolator);
        ofFloat.addUpdateListener(new AnimationUpdateListener(8, this));
        this.animator = ofFloat;
        ofFloat.start();
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        float[] currentIndicatorBounds = currentIndicatorBounds();
        // Skips drawing when the width is zero or negative, for example before the children have
        // been laid out.
        if (currentIndicatorBounds != null && currentIndicatorBounds[2] > currentIndicatorBounds[0]) {
            GradientDrawable gradientDrawable = this.indicatorDrawable;
            gradientDrawable.setBounds(Math.round(currentIndicatorBounds[0]), Math.round(currentIndicatorBounds[1]), Math.round(currentIndicatorBounds[2]), Math.round(currentIndicatorBounds[3]));
            gradientDrawable.draw(canvas);
        }
        // Children draw after the indicator, so it sits behind them.
        super.dispatchDraw(canvas);
    }

    public final void updateTextColors() {
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof TextView) {
                int i2 = this.unselectedColor;
                // The selected tab fades from the unselected to the selected color as progress
                // rises, the previous tab fades the other way, and every other tab keeps the
                // unselected color.
                if (i == this.selectedIndex) {
                    i2 = ColorMath.blendColors(this.progress, i2, this.selectedColor);
                } else if (i == this.previousIndex) {
                    i2 = ColorMath.blendColors(this.progress, this.selectedColor, i2);
                }
                ((TextView) childAt).setTextColor(i2);
            }
        }
    }
}
