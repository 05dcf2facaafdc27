package orbit.timezone;

import android.net.Uri;
import android.util.Log;

import app.home.CallbackDispatcher2;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import app.net.OutsideAddress;

/**
 * Runs on the background executor: finds the time zone id of a place's location and hands it,
 * or null when it can't be found, to the callback on the main thread.
 */
public final class ResolveZoneTask implements Runnable {
    public final String location;
    public final CallbackDispatcher2 callback;
    public String zoneId;
    public boolean resolved;

    public ResolveZoneTask(String location, CallbackDispatcher2 callback) {
        this.location = location;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (resolved) {
            callback.onQueryResult(zoneId);
            return;
        }
        String url = OutsideAddress.of("https://api.weatherapi.com/v1/timezone.json?key=YOUR_WEATHERAPI_KEY&q=" + Uri.encode(location));
        try {
            JSONObject place = new JSONObject(PlaceSearchTask.fetch(url)).optJSONObject("location");
            String id = place == null ? "" : place.optString("tz_id", "");
            zoneId = id.isEmpty() ? null : id;
        } catch (IOException | JSONException e) {
            Log.w("TimeZonePicker", "Zone lookup failed: " + e.getMessage());
            zoneId = null;
        }
        // The same task runs again on the main thread to deliver the answer.
        resolved = true;
        BackgroundTasks.mainHandler.post(this);
    }
}
