package gesture;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import zennotec.launcher.evviro.ui.classic.ClassicHomeLayout;
import zennotec.launcher.evviro.ui.customs.GlobalSearchLayout;

/**
 * Commits a panel's open state when its settle animation runs to the end. Kind 0 is the classic
 * home panel, kind 1 the search reveal. A cancelled settle commits nothing: whoever cancelled it
 * sets the state.
 */
public final class SettleAnimationListener extends AnimatorListenerAdapter {
    public final Object layout;
    public final float endValue;
    public final boolean open;
    public final int kind;
    public boolean cancelled;

    public SettleAnimationListener(Object layout, float endValue, boolean open, int kind) {
        this.layout = layout;
        this.endValue = endValue;
        this.open = open;
        this.kind = kind;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (cancelled) return;
        if (kind == 0) {
            ((ClassicHomeLayout) layout).applyOpenState(open);
        } else {
            GlobalSearchLayout search = (GlobalSearchLayout) layout;
            search.settleAnimator = null;
            GlobalSearchLayout.applyProgress(search, endValue);
            search.setOpen(open);
        }
    }
}
