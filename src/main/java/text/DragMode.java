package text;

// SKELETON-COMMON (temporary)
public class DragMode {
}
