// Stand-in for the colour picker view library (com.github.QuadFlask:colorpicker), which the
// registry does not serve. Written from the launcher's callers: a colour wheel (hue by angle,
// saturation by distance from the centre) drawn as rings of dots, with a lightness and an alpha
// slider and a row of preset swatches. Touches pick the colour; listeners hear each change and
// the colour a finished touch selects. The single-letter fields are the ones the callers set.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.LightnessSlider;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends View implements ColorWheelRenderer {
    /** Rings of dots from the centre to the rim. */
    public int v = 8;
    /** Lightness (HSV value) and alpha of the picked colour, 0..1. */
    public float w = 1f;
    public float x = 1f;
    /** Preset colours and the index of the one being edited. */
    public Integer[] y = {null, null, null, null, null};
    public int z;
    /** Dot paint, selector fill and selector outline. */
    public Paint C = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint D = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint E = new Paint(Paint.ANTI_ALIAS_FLAG);
    public List<OnColorChangedListener> G = new ArrayList<>();
    public List<OnColorSelectedListener> H = new ArrayList<>();
    /** Watcher the dialog puts on its hex text field. */
    public TextWatcher L;
    /** The row of preset swatches, one child per preset. */
    public LinearLayout M;

    private final float[] hsv = {0f, 0f, 1f};
    private ColorWheelRenderer renderer = this;
    private LightnessSlider lightnessSlider;
    private AlphaSlider alphaSlider;
    private boolean showBorder;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        c(context, attrs);
    }

    /** Sets up the paints and reads the density and starting colour a layout gives. */
    public void c(Context context, AttributeSet attrs) {
        E.setStyle(Paint.Style.STROKE);
        E.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        E.setColor(Color.WHITE);
        if (attrs != null) {
            String ns = "http://schemas.android.com/apk/res-auto";
            v = attrs.getAttributeIntValue(ns, "density", v);
            d(attrs.getAttributeIntValue(ns, "initialColor", getSelectedColor()), false);
        }
    }

    public void setRenderer(ColorWheelRenderer wheelRenderer) {
        renderer = wheelRenderer == null ? this : wheelRenderer;
        invalidate();
    }

    public void setDensity(int density) {
        v = density;
        invalidate();
    }

    public void setShowBorder(boolean show) {
        showBorder = show;
        invalidate();
    }

    public void setLightnessSlider(LightnessSlider slider) {
        lightnessSlider = slider;
        if (slider != null) {
            slider.picker = this;
            slider.setColor(getSelectedColor());
        }
    }

    public void setAlphaSlider(AlphaSlider slider) {
        alphaSlider = slider;
        if (slider != null) {
            slider.picker = this;
            slider.setColor(getSelectedColor());
        }
    }

    public int getSelectedColor() {
        return Color.HSVToColor(Math.round(x * 255), hsv);
    }

    /** Makes color the picked colour; notify tells the change listeners. */
    public void d(int color, boolean notify) {
        Color.colorToHSV(color, hsv);
        w = hsv[2];
        x = Color.alpha(color) / 255f;
        changed(notify);
    }

    /** Brings the sliders back in line with the picked colour and redraws. */
    public void e() {
        int color = getSelectedColor();
        if (lightnessSlider != null) lightnessSlider.setColor(color);
        if (alphaSlider != null) alphaSlider.setColor(color);
        invalidate();
    }

    /** Picks preset number index for editing, when that preset holds a colour. */
    public void setSelectedColor(int index) {
        if (index < 0 || index >= y.length || y[index] == null) return;
        z = index;
        d(y[index], true);
    }

    /** Called by the lightness slider, 0..1. */
    public void setLightness(float lightness) {
        w = lightness;
        changed(true);
    }

    /** Called by the alpha slider, 0..1. */
    public void setAlphaValue(float alpha) {
        x = alpha;
        changed(true);
    }

    private void changed(boolean notify) {
        hsv[2] = w;
        int color = getSelectedColor();
        y[z] = color;
        View swatch = M != null && z < M.getChildCount() ? M.getChildAt(z) : null;
        ImageView image = swatch instanceof ImageView ? (ImageView) swatch : findImage(swatch);
        if (image != null) image.setImageDrawable(new ColorDrawable(color));
        e();
        if (notify) {
            for (OnColorChangedListener listener : G) listener.onColorChanged(color);
        }
    }

    private static ImageView findImage(View view) {
        if (!(view instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ImageView) return (ImageView) group.getChildAt(i);
        }
        return null;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f - E.getStrokeWidth() - dotSize(v, Math.min(getWidth(), getHeight()) / 2f);
    }

    private static float dotSize(int density, float radius) {
        return radius / Math.max(1, density) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        if (r <= 0) return;
        renderer.draw(canvas, cx, cy, r, v, w, x);
        double angle = Math.toRadians(hsv[0]);
        float sx = cx + (float) (Math.cos(angle) * hsv[1] * r);
        float sy = cy - (float) (Math.sin(angle) * hsv[1] * r);
        float size = dotSize(v, r) * 1.5f;
        D.setColor(getSelectedColor());
        canvas.drawCircle(sx, sy, size, D);
        canvas.drawCircle(sx, sy, size, E);
        if (showBorder) canvas.drawCircle(cx, cy, r + dotSize(v, r), E);
    }

    /** The wheel drawn when no renderer is set: rings of round dots. */
    @Override
    public void draw(Canvas canvas, float cx, float cy, float radius, int density, float lightness, float alpha) {
        float[] dot = new float[3];
        float size = dotSize(density, radius);
        for (int ring = 0; ring < density; ring++) {
            float fraction = density > 1 ? ring / (float) (density - 1) : 0f;
            int count = ring == 0 ? 1 : ring * 6;
            for (int i = 0; i < count; i++) {
                double angle = 2 * Math.PI * i / count;
                dot[0] = (float) Math.toDegrees(angle);
                dot[1] = fraction;
                dot[2] = lightness;
                C.setColor(Color.HSVToColor(Math.round(alpha * 255), dot));
                canvas.drawCircle(cx + (float) (Math.cos(angle) * fraction * radius),
                        cy - (float) (Math.sin(angle) * fraction * radius), size, C);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        float dx = event.getX() - getWidth() / 2f, dy = getHeight() / 2f - event.getY(), r = radius();
        if (r > 0) {
            float deg = (float) Math.toDegrees(Math.atan2(dy, dx));
            hsv[0] = deg < 0 ? deg + 360f : deg;
            hsv[1] = Math.min(1f, (float) Math.hypot(dx, dy) / r);
            changed(true);
        }
        if (action == MotionEvent.ACTION_UP) {
            int color = getSelectedColor();
            for (OnColorSelectedListener listener : H) listener.onColorSelected(color);
        }
        return true;
    }
}
