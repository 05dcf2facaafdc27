/*
 * Callback that receives a dropped grid item, its view and two deltas.
 */
package app.icon;

public interface DragListener {
    void onItemDropped(HomeGridItem gridItem, GridItemView gridItemView, float dx, float dy);
}
