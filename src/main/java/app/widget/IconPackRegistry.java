package app.widget;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The glyphs the icon picker offers, read once from the Font Awesome style sheets on the class
 * path (the font-awesome web jar): iconMap holds the brand glyphs, otherMap the solid ones, each
 * name mapped to its glyph text in the sheet's order. Without the sheets both maps stay empty.
 */
public final class IconPackRegistry {
    public static final String SHEETS = "META-INF/resources/webjars/font-awesome/6.5.2/css/";
    /** A rule such as `.fa-github:before { content: "\f09b"; }`. */
    public static final Pattern RULE = Pattern.compile("\\.fa-([a-z0-9-]+)::?before\\s*\\{\\s*content:\\s*\"\\\\([0-9a-f]+)\"");

    public static final LinkedHashMap<String, String> iconMap = read("brands.css");
    public static final LinkedHashMap<String, String> otherMap = read("fontawesome.css");

    private IconPackRegistry() {
    }

    public static LinkedHashMap<String, String> read(String sheet) {
        LinkedHashMap<String, String> glyphs = new LinkedHashMap<>();
        InputStream in = IconPackRegistry.class.getClassLoader().getResourceAsStream(SHEETS + sheet);
        if (in == null) return glyphs;
        StringBuilder css = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) css.append(line).append('\n');
        } catch (IOException e) {
            return glyphs;
        }
        Matcher rule = RULE.matcher(css);
        while (rule.find()) {
            // The first rule of a name wins; the glyph is the code point the rule gives.
            glyphs.putIfAbsent(rule.group(1), new String(Character.toChars(Integer.parseInt(rule.group(2), 16))));
        }
        return glyphs;
    }
}
