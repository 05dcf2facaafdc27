/*
 * Handles a click on a button of a dialog shown over the main activity, choosing its reaction by
 * the integer action fixed at construction. Action 0 dismisses the dialog and opens the wallpaper
 * screen; any other value dismisses it, closes the overlay and shows a short toast saying a
 * wallpaper permission is required.
 */
package app.color2;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.activities.WallpaperContainerActivity;
import zennotec.launcher.evviro.ui.customs.ToggleSwipeViewPager;

public final class DialogClickListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;
    public final Dialog dialog;

    public DialogClickListener(MainActivity mainActivity, Dialog dialog, int i) {
        this.action = i;
        this.activity = mainActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Dialog dialog = this.dialog;
        MainActivity mainActivity = this.activity;
        switch (this.action) {
            case 0:
                ToggleSwipeViewPager pager = MainActivity.viewPager;
                dialog.dismiss();
                mainActivity.startActivity(new Intent(mainActivity, (Class<?>) WallpaperContainerActivity.class));
                return;
            // Every action other than 0 lands here, so this branch also covers unexpected values.
            default:
                ToggleSwipeViewPager pager2 = MainActivity.viewPager;
                dialog.dismiss();
                mainActivity.dismissOverlay(true);
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(mainActivity.activity, mainActivity.getString(R.string.wallpapers_permission_required), 0).show();
                return;
        }
    }
}
