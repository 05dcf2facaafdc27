/*
 * Gives a view a press effect: on down it animates to 85% scale and stops the parent from
 * intercepting, and on up, cancel or a move beyond the slop it animates back to full size. The
 * down position and the moved flag live in one-element arrays owned by the caller, so they persist
 * between events. Returning false leaves every event to the view's own click handling.
 */
package app.home;

import android.view.MotionEvent;
import android.view.View;

public final class PressScaleTouchListener3 implements View.OnTouchListener {
  public final float[] downPosition;
  public final boolean[] moved;
  public final int slop;

  public PressScaleTouchListener3(float[] downPosition, boolean[] moved, int slop) {
    this.downPosition = downPosition;
    this.moved = moved;
    this.slop = slop;
  }
  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    switch (event.getActionMasked()) {
      case 0:
        v.animate()
            .scaleX(0.85f).scaleY(0.85f)
            .setDuration(100)
            .start();
        // Raw screen coordinates are stored so that later moves are measured in the same frame
        // whatever the view's current scale.
        downPosition[0] = event.getRawX();
        downPosition[1] = event.getRawY();
        moved[0] = false;
        if (v.getParent() != null) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        break;
      case 1:
      case 3:
        v.animate()
            .scaleX(1.0f).scaleY(1.0f)
            .setDuration(100)
            .start();
        // If the move branch has already handed touches back to the parent, they are not released
        // a second time.
        if (!moved[0] && v.getParent() != null) {
            v.getParent().requestDisallowInterceptTouchEvent(false);
        }
        break;
      case 2:
        if (moved[0]) break;
        // With a slop of 8, a move of 5 px right and 9 px down gives a maximum of 9, which is over
        // 8, so the press is cancelled.
        float deltaX = Math.abs(event.getRawX() - downPosition[0]);
        float deltaY = Math.abs(event.getRawY() - downPosition[1]);
        // Once the finger leaves the slop, stop the press effect and let the parent scroll
        if (Math.max(deltaX, deltaY) > slop) {
            moved[0] = true;
            v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
            if (v.getParent() != null) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        break;
    }
    return false;
  }
}
