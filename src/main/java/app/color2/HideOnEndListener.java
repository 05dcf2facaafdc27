/*
 * Finishes an animation of the icon studio's status text. Unless the animation was cancelled, it
 * resets the text's layout params to wrap-content height and the activity's default top margin,
 * and it hides the text when hideOnEnd is false.
 */
package app.color2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

import zennotec.launcher.evviro.ui.IconStudioActivity;

public final class HideOnEndListener extends AnimatorListenerAdapter {
    public final IconStudioActivity activity;
    public boolean cancelled;
    public final boolean hideOnEnd;
    public final ViewGroup.MarginLayoutParams params;

    public HideOnEndListener(IconStudioActivity activity, boolean hideOnEnd, ViewGroup.MarginLayoutParams params) {
        this.activity = activity;
        this.hideOnEnd = hideOnEnd;
        this.params = params;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // Android calls onAnimationEnd after a cancel as well, so this flag lets that call skip
        // the reset.
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (cancelled) {
            return;
        }
        if (!hideOnEnd) {
            // 8 is View.GONE.
            activity.statusText.setVisibility(8);
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = params;
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT.
        marginLayoutParams.height = -2;
        marginLayoutParams.topMargin = activity.defaultMarginTop;
        activity.statusText.setLayoutParams(marginLayoutParams);
    }
}
