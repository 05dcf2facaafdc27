package views;

// SKELETON-COMMON (temporary)
public class AnimDefaults {
}
