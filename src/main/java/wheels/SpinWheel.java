package wheels;

import colorwheel.WheelRenderer;

/**
 * The "flower" wheel: dots grow from the centre outwards, the rim's ratio times the centre's.
 */
public final class SpinWheel extends WheelRenderer {
    /** The kind it was built with; AppHelper.createWheelDrawable builds kind 1, the picker's wheel. */
    public final int kind;
    public float ratio = 1f;

    public SpinWheel(int kind) {
        this.kind = kind;
    }

    @Override
    protected float dotSize(float ringFraction, float base) {
        return base * (1f + (ratio - 1f) * ringFraction) / ratio;
    }
}
