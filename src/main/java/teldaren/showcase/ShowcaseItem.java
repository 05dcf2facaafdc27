package teldaren.showcase;

// SKELETON-COMMON (temporary)
public class ShowcaseItem {
}
