/*
 * A single raw Comparator whose mode, fixed at construction, chooses both the element type to cast
 * to and the ordering to use. Each case casts both arguments, so sorting objects of the wrong type
 * for the mode throws ClassCastException. Most cases sort by one key and some break ties with a
 * second or third key. Modes with no case of their own, such as 13 and 18, fall through to the
 * default AppEntry ordering.
 */
package app.home;

import android.content.ComponentName;
import android.os.Process;

import app.badge2.AppItem;
import app.badge2.BadgeCounter;
import app.category.view.CategoryEntry;
import app.clockface.AppEntry;
import app.color2.AppListLoader;
import app.color2.IconEntry;
import app.icon.HomeGridItem;
import app.launcher.recent.ItemInfo;
import app.news.NewsItem;
import app.orbit.ui.AppInfo;
import app.pulse.controls.SearchResult;
import app.statusbar.BadgeEntry;
import app.statusbar.NotificationCache;
import zennotec.launcher.evviro.ui.IconStudioActivity;
import zennotec.launcher.evviro.ui.activities.ShortcutPickerActivity;
import zennotec.launcher.evviro.ui.categories.CategoryFullViewActivity;
import zennotec.launcher.evviro.ui.customs.CustomEditText;
import zennotec.launcher.evviro.ui.orbitwidgets.NotificationArcView;

import java.io.File;
import java.util.Comparator;
import java.util.Date;

public final class SortComparator implements Comparator {

    /**
     * Read on every compare call; one instance therefore always sorts the same kind of element in
     * the same way.
     */
    public final int mode;

    public SortComparator(int mode) {
        this.mode = mode;
    }


