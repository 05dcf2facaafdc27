/*
 * Applies radio choices from bottom sheets, with the owner activity cast per kind. Kind 0 stores
 * the return animation index from the button tag. Kind 1 stores the dock style derived from the
 * checked id and refreshes its summary. Other kinds set the live wallpaper preview's play duration
 * and restart playback. In every kind, the value is set before the sheet is closed.
 */
package app.pulse.controls;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.SettingsCategoryActivity;
import zennotec.launcher.evviro.ui.activities.FakeActivity;
import zennotec.launcher.evviro.ui.activities.LiveWallpaperPreviewActivity;

import app.launcher.recent.OrbitUtils;
import launcher.tasks.TaskRunnable;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class SettingsRadioListener implements RadioGroup.OnCheckedChangeListener {

    public final androidx.appcompat.app.AppCompatActivity owner;
    public final BottomSheetDialog dialog;
    public final int kind;

    public SettingsRadioListener(androidx.appcompat.app.AppCompatActivity owner, BottomSheetDialog dialog, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        BottomSheetDialog dialog2 = this.dialog;
        androidx.appcompat.app.AppCompatActivity appContext = this.owner;
        switch (kind) {
            case 0:
                View view = group.findViewById(checkedId);
                // A button without an Integer tag, or an id not found in the group, changes
                // nothing and leaves the sheet open.
                if (view != null && view.getTag() instanceof Integer) {
                    int which = (Integer) view.getTag();
                    boolean adaptiveIcons = app.color2.OrbitUtils.adaptiveIconsOn;
                    Context context = (SettingsCategoryActivity) appContext;
                    MainActivity.getPrefs(context).edit().putInt("which_return_anim", which).apply();
                    // Any non-zero animation launches FakeActivity at once, while 0 only saves.
                    // The sheet closes in both cases.
                    if (which != 0) {
                        context.startActivity(new Intent(context, FakeActivity.class));
                    }
                    dialog2.dismiss();
                }
                break;
            case 1:
                int i = SettingsCategoryActivity.DEFAULT_VALUE;
                SettingsCategoryActivity activity = (SettingsCategoryActivity) appContext;
                int style = 0;
                // option2 maps to style 1 and option3 to style 2. Any other id maps to 0.
                if (checkedId == R.id.option2) {
                    style = 1;
                } else if (checkedId == R.id.option3) {
                    style = 2;
                }
                boolean adaptiveIcons = app.color2.OrbitUtils.adaptiveIconsOn;
                MainActivity.getPrefs(activity.activity).edit().putInt("dock_style", style).apply();
                TextView tv = activity.dockStyleText;
                if (tv != null) {
                    tv.setText(activity.dockStyleSummary());
                }
                OrbitUtils.sendLoadTopBottomBroadcast(activity.activity);
                // Unlike the other kinds, the sheet closes 300 ms later through a main-looper
                // handler, after the summary and broadcast are already done.
                new Handler(Looper.getMainLooper()).postDelayed(new TaskRunnable(7, dialog2), 300L);
                break;
            default:
                int defaultIndex = LiveWallpaperPreviewActivity.DEFAULT_INDEX;
                LiveWallpaperPreviewActivity activity2 = (LiveWallpaperPreviewActivity) appContext;
                View view2 = group.findViewById(checkedId);
                // The tag must be a Long. An Integer tag fails the check and changes nothing.
                if (view2 != null && view2.getTag() instanceof Long) {
                    long duration = (Long) view2.getTag();
                    // The duration is set first, then the label is refreshed and playback
                    // restarted, and the sheet closes only after that.
                    activity2.playDurationMs = duration;
                    activity2.updateDurationLabel();
                    activity2.startPlayback();
                    dialog2.dismiss();
                }
                break;
        }
    }
}
