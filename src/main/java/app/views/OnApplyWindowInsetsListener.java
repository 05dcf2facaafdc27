package app.views;

// SKELETON-COMMON (temporary)
public interface OnApplyWindowInsetsListener {
}
