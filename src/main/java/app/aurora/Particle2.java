/*
 * Mutable holder for one moving node's position, velocity, angle and glow level.
 */
package app.aurora;

public final class Particle2 {
    public float angle;
    public float posX;
    public float posY;
    public float velX;
    public float velY;
    public float glow;
}
