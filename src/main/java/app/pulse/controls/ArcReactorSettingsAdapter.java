/*
 * Connects an index-based picker in ArcReactorActivity to preferences: onIndexChanged stores the
 * picked step, and describe turns a step index into a display string. One class serves two
 * pickers, told apart by mode. describe ignores mode, so both pickers share the same five labels.
 */
package app.pulse.controls;

import android.content.Context;

import app.power.ArcReactorStyles;

import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.settings.ArcReactorActivity;

public final class ArcReactorSettingsAdapter implements IndexListener, LabelProvider {
    public final int mode;
    public final ArcReactorActivity activity;

    public ArcReactorSettingsAdapter(ArcReactorActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onIndexChanged(int index) {
        ArcReactorActivity activity = this.activity;
        // Mode 0 saves the size step, broadcasts a home-icon reload and redraws the activity's
        // preview so the new size shows at once. Any other mode only saves the auto-stop step,
        // with no broadcast and no preview refresh.
        switch (mode) {
            case 0:
                String[] styles = ArcReactorStyles.STYLES;
                MainActivity.getPrefs(activity.activity).edit().putInt("arc_reactor_size_step", index).apply();
                app.launcher.recent.OrbitUtils.sendLoadHomeIconsBroadcast(activity.activity);
                activity.updatePreview();
                break;
            default:
                styles = ArcReactorStyles.STYLES;
                MainActivity.getPrefs(activity.activity).edit().putInt("arc_reactor_auto_stop_step", index).apply();
                break;
        }
    }

    @Override
    public String describe(int index) {
        Context context = activity.activity;
        String[] styles = ArcReactorStyles.STYLES;
        // Indices 0 to 3 each get their own string. Every other value, including 4 and
        // out-of-range values such as -1 or 9, falls through to the last string.
        switch (index) {
            case 0:
                return context.getString(2131951743);
            case 1:
                return context.getString(2131951741);
            case 2:
                return context.getString(2131951742);
            case 3:
                return context.getString(2131951744);
            default:
                return context.getString(2131951745);
        }
    }
}
