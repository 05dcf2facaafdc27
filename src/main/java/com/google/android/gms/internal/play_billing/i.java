package com.google.android.gms.internal.play_billing;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.color2.OrbitUtils;
import app.home.CallbackDispatcher2;
import app.solvania.ScreenMetrics;
import app.util.AppUtilsKt;
import app.weather.widget.WeatherData;
import app.weather.widget.WeatherListener;

/**
 * The app's weather repository and a few view and broadcast helpers that sit with it. The
 * repository keeps the last forecast (b, loaded at c for the query d), the saved reading carried
 * over between loads (e, for the "query|..." key f, taken at g), and the place settings in the
 * "orbit_weather_place" preferences: "mode" ("auto" follows the device, "manual" a chosen
 * place), the chosen "query" and its "label", and the last "device_query" of the device's fix.
 */
public final class i {
    /** A forecast younger than this is served from memory for the same query. */
    public static final long CACHE_MILLIS = 30L * 60L * 1000L;

    public static WeatherData b;
    public static long c;
    public static String d = "";
    public static float e = Float.NaN;
    public static String f = "";
    public static long g;

    public static SharedPreferences s(Context context) {
        return context.getApplicationContext().getSharedPreferences("orbit_weather_place", 0);
    }

    /** Whether the weather follows the device's location (the default) rather than a chosen place. */
    public static boolean l(Context context) {
        return "auto".equals(s(context).getString("mode", "auto"));
    }

    /** The query of the chosen place; the saved weather city until one is chosen. */
    public static String o(Context context) {
        return s(context).getString("query", OrbitUtils.getWeatherCity(context));
    }

    /** Saves a place the user picked: query is what the weather service is asked, label its name. */
    public static void z(Context context, String query, String label) {
        s(context).edit().putString("mode", "manual").putString("query", query).putString("label", label).apply();
        OrbitUtils.setWeatherCity(context, label);
    }

    /** Tells every badge view that the notification counts changed. */
    public static void y(Context context) {
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent("zennotec.launcher.evviro.ACTION_NOTIFICATION_BADGES_CHANGED"));
    }

    /**
     * Narrows view to the capped content width, centred, when that is narrower than the screen.
     * Returns the width set, or 0 when the view keeps its own.
     */
    public static int b(View view) {
        if (view == null) {
            return 0;
        }
        Context context = view.getContext();
        int width = ScreenMetrics.getCappedWidth(context);
        if (width <= 0 || width >= context.getResources().getDisplayMetrics().widthPixels) {
            return 0;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        params.width = width;
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity |= Gravity.CENTER_HORIZONTAL;
        } else if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).gravity = Gravity.CENTER_HORIZONTAL;
        }
        view.setLayoutParams(params);
        return width;
    }

    /** The place the weather is asked for: the chosen one, else the device's last fix, else its IP. */
    public static String query(Context context) {
        if (!l(context)) {
            return o(context);
        }
        String device = s(context).getString("device_query", null);
        return device == null || !AppUtilsKt.hasLocationAccess(context) ? "auto:ip" : device;
    }

    /**
     * Hands listener the forecast for the current place: from memory when one for the same query
     * is younger than CACHE_MILLIS, else from the weather service (CallbackDispatcher2 kind 7
     * parses it, keeps it here and tells the listener); a failed request tells onLoadFailed.
     */
    public static void f(Context context, WeatherListener listener) {
        Context appContext = context.getApplicationContext();
        String place = query(appContext);
        WeatherData cached = b;
        if (cached != null && place.equals(d) && System.currentTimeMillis() - c < CACHE_MILLIS) {
            listener.onWeatherLoaded(cached);
            return;
        }
        String url = "https://api.weatherapi.com/v1/forecast.json?key=YOUR_WEATHER_API_KEY&q=" + Uri.encode(place)
                + "&days=5&aqi=yes" + app.launcher.recent.OrbitUtils.getLanguageQueryParam(appContext);
        app.launcher.recent.OrbitUtils.getSharedInstance(appContext).add(new com.android.volley.toolbox.JsonObjectRequest(
                0, url, null, new CallbackDispatcher2(listener, 7, place), error -> {
                    Log.w("OrbitWeatherRepo", "load failed: " + error);
                    listener.onLoadFailed();
                }));
    }
}
