/*
 * Animates the status text's height and top margin together by updating its MarginLayoutParams on
 * each ValueAnimator frame. Both values are recomputed from the fixed start and end numbers, so
 * frames don't build on each other.
 */
package app.color2;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import zennotec.launcher.evviro.ui.IconStudioActivity;

import util.ColorMath;

public final class HeightAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final IconStudioActivity activity;
    public final ViewGroup.MarginLayoutParams params;
    public final int startHeight;
    public final int endHeight;
    public final int startTopMargin;
    public final int endTopMargin;

    public HeightAnimationListener(IconStudioActivity iconStudioActivity, ViewGroup.MarginLayoutParams marginLayoutParams, int startHeight, int endHeight, int startTopMargin, int endTopMargin) {
        this.activity = iconStudioActivity;
        this.params = marginLayoutParams;
        this.startHeight = startHeight;
        this.endHeight = endHeight;
        this.startTopMargin = startTopMargin;
        this.endTopMargin = endTopMargin;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        IconStudioActivity iconStudioActivity = this.activity;
        iconStudioActivity.getClass();
        // The animator must produce Float values (for example one made with ofFloat); any other
        // value type throws ClassCastException here.
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        int height = this.startHeight;
        // ColorMath.lerp gets the change endHeight - startHeight, the animated value and the start
        // height. For a start of 100 and an end of 40, the change passed is -60.
        this.params.height = ColorMath.lerp(this.endHeight - height, floatValue, height);
        int topMargin = this.startTopMargin;
        this.params.topMargin = ColorMath.lerp(this.endTopMargin - topMargin, floatValue, topMargin);
        // The params are set again on each frame so the view lays itself out with the new height
        // and margin.
        iconStudioActivity.statusText.setLayoutParams(this.params);
    }
}
