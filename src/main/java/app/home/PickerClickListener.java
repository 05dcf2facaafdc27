/*
 * Handles clicks for the icon picker screen; one listener class serves several buttons, each told
 * apart by the action code fixed at construction.
 */
package app.home;

import android.view.View;

import zennotec.launcher.evviro.ui.homefrags.IconPickerActivity;

public final class PickerClickListener implements View.OnClickListener {
    public final int action;
    public final IconPickerActivity activity;

    public PickerClickListener(IconPickerActivity iconPickerActivity, int i) {
        this.action = i;
        this.activity = iconPickerActivity;
    }

    @Override
    public final void onClick(View view) {
        // Action 0 closes the picker, 1 calls selectTab(true), and any other value calls
        // selectTab(false), so an unexpected code still picks a tab.
        switch (this.action) {
            case 0:
                int i = IconPickerActivity.DEFAULT_TAB;
                this.activity.finish();
                return;
            case 1:
                int i2 = IconPickerActivity.DEFAULT_TAB;
                this.activity.selectTab(true);
                return;
            default:
                int i3 = IconPickerActivity.DEFAULT_TAB;
                this.activity.selectTab(false);
                return;
        }
    }
}
