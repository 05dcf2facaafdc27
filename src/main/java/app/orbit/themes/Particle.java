/*
 * Plain mutable per-particle state with no behavior, read and written directly by callers.
 */
package app.orbit.themes;

public final class Particle {
    public float posX;
    public float posY;
    public float alpha;
    public float speed;
    public float size;
    public int color;
    public boolean visible;
}
