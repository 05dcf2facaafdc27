package app.icon;

/**
 * Callback for cleaning up a widget when it is removed from the grid.
 */
public interface WidgetCleanupCallback {
  /**
   * Called by ArcGridLayout.removeItem only for type-4 items whose widgetId is nonzero.
   */
  void onWidgetCleaned(int widgetId);
}
