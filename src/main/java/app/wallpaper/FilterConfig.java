package app.wallpaper;

// SKELETON-COMMON (temporary)
public class FilterConfig {
}
