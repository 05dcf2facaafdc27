package app.icon;

// SKELETON-COMMON (temporary)
public interface GridListener {
}
