package app.home;

// SKELETON-COMMON (temporary)
public interface c_2 {
}
