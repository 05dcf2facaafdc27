package results;

import java.util.ArrayList;

/**
 * A merged news feed split for the three parts of the news screen: stories with a picture for the
 * carousel, stories without one for the list, and the rest for the grid.
 */
public final class ComicBackground {
    public final ArrayList carouselItems;
    public final ArrayList listItems;
    public final ArrayList gridItems;
    public final int kind;

    public ComicBackground(ArrayList carouselItems, ArrayList listItems, ArrayList gridItems, int kind) {
        this.carouselItems = carouselItems;
        this.listItems = listItems;
        this.gridItems = gridItems;
        this.kind = kind;
    }
}
