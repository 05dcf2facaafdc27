/*
 * Holds five fixed arrays of attribute resource IDs, each used as one group when styled attributes
 * are read; an attribute's position in its array is the index used to read its value back.
 */
package app.ui.styleable;

public abstract class StyleableIds {
    /**
     * Each array is in ascending order; keep that order when adding IDs.
     */
    public static final int[] attrIdsPrimary = new int[]{16843173, 16843551, 16844359, 2130968622, 2130969232};
    public static final int[] attrIdsSecondary = new int[]{2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120};
    public static final int[] attrIdsTertiary = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969111, 2130969121, 2130969122, 2130969123, 2130969924};
    public static final int[] attrIdsQuaternary = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    /**
     * Its first ID also opens attrIdsPrimary, so that attribute is read at index 0 in both groups.
     */
    public static final int[] attrIdsQuinary = new int[]{16843173, 16844052};
}
