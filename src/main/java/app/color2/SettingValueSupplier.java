package app.color2;

import zennotec.launcher.evviro.ui.IconStudioActivity;

import java.util.function.IntSupplier;

/**
 * Reads one int from state, picked by mode. 0 gives scaleSize and 1 gives allAppsScaleSize. 2
 * gives 1 when scope is "all", else 0. Any other mode gives 1 when the style is disabled, else 0.
 */
public final class SettingValueSupplier implements IntSupplier {
    public final int mode;
    public final AnimListener state;

    public SettingValueSupplier(AnimListener state, int mode) {
        this.mode = mode;
        this.state = state;
    }

    @Override
    public final int getAsInt() {
        AnimListener state = this.state;
        switch (this.mode) {
            case 0:
                String[] studioStrings = IconStudioActivity.STUDIO_STRINGS;
                return state.scaleSize;
            case 1:
                String[] studioStrings2 = IconStudioActivity.STUDIO_STRINGS;
                return state.allAppsScaleSize;
            case 2:
                String[] studioStrings3 = IconStudioActivity.STUDIO_STRINGS;
                // Calling equals on "all" avoids a NullPointerException. A null scope gives 0.
                boolean equals = "all".equals((String) state.style.scope);
                int result = equals ? 1 : 0;

                return result;
            default:
                String[] studioStrings4 = IconStudioActivity.STUDIO_STRINGS;
                boolean disabled = !state.style.enabled;
                return disabled ? 1 : 0;
        }
    }
}
