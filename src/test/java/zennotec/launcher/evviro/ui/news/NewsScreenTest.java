package zennotec.launcher.evviro.ui.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import app.core.AppDataHandler;
import app.core.ArticleCache;
import app.core.CacheEntry;
import app.core.NewsFeedFetcher;
import app.core.NewsLocalePrefs;
import app.core.TypedHolder;
import app.news.NewsItem;
import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.Screens;

@RunWith(RobolectricTestRunner.class)
public class NewsScreenTest {

    private HttpServer server;

    /** Statics that outlive a test's application: prefs, broadcasts, the news client and cache. */
    public static void forgetNewsState() {
        MainActivity.prefs = null;
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        NewsLocalePrefs.instance = null;
        AppDataHandler.instance = null;
        TypedHolder.instance = null;
        ArticleCache.cache.clear();
    }

    @Before
    public void start() throws Exception {
        forgetNewsState();
        // Nothing may leave this machine: the news server and the story links are a local server
        // that has no pages.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("orbit.news.url", base() + "/");
    }

    @After
    public void stop() {
        System.clearProperty("orbit.news.url");
        AppDataHandler.instance = null;
        ArticleCache.cache.clear();
        server.stop(0);
    }

    private String base() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    private NewsItem story(String title, long ageMs) {
        NewsItem item = new NewsItem();
        item.title = title;
        item.link = base() + "/story/" + title.hashCode();
        item.source = "Daily";
        item.timestamp = System.currentTimeMillis() - ageMs;
        return item;
    }

    private static void put(String key, NewsItem... items) {
        ArrayList list = new ArrayList();
        for (NewsItem item : items) list.add(item);
        ArticleCache.cache.put(key, new CacheEntry(list, SystemClock.elapsedRealtime()));
    }

    @Test
    @Config(qualifiers = "en-rUS-h320dp")
    public void topStoriesOfBothSourcesAreMergedWithoutRepeats() throws Exception {
        // The home news card opens it with a plain intent; it loads "top" for the device's
        // region (US, English here) from the server and the RSS feed, both cached.
        ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class);
        put("srv|united states|null|english", story("Council approves the new river park", 3_600_000L));
        put(NewsFeedFetcher.buildFeedUrl(controller.get(), "top"),
                story("Council approves the new river park", 1_000L),
                story("Storm expected to reach the coast on Friday", 7_200_000L));
        NewsActivity a = controller.setup().get();
        Screens.waitFor(() -> a.contentLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.contentLayout.getVisibility());
        assertEquals(View.GONE, a.errorLayout.getVisibility());
        // The feed's copy of the server's story is dropped; no story has a picture, so none is
        // in the carousel and both are listed.
        assertEquals(View.GONE, a.carousel.getVisibility());
        // Newest first; the first row of the story list shows its title and source.
        assertEquals("Council approves the new river park", ((NewsItem) a.listItems.get(0)).title);
        assertEquals("Storm expected to reach the coast on Friday", ((NewsItem) a.listItems.get(1)).title);
        assertEquals(2, a.primaryAdapter.getItemCount());
        RecyclerView.ViewHolder row = a.primaryAdapter.createViewHolder(a.topList, a.primaryAdapter.getItemViewType(0));
        a.primaryAdapter.bindViewHolder(row, 0);
        assertNotNull(Screens.withText(row.itemView, "Council approves the new river park"));
        assertNotNull(Screens.withText(row.itemView, "Daily"));
        // Opened, one row of topic tabs shows; the sticky header with its copy is gone until the
        // content scrolls past the tabs (the short screen lets these two stories scroll that far).
        assertTrue(a.primaryTabsLayout.isShown());
        assertEquals(View.GONE, a.headerBackground.getVisibility());
        assertFalse(a.secondaryTabsLayout.isShown());
        a.scrollView.scrollTo(0, a.findViewById(R.id.news_layout_anchor_scroll_change).getTop());
        assertTrue(a.headerBackground.isShown());
        assertTrue(a.secondaryTabsLayout.isShown());
    }
}
