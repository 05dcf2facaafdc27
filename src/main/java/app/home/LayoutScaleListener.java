/*
 * Plays a grow-into-place animation on a widget view after it is relaid out. The host adds the
 * listener before the layout pass with the old frame as target values. The first layout change
 * then drives the animation, and host.updateWidgetSize runs when it finishes or when the animation
 * is skipped.
 */
package app.home;

import android.view.View;
import android.view.animation.OvershootInterpolator;

import app.icon.HomeGridItem;
import app.launcher.recent.BubbleAnimUtils;

/** One-shot layout listener that scales the freshly-laid-out view from the
 *  given frame up to its laid-out frame, then hands the item to the host. */
public final class LayoutScaleListener implements View.OnLayoutChangeListener {
        public final FreeformFragment    host;
        public final int                 targetWidth;
        public final int                 targetHeight;
        public final HomeGridItem          state;
        public final int                 targetX;
        public final int                 targetY;

        public LayoutScaleListener(FreeformFragment host, int targetWidth, int targetHeight,
                            HomeGridItem state, int targetX, int targetY) {
            this.host         = host;
            this.targetWidth  = targetWidth;
            this.targetHeight = targetHeight;
            this.state        = state;
            this.targetX      = targetX;
            this.targetY      = targetY;
        }

        @Override
        public final void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // It detaches before anything else, even on the early return, so later layout passes
            // never replay the animation.
            v.removeOnLayoutChangeListener(this);
            int newW = right - left;
            int newH = bottom - top;
            // A zero laid-out size would divide by zero below, and a non-positive target gives no
            // usable frame. In those cases, or when animations are turned off, the item goes
            // straight to the host without moving.
            if (newW <= 0 || newH <= 0 || targetWidth <= 0 || targetHeight <= 0
                    || !BubbleAnimUtils.animationsEnabled(v.getContext())) {
                host.updateWidgetSize(state);
                return;
            }
            // With the pivot at the top-left, scale and translation combine simply. For a new
            // frame at (100,200) sized 400x300 and a target of 200x150 at (50,80), the scale is
            // 0.5 on each axis and the translation is (-50,-120). The view therefore starts drawn
            // exactly over the old frame.
            v.setPivotX(0f);
            v.setPivotY(0f);
            float scaleX = (float) targetWidth  / newW;
            float scaleY = (float) targetHeight / newH;
            v.setScaleX(scaleX);
            v.setScaleY(scaleY);
            v.setTranslationX(targetX - left);
            v.setTranslationY(targetY - top);
            v.animate()
                    .scaleX(1f).scaleY(1f)
                    .translationX(0f).translationY(0f)
                    .setDuration(220L)
                    .setInterpolator(new OvershootInterpolator(1.2f))
                    .withEndAction(new Runnable() {
                        @Override public void run() {
                            host.updateWidgetSize(state);
                            // The host is told first, then scale and translation are set back to
                            // identity explicitly, so the view ends at its plain laid-out frame.
                            v.setScaleX(1f); v.setScaleY(1f);
                            v.setTranslationX(0f); v.setTranslationY(0f);
                        }
                    })
                    .start();
        }
}
