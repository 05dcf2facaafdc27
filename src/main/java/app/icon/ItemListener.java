/*
 * Callbacks a host of grid items implements for its view, bound item, edits, swaps, removals and
 * drags; optional hooks do nothing by default.
 */
package app.icon;

import android.view.View;

public interface ItemListener {
    View getItemView();
    default boolean isDraggable() { return false; }
    default void onItemBound(HomeGridItem item, View view) {}
    void onItemsChanged();
    default void onEditStart() {}
    void onItemsSwapped(HomeGridItem source, HomeGridItem target);
    void onItemRemoved();
    default void onDragEnd() {}
    void setBoundItem(HomeGridItem item);
    void clearSelection();
}
