/*
 * Runs deferred work for the badge settings screen, chosen by type code. Code 0 re-checks
 * notification listener access: it skips a finishing or destroyed activity, and when access is
 * granted it clears the request flags set by BadgeClickListener and saves the visited preference.
 * Code 1 starts the scale pulse. The remaining codes set the pivot of a preview view to its
 * centre.
 */
package app.evviro.callbacks;

import android.view.View;

import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.activities.UnreadNotificationBadge;
import zennotec.launcher.evviro.ui.receivers.OrbitNotificationListenerService;

public final class BadgePostTask implements Runnable {
   public final int type;
   public final UnreadNotificationBadge badge;

   public BadgePostTask(UnreadNotificationBadge badge, int type) {
      this.type = type;
      this.badge = badge;
   }

   @Override
   public final void run() {
      UnreadNotificationBadge badge = this.badge;
      switch(this.type) {
      case 0:
         // The reference is cleared first, so the activity stops holding this task even when the
         // checks below return early.
         badge.delayedRunnable = null;
         if(!badge.isFinishing()) {
            if(!badge.isDestroyed()) {
               if(OrbitNotificationListenerService.isListenerEnabled(badge)) {
                  badge.ensureNotificationAccess();
                  badge.enableRequested = false;
                  badge.retryPending = false;
                  badge.refreshAccessState();
                  // visitPendingSave is cleared only once the visit is written, so if access is
                  // still missing the save stays pending for a later run.
                  if(badge.visitPendingSave && OrbitNotificationListenerService.isListenerEnabled(badge)) {
                     badge.visitPendingSave = false;
                     MainActivity.getPrefs(badge).edit().putBoolean("badge_settings_visited", true).apply();
                  }
               }
            }
         }
         break;
      case 1:
         int[] styles = UnreadNotificationBadge.previewBadgeStyles;
         badge.startScalePulse();
         break;
      case 2:
         View overlay = badge.previewPulseOverlay;
         // A zero width means layout has not run yet, so the pivot is left alone. For example, an
         // overlay 48 px wide and 20 px high gets pivot (24, 10).
         if(overlay.getWidth() > 0) {
            overlay = badge.previewPulseOverlay;
            float half = 0.5F;
            overlay.setPivotX((float)overlay.getWidth() * half);
            overlay = badge.previewPulseOverlay;
            overlay.setPivotY((float)overlay.getHeight() * half);
         }
         break;
      default:
         // Unlike the overlay branch, this branch sets the pivot even when the size is zero, which
         // gives a pivot of 0.
         View preview = badge.previewBadgeView;
         if(preview != null) {
            float half = 0.5F;
            preview.setPivotX((float)preview.getWidth() * half);
            preview = badge.previewBadgeView;
            preview.setPivotY((float)preview.getHeight() * half);
         }
      }

   }
}
