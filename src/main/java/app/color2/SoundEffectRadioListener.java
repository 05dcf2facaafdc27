/*
 * Saves the sound effect picked in a radio group. The checked view id is looked up in soundValues,
 * and its index is stored under util_sound_effect or click_sound_effect depending on isUtilEffect.
 * Only the util branch plays a sound afterwards.
 */
package app.color2;

import android.widget.RadioGroup;

import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.SettingsCategoryActivity;

public final class SoundEffectRadioListener implements RadioGroup.OnCheckedChangeListener {

    public final SettingsCategoryActivity activity;
    public final int[] soundValues;
    public final boolean isUtilEffect; // false=click, true=util

    public SoundEffectRadioListener(SettingsCategoryActivity activity, int[] soundValues, boolean isUtilEffect) {
        this.activity = activity;
        this.soundValues = soundValues;
        this.isUtilEffect = isUtilEffect;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int i = SettingsCategoryActivity.DEFAULT_VALUE;
        SettingsCategoryActivity a = activity;
        int newValue = OrbitUtils.VALUE_MUTE;
        // Only the first five ids are searched, so soundValues needs at least five entries. An id
        // that is not found leaves VALUE_MUTE, as with -1 from a cleared group unless soundValues
        // contains -1.
        for (int j = 0; j < 5; j++) {
            if (checkedId == soundValues[j]) { newValue = j; break; }
        }
        if (isUtilEffect) {
            MainActivity.getPrefs(a.activity).edit().putInt("util_sound_effect", newValue).apply();
            OrbitUtils.playSoundEffect(a.activity);
        } else {
            MainActivity.getPrefs(a.activity).edit().putInt("click_sound_effect", newValue).apply();
            boolean adaptive2 = OrbitUtils.adaptiveIconsOn;
        }
    }
}
