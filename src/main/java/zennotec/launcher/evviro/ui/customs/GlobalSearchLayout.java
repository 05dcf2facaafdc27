/*
 * Shows a search panel that slides down over a content view, with its state held as a reveal
 * fraction, progress, from 0 (hidden) to 1 (fully shown). Progress is moved by touch drags this
 * layout intercepts, by nested vertical scrolls from inside the content view, and by settle
 * animations. Most of these updates pass through setProgress, which clamps the value, moves the
 * views via updateViews and can fade the activity's home views. When a gesture ends,
 * settleAfterGesture picks an end state from the fling speed or the position, and animateSettle
 * animates there. The one-argument setOpen then commits the state and runs the open or close work
 * on the keyboard, the search bar and the query; canStartDrag is checked before a drag or nested
 * reveal begins.
 */
package zennotec.launcher.evviro.ui.customs;

import gesture.SettleAnimationListener;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.themes.ThemeManager;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.classic.ClassicHomeLayout;


import app.net.HomeSearchController;

import app.core.PairHolder;

import androidx.core.view.NestedScrollingParent3;
import androidx.core.view.NestedScrollingParentHelper;

import app.home.ColorAnimatorListener;
import app.home.SearchFragment;


import gesture.DragGate;

import app.color2.OrbitUtils;
import app.color2.WindowInsetsApplier;

public class GlobalSearchLayout extends FrameLayout implements NestedScrollingParent3 {
    /**
     * Besides receiving reveal notices, its host field is cast to MainActivity wherever activity
     * views or state are needed.
     */
    public HomeSearchController progressListener;
    public DragGate dragGate;
    /**
     * Set in onFinishInflate to the child with the search layout id; contentView is the first
     * other child, and headerView is looked up lazily inside searchView.
     */
    public View searchView;
    public View contentView;
    public View headerView;
    public final NestedScrollingParentHelper nestedScrollState = new NestedScrollingParentHelper(this);

    /**
     * Kept within [0, 1] by setProgress; the one-argument setOpen writes 0 or 1 directly.
     */
    public float progress;
    /**
     * The committed state, changed only by the one-argument setOpen; progress may sit in between
     * while this still holds the last committed value.
     */
    public boolean isOpen;
    public boolean dragging;
    public boolean nestedScrolling;
    /**
     * Makes isVerticalDrag compute canScrollUp and canScrollDown only once per gesture;
     * dispatchTouchEvent clears it on each ACTION_DOWN.
     */
    public boolean gateResolved;
    public boolean canScrollUp;
    public boolean canScrollDown;
    public float touchDownX, touchDownY, lastTouchY;
    public final int touchSlop;
    public final int minFlingVelocity;
    public final int maxFlingVelocity;
    public final PairHolder dragHelper = new PairHolder(15);
    public VelocityTracker velocityTracker;
    public ValueAnimator settleAnimator;

    public GlobalSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Thresholds come from ViewConfiguration, so they are scaled for the device's screen
        // density.
        final ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    /**
     * These static helpers forward to the private setProgress, so code outside this class can move
     * the reveal with the same clamping and fading.
     */
    public static void handleAnimationUpdate(GlobalSearchLayout layout, ValueAnimator animator) {
        layout.setProgress((Float) animator.getAnimatedValue());
    }

