package app.home;

import android.os.Build;
import android.view.View;
import android.view.animation.BaseInterpolator;

// AnimItem: stores one view's pre-animation state so we can restore it when cancelled
public final class AnimItem {
    /**
     * Holds one view's animation targets so the view can be jumped to its settled end state when
     * the animation is cancelled.
     */
    public final View view;
    public final float targetScaleX, targetScaleY, targetAlpha;
    public final boolean animatesAlpha;
    public final long startDelay, duration;
    public final float initialOvershoot;
    public final BaseInterpolator animInterpolator;

    // Pivot values before we take the view over for animation
    public final float originalPivotX, originalPivotY;

    /**
     * Pivots are read here, so the item must be built before anything changes the view's pivot.
     */
    public AnimItem(View view,
             float targetScaleX, float targetScaleY, float targetAlpha,
             boolean includesAlpha,
             long startDelay,
             long duration,
             float initialOvershoot,
             BaseInterpolator interpolator) {
        this.view = view;
        this.targetScaleX = targetScaleX;
        this.targetScaleY = targetScaleY;
        this.targetAlpha = targetAlpha;
        this.originalPivotX = view.getPivotX();
        this.originalPivotY = view.getPivotY();
        this.animatesAlpha = includesAlpha;
        this.startDelay = startDelay;
        this.duration = duration;
        this.initialOvershoot = initialOvershoot;
        this.animInterpolator = interpolator;
    }

    public final void restore() {
        View target = view;
        // Clear the start delay and listener left on the view's animator
        target.animate().setStartDelay(0).setListener(null);
        // Jumps straight to the end values instead of the values the view had before.
        target.setScaleX(targetScaleX);
        target.setScaleY(targetScaleY);
        // Set alpha only if this item used to animate it
        if (animatesAlpha) target.setAlpha(targetAlpha);
        // Update pivots not to screw later animations
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // API 28 and later return the pivot to its default centre. Older versions fall back to
            // the pivots captured at construction.
            target.resetPivot();
        } else {
            target.setPivotX(originalPivotX);
            target.setPivotY(originalPivotY);
        }
    }
}
