package orbit.timezone;

import android.net.Uri;
import android.util.Log;

import app.icons.EventInterceptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.net.OutsideAddress;

/**
 * Kind 0 runs on the background executor: it looks the query up as a place and posts kind 1 to the
 * main thread. Kind 1 hands the places to the picker's callback. Both drop their work once a newer
 * search or a release has moved BackgroundTasks.generation past their own generation.
 */
public final class PlaceSearchTask implements Runnable {
    public final int kind;
    public final long generation;
    public final String query;
    public final EventInterceptor callback;
    public List results;

    public PlaceSearchTask(int kind, long generation, String query, EventInterceptor callback) {
        this.kind = kind;
        this.generation = generation;
        this.query = query;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (generation != BackgroundTasks.generation.get()) return;
        switch (kind) {
            case 0:
                PlaceSearchTask delivery = new PlaceSearchTask(1, generation, query, callback);
                delivery.results = searchPlaces(query);
                BackgroundTasks.mainHandler.post(delivery);
                break;
            default:
                callback.onResults(results);
                break;
        }
    }

    /**
     * Each answer becomes a place named by the city, with region and country as its details and
     * "lat,lon" as the location the zone is later resolved from. A failed lookup gives no places.
     */
    public static List searchPlaces(String query) {
        String url = OutsideAddress.of("https://api.weatherapi.com/v1/search.json?key=YOUR_WEATHERAPI_KEY&q=" + Uri.encode(query));
        try {
            JSONArray answer = new JSONArray(fetch(url));
            ArrayList places = new ArrayList();
            for (int i = 0; i < answer.length(); i++) {
                JSONObject city = answer.getJSONObject(i);
                String region = city.optString("region", "");
                String country = city.optString("country", "");
                String details = region.isEmpty() ? country
                        : country.isEmpty() ? region : region + ", " + country;
                String location = city.has("lat") && city.has("lon")
                        ? city.getDouble("lat") + "," + city.getDouble("lon")
                        : city.getString("name");
                places.add(new PlaceResult(city.getString("name"), details, location));
            }
            return places;
        } catch (IOException | JSONException e) {
            Log.w("TimeZonePicker", "Place search failed: " + e.getMessage());
            return Collections.emptyList();
        }
    }

    /** Reads the whole body of a GET request as UTF-8 text. */
    public static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
