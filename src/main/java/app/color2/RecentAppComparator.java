package app.color2;

// SKELETON-COMMON (temporary)
public class RecentAppComparator {
}
