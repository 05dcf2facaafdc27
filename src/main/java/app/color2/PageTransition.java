package app.color2;

import android.view.ViewGroup;

import zennotec.launcher.evviro.ui.IconStudioActivity;

/**
 * Second half of an icon studio page change, run once the old content has faded out: builds the
 * new step, restores its scroll position and slides it in from offset. A transition that a newer
 * one has replaced (older token) does nothing.
 */
public final class PageTransition implements Runnable {
    public final IconStudioActivity activity;
    public final int token;
    public final int scrollY;
    public final float offset;

    public PageTransition(IconStudioActivity activity, int token, int scrollY, float offset) {
        this.activity = activity;
        this.token = token;
        this.scrollY = scrollY;
        this.offset = offset;
    }

    @Override
    public final void run() {
        IconStudioActivity activity = this.activity;
        if (token != activity.animationToken || activity.isGone()) return;
        activity.showStep();
        // The new step is not laid out yet, so the offset is set just before it is first drawn:
        // scrolled now, it would be clamped to the height of the content it replaced.
        activity.scrollView.getViewTreeObserver().addOnPreDrawListener(new PreDrawScroller(activity, scrollY));
        ViewGroup content = activity.contentLayout;
        content.setAlpha(0.0f);
        content.setTranslationX(offset);
        content.animate()
                .alpha(1.0f)
                .translationX(0.0f)
                .setDuration(220L)
                .setInterpolator(IconStudioActivity.easeOutEmphasizedInterpolator)
                .withEndAction(() -> {
                    if (token == activity.animationToken) activity.isAnimating = false;
                })
                .start();
        activity.animateHints(1.0f, 220, IconStudioActivity.easeOutEmphasizedInterpolator);
    }
}
