/*
 * Runs a stored action when a view is clicked, choosing how by eventType. Type 2 defers the
 * action, while every other type runs it synchronously inside onClick.
 */
package app.icon;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import zennotec.launcher.evviro.ui.SettingsCategoryActivity;
import zennotec.launcher.evviro.ui.activities.ThemeCatalogActivity;
import zennotec.launcher.evviro.ui.activities.UnreadNotificationBadge;

public final class RunnableClickListener implements View.OnClickListener {

  public final int eventType;
  public final Runnable action;

  public RunnableClickListener(int eventType, Runnable action) {
    this.eventType = eventType;
    this.action = action;
  }

  @Override
  public void onClick(View view) {
    switch (eventType) {
      case 0:
        action.run();
        break;
      case 1:
        action.run();
        break;
      case 2:
        int defaultMode = SettingsCategoryActivity.DEFAULT_MODE;
        // Posting to a main-looper Handler lets the click return first; the action runs on the
        // main thread 150 ms later.
        new Handler(Looper.getMainLooper()).postDelayed(action, 150L);
        break;
      case 3:
        int i = ThemeCatalogActivity.NO_FLAGS;
        action.run();
        break;
      case 4:
        int j = ThemeCatalogActivity.NO_FLAGS;
        action.run();
        break;
      default:
        int[] previewBadgeStyles = UnreadNotificationBadge.previewBadgeStyles;
        action.run();
        break;
    }
  }
}
