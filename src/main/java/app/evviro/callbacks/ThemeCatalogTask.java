/*
 * Runnable version of two ThemeCatalogActivity actions, so they can be posted or queued. Mode 0
 * opens PremiumThemesActivity. Any other mode calls refreshUi on the activity.
 */
package app.evviro.callbacks;

import android.content.Intent;

import zennotec.launcher.evviro.ui.activities.PremiumThemesActivity;
import zennotec.launcher.evviro.ui.activities.ThemeCatalogActivity;

public final class ThemeCatalogTask implements Runnable {
  public final int mode;
  public final ThemeCatalogActivity activity;
  public ThemeCatalogTask(ThemeCatalogActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public final void run() {
          ThemeCatalogActivity a = activity;
switch(mode) {
  case 0: {
            a.startActivity(new Intent(a, PremiumThemesActivity.class));
  break;
  }
  default: {
          a.refreshUi();
  break;
  }
}
  }
}
