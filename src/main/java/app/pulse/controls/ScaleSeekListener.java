/*
 * Seek bar listener for the all-apps icon scale. Every progress change updates the text label,
 * only user drags store "all_apps_icon_scale_size", and the refresh callback runs once when a drag
 * ends.
 */
package app.pulse.controls;

import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;

import app.color2.OrbitUtils;
import app.home.AdapterRefreshRunnable;

import zennotec.launcher.evviro.ui.MainActivity;

public final class ScaleSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final TextView valueLabel;
    public final String[] scaleLabels;
    public final Context context;
    public final AdapterRefreshRunnable onStopCallback;

    public ScaleSeekListener(TextView valueLabel, String[] scaleLabels, Context context, AdapterRefreshRunnable onStopCallback) {
        this.valueLabel = valueLabel;
        this.scaleLabels = scaleLabels;
        this.context = context;
        this.onStopCallback = onStopCallback;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        String[] scaleLabels = this.scaleLabels;
        // Progress is capped at the last label: with 5 labels, progress 7 shows label index 4.
        valueLabel.setText(scaleLabels[Math.min(progress, scaleLabels.length - 1)]);
        // Programmatic setProgress calls also arrive here with fromUser false, so restoring the
        // bar shows the right label without rewriting the preference.
        if (fromUser) {
            boolean adaptiveIconsOn = OrbitUtils.adaptiveIconsOn;
            MainActivity.getPrefs(context).edit().putInt("all_apps_icon_scale_size", progress).apply();
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // The refresh runs once per gesture, not on every step of a drag.
        onStopCallback.run();
    }
}
