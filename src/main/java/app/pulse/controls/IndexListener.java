/*
 * Callback that receives the new integer position when an index changes.
 */
package app.pulse.controls;

public interface IndexListener {
    void onIndexChanged(int pos);
}
