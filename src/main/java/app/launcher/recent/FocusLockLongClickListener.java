/*
 * Gives a long press on the locked apps screen three effects at once. The content view's border
 * width animates from 1 to 3 px in the theme's onSurfaceVariant color, the pulse view grows to
 * 1.35 times its size with an overshoot, and a short "App focus locked!" toast appears. The pulse
 * animation then runs a DelayedRunnable with mode 4 and this listener.
 */
package app.launcher.recent;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.Toast;

import app.list.DelayedRunnable;
import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.customs.LockedAppsActivity;

/**
 * On long press: thickens the content view's border, scales the pulse view and shows a toast.
 */
public final class FocusLockLongClickListener implements View.OnLongClickListener {
    public final LockedAppsActivity activity;
    public final View contentView;
    public final View pulseView;

    public FocusLockLongClickListener(LockedAppsActivity activity, View contentView, View pulseView) {
        this.activity = activity;
        this.contentView = contentView;
        this.pulseView = pulseView;
    }

    /**
     * Returns true so the long press is consumed and no click follows it.
     */
    @Override
    public boolean onLongClick(View v) {
        // Animate the border width of the content view
        Drawable bg = contentView.getBackground();
        // Only a GradientDrawable can have its stroke changed, so a background of any other type
        // skips the border animation.
        if (bg instanceof GradientDrawable) {
            GradientDrawable gd = (GradientDrawable) bg;
            int highlightColor = activity.getColor(R.color.md_theme_onSurfaceVariant);
            // Each animation frame gives StrokeColorUpdater an integer between 1 and 3, which it
            // sets as the stroke width in highlightColor over the 250 ms.
            ValueAnimator animator = ValueAnimator.ofInt(1, 3);
            animator.setDuration(250);
            animator.addUpdateListener(new StrokeColorUpdater(gd, highlightColor));
            animator.start();
        }

        // Scale up the pulse view with overshoot
        pulseView.setScaleX(1f);
        // The scale is reset to 1 first, so a repeated long press starts from normal size rather
        // than from an already grown view.
        pulseView.setScaleY(1f);
        pulseView.animate()
                .scaleX(1.35f).scaleY(1.35f)
                .setDuration(300)
                .setInterpolator(new OvershootInterpolator())
                .withEndAction(new DelayedRunnable(4, this))
                .start();

        // The toast uses the activity field of LockedAppsActivity as its context, not the activity
        // object itself.
        Toast.makeText(activity.activity, "App focus locked!", Toast.LENGTH_SHORT).show();
        return true;
    }
}
