package app.util;

// SKELETON-COMMON (temporary)
public class OverlayAnimatorListener {
}
