/*
 * Mutable state of one particle that NeuralRenderer.drawFrame moves, fades and removes.
 */
package app.aurora;

public final class Particle {

    public float x;

    public float y;

    public float velocityX;

    public float velocityY;

    public float life;

    public float radius;
}
