package app.particles;

/**
 * One particle of the charging screen's energy flow. AnimationUpdateListener kind 13 moves it from
 * startY towards the view's targetY and fades it out; progress runs from 0 to 1 per run.
 */
public final class EnergyParticle {
    public float progress;
    public float startY;
    public float x;
    public float y;
    public float targetX;
    public float size;
    public int alpha;
}
