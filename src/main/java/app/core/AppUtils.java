package app.core;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Text helpers of the news feed.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * The distinct lower-case words of a headline, split at anything that is not a letter or a
     * digit: "Rain, rain in Oslo!" gives {rain, in, oslo}. NewsActivity compares two headlines by
     * the words they share.
     */
    public static Set tokenize(String text) {
        HashSet<String> tokens = new HashSet<>();
        for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) {
                tokens.add(word);
            }
        }
        return tokens;
    }
}
