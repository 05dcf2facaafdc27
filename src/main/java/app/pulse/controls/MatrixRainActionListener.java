/*
 * Handles the buttons of the matrix rain options dialog held by an OptionSelector. Kind 0 resets
 * text, size and colour to their starting values. Kind 1 saves the current choices and applies
 * them to the live background. Any other kind clears only the colour. Both reset paths call
 * refreshSwatches before notifyChanged, so the swatches are redrawn before the change is reported.
 */
package app.pulse.controls;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import zennotec.launcher.evviro.R;

import app.animation.view.BackgroundPrefs;
import app.animation.view.BackgroundSettings;
import app.launcher.recent.OrbitUtils;

public final class MatrixRainActionListener implements View.OnClickListener {

    public final int kind;
    public final OptionSelector owner;

    public MatrixRainActionListener(OptionSelector owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        OptionSelector owner = this.owner;
        switch (kind) {
            case 0:
                owner.touched = false;
                owner.selectedColor = 0;
                TextView input = owner.input;
                if (input != null) {
                    input.setText("");
                }
                ProgressBar seekBar = owner.seekBar;
                if (seekBar != null) {
                    // The seek bar and scale are both set to 9, so the bar and the stored size
                    // stay in step after a reset. A missing input or seek bar is skipped without
                    // failing.
                    seekBar.setProgress(9);
                }
                owner.scale = 9;
                owner.refreshSwatches();
                owner.notifyChanged();
                break;
            case 1:
                BackgroundSettings settings = new BackgroundSettings(owner.title, owner.scale, owner.selectedColor);
                Context context = owner.context;
                Context appContext = context.getApplicationContext();
                // The values go to the application context's orbit_live_bg preferences in a single
                // apply, so text, size and colour are updated together.
                appContext.getSharedPreferences("orbit_live_bg", 0).edit()
                        .putString("matrix_rain_text", settings.text)
                        .putInt("matrix_rain_size_sp", settings.sizeSp)
                        .putInt("matrix_rain_color", settings.color)
                        .apply();
                BackgroundPrefs backgroundPrefs = BackgroundPrefs.getInstance(context);
                // After saving, the widget state is republished with the current style and mode,
                // and a changes broadcast is sent. The fragment runnable then runs, and the dialog
                // closes last.
                backgroundPrefs.publishWidgetState(backgroundPrefs.getBgStyle(), backgroundPrefs.getBgMode());
                OrbitUtils.sendMainActivityChangesBroadcast(context);
                owner.fragment.run();
                Toast.makeText(context, R.string.matrix_rain_applied_to_live_background, Toast.LENGTH_SHORT).show();
                owner.dataSource.dismiss();
                break;
            default:
                owner.selectedColor = 0;
                owner.refreshSwatches();
                owner.notifyChanged();
                break;
        }
    }
}
