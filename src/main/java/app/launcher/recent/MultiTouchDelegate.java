/*
 * Lets one view forward touches to several TouchDelegates instead of one. The base TouchDelegate
 * gets an empty rectangle, and each touch is passed to every delegate in the delegates list in
 * order.
 */
package app.launcher.recent;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

public final class MultiTouchDelegate extends TouchDelegate {

    public final ArrayList<TouchDelegate> delegates;
    public final ArrayList<Rect> extraDelegates;

    public MultiTouchDelegate(View view) {
        super(new Rect(), view);
        this.delegates = new ArrayList<>();
        this.extraDelegates = new ArrayList<>();
    }

    // Offers the event to every delegate; handled if any of them handled it
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean shouldRedispatch = false;

        float absX = event.getX();
        float absY = event.getY();

        Iterator<TouchDelegate> iterator = this.delegates.iterator();
        while (iterator.hasNext()) {
            TouchDelegate touchDelegate = iterator.next();
            // A delegate can move the event to its own view's location before forwarding it, so
            // the original coordinates are restored before each call.
            event.setLocation(absX, absY);
            boolean fired = touchDelegate.onTouchEvent(event);
            // The loop never breaks, so later delegates still receive the event after one has
            // handled it.
            if (!fired && !shouldRedispatch) {
                continue;
            }
            shouldRedispatch = true;
        }
        return shouldRedispatch;
    }
}
