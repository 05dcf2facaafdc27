/*
 * Immutable pair of an integer index and a string label.
 */
package app.backup;

public final class TaggedValue {
    public final int index;
    public final String label;
    public TaggedValue(int index, String label) { this.index = index; this.label = label; }
}
