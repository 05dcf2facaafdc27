package app.home;

// SKELETON-COMMON (temporary)
public interface g_2 {
}
