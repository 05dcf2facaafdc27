/*
 * Draws a spinning hexagon reactor. rebuildShaders lays out three hexagon paths and six spokes
 * from centerX, centerY and radius, advanceAnimation turns two angles, and drawStyle draws them.
 * The paths hold absolute positions, so they fit only the centre and radius they were built from.
 */
package app.power;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import util.ColorMath;

/** Layers two counter-rotating hexagons, six spokes between them and a hexagonal core. */
public final class HexWheelView extends BaseReactorDrawable {
    public final Path outerHex = new Path();
    public final Path innerHex = new Path();
    public final Path coreHex = new Path();
    /**
     * Six spokes of four floats each (start x, start y, end x, end y), the layout drawLines reads.
     */
    public float[] spokeLines = new float[24];
    public float wheelAngle;
    public float counterAngle;

    public HexWheelView(Context context) {
        super(context);
    }

    @Override
    public final void rebuildShaders() {
        // With radius 100 the corners sit 95, 62 and 22 px from the centre.
        buildHexagon(outerHex, radius * 0.95f);
        buildHexagon(innerHex, radius * 0.62f);
        buildHexagon(coreHex, radius * 0.22f);
        for (int i = 0; i < 6; i++) {
            // Spokes run corner to corner, from the core hexagon out to the inner one.
            double angle = Math.toRadians(i * 60);
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            spokeLines[i * 4] = centerX + cos * radius * 0.22f;
            spokeLines[i * 4 + 1] = centerY + sin * radius * 0.22f;
            spokeLines[i * 4 + 2] = centerX + cos * radius * 0.62f;
            spokeLines[i * 4 + 3] = centerY + sin * radius * 0.62f;
        }
    }

    // Corners at 0, 60, ... 300 degrees on a circle of the given size around the centre.
    public final void buildHexagon(Path path, float size) {
        // rewind drops the old outline, so a rebuild does not add a second hexagon to the path.
        path.rewind();
        for (int i = 0; i < 6; i++) {
            double angle = Math.toRadians(i * 60);
            float x = centerX + (float) Math.cos(angle) * size;
            float y = centerY + (float) Math.sin(angle) * size;
            if (i == 0) path.moveTo(x, y);
            else path.lineTo(x, y);
        }
        path.close();
    }

    @Override
    public final void advanceAnimation(float delta) {
        // Java's % keeps the sign of its left side, so for a positive delta counterAngle stays
        // within (-360, 0], which rotate accepts.
        wheelAngle = (wheelAngle + delta * 24f) % 360f;
        counterAngle = (counterAngle - delta * 36f) % 360f;
    }

    @Override
    public final void drawStyle(Canvas canvas, float alpha) {
        // A shader left on a paint would override the flat colours set below.
        strokePaint.setShader(null);
        fillPaint.setShader(null);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);

        // Each save is paired with restoreToCount, so only the paths drawn in between rotate and
        // the core stays upright.
        int count = canvas.save();
        canvas.rotate(wheelAngle, centerX, centerY);
        strokePaint.setColor(primaryColor);
        strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.016f, 1f, strokePaint, alpha, 170f)));
        canvas.drawPath(outerHex, strokePaint);
        strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.01f, 1f, strokePaint, alpha, 110f)));
        canvas.drawLines(spokeLines, strokePaint);
        canvas.restoreToCount(count);

        count = canvas.save();
        canvas.rotate(counterAngle, centerX, centerY);
        strokePaint.setColor(lightColor);
        strokePaint.setAlpha(clampAlpha(ColorMath.strokeAlpha(radius, 0.012f, 1f, strokePaint, alpha, 150f)));
        canvas.drawPath(innerHex, strokePaint);
        canvas.restoreToCount(count);

        // The core breathes between 70% and 100% of its alpha.
        float pulse = 0.85f + 0.15f * (float) Math.sin(phase * 2.2f);
        fillPaint.setColor(accentColor);
        // At full alpha the core's alpha swings between 154 and 220.
        fillPaint.setAlpha(clampAlpha(alpha * 220f * pulse));
        canvas.drawPath(coreHex, fillPaint);
    }
}
