package app.drag.sections;

// SKELETON-COMMON (temporary)
public class AppCellView {
}
