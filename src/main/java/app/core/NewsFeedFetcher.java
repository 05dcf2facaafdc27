/*
 * Builds a Google News RSS URL from a category and the saved country, downloads it, and turns the
 * XML into NewsItem objects. fetchFeed does blocking network I/O and reports back by posting to
 * mainHandler. For a non-2xx status it posts a BackgroundTask, on success a NewsResultNotifier
 * with the items, and on an exception an ErrorNotifier. A successful list is also copied into
 * ArticleCache, keyed by URL and stamped with elapsedRealtime. parseFeed walks the XML with a pull
 * parser, using readText for each field's text and parsePubDate for the item's timestamp.
 */
package app.core;

import app.home.BackgroundTask;
import app.news.NewsItem;
import util.ColorMath;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Xml;

import zennotec.launcher.evviro.ui.news.NewsActivity;


import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// Fetches Google News RSS feed and returns a list of NewsItems.
public abstract class NewsFeedFetcher {

    /**
     * Both base URLs take the hl/gl/ceid query after the "?" or after the country path.
     */
    private static final String BASE_FEED_TOP =
            "https://news.google.com/rss?";
    private static final String BASE_FEED_GEO =
            "https://news.google.com/rss/headlines/section/geo/";

    // Main-thread handler used to deliver results.
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static String buildFeedUrl(NewsActivity newsActivity, String category) {
        NewsLocalePrefs newsLocalePrefs = NewsLocalePrefs.getInstance(newsActivity);

        LocaleParams localeParams;
        Map map = NewsLocalePrefs.countryConfigs;
        // A country code with no entry in countryConfigs falls back to the "US" entry.
        if ((localeParams = (LocaleParams) map.get(newsLocalePrefs.getCountryCode())) == null) {
            localeParams = (LocaleParams) map.get("US");
        }
        String query = "hl=" + localeParams.hl + "&gl=" + localeParams.gl + "&ceid=" + localeParams.ceid;
        // A category outside the five cases returns null, which the caller must handle. A null
        // category throws NullPointerException from the String switch.
        switch (category) {
            case "technology":
                return ColorMath.concat("https://news.google.com/rss/topics/CAAqJggKIiBDQkFTRWdvSUwyMHZNRGRqTVhZU0FtVnVHZ0pKVGlnQVAB?",
                        query);
            case "sports":
                return ColorMath.concat("https://news.google.com/rss/topics/CAAqJggKIiBDQkFTRWdvSUwyMHZNRFp1ZEdvU0FtVnVHZ0pKVGlnQVAB?",
                        query);
            case "top":
                return ColorMath.concat(BASE_FEED_TOP, query);
            // The saved country name goes into the geo path instead of a topic id.
            case "local": {
                StringBuilder url = new StringBuilder(BASE_FEED_GEO);
                String location = newsLocalePrefs.getCountryName();
                String encoded;
                if (location != null && !location.isEmpty()) {
                    // Capitalize each word and join the words with encoded spaces.
                    StringBuilder words = new StringBuilder(location.length());
                    boolean capitalizeNext = true;
                    for (int i = 0; i < location.length(); i++) {
                        char c = location.charAt(i);
                        // Each space, hyphen or underscore becomes %20 and makes the next
                        // character upper case. For example, "united states" becomes
                        // "United%20States" and "new-york" becomes "New%20York". Other characters
                        // are copied as they are, and runs of separators give repeated %20.
                        if (c != ' ' && c != '-' && c != '_') {
                            if (capitalizeNext) {
                                words.append(Character.toUpperCase(c));
                                capitalizeNext = false;
                            } else {
                                words.append(c);
                            }
                        } else {
                            words.append("%20");
                            capitalizeNext = true;
                        }
                    }
                    encoded = words.toString();
                } else {
                    // A null or empty country name leaves the geo base URL followed directly by
                    // "?".
                    encoded = "";
                }
                return url.append(encoded).append("?").append(query).toString();
            }
            case "entertainment":
                return ColorMath.concat("https://news.google.com/rss/topics/CAAqJggKIiBDQkFTRWdvSUwyMHZNREpxYW5RU0FtVnVHZ0pKVGlnQVAB?",
                        query);
            default:
                return null;
        }
    }

