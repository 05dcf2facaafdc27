package color;

// SKELETON-COMMON (temporary)
public class Insets {
}
