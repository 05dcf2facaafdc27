/*
 * Returning true from onTouch marks each event handled, so an enabled view never runs its own
 * onTouchEvent, click or long-click handling; type does not change the result.
 */
package app.sheet;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch listener that consumes all touch events.
 */
public final class ConsumeTouchListener implements View.OnTouchListener {

    public final int type;

    public ConsumeTouchListener(int type) {
        this.type = type;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (type) {
            case 0: break;
        }
        return true;
    }
}
