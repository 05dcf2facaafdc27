/*
 * A predicate over Home grid items that fits HomeGridItem.removeMatching. Kind 0 asks the
 * TaggedHolder source whether the item's package and user handle are missing, and any other kind
 * tests whether the package is in the HashSet source.
 */
package app.icon;

import app.icons.TaggedHolder;

import java.util.HashSet;
import java.util.function.Predicate;

public final class ItemFilter implements Predicate<HomeGridItem> {
    public final int kind;
    public final Object source;
    public ItemFilter(int kind, Object source) { this.kind = kind; this.source = source; }
    @Override public boolean test(HomeGridItem homeGridItem) {
        switch (kind) {
            case 0: { String pkg = homeGridItem.getPackageName(); String um = homeGridItem.userHandle; return ((TaggedHolder) source).isMissing(pkg, um); }
            default: { String pkg = homeGridItem.getPackageName(); return ((HashSet) source).contains(pkg); }
        }
    }
}
