/*
 * Covers two parts of the news feature. NewsLocalePrefs picks its country and language from the
 * device locale, which is set here with Robolectric qualifiers. A supported region keeps its
 * language, an unsupported language is replaced by the region's own, and an unsupported region
 * falls back to US with a "news_region_fallback" flag that clears once a supported region is seen.
 * LinkPreviewFetcher is run against a local HttpServer, started before and stopped after each
 * test, that serves small pages holding an image in different tags, in the body, or behind a 404.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import android.content.Context;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    @Config(qualifiers = "fr-rCA")
    public void newsFollowTheDeviceRegionAndLanguage() {
        NewsLocalePrefs prefs = new NewsLocalePrefs(context);
        assertEquals("CA", prefs.getCountryCode());
        assertEquals("fr", prefs.getLanguageCode());
        // The country name is returned in lowercase English.
        assertEquals("canada", prefs.getCountryName());
    }

    @Test
    @Config(qualifiers = "ja-rDE")
    public void unsupportedLanguageTakesTheRegionsOwn() {
        NewsLocalePrefs prefs = new NewsLocalePrefs(context);
        assertEquals("DE", prefs.getCountryCode());
        // Japanese is not used for Germany, so the language becomes the region's own "de".
        assertEquals("de", prefs.getLanguageCode());
    }

    @Test
    @Config(qualifiers = "en-rZA")
    public void unsupportedRegionFallsBackToUsUntilTheRegionIsSupported() {
        NewsLocalePrefs prefs = new NewsLocalePrefs(context);
        assertEquals("US", prefs.getCountryCode());
        assertTrue(prefs.prefs.getBoolean("news_region_fallback", false));
        // Changing the qualifiers changes the configuration, and a new NewsLocalePrefs reads it
        // again and clears the fallback flag.
        RuntimeEnvironment.setQualifiers("en-rGB");
        prefs = new NewsLocalePrefs(context);
        assertEquals("GB", prefs.getCountryCode());
        assertFalse(prefs.prefs.getBoolean("news_region_fallback", true));
    }


    private HttpServer server;
    private String base;

    /**
     * Registers a handler that answers the path with the given status code and the HTML encoded as
     * UTF-8, with its exact byte length.
     */
    private void page(String path, int code, String html) {
        server.createContext(path, exchange -> {
            byte[] body = html.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, and the server binds to loopback only.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The base URL is taken from the address actually bound, so request URLs reach this server
        // whatever port it got.
        base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
        page("/news/story.html", 200,
                "<html><head><meta property=\"og:image\" content=\"pics/a.png?x=1&amp;y=2\"></head></html>");
        page("/reversed", 200, "<head><meta content='https://cdn.example/b.jpg' name='twitter:image'></head>");
        page("/ld", 200, "<head><script>{\"image\":{\"@type\":\"ImageObject\",\"url\":\"/c.webp\"}}</script></head>");
        page("/body", 200, "<head><title>t</title></head><body><meta property=\"og:image\" content=\"d.png\"></body>");
        page("/gone", 404, "<head><meta property=\"og:image\" content=\"e.png\"></head>");
        server.start();
    }

    @After
    public void stop() {
        // A delay of 0 stops the server at once, so its port and handlers do not carry over into
        // the next test.
        server.stop(0);
    }

    @Test
    public void articleImageIsTakenFromItsPage() {
        // "pics/a.png" resolves against the page's /news/ directory, and "&amp;" in the attribute
        // is unescaped to "&".
        assertEquals(base + "/news/pics/a.png?x=1&y=2", LinkPreviewFetcher.fetchImageUrl(base + "/news/story.html"));
    }

    @Test
    public void otherImageTagsAndFailures() {
        // The content attribute comes before name here and is still found, and an absolute URL is
        // returned as it is.
        assertEquals("https://cdn.example/b.jpg", LinkPreviewFetcher.fetchImageUrl(base + "/reversed"));
        // The url inside the JSON image object starts with "/", so it resolves against the server
        // root.
        assertEquals(base + "/c.webp", LinkPreviewFetcher.fetchImageUrl(base + "/ld"));
        // only the head is searched
        assertNull(LinkPreviewFetcher.fetchImageUrl(base + "/body"));
        // The 404 page carries an og:image, yet the failed status gives null.
        assertNull(LinkPreviewFetcher.fetchImageUrl(base + "/gone"));
        // An empty URL resolves to null, not to the base.
        assertNull(LinkPreviewFetcher.resolveUrl(base, ""));
    }
}
