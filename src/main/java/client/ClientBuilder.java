/*
 * An abstract factory: each subclass builds an api.ApiClient from a Context, a Looper, a
 * ConfigHolder, an options object and the two connection listeners.
 */
package client;

import android.content.Context;
import android.os.Looper;

import app.cache.ui.ConfigHolder;

import app.badge3.WallpaperPickUtils;

import api.ConnectionCallbacks;

public abstract class ClientBuilder extends WallpaperPickUtils {

    public abstract api.ApiClient createClient(Context context, Looper looper, ConfigHolder configHolder,
                              Object options, ConnectionCallbacks connectionCallbacks,
                              api.ConnectionFailedListener onConnectionFailedListener);
}
