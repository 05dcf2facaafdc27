package app.categories;

// SKELETON-COMMON (temporary)
public class ShortcutInfo2 {
}
