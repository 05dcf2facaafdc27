/*
 * Drag callback shared by bottom sheets (flag 0) and side sheets (any other flag); each method
 * casts behavior to the matching class. tryCaptureView picks the sheet view, and the clamp methods
 * bound each move. onViewPositionChanged passes the new position to the behavior, and
 * onViewReleased chooses a resting state from position and velocity, then hands it to the behavior
 * to settle. onDragStateChanged forwards the start of a drag.
 */
package app.sheet;

import app.orbit.OrbitHelper;
import coordinator.ChildBehavior;
import errors.ErrorUtils;
import numbers.MathUtils;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.util.Iterator;

public final class SheetDragCallback extends OrbitHelper {

    public final int flag;
    public final ChildBehavior behavior;

    public SheetDragCallback(ChildBehavior behavior, int flag) {
        this.flag = flag;
        this.behavior = behavior;
    }

    @Override
    public final boolean tryCaptureView(View child, int pointerId) {
        switch (flag) {
            case 0: {
                BottomSheetBehavior b = (BottomSheetBehavior) this.behavior;
                // A view already in STATE_DRAGGING is not captured a second time.
                if (b.L == BottomSheetBehavior.STATE_DRAGGING) {
                    return false;
                }
                if (b.b0) {
                    return false;
                }
                // canScrollVertically(-1) is true while the nested content is not at its top. An
                // expanded sheet touched by pointer Z therefore yields the gesture to that content
                // until the content reaches the top.
                if (b.L == BottomSheetBehavior.STATE_EXPANDED && b.Z == pointerId) {
                    View scrollChild = b.V_3 != null ? (View) b.V_3.get() : null;
                    if (scrollChild != null && scrollChild.canScrollVertically(-1)) {
                        // Let the content scroll up
                        return false;
                    }
                }
                System.currentTimeMillis();
                // Only the view held by U_3 can be captured; a missing or cleared reference
                // refuses every view.
                return b.U_3 != null && b.U_3.get() == child;
            }
            default: {
                SideSheetBehavior b = ((SideSheetBehavior) this.behavior);
                return b.h != SideSheetBehavior.STATE_DRAGGING
                        && b.p != null
                        && b.p.get() == child;
            }
        }
    }

    @Override
    public final int clampVertical(View child, int top) {
        switch (flag) {
            case 0:
                BottomSheetBehavior b = ((BottomSheetBehavior) this.behavior);
                // The new top is bounded by MathUtils.clampInt, with C() on one side and the
                // vertical drag range (T or G) on the other.
                return MathUtils.clampInt(top, b.C(), getVerticalDragRange());
        }
        // Side sheets return their current top, so they never move vertically.
        return child.getTop();
    }

    @Override
    public final int clampHorizontal(View child, int left) {
        switch (flag) {
            case 0:
                // Bottom sheets keep their left edge, so horizontal motion is ignored.
                return child.getLeft();
            default:
                SideSheetBehavior b = ((SideSheetBehavior) this.behavior);
                // Side sheets are bounded between a.y() and a.x().
                return MathUtils.clampInt(left, b.a.y(), b.a.x());
        }
    }

    @Override
    public int getVerticalDragRange() {
        switch (flag) {
            case 0:
                BottomSheetBehavior b = (BottomSheetBehavior) this.behavior;
                return b.I ? b.T : b.G;
            default:
                return super.getVerticalDragRange();
        }
    }

    @Override
    public int getHorizontalDragRange(View child) {
        switch (flag) {
            case 1:
                SideSheetBehavior b = ((SideSheetBehavior) this.behavior);
                return b.l + b.o;
            default:
                return super.getHorizontalDragRange(child);
        }
    }

