package permissions;

// SKELETON-COMMON (temporary)
public class PermissionChecker {
}
