/*
 * Single-method callback that is handed an int position.
 */
package app.launcher.recent;

public interface OnPositionSelectedListener {
    void onPositionSelected(int position);
}
