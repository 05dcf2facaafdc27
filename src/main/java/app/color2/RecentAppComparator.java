package app.color2;

import android.content.ComponentName;
import android.content.Context;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

import zennotec.launcher.evviro.ui.IconStudioActivity;

/**
 * Orders launcher components for the icon studio's preview: apps launched most recently first
 * (by the home screen's RECENT_APPS list, entries "package//class//serial", oldest first), then
 * apps never launched, each group by app label. kind only tells the callers apart: 0 is the
 * studio's preview list, 1 the group filler of IconLoadTask; both sort the same way.
 */
public final class RecentAppComparator implements Comparator<ComponentName> {
    public final IconStudioActivity studio;
    public final Context context;
    public final int kind;
    /** Package to its first position in the newest-first recent list; lower is more recent. */
    private final HashMap<String, Integer> recency = new HashMap<>();

    public RecentAppComparator(IconStudioActivity studio, Context context, int kind) {
        this.studio = studio;
        this.context = context;
        this.kind = kind;
        ArrayList<String> recent = OrbitUtils.getRecentAppsList(context);
        for (int i = 0; i < recent.size(); i++) {
            String entry = recent.get(i);
            int end = entry.indexOf("//");
            recency.putIfAbsent(end < 0 ? entry : entry.substring(0, end), i);
        }
    }

    @Override
    public int compare(ComponentName a, ComponentName b) {
        Integer rankA = recency.get(a.getPackageName());
        Integer rankB = recency.get(b.getPackageName());
        if (rankA != null || rankB != null) {
            if (rankA == null) return 1;
            if (rankB == null) return -1;
            if (!rankA.equals(rankB)) return rankA - rankB;
        }
        return studio.labelForPackage(context, a.getPackageName())
                .compareToIgnoreCase(studio.labelForPackage(context, b.getPackageName()));
    }
}
