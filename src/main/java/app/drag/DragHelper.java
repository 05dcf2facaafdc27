package app.drag;

// SKELETON-COMMON (temporary)
public class DragHelper {
}
