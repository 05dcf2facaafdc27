/*
 * Mutable value holder for one point's position, size and speed, with no behaviour.
 */
package app.aurora;

public final class Mote {
    public float posX, posY;
    public float size;
    public float speed;
}
