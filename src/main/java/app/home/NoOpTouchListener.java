package app.home;

import android.view.MotionEvent;
import android.view.View;

/**
 * Set on the home layers (0 the home layout, 1 the root, 2 the apps container). It takes every
 * touch that reaches an empty part of a layer, so the touch does not fall through to the page
 * behind.
 */
public final class NoOpTouchListener implements View.OnTouchListener {
    public final int layer;

    public NoOpTouchListener(int layer) {
        this.layer = layer;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
