package comparators;

import java.util.Comparator;

import app.dialer.widgets.ContactEntry;
import app.launcher.recent.ItemInfo;

/**
 * Orders contacts read into ItemInfo rows (height holds the times-contacted count) so the most
 * contacted come first. Kind 1 orders the dialer's search matches (ContactEntry, position holds
 * the match tier) best tier first.
 */
public final class MatchComparator implements Comparator<Object> {
    public final int kind;

    public MatchComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        if (kind == 1) {
            return Integer.compare(((ContactEntry) a).position, ((ContactEntry) b).position);
        }
        return Integer.compare(((ItemInfo) b).height, ((ItemInfo) a).height);
    }
}
