/*
 * Receives a selection change as two flags: selected and exclusive.
 */
package app.launcher.premium;

public interface SelectionListener {
    void onSelectionChanged(boolean isSelected, boolean isExclusiveSelection);
}
