package colorwheel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.flask.colorpicker.ColorWheelRenderer;

/**
 * Draws the colour picker's wheel as rings of dots: hue by angle, saturation by ring, all at the
 * picker's lightness and alpha. The ring at the centre is one dot; each further ring has six more.
 * Subclasses choose each dot's size.
 */
public abstract class WheelRenderer implements ColorWheelRenderer {
    /** The paint each dot is drawn with, and the HSV scratch array its colour is built in. */
    public Paint paint;
    public float[] values;

    /** The radius of a dot in the ring at ringFraction (0 centre, 1 rim); base fits density rings. */
    protected abstract float dotSize(float ringFraction, float base);

    @Override
    public void draw(Canvas canvas, float cx, float cy, float radius, int density, float lightness, float alpha) {
        float base = radius / Math.max(1, density) / 2f;
        int alphaByte = Math.round(alpha * 255);
        for (int ring = 0; ring < density; ring++) {
            float fraction = density > 1 ? ring / (float) (density - 1) : 0f;
            int count = ring == 0 ? 1 : ring * 6;
            float size = dotSize(fraction, base);
            for (int i = 0; i < count; i++) {
                double angle = 2 * Math.PI * i / count;
                values[0] = (float) Math.toDegrees(angle);
                values[1] = fraction;
                values[2] = lightness;
                paint.setColor(Color.HSVToColor(alphaByte, values));
                canvas.drawCircle(cx + (float) (Math.cos(angle) * fraction * radius),
                        cy - (float) (Math.sin(angle) * fraction * radius), size, paint);
            }
        }
    }
}
