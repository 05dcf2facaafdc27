package app.launcher.recent;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import app.color2.OrbitUtils;
import app.home.AnimationUpdateListener;
import zennotec.launcher.evviro.ui.customs.HubRingsView;

/**
 * Outer rail of the side slots: a half disc of radius arcRadius bulging in from the screen edge
 * at the hub's height, with the menu button inside it. Themes replace the stock drawing with
 * their rail artwork (a 1:4 strip) and button artwork. Only touches on the button are taken, so
 * the rest of the full-size overlay passes touches through to the page below.
 */
public final class MenuButtonView extends View {

    public float arcRadius;
    public float buttonOffset;
    public boolean leftSide;
    /** Press depth, 0 at rest and 1 pressed; the release overshoot takes it down to -0.35. */
    public float progress;
    public float pulse;
    public float buttonCentreX, buttonCentreY;
    public Drawable themeArtwork, themeButton;
    public View.OnClickListener menuClickListener;
    public ValueAnimator progressAnimator;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MenuButtonView(Context context) {
        super(context);
    }

    /** The button fills the band between buttonOffset and the arc, e.g. 48 dp for 120 / 24 dp. */
    public float getButtonRadius() {
        return (arcRadius - buttonOffset) / 2f;
    }

    public void setButtonPulse(float level) {
        pulse = level;
        invalidate();
    }

    public void setThemeArtwork(Drawable drawable) {
        themeArtwork = drawable;
        invalidate();
    }

    public void setThemeButton(Drawable drawable) {
        themeButton = drawable;
        invalidate();
    }

    public void setOnMenuClickListener(View.OnClickListener listener) {
        menuClickListener = listener;
    }

    public final void updateButtonCentre() {
        float distance = buttonOffset + getButtonRadius();
        buttonCentreX = leftSide ? distance : getWidth() - distance;
        buttonCentreY = HubRingsView.getCenterY(this);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateButtonCentre();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (getWidth() <= 0 || arcRadius <= 0f) return;
        updateButtonCentre();
        float edgeX = leftSide ? 0f : getWidth();
        Context context = getContext();
        if (themeArtwork != null) {
            int left = Math.round(leftSide ? 0f : edgeX - arcRadius);
            themeArtwork.setBounds(left, Math.round(buttonCentreY - arcRadius * 2f),
                    left + Math.round(arcRadius), Math.round(buttonCentreY + arcRadius * 2f));
            themeArtwork.draw(canvas);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(buttonOffset / 4f);
            paint.setColor(OrbitUtils.getAccentColor(context));
            canvas.drawCircle(edgeX, buttonCentreY, arcRadius, paint);
        }
        // Same scale rule as the slot buttons without a rail: the pulse enlarges, a press shrinks.
        float radius = getButtonRadius() * (1f - progress * 0.13f) * (pulse * 0.14f + 1f);
        if (themeButton != null) {
            themeButton.setBounds(Math.round(buttonCentreX - radius), Math.round(buttonCentreY - radius),
                    Math.round(buttonCentreX + radius), Math.round(buttonCentreY + radius));
            themeButton.draw(canvas);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(OrbitUtils.getTintColor(context));
            canvas.drawCircle(buttonCentreX, buttonCentreY, radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean onButton = Math.hypot(event.getX() - buttonCentreX, event.getY() - buttonCentreY) <= getButtonRadius();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!onButton || menuClickListener == null) return false;
                animatePress(1f);
                return true;
            case MotionEvent.ACTION_UP:
                animatePress(0f);
                if (onButton) performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                animatePress(0f);
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (menuClickListener != null) menuClickListener.onClick(this);
        return true;
    }

    /** Pressing eases in; the release overshoots past rest before it settles. */
    public final void animatePress(float target) {
        if (progressAnimator != null) progressAnimator.cancel();
        progressAnimator = ValueAnimator.ofFloat(progress, target);
        progressAnimator.setDuration(target > 0f ? 120L : 320L);
        progressAnimator.setInterpolator(target > 0f ? new DecelerateInterpolator() : new OvershootInterpolator(2.2f));
        progressAnimator.addUpdateListener(new AnimationUpdateListener(15, this));
        progressAnimator.start();
    }
}
