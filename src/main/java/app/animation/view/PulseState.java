/*
 * One pulse: path index, progress fraction, and its animator.
 */
package app.animation.view;

import android.animation.ValueAnimator;

public final class PulseState {
    public int index;
    public float progress;
    public ValueAnimator animator;

}
