/*
 * Lets one object serve StaticWallpaperFragment in four roles: showcase list callback, Volley
 * response listener, Volley error listener and activity-result callback. Each method casts its
 * argument where needed and forwards it, with the fragment, to a static handler on that fragment.
 * All of the handling logic therefore stays in the fragment.
 */
package zennotec.launcher.evviro.ui.fragments;

import android.net.Uri;

import java.util.List;

import org.json.JSONObject;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import androidx.activity.result.ActivityResultCallback;
import teldaren.showcase.ListCallback;

/**
 * Callbacks owned by {@link StaticWallpaperFragment}: a delivered list, the network response/error
 * and the picked {@link Uri}. Each method dispatches to the fragment's matching handler.
 */
public final class StaticCallbacks extends Object implements ActivityResultCallback, ListCallback, Response.ErrorListener, Response.Listener {

    public final StaticWallpaperFragment fragment;

    public StaticCallbacks(StaticWallpaperFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void deliver(List list) {
        StaticWallpaperFragment.callShowcaseLoaded(fragment, list);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        StaticWallpaperFragment.callCatalogError(fragment, error);
    }

    @Override
    public void onActivityResult(Object data) {
        // The result is cast to Uri, so this instance must only be registered with a launcher
        // whose result is a Uri.
        StaticWallpaperFragment.callPhotoPicked(fragment, (Uri) data);
    }

    @Override
    public void onResponse(Object response) {
        // The response is cast to JSONObject, so the request this listens to must deliver a JSON
        // object.
        StaticWallpaperFragment.callWallpapersLoaded(fragment, (JSONObject) response);
    }
}
