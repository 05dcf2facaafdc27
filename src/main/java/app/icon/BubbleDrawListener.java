/*
 * Runs one-shot work just before a view draws. It pairs with BubbleMenuView, which starts its
 * scrim and bubble fully transparent and registers mode 0, and with an OrbitKeyboardController
 * whose pendingShow animation it runs. Mode 0 unregisters on its first call, so the entrance plays
 * at most once per bubble. The keyboard mode stays registered across frames until its height check
 * passes.
 */
package app.icon;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;


import app.launcher.recent.BubbleAnimUtils;
import app.launcher.recent.BubbleAnchor;
import app.orbit.callbacks.OrbitKeyboardController;
import app.orbit.callbacks.PanelAnimator;

/**
 * Pre-draw hook whose behaviour depends on mode: 0 runs the folder bubble entrance once, and any
 * other value waits for the keyboard view to get a height. Every branch returns true, so no frame is ever cancelled.
 */
public final class BubbleDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final int mode;
    public final Object target;

    public BubbleDrawListener(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        Object obj = this.target;
        switch (this.mode) {
            case 0:
                BubbleMenuView bubbleMenuView = (BubbleMenuView) obj;
                bubbleMenuView.getViewTreeObserver().removeOnPreDrawListener(this);
                BubbleAnchor bubbleAnchor = bubbleMenuView.placement;
                View view = bubbleMenuView.scrim;
                View view2 = bubbleMenuView.bubble;
                // placement is filled by BubbleMenuView.onLayout, which runs before pre-draw. If
                // placement is still null, or BubbleAnimUtils reports animations off, the entrance
                // is skipped.
                if (bubbleAnchor != null && BubbleAnimUtils.animationsEnabled(bubbleMenuView.getContext())) {
                    // The scrim fades in over 170 ms while BubbleAnimUtils animates the bubble
                    // from its placement.
                    view.animate().alpha(1.0f).setStartDelay(0L).setDuration(170L).start();
                    BubbleAnimUtils.animateIn(bubbleMenuView.bubble, bubbleMenuView.placement);
                    // Stagger the items in reading order (row by row, four columns)
                    for (int i = 0; i < bubbleMenuView.grid.getChildCount(); i++) {
                        View childAt = bubbleMenuView.grid.getChildAt(i);
                        GridLayoutParams gridLayoutParams = (GridLayoutParams) childAt.getLayoutParams();
                        // Example: an item at row 1, column 2 gets order 6 and starts 6*10 + 40 =
                        // 100 ms in, finishing at 240 ms. Positions are clamped to 4x3, so the
                        // last cell (order 11) starts at 150 ms.
                        int order = (gridLayoutParams.row * 4) + gridLayoutParams.column;
                        childAt.setAlpha(0.0f);
                        childAt.setScaleX(0.8f);
                        childAt.setScaleY(0.8f);
                        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(childAt, PropertyValuesHolder.ofFloat(View.ALPHA, 0.0f, 1.0f), PropertyValuesHolder.ofFloat(View.SCALE_X, 0.8f, 1.0f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.8f, 1.0f));
                        animator.setStartDelay((order * 10L) + 40L);
                        animator.setDuration(140L);
                        animator.setInterpolator(new DecelerateInterpolator());
                        // Kept so BubbleMenuView.resetAnimations can cancel the stagger and snap
                        // items to full size if the bubble closes mid-entrance.
                        bubbleMenuView.animators.add(animator);
                        animator.start();
                    }
                    return true;
                }
                // With no animation, the transparency set by the constructor still has to be
                // undone, or the scrim and bubble would stay invisible.
                view.setAlpha(1.0f);
                view2.setAlpha(1.0f);
                return true;
            default:
                OrbitKeyboardController orbitKeyboardController = (OrbitKeyboardController) obj;
                // Height stays 0 until the keyboard view has been laid out; returning true lets
                // that frame draw while the listener keeps waiting.
                if (orbitKeyboardController.keyboardView.getHeight() > 0) {
                    orbitKeyboardController.keyboardView.getViewTreeObserver().removeOnPreDrawListener(this);
                    orbitKeyboardController.preDrawPending = false;
                    PanelAnimator panelAnimator = orbitKeyboardController.pendingShow;
                    // pendingShow is cleared before it runs, so a later pass cannot replay the
                    // same animation.
                    orbitKeyboardController.pendingShow = null;
                    if (panelAnimator != null) {
                        panelAnimator.run();
                    }
                }
                return true;
        }
    }
}
