package model;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The categories of the news screen: the order of its tabs and the label each tab shows. "local"
 * has no label, because its tab shows the chosen country.
 */
public final class NewsCategories {
    public static final List<String> ORDER = Arrays.asList("top", "local", "technology", "sports", "entertainment");
    public static final Map<String, String> LABELS = new HashMap<>();

    static {
        LABELS.put("top", "Top stories");
        LABELS.put("technology", "Technology");
        LABELS.put("sports", "Sports");
        LABELS.put("entertainment", "Entertainment");
    }

    private NewsCategories() {
    }
}
