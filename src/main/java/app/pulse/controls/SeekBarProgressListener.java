/*
 * Drives five kinds of screen from one seek bar listener, with kind choosing which type target is
 * cast to. Kind 0 expects an OptionSelector, 1 a BackgroundSettingsFragment, 2 a live wallpaper
 * preview, 3 a parallax preview, and any other value a static wallpaper preview. A mismatched
 * target throws ClassCastException on the first callback. Every change stores progress and updates
 * a label, even when the change is programmatic. Heavier work such as saving dim intensity or
 * reapplying effects runs only for user changes. Release either sends a broadcast or reapplies
 * effects once more with the resting value.
 */
package app.pulse.controls;

import android.widget.SeekBar;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.activities.LiveWallpaperPreviewActivity;
import zennotec.launcher.evviro.ui.activities.ParallaxPreviewActivity;
import zennotec.launcher.evviro.ui.activities.StaticWallpaperPreviewActivity;
import zennotec.launcher.evviro.ui.fragments.BackgroundSettingsFragment;

import java.util.Locale;

import app.color2.OrbitUtils;

public final class SeekBarProgressListener implements SeekBar.OnSeekBarChangeListener {
    // Picks which kind of screen target is and how the seek bar drives it.
    public final int kind;
    public final Object target;

    public SeekBarProgressListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (this.kind) {
            case 0: {
                final OptionSelector optionSelector = (OptionSelector) this.target;
                if (fromUser) {
                    // Latches to true on the first user change, while programmatic updates still
                    // flow through below.
                    optionSelector.touched = true;
                }
                // scale is updated for every change, so an initial setProgress also reaches
                // notifyChanged with that value.
                optionSelector.scale = progress;
                if (optionSelector.valueText != null) {
                    final StringBuilder sb = new StringBuilder();
                    Locale.US.getClass();
                    sb.append("");
                    // The value text shows the raw progress, so progress 42 reads "42".
                    sb.append(progress);
                    optionSelector.valueText.setText((CharSequence)sb.toString());
                }
                // The callback receives each step of a drag, not only the final value.
                optionSelector.notifyChanged();
                break;
            }
            case 1: {
                final BackgroundSettingsFragment backgroundSettingsFragment = (BackgroundSettingsFragment) this.target;
                // The label formats R.string.polo_en with progress as its only argument and is
                // updated for programmatic changes too.
                backgroundSettingsFragment.primaryToggleText.setText((CharSequence) backgroundSettingsFragment.getString(R.string.polo_en, new Object[] { progress }));
                if (fromUser) {
                    // Dim intensity is saved only for user changes, so restoring the bar position
                    // does not write it back.
                    OrbitUtils.setDimIntensity(backgroundSettingsFragment.requireContext(), progress);
                    break;
                }
                break;
            }
            case 2: {
                final LiveWallpaperPreviewActivity liveWallpaperPreviewActivity = (LiveWallpaperPreviewActivity) this.target;
                // The field tracks every change, but applyShader below runs only when the user
                // moves the bar.
                liveWallpaperPreviewActivity.dimPercent = progress;
                liveWallpaperPreviewActivity.seekLabel.setText((CharSequence) liveWallpaperPreviewActivity.getString(R.string.polo_en, new Object[] { progress }));
                if (fromUser) {
                    liveWallpaperPreviewActivity.applyShader();
                    break;
                }
                break;
            }
            case 3: {
                final ParallaxPreviewActivity parallaxPreviewActivity = (ParallaxPreviewActivity) this.target;
                // The same pattern applies here: strength always follows progress, while
                // applyShading waits for a user change.
                parallaxPreviewActivity.strength = progress;
                parallaxPreviewActivity.strengthLabel.setText((CharSequence) parallaxPreviewActivity.getString(R.string.polo_en, new Object[] { progress }));
                if (fromUser) {
                    parallaxPreviewActivity.applyShading();
                    break;
                }
                break;
            }
            default: {
                final StaticWallpaperPreviewActivity staticWallpaperPreviewActivity = (StaticWallpaperPreviewActivity) this.target;
                // quality always follows progress, and applyEffects runs only for a user change.
                staticWallpaperPreviewActivity.quality = progress;
                staticWallpaperPreviewActivity.percentLabel.setText((CharSequence) staticWallpaperPreviewActivity.getString(R.string.polo_en, new Object[] { progress }));
                if (fromUser) {
                    staticWallpaperPreviewActivity.applyEffects();
                    break;
                }
                break;
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (this.kind) {
            case 0: {
                // Nothing happens on release because notifyChanged already ran at every step.
                break;
            }
            case 1: {
                final BackgroundSettingsFragment backgroundSettingsFragment = (BackgroundSettingsFragment) this.target;
                // The broadcast is sent only when OrbitUtils.isWallpaperOrBack returns true for
                // this context; otherwise release does nothing.
                if (OrbitUtils.isWallpaperOrBack(backgroundSettingsFragment.requireContext())) {
                    app.launcher.recent.OrbitUtils.sendMainActivityChangesBroadcast(backgroundSettingsFragment.requireContext());
                    break;
                }
                break;
            }
            case 2: {
                final int default_INDEX = LiveWallpaperPreviewActivity.DEFAULT_INDEX;
                ((LiveWallpaperPreviewActivity) this.target).applyShader();
                break;
            }
            case 3: {
                final int mode_NONE = ParallaxPreviewActivity.MODE_NONE;
                ((ParallaxPreviewActivity) this.target).applyShading();
                break;
            }
            default: {
                final int no_RESULT = StaticWallpaperPreviewActivity.NO_RESULT;
                ((StaticWallpaperPreviewActivity) this.target).applyEffects();
                break;
            }
        }
    }
}
