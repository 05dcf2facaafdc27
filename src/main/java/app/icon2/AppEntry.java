package app.icon2;

// SKELETON-COMMON (temporary)
public class AppEntry {
}
