/*
 * Forwards ValueAnimator frames to one of three behaviours, chosen by mode. Mode 0 fades a
 * Drawable's alpha and redraws a View. Mode 2 stores progress into a PulseState for a running
 * ConstellationView. Any other mode writes the value into a float array and runs a ColorUpdater.
 * The target and payload are cast according to the mode, so the constructor arguments must have
 * the types that mode expects.
 */
package app.pulse.controls;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.color2.ColorUpdater;
import app.animation.view.ConstellationView;
import app.animation.view.PulseState;

import zennotec.launcher.evviro.ui.IconStudioActivity;

public final class AnimatorUpdateHandler implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Selects the branch in onAnimationUpdate; any value other than 0 or 2 takes the default
     * branch.
     */
    public final int mode;
    public final Object target;
    public final Object payload;

    public AnimatorUpdateHandler(Object target, int mode, Object payload) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }
    @Override
    public final void onAnimationUpdate(ValueAnimator animatedValue) {
        Object payload = this.payload;
        Object target = this.target;
        switch (mode) {
            case 0:
                // For example, elapsed 110 gives alpha 0.5 and setAlpha(128), and elapsed 1730
                // gives (1840-1730)/220 = 0.5 again; the clamp keeps values below 0 or past 1840
                // within 0..1.
                float elapsed = ((Float) animatedValue.getAnimatedValue()).floatValue();
                // Ramp up over 0..220, hold, then ramp down over 1620..1840.
                float alpha = Math.max(0.0f, Math.min(1.0f, elapsed < 220.0f ? elapsed / 220.0f : elapsed > 1620.0f ? (1840L - elapsed) / 220.0f : 1.0f));
                ((Drawable) target).setAlpha(Math.round(alpha * 255.0f));
                ((View) payload).invalidate();
                break;
            case 2:
                ConstellationView progressView = (ConstellationView) target;
                // Progress is written only while the view is running, and a redraw is requested
                // only when shouldDrawFrame agrees.
                if (progressView.running) {
                    float progress = ((Float) animatedValue.getAnimatedValue()).floatValue();
                    ((PulseState) payload).progress = progress;
                    if (progressView.shouldDrawFrame()) {
                        progressView.invalidate();
                        return;
                    }
                }
                break;
            default:
                String[] iconKeys = IconStudioActivity.iconKeys;
                ((float[]) target)[0] = ((Float) animatedValue.getAnimatedValue()).floatValue();
                ((ColorUpdater) payload).run();
                break;
            }
    }
}
