/*
 * Handles clicks on settings hub rows for one SettingsPage, choosing a behaviour by action code: 0
 * hides the settings_row showcase and rebuilds the hub rows, and 1 shows the page's adManager when
 * it exists. Actions 2 and 3, and every other code, post a SettingsAction with codes 0, 3 and 4 to
 * the main looper after 150 ms.
 */
package app.color2;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.icons.FrameExtractor;

import zennotec.launcher.evviro.ui.SettingsPage;

import teldaren.showcase.ShowcaseHelper;

public final class SettingsRowClickListener implements View.OnClickListener {
    public final int action;
    public final SettingsPage page;

    public SettingsRowClickListener(SettingsPage settingsPage, int i) {
        this.action = i;
        this.page = settingsPage;
    }

    @Override
    public final void onClick(View view) {
        SettingsPage settingsPage = this.page;
        switch (this.action) {
            case 0:
                ShowcaseHelper.hideShowcase(settingsPage.activity, "settings_row");
                settingsPage.rebuildHubRows();
                return;
            case 1:
                FrameExtractor frameExtractor = settingsPage.adManager;
                // A null adManager makes the click do nothing.
                if (frameExtractor != null) {
                    frameExtractor.show();
                    return;
                }
                return;
            case 2:
                new Handler(Looper.getMainLooper()).postDelayed(new SettingsAction(settingsPage, 0), 150L);
                return;
            case 3:
                new Handler(Looper.getMainLooper()).postDelayed(new SettingsAction(settingsPage, 3), 150L);
                return;
            default:
                new Handler(Looper.getMainLooper()).postDelayed(new SettingsAction(settingsPage, 4), 150L);
                return;
        }
    }
}
