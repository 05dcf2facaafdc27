package comparators;

import java.util.Comparator;

import app.launcher.recent.ItemInfo;

/**
 * Orders contacts read into ItemInfo rows (height holds the times-contacted count) so the most
 * contacted come first.
 */
public final class MatchComparator implements Comparator<ItemInfo> {
    public final int kind;

    public MatchComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(ItemInfo a, ItemInfo b) {
        return Integer.compare(b.height, a.height);
    }
}
