/*
 * Turns vertical drags into a progress value from 0 to 1 that slides an overlay child up over a
 * content child and fades the content, then settles the panel fully open or closed. Touches pass
 * through dispatchTouchEvent, which records the down point, then onInterceptTouchEvent and
 * onTouchEvent; these use shouldIntercept to decide when a move becomes a drag, beginDrag to start
 * velocity tracking and endDrag to hand the release to settleAfterGesture. animateSettle runs a
 * ValueAnimator whose frames call setProgress, and applyOpenState commits the end state and
 * notifies the host activity only when the open state actually changes. The activity is reached
 * through the objects given to setDragGate and setListener; setOpen drives the same state without
 * touch.
 */
package zennotec.launcher.evviro.ui.classic;

import app.home.FreeformFragment;
import app.home.HomeFragment;

import app.core.AppDataHandler;

import app.util.AppUtilsKt;

import app.solvania.PageKind;
import app.solvania.PageOrder;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.customs.GlobalSearchLayout;

import app.launcher.recent.PopupMenuHelper;

import app.color2.OrbitUtils;

import app.net.CacheHelper;

import app.launcher.bridge.MultiHandler;

import app.core.PairHolder;

import gesture.DragGate;
import gesture.SettleAnimationListener;

/**
 * Frame that lets the user drag an overlay panel up over the home content.
 * Progress runs from 0 (closed) to 1 (open).
 */
public class ClassicHomeLayout extends FrameLayout {

    /**
     * Queried at most once per gesture in shouldIntercept; its two answers are cached in
     * canScrollUp and canScrollDown.
     */
    public final PairHolder scrollChecker = new PairHolder(15);
    /**
     * Minimum vertical travel in pixels before a move can turn into a drag.
     */
    public final int touchSlop;
    /**
     * Above this release speed the fling direction alone decides open or closed.
     */
    public final int minFlingVelocity;
    public final int maxFlingVelocity;

    public View overlayView;     // panel that slides up over the content
    public View contentView;     // home page content (first other child)

    /**
     * Cast to MultiHandler, whose payload is the MainActivity that canOpen and canClose inspect;
     * while null, canOpen refuses and canClose allows.
     */
    public DragGate dragGate;
    /**
     * Cast to AppDataHandler, whose target MainActivity is used to hide the keyboard and to react
     * in applyOpenState; while null those steps are skipped.
     */
    public AppDataHandler progressListener;

    // Animation state
    public ValueAnimator settleAnimator;

    // Touch tracking
    public float touchDownX;
    public float touchDownY;
    /**
     * Y of the last handled move; the gap to the next move is what changes progress.
     */
    public float lastTouchY;
    public boolean dragging;
    /**
     * Set on the first past-slop move so the scroll checks run once per gesture.
     */
    public boolean gestureResolved;
    public boolean canScrollUp;
    public boolean canScrollDown;
    public VelocityTracker velocityTracker;
    /**
     * Picks the 0.8 or 0.2 threshold in settleAfterGesture.
     */
    public boolean wasOpenAtStart;

    // Animation progress: 0.0 = closed, 1.0 = open
    public float progress;
    /**
     * Last committed state, kept apart from progress so applyOpenState notifies only on a real
     * change.
     */
    public boolean opened;

    public ClassicHomeLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // These values are already scaled to the screen density.
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    /** Each frame of the settle animation (AnimationUpdateListener kind 14) moves the overlay on. */
    public static void handleAnimationUpdate(ClassicHomeLayout layout, ValueAnimator animator) {
        // ValueAnimator.ofFloat yields a Float, and setProgress clamps it to 0..1.
        layout.setProgress((Float) animator.getAnimatedValue());
    }

