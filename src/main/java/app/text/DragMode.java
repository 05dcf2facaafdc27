package app.text;

// SKELETON-COMMON (temporary)
public class DragMode {
}
