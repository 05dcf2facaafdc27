/*
 * Handles taps on settings rows, with the option code fixed at construction choosing the action.
 * The actions open picker screens or a dock style sheet, request permissions, flip switches held
 * by the activity, or restart the app. Options 4 and 5 call toggle on contactSearchSwitch and
 * notificationToggle, so those activity fields must be set while their rows can be tapped. Any
 * unlisted option, such as 7 used by the search component sheet, restarts the app.
 */
package app.color2;

import androidx.core.app.ActivityCompat;
import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.SettingsCategoryActivity;
import zennotec.launcher.evviro.ui.centre.CentreFacePickerActivity;
import zennotec.launcher.evviro.ui.orbitwidgets.TopWidgetPickerActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.pulse.controls.OrientationViews;
import app.pulse.controls.SettingsRadioListener;

public final class SettingsClickListener implements View.OnClickListener {

    public final int option; // 0=top widget, 1=dock style, 2=centre face

    public final SettingsCategoryActivity activity;

    public SettingsClickListener(SettingsCategoryActivity a, int option) {
        this.option = option;
        activity = a;
    }

    @Override
    public void onClick(View v) {
        SettingsCategoryActivity a = activity;
        switch (option) {
            case 0: {
                int i1 = TopWidgetPickerActivity.defaultStyle;
                a.activity.startActivity(new Intent(a.activity, TopWidgetPickerActivity.class));
                break;
            }
            case 1: {
                int i = SettingsCategoryActivity.DEFAULT_VALUE;
                View dsView = a.getLayoutInflater().inflate(R.layout.dock_style, null);
                BottomSheetDialog sd = OrientationViews.createSheet(a.activity, dsView);
                sd.show();
                LinearLayout dsRootLayout = (LinearLayout) dsView.findViewById(R.id.rootLayout);
                dsRootLayout.setBackgroundColor(Color.TRANSPARENT);
                TextView dsTitle = (TextView) dsView.findViewById(R.id.dock_style_title);
                dsTitle.setTypeface(a.typeface);
                RadioGroup dsOptions = (RadioGroup) dsView.findViewById(R.id.options);
                RadioButton dsOption1 = (RadioButton) dsView.findViewById(R.id.option1);
                RadioButton dsOption2 = (RadioButton) dsView.findViewById(R.id.option2);
                RadioButton dsOption3 = (RadioButton) dsView.findViewById(R.id.option3);
                dsOption1.setTypeface(a.typeface);
                dsOption2.setTypeface(a.typeface);
                dsOption3.setTypeface(a.typeface);
                boolean adaptive = OrbitUtils.adaptiveIconsOn;
                // Stored value 1 checks the second option and 2 checks the third. A value of 0, a
                // missing key or any other number checks the first.
                int style = MainActivity.getPrefs(a.activity).getInt("dock_style", 0);
                switch (style) {
                    case 1: dsOption2.setChecked(true); break;
                    case 2: dsOption3.setChecked(true); break;
                    default: dsOption1.setChecked(true); break;
                }
                // Attached after the preselection, so opening the sheet does not count as a
                // choice.
                dsOptions.setOnCheckedChangeListener(new SettingsRadioListener(a, sd, 1));
                break;
            }
            case 2: {
                CentreFacePickerActivity.launch(a.activity);
                break;
            }
            case 3: {
                int i = SettingsCategoryActivity.DEFAULT_VALUE;
                // The request code 202 comes back in the activity's permission result callback and
                // identifies this contacts request there.
                ActivityCompat.requestPermissions(a, new String[]{Manifest.permission.READ_CONTACTS}, 202);
                break;
            }
            case 4: {
                // toggle flips the switch and fires its change listener just as a direct tap
                // would, so a tap on the row and a tap on the switch take the same path.
                a.contactSearchSwitch.toggle();
                break;
            }
            case 5: {
                a.notificationToggle.toggle();
                break;
            }
            case 6: {
                int i = SettingsCategoryActivity.DEFAULT_VALUE;
                a.requestNotificationPermission();
                break;
            }
            default:
                // Reached by option 7 and by any other code outside 0 to 6.
                SettingsCategoryActivity.restartApp(a.activity);
                break;
        }
    }
}
