/*
 * Immutable pair of an integer key code and its display label.
 */
package app.orbit.callbacks;

public final class KeyLabel {
    public final int code;
    public final String label;
    public KeyLabel(int i, String str) {
        this.code = i;
        this.label = str;
    }
}