    @Override
    public final void onViewPositionChanged(View changedView, int left, int top) {
        switch (flag) {
            // Bottom sheets only report the new top to the behavior through y().
            case 0: ((BottomSheetBehavior) this.behavior).y(top); break;
            default: {
                SideSheetBehavior b = ((SideSheetBehavior) this.behavior);
                View currentActiveView = b.q != null ? (View) b.q.get() : null;
                if (currentActiveView != null) {
                    // The view in q has its margins recomputed by a.Y from the dragged view's
                    // current left and right edges, then reassigned so that the change takes
                    // effect.
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) currentActiveView.getLayoutParams();
                    if (lp != null) {
                        b.a.Y(lp, changedView.getLeft(), changedView.getRight());
                        currentActiveView.setLayoutParams(lp);
                    }
                }
                if (!b.v.isEmpty()) {
                    b.a.f(left);
                    Iterator iterator = b.v.iterator();
                    if (iterator.hasNext()) {
                        throw ErrorUtils.iteratorError(iterator);
                    }
                }
                break;
            }
        }
    }

    @Override
    public final void onViewReleased(View releasedChild, float xVel, float yVel) {
        switch (flag) {
            case 0: {
                BottomSheetBehavior b = ((BottomSheetBehavior) this.behavior);
                // Each branch below either replaces this default or leaves it. With b set every
                // branch replaces it, so half expanded is only reached while b is false.
                int targetState = BottomSheetBehavior.STATE_HALF_EXPANDED;
                // A negative yVel (moving up) skips to the branches at the end; everything inside
                // handles downward or zero vertical velocity.
                if (!(yVel < 0)) {
                    if (b.I && b.J(releasedChild, yVel)) {
                        if (!(Math.abs(xVel) < Math.abs(yVel)) || !(yVel > b.d)) {
                            final int currentTop = releasedChild.getTop();
                            // The midpoint uses integer division: with C() = 0 and T = 1000 it is
                            // 500, so a top of 500 stays visible and 501 becomes hidden.
                            if (currentTop <= (b.C() + b.T) / 2) {
                                // With b set, any top at or above the midpoint expands. Otherwise
                                // the nearer of C() and E wins, and a tie stays half expanded.
                                if (b.b || Math.abs(currentTop - b.C()) < Math.abs(currentTop - b.E)) {
                                    targetState = BottomSheetBehavior.STATE_EXPANDED;
                                }
                            } else {
                                targetState = BottomSheetBehavior.STATE_HIDDEN;
                            }
                        } else {
                            // Flung down mostly vertically faster than the threshold, settle at hidden offset.
                            targetState = BottomSheetBehavior.STATE_HIDDEN;
                        }
                    } else if (yVel != 0.f && !(Math.abs(xVel) > Math.abs(yVel))) {
                        // Moving down mostly vertically: half expanded when closer to it, else collapsed.
                        final int currentTop = releasedChild.getTop();
                        // Ties go to COLLAPSED: with E = 400 and G = 800, a top of 600 is 200 from
                        // each and collapses, while a top of 500 stays half expanded.
                        if (b.b || !(Math.abs(currentTop - b.E) < Math.abs(currentTop - b.G))) {
                            targetState = BottomSheetBehavior.STATE_COLLAPSED;
                        }
                    } else {
                        // If the Y velocity is 0 or the swipe was mostly horizontal, settle to the nearest
                        // correct height.
                        final int currentTop = releasedChild.getTop();
                        if (b.b) {
                            // With b set only D and G are compared, and a tie collapses.
                            if (Math.abs(currentTop - b.D) < Math.abs(currentTop - b.G)) {
                                targetState = BottomSheetBehavior.STATE_EXPANDED;
                            } else {
                                targetState = BottomSheetBehavior.STATE_COLLAPSED;
                            }
                        } else {
                            if (currentTop < b.E) {
                                // This compares the top itself, its distance from 0, with its
                                // distance to G. With G = 500, a top of 200 expands (200 < 300),
                                // while a top of 300 stays half expanded (300 < 200 fails).
                                if (currentTop < Math.abs(currentTop - b.G)) {
                                    targetState = BottomSheetBehavior.STATE_EXPANDED;
                                }
                            } else if (!(Math.abs(currentTop - b.E) < Math.abs(currentTop - b.G))) {
                                targetState = BottomSheetBehavior.STATE_COLLAPSED;
                            }
                        }
                    }
                } else if (!b.b) {
                    // Moving up: expanded when above the half expanded offset.
                    final int currentTop = releasedChild.getTop();
                    System.currentTimeMillis();
                    // An upward release with b clear expands at or above E; e.g. with E = 400, a
                    // top of 400 expands and 401 stays half expanded.
                    if (currentTop <= b.E) {
                        targetState = BottomSheetBehavior.STATE_EXPANDED;
                    }
                } else {
                    // With b set, any upward release expands.
                    targetState = BottomSheetBehavior.STATE_EXPANDED;
                }
                b.K(releasedChild, targetState, true);
                break;
            }
            default: {
                SideSheetBehavior b = ((SideSheetBehavior) this.behavior);
                int targetState;
                if (b.a.F(xVel)) {
                    targetState = SideSheetBehavior.STATE_EXPANDED;
                } else if (b.a.V(releasedChild, xVel)) {
                    if (b.a.I(xVel, yVel) || b.a.H(releasedChild)) {
                        targetState = SideSheetBehavior.STATE_HIDDEN;
                    } else {
                        targetState = SideSheetBehavior.STATE_EXPANDED;
                    }
                } else if (xVel == 0.f || !(Math.abs(xVel) > Math.abs(yVel))) {
                    // If the X velocity is 0 or the swipe was mostly vertical indicated by the Y velocity being greater
                    // than the X velocity, settle to the nearest correct position.
                    final int currentLeft = releasedChild.getLeft();
                    // The nearer target by left edge wins: with t() = 0 and v() = 300, a left of
                    // 100 expands (100 < 200), and equal distances hide.
                    final int currentLeftDistance = Math.abs(currentLeft - b.a.t());
                    final int expandedLeftDistance = Math.abs(currentLeft - b.a.v());

                    targetState =
                            currentLeftDistance < expandedLeftDistance
                                    ? SideSheetBehavior.STATE_EXPANDED
                                    : SideSheetBehavior.STATE_HIDDEN;
                } else {
                    // A fast, mostly horizontal release not caught by the tests above hides the
                    // sheet.
                    targetState = SideSheetBehavior.STATE_HIDDEN;
                }

                b.y(releasedChild, targetState, true);
                break;
            }
        }
    }

    @Override
    public final void onDragStateChanged(int state) {
        switch (flag) {
            case 0:
                // Only the start of a drag is forwarded, and only when K (bottom) or g (side) is
                // set; other drag states are ignored here.
                if (state == BottomSheetBehavior.STATE_DRAGGING) {
                    BottomSheetBehavior b = ((BottomSheetBehavior) this.behavior);
                    if (b.K) {
                        b.I(BottomSheetBehavior.STATE_DRAGGING);
                    }
                }
                break;
            default:
                if (state == SideSheetBehavior.STATE_DRAGGING) {
                    SideSheetBehavior b = (SideSheetBehavior) this.behavior;
                    if (b.g) {
                        b.w(SideSheetBehavior.STATE_DRAGGING);
                    }
                }
                break;
        }
    }

}
