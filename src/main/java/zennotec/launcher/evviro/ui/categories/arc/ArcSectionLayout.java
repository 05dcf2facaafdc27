/*
 * Lays out a vertical stack of equal-width rows whose horizontal push-back and rotation follow a
 * circular arc, based on each row's on-screen distance from the vertical center. onMeasure derives
 * the row width and the arc circle from the view height and depth, and onLayout places rows with
 * their offset and rotation. After each scroll, applyArcTransforms shifts and rotates the laid-out
 * rows by the difference, with ArcLayoutParams recording what each child currently carries.
 * Touches scroll the content with a slop check, a velocity fling and a clamped scrollTo, unless
 * interceptTouches is set and a CategoryDragController is attached; then moves drive a drag of an
 * app or a whole category, and release rewrites the controller's lists. A highlight band with an
 * animated reveal is drawn in onDraw.
 */
package zennotec.launcher.evviro.ui.categories.arc;

import app.home.GestureHandler;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;

import app.color2.OrbitUtils;

import app.icon.ArcGeometry;

import app.drag.sections.AppCellView;
import app.drag.sections.AppRowView;
import sections.ArcLayoutParams;
import app.drag.sections.CategoryDragController;
import app.drag.sections.CategoryDragListener;
import app.drag.sections.CategoryRowView;
import app.drag.sections.CellKind;
import app.drag.sections.SectionHeaderView;

import app.category.view.AppInfo;
import app.category.view.CategoriesFragment;
import app.category.view.PendingResult;

import app.touch.TouchSlopTracker;

import com.bumptech.glide.c_2;

/**
 * A vertically scrolling panel of category sections. Children are stacked top-to-bottom and each
 * one is offset horizontally and rotated along an arc — like a cylindrical panel rolling toward the
 * user. The {@code mirrored} flag flips the whole arc to the left edge.
 *
 * <pre>
 *               ▄▄▄
 *           ▄▄▄       ▄▄▄
 *       ▄▄▄               ▄▄▄
 *     ▄▌                       ▐▄
 *    |≡                           █≡
 *     ▀▄                      ▄▀
 *       ▀▄▄▄              ▄▄▄▀
 *           ▀▀▀▄▄    ▄▄▀▀▀
 *               ▀▀▀▀▀
 * </pre>
 */
public class ArcSectionLayout extends android.view.ViewGroup {
    /**
     * Same 160 ms that animateRevealTo uses as a literal for the reveal animator.
     */
    public static final int ANIMATION_DURATION = 160;

    /**
     * Shared arc parameters. mirrored selects the side, offsetX holds the rotation strength,
     * offsetY the rotation falloff exponent and arcRadius the depth in pixels. scale, halfWidth
     * and hypotenuse are derived from the view height in onMeasure and setArcDepthPx.
     */
    public final ArcGeometry arcState;

    /**
     * When true, onInterceptTouchEvent claims every event for this view, and onTouchEvent hands
     * them to the drag controller if one is set.
     */
    public boolean interceptTouches = false;

    /**
     * Width every row is measured and laid out with: the padded width minus the arc depth, never
     * below zero.
     */
    public int rowWidth;
    /**
     * Left edge of a row before its arc offset. When not mirrored the depth is reserved on the
     * left, so rows pushed left stay inside the view.
     */
    public float rowLeft;
    /**
     * Sum of the non-GONE children's measured heights plus top and bottom padding, set in
     * onMeasure; getMaxScrollY and the scroll range depend on it.
     */
    public int contentHeight;

    public static final int UNSET_VALUE = 0;

    /**
     * Defaults are mirrored, strength 0 and falloff 1, so computeArcRotation returns 0 until
     * setArcRotationStrength raises the strength. The view draws itself for the highlight and does
     * not clip children, so offset and rotated rows can overhang.
     */
    public ArcSectionLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        ArcGeometry geometry = new ArcGeometry();
        geometry.mirrored = true;
        geometry.offsetX = 0.0F;
        geometry.offsetY = 1.0F;
        arcState = geometry;

