package zennotec.launcher.evviro.ui.fragments;

import android.net.Uri;

import org.json.JSONObject;

import network.ErrorCallback;
import network.NetworkError;
import network.ResponseCallback;
import result.ResultCallback;

/**
 * Callbacks owned by {@link LiveWallpaperFragment}: network response/error and the picked {@link Uri}.
 * Each method dispatches to the fragment's matching handler.
 */
public final class LiveWallpaperCallbacks extends Object implements ResultCallback, ErrorCallback, ResponseCallback {

    /**
     * Held as a strong reference, so the fragment stays reachable for as long as this callback
     * object is.
     */
    public final LiveWallpaperFragment fragment;

    public LiveWallpaperCallbacks(LiveWallpaperFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onError(NetworkError error) {
        LiveWallpaperFragment.onWallpaperLoadError(fragment, error);
    }

    @Override
    public void onResult(Object data) {
        // data must be a Uri or null; any other type throws ClassCastException here.
        LiveWallpaperFragment.onVideoPicked(fragment, (Uri) data);
    }

    @Override
    public void onResponse(Object response) {
        // response must be a JSONObject or null, or the cast throws.
        LiveWallpaperFragment.onWallpaperResponse(fragment, (JSONObject) response);
    }
}