    public static void applyProgress(GlobalSearchLayout layout, float value) {
        layout.setProgress(value);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // A child with the search id becomes searchView; only the first other child becomes
        // contentView, and any later children are ignored.
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getId() == R.id.fragment_search_layout) searchView = child;
            else if (contentView == null) contentView = child;
        }
        if (searchView != null) {
            searchView.setVisibility(INVISIBLE); // hidden until revealed
        }
    }

    public void setListener(HomeSearchController listener) {
        this.progressListener = listener;
    }

    public void setDragGate(DragGate gate) {
        this.dragGate = gate;
    }

    public float getProgress() {
        return progress;
    }

    // ---------------------------------------------------------------- open / close

    /**
     * Sets or animates the revealed state.
     */
    public final void setOpen(boolean open, boolean animate) {
        // Any running settle is cancelled and drag flags are cleared, so a gesture in progress
        // cannot keep moving progress after this call.
        cancelSettleAnimation();
        dragging = false;
        nestedScrolling = false;
        // onRevealStarting fires only on a closed-to-open request, not when the panel is already
        // open.
        if (open && !isOpen && progressListener != null) {
            progressListener.onRevealStarting();
        }
        // Before layout the height is 0 and there is no distance to animate, so the state is
        // applied at once; animateSettle with velocity 0 uses its 260 ms default.
        if (animate && getHeight() > 0) {
            animateSettle(0f, open);
        } else {
            setProgress(open ? 1f : 0f);
            setOpen(open);
        }
    }

    // ---------------------------------------------------------------- progress

    private void setProgress(float p) {
        // Clamping keeps drags in range: progress 0.9 plus a 0.2 drag step becomes 1.0, and a
        // second step past the edge then hits the early return below and does nothing.
        p = Math.max(0f, Math.min(1f, p));
        if (p == progress) return;
        progress = p;
        updateViews();
        if (progressListener != null) {
            // The cast assumes the listener's host is a MainActivity.
            MainActivity activity = (MainActivity) progressListener.host;
            if (MainActivity.homeFadeEnabled) {
                // Home views fade out while search comes in
                float alpha = 1f - progress;
                if (alpha < 0f) {
                    alpha = 0f;
                }
                if (alpha > 1f) {
                    alpha = 1f;
                }
                View fadeView = activity.searchFadeView;
                if (fadeView != null) {
                    fadeView.setAlpha(alpha);
                }
                View fadeOverlay = activity.searchFadeOverlay;
                if (fadeOverlay != null) {
                    fadeOverlay.setAlpha(alpha);
                }
                View fadeBackground = activity.searchFadeBackground;
                if (fadeBackground != null) {
                    fadeBackground.setAlpha(alpha);
                }
            }
        }
    }

    public final void updateViews() {
        if (searchView == null) return;
        final int h = getHeight();
        // Before layout the height is 0; onLayout calls this again once the size is known.
        if (h <= 0) return;

        searchView.setVisibility(progress <= 0f ? View.INVISIBLE : View.VISIBLE);
        // With h = 1000 and progress 0.25, the panel sits 750 px above its place, the header 375
        // px above, the header alpha is 0.25 and the content alpha is 0.75.
        searchView.setTranslationY(-h * (1f - progress));

        // The header follows at half the distance and fades in.
        if (headerView == null || headerView.getParent() == null) {
            headerView = searchView.findViewById(R.id.horizontal_recycler_view);
        }
        if (headerView != null) {
            headerView.setTranslationY(-h * 0.5f * (1f - progress));
            headerView.setAlpha(progress);
        }

        // The primary content fades out as search comes in.
        if (contentView != null) {
            contentView.setAlpha(1f - progress);
        }
    }

    // ---------------------------------------------------------------- settle

    public final void setOpen(boolean open) {
        // Work below runs only when the committed state changes, so repeated calls with the same
        // value just refresh the views.
        boolean reveal = this.isOpen != open;
        this.isOpen = open;
        // Progress is written directly rather than through setProgress, so the activity fade views
        // are not updated here.
        progress = open ? 1f : 0f;
        updateViews();
        if (reveal && progressListener != null) {
            MainActivity activity = (MainActivity) progressListener.host;
            if (open) {
                SearchFragment panel = MainActivity.findGlobalSearchFragment(activity);
                if (panel != null && !MainActivity.homeFadeEnabled && SearchFragment.searchEditText != null && panel.context != null) {
                    boolean keyboardSuppressed = panel.updateOrbitKeyboard();
                    // Focus the editor only when the resource flag allows it
                    if (panel.context.getResources().getBoolean(2131034136)) {
                        SearchFragment.searchEditText.requestFocus();
                        if (!keyboardSuppressed) {
                            InputMethodManager imm = (InputMethodManager) panel.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.showSoftInput(SearchFragment.searchEditText, InputMethodManager.SHOW_IMPLICIT);
                            }
                        }
                    }
                }
                MainActivity themed = activity;
                if (SearchFragment.searchBar != null && themed != null && !ThemeManager.getInstance(themed).isThemeActive()) {
                    // The bar is tinted from the accent color: fill at tone 0.4, stroke at 0.6,
                    // and the fill alpha is 190, or 120 when isToneTwo is true.
                    int fillBase = OrbitUtils.tintByTone(themed, OrbitUtils.accentColor(themed), 0.4f);
                    int strokeColor = OrbitUtils.tintByTone(themed, OrbitUtils.accentColor(themed), 0.6f);
                    int fillColor = Color.argb(!OrbitUtils.isToneTwo(themed) ? 190 : 120,
                            Color.red(fillBase), Color.green(fillBase), Color.blue(fillBase));
                    GradientDrawable background;
                    if (SearchFragment.searchBar.getBackground() instanceof GradientDrawable) {
                        background = (GradientDrawable) SearchFragment.searchBar.getBackground();
                    } else {
                        background = new GradientDrawable();
                        // Corner radius is a tenth of the screen width, so 108 px on a 1080 px
                        // wide screen.
                        background.setCornerRadius(themed.getResources().getDisplayMetrics().widthPixels * 10 / 100);
                        SearchFragment.searchBar.setBackground(background);
                        // A new drawable resets the stored color to 0, so the fill animation below
                        // starts from fully transparent.
                        SearchFragment.dropdownState = 0;
                    }
                    // Stroke width is width / 200 in integer math, so 5 px on a 1080 px wide
                    // screen.
                    background.setStroke(themed.getResources().getDisplayMetrics().widthPixels / 200, strokeColor);
                    // Any earlier color fade is cancelled first, so two animators never drive the
                    // bar color at once.
                    if (SearchFragment.fadeAnimator != null) {
                        SearchFragment.fadeAnimator.cancel();
                        SearchFragment.fadeAnimator = null;
                    }
                    int currentColor = SearchFragment.dropdownState;
                    // When the stored color already matches, the fill is set directly; otherwise
                    // it fades from the stored color to the new fill over 300 ms.
                    if (currentColor == fillColor) {
                        background.setColor(fillColor);
                    } else {
                        ValueAnimator colorAnimator = ValueAnimator.ofArgb(currentColor, fillColor);
                        colorAnimator.setDuration(300L);
                        colorAnimator.addUpdateListener(new ColorAnimatorListener());
                        SearchFragment.fadeAnimator = colorAnimator;
                        colorAnimator.start();
                    }
                }
                // The tutorial step passed here is 0 on open and 1 on close.
                activity.advanceTutorial(0);
            } else {
                // Closing hides the keyboard, empties the query, hides both result sections and
                // drops focus, so the next reveal starts from an empty search.
                OrbitUtils.hideKeyboard(activity);
                SearchFragment shown = MainActivity.findGlobalSearchFragment(activity);
                if (shown != null) {
                    TextView input = SearchFragment.searchEditText;
                    if (input != null) {
                        input.setText("");
                    }
                    View results = shown.appsSection;
                    if (results != null) {
                        results.setVisibility(View.GONE);
                    }
                    View suggestions = shown.suggestionsSection;
                    if (suggestions != null) {
                        suggestions.setVisibility(View.GONE);
                    }
                }
                View input = SearchFragment.searchEditText;
                if (input != null) {
                    input.clearFocus();
                }
                activity.advanceTutorial(1);
            }
        }
    }

    public final void cancelSettleAnimation() {
        if (settleAnimator != null) {
            settleAnimator.cancel();
            // Nulling the field lets other code test settleAnimator != null to tell whether a
            // settle is pending.
            settleAnimator = null;
        }
    }

    public final void animateSettle(float flingVelocity, boolean open) {
        cancelSettleAnimation();
        final float from = progress;
        final float to = open ? 1f : 0f;
        // When progress is already at the target, the state is committed at once without starting
        // an animator.
        if (from == to) {
            setOpen(open);
            return;
        }

        settleAnimator = ValueAnimator.ofFloat(from, to);
        settleAnimator.setInterpolator(new DecelerateInterpolator(1.6f));

        final int h = getHeight();
        long duration = 260;
        // Duration is the remaining pixel distance divided by the fling speed, clamped to 120–260
        // ms. With h = 2000, from 0.5 to 1 and 5000 px/s, that is 1000 / 5000 s = 200 ms; at 20000
        // px/s it is 50 ms, raised to 120.
        if (flingVelocity != 0 && h > 0) {
            final float remaining = Math.abs(to - from) * h;
            final float velocity = Math.abs(flingVelocity);
            duration = Math.max(120, Math.min(260, (long) ((remaining / velocity) * 1000f)));
        }
        settleAnimator.setDuration(duration);

        settleAnimator.addUpdateListener(animation -> setProgress((float) animation.getAnimatedValue()));
        settleAnimator.addListener(new SettleAnimationListener(this, to, open, 1));
        settleAnimator.start();
    }

    private void settleAfterGesture(float flingVelocity) {
        // At either edge the state is committed directly, with no animation.
        if (progress <= 0f) {
            setOpen(false);
            return;
        }
        if (progress >= 1f) {
            setOpen(true);
            return;
        }

        boolean open;
        // A fast enough fling decides by its sign, and a positive (downward) velocity opens. A
        // slow release opens only above 0.2, so releasing at 0.15 closes, while one at 0.5 stays
        // open.
        if (Math.abs(flingVelocity) > minFlingVelocity) {
            open = flingVelocity > 0f;
        } else {
            open = progress > 0.2f;
        }
        animateSettle(flingVelocity, open);
    }

    /**
     * A drag is refused while searchView is missing. When a gate is set, it is cast to
     * WindowInsetsApplier, and the classic home must have progress 0, not be opened and have no
     * running settle animator before the activity's canOpenSearch decides.
     */
    public final boolean canStartDrag() {
        if (searchView == null) {
            return false;
        }
        if (dragGate != null) {
            WindowInsetsApplier gate = (WindowInsetsApplier) dragGate;
            ToggleSwipeViewPager pager = MainActivity.viewPager;
            MainActivity activity = gate.activity;
            ClassicHomeLayout home = activity.classicHomeLayout;
            boolean allowed;
            if (home != null) {
                // The classic home must be fully closed and idle
                if (!(home.progress > 0f) && !home.opened) {
                    ValueAnimator homeAnimator = home.settleAnimator;
                    if (homeAnimator == null || !homeAnimator.isRunning()) {
                        allowed = activity.canOpenSearch();
                    } else {
                        allowed = false;
                    }
                } else {
                    allowed = false;
                }
            } else {
                allowed = activity.canOpenSearch();
            }
            if (!allowed) {
                return false;
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- touch (reveal)

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // The down point is recorded before children or interception see the event, so
        // isVerticalDrag measures from it even when a child handles ACTION_DOWN.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
            touchDownY = event.getY();
            lastTouchY = touchDownY;
            dragging = false;
            gateResolved = false;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || !canStartDrag()) {
            return false;
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // A touch that lands during a settle animation catches the panel where it is and
                // takes over the gesture at once.
                if (settleAnimator != null && settleAnimator.isRunning()) {
                    cancelSettleAnimation();
                    beginDrag(ev);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // After a drag starts, interception stays on, so children get ACTION_CANCEL and
                // later moves come to onTouchEvent.
                if (dragging) {
                    return true;
                }
                if (isVerticalDrag(ev)) {
                    beginDrag(ev);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Without velocity the release settles by position only; when no drag began,
                // endDrag just recycles the tracker.
                endDrag(false);
                break;
            }
        }
        return dragging;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Here the touch goes to the default FrameLayout handling instead of a reveal drag.
        if (!isEnabled() || !canStartDrag()) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker != null) {
            velocityTracker.addMovement(event);
        }
        // Every branch returns true, so the event stream, including an ACTION_DOWN no child took,
        // keeps coming here.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                if (!dragging) {
                    if (!isVerticalDrag(event)) {
                        return true;
                    }
                    beginDrag(event);
                }
                final int h = getHeight();
                if (h > 0) {
                    final float y = event.getY();
                    // Finger travel maps to progress as a share of the height: with h = 2000,
                    // moving 100 px down adds 0.05.
                    setProgress(progress + (y - lastTouchY) / h);
                    lastTouchY = y;
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                // Only ACTION_UP uses the fling speed; ACTION_CANCEL settles by position alone.
                endDrag(true);
                return true;
            }
            case MotionEvent.ACTION_CANCEL: {
                endDrag(false);
                return true;
            }
        }
        return true;
    }

    public final void beginDrag(MotionEvent ev) {
        dragging = true;
        lastTouchY = ev.getY();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // The tracker is reset and seeded with this event, so velocity covers only the drag, not
        // the motion before it started.
        velocityTracker.clear();
        velocityTracker.addMovement(ev);
        // Listeners hear of a reveal only when the drag starts from fully hidden.
        if (progress <= 0f && progressListener != null) {
            progressListener.onRevealStarting();
        }
        if (getParent() != null) {
            // This stops ancestors from taking the vertical drag once this layout owns it.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    public final void endDrag(boolean settle) {
        if (!dragging) {
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
            return;
        }
        dragging = false;

        float velocity = 0f;
        if (settle && velocityTracker != null) {
            // Velocity is in pixels per second, capped at maxFlingVelocity; positive Y is
            // downward, which settleAfterGesture treats as opening.
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            velocity = velocityTracker.getYVelocity();
        }
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        settleAfterGesture(velocity);
    }

    public final boolean isVerticalDrag(MotionEvent ev) {
        final float dy = ev.getY() - touchDownY;
        final float dx = ev.getX() - touchDownX;
        // Movement must reach touchSlop and be more vertical than horizontal: with a slop of 24,
        // dy = 30 and dx = 10 qualifies, while dy = 30 and dx = 40 does not.
        if (Math.abs(dy) < touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return false;
        }
        if (!gateResolved) {
            gateResolved = true;
            // The scroll checks run at the down point, against the search panel if any of it shows
            // and otherwise against the content.
            View scrollTarget = (progress > 0f) ? searchView : contentView;
            canScrollUp = dragHelper.k(this, scrollTarget, touchDownX, touchDownY, -1);
            canScrollDown = dragHelper.k(this, scrollTarget, touchDownX, touchDownY, 1);
        }
        // Downward movement counts only while not fully open and canScrollUp is false; upward only
        // while partly open and canScrollDown is false.
        return (dy > 0 && progress < 1f && !canScrollUp) || (dy < 0 && progress > 0f && !canScrollDown);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the settle animator so it does not keep updating a detached view, and frees the
        // tracker.
        cancelSettleAnimation();
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Translations depend on the height, which is only known once layout has run.
        updateViews();
    }

    // Only vertical touch scrolls that start inside the content view can pull search open.
    @Override
    public final boolean onStartNestedScroll(View child, View target, int axes, int type) {
        // Type 0 is a touch scroll and bit 2 is the vertical axis; the walk climbs from the target
        // through its parents and stops at this layout.
        if (isEnabled() && type == 0 && (axes & 2) != 0 && contentView != null) {
            View view = target;
            while (view != null) {
                if (view == contentView) {
                    if (canStartDrag()) {
                        return true;
                    }
                    break;
                }
                if (view == this) {
                    break;
                }
                ViewParent parent = view.getParent();
                view = (parent instanceof View) ? (View) parent : null;
            }
        }
        return false;
    }

    @Override
    public final void onNestedScrollAccepted(View child, View target, int axes, int type) {
        nestedScrollState.onNestedScrollAccepted(child, target, axes, type);
        // Cancelling here lets a nested scroll catch a settle animation mid-way.
        cancelSettleAnimation();
    }

    @Override
    public final void onStopNestedScroll(View target, int type) {
        nestedScrollState.onStopNestedScroll(target, type);
        // Only a scroll that moved progress is settled here, by position; onNestedPreFling clears
        // the flag first, so a flung scroll is not settled twice.
        if (type == 0 && nestedScrolling) {
            nestedScrolling = false;
            settleAfterGesture(0f);
        }
    }

    @Override
    public final void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        if (type != 0) {
            return;
        }

        // Scrolling up while search is shown closes it first.
        final int h = getHeight();
        if (h <= 0) {
            return;
        }
        // A positive dy is the content scrolling up, and the panel takes that motion before the
        // child does. With h = 2000 and progress 0.1, up to 200 px can be taken, so dy = 50 leaves
        // progress at 0.075 and reports 50 consumed.
        if (dy > 0 && progress > 0f) {
            final float consume = Math.min(dy, progress * h);
            if (consume > 0) {
                nestedScrolling = true;
                setProgress(progress - consume / h);
                consumed[1] += (int) consume;
            }
        }
    }

    @Override
    public final void onNestedScroll(View target, int dxConsumed, int dyConsumed,
                  int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        consumed[1] += scrollContent(dyUnconsumed, type);
    }

    @Override
    public final void onNestedScroll(View target, int dxConsumed, int dyConsumed,
                  int dxUnconsumed, int dyUnconsumed, int type) {
        scrollContent(dyUnconsumed, type);
    }

    public final int scrollContent(int dyUnconsumed, int type) {
        // Only touch overscroll past the top of the content (negative leftover dy) reveals, and
        // only while the panel is not committed open.
        if (type != 0 || dyUnconsumed >= 0 || isOpen) {
            return 0;
        }
        final int h = getHeight();
        if (h <= 0 || !canStartDrag()) {
            return 0;
        }
        if (progress <= 0f && progressListener != null) {
            progressListener.onRevealStarting();
        }
        nestedScrolling = true;
        // With h = 2000, 40 px of leftover overscroll adds 0.02 to progress.
        setProgress(progress + (-dyUnconsumed) / (float) h);
        return dyUnconsumed;
    }

    @Override
    public final boolean onStartNestedScroll(View child, View target, int axes) {
        // The older overloads forward with type 0, so they behave as touch scrolls.
        return onStartNestedScroll(child, target, axes, 0);
    }

    @Override
    public final void onNestedScrollAccepted(View child, View target, int axes) {
        onNestedScrollAccepted(child, target, axes, 0);
    }

    @Override
    public final boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        if (nestedScrolling) {
            nestedScrolling = false;
            // The fling velocityY has the opposite sign to touch velocity, so it is negated to
            // keep positive meaning open. Returning true keeps the child from flinging as well.
            settleAfterGesture(-velocityY);
            return true;
        }
        return false;
    }

    @Override
    public final boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // Flings after the child has scrolled are never taken, so the child keeps them.
        return false;
    }

    @Override
    public int getNestedScrollAxes() {
        return nestedScrollState.getNestedScrollAxes();
    }

    @Override
    public final void onStopNestedScroll(View target) {
        onStopNestedScroll(target, 0);
    }

    @Override
    public final void onNestedScroll(View target, int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed) {
        scrollContent(dyUnconsumed, 0);
    }

    @Override
    public final void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        onNestedPreScroll(target, dx, dy, consumed, 0);
    }
}
