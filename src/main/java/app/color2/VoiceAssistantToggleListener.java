/*
 * Saves the voice assistant sound switch to the shared prefs whenever it changes. It shows the
 * linked radio group only while the switch is on.
 */
package app.color2;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.SettingsCategoryActivity;

public final class VoiceAssistantToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsCategoryActivity activity;
    public final RadioGroup radioGroup;

    public VoiceAssistantToggleListener(SettingsCategoryActivity settingsCategoryActivity, RadioGroup radioGroup) {
        this.activity = settingsCategoryActivity;
        this.radioGroup = radioGroup;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Written with apply() on each change, so the preference always follows the switch's
        // latest state.
        MainActivity.getPrefs(this.activity).edit().putBoolean("isVoiceAssistantSoundOn", isChecked).apply();
        if (isChecked) {
            this.radioGroup.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden group takes no layout space.
            this.radioGroup.setVisibility(View.GONE);
        }
    }
}
