package app.widget;

// SKELETON-COMMON (temporary)
public class IconLoader {
}
