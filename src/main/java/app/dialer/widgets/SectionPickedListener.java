package app.dialer.widgets;

// SKELETON-COMMON (temporary)
public interface SectionPickedListener {
}
