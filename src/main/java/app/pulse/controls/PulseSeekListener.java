/*
 * Drives three kinds of seek bar from a single class, with kind setting how the Object fields are
 * cast. For kinds 0 and 1, labelSource is a String array and target is a Context. Progress indexes
 * the label array, and the value is saved to shared preferences only when the user moved the bar.
 * For any other kind, labelSource is a LabelProvider and target is an IndexListener. On release,
 * kinds 0 and 1 refresh the home overlay, while other kinds report the resting progress to the
 * IndexListener.
 */
package app.pulse.controls;

import app.home.HomeFragment2;

import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;

import zennotec.launcher.evviro.ui.MainActivity;

public final class PulseSeekListener implements SeekBar.OnSeekBarChangeListener {
    // 0: pulse duration, 1: pulse count, otherwise a labelled index picker.
    public final int kind;
    public final TextView label;
    public final Object labelSource;
    public final Object target;

    public PulseSeekListener(TextView label, Object labelSource, Object target, int kind) {
        this.kind = kind;
        this.label = label;
        this.labelSource = labelSource;
        this.target = target;
    }

    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        switch (this.kind) {
            case 0: {
                ((TextView) this.label).setText((CharSequence) ((String[]) this.labelSource)[progress]);
                if (fromUser) {
                    // The saved value is the millisecond duration from the OrientationViews table
                    // at the same index, not the index itself; progress 2 stores durationsMs[2].
                    final int durationMs = OrientationViews.durationsMs[progress];
                    // Programmatic calls to setProgress while the screen is set up only update the
                    // label, so restoring a saved position does not write it again.
                    MainActivity.getPrefs((Context) this.target).edit().putInt("pulse_duration", durationMs).apply();
                    break;
                }
                break;
            }
            case 1: {
                ((TextView) this.label).setText((CharSequence) ((String[]) this.labelSource)[progress]);
                if (fromUser) {
                    // Counts are stored one-based: progress 0 saves 1 and progress 4 saves 5.
                    MainActivity.getPrefs((Context) this.target).edit().putInt("pulse_count", progress + 1).apply();
                    break;
                }
                break;
            }
            default: {
                ((TextView) this.label).setText((CharSequence) ((LabelProvider) this.labelSource).describe(progress));
                break;
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
        switch (this.kind) {
            case 0: {
                // The overlay is refreshed once on release instead of at every step of the drag.
                HomeFragment2.refreshOverlay((Context) this.target);
                break;
            }
            case 1: {
                HomeFragment2.refreshOverlay((Context) this.target);
                break;
            }
            default: {
                ((IndexListener) this.target).onIndexChanged(seekBar.getProgress());
                break;
            }
        }
    }
}
