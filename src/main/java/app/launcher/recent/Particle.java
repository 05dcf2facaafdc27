package app.launcher.recent;

/**
 * One particle of a ParticleBurstView burst: position, velocity in pixels per 16 ms frame, the
 * life left and the life it started with (ms), its radius, colour and current alpha.
 */
public final class Particle {

    public float x;
    public float y;
    public float velocityX;
    public float velocityY;
    public float lifeRemaining;
    public float lifeTotal;
    public float radius;
    public int color;
    public float alpha;
}
