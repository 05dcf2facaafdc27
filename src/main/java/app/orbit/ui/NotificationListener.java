package app.orbit.ui;

// SKELETON-COMMON (temporary)
public interface NotificationListener {
}
