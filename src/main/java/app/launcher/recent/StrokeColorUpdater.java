package app.launcher.recent;

import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;

/**
 * Applies the animated value as the stroke width of a GradientDrawable, in a fixed color.
 */
public final class StrokeColorUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final GradientDrawable drawable;
    public final int color;

    public StrokeColorUpdater(GradientDrawable drawable, int color) {
        this.drawable = drawable;
        this.color = color;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The cast expects an int animator such as ValueAnimator.ofInt. A float animator would
        // throw ClassCastException here.
        int stroke = (int) animator.getAnimatedValue();
        drawable.setStroke(stroke, color);
    }
}
