package app.color2;

import zennotec.launcher.evviro.ui.IconStudioActivity;

import java.util.function.IntSupplier;

/**
 * Reads one int from state, picked by mode. 0 gives the icon scale (column) and 1 the all-apps scale (span). 2
 * gives 1 when scope is "all", else 0. Any other mode gives 1 when the style is disabled, else 0.
 */
public final class SettingValueSupplier implements IntSupplier {
    public final int mode;
    public final GridItem state;

    public SettingValueSupplier(GridItem state, int mode) {
        this.mode = mode;
        this.state = state;
    }

    @Override
    public final int getAsInt() {
        GridItem state = this.state;
        switch (this.mode) {
            case 0:
                return state.column;
            case 1:
                return state.span;
            case 2:
                // Calling equals on "all" avoids a NullPointerException. A null scope gives 0.
                boolean equals = "all".equals((String) state.style.scope);
                int result = equals ? 1 : 0;

                return result;
            default:
                boolean disabled = !state.style.gloss;
                return disabled ? 1 : 0;
        }
    }
}
