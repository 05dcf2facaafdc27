package render;

// SKELETON-COMMON (temporary)
public interface DragStateListener {
}
