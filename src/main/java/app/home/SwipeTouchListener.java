/*
 * Filters touches for a view inside a parent before they reach a GestureDetector backed by
 * GestureHandler(2, this). A down records the start point, clears both flags and stops the parent
 * from intercepting. The first move beyond 10 pixels on either axis hands interception back. A
 * move mostly horizontal past 10 pixels marks the gesture horizontal, and later moves then return
 * false without reaching the detector.
 */
package app.home;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.touch.TouchSlopTracker;

public final class SwipeTouchListener implements View.OnTouchListener {
    public final WidgetPageFragment owner;
    public final GestureDetector gestureDetector;
    public float downX;
    public float downY;
    public boolean horizontalDrag;
    public boolean slopExceeded;

    public SwipeTouchListener(WidgetPageFragment store) {
        this.owner = store;
        this.gestureDetector = new GestureDetector(store.context, new GestureHandler(2, this));
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int action;
        // TouchSlopTracker only sees down events that land outside every child of the fragment's
        // RecyclerView.
        if (event.getActionMasked() == 0 && owner.recyclerView.findChildViewUnder(event.getX(), event.getY()) == null) {
            TouchSlopTracker.trackTouch(v, event);
        }
        action = event.getActionMasked();
        if (action != 0) {
            if (action == 2) {
                float x = event.getX();
                float y = event.getY();
                float dx = Math.abs(x - downX);
                float dy = Math.abs(y - downY);
                // For example, dx 15 and dy 4 marks the drag horizontal, while dx 8 and dy 12 does
                // not.
                if (!horizontalDrag && dx > dy && dx > 10.0f) {
                    horizontalDrag = true;
                }
                if (!slopExceeded && Math.max(dx, dy) > 10.0f) {
                    slopExceeded = true;
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (horizontalDrag) {
                    return false;
                }
            }
        } else {
            downX = event.getX();
            downY = event.getY();
            horizontalDrag = false;
            slopExceeded = false;
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        return gestureDetector.onTouchEvent(event);
    }
}
