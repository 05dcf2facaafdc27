/*
 * Turns a Volley JSON array of city results into search suggestions and shows them in the weather
 * search dropdown. Each entry becomes a SuggestionItem holding display text, the city name and a
 * lookup key. The host bridge's own host is cast to WeatherSearchWatcher, whose dialog, search
 * view and suppressed flag decide whether the list appears. Volley errors and JSON parse errors
 * produce no suggestions.
 */
package app.launcher.recent;

import app.icon.ActivityBridge;
import app.media.DeviceLocator;
import zennotec.launcher.evviro.R;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import search.SuggestionAdapter;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CitySearchResultHandler implements Response.Listener, Response.ErrorListener {

    public final ActivityBridge host;

    public CitySearchResultHandler(ActivityBridge host) {
        this.host = host;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (host != null) {
            error.getMessage();
        }
    }

    @Override
    public void onResponse(Object apiResponse) {
        JSONArray results = (JSONArray) apiResponse;
        ActivityBridge activity = this.host;
        ArrayList<SuggestionItem> suggestionV2s = new ArrayList<>();
        try {
            for (int i = 0; i < results.length(); ++i) {
                JSONObject city = results.getJSONObject(i);
                // name is required: getString throws JSONException when it is missing, which ends
                // the whole batch with nothing shown. region and country default to empty.
                String cityName = city.getString("name");
                String regionName = city.optString("region", "");
                String countryName = city.optString("country", "");

                StringBuilder displaySb = new StringBuilder(cityName);
                // A region equal to the city name, ignoring case, is left out. Example: Paris,
                // Ile-de-France, France gives "Paris, Ile-de-France, France", while Monaco,
                // monaco, Monaco gives "Monaco, Monaco".
                if (!regionName.isEmpty() && !regionName.equalsIgnoreCase(cityName)) {
                    displaySb.append(", ").append(regionName);
                }
                if (!countryName.isEmpty()) {
                    displaySb.append(", ").append(countryName);
                }

                // Prefer coordinates as the lookup key when present
                String searchKey;
                if (city.has("lat") && city.has("lon")) {
                    double lat = city.getDouble("lat");
                    double lon = city.getDouble("lon");
                    ExecutorService executor = DeviceLocator.executor;
                    // Locale.US keeps a dot as the decimal separator, so the key never takes a
                    // comma from the device locale; 48.8566 and 2.3522 become "48.86,2.35".
                    searchKey = String.format(Locale.US, "%.2f,%.2f", lat, lon);
                } else {
                    // Without both coordinates, the full display text serves as the key.
                    searchKey = displaySb.toString();
                }

                suggestionV2s.add(new SuggestionItem(displaySb.toString(), cityName, searchKey));
            }
            WeatherSearchWatcher activity2 = (WeatherSearchWatcher) activity.host;
            // Suggestions appear only while the dialog is open, the search field has focus and is
            // attached to a window, at least one city was parsed, and suppressed[0] is false.
            if (activity2.dialog.isShowing() && activity2.searchView.hasFocus() && activity2.searchView.getWindowToken() != null && suggestionV2s.size() > 0 && ! activity2.suppressed[0]) {
                activity2.searchView.setAdapter(new SuggestionAdapter(R.layout.layout_search_results, activity2.context, suggestionV2s));
                activity2.searchView.showDropDown();
            }
        }
        catch (JSONException e) {
            e.getMessage();
        }
    }
}
