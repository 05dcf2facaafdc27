/*
 * Applies a radio choice from a settings sheet to shared preferences and then updates the screen,
 * with the meaning of the three held objects set by kind. Kind 0 stores the home sliding
 * transition named by the chosen button's tag, reapplies the page transformer and closes the
 * sheet. Kind 1 stores the centre zen delay in seconds, shows its label, and closes the sheet
 * after a delay. Other kinds store the temperature unit and then reload through MediaTrimUtils.
 */
package app.pulse.controls;

import app.home.AppListHolder;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.RadioGroup;
import android.widget.TextView;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.SettingsCategoryActivity;
import zennotec.launcher.evviro.ui.centre.CentreFacePickerActivity;

import app.cache.ui.ConfigHolder;
import app.clockface.CentreFaceSettings;
import app.media.MediaTrimUtils;
import app.color2.OrbitUtils;
import launcher.tasks.TaskRunnable;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Fields are cast per kind. Kind 0: SharedPreferences, SettingsCategoryActivity, BottomSheetDialog.
 * Kind 1: CentreFacePickerActivity, TextView, BottomSheetDialog. Other kinds: Context,
 * AutoCompleteTextView, AppListHolder.
 */
public final class PreferenceRadioListener implements RadioGroup.OnCheckedChangeListener {

    public final Object context;
    public final KeyEvent.Callback callback;
    public final Object extra;
    public final int kind;

    public PreferenceRadioListener(Object context, KeyEvent.Callback callback, Object extra, int kind) {
        this.kind = kind;
        this.context = context;
        this.callback = callback;
        this.extra = extra;
    }


    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        KeyEvent.Callback anchor = this.callback;
        Object view = this.extra;
        Object layout = this.context;
        switch (kind) {
            case 0:
                View selected = group.findViewById(checkedId);
                // The chosen button's tag carries the value. A button without a String tag, or an
                // id not found in the group, changes nothing and leaves the sheet open.
                if (selected != null && selected.getTag() instanceof String) {
                    SharedPreferences prefs = (SharedPreferences) layout;
                    prefs.edit().putString("homesliding", (String) selected.getTag()).apply();
                    MainActivity.applyPageTransformer((SettingsCategoryActivity) anchor);
                    ((BottomSheetDialog) view).dismiss();
                }
                break;
            case 1:
                int i = CentreFacePickerActivity.defaultFace;
                CentreFacePickerActivity activity = (CentreFacePickerActivity) layout;
                View selected2 = group.findViewById(checkedId);
                if (selected2 != null && selected2.getTag() instanceof Integer) {
                    // For example, a tag of 30 stores 30 under centre_zen_delay_s, and the label
                    // text comes from zenDelayLabel for 30. A non-Integer tag skips all of this.
                    int seconds = (Integer) selected2.getTag();
                    SharedPreferences prefs2 = MainActivity.getPrefs(activity);
                    prefs2.edit().putInt("centre_zen_delay_s", seconds).apply();
                    String displayText = CentreFaceSettings.zenDelayLabel(activity, seconds);
                    ((TextView) anchor).setText(displayText);
                    BottomSheetDialog dialog = (BottomSheetDialog) view;
                    // Closing is posted 300 ms later on the group, which leaves the new check
                    // visible before TaskRunnable kind 7 receives the dialog.
                    group.postDelayed(new TaskRunnable(7, dialog), 300L);
                }
                break;
            default:
                Context context = (Context) layout;
                // checkb stores false and checkf stores true under celcius_far. Any other id
                // writes nothing but still triggers the reload below.
                boolean celciusFar = checkedId == R.id.checkb;

                if (celciusFar) {
                    boolean adaptiveIcons = OrbitUtils.adaptiveIconsOn;
                    SharedPreferences prefs3 = MainActivity.getPrefs(context);
                    if (prefs3 != null) {
                        prefs3.edit()
                                .putBoolean("celcius_far", false)
                                .apply();
                    }
                } else if (checkedId == R.id.checkf) {
                    boolean adaptiveIcons = OrbitUtils.adaptiveIconsOn;
                    SharedPreferences prefs4 = MainActivity.getPrefs(context);
                    if (prefs4 != null) {
                        prefs4.edit()
                                .putBoolean("celcius_far", true)
                                .apply();
                    }
                }

                // The reload runs for every checked id in this branch, passing the text field,
                // context and app list holder to a ConfigHolder of kind 14.
                MediaTrimUtils.loadAsync(context, new ConfigHolder((AutoCompleteTextView) anchor, context, (AppListHolder) view, 14));
                break;
        }
    }
}
