/*
 * Pauses and resumes the news carousel's auto scroll around each touch by watching, never
 * consuming, the events RecyclerView offers to item listeners. Only onInterceptTouchEvent acts;
 * the other callbacks do nothing for mode 0, and target must be the NewsActivity.
 */
package app.core;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import zennotec.launcher.evviro.ui.news.NewsActivity;

/**
 * Mode 0: the news carousel. A touch keeps the parent from intercepting and pauses the auto
 * scroll; lifting or cancelling the touch hands the gesture back and schedules it again.
 */

public final class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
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
    public void onRequestDisallowInterceptTouchEvent(boolean disallow) {
        switch (this.mode) {
            case 0:
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        switch (this.mode) {
            case 0:
                // MotionEvent codes: 0 is DOWN, 2 MOVE, 1 UP, 3 CANCEL.
                int actionMasked = event.getActionMasked();
                NewsActivity newsActivity = (NewsActivity) this.target;
                if (actionMasked == 0) {
                    recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                    int i = NewsActivity.INITIAL_INDEX;
                    newsActivity.cancelAutoScroll();
                    // Returning false leaves the event to RecyclerView, so swiping still scrolls
                    // the items.
                    return false;
                } else if (actionMasked == 2) {
                    int i2 = NewsActivity.INITIAL_INDEX;
                    // Cancelling again on each MOVE keeps auto scroll stopped for the whole drag.
                    newsActivity.cancelAutoScroll();
                    return false;
                } else if (actionMasked != 1 && actionMasked != 3) {
                    return false;
                } else {
                    // Releases the parent only on UP or CANCEL, so any other action leaves
                    // interception unchanged.
                    recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
                    int i3 = NewsActivity.INITIAL_INDEX;
                    newsActivity.scheduleAutoScroll();
                    return false;
                }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        switch (this.mode) {
            case 0:
                return;
        }
    }
}
