package app.orbit.callbacks;

// SKELETON-COMMON (temporary)
public class Key {
}
