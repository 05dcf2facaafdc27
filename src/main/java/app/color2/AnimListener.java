package app.color2;

// SKELETON-COMMON (temporary)
public interface AnimListener {
}
