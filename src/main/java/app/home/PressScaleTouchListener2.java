/*
 * Shrinks the touched view to 90% on press and restores it over 100 ms on release or cancel. A
 * release within 15 px of the press point on both axes counts as a tap, which rotates the orbit
 * icons and then fires the view's click.
 */
package app.home;

import android.view.MotionEvent;
import android.view.View;

public final class PressScaleTouchListener2 implements View.OnTouchListener {
    /**
     * Raw screen coordinates of the last press. On release they are compared with the release
     * point, so a press at (100, 200) released at (110, 214) is a tap.
     */
    public float downX, downY;

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                v.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).start();
                return true;

            case MotionEvent.ACTION_UP:
                v.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                float upX = event.getRawX();
                float upY = event.getRawY();
                // A finger that strays 15 px or more on either axis is treated as a drag, so no
                // click fires.
                if (Math.abs(upX - downX) < 15 && Math.abs(upY - downY) < 15) {
                    app.color2.OrbitUtils.rotateIconsTo(-26f, true, false);
                    v.performClick();
                }
                return true;

            case MotionEvent.ACTION_CANCEL:
                v.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                return true;
        }
        return false;
    }
}
