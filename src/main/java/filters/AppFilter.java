package filters;

// SKELETON-COMMON (temporary)
public class AppFilter {
}
