package mathutil;

import android.view.View;

import java.util.Iterator;

/**
 * Float helpers shared by the drawn views and animations, plus a view fade.
 */
public final class MathUtils {

    private MathUtils() {
    }

    /**
     * (to - from) * fraction + base. With base equal to from this moves from toward to: fraction 0
     * gives from, 1 gives to, 0.5 the middle.
     */
    public static float lerp(float to, float from, float fraction, float base) {
        return (to - from) * fraction + base;
    }

    /**
     * a * b * c + offset, e.g. a point on a circle: cos(angle) * radius * 0.8 + centerX.
     */
    public static float scaleAdd(float a, float b, float c, float offset) {
        return a * b * c + offset;
    }

    /**
     * (value * factor + base) * scale, e.g. a radius that grows from base * scale with value.
     */
    public static float mulAddScale(float value, float factor, float base, float scale) {
        return (value * factor + base) * scale;
    }

    /**
     * Fades the view to the given alpha over duration ms.
     */
    public static void fadeTo(View view, float alpha, long duration) {
        view.animate().alpha(alpha).setDuration(duration);
    }

    /**
     * The error for a list that was expected to be empty but is not; the caller throws it.
     */
    public static IllegalArgumentException unexpectedElement(Iterator iterator) {
        return new IllegalArgumentException("Expected no elements, found " + iterator.next());
    }
}
