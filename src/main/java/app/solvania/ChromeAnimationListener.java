/*
 * Feeds each animator frame into a SlotChromeView: the value is limited to the range, stored in
 * animProgress, and only then is updateButtonScale called.
 */
package app.solvania;

import android.animation.ValueAnimator;

import zennotec.launcher.evviro.ui.pages.SlotChromeView;

/**
 * Copies the animated value, clamped to [-0.35, 1], into the chrome's progress and rescales
 * its button.
 */
public final class ChromeAnimationListener implements ValueAnimator.AnimatorUpdateListener {
	public final SlotChromeView chrome;

	public ChromeAnimationListener(SlotChromeView chrome) {
		this.chrome = chrome;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator a) {
		SlotChromeView slotChromeView = this.chrome;
		float animatedValue = (Float) a.getAnimatedValue();
		// Example: a frame value of 1.2 is stored as 1, and -0.5 as -0.35; values inside the range
		// pass unchanged.
		if (animatedValue < -0.35f) {
			animatedValue = -0.35f;
		} else if (animatedValue > 1) {
			animatedValue = 1;
		}
		slotChromeView.animProgress = animatedValue;
		slotChromeView.updateButtonScale();
	}
}
