package app.pulse.controls;

import android.app.Activity;
import android.view.View;

import app.orbit.themes.ThemePreviewHelper;

/**
 * The graffiti icon pack offer of the theme dialog: kind 1 is its install pill, kind 2 its open
 * button. Both open the pack when it is installed and its store page otherwise.
 */
public final class OptionClickListener implements View.OnClickListener {
    public final Activity activity;
    public final int kind;

    public OptionClickListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        ThemePreviewHelper.openGraffitiPackStore(activity);
    }
}
