package app.icon;

/** One step of a displacement plan: the item and the cell it moves from and to. */
public final class PendingMove {
    public final int fromCol;
    public final int fromRow;
    public final int toCol;
    public final int toRow;
    public final HomeGridItem item;

    public PendingMove(int fromCol, int fromRow, int toCol, int toRow, HomeGridItem item) {
        this.fromCol = fromCol;
        this.fromRow = fromRow;
        this.toCol = toCol;
        this.toRow = toRow;
        this.item = item;
    }
}
