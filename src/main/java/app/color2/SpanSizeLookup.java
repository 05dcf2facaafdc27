package app.color2;

import android.content.ComponentName;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders app lists by label. Kind 0 sorts component names by the labels in a package-to-label map;
 * kind 1 sorts loaded apps by their alphabet section first, so apps of one section stay together,
 * then by label.
 */
public final class SpanSizeLookup implements Comparator {
    public final int kind;
    public final Object source;

    public SpanSizeLookup(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        if (kind == 0) {
            Map labels = (Map) source;
            String a = (String) labels.get(((ComponentName) o1).getPackageName());
            String b = (String) labels.get(((ComponentName) o2).getPackageName());
            return a.compareToIgnoreCase(b);
        }
        AlphabetSections index = (AlphabetSections) source;
        String a = ((AppListLoader) o1).label;
        String b = ((AppListLoader) o2).label;
        int bySection = Integer.compare(index.sectionOf(a).index, index.sectionOf(b).index);
        return bySection != 0 ? bySection : a.compareToIgnoreCase(b);
    }
}
