/*
 * Backs a five-step HUD donut opacity control. describe turns a step index into a label from
 * OrbitUtils.primeStringIds, and onIndexChanged saves the same clamped index, sends two broadcasts
 * and raises MainActivity.pendingRecreate.
 */
package app.color2;

import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.SettingsCategoryActivity;

import app.pulse.controls.LabelProvider;
import app.pulse.controls.IndexListener;

/**
 * Labels the HUD donut opacity levels and stores the chosen level
 * under {@code hud_donut_opacity}.
 */
public final class HudOpacityCallback implements LabelProvider, IndexListener {

    public final SettingsCategoryActivity activity;

    public HudOpacityCallback(SettingsCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public String describe(int index) {
        int i1 = SettingsCategoryActivity.DEFAULT_VALUE;
        // The index is clamped into 0..4 before the lookup, so -2 reads entry 0 and 9 reads entry
        // 4. primeStringIds therefore needs at least five entries.
        return activity.getString(OrbitUtils.primeStringIds[index < 0 ? 0 : Math.min(index, 4)]);
    }

    @Override
    public void onIndexChanged(int index) {
        SettingsCategoryActivity a = activity;
        boolean adaptive = OrbitUtils.adaptiveIconsOn;
        // Uses the same clamp as describe, so the stored value always matches a label the control
        // can show.
        int stored = index < 0 ? 0 : Math.min(index, 4);
        MainActivity.getPrefs(a.activity).edit()
                .putInt("hud_donut_opacity", stored).apply();
        app.launcher.recent.OrbitUtils.sendLoadTopBottomBroadcast(a.activity);
        app.launcher.recent.OrbitUtils.sendMainActivityChangesBroadcast(a.activity);
        // The static flag is raised last, after the preference write and both broadcasts.
        MainActivity.pendingRecreate = true;
    }
}
