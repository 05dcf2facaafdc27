/*
 * Handles clicks on the notification badge settings screen, choosing the action by type code.
 * Codes 0 and 1 rewrite the badge_disabled_packages preference, to an empty set or to every loaded
 * package, and then reload the app list. Codes 2 and 3 show the upsell sheet, and code 4 marks the
 * screen visited and finishes it. Code 5 opens the notification listener settings, and any other
 * code reacts to the enable switch. Code 5 sets the enableRequested, retryPending and
 * visitPendingSave flags on the badge activity, and BadgePostTask reads them later.
 */
package app.evviro.callbacks;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.activities.UnreadNotificationBadge;
import zennotec.launcher.evviro.ui.receivers.OrbitNotificationListenerService;

import app.badge2.AppItem;
import app.badge2.AppListViewModel;
import app.badge2.TrialManager;
import app.color2.OrbitUtils;

import java.util.ArrayList;
import java.util.HashSet;

public final class BadgeClickListener implements View.OnClickListener {
   public final int type;
   public final UnreadNotificationBadge badge;

   public BadgeClickListener(UnreadNotificationBadge badge, int type) {
      this.type = type;
      this.badge = badge;
   }

   @Override
   public final void onClick(View view) {
      UnreadNotificationBadge badge = this.badge;
      switch(this.type) {
      case 0: {
         AppListViewModel model = badge.viewModel;
         // Writing an empty set clears every entry from the disabled list.
         MainActivity.getPrefs(model.packages.context).edit().putStringSet("badge_disabled_packages", new HashSet()).apply();
         model.loadApps();
         com.google.android.gms.internal.play_billing.i.y(badge.activity);
         break;
      }
      case 1: {
         AppListViewModel model = badge.viewModel;
         // The set drops duplicate package names, so a package that appears twice in apps is
         // stored once.
         HashSet packages = new HashSet();
         for(AppItem item : (ArrayList<AppItem>)model.apps) {
            packages.add(item.packageName);
         }

         ArrayList list = new ArrayList(packages);
         // The stored set holds every loaded package. With an empty app list the stored set is
         // empty, which has the same result as case 0.
         MainActivity.getPrefs(model.packages.context).edit().putStringSet("badge_disabled_packages", new HashSet(list)).apply();
         model.loadApps();
         com.google.android.gms.internal.play_billing.i.y(badge.activity);
         break;
      }
      case 2: {
         int[] styles = UnreadNotificationBadge.previewBadgeStyles;
         badge.showUpsellSheet();
         break;
      }
      case 3: {
         int[] styles = UnreadNotificationBadge.previewBadgeStyles;
         badge.showUpsellSheet();
         break;
      }
      case 4: {
         int[] styles = UnreadNotificationBadge.previewBadgeStyles;
         // Guarding on isFinishing means a repeated tap does not write the preference or call
         // finish a second time.
         if(!badge.isFinishing()) {
            MainActivity.getPrefs(badge).edit().putBoolean("badge_settings_visited", true).apply();
            badge.finish();
         }
         break;
      }
      case 5: {
         int[] styles = UnreadNotificationBadge.previewBadgeStyles;
         OrbitUtils.animatePress(view);
         // The three flags are set before leaving for the system settings, so BadgePostTask can
         // later confirm access and record the visit. They are cleared again if the settings
         // screen cannot be opened.
         badge.enableRequested = true;
         badge.retryPending = true;
         badge.visitPendingSave = true;
         if(!OrbitNotificationListenerService.openListenerSettings(badge)) {
            Toast.makeText(badge.activity, badge.getString(2131953213), 0).show();
            badge.enableRequested = false;
            badge.retryPending = false;
            badge.visitPendingSave = false;
         }
         break;
      }
      default:
         // The switch's checked state has already been toggled when the click listener runs, so
         // isChecked gives the new state.
         SwitchCompat enableSwitch = badge.enableSwitch;
         if(enableSwitch.isChecked()) {
            // Turning badges on without listener access is refused: the switch is reverted, a
            // message is shown, the permission button shakes and the status card is made visible.
            if(!OrbitNotificationListenerService.isListenerEnabled(badge)) {
               enableSwitch.setChecked(false);
               Toast.makeText(badge.activity, badge.getString(2131953213), 0).show();
               Button button = badge.permissionButton;
               if(button != null) {
                  // Shake the permission button to draw attention to it
                  ObjectAnimator animator = ObjectAnimator.ofFloat(button, "translationX",
                          new float[]{0.0F, 25.0F, -25.0F, 25.0F, -25.0F, 15.0F, -15.0F, 6.0F, -6.0F, 0.0F});
                  animator.setDuration(500L);
                  animator.start();
               }

               View statusCard = badge.statusCard;
               if(statusCard != null) {
                  statusCard.setVisibility(0);
               }
            } else {
               TrialManager trial = TrialManager.getInstance(badge);
               // When isTopWidgetAllowed returns false for the trial context, the switch is
               // reverted and the upsell sheet is shown instead of enabling badges.
               if(!OrbitUtils.isTopWidgetAllowed(trial.context)) {
                  SwitchCompat switchView = badge.enableSwitch;
                  if(switchView != null) {
                     switchView.setChecked(false);
                  }

                  badge.showUpsellSheet();
               } else {
                  Toast.makeText(badge, badge.getString(2131953738), 0).show();
                  trial.refreshTrialState();
                  // Stores the on state, asks the listener service to rebind, and then redraws the
                  // badges.
                  OrbitUtils.setNotiOnOff(badge, "on");
                  com.google.android.gms.internal.play_billing.i.y(badge);
                  OrbitNotificationListenerService.requestRebind(badge);
                  badge.refreshBadges();
               }
            }
         } else {
            // Turning the switch off needs no permission check.
            Toast.makeText(badge, badge.getString(2131953737), 0).show();
            OrbitUtils.setNotiOnOff(badge, "off");
            com.google.android.gms.internal.play_billing.i.y(badge);
            badge.refreshBadges();
         }

         // Runs on every switch path, so the access UI matches the final switch and permission
         // state.
         badge.refreshAccessState();
      }

   }
}
