package app.icons;

// SKELETON-COMMON (temporary)
public class EventInterceptor {
}
