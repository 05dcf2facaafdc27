package app.core;

import android.view.MotionEvent;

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

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallow) {
        // The carousel sets the parent's interception itself in onInterceptTouchEvent.
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        int actionMasked = event.getActionMasked();
        NewsActivity newsActivity = (NewsActivity) this.target;
        if (actionMasked == 0) {
            recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
            newsActivity.cancelAutoScroll();
            return false;
        } else if (actionMasked == 2) {
            newsActivity.cancelAutoScroll();
            return false;
        } else if (actionMasked != 1 && actionMasked != 3) {
            return false;
        } else {
            recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
            newsActivity.scheduleAutoScroll();
            return false;
        }
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        // Never reached: onInterceptTouchEvent always returns false.
    }
}
