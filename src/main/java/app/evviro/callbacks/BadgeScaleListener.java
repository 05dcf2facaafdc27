/*
 * Copies an animator's current Float value to both scale axes of one view on the badge screen: the
 * permission button for type 0, or the preview badge for any other type. The animator must produce
 * Float values, or the cast fails.
 */
package app.evviro.callbacks;

import android.animation.ValueAnimator;

import zennotec.launcher.evviro.ui.activities.UnreadNotificationBadge;

public final class BadgeScaleListener implements ValueAnimator.AnimatorUpdateListener {
   public final int type;
   public final UnreadNotificationBadge badge;

   public BadgeScaleListener(UnreadNotificationBadge badge, int type) {
      this.type = type;
      this.badge = badge;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator animator) {
      UnreadNotificationBadge badge = this.badge;
      switch(this.type) {
      case 0:
         // The view is read on every frame, so a null view is skipped for that frame and the
         // animator itself keeps running.
         if(badge.permissionButton != null) {
            float scale = ((Float)animator.getAnimatedValue()).floatValue();
            badge.permissionButton.setScaleX(scale);
            badge.permissionButton.setScaleY(scale);
         }
         break;
      default:
         if(badge.previewBadgeView != null) {
            float scale = ((Float)animator.getAnimatedValue()).floatValue();
            badge.previewBadgeView.setScaleX(scale);
            badge.previewBadgeView.setScaleY(scale);
         }
      }

   }
}
