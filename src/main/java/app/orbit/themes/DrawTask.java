/*
 * Deferred draw command that captures a canvas, a PaintHolder whose paint is read only when run()
 * executes, three floats and a kind, then issues one circle or horizontal-line draw on that
 * canvas.
 */
package app.orbit.themes;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class DrawTask implements Runnable {
    public final int kind;
    public final PaintHolder layer;
    public final Canvas canvas;
    public final float centerX;
    public final float centerY;
    public final float radius;

    public DrawTask(PaintHolder layer, Canvas canvas, float centerX, float centerY, float radius, int kind) {
        this.kind = kind;
        this.layer = layer;
        this.canvas = canvas;
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
    }

    @Override
    public void run() {
        Paint paint = layer.paint;
        // Any nonzero kind takes the line branch: centerX 50, centerY 10 and radius 20 draw a line
        // from (40, 20) to (60, 20).
        if (kind == 0) {
            canvas.drawCircle(centerX, centerY, radius, paint);
        } else {
            // Horizontal line: centerY holds the half length, radius the y position.
            canvas.drawLine(centerX - centerY, radius, centerX + centerY, radius, paint);
        }
    }
}
