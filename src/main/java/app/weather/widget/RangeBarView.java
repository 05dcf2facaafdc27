/*
 * Draws a pill-shaped bar: a full-width track in the color at 14% alpha, then a filled segment in
 * the full color; both fractions are clamped to 0..1 in the constructor.
 */
package app.weather.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import zennotec.launcher.evviro.ui.orbitwidgets.weather.OrbitWeatherActivity;

import app.launcher.recent.OrbitUtils;

public final class RangeBarView extends View {

    public final float startFraction;
    public final float endFraction;
    public final Paint trackPaint = new Paint(1);
    public final Paint fillPaint = new Paint(1);
    public final RectF rect = new RectF();

    public RangeBarView(OrbitWeatherActivity context, float startFraction, float endFraction, int color) {
        super(context);
        this.startFraction = Math.max(0.0f, Math.min(1.0f, startFraction));
        this.endFraction = Math.max(0.0f, Math.min(1.0f, endFraction));
        trackPaint.setColor(OrbitUtils.applyAlpha(color, 0.14f));
        fillPaint.setColor(color);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) return;

        float radius = (float) height / 2;
        rect.set(0.0f, 0.0f, (float) width, (float) height);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        float start = this.startFraction * width;
        // endFraction sets the fill's length, not its end: the right edge is start plus
        // max(endFraction*width, height), capped at width. Example: width 200, height 10, start
        // 0.25, end 0.5 fills 50 to 150.
        rect.set(start, 0.0f, Math.min((float) width, Math.max(endFraction * width, height) + start), (float) height);
        canvas.drawRoundRect(rect, radius, radius, fillPaint);
    }
}
