package app.core;

// SKELETON-COMMON (temporary)
public class AppUtils {
}
