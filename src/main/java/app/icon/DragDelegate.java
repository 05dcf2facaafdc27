package app.icon;

import android.view.MotionEvent;

/**
 * Handles pointer events for an icon that is currently being
 * dragged in the grid.  Called from {@link ArcGridLayout#onTouchEvent}
 * while touch interception is enabled.
 */
public interface DragDelegate {
  /**
   * The result is returned as ArcGridLayout's own onTouchEvent result.
   */
  boolean onDragTouch(MotionEvent ev);
}
