package zennotec.launcher.evviro.ui.fragments;

import org.json.JSONObject;

import com.android.volley.VolleyError;
import com.android.volley.Response;

/**
 * Callbacks owned by {@link ParallaxWallpaperFragment}: the load-wallpapers response and its error.
 * Each method dispatches to the fragment's matching handler.
 */
public final class ParallaxCallbacks extends Object implements Response.ErrorListener, Response.Listener {

    /**
     * One instance serves both callbacks, each routed to its own static handler on the fragment.
     */
    public final ParallaxWallpaperFragment fragment;

    public ParallaxCallbacks(ParallaxWallpaperFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ParallaxWallpaperFragment.onWallpapersError(fragment, error);
    }

    @Override
    public void onResponse(Object response) {
        // response must be a JSONObject or null; any other type throws ClassCastException.
        ParallaxWallpaperFragment.onWallpapersLoaded(fragment, (JSONObject) response);
    }
}
