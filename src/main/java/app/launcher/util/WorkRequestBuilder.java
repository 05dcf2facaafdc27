package app.launcher.util;

// SKELETON-COMMON (temporary)
public class WorkRequestBuilder {
}