        setWillNotDraw(false);
        setClipToPadding(false);
        setClipChildren(false);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        gestureDetector = new GestureDetector(context, new GestureHandler(5, this));
    }

    @Override
    public final void scrollTo(int x, int y) {
        // Clamps y to [0, getMaxScrollY()] and ignores x, so scrollBy, flings and relayouts can
        // never leave the content past its ends. Example: content 2500 and height 1000 give a max
        // of 1500; a request for 1800 lands at 1500, and a request for -40 lands at 0.
        y = Math.max(0, Math.min(y, getMaxScrollY()));
        super.scrollTo(0, y);
    }

    @Override
    public final void computeScroll() {
        // Advances a fling started in onTouchEvent. Each step goes through the clamping scrollTo
        // and asks for another frame until the scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public final int computeVerticalScrollExtent() {
        // Extent is the view height and range is the height plus the max scroll. The range equals
        // contentHeight whenever the content is taller than the view, so the scrollbar thumb
        // matches the visible fraction.
        return getHeight();
    }

    @Override
    public final int computeVerticalScrollOffset() {
        return getScrollY();
    }

    @Override
    public final int computeVerticalScrollRange() {
        return getHeight() + getMaxScrollY();
    }

    /**
     * Horizontal push-back for a row with the given content top and height. The row's center is
     * converted to on-screen y, measured from the view's vertical center (scale / 2) and clamped
     * to ±halfWidth, then the sagitta of a circle of radius hypotenuse is taken at that distance.
     * Example: height 1000 and depth 100 give halfWidth 500 and hypotenuse 1300; a row 300 px from
     * center gets 1300 - √(1300² - 300²) ≈ 35, and one at 500 px gets exactly 100. Returns 0 when
     * the geometry is not complete.
     */
    public final int computeArcOffset(int childTop, int childHeight) {
        float centerY = childTop + childHeight / 2f - getScrollY();
        float normalizedDist = 0;
        if (arcState.isComplete()) {
            normalizedDist = centerY - arcState.scale / 2;
            // Clamping keeps rows outside the visible band at the full depth instead of growing
            // past it.
            float dir = normalizedDist > arcState.halfWidth ? arcState.halfWidth
                    : normalizedDist < -arcState.halfWidth ? -arcState.halfWidth
                    : normalizedDist;
            // The push-back follows a circle of radius hypotenuse and grows with the
            // distance from the vertical center
            float arcPushBack = arcState.hypotenuse - (float) Math.sqrt(Math.max(arcState.hypotenuse * arcState.hypotenuse - dir * dir, 0));
            // The push-back is positive (rightward) when mirrored and negative otherwise; rowLeft
            // in onMeasure leaves room on the matching side.
            normalizedDist = arcState.mirrored ? arcPushBack : -arcPushBack;
        }
        return Math.round(normalizedDist);
    }

    /**
     * Rotation in degrees, zero at the vertical center and growing outward. The clamped distance
     * over halfWidth is raised to the falloff exponent, multiplied by computeRotationDegrees and
     * the strength, signed negative above center and flipped when mirrored. Example: strength 0.5,
     * falloff 2 and a row 250 px above center with halfWidth 500 give 0.5² = 0.25, so the rotation
     * is -0.125 times the maximum, or positive if mirrored.
     */
    public final float computeArcRotation(int childTop, int childHeight) {
        float centerY = childTop + childHeight / 2f - getScrollY();
        // Rotate child cells along the arc so it appears more like a wheel;
        // the rotation grows with the cell's distance from the center
        float rotationIntensity = arcState.offsetX;
        float normalizedRotation = 0;
        if (!(rotationIntensity <= 0) && arcState.isComplete()) {
            var correctedCenterY = centerY - arcState.scale / 2;
            var clampedY = correctedCenterY > arcState.halfWidth ? arcState.halfWidth
                    : correctedCenterY < -arcState.halfWidth ? -arcState.halfWidth
                    : correctedCenterY;
            var normalizedDist = Math.abs(clampedY) / arcState.halfWidth;
            // pow is skipped for falloff 1, where the value is already linear.
            if (arcState.offsetY != 1) {
                normalizedDist = (float) Math.pow(normalizedDist, arcState.offsetY);
            }
            var maxRotAtDist = normalizedDist * arcState.computeRotationDegrees();
            normalizedRotation = arcState.offsetX * (clampedY < 0 ? -maxRotAtDist : maxRotAtDist);
            normalizedRotation = arcState.mirrored ? -normalizedRotation : normalizedRotation;
        }
        return normalizedRotation;
    }

    /**
     * Hit test by y only. It adds the scroll to reach content coordinates and compares against
     * each visible child's layout top and bottom, ignoring arc offset and rotation. It walks from
     * the last child, so a later child wins where bounds overlap. Returns null when no child
     * covers y, including gaps and padding.
     */
    public final View findChildAt(float y) {
        float contentY = y + getScrollY();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && contentY >= child.getTop() && contentY < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    /**
     * Moves rows on scroll without a layout pass. It restacks children from paddingTop using their
     * current heights, as onLayout does, so both must see the same order and visibility. The shift
     * is the new offset minus the one recorded in ArcLayoutParams, so that record must always
     * match what the child actually carries.
     */
    public final void applyArcTransforms() {
        // Without complete geometry, the offsets and rotations from the last layout are left in
        // place.
        if (!arcState.isComplete()) {
            return;
        }
        int childTop = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            var childHeight = child.getHeight();
            var firstParams = child.getLayoutParams();
            ArcLayoutParams params;
            if (firstParams instanceof ArcLayoutParams) {
                params = (ArcLayoutParams) firstParams;
            } else {
                // A child with foreign params gets fresh ones, whose recorded offset is treated as
                // already applied.
                params = new ArcLayoutParams();
                child.setLayoutParams(params);
            }

            int resolvedOffset = computeArcOffset(childTop, childHeight);
            int offsetDelta = resolvedOffset - params.offset;
            if (offsetDelta != 0) {
                child.offsetLeftAndRight(offsetDelta);
                params.offset = resolvedOffset;
            }

            float resolvedRotation = computeArcRotation(childTop, childHeight);
            // Rotation is set only when it changed, which avoids property updates on every scroll
            // frame for rows that stay put.
            if (resolvedRotation != params.rotation) {
                child.setRotation(resolvedRotation);
                params.rotation = resolvedRotation;
            }
            childTop += childHeight;
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childTop = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childHeight = child.getMeasuredHeight();
            int offset = computeArcOffset(childTop, childHeight);
            // Apply arcOffset to position on screen while preserving the full layout width
            int cleft = Math.round(rowLeft) + offset;
            int cright = cleft + rowWidth;
            int ctop = childTop;
            int cbottom = childTop + childHeight;
            child.layout(cleft, ctop, cright, cbottom);

            // Also apply rotation
            var firstParams = child.getLayoutParams();
            ArcLayoutParams params;
            if (firstParams instanceof ArcLayoutParams) {
                params = (ArcLayoutParams) firstParams;
            } else {
                params = new ArcLayoutParams();
                child.setLayoutParams(params);
            }
            params.offset = offset;
            float rotation = computeArcRotation(childTop, childHeight);
            child.setRotation(rotation);
            params.rotation = rotation;
            childTop += childHeight;
        }
        // Content may have shrunk since the last scroll, so the scroll is pulled back to the new
        // maximum; onScrollChanged then reapplies the arc.
        int maxScrollY = getMaxScrollY();
        if (getScrollY() > maxScrollY) {
            scrollTo(0, maxScrollY);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are taken whatever their mode, so this view fills what its parent offers.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The arc depth is reserved so that a pushed-back row still fits inside the view
        var w = width - getPaddingLeft() - getPaddingRight() - arcState.arcRadius;
        // Example: width 1080 with no padding and depth 100 gives rowWidth 980, with rowLeft 0
        // when mirrored or 100 otherwise.
        rowWidth = Math.round(Math.max(0.0F, w));
        rowLeft = getPaddingLeft() + (arcState.mirrored ? 0 : arcState.arcRadius);
        // The arc circle is recomputed only when the height changes. halfWidth is half the height,
        // and hypotenuse is (h² + d²) / 2d, the radius of the circle through both vertical ends
        // and the point depth px in at center. A zero depth or height leaves it 0.
        if (arcState.scale != height) {
            arcState.scale = height;
            arcState.halfWidth = height / 2f;
            if (!(arcState.arcRadius <= 0) && !(arcState.halfWidth <= 0)) {
                arcState.hypotenuse = (arcState.halfWidth * arcState.halfWidth + arcState.arcRadius * arcState.arcRadius) / (2f * arcState.arcRadius);
            } else {
                arcState.hypotenuse = 0;
            }
        }
        int childTop = getPaddingTop();
        int mWidth = rowWidth;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(
                    MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY),
                    // Children take their natural height
                    MeasureSpec.makeMeasureSpec(UNSET_VALUE, MeasureSpec.UNSPECIFIED)
            );
            childTop += child.getMeasuredHeight();
        }
        // Example: paddings of 20 and 20 with rows of 300, 200 and 500 give a contentHeight of
        // 1040.
        contentHeight = childTop + getPaddingBottom();

        setMeasuredDimension(width, height);
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        // A scroll changes each row's distance from center, so the arc is reapplied. The highlight
        // is redrawn because its rectangle is computed from the scroll.
        super.onScrollChanged(l, t, oldl, oldt);
        applyArcTransforms();
        if (revealProgress > 0.0F) {
            invalidate();
        }
    }

    @Override
    public final ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ArcLayoutParams();
    }

    @Override
    public final ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new ArcLayoutParams();
    }

    @Override
    public final ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ArcLayoutParams();
    }

    @Override
    public final boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof ArcLayoutParams;
    }

    public void setArcDepthPx(float arcDepthPx) {
        // Negative depth becomes 0. On a change, halfWidth and hypotenuse are recomputed from the
        // stored height, as in onMeasure, and layout is requested because rowWidth, rowLeft and
        // every offset depend on depth. With depth 0, hypotenuse is 0 and the push-back formula
        // yields 0 for any row.
        float depth = Math.max(0.0F, arcDepthPx);
        if (arcState.arcRadius != depth) {
            arcState.arcRadius = depth;
            float halfWidth = arcState.scale / 2.0F;
            arcState.halfWidth = halfWidth;
            arcState.hypotenuse = !(depth <= 0.0F) && !(halfWidth <= 0.0F)
                    ? (halfWidth * halfWidth + depth * depth) / (depth * 2.0F)
                    : 0.0F;
            requestLayout();
        }
    }

    public float getArcDepthPx() {
        return arcState.arcRadius;
    }

    public void setArcRotationStrength(float rotationStrength) {
        // Clamped to [0, 1]. Only rotations change, so transforms are reapplied without a layout
        // pass.
        float strength = Math.max(0.0F, Math.min(1.0F, rotationStrength));
        if (arcState.offsetX != strength) {
            arcState.offsetX = strength;
            applyArcTransforms();
        }
    }

    public float getArcRotationStrength() {
        return arcState.offsetX;
    }

    public void setArcRotationFalloff(float rotationFalloff) {
        // Clamped to [1, 4]. At 1 the rotation is linear in distance; higher values keep rows near
        // the center flatter, so half the distance gives 0.5 at falloff 1 but 0.0625 at falloff 4.
        float falloff = Math.max(1.0F, Math.min(4.0F, rotationFalloff));
        if (arcState.offsetY != falloff) {
            arcState.offsetY = falloff;
            applyArcTransforms();
        }
    }

    public float getArcRotationFalloff() {
        return arcState.offsetY;
    }

    public int getRowWidth() {
        return rowWidth;
    }

    /**
     * Rotation at the outer edge of the arc.
     */
    public float getMaxArcRotationDeg() {
        // Equals the magnitude computeArcRotation gives a row at or beyond halfWidth, where the
        // normalized distance is 1 for any falloff.
        return arcState.computeRotationDegrees() * arcState.offsetX;
    }

    public void setInterceptTouches(boolean intercept) {
        this.interceptTouches = intercept;
    }

    public void setLeftSide(boolean isLeft) {
        // Layout is requested because rowLeft and the sign of every offset depend on the side.
        if (arcState.mirrored != isLeft) {
            arcState.mirrored = isLeft;
            requestLayout();
        }
    }

    /* ============================================================
     *  Scroll + Listener + Drag
     * ============================================================ */

    private static final int INVALID_POINTER = -1;

    /**
     * Drives flings; computeScroll reads it on each frame.
     */
    public final OverScroller scroller;
    public final GestureDetector gestureDetector;
    public CategoryDragController dragDelegate;

    /**
     * Pointer whose y drives scrolling; it is INVALID_POINTER between gestures.
     */
    public int activePointerId = INVALID_POINTER;
    /**
     * Gesture start point used for the slop test, while lastTouchY holds the y of the last applied
     * move.
     */
    public float touchDownY;
    public float touchDownX;
    public float lastTouchY;
    public boolean isDragging;
    public VelocityTracker velocityTracker;

    public final int touchSlop;
    public final int minFlingVelocity;
    public final int maxFlingVelocity;

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (interceptTouches) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                touchDownY = ev.getY();
                touchDownX = ev.getX();
                lastTouchY = touchDownY;
                activePointerId = ev.getPointerId(0);
                // A touch during a running fling counts as a drag at once and stops the fling, so
                // the finger catches the content.
                isDragging = !scroller.isFinished();
                if (isDragging) {
                    // Stop any movement that is taking place
                    scroller.abortAnimation();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Nothing is done when a drag is already active or the content fits, since a max
                // scroll of 0 leaves nothing to scroll.
                if (isDragging || getMaxScrollY() <= 0) {
                    break;
                }
                int pid = activePointerId;
                int i = ev.findPointerIndex(pid);
                if (i < 0) {
                    break;
                }
                float y = ev.getY(i);
                float dy = y - touchDownY;
                float dx = Math.abs(ev.getX(i) - touchDownX);
                float absDy = Math.abs(dy);
                // The vertical move must exceed touchSlop and be larger than the horizontal move.
                // Example: slop 16, dy -30 and dx 10 start a drag if scrollY is below max. dy 30
                // at scrollY 0 does not, since a finger moving down would scroll past the top.
                if (absDy > touchSlop && absDy > dx) {
                    // Only start dragging when the content can scroll in that direction
                    boolean shouldDrag = dy > 0 ? (getScrollY() > 0) : (getScrollY() < getMaxScrollY());
                    if (shouldDrag) {
                        isDragging = true;
                        lastTouchY = ev.getY(i);
                        // Keeps the parent from taking the gesture while the list scrolls.
                        requestParentDisallowIntercept(true);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isDragging = false;
                activePointerId = INVALID_POINTER;
                requestParentDisallowIntercept(false);
                break;
        }
        return isDragging;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // While intercepting, drag operations go to the drag controller
        if (interceptTouches && dragDelegate != null) {
            return handleDrag((CategoryDragController) dragDelegate, event);
        }

        TouchSlopTracker.trackTouch(this, event);
        // Give the gesture detector first crack at the event
        gestureDetector.onTouchEvent(event);
        // Created lazily per gesture and recycled on up or cancel.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                touchDownY = event.getY();
                touchDownX = event.getX();
                lastTouchY = touchDownY;
                activePointerId = event.getPointerId(0);
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = event.findPointerIndex(activePointerId);
                if (pointerIndex < 0) {
                    break;
                }
                float y = event.getY(pointerIndex);
                if (!isDragging && getMaxScrollY() > 0) {
                    float dy = y - touchDownY;
                    float dx = Math.abs(event.getX(pointerIndex) - touchDownX);
                    float absDy = Math.abs(dy);
                    if (absDy > touchSlop && absDy > dx) {
                        // Only start dragging when the content can scroll in that direction
                        boolean shouldDrag = dy > 0 ? (getScrollY() > 0) : (getScrollY() < getMaxScrollY());
                        if (shouldDrag) {
                            isDragging = true;
                            lastTouchY = y;
                            requestParentDisallowIntercept(true);
                        }
                    }
                }
                if (isDragging) {
                    // A finger moving up 20 px gives deltaY 20, which scrolls the content up by
                    // 20; scrollBy goes through the clamping scrollTo.
                    int deltaY = Math.round(lastTouchY - y);
                    lastTouchY = y;
                    scrollBy(0, deltaY);
                    // Once scrolled back to the top, let the parent intercept again
                    if (deltaY < 0 && getScrollY() == 0) {
                        requestParentDisallowIntercept(false);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // When the tracked finger lifts, tracking moves to another one: index 1 if index 0
                // lifted, else index 0. lastTouchY resets so the content does not jump.
                final int pointerIndex = event.getActionIndex();
                final int pointerId = event.getPointerId(pointerIndex);
                // pick a new pointer to pick up the slack.
                if (pointerId == activePointerId) {
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newPointerIndex);
                    lastTouchY = event.getY(newPointerIndex);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (isDragging) {
                    // Velocity is in px per second, capped at maxFlingVelocity. It is negated for
                    // the fling because an upward finger has negative velocity but must increase
                    // scrollY, and the 0..max bounds keep the fling inside the content.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int initialVelocity = (int) velocityTracker.getYVelocity(activePointerId);
                    if (Math.abs(initialVelocity) > minFlingVelocity) {
                        scroller.fling(0, getScrollY(), 0, -initialVelocity,
                                0, 0, 0, getMaxScrollY());
                        postInvalidateOnAnimation();
                    }
                }
            }
            // fall through
            case MotionEvent.ACTION_CANCEL:
                // Reached on cancel and, by fall-through, on up: drag state, pointer and parent
                // lock are reset, and the tracker is recycled.
                this.isDragging = false;
                activePointerId = INVALID_POINTER;
                requestParentDisallowIntercept(false);

                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
        return true;
    }

    public final void requestParentDisallowIntercept(boolean disallowIntercept) {
        // Casts the parent to ViewGroup; the null check covers a detached view.
        var parent = (ViewGroup) this.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    /* ============================================================
     *  Drag Implementation
     * ============================================================ */

    public CategoryDragListener listener;

    public void setListener(CategoryDragListener listener) {
        this.listener = listener;
    }

    public void setDragDelegate(CategoryDragController dragDelegate) {
        this.dragDelegate = dragDelegate;
    }

    /**
     * Runs a drag owned by the controller while interceptTouches is set. It returns false when the
     * controller has no active drag, so the event is not consumed. Otherwise moves update the
     * floating image, hover targets and auto-scroll, and release commits a reorder or move into
     * the controller's lists. Hit testing uses the controller's sectionLayout.
     */
    private boolean handleDrag(CategoryDragController controller, MotionEvent event) {
        if (!controller.dragActive) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        ArcSectionLayout layout = controller.sectionLayout;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                float dx = x - controller.touchDownX;
                float dy = y - controller.touchDownY;
                // moved latches once either axis passes touchSlop and then stays set. Until then
                // no target is resolved, and release counts as a tap.
                if (!controller.moved) {
                    float slop = controller.touchSlop;
                    if (Math.abs(dx) > slop || Math.abs(dy) > slop) {
                        controller.moved = true;
                    }
                }
                float feedbackSlop = controller.feedbackSlop;
                // This threshold is separate from the move slop; feedbackSent ensures c_2.f runs
                // at most once per drag.
                if ((Math.abs(dx) > feedbackSlop || Math.abs(dy) > feedbackSlop) && !controller.feedbackSent) {
                    controller.feedbackSent = true;
                    c_2.f(c_2.a, null);
                }
                View dragView = controller.dragImage;
                if (dragView != null) {
                    // The image follows the finger: its starting position plus the total delta
                    // since touch down.
                    dragView.setX(controller.dragOffsetX + dx);
                    controller.dragImage.setY(controller.dragOffsetY + dy);
                }
                if (controller.moved) {
                    View target = layout.findChildAt(y);
                    CategoryRowView hoverRow;
                    AppCellView hoverCell;
                    // Mode 2 drags a whole category; otherwise a single app is dragged
                    if (controller.dragStage != 2) {
                        if (target instanceof AppRowView) {
                            // x is made relative to the row by subtracting its left edge, which
                            // includes the arc offset.
                            hoverCell = ((AppRowView) target).findCellAt(x - target.getLeft());
                            // The dragged app's own cell is never a target.
                            if (hoverCell == controller.hiddenCell) {
                                hoverCell = null;
                            }
                            hoverRow = null;
                        } else if (target instanceof CategoryRowView) {
                            hoverRow = (CategoryRowView) target;
                            hoverCell = null;
                        } else if (target instanceof SectionHeaderView) {
                            hoverRow = controller.findCategoryRow(((SectionHeaderView) target).getCategoryName());
                            hoverCell = null;
                        } else {
                            hoverCell = null;
                            hoverRow = null;
                        }
                    } else {
                        // In stage 2 only a child naming a different category than the dragged row
                        // qualifies, and cells are never targets.
                        String targetName = CategoryDragController.categoryNameOf(target);
                        if (targetName != null) {
                            CategoryRowView draggedRow = controller.hiddenRow;
                            if (!targetName.equals(draggedRow == null ? null : draggedRow.getCategoryName())) {
                                hoverRow = controller.findCategoryRow(targetName);
                            } else {
                                hoverRow = null;
                            }
                        } else {
                            hoverRow = null;
                        }
                        hoverCell = null;
                    }

                    // Cell and row highlights are toggled only on change, with the old target
                    // turned off before the new one is turned on.
                    AppCellView previousCell = controller.hoverCell;
                    if (hoverCell != previousCell) {
                        if (previousCell != null) {
                            controller.animateCell(previousCell, false);
                        }
                        controller.hoverCell = hoverCell;
                        if (hoverCell != null) {
                            controller.animateCell(hoverCell, true);
                        }
                    }
                    CategoryRowView previousRow = controller.dropTargetRow;
                    if (hoverRow != previousRow) {
                        if (previousRow != null) {
                            previousRow.setDropHighlighted(false);
                        }
                        controller.dropTargetRow = hoverRow;
                        if (hoverRow != null) {
                            hoverRow.setDropHighlighted(true);
                        }
                    }

                    // Only stage 1 names a category to highlight, taken from the hovered row or a
                    // non-APP cell; otherwise null is passed.
                    String targetCategory = null;
                    if (controller.dragStage == 1) {
                        if (hoverRow != null) {
                            targetCategory = hoverRow.getCategoryName();
                        } else if (hoverCell != null && hoverCell.getKind() != CellKind.APP) {
                            targetCategory = hoverCell.getCategoryName();
                        }
                    }
                    controller.highlightCategory(targetCategory);

                    // Auto-scroll: -1 near the top edge, 1 near the bottom edge, 0 otherwise
                    int edge = controller.autoScrollEdge;
                    // Example: edge 80 and height 1000 give -1 at y 50, 1 at y 950 and 0 at y 500.
                    int direction = -1;
                    if (!(y < edge)) {
                        if (y > layout.getHeight() - edge) {
                            direction = 1;
                        } else {
                            direction = 0;
                        }
                    }
                    // The runnable is posted only when the direction changes to a nonzero value,
                    // so staying in an edge zone does not post it again on each move.
                    if (direction != controller.autoScrollDirection) {
                        controller.autoScrollDirection = direction;
                        if (direction != 0) {
                            layout.postOnAnimation(controller.autoScrollRunnable);
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (controller.moved) {
                    int mode = controller.dragStage;
                    CategoriesFragment fragment = controller.categoryListener;
                    boolean changed = false;
                    // Category reorder by remove, then add at the target index. With [A, B, C, D],
                    // dropping A on C gives [B, C, A, D], and dropping D on B gives [A, D, B, C].
                    if (mode == 2) {
                        String fromName = null;
                        CategoryRowView draggedRow = controller.hiddenRow;
                        if (draggedRow != null) {
                            fromName = draggedRow.getCategoryName();
                        }
                        String toName = CategoryDragController.categoryNameOf(layout.findChildAt(y));
                        if (fromName != null && toName != null && !fromName.equals(toName)) {
                            int fromIndex = controller.indexOfCategory(fromName);
                            int toIndex = controller.indexOfCategory(toName);
                            if (fromIndex >= 0 && toIndex >= 0 && fromIndex != toIndex) {
                                ArrayList<PendingResult> categories = controller.categories;
                                categories.add(toIndex, categories.remove(fromIndex));
                                changed = true;
                            }
                        }
                        // endDrag runs before the refresh or revert in every branch.
                        controller.endDrag();
                        if (changed) {
                            fragment.refreshCategories();
                        } else {
                            controller.revertDrag();
                        }
                    } else {
                        // For a dragged app, the release point gives the destination category. It
                        // gives a destination index only over an APP cell; rows, headers and
                        // non-app cells give -1.
                        AppCellView draggedCell = controller.hiddenCell;
                        if (draggedCell != null && draggedCell.getApp() != null) {
                            String fromCategory = draggedCell.getCategoryName();
                            int fromIndex = draggedCell.getAppIndex();
                            View target = layout.findChildAt(y);
                            String toCategory = null;
                            int toIndex;
                            if (target instanceof AppRowView) {
                                AppCellView cell = ((AppRowView) target).findCellAt(x - target.getLeft());
                                if (cell != null) {
                                    toCategory = cell.getCategoryName();
                                    if (cell.getKind() == CellKind.APP) {
                                        toIndex = cell.getAppIndex();
                                    } else {
                                        toIndex = -1;
                                    }
                                } else {
                                    toIndex = -1;
                                }
                            } else {
                                if (target instanceof CategoryRowView) {
                                    toCategory = ((CategoryRowView) target).getCategoryName();
                                } else if (target instanceof SectionHeaderView) {
                                    toCategory = ((SectionHeaderView) target).getCategoryName();
                                }
                                toIndex = -1;
                            }
                            if (toCategory != null) {
                                PendingResult source = controller.findCategory(fromCategory);
                                PendingResult destination = controller.findCategory(toCategory);
                                if (source != null && destination != null && fromIndex >= 0) {
                                    ArrayList<AppInfo> sourceApps = source.items;
                                    // fromIndex must still lie inside the source list before
                                    // anything is changed.
                                    if (fromIndex < sourceApps.size()) {
                                        ArrayList<AppInfo> destinationApps = destination.items;
                                        boolean droppedOnApp = toIndex >= 0 && toIndex < destinationApps.size();
                                        if (source == destination) {
                                            // Within one category, dropping on another app swaps
                                            // the two, and dropping anywhere else moves the app to
                                            // the end.
                                            if (!droppedOnApp) {
                                                // Dropped inside its own category but not on an app: move to the end
                                                if (fromIndex != sourceApps.size() - 1) {
                                                    // Example: [a, b, c] with fromIndex 0 gives [b, c,
                                                    // a]. If the app is already last nothing changes,
                                                    // and the drag is reverted.
                                                    sourceApps.add(sourceApps.remove(fromIndex));
                                                    changed = true;
                                                }
                                            } else if (toIndex != fromIndex) {
                                                AppInfo movedApp = sourceApps.get(fromIndex);
                                                sourceApps.set(fromIndex, sourceApps.get(toIndex));
                                                sourceApps.set(toIndex, movedApp);
                                                changed = true;
                                            }
                                        } else {
                                            AppInfo movedApp = sourceApps.get(fromIndex);
                                            if (droppedOnApp) {
                                                // Swap the two apps between the categories
                                                AppInfo replacedApp = destinationApps.get(toIndex);
                                                // A cross-category swap needs hasConflict to be
                                                // false for both apps at their new places; otherwise
                                                // changed stays false and revertDrag runs.
                                                if (!CategoryDragController.hasConflict(destination, movedApp, toIndex)
                                                        && !CategoryDragController.hasConflict(source, replacedApp, fromIndex)) {
                                                    destinationApps.set(toIndex, movedApp);
                                                    sourceApps.set(fromIndex, replacedApp);
                                                    changed = true;
                                                }
                                            } else if (!CategoryDragController.hasConflict(destination, movedApp, -1)) {
                                                sourceApps.remove(fromIndex);
                                                destinationApps.add(movedApp);
                                                changed = true;
                                            }
                                        }
                                    }
                                }
                            }
                            controller.endDrag();
                            if (changed) {
                                fragment.refreshCategories();
                            } else {
                                controller.revertDrag();
                            }
                        } else {
                            // A dragged cell without an app just ends the drag, with no refresh or
                            // revert.
                            controller.endDrag();
                        }
                    }
                } else {
                    // A release before moved is a tap. feedbackSent is set so c_2.f is not called
                    // later, then the drag ends and c_2.u is called.
                    controller.feedbackSent = true;
                    controller.endDrag();
                    c_2.u();
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                controller.endDrag();
                break;
        }
        return true;
    }

    public int getMaxScrollY() {
        // Never negative: content of 800 in a 1000 px view gives 0, which blocks scroll drags and
        // flings.
        return Math.max(0, contentHeight - getHeight());
    }

    /* ============================================================
     *  Highlight Overlay
     * ============================================================ */

    public int highlightTop;
    /**
     * Bottom of the highlight band; nothing is drawn unless it is greater than highlightTop.
     */
    public int highlightBottom;
    /**
     * Reveal fraction from 0 to 1 that scales the band's alpha, driven by animateRevealTo.
     */
    public float revealProgress;
    public ValueAnimator expandAnimator;
    public boolean highlightActive;
    public final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint highlightEdgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Cancels any running animation and starts from the current progress, so reversing halfway
     * continues without a jump. Each frame invalidates.
     */
    public final void animateRevealTo(float target) {
        if (expandAnimator != null) expandAnimator.cancel();

        expandAnimator = ValueAnimator.ofFloat(revealProgress, target);
        expandAnimator.setDuration(160);
        expandAnimator.addUpdateListener(animation -> {
            revealProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        expandAnimator.start();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Near-zero progress is skipped, so a finished hide draws nothing.
        if (!(revealProgress <= 0.01F) && highlightBottom > highlightTop) {
            int accent = OrbitUtils.getAccentColor(getContext());
            int red = Color.red(accent);
            int green = Color.green(accent);
            int blue = Color.blue(accent);
            float top = highlightTop - getScrollY();
            float bottom = highlightBottom - getScrollY();
            Paint fill = highlightPaint;
            // Alpha scales with progress: at 1 the fill is 38 and the edges 179 out of 255; at 0.5
            // they are 19 and 90.
            fill.setColor(Color.argb(Math.round(revealProgress * 38.0F), red, green, blue));
            canvas.drawRect(0.0F, top, getWidth(), bottom, fill);
            // Edge lines are at least one pixel thick
            float edge = Math.max(1.0F, getResources().getDisplayMetrics().density);
            Paint edgePaint = highlightEdgePaint;
            edgePaint.setColor(Color.argb(Math.round(revealProgress * 179.0F), red, green, blue));
            canvas.drawRect(0.0F, top, getWidth(), top + edge, edgePaint);
            canvas.drawRect(0.0F, bottom - edge, getWidth(), bottom, edgePaint);
        }
    }

    public int getContentHeight() {
        // Value from the last measure pass.
        return contentHeight;
    }

}
