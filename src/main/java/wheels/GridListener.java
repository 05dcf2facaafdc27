package wheels;

import colorwheel.WheelRenderer;

/**
 * The plain wheel: every dot has the same size.
 */
public final class GridListener extends WheelRenderer {
    /** The kind it was built with; AppHelper.createWheelDrawable builds kind 1, the picker's wheel. */
    public final int kind;

    public GridListener(int kind) {
        this.kind = kind;
    }

    @Override
    protected float dotSize(float ringFraction, float base) {
        return base;
    }
}