    @Override
    public int compare(Object o1, Object o2) {
        switch (mode) {
            // Cases 0 to 2 sort by label, ascending and case-insensitive, so "apple" comes before
            // "Banana".
            case 0 : {
                AppListLoader a = (AppListLoader) o1;
                AppListLoader b = (AppListLoader) o2;
                return a.label.compareToIgnoreCase(b.label);
            }
            case 1: {
                AppListLoader a = (AppListLoader) o1;
                AppListLoader b = (AppListLoader) o2;
                return a.label.compareToIgnoreCase(b.label);
            }
            case 2: {
                AppListLoader a = (AppListLoader) o1;
                AppListLoader b = (AppListLoader) o2;
                return a.label.compareToIgnoreCase(b.label);
            }
            case 3: {
                ItemInfo entA = (ItemInfo) o1;
                ItemInfo entB = (ItemInfo) o2;
                CustomEditText searchField = SearchFragment.searchEditText;
                return entA.title.compareToIgnoreCase(entB.title);
            }
            // Arguments are swapped for descending order: heights 10 and 30 give
            // Integer.compare(30, 10) = 1, so the taller item comes first.
            case 4: {
                ItemInfo entA = (ItemInfo) o1;
                ItemInfo entB = (ItemInfo) o2;
                CustomEditText searchField = SearchFragment.searchEditText;
                return Integer.compare(entB.height, entA.height);
            }
            // Same swapped pattern, so the widest item comes first.
            case 5: {
                ItemInfo entA = (ItemInfo) o1;
                ItemInfo entB = (ItemInfo) o2;
                CustomEditText searchField = SearchFragment.searchEditText;
                return Integer.compare(entB.width, entA.width);
            }
            case 6: {
                CategoryItem cA = (CategoryItem) o1;
                CategoryItem cB = (CategoryItem) o2;
                return cA.title.compareToIgnoreCase(cB.title);
            }
            // Row-major order: (1,3) and (1,0) tie on row, then column 3 versus 0 is positive, so
            // (1,0) comes first.
            case 7: {
                HomeGridItem a = (HomeGridItem) o1;
                HomeGridItem b = (HomeGridItem) o2;
                int byRow = Integer.compare(a.row, b.row);
                return byRow != 0 ? byRow : Integer.compare(a.col, b.col);
            }
            // Cases 8 and 9 put the larger timestamp, the newest item, first.
            case 8: {
                NewsItem a = (NewsItem) o1;
                NewsItem b = (NewsItem) o2;
                return Long.compare(b.timestamp, a.timestamp);
            }
            case 9: {
                NewsItem a = (NewsItem) o1;
                NewsItem b = (NewsItem) o2;
                return Long.compare(b.timestamp, a.timestamp);
            }
            // Larger userId comes first; userIds 0 and 10 give 10 - 0 = 10, so user 10 sorts
            // ahead. Ties then fall back to a case-sensitive label comparison.
            case 10: {
                AppInfo a = (AppInfo) o1;
                AppInfo b = (AppInfo) o2;
                int[] order = NotificationArcView.slotOrder;
                int userCmp = b.userId - a.userId;
                return userCmp != 0 ? userCmp : a.label.compareTo(b.label);
            }
            // String.compareTo is case-sensitive, so "Zoo" sorts before "apple"; equal labels are
            // then ordered by the user's string form.
            case 11: {
                AppInfo a = (AppInfo) o1;
                AppInfo b = (AppInfo) o2;
                int[] order = NotificationArcView.slotOrder;
                int nameCmp = a.label.compareTo(b.label);
                return nameCmp != 0 ? nameCmp : a.user.toString().compareTo(b.user.toString());
            }
            // Newest modification first; java.io.File reports 0 for a missing file, so such files
            // sort last.
            case 12: {
                File a = (File) o1;
                File b = (File) o2;
                return Long.compare(b.lastModified(), a.lastModified());
            }
            // Shorter arrays sort first; equal lengths are decided by the first differing signed
            // byte, so {1,-5} sorts before {1,2} because 2 - (-5) = 7.
            case 14: {
                byte[] a = (byte[]) o1;
                byte[] b = (byte[]) o2;
                if (a.length != b.length) return a.length - b.length;
                for (int i = 0; i < a.length; i++) {
                    if (a[i] != b[i]) return a[i] - b[i];
                }
                return 0;
            }
            // Highest score first.
            case 15: {
                SearchResult a = (SearchResult) o1;
                SearchResult b = (SearchResult) o2;
                return Integer.compare(b.score, a.score);
            }
            case 16: {
                BadgeEntry a = (BadgeEntry) o1;
                BadgeEntry b = (BadgeEntry) o2;
                // Primary: most recently notified first
                long aTime = NotificationCache.getLastPostTime(a.packageName);
                // Post times are looked up in NotificationCache on every comparison rather than
                // read once before the sort.
                long bTime = NotificationCache.getLastPostTime(b.packageName);
                int byTime = Long.compare(bTime, aTime);
                if (byTime != 0) return byTime;
                // Secondary: highest count first
                int byCount = Integer.compare(b.count, a.count);
                if (byCount != 0) return byCount;
                // Tertiary: alphabetical by package
                return a.packageName.compareTo(b.packageName);
            }
            // Cases 17, 19 and 20 compare characters, not numbers, so "log2" sorts before "log10"
            // because '2' is greater than '1'.
            case 17: {
                // Descending by name
                return ((File) o2).getName().compareTo(((File) o1).getName());
            }
            case 19: {
                // Descending by name
                return ((File) o2).getName().compareTo(((File) o1).getName());
            }
            case 20: {
                // Descending by name
                return ((File) o2).getName().compareTo(((File) o1).getName());
            }
            // Badged apps come first; two badged apps with counts 3 and 9 still tie here and fall
            // back to the label. Counts are looked up for the current process's user.
            case 21: {
                AppItem a = (AppItem) o1;
                AppItem b = (AppItem) o2;
                BadgeCounter counter = BadgeCounter.INSTANCE;
                int aCount = counter.getCount(a.packageName, Process.myUserHandle());
                int bCount = counter.getCount(b.packageName, Process.myUserHandle());
                boolean aHasBadge = aCount > 0;
                boolean bHasBadge = bCount > 0;
                if (aHasBadge != bHasBadge) return aHasBadge ? -1 : 1;
                return a.label.compareToIgnoreCase(b.label);
            }
            // Only the package is compared, so two components from one package compare as equal.
            case 22: {
                ComponentName a = (ComponentName) o1;
                ComponentName b = (ComponentName) o2;
                return a.getPackageName().compareTo(b.getPackageName());
            }
            case 23: {
                IconEntry entA = (IconEntry) o1;
                IconEntry entB = (IconEntry) o2;
                String[] keys = IconStudioActivity.iconKeys;
                return entA.label.compareToIgnoreCase(entB.label);
            }
            // Newest install first; a null installDate counts as 0, so it sorts after any date
            // later than the epoch.
            case 24: {
                AppListLoader a = (AppListLoader) o1;
                AppListLoader b = (AppListLoader) o2;
                Date dateA = a.installDate;
                long timeA = dateA != null ? dateA.getTime() : 0L;
                Date dateB = b.installDate;
                long timeB = dateB != null ? dateB.getTime() : 0L;
                return Long.compare(timeB, timeA);
            }
            case 25: {
                app.evviro.callbacks.IconEntry eA = (app.evviro.callbacks.IconEntry) o1;
                app.evviro.callbacks.IconEntry eB = (app.evviro.callbacks.IconEntry) o2;
                int noAction = ShortcutPickerActivity.NO_ACTION;
                return eA.label.compareToIgnoreCase(eB.label);
            }
            case 26: {
                CategoryEntry ceA = (CategoryEntry) o1;
                CategoryEntry ceB = (CategoryEntry) o2;
                int defaultValue = CategoryFullViewActivity.DEFAULT_VALUE;
                return ceA.title.compareToIgnoreCase(ceB.title);
            }
            case 27: {
                app.categories.ShortcutInfo2 a = (app.categories.ShortcutInfo2) o1;
                app.categories.ShortcutInfo2 b = (app.categories.ShortcutInfo2) o2;
                // Falls back to the package name when label is null. If both are null the
                // comparison throws.
                String aKey = a.label != null ? a.label : a.packageName;
                String bKey = b.label != null ? b.label : b.packageName;
                // Labels and fallback package names share one case-insensitive order, so a
                // null-label entry with package "com.x" lands among labels that start with "c".
                return aKey.compareToIgnoreCase(bKey);
            }
            case 28: {
                AppEntry a = (AppEntry) o1;
                AppEntry b = (AppEntry) o2;
                // Higher flags first, then by package name
                int flagDiff = b.flags - a.flags;
                if (flagDiff != 0) return flagDiff;
                return a.packageName.compareTo(b.packageName);
            }
            // Covers every mode without its own case: AppEntry sorted by package, then by the
            // user's string form.
            default: {
                AppEntry a = (AppEntry) o1;
                AppEntry b = (AppEntry) o2;
                int cmp = a.packageName.compareTo(b.packageName);
                return cmp != 0 ? cmp : a.user.toString().compareTo(b.user.toString());
            }
        }
    }
}
