/*
 * Holds an icon studio activity, a GridItem state and a mode value together; it has no behavior of
 * its own.
 */
package app.color2;

import zennotec.launcher.evviro.ui.IconStudioActivity;

public final class IconOptionHolder {
    public final int mode;
    public final IconStudioActivity activity;
    public final GridItem state;

    public IconOptionHolder(IconStudioActivity iconStudioActivity, GridItem state, int mode) {
        this.mode = mode;
        this.activity = iconStudioActivity;
        this.state = state;
    }
}
