package math;

/**
 * Float helpers of the dial renderer.
 */
public final class FloatOps {
    private FloatOps() {
    }

    /**
     * Height of the index-th slit cut through the synthwave sun: base plus step per slit, as
     * fractions of the sun radius, so the slits thicken downwards (0.05, 0.085, 0.12 ... · radius).
     */
    public static float stripeHeight(float index, float step, float base, float radius) {
        return (index * step + base) * radius;
    }
}
