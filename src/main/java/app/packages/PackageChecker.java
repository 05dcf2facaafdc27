package app.packages;

// SKELETON-COMMON (temporary)
public class PackageChecker {
}
