/*
 * Checks ShapeGeometry's outlines at radius 100: buildShape writes a named shape into a Path, and
 * edgeRadius gives the outline's point in a direction as x and y offsets from the centre.
 */
package app.orbit.themes;

import static org.junit.Assert.assertEquals;

import android.graphics.Path;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShapeGeometryTest {

    private static RectF bounds(String shape) {
        Path path = new Path();
        // Every bound asserted below lies within 100 of the centre, so buildShape replaces this
        // circle of 500 rather than adding to it.
        path.addCircle(0, 0, 500, Path.Direction.CW);
        ShapeGeometry.buildShape(path, shape, 50, 50, 100);
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        return bounds;
    }

    @Test
    public void dialOutlineTakesTheThemeShape() {
        RectF hex = bounds("hex");
        // Corners sit at top and bottom; the flat sides stand 86.6, that is 100 times cos 30°,
        // either side of x = 50.
        assertEquals(50 - 86.6f, hex.left, 0.1f);
        assertEquals(-50f, hex.top, 0.1f);
        assertEquals(150f, hex.bottom, 0.1f);
        RectF circle = bounds("no-such-shape");
        assertEquals(-50f, circle.left, 0.1f);
        assertEquals(150f, circle.right, 0.1f);
    }

    @Test
    public void edgePointsLieOnTheShapeOutline() {
        float[] side = ShapeGeometry.edgeRadius("hex", 0, 100);
        assertEquals(86.6f, side[0], 0.1f);
        assertEquals(0f, side[1], 0.1f);
        float[] corner = ShapeGeometry.edgeRadius("hex", -Math.PI / 2, 100);
        assertEquals(-100f, corner[1], 0.1f);
        float[] squircle = ShapeGeometry.edgeRadius("squircle", Math.PI / 4, 100);
        // Equal x and y at 45° give 100 over the fourth root of two, 84.09, matching x⁴ + y⁴ =
        // 100⁴.
        assertEquals(84.09f, squircle[0], 0.1f);
        float[] notch = ShapeGeometry.edgeRadius("star", -Math.PI / 2 + Math.PI / 8, 100);
        assertEquals(80f, (float) Math.hypot(notch[0], notch[1]), 0.1f);
        float[] round = ShapeGeometry.edgeRadius("circle", 1, 100);
        assertEquals(100f, (float) Math.hypot(round[0], round[1]), 0.01f);
    }
}
