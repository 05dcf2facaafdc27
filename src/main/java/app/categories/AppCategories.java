/*
 * Static lookup tables for app categories, all filled once by the static initializer when the
 * class loads. Fifteen category keys each get a title string resource in categoryTitleIds and a
 * txt file name in categoryFiles. packageCategories maps keywords in normalized form to a key, and
 * categoryByIndex gives nine of the keys a numeric index. Lookups in packageCategories only match
 * when the query has first gone through normalize, which produces the same lowercase [a-z0-9] form
 * the registered keywords are written in. getCategoryTitle turns a key into a localized title and
 * falls back to the key itself.
 */
package app.categories;

import android.content.Context;

import zennotec.launcher.evviro.R;

import java.util.HashMap;

import util.ColorMath;

/**
 * Holds the 15 category keys, the category → string-resource-id map,
 * the txt file names, and the static normalized-keyword → category
 * lookup table, all filled by the static initializer.
 */
public abstract class AppCategories {

    /**
     * The 15 category keys, in declaration order.
     */
    public static final String[] categories = new String[] {
            "social", "media", "video", "games", "shopping", "lifestyle", "music", "photos",
            "productivity", "tools", "business", "communication", "entertainment", "transport",
            "personalisation"
    };

    /**
     * category key → string resource id. Filled by the static initializer.
     */
    public static final HashMap categoryTitleIds = new HashMap();

    /**
     * category key → txt file name. Filled by the static initializer.
     */
    public static final HashMap categoryFiles = new HashMap();

    /**
     * normalized keyword → category key. Filled by the static initializer.
     */
    public static final HashMap packageCategories = new HashMap();

    /**
     * index → category key.
     */
    public static final HashMap categoryByIndex = new HashMap();

    static {
        // populate categoryTitleIds
        ColorMath.putPair(R.string.search_category_social, categoryTitleIds, "social", R.string.search_category_media, "media");
        ColorMath.putPair(R.string.search_category_video, categoryTitleIds, "video", R.string.search_category_game, "games");
        ColorMath.putPair(R.string.search_category_shopping, categoryTitleIds, "shopping", R.string.search_category_lifestyle, "lifestyle");
        ColorMath.putPair(R.string.search_category_music, categoryTitleIds, "music", R.string.search_category_photos, "photos");
        ColorMath.putPair(R.string.search_category_productivity, categoryTitleIds, "productivity", R.string.search_category_tools, "tools");
        ColorMath.putPair(R.string.search_category_business, categoryTitleIds, "business", R.string.search_category_communication, "communication");
        ColorMath.putPair(R.string.search_category_entertainment, categoryTitleIds, "entertainment", R.string.search_category_transport, "transport");
        // The seven calls above each pass two ids with their keys; personalisation, the fifteenth
        // key, has no partner and is put on its own.
        categoryTitleIds.put("personalisation", R.string.search_category_personalisation);

        // populate categoryFiles (txt names)
        categoryFiles.put("social", "social.txt");
        categoryFiles.put("media", "media.txt");
        categoryFiles.put("video", "video.txt");
        categoryFiles.put("games", "games.txt");
        categoryFiles.put("shopping", "shopping.txt");
        categoryFiles.put("lifestyle", "lifestyle.txt");
        categoryFiles.put("music", "music.txt");
        categoryFiles.put("photos", "photos.txt");
        categoryFiles.put("productivity", "productivity.txt");
        categoryFiles.put("tools", "tools.txt");
        categoryFiles.put("business", "business.txt");
        categoryFiles.put("communication", "communication.txt");
        categoryFiles.put("entertainment", "entertainment.txt");
        categoryFiles.put("transport", "transport.txt");
        categoryFiles.put("personalisation", "personalisation.txt");

        // populate packageCategories. Keywords are already
        // normalized ([a-z0-9] only).
        registerKeywords("business", "finance");
        registerKeywords("shopping", "shopping");
        registerKeywords("lifestyle", "fooddrink", "healthfitness", "sportslifestyle");
        registerKeywords("games", "games");
        registerKeywords("transport", "travel", "automotivetransit");
        registerKeywords("entertainment", "entertainment", "entertainmentaudio");
        registerKeywords("tools", "utility", "system", "smarthomeiot");
        registerKeywords("social", "social", "socialutility");
        registerKeywords("media", "newsreadingeducation");
        registerKeywords("photos", "photographymedia");
        registerKeywords("productivity", "productivity", "ai");
        registerKeywords("music", "audio");
        registerKeywords("social", "socialnetworking", "socialmedia", "dating", "community");
        registerKeywords("media", "media", "news", "newsmagazines", "magazines", "newspapers",
                "reading", "booksreference", "books");
        // Keywords are stored normalized, so a label like Video Players & Editors reaches this
        // entry only after normalize turns it into videoplayerseditors.
        registerKeywords("video", "video", "videoplayers", "videoplayerseditors", "streaming", "tv", "movies");
        registerKeywords("games", "games", "game", "gaming", "arcade", "puzzle", "action", "adventure",
                "casual", "strategy", "simulation", "racing", "boardgames", "cardgames");
        registerKeywords("shopping", "shopping", "shop", "ecommerce", "retail", "deals", "marketplace");
        registerKeywords("lifestyle", "lifestyle", "health", "healthfitness", "fitness", "food",
                "fooddrink", "dining", "beauty", "parenting", "house", "homeandgarden", "weather", "sportsnews");
        registerKeywords("music", "music", "audio", "musicaudio", "podcasts", "radio");
        registerKeywords("photos", "photos", "photo", "photography", "camera", "photovideo", "gallery");
        registerKeywords("productivity", "productivity", "office", "work", "education", "notes",
                "documents", "calendar", "cloudstorage", "learning");
        registerKeywords("tools", "tools", "tool", "utilities", "utility", "system", "developer",
                "security", "vpn", "cleaner", "battery", "filemanager", "accessibility");
        registerKeywords("business", "business", "finance", "banking", "bank", "payment", "payments",
                "wallet", "investing", "crypto", "insurance", "enterprise");
        registerKeywords("communication", "communication", "messaging", "chat", "messenger", "email",
                "mail", "calls", "sms", "browser", "browsers");
        registerKeywords("entertainment", "entertainment", "fun", "comics", "events", "art", "trivia");
        registerKeywords("transport", "transport", "transportation", "travel", "travellocal", "maps",
                "navigation", "auto", "autovehicles", "rideshare", "delivery");
        registerKeywords("personalisation", "personalisation", "personalization", "customization",
                "customisation", "wallpaper", "wallpapers", "themes", "icons", "launchers", "widgets",
                "fonts");

        // populate categoryByIndex
        categoryByIndex.put(0, "games");
        categoryByIndex.put(1, "music");
        categoryByIndex.put(2, "video");
        categoryByIndex.put(3, "photos");
        categoryByIndex.put(4, "social");
        categoryByIndex.put(5, "media");
        categoryByIndex.put(6, "transport");
        categoryByIndex.put(7, "productivity");
        categoryByIndex.put(8, "tools");
    }

