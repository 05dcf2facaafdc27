package app.retro;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import zennotec.launcher.evviro.ui.retro.RetroGlassView;

/**
 * Ends one sweep of the phosphor glass: the strip hides again and, while the glass still runs, the
 * next sweep is queued 7 s later, the same pause the power-save path waits.
 */
public final class GlassSweepListener extends AnimatorListenerAdapter {
    public final RetroGlassView view;

    public GlassSweepListener(RetroGlassView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        view.strip.setVisibility(View.INVISIBLE);
        if (view.running) {
            view.removeCallbacks(view.hideRunnable);
            view.postDelayed(view.hideRunnable, 7000L);
        }
    }
}
