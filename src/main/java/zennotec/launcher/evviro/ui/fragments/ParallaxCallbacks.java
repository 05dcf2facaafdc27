package zennotec.launcher.evviro.ui.fragments;

import org.json.JSONObject;

import network.ErrorCallback;
import network.NetworkError;
import network.ResponseCallback;

/**
 * Callbacks owned by {@link ParallaxWallpaperFragment}: the load-wallpapers response and its error.
 * Each method dispatches to the fragment's matching handler.
 */
public final class ParallaxCallbacks extends Object implements ErrorCallback, ResponseCallback {

    /**
     * One instance serves both callbacks, each routed to its own static handler on the fragment.
     */
    public final ParallaxWallpaperFragment fragment;

    public ParallaxCallbacks(ParallaxWallpaperFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onError(NetworkError error) {
        ParallaxWallpaperFragment.onWallpapersError(fragment, error);
    }

    @Override
    public void onResponse(Object response) {
        // response must be a JSONObject or null; any other type throws ClassCastException.
        ParallaxWallpaperFragment.onWallpapersLoaded(fragment, (JSONObject) response);
    }
}
