/*
 * Static helpers for news and UI code. partitionItems sorts a copy of the items, then splits them
 * in three passes over that order: up to 5 items with a non-blank image URL, up to 15 without one,
 * and up to 25 items not taken by either pass. The other helpers are independent. One opens a URL
 * in a view activity, one replaces a color's alpha byte, and one splits text into lowercase words.
 */
package app.core;

import app.home.SortComparator;
import app.news.NewsItem;
import results.ComicBackground;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Locale;

public abstract class ColorUtils {
    public static final String[] DATE_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ssXXX"};

    public static ComicBackground partitionItems(ArrayList items) {
        // The caller's list is copied, so sorting never reorders it.
        ArrayList sorted = new ArrayList(items);
        Collections.sort(sorted, new SortComparator(9));
        ArrayList withImage = new ArrayList();
        ArrayList withoutImage = new ArrayList();
        ArrayList remaining = new ArrayList();
        // Marks indexes already placed, so the later passes skip them and no item lands in two
        // groups.
        boolean[] taken = new boolean[sorted.size()];
        for (int index = 0; index < sorted.size() && withImage.size() < 5; index++) {
            NewsItem newsItem = (NewsItem) sorted.get(index);
            String imageUrl = newsItem.imageUrl;
            if (imageUrl != null && !imageUrl.trim().isEmpty()) {
                withImage.add(newsItem);
                taken[index] = true;
            }
        }
        // Only items without an image are checked, but all of them are marked taken by now if
        // fewer than 15 exist. With 20 such items, the last 5 in sort order fall through to the
        // remaining group.
        for (int index = 0; index < sorted.size() && withoutImage.size() < 15; index++) {
            if (!taken[index]) {
                NewsItem newsItem = (NewsItem) sorted.get(index);
                String imageUrl = newsItem.imageUrl;
                if (imageUrl == null || imageUrl.trim().isEmpty()) {
                    withoutImage.add(newsItem);
                    taken[index] = true;
                }
            }
        }
        // Holds image items beyond the first 5 and image-less items beyond the first 15, in sorted
        // order, capped at 25.
        for (int index = 0; index < sorted.size() && remaining.size() < 25; index++) {
            if (!taken[index]) {
                remaining.add((NewsItem) sorted.get(index));
            }
        }
        return new ComicBackground(withImage, withoutImage, remaining, 5);
    }

    public static void openUrl(Context context, String url) {
        // A null or empty URL opens nothing.
        if (url == null || url.isEmpty()) {
            return;
        }
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            intent.addFlags(268435456);
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    public static int withAlpha(int color, float f) {
        // The low 24 RGB bits are kept and the top byte is replaced. For example, f = 0.5 gives
        // Math.round(127.5) = 128, so the alpha becomes 0x80. For f in 0..1 the alpha stays in
        // 0..255.
        return (color & 0xffffff) | (Math.round(f * 255.0f) << 24);
    }

    public static LinkedHashSet splitWords(String text) {
        LinkedHashSet words = new LinkedHashSet();
        if (text == null) {
            return words;
        }
        // Splitting on whitespace runs can leave an empty first token when the text has leading
        // spaces. The length check drops it, along with words of one or two characters. Duplicates
        // collapse, and first-seen order is kept.
        for (String word : text.toLowerCase(Locale.ENGLISH).split("\\s+")) {
            if (word.length() > 2) {
                words.add(word);
            }
        }
        return words;
    }
}
