package controls;

// SKELETON-COMMON (temporary)
public class OrbitViews {
}
