/*
 * Click listener for ThemeCatalogActivity. Mode 0 opens the billing page, and any other mode calls
 * fetchThemes on the activity, for example to load the catalog again after a failure.
 */
package app.evviro.callbacks;

import android.content.Intent;
import android.view.View;

import zennotec.launcher.evviro.ui.NewBillingPage;
import zennotec.launcher.evviro.ui.activities.ThemeCatalogActivity;

public final class ThemeCatalogClickListener implements View.OnClickListener
{
  public final int mode;
  public final ThemeCatalogActivity activity;
  public ThemeCatalogClickListener(ThemeCatalogActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
        ThemeCatalogActivity a = activity;
switch(mode) {
  case 0: {
            a.startActivity(new Intent(a, NewBillingPage.class));
    break;
  }
  default: {
            // Every nonzero mode lands here, so any new mode must be added as its own case before
            // default.
            a.fetchThemes();
  break;
  }
}
  }
}