    public static void fetchFeed(String url, PairHolder callback) {
        ArrayList items;
        HttpURLConnection urlLoad = null;
        try {
            URL url2 = new URL(url);
            urlLoad = (HttpURLConnection) url2.openConnection();
            urlLoad.setRequestMethod("GET");
            // Sends a browser-style User-Agent with the request.
            urlLoad.setRequestProperty("User-Agent", "Mozilla/5.0");
            // Connecting may take up to 10 s and reading up to 15 s. A timeout throws, and the
            // outer catch reports it through ErrorNotifier.
            urlLoad.setConnectTimeout(10000);
            urlLoad.setReadTimeout(15000);
            int status = urlLoad.getResponseCode();
            // Any status outside 200–299 posts a BackgroundTask with the status and kind 1 instead
            // of parsing. The finally block still disconnects after this return.
            if (status < 200 || status >= 300) {
                mainHandler.post(new BackgroundTask(callback, status, 1));
                return;
            }
            InputStream inputStream = urlLoad.getInputStream();
            BufferedInputStream inputStream2 = new BufferedInputStream(inputStream);
            // If parsing throws, the stream is closed first. Any failure from close is attached as
            // suppressed, and the parse error is rethrown to the outer catch.
            try {
                items = parseFeed(inputStream2);
            } catch (Throwable th) {
                try {
                    inputStream2.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
            inputStream2.close();
            // The cache gets its own copy of the list, so changes to the list posted to the
            // callback do not alter the cached entry.
            ArticleCache.cache.put(url, (new CacheEntry(new ArrayList(items), SystemClock.elapsedRealtime())));
            mainHandler.post(new NewsResultNotifier(callback, items, 1));
        } catch (Exception e) {
            // Exceptions with no message fall back to toString(), so the message posted here is
            // not null.
            String msg = e.getMessage() != null ? e.getMessage() : e.toString();
            mainHandler.post(new ErrorNotifier(callback, msg, 2));
        } finally {
            if (urlLoad != null) {
                urlLoad.disconnect();
            }
        }
    }

    /**
     * Parses the Google News RSS XML and returns up to 20 items.
     */
    public static ArrayList parseFeed(BufferedInputStream inputStream) throws IOException, XmlPullParserException {
        ArrayList items = new ArrayList();
        XmlPullParser parser = Xml.newPullParser();
        // With namespace processing off, prefixed tags keep their prefix in getName() and are
        // compared as written.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        // A null encoding lets the parser detect the encoding from the XML itself.
        parser.setInput(inputStream, null);

        boolean inItem = false;
        String title = null;
        String link = null;
        String sourceName = null;
        String pubDateStr = null;

        int eventType = parser.getEventType();
        // Reading stops once 20 items are collected or the document ends, so the rest of a long
        // feed is never parsed.
        while (eventType != XmlPullParser.END_DOCUMENT && items.size() < 20) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String tag = parser.getName();
                    // Opening an item clears all four fields, so values from an earlier item
                    // cannot carry into one that lacks them.
                    if ("item".equalsIgnoreCase(tag)) {
                        inItem = true;
                        title = null;
                        link = null;
                        sourceName = null;
                        pubDateStr = null;
                    } else if (inItem) {
                        if ("title".equalsIgnoreCase(tag)) {
                            title = readText(parser);
                        } else if ("link".equalsIgnoreCase(tag)) {
                            link = readText(parser);
                        } else if ("pubDate".equalsIgnoreCase(tag)) {
                            pubDateStr = readText(parser);
                        } else if ("source".equalsIgnoreCase(tag)) {
                            sourceName = readText(parser);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String endTag = parser.getName();
                    if (inItem && "item".equalsIgnoreCase(endTag)) {
                        inItem = false;
                        // An item is kept only when both title and link were found. Items missing
                        // either are silently dropped.
                        if (title != null && link != null) {
                            NewsItem item = new NewsItem();
                            // Markup is stripped with a regex. For example, "<b>Hi</b> there"
                            // becomes "Hi there".
                            item.title = title.replaceAll("<[^>]+>", "").trim();
                            item.link = link.trim();
                            // A missing source falls back to "Google News".
                            item.source = sourceName != null ? sourceName.replaceAll("<[^>]+>", "").trim() : "Google News";
                            item.imageUrl = null;
                            // A missing or unparseable pubDate gives a timestamp of 0.
                            item.timestamp = parsePubDate(pubDateStr);
                            items.add(item);
                        }
                    }
                    break;
                default:
            }
            eventType = parser.next();
        }
        return items;
    }

    /**
     * Returns the element's text and moves the parser to its end tag. If the first event after the
     * start tag is not text (for example an empty element), it returns "" and leaves the parser on
     * that event for the main loop's next().
     */
    public static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    private static long parsePubDate(String dateStr) {
        if (dateStr == null || dateStr.isEmpty()) return 0L;
        // The patterns are tried in order on the trimmed string, and the first that parses wins.
        // Locale.ENGLISH makes English day and month names parse on any device locale.
        String[] formats = {"EEE, d MMM yyyy HH:mm:ss z", "EEE, dd MMM yyyy HH:mm:ss z", "EEE, d MMM yyyy HH:mm:ss Z"};
        SimpleDateFormat sdf;
        for (String fmt : formats) {
            sdf = new SimpleDateFormat(fmt, Locale.ENGLISH);
            try {
                Date date = sdf.parse(dateStr.trim());
                if (date != null) return date.getTime();
            } catch (ParseException ignored) {
            }
        }
        return 0L;
    }
}
