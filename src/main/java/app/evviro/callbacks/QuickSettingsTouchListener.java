/*
 * Passes touches on QuickSettingsActivity views to its gesture detector. Mode 0 returns the
 * detector's result, so unhandled events reach the view. Every other mode returns true and so
 * consumes the whole gesture.
 */
package app.evviro.callbacks;

import android.view.MotionEvent;
import android.view.View;

import zennotec.launcher.evviro.ui.activities.QuickSettingsActivity;

public final class QuickSettingsTouchListener implements View.OnTouchListener
{
  public final int mode;
  public final QuickSettingsActivity activity;
  public QuickSettingsTouchListener(QuickSettingsActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event)
  {
    switch (mode) {
      case 0:
        return activity.gestureDetector.onTouchEvent(event);
      case 1:
      default:
        activity.gestureDetector.onTouchEvent(event);
        return true;
    }
  }
}
