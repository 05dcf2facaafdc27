package com.google.android.gms.internal.play_billing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.color2.OrbitUtils;
import app.home.AppListHolder;
import app.home.DialogActionListener;
import app.home.ViewClickListener;
import app.launcher.recent.WeatherSearchWatcher;
import app.music.widget.MusicAppItemClickListener;
import app.home.CallbackDispatcher2;
import app.solvania.ScreenMetrics;
import app.util.AppUtilsKt;
import app.weather.widget.AlertInfo;
import app.weather.widget.WeatherData;
import app.weather.widget.WeatherListener;
import zennotec.launcher.evviro.R;
import java.util.List;
import java.util.ArrayList;
import org.json.JSONObject;
import org.json.JSONArray;
import app.net.OutsideAddress;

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
            FrameLayout.LayoutParams frame = (FrameLayout.LayoutParams) params;
            frame.gravity = (frame.gravity == -1 ? Gravity.TOP : frame.gravity) | Gravity.CENTER_HORIZONTAL;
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
        String url = OutsideAddress.of("https://api.weatherapi.com/v1/forecast.json?key=YOUR_WEATHER_API_KEY&q=" + Uri.encode(place))
                + "&days=5&aqi=yes" + app.launcher.recent.OrbitUtils.getLanguageQueryParam(appContext);
        app.launcher.recent.OrbitUtils.getSharedInstance(appContext).add(new com.android.volley.toolbox.JsonObjectRequest(
                0, url, null, new CallbackDispatcher2(listener, 7, place), error -> {
                    Log.w("OrbitWeatherRepo", "load failed: " + error);
                    listener.onLoadFailed();
                }));
    }

    /**
     * Shows the weather place picker. Typing in its field asks the weather service for matching
     * places; a picked suggestion is stored and fetched, the location button reloads the weather
     * of the current place, and the done button stores and fetches the typed city. holder names
     * the screen the new weather refreshes.
     */
    public static void B(Context context, AppListHolder holder) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_weather_place, null);
        AutoCompleteTextView input = view.findViewById(R.id.weatherPlaceInput);
        ImageView reload = view.findViewById(R.id.weatherPlaceRefresh);
        Dialog dialog = new AlertDialog.Builder(context).setView(view).create();
        // Raised once a suggestion is picked, so putting its text into the field searches no more.
        boolean[] suppressed = new boolean[1];
        input.setText(OrbitUtils.getWeatherCity(context));
        input.addTextChangedListener(new WeatherSearchWatcher(suppressed, dialog, input, context));
        input.setOnItemClickListener(new MusicAppItemClickListener(suppressed, input, context, holder, dialog, 1));
        reload.setOnClickListener(new DialogActionListener(context, input, holder, reload, 3));
        // The device-location option: switches to "auto" (asking for the location where needed).
        TextView auto = view.findViewById(R.id.weatherPlaceAuto);
        A(context, auto, l(context));
        auto.setOnClickListener(new ViewClickListener(context, input, auto, 19));
        view.findViewById(R.id.weatherPlaceDone).setOnClickListener(new DialogActionListener(input, context, holder, dialog, 4));
        dialog.show();
    }

    /**
     * A condition icon's address as the forecast service gives it ("//cdn..."), made absolute
     * (and moved onto the stand-in server where orbit.standin.url is set).
     */
    public static String a(String icon) {
        return OutsideAddress.of(icon.startsWith("//") ? "https:" + icon : icon);
    }

    /** Index bands of India's National Air Quality Index; each pollutant's limits below match them. */
    public static final int[] NAQI_BANDS = {0, 50, 100, 200, 300, 400, 500};

    /** One pollutant's sub-index: linear within the band its concentration falls in, 500 above the last. */
    public static int naqiSubIndex(double value, double[] limits) {
        if (!(value > 0)) return 0;
        for (int k = 1; k < limits.length; k++) {
            if (value <= limits[k]) {
                return (int) Math.round(NAQI_BANDS[k - 1]
                        + (value - limits[k - 1]) * (NAQI_BANDS[k] - NAQI_BANDS[k - 1]) / (limits[k] - limits[k - 1]));
            }
        }
        return 500;
    }

    /**
     * The air quality index of the forecast service's air_quality object (concentrations in
     * µg/m³): the worst of the pollutants' National AQI sub-indices, 0 when none is reported.
     */
    public static int j(JSONObject air) {
        int index = naqiSubIndex(air.optDouble("pm2_5", 0), new double[] {0, 30, 60, 90, 120, 250, 380});
        index = Math.max(index, naqiSubIndex(air.optDouble("pm10", 0), new double[] {0, 50, 100, 250, 350, 430, 510}));
        index = Math.max(index, naqiSubIndex(air.optDouble("no2", 0), new double[] {0, 40, 80, 180, 280, 400, 520}));
        index = Math.max(index, naqiSubIndex(air.optDouble("o3", 0), new double[] {0, 50, 100, 168, 208, 748, 940}));
        index = Math.max(index, naqiSubIndex(air.optDouble("so2", 0), new double[] {0, 40, 80, 380, 800, 1600, 2100}));
        // Carbon monoxide's limits are in mg/m³.
        return Math.max(index, naqiSubIndex(air.optDouble("co", 0) / 1000.0, new double[] {0, 1, 2, 10, 17, 34, 46}));
    }

    /** The weather alerts of a forecast answer (its "alerts" object), none when it has none. */
    public static AlertInfo[] r(JSONObject json) {
        JSONObject alerts = json.optJSONObject("alerts");
        JSONArray list = alerts == null ? null : alerts.optJSONArray("alert");
        if (list == null) return new AlertInfo[0];
        List<AlertInfo> result = new ArrayList<>();
        for (int k = 0; k < list.length(); k++) {
            JSONObject item = list.optJSONObject(k);
            if (item == null) continue;
            AlertInfo alert = new AlertInfo();
            alert.title = item.optString("event", "");
            alert.subtitle = item.optString("headline", "");
            alert.description = item.optString("desc", "");
            alert.colorValue = item.optString("severity", "");
            result.add(alert);
        }
        return result.toArray(new AlertInfo[0]);
    }

    /**
     * Shows on view, the place picker's device-location option, whether the weather follows the
     * device: full strength when it does (auto), dimmed while a chosen place is used.
     */
    public static void A(Context context, TextView view, boolean auto) {
        view.setTextColor(OrbitUtils.getColor4Text(context));
        view.setAlpha(auto ? 1f : 0.5f);
        view.setSelected(auto);
    }

    /**
     * Shrinks view by scale on a screen narrower than its layout was made for: its fixed size,
     * margins, padding and, for text, the text size; with children, every view inside it as well.
     */
    public static void x(float scale, View view, boolean children) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            // Only fixed sizes shrink: MATCH_PARENT and WRAP_CONTENT are negative and stay.
            if (params.width > 0) params.width = Math.round(params.width * scale);
            if (params.height > 0) params.height = Math.round(params.height * scale);
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.setMargins(Math.round(margins.leftMargin * scale), Math.round(margins.topMargin * scale),
                        Math.round(margins.rightMargin * scale), Math.round(margins.bottomMargin * scale));
            }
            view.setLayoutParams(params);
        }
        view.setPadding(Math.round(view.getPaddingLeft() * scale), Math.round(view.getPaddingTop() * scale),
                Math.round(view.getPaddingRight() * scale), Math.round(view.getPaddingBottom() * scale));
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * scale);
        }
        if (children && view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int k = 0; k < group.getChildCount(); k++) {
                x(scale, group.getChildAt(k), true);
            }
        }
    }
}
