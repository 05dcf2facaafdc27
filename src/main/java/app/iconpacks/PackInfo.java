package app.iconpacks;

import android.content.Context;

import app.core.NotificationParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One icon pack of the pack library, as the icon studio's library cards and the showcase pages
 * show it. banner and logo hold their image URL; an accentColor of 0 means the screen's own accent
 * is used. Texts may carry translations by language code.
 */
public final class PackInfo extends IconPackInfo {
    public String name;
    public String tagline;
    public String description;
    public int accentColor;
    public boolean dark;
    /** Marked as featured in the library. */
    public boolean featured;
    public NotificationParams banner;
    public NotificationParams logo;
    public final List<PackIcon> icons = new ArrayList<>();
    /** field ("tagline", "description") to language code to text. */
    public final Map<String, Map<String, String>> translations = new HashMap<>();

    /**
     * The field's text in the device language when the pack has one, else fallback.
     */
    public final String localize(Context context, String field, String fallback) {
        Map<String, String> byLanguage = translations.get(field);
        if (byLanguage == null) return fallback;
        String language = context.getResources().getConfiguration().getLocales().get(0).getLanguage();
        String text = byLanguage.get(language);
        return text != null && !text.isEmpty() ? text : fallback;
    }
}
