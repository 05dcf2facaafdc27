package enums;

// SKELETON-COMMON (temporary)
public class DragMode {
}
