/*
 * Runnable that performs one of three deferred UI actions on a target object, chosen by kind when
 * it is built. LoadingDialog.showResult posts kind 0 on its main-looper handler to finish a
 * loading dialog. The other kinds reuse the two int arguments as slider insets or as video
 * dimensions.
 */
package app.backup;

import app.home.BackgroundTask;

import android.opengl.EGL14;
import android.view.ViewGroup;

import teldaren.showcase.ShowcaseView;
import render.FrameRenderer;

public final class DeferredAction implements Runnable {
    public final Object target;
    /**
     * The meaning depends on kind: message resource and result code for 0, start and end inset for
     * 1, and width and height otherwise.
     */
    public final int arg1;
    public final int arg2;
    public final int kind;

    /**
     * {@code kind} selects the action: 0 finishes a {@link LoadingDialog}, 1 applies
     * start/end margins to a slider, any other value resizes a {@link FrameRenderer}.
     */
    public DeferredAction(Object target, int arg1, int arg2, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                LoadingDialog exportActivity = (LoadingDialog) target;

                // If the activity is going away, the code only dismisses a dialog that is still
                // showing and then stops, so no follow-up task is posted; exceptions from
                // dismissal are swallowed.
                if (exportActivity.activity.isFinishing() || exportActivity.activity.isDestroyed()) {
                    try {
                        if (exportActivity.dialog != null && exportActivity.dialog.isShowing()) {
                            exportActivity.dialog.dismiss();
                        }
                    } catch (Exception ignored) {
                    }
                    return;
                }

                if (exportActivity.dialog != null && exportActivity.dialog.isShowing()) {
                    // arg1 is the message resource id passed to showResult, and the bar then
                    // animates from its current value to 100 over 260 ms.
                    exportActivity.messageView.setText(arg1);
                    android.animation.ObjectAnimator anim = android.animation.ObjectAnimator.ofInt(exportActivity.progressBar, "progress", exportActivity.progressBar.getProgress(), 100);
                    anim.setDuration(260);
                    anim.start();

                }

                // This is posted 580 ms later whether or not the dialog is showing, and it passes
                // the result code (arg2) on.
                exportActivity.handler.postDelayed(new BackgroundTask(exportActivity, arg2, 5), 580);

                return;
            }
            case 1: {
                final teldaren.showcase.ClampedScrollView clampedSlider = (teldaren.showcase.ClampedScrollView) target;

                final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) clampedSlider.getLayoutParams();
                // Negative margins pull the slider out by the insets while matching padding on its
                // child keeps the content in place; the showcase view gets the same insets.
                lp.setMarginStart(-arg1);
                lp.setMarginEnd(-arg2);
                clampedSlider.setLayoutParams(lp);
                clampedSlider.getChildAt(0).setPaddingRelative(arg1, 0, arg2, 0);

                final ShowcaseView showcaseView = clampedSlider.showcaseView;

                final ViewGroup.MarginLayoutParams hostLp = (ViewGroup.MarginLayoutParams) showcaseView.getLayoutParams();
                hostLp.setMarginStart(-arg1);
                hostLp.setMarginEnd(-arg2);
                showcaseView.setLayoutParams(hostLp);
                showcaseView.setStartEndPadding(arg1, arg2);
                return;
            }
            default: {
                final FrameRenderer frameRenderer = (FrameRenderer) target; {
                    final int width = arg1;
                    final int height = arg2;
                    // The new size is always stored, but a redraw happens only once a frame has
                    // arrived and an output surface exists.
                    frameRenderer.videoWidth = width;
                    frameRenderer.videoHeight = height;
                    if (frameRenderer.frameAvailable) {
                        if (frameRenderer.outputSurface != EGL14.EGL_NO_SURFACE) {
                            frameRenderer.drawFrame(-1L);
                        }
                    }
                }
            }
        }
    }
}
