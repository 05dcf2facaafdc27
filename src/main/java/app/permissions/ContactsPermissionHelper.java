package app.permissions;

// SKELETON-COMMON (temporary)
public class ContactsPermissionHelper {
}
