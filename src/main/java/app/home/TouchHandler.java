/*
 * Feeds every touch on its view first to TouchSlopTracker and then to a gesture detector, whose
 * type 0 handler uses this object to reach the home fragment.
 */
package app.home;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.touch.TouchSlopTracker;

public final class TouchHandler implements View.OnTouchListener {
    public final GestureDetector detector;
    public final HomeFragment fragment;

    public TouchHandler(HomeFragment homeFragment) {
        this.fragment = homeFragment;
        this.detector = new GestureDetector(homeFragment.context, new GestureHandler(0, this));
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        TouchSlopTracker.trackTouch(view, motionEvent);
        this.detector.onTouchEvent(motionEvent);
        // Always consuming the event keeps the whole gesture coming to this listener.
        return true;
    }
}
