package app.icon2;

/**
 * Callback for primary / secondary clicks on an item.
 */
public interface ItemActionHandler {
    /**
     * ActionClickListener calls this for mode 0 and calls onItemSecondary for every other mode.
     */
    void onItemPrimary(AppEntry item);
    void onItemSecondary(AppEntry item);
}
