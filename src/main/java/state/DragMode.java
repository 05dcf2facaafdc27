package state;

// SKELETON-COMMON (temporary)
public class DragMode {
}
