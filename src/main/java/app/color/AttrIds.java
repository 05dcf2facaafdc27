/*
 * Holds two public attribute resource id arrays, one with a single entry and one with thirteen.
 * The arrays themselves are mutable, so a write to an element is seen by every user.
 */
package app.color;

// Attribute resource ids.
public abstract class AttrIds {

    public static final int[] ATTRS_SINGLE = new int[]{
            2130969183
    };

    public static final int[] ATTRS_ALL = new int[]{
            2130968623,
            2130968624,
            2130968694,
            2130968963,
            2130969193,
            2130969315,
            2130969316,
            2130969534,
            2130969535,
            2130969536,
            2130969537,
            2130969538,
            2130969946
    };

}
