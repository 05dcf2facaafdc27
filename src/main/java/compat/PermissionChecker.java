package compat;

// SKELETON-COMMON (temporary)
public class PermissionChecker {
}
