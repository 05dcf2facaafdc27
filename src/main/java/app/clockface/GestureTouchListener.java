/*
 * Passes each touch event to the wrapped GestureDetector and returns whether the detector used it.
 * ClassicClockFace installs one as its touch listener.
 */
package app.clockface;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class GestureTouchListener implements View.OnTouchListener {
    public final int mode;
    public final GestureDetector detector;

    public GestureTouchListener(GestureDetector detector, int mode) {
        this.mode = mode;
        this.detector = detector;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
