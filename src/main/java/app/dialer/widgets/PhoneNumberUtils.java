package app.dialer.widgets;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Text forms the dialer matches on: the bare digits of a number, a name folded for search, and a
 * name spelled on the keypad.
 */
public final class PhoneNumberUtils {

    /** Keeps only 0-9, so "+1 (555) 010-22" gives "155501022". */
    public static String digitsOnly(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') out.append(c);
        }
        return out.toString();
    }

    /**
     * Lower case without accents, runs of white space made one space and trimmed:
     * "  José  Núñez" gives "jose nunez".
     */
    public static String normalize(String text) {
        String folded = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return folded.toLowerCase(Locale.ROOT).replaceAll("\\s+", " ").trim();
    }

    /**
     * The keypad digits of a normalized name, spaces kept so word starts can still be found:
     * "ana lopez" gives "262 56739". Other characters are dropped.
     */
    public static String toKeypadDigits(String name) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c >= 'a' && c <= 'z') out.append(keyOf(c));
            else if ((c >= '0' && c <= '9') || c == ' ') out.append(c);
        }
        return out.toString();
    }

    private static char keyOf(char c) {
        if (c <= 'c') return '2';
        if (c <= 'f') return '3';
        if (c <= 'i') return '4';
        if (c <= 'l') return '5';
        if (c <= 'o') return '6';
        if (c <= 's') return '7';
        if (c <= 'v') return '8';
        return '9';
    }
}
