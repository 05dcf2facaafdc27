package app.core;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Text and colour helpers of the news feed.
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

    /**
     * The colour with its alpha set to the given fraction of opaque: withAlpha(0xFF4BA1D0, 0.5f)
     * gives 0x804BA1D0.
     */
    public static int withAlpha(int color, float alpha) {
        return (Math.round(Math.max(0f, Math.min(1f, alpha)) * 255f) << 24) | (color & 0xFFFFFF);
    }
}
