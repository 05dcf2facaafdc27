package app.orbit.themes;

// SKELETON-COMMON (temporary)
public class GraffitiPalette {
}
