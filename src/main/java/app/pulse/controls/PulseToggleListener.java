/*
 * Handles two switches, chosen by kind, that each save their checked state as a boolean
 * preference. kind 0 uses the pulse on/off key, and any other value uses the theme gradient key.
 * Each switch then changes a companion view to match and refreshes the home overlay. The first
 * switch shows or removes its view, while the second disables and dims it.
 */
package app.pulse.controls;

import app.home.HomeFragment2;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import util.ColorMath;

public final class PulseToggleListener implements CompoundButton.OnCheckedChangeListener {
    // 0 toggles the pulse itself, any other value the theme gradient.
    public final int kind;
    public final Context context;
    public final View view;

    public PulseToggleListener(Context context, View view, int kind) {
        this.kind = kind;
        this.context = context;
        this.view = view;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
        switch (this.kind) {
            case 0: {
                final Context context = this.context;
                ColorMath.putBoolean(context, "pulse_on_off", isChecked);
                // 0 and 8 are View.VISIBLE and View.GONE, so unchecking removes the view from
                // layout rather than only hiding it.
                this.view.setVisibility(isChecked ? 0 : 8);
                // Runs after the preference write, for the same context.
                HomeFragment2.refreshOverlay(context);
                break;
            }
            default: {
                final Context context = this.context;
                ColorMath.putBoolean(context, "pulse_theme_gradient", isChecked);
                // While the gradient is on, the companion view is disabled, made unclickable and
                // drawn at 45% opacity; turning it off restores all three.
                this.view.setEnabled(!isChecked);
                this.view.setClickable(!isChecked);
                this.view.setAlpha(isChecked ? 0.45f : 1.0f);
                HomeFragment2.refreshOverlay(context);
                break;
            }
        }
    }
}
