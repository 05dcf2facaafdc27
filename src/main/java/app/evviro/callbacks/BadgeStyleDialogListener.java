/*
 * Negative-button listener for the custom color dialog built in BadgeStyleTask. It re-reads the
 * stored badge color preset, resets the color radios to match it and dismisses the dialog.
 */
package app.evviro.callbacks;

import android.content.DialogInterface;

import zennotec.launcher.evviro.ui.activities.UnreadNotificationBadge;

import app.badge2.BadgeSettings;

public final class BadgeStyleDialogListener implements DialogInterface.OnClickListener {
   public final UnreadNotificationBadge badge;

   public BadgeStyleDialogListener(UnreadNotificationBadge badge) {
      this.badge = badge;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      UnreadNotificationBadge badge = this.badge;
      String preset = BadgeSettings.getColorPreset(badge.activity);
      badge.updateColorRadios(preset);
      dialog.dismiss();
   }
}
