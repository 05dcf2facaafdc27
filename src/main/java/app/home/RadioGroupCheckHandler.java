/*
 * Listener that turns a radio selection straight into a stored preference. The target is cast by
 * type, so the constructor's type must match the target: a HomeSettingsFragment for type 0 and a
 * SettingsCategoryActivity for any other type. Writes use apply, so they finish in the background,
 * and checked ids other than the listed ones are ignored.
 */
package app.home;

import android.content.Context;
import android.widget.RadioGroup;

import app.color2.OrbitUtils;
import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.SettingsCategoryActivity;

/**
 * Type 0 drives the home layout choice. Any other type drives the voice gender preference, using
 * the voice sheet's own two radio ids.
 */
public final class RadioGroupCheckHandler implements RadioGroup.OnCheckedChangeListener {
    public final int type;
    public final Object target;

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        Object obj = this.target;
        switch (this.type) {
            case 0:
                // A target of the wrong class for type 0 fails with a ClassCastException on the
                // first check.
                HomeSettingsFragment homeSettingsFragment = (HomeSettingsFragment) obj;
                switch (i) {
                    case R.id.circle:
                        Context context = homeSettingsFragment.context;
                        boolean adaptiveIcons = OrbitUtils.adaptiveIconsOn;
                        // The circle radio stores the value "honey comb" while circle2 stores
                        // "circle"; both then call sendLoadHomeIconsBroadcast with the fragment's
                        // context.
                        MainActivity.getPrefs(context).edit().putString("home_apps_layout", "honey comb").apply();
                        app.launcher.recent.OrbitUtils.sendLoadHomeIconsBroadcast(homeSettingsFragment.context);
                        // The circle-only settings panel is hidden for "honey comb" and shown for
                        // "circle", so it appears only with the layout it applies to.
                        homeSettingsFragment.circleSettingsLayout.setVisibility(8);
                        return;
                    case R.id.circle2:
                        Context circleContext = homeSettingsFragment.context;
                        boolean circleAdaptiveIcons = OrbitUtils.adaptiveIconsOn;
                        MainActivity.getPrefs(circleContext).edit().putString("home_apps_layout", "circle").apply();
                        app.launcher.recent.OrbitUtils.sendLoadHomeIconsBroadcast(homeSettingsFragment.context);
                        homeSettingsFragment.circleSettingsLayout.setVisibility(0);
                        return;
                    default:
                        return;
                }
            default:
                SettingsCategoryActivity settingsCategoryActivity = (SettingsCategoryActivity) obj;
                switch (i) {
                    case R.id.toOption1:
                        // The first option means a male voice; the second means a female voice.
                        MainActivity.getPrefs(settingsCategoryActivity).edit().putBoolean("isVoiceAssistantMale", true).apply();
                        return;
                    case R.id.toOption2:
                        // The second option stores false; both keys go to the same boolean, so the
                        // last checked option wins.
                        MainActivity.getPrefs(settingsCategoryActivity).edit().putBoolean("isVoiceAssistantMale", false).apply();
                        return;
                    default:
                        return;
                }
        }
    }

    public RadioGroupCheckHandler(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }
}
