// Stand-in for the colour picker view library (com.github.QuadFlask:colorpicker), which the
// registry does not serve: the slider for the picked colour's alpha, from clear on the left to
// opaque on the right, over a checkerboard that shows the see-through part.
package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.flask.colorpicker.ColorPickerView;

/**
 * Reads the colour's alpha as the slider value (0..1), and a value the user sets goes to the
 * picker through setAlphaValue. The bar is a checkerboard under a gradient from the colour fully
 * clear to fully opaque. The handle is the colour at the current alpha over a smaller
 * checkerboard, and paint E clears the bar around it.
 */
public class AlphaSlider extends ColorSlider {
    /** Checkerboard, bar, handle fill, the paint that clears around the handle, handle checkerboard. */
    public Paint B = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint C = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint D = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint E = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint F = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AlphaSlider(Context context) {
        this(context, null);
    }

    public AlphaSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        E.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected float valueOf(int c) {
        return Color.alpha(c) / 255f;
    }

    @Override
    protected void report(ColorPickerView target, float newValue) {
        target.setAlphaValue(newValue);
    }

    private static void checkerboard(Canvas canvas, float left, float top, float right, float bottom, Paint paint) {
        float cell = Math.max(2f, (bottom - top) / 2f);
        int row = 0;
        for (float y = top; y < bottom; y += cell, row++) {
            int col = row;
            for (float x = left; x < right; x += cell, col++) {
                paint.setColor(col % 2 == 0 ? Color.LTGRAY : Color.WHITE);
                canvas.drawRect(x, y, Math.min(x + cell, right), Math.min(y + cell, bottom), paint);
            }
        }
    }

    @Override
    protected void drawBar(Canvas canvas, float left, float right, float cy, float half) {
        checkerboard(canvas, left, cy - half, right, cy + half, B);
        int opaque = color | 0xff000000;
        C.setShader(new LinearGradient(left, cy, right, cy, opaque & 0x00ffffff, opaque, Shader.TileMode.CLAMP));
        canvas.drawRect(left, cy - half, right, cy + half, C);
    }

    @Override
    protected void drawHandle(Canvas canvas, float x, float cy, float r) {
        checkerboard(canvas, x - r * 0.7f, cy - r * 0.7f, x + r * 0.7f, cy + r * 0.7f, F);
        D.setColor((color & 0x00ffffff) | (Math.round(value * 255) << 24));
        canvas.drawCircle(x, cy, r, D);
    }

    @Override
    protected Paint clearPaint() {
        return E;
    }
}
