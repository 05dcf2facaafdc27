// Stand-in for the colour picker view library (com.github.QuadFlask:colorpicker), which the
// registry does not serve: the slider for the picked colour's lightness (HSV value), from black
// on the left to the colour at full lightness on the right.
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

public class LightnessSlider extends ColorSlider {
    /** Bar, handle fill, and the paint that clears the bar around the handle. */
    public Paint B = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint C = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint D = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LightnessSlider(Context context) {
        this(context, null);
    }

    public LightnessSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        D.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected float valueOf(int c) {
        float[] hsv = new float[3];
        Color.colorToHSV(c, hsv);
        return hsv[2];
    }

    @Override
    protected void report(ColorPickerView target, float newValue) {
        target.setLightness(newValue);
    }

    @Override
    protected void drawBar(Canvas canvas, float left, float right, float cy, float half) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = 1f;
        B.setShader(new LinearGradient(left, cy, right, cy, Color.BLACK, Color.HSVToColor(hsv), Shader.TileMode.CLAMP));
        canvas.drawRect(left, cy - half, right, cy + half, B);
    }

    @Override
    protected void drawHandle(Canvas canvas, float x, float cy, float r) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = value;
        C.setColor(Color.HSVToColor(hsv));
        canvas.drawCircle(x, cy, r, C);
    }

    @Override
    protected Paint clearPaint() {
        return D;
    }
}
