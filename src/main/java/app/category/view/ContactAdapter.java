package app.category.view;

// SKELETON-COMMON (temporary)
public class ContactAdapter {
}
