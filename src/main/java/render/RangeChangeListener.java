package render;

// SKELETON-COMMON (temporary)
public interface RangeChangeListener {
}
