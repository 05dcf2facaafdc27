// Stand-in for the colour picker view library (com.github.QuadFlask:colorpicker), which the
// registry does not serve: the part its two sliders share. A horizontal bar with a round handle;
// a touch or drag moves the handle and hands the value (0..1) to the ColorPickerView it is tied to.
package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.flask.colorpicker.ColorPickerView;

public abstract class ColorSlider extends View {
    /** The picker this slider drives; set by ColorPickerView.setLightnessSlider/setAlphaSlider. */
    public ColorPickerView picker;
    protected int color = 0xffffffff;
    protected float value = 1f;
    protected boolean showBorder;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected ColorSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xff808080);
    }

    /** Takes the picker's colour: the bar is drawn for it and the handle moves to its value. */
    public void setColor(int newColor) {
        color = newColor;
        value = valueOf(newColor);
        invalidate();
    }

    public void setShowBorder(boolean show) {
        showBorder = show;
        invalidate();
    }

    /** The slider's value within the given colour, 0..1. */
    protected abstract float valueOf(int color);

    /** Hands a value the user set to the picker. */
    protected abstract void report(ColorPickerView target, float newValue);

    /** Draws the bar between left and right, centred on cy, handleRadius high on each side. */
    protected abstract void drawBar(Canvas canvas, float left, float right, float cy, float handleRadius);

    /** Draws the handle at (x, cy), after the bar under it has been cleared. */
    protected abstract void drawHandle(Canvas canvas, float x, float cy, float handleRadius);

    /** The paint that clears the bar around the handle. */
    protected abstract Paint clearPaint();

    protected float handleRadius() {
        return getHeight() / 2f - 1f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = handleRadius();
        if (r <= 0) return;
        float left = r, right = getWidth() - r, cy = getHeight() / 2f;
        float hx = left + value * (right - left);
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        drawBar(canvas, left, right, cy, r / 2f);
        if (showBorder) canvas.drawRect(left, cy - r / 2f, right, cy + r / 2f, borderPaint);
        canvas.drawCircle(hx, cy, r, clearPaint());
        canvas.restoreToCount(layer);
        drawHandle(canvas, hx, cy, r * 0.75f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        float r = handleRadius(), width = getWidth() - 2 * r;
        if (width > 0) {
            value = Math.max(0f, Math.min(1f, (event.getX() - r) / width));
            invalidate();
            if (picker != null) report(picker, value);
        }
        return true;
    }
}
