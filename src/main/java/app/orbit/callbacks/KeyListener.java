package app.orbit.callbacks;

// SKELETON-COMMON (temporary)
public interface KeyListener {
}
