/*
 * Runs a local HTTP server that acts as the house-ads backend and checks what the settings page
 * does with its answer. Each request's method, URI and key header go into requests, and each
 * non-empty body goes into events. A path ending in /ads returns three ads, and any other path
 * returns an empty 200. start points the orbit.houseads.url property at this server and clears the
 * cached statics. Each test then builds SettingsPage and waits for the carousel before checking
 * its pages, its dots, the request line, the reported impression and the preview dialog.
 */
package zennotec.launcher.evviro.housead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.Screens;
import zennotec.launcher.evviro.ui.SettingsPage;

/** The settings hub's house-ads carousel, loaded by HouseAdsManager from the orbit.houseads.url server. */
@RunWith(RobolectricTestRunner.class)
public class HouseAdsApiTest {

    /**
     * Created fresh in start and stopped in stop, so each test gets its own port.
     */
    private HttpServer server;
    /**
     * The server's handler thread writes these lists and the test thread reads them. Both lock the
     * test instance, because this inside the handler lambda is the enclosing object.
     */
    private final List<String> requests = new ArrayList<>();
    private final List<String> events = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free loopback port, and the URL below is built from the
        // port actually bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Catches every path under /houseads/, so the ads fetch and the event posts both arrive
        // here.
        server.createContext("/houseads/", exchange -> {
            // The body is read in full before answering. A GET has an empty body, so only posted
            // reports become events.
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI()
                        + " key=" + exchange.getRequestHeaders().getFirst("x-houseads-key"));
                if (!body.isEmpty()) events.add(body);
            }
            // Priorities 1, 9 and 5. a2 carries this app's own package, so once it is dropped the
            // expected order is a3 (5) then a1 (1).
            byte[] answer = exchange.getRequestURI().getPath().endsWith("/ads")
                    ? ("{\"success\":true,\"data\":{\"serverTs\":99,\"ads\":["
                    + "{\"id\":\"a1\",\"packageName\":\"com.example.notes\",\"title\":\"Notes\",\"priority\":1},"
                    + "{\"id\":\"a2\",\"packageName\":\"zennotec.launcher.evviro\",\"title\":\"This launcher\",\"priority\":9},"
                    + "{\"id\":\"a3\",\"packageName\":\"com.example.radio\",\"title\":\"Radio\",\"priority\":5,\"showPreview\":true}]}}")
                    .getBytes(StandardCharsets.UTF_8)
                    : new byte[0];
            // With HttpServer, a length of -1 means no body, while 0 would mean a chunked reply.
            exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        // Ends with a slash, so paths such as ads resolve under the handler's context.
        System.setProperty("orbit.houseads.url",
                "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/houseads/");
        // Nulled before each test so that no manager or preferences from an earlier test carry
        // over.
        HouseAdsManager.instance = null;
        MainActivity.prefs = null;
    }

    @After
    public void stop() {
        System.clearProperty("orbit.houseads.url");
        HouseAdsManager.instance = null;
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void settingsShowsOtherAppsAdsByPriorityAndReportsTheImpression() {
        SettingsPage page = Robolectric.buildActivity(SettingsPage.class).setup().get();
        HouseAdsCarouselView carousel = page.findViewById(R.id.house_ads_carousel);
        // The carousel shows only after the fetch returns, and the impression is posted after
        // that. The test waits for both.
        Screens.waitFor(() -> carousel.getVisibility() == View.VISIBLE);
        Screens.waitFor(() -> {
            synchronized (this) {
                return !events.isEmpty();
            }
        });

        // the app's own ad is left out; the rest show highest priority first, one dot per page
        assertEquals(View.VISIBLE, carousel.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.house_ads_container).getVisibility());
        // Two dots for a3 and a1, because a2 is filtered out.
        assertEquals(2, carousel.indicatorContainer.getChildCount());
        assertEquals(0, carousel.pager.getCurrentItem());
        Screens.layOut((RecyclerView) carousel.pager.getChildAt(0));
        // Radio (a3, priority 5) is on page 0 ahead of Notes (priority 1).
        assertTrue(Screens.withText(carousel, "Radio").isShown());
        assertNull(Screens.withText(carousel, "This launcher"));

        synchronized (this) {
            // The first recorded request is the fetch, with this app's id in the query and APP_KEY
            // in the x-houseads-key header.
            assertEquals("GET /houseads/ads?app_id=zennotec.launcher.evviro key=" + HouseAdsManager.APP_KEY,
                    requests.get(0));
            // the first page shown is reported once, in the server's snake-case fields
            assertEquals(1, events.size());
            // Only the prefix is fixed, so fields after position may vary. The body is the failure
            // message.
            assertTrue(events.get(0), events.get(0).startsWith(
                    "{\"events\":[{\"event_type\":\"impression\",\"promoted_app_id\":\"a3\",\"source_app_key\":\""
                            + HouseAdsManager.APP_KEY + "\",\"position\":0"));
        }
    }

    @Test
    public void adsBannerHasASizeAndItsTapOpensThePreview() {
        SettingsPage page = Robolectric.buildActivity(SettingsPage.class).setup().get();
        HouseAdsCarouselView carousel = page.findViewById(R.id.house_ads_carousel);
        Screens.waitFor(() -> carousel.getVisibility() == View.VISIBLE);
        View banner = Screens.layOut((RecyclerView) carousel.pager.getChildAt(0)).getChildAt(0)
                .findViewById(R.id.ad_banner_view_ad_view_holder);
        assertTrue(banner.isShown());
        // A banner laid out at zero size could be shown but not tapped usefully, so both
        // dimensions are checked.
        assertTrue(banner.getWidth() > 0 && banner.getHeight() > 0);

        banner.performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview instanceof HouseAdDialog && preview.isShowing());
        // The preview is for a3, the only ad with showPreview set.
        assertTrue(Screens.withText(preview.getWindow().getDecorView(), "Radio").isShown());
    }
}
