package app.core;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import zennotec.launcher.evviro.ui.news.NewsActivity;

import x0.N_2;
import x0.o_2;
import x0.r_2;

public final class RecyclerTouchListener implements N_2 {
    public final int mode;
    public final Object target;

    public RecyclerTouchListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    private final void setDisallowIntercept(boolean disallow) {
    }

    private final void handleTouch(MotionEvent event) {
    }

    @Override
    public void e(boolean disallow) {
        switch (this.mode) {
            case 0:
                break;
            default:
                if (!disallow) {
                    return;
                }
                ((r_2) this.target).s(null, 0);
                return;
        }
    }

    @Override
    public boolean a(RecyclerView recyclerView, MotionEvent event) {
        switch (this.mode) {
            case 0:
                int actionMasked = event.getActionMasked();
                NewsActivity newsActivity = (NewsActivity) this.target;
                if (actionMasked == 0) {
                    recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                    int i = NewsActivity.INITIAL_INDEX;
                    newsActivity.cancelAutoScroll();
                    return false;
                } else if (actionMasked == 2) {
                    int i2 = NewsActivity.INITIAL_INDEX;
                    newsActivity.cancelAutoScroll();
                    return false;
                } else if (actionMasked != 1 && actionMasked != 3) {
                    return false;
                } else {
                    recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
                    int i3 = NewsActivity.INITIAL_INDEX;
                    newsActivity.scheduleAutoScroll();
                    return false;
                }
            default:
                r_2 tracker = (r_2) this.target;
                ((GestureDetector) tracker.x.r).onTouchEvent(event);
                int actionMasked2 = event.getActionMasked();
                if (actionMasked2 == 0) {
                    tracker.l = event.getPointerId(0);
                    tracker.d = event.getX();
                    tracker.e = event.getY();
                    VelocityTracker velocityTracker = tracker.t;
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                    }
                    tracker.t = VelocityTracker.obtain();
                    if (tracker.c == null) {
                        o_2 chip = null;
                        if (!tracker.p.isEmpty()) {
                            View v = tracker.n(event);
                            for (int i4 = tracker.p.size() - 1; i4 >= 0; i4--) {
                                o_2 candidate = (o_2) tracker.p.get(i4);
                                if (candidate.e.a == v) {
                                    chip = candidate;
                                    break;
                                }
                            }
                        }
                        if (chip != null) {
                            tracker.d -= chip.i;
                            tracker.e -= chip.j;
                            RecyclerView.ViewHolder holder = chip.e;
                            tracker.m(holder, true);
                            if (tracker.a.remove(holder.a)) {
                                tracker.m.a(tracker.r, holder);
                            }
                            tracker.s(holder, chip.f);
                            tracker.u(tracker.o, 0, event);
                        }
                    }
                } else if (actionMasked2 == 3 || actionMasked2 == 1) {
                    tracker.l = -1;
                    tracker.s(null, 0);
                } else {
                    int i5 = tracker.l;
                    if (i5 != -1) {
                        int pointerIndex = event.findPointerIndex(i5);
                        if (pointerIndex >= 0) {
                            tracker.k(actionMasked2, pointerIndex, event);
                        }
                    }
                }
                VelocityTracker velocityTracker2 = tracker.t;
                if (velocityTracker2 != null) {
                    velocityTracker2.addMovement(event);
                }
                if (tracker.c != null) {
                    return true;
                }
                return false;
        }
    }

    @Override
    public void c(MotionEvent event) {
        switch (this.mode) {
            case 0:
                return;
            default:
                r_2 tracker = (r_2) this.target;
                ((GestureDetector) tracker.x.r).onTouchEvent(event);
                VelocityTracker velocityTracker = tracker.t;
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                }
                if (tracker.l != -1) {
                    int actionMasked = event.getActionMasked();
                    int pointerIndex = event.findPointerIndex(tracker.l);
                    if (pointerIndex >= 0) {
                        tracker.k(actionMasked, pointerIndex, event);
                    }
                    RecyclerView.ViewHolder holder = tracker.c;
                    if (holder == null) {
                        return;
                    }
                    if (actionMasked != 1) {
                        if (actionMasked != 2) {
                            if (actionMasked == 3) {
                                VelocityTracker velocityTracker2 = tracker.t;
                                if (velocityTracker2 != null) {
                                    velocityTracker2.clear();
                                }
                            } else if (actionMasked == 6) {
                                // the active pointer went up: hand tracking over to another pointer
                                int index = event.getActionIndex();
                                if (event.getPointerId(index) == tracker.l) {
                                    tracker.l = event.getPointerId(index == 0 ? 1 : 0);
                                    tracker.u(tracker.o, index, event);
                                    return;
                                }
                                return;
                            } else {
                                return;
                            }
                        } else if (pointerIndex >= 0) {
                            tracker.u(tracker.o, pointerIndex, event);
                            tracker.q(holder);
                            tracker.r.removeCallbacks(tracker.s);
                            tracker.s.run();
                            tracker.r.invalidate();
                            return;
                        } else {
                            return;
                        }
                    }
                    tracker.s(null, 0);
                    tracker.l = -1;
                    return;
                }
                return;
        }
    }
}
