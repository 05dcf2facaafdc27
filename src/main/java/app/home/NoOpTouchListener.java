package app.home;

import android.view.MotionEvent;
import android.view.View;

/**
 * Set on the home layers (0 the home layout, 1 the root, 2 the apps container; the listener does
 * the same on each). It takes every touch that reaches an empty part of a layer, so the touch does
 * not fall through to the page behind.
 */
public final class NoOpTouchListener implements View.OnTouchListener {
    public NoOpTouchListener(int layer) {
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
