package app.drag.sections;

/**
 * What an AppCellView of a category row shows: an app, the "more" cell of a full row, or a free
 * slot a dragged app can drop into.
 */
public enum CellKind {
    APP,
    OVERFLOW,
    EMPTY
}
