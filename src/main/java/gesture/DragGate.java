package gesture;

/**
 * Decides whether the classic home panel may start a drag; ClassicHomeLayout reads the host
 * activity through the gate it is given.
 */
public interface DragGate {
}
