/*
 * Handles a tap in a dock settings bottom sheet. It always dismisses the sheet first. If the dock
 * fragment is still attached, it starts an activity for result: the icon picker in mode 0, or the
 * app picker in any other mode. The slot number picks the request code, so each slot gets its own
 * code.
 */
package app.home;

import home.BottomWidget;
import android.content.Intent;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import zennotec.launcher.evviro.ui.homefrags.AppPickerActivity;
import zennotec.launcher.evviro.ui.homefrags.IconPickerActivity;

public final class ActivityLaunchClickListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;
    public final BottomWidget fragment;
    public final int mode;
    public final int slot;

    public ActivityLaunchClickListener(BottomWidget dockWidgetFragment, BottomSheetDialog settingsDialog, int i, int i2) {
        this.mode = i2;
        this.fragment = dockWidgetFragment;
        this.dialog = settingsDialog;
        this.slot = i;
    }

    @Override
    public final void onClick(View view) {
        int i = this.slot;
        BottomSheetDialog bottomSheetDialog = this.dialog;
        BottomWidget dockWidgetFragment = this.fragment;
        switch (this.mode) {
            case 0:
                BottomWidget dockWidgetFragment2 = BottomWidget.instance;
                dockWidgetFragment.getClass();
                bottomSheetDialog.dismiss();
                // Fragment.startActivityForResult throws when the fragment is not attached, so the
                // picker is only launched while isAdded() is true. Otherwise the tap just closes
                // the sheet.
                if (dockWidgetFragment.isAdded()) {
                    // Request code from slot: 1 gives 111, 2 gives 112, 3 gives 113, and any other
                    // value (0, 4, negative) gives 114.
                    dockWidgetFragment.startActivityForResult(new Intent(dockWidgetFragment.context, IconPickerActivity.class), i != 1 ? i == 2 ? 112 : i == 3 ? 113 : 114 : 111);
                    return;
                }
                return;
            default:
                BottomWidget dockWidgetFragment3 = BottomWidget.instance;
                dockWidgetFragment.getClass();
                bottomSheetDialog.dismiss();
                if (dockWidgetFragment.isAdded()) {
                    // Same slot mapping on a base of 100: 1 gives 101, 2 gives 102, 3 gives 103,
                    // and anything else gives 104.
                    dockWidgetFragment.startActivityForResult(new Intent(dockWidgetFragment.context, AppPickerActivity.class), i != 1 ? i == 2 ? 102 : i == 3 ? 103 : 104 : 101);
                    return;
                }
                return;
        }
    }
}
