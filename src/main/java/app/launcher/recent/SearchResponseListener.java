package app.launcher.recent;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.icon.ActivityBridge;

/**
 * Hands a city search answer, or its failure, to a CitySearchResultHandler for the same bridge.
 */
public final class SearchResponseListener implements Response.Listener, Response.ErrorListener {
    public final CitySearchResultHandler handler;

    public SearchResponseListener(ActivityBridge callback) {
        this.handler = new CitySearchResultHandler(callback);
    }

    @Override
    public final void onResponse(Object response) {
        handler.onResponse(response);
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        handler.onErrorResponse(error);
    }
}
