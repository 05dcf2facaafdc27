package app.launcher.recent;

// SKELETON-COMMON (temporary)
public interface DragGate {
}
