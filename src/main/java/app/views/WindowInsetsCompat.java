package app.views;

// SKELETON-COMMON (temporary)
public class WindowInsetsCompat {
}
