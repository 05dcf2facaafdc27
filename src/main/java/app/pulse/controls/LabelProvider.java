/*
 * Maps an integer position to a display string for that position.
 */
package app.pulse.controls;

public interface LabelProvider {
    String describe(int pos);
}
