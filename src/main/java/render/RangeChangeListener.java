package render;

/**
 * Marks the object told when the trim range of a VideoTrimRangeView changes. The view reaches the
 * trim screen through the VideoTrimCallback that implements it.
 */
public interface RangeChangeListener {
}