    public static void applyProgress(ClassicHomeLayout layout, float value) {
        layout.setProgress(value);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // The child with id customRootFast becomes the overlay; the first other child becomes the
        // content and any later ones are ignored.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getId() == R.id.customRootFast) {
                overlayView = child;
            } else if (contentView == null) {
                contentView = child;
            }
        }
        // The overlay stays hidden until progress rises above 0.
        if (overlayView != null) {
            overlayView.setVisibility(INVISIBLE);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops animation frames from moving views of a detached layout.
        if (settleAnimator != null) {
            settleAnimator.cancel();
            settleAnimator = null;
        }
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Record the touch-down point before any child sees the event.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchDownX = ev.getX();
            touchDownY = ev.getY();
            lastTouchY = touchDownY;
            // Clearing these makes each new gesture decide afresh whether to drag.
            dragging = false;
            gestureResolved = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without an overlay there is nothing to move, so children keep every event.
        if (!isEnabled() || overlayView == null) return false;

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ValueAnimator anim = settleAnimator;
                // A touch during a settle animation catches the panel mid-flight: the animation
                // stops and the drag starts at once from the current progress.
                if (anim != null && anim.isRunning()) {
                    ValueAnimator animator = settleAnimator;
                    if (animator != null) {
                        animator.cancel();
                        settleAnimator = null;
                    }
                    beginDrag(ev);
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Once dragging, keep intercepting so the children receive a cancel.
                if (dragging) return true;

                if (shouldIntercept(ev)) {
                    beginDrag(ev);
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // If no drag started this only frees the tracker; a live drag settles with zero
                // velocity.
                endDrag(false);
                break;
        }
        return dragging;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || overlayView == null) return super.onTouchEvent(ev);

        // The tracker exists only after beginDrag, so earlier moves are not recorded.
        if (velocityTracker != null) velocityTracker.addMovement(ev);

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down that no child consumed is claimed only if the panel could move from its
                // current side.
                return progress > 0 ? canClose() : canOpen();

            case MotionEvent.ACTION_MOVE: {
                if (!dragging) {
                    if (shouldIntercept(ev)) {
                        beginDrag(ev);
                    } else {
                        // Keep receiving moves until the slop test passes.
                        return true;
                    }
                }

                int height = getHeight();
                if (height > 0) {
                    float y = ev.getY();
                    // Movement is a fraction of the height and an upward finger raises progress:
                    // height 2000, lastTouchY 1500, y 1300 gives +0.1.
                    float deltaY = (lastTouchY - y) / height;
                    setProgress(progress + deltaY);
                    lastTouchY = y;
                }
                return true;
            }

            case MotionEvent.ACTION_UP:
                // Only a lift uses the measured velocity; a cancel settles as if the finger
                // stopped.
                endDrag(true);
                return true;

            case MotionEvent.ACTION_CANCEL:
                endDrag(false);
                return true;
        }
        return true;
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Translation depends on the height, which is zero before the first layout, so it is
        // reapplied here.
        updateViews();
    }

    public void setDragGate(DragGate dragGate) { this.dragGate = dragGate; }

    public void setListener(AppDataHandler listener) { this.progressListener = listener; }

    public float getProgress() { return progress; }

    /**
     * @param open    true to open, false to close
     * @param animate true to animate, false to jump immediately
     */
    public final void setOpen(boolean open, boolean animate) {
        // Any running settle is dropped so it cannot fight the new target; without a measured
        // height the jump path is used, and the animated path runs for the full 260 ms.
        if (settleAnimator != null) {
            settleAnimator.cancel();
            settleAnimator = null;
        }
        dragging = false;

        if (open && !opened) {
            AppDataHandler pl = progressListener;
            if (pl != null) {
                // Dismiss keyboard and all popups before opening the panel
                PopupMenuHelper.hideMenu();
                OrbitUtils.hideKeyboard((MainActivity) ((AppDataHandler) pl).target);
            }
        }

        if (animate && getHeight() > 0) {
            animateSettle(0, open);
        } else {
            setProgress(open ? 1f : 0f);
            applyOpenState(open);
        }
    }

    // --- Gesture interception ---

    public final boolean canOpen() {
        // Every check must pass: activity parts exist, pager idle on a HOME or FREEFORM page,
        // global search neither open nor partly open, no tutorial, freeform edit mode, live
        // instance, bubble, popup menu or promo child, and finally isIdleOnHome.
        if (overlayView == null || dragGate == null) return false;
        MainActivity act = (MainActivity) ((MultiHandler) dragGate).payload;
        if (act.classicHomeLayout == null) return false;
        if (act.findClassicHomeFragment() == null) return false;
        if (MainActivity.viewPager == null) return false;
        if (act.pagerScrollState != 0) return false;
        PageKind def = PageOrder.getInstance(act)
                .pageAt(MainActivity.viewPager.getCurrentItem());
        if (def != PageKind.HOME
                && def != PageKind.FREEFORM) return false;
        GlobalSearchLayout gsl = act.globalSearchLayout;
        if (gsl != null && (gsl.isOpen || gsl.getProgress() > 0)) return false;
        if (MainActivity.tutorialShowing) return false;
        if (FreeformFragment.editMode || FreeformFragment.hasLiveInstance()) return false;
        if (HomeFragment.bubbleDismisser != null) return false;
        if (PopupMenuHelper.isMenuShowing()) return false;
        if (act.promoContainer != null && act.promoContainer.getChildCount() > 0) return false;
        return act.isIdleOnHome();
    }

    public final boolean canClose() {
        if (overlayView == null) return false;
        if (dragGate != null) {
            MultiHandler holder = (MultiHandler) dragGate;
            MainActivity act = (MainActivity) holder.payload;
            FreeformFragment fragment = act.findClassicHomeFragment();
            // Closing is refused only while the fragment shows its preview overlay.
            if (fragment != null && fragment.previewOverlay != null) return false;
        }
        return true;
    }

    public final boolean shouldIntercept(MotionEvent ev) {
        float deltaY = ev.getY() - touchDownY;
        float deltaX = ev.getX() - touchDownX;

        // The move must reach the slop and be strictly more vertical than horizontal: with slop
        // 24, dy -30 and dx 10 pass, dy -30 and dx 35 fail.
        if (Math.abs(deltaY) < touchSlop || Math.abs(deltaY) <= Math.abs(deltaX)) {
            return false;
        }

        if (!gestureResolved) {
            gestureResolved = true;
            // The overlay is checked once the panel is partly open, otherwise the content, both at
            // the down point.
            View target = progress > 0 ? overlayView : contentView;
            canScrollUp = scrollChecker.k(this, target, touchDownX, touchDownY, -1);
            canScrollDown = scrollChecker.k(this, target, touchDownX, touchDownY, 1);
        }

        // Up means dy below 0 and the panel not fully open, and either already partly open or
        // allowed to open; down mirrors it; each direction also needs the matching cached scroll
        // flag to be false.
        boolean upSwipe = deltaY < 0 && progress < 1 && (progress > 0 || canOpen()) && !canScrollDown;
        boolean downSwipe = deltaY > 0 && progress > 0 && canClose() && !canScrollUp;

        return upSwipe || downSwipe;
    }

    public final void beginDrag(MotionEvent ev) {
        dragging = true;
        wasOpenAtStart = progress >= 1f;
        lastTouchY = ev.getY();
        // The tracker is reused between gestures; clear drops samples from the last one.
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.clear();
        velocityTracker.addMovement(ev);

        // Opening from fully closed first hides the popup menu and keyboard.
        boolean beginningOpen = progress <= 0f;
        if (beginningOpen) {
            AppDataHandler pl = progressListener;
            if (pl != null) {
                PopupMenuHelper.hideMenu();
                OrbitUtils.hideKeyboard((MainActivity) ((AppDataHandler) pl).target);
            }
        }

        if (getParent() != null) {
            // Stops ancestors from taking the gesture away for the rest of the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    public final void endDrag(boolean isComplete) {
        if (!dragging) {
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
            return;
        }

        dragging = false;
        float velocityY = 0;
        if (isComplete && velocityTracker != null) {
            // Units of 1000 give pixels per second, capped at the maximum fling speed; negative
            // means upward.
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            velocityY = velocityTracker.getYVelocity();
        }
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        settleAfterGesture(velocityY);
    }

    // --- Visual updates ---

    private void setProgress(float value) {
        // Equal values return early, sparing redundant view updates; opened is not touched here.
        float clamped = Math.max(0f, Math.min(1f, value));
        if (clamped == progress) return;
        progress = clamped;
        updateViews();
        AppDataHandler pl = progressListener;
        if (pl != null) {
            pl.getClass();
        }
    }

    public final void updateViews() {
        if (overlayView == null) return;

        int height = getHeight();
        if (height <= 0) return;

        overlayView.setVisibility(progress > 0 ? VISIBLE : INVISIBLE);
        // At progress 0.25 with height 2000 the overlay sits 1500 px down and the content alpha is
        // 0.75.
        overlayView.setTranslationY(height * (1f - progress));

        if (contentView != null) {
            contentView.setAlpha(1f - progress);
        }
    }

    private void settleAfterGesture(float velocityY) {
        // A drag that ends exactly at an edge commits without animating.
        if (progress <= 0) {
            applyOpenState(false);
        } else if (progress >= 1) {
            applyOpenState(true);
        } else {
            boolean shouldOpen;
            // A fast fling wins whatever the distance, upward opening; otherwise an open panel
            // closes once dragged down past 20%, and a closed one opens once raised past 20%.
            if (Math.abs(velocityY) > minFlingVelocity) {
                shouldOpen = velocityY < 0;
            } else if (wasOpenAtStart) {
                shouldOpen = progress > 0.8f;
            } else {
                shouldOpen = progress > 0.2f;
            }
            animateSettle(velocityY, shouldOpen);
        }
    }

    public final void animateSettle(float velocityY, boolean shouldOpen) {
        if (settleAnimator != null) {
            settleAnimator.cancel();
            settleAnimator = null;
        }

        float startValue = progress;
        float endValue = shouldOpen ? 1f : 0f;

        // Nothing to animate, so the state is committed directly.
        if (startValue == endValue) {
            applyOpenState(shouldOpen);
            return;
        }

        settleAnimator = ValueAnimator.ofFloat(startValue, endValue);
        settleAnimator.setInterpolator(new DecelerateInterpolator(1.6f));

        long duration;
        // Duration is travel over speed, kept within 120..260 ms: height 2000 from 0.6 to 1 is 800
        // px, at 4000 px/s that is 200 ms, at 10000 px/s 80 ms becomes 120.
        if (velocityY != 0 && getHeight() > 0) {
            float travelPx = Math.abs(endValue - startValue) * getHeight();
            duration = (long) (travelPx / Math.abs(velocityY) * 1000);
            duration = Math.max(120, Math.min(260, duration));
        } else {
            duration = 260;
        }
        settleAnimator.setDuration(duration);

        settleAnimator.addUpdateListener(anim -> setProgress((float) anim.getAnimatedValue()));

        settleAnimator.addListener(new SettleAnimationListener(this, endValue, shouldOpen, 0));
        settleAnimator.start();
    }

    public final void applyOpenState(boolean open) {
        // Progress is set directly, bypassing the early return in setProgress, so updateViews
        // always runs.
        settleAnimator = null;
        final boolean notify = opened != open;
        opened = open;
        progress = open ? 1f : 0f;
        updateViews();

        if (notify) {
            AppDataHandler pl = progressListener;
            if (pl != null) {
                if (open) {
                    MainActivity act = (MainActivity) ((AppDataHandler) pl).target;
                    Bundle bundle = new Bundle();
                    // Opening logs a page_visit analytics event for classic_home.
                    bundle.putString("page", "classic_home");
                    AppUtilsKt.logAnalyticsEvent(act, "page_visit", bundle);
                } else {
                    MainActivity act = (MainActivity) ((AppDataHandler) pl).target;
                    // Closing tears down the fragment's in-flight interactions: drag, preview,
                    // edit mode and cached popup.
                    FreeformFragment fragment = act.findClassicHomeFragment();
                    if (fragment != null) {
                        if (fragment.dragController != null) {
                            fragment.dragController.cancelDrag();
                        }
                        if (fragment.previewOverlay != null) {
                            fragment.previewOverlay.dismiss();
                        }
                        if (fragment.isEditActive()) {
                            fragment.setEditMode(false);
                        }
                        CacheHelper.dismissPopup();
                    }
                }
            }
        }
    }

}