    /**
     * Maps each keyword to the category key.
     */
    public static void registerKeywords(String category, String... keywords) {
        // An empty keyword list adds nothing; a keyword already present is overwritten with this
        // category rather than duplicated.
        for (String keyword : keywords) {
            packageCategories.put(keyword, category);
        }
    }

    /**
     * Returns the localized title for a category key, falling back to the key itself when no mapping
     * exists or no Context is available.
     */
    public static String getCategoryTitle(Context context, String category) {
        // An unknown key, or a null key, misses the map and gives null here, which sends the call
        // to the fallback below.
        Integer titleId = (Integer) categoryTitleIds.get(category);
        // Without a Context the string resource cannot be resolved, so the raw key, such as games,
        // is returned instead; callers can use this before a Context exists.
        if (titleId == null || context == null) {
            return category;
        }
        return context.getString(titleId.intValue());
    }

    /**
     * Lower-cases ASCII letters and keeps only [a-z0-9].
     */
    public static String normalize(String input) {
        // A null input throws NullPointerException here. The output can never be longer than the
        // input, so the input length is used as the capacity.
        StringBuilder builder = new StringBuilder(input.length());
        for (int index = 0; index < input.length(); index++) {
            char lowercase = input.charAt(index);
            // 65 to 90 are ASCII A to Z, and adding 32 gives the matching lowercase letter, so B
            // (66) becomes b (98).
            if (lowercase >= 65 && lowercase <= 90) {
                lowercase = (char) (lowercase + 32);
                builder.append(lowercase);
            } else if ((lowercase >= 97 && lowercase <= 122) || (lowercase >= 48 && lowercase <= 57)) {
                builder.append((char) lowercase);
            }
        }
        // Example: Books & Reference becomes booksreference, which matches a media keyword. Input
        // with no letters or digits, like &&, gives an empty string.
        return builder.toString();
    }
}
