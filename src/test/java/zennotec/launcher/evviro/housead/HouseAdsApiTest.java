package zennotec.launcher.evviro.housead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HouseAdsApiTest {

    private HttpServer server;
    private HouseAdsApi api;
    private final String[] seen = new String[3];

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v1/", exchange -> {
            seen[0] = exchange.getRequestURI().toString();
            seen[1] = exchange.getRequestHeaders().getFirst("x-houseads-key");
            seen[2] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = ("{\"success\":true,\"data\":{\"serverTs\":99,\"ads\":[{\"id\":\"a1\",\"title\":\"Notes\","
                    + "\"screenshotUrls\":[\"s1\"],\"priority\":3,\"showPreview\":true}]}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // built as HouseAdsManager builds it, against this machine
        api = new Retrofit.Builder()
                .baseUrl("http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/v1/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(HouseAdsApi.class);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void adsAreFetchedWithTheAppKeyAndParsed() throws Exception {
        HouseAdsApi.HouseAdsResponse response = api.getAds("key1", "my.app").execute().body();
        assertEquals("/v1/ads?app_id=my.app", seen[0]);
        assertEquals("key1", seen[1]);
        assertTrue(response.isSuccess());
        assertEquals(99L, response.getData().getServerTs());
        HouseAd ad = response.getData().getAds().get(0);
        assertEquals("Notes", ad.getTitle());
        assertEquals(List.of("s1"), ad.getScreenshotUrls());
        assertEquals(3, ad.getPriority());
        assertTrue(ad.isShowPreview());
    }

    @Test
    public void eventsArePostedInSnakeCaseWithoutEmptyFields() throws Exception {
        HouseAdsApi.Event event = new HouseAdsApi.Event("click", "a1", "key1", null, "h", "IN", "en");
        assertTrue(api.logEvents("key1", new HouseAdsApi.EventBatch(Collections.singletonList(event)))
                .execute().isSuccessful());
        assertEquals("/v1/events", seen[0]);
        assertEquals("{\"events\":[{\"event_type\":\"click\",\"promoted_app_id\":\"a1\",\"source_app_key\":\"key1\","
                + "\"device_id_hash\":\"h\",\"country\":\"IN\",\"locale\":\"en\"}]}", seen[2]);
    }
}
