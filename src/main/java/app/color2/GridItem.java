/*
 * Holds one grid entry: its id and label, a style object plus a second one obtained from
 * style.copy(), a column and span, per-slot weights, a position starting at 0 and a sizes array.
 */
package app.color2;

import app.backup.BillingManager;

public final class GridItem {
    public final String id;
    public final String label;
    public final BillingManager style;
    public final BillingManager styleBounds;
    public int column;
    public int span;
    public final int[] weights;
    public int position;
    public final boolean expanded;
    public String title;
    public final int[] sizes;

    public GridItem(String id, String label, BillingManager style, int column, int span, int[] weights, boolean expanded) {
        this.id = id;
        this.label = label;
        this.style = style;
        this.styleBounds = style.copy();
        this.column = column;
        this.span = span;
        this.weights = weights;
        this.position = 0;
        this.expanded = expanded;
        // sizes gets one zero-filled slot per weight, so a null weights array throws here.
        this.sizes = new int[weights.length];
    }
}
