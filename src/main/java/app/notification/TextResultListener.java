package app.notification;

// SKELETON-COMMON (temporary)
public class TextResultListener {
}
