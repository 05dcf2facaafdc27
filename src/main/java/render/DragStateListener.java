package render;

/**
 * Marks the object told when a trim handle drag starts or stops. The view reaches the trim screen
 * through the VideoTrimCallback that implements it.
 */
public interface DragStateListener {
}
