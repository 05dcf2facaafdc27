/*
 * Routes clicks on several AboutActivity buttons by the type code given at construction. Type 0
 * plays a press animation and finishes the activity at once. Every other type shows a ripple, then
 * posts an AboutActivityTask to the current thread's looper to run 150 ms later.
 */
package app.evviro.callbacks;

import android.os.Handler;
import android.view.View;

import zennotec.launcher.evviro.ui.activities.AboutActivity;

import app.color2.OrbitUtils;

public final class AboutClickListener implements View.OnClickListener {
   public final int type;
   public final AboutActivity activity;

   public AboutClickListener(AboutActivity activity, int type) {
      this.type = type;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      AboutActivity activity = this.activity;
      // The click code and the task code differ. Type 1 posts task 2, type 2 posts task 0, type 3
      // posts task 1, and any other value posts task 3.
      switch(this.type) {
      case 0: {
         int zero = AboutActivity.ZERO;
         OrbitUtils.animatePress(view);
         activity.finish();
         break;
      }
      case 1: {
         int zero = AboutActivity.ZERO;
         OrbitUtils.applyRipple(view);
         // Because the task is posted rather than run here, it executes after this click handler
         // has returned.
         AboutActivityTask task = new AboutActivityTask(activity, 2);
         (new Handler()).postDelayed(task, 150L);
         break;
      }
      case 2: {
         int zero = AboutActivity.ZERO;
         OrbitUtils.applyRipple(view);
         AboutActivityTask task = new AboutActivityTask(activity, 0);
         (new Handler()).postDelayed(task, 150L);
         break;
      }
      case 3: {
         int zero = AboutActivity.ZERO;
         OrbitUtils.applyRipple(view);
         AboutActivityTask task = new AboutActivityTask(activity, 1);
         (new Handler()).postDelayed(task, 150L);
         break;
      }
      default: {
         int zero = AboutActivity.ZERO;
         OrbitUtils.applyRipple(view);
         AboutActivityTask task = new AboutActivityTask(activity, 3);
         (new Handler()).postDelayed(task, 150L);
      }
      }

   }
}
