package app.drag.sections;

/**
 * The listener an ArcSectionLayout holds for its categories page: the page's ResultHandler, whose
 * fragment takes a long press on the sections (GestureHandler kind 5).
 */
public interface CategoryDragListener {
}
