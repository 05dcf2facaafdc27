/*
 * Builds a weather screen from a WeatherData forecast. onCreate looks up every view, styles them
 * with applyTheme, shows any forecast already held, and requests a load. bindWeather fills each
 * widget: text, the sun arc, wind dial, AQI ring, hourly spark line and trend, up to seven day
 * rows, details and the UV bar. showTempChange wraps bindWeather to fade in a changed temperature.
 * The receiver listens for "widget_apply_change" only between onStart and onStop. The views must
 * be found before applyTheme or bindWeather runs.
 */
package zennotec.launcher.evviro.ui.orbitwidgets.weather;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.core.PairHolder;

import app.launcher.recent.OrbitUtils;
import app.orbit.callbacks.AppBroadcastReceiver;
import app.weather.widget.ActionClickListener;
import app.weather.widget.DayForecast;
import app.weather.widget.HourForecast;
import app.weather.widget.RangeBarView;
import app.weather.widget.WeatherData;

import zennotec.launcher.evviro.R;

/**
 * The full weather screen the orbit's widgets open: the current conditions, the sun's arc, wind,
 * air quality and UV, the coming days, and a card of further readings shown on demand.
 */
public class OrbitWeatherActivity extends AppCompatActivity {
    /** The intent flags the screen gets when started from an activity. */
    public static final int NO_FLAGS = 0;

    /** The latest forecast; a reload replaces it before it is shown. */
    public WeatherData weatherData;
    /** Whether the details card is shown. */
    public boolean dataLoaded;
    /**
     * The details card; onCreate hides it.
     */
    public View cardFive;
    public ImageView windIcon;
    /**
     * Registered in onStart and unregistered in onStop, so it only hears broadcasts while the
     * screen is visible.
     */
    public final AppBroadcastReceiver receiver = new AppBroadcastReceiver(3, this);
    public TextView locationView, temperatureView, conditionView, feelsLikeView, uvView, detailsView;
    public ImageView iconView;
    public LinearLayout uvBar, dailyList;
    public OrbitArcView sunArc;
    public OrbitWindDialView windDial;
    public OrbitAqiRingView aqiRing;
    public OrbitTrendView trendView;
    public OrbitSparkView sparkView;

    /**
     * Starting an activity from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK.
     * From an Activity, NO_FLAGS is 0, so addFlags changes nothing.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, OrbitWeatherActivity.class);
        intent.addFlags(context instanceof Activity ? NO_FLAGS : Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opened from the top widget's arc, whose context is its fragment's. */
    public static void open(Context context) {
        launch(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Every view must be found before applyTheme and bindWeather run, because both use these
        // fields directly.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orbit_weather);
        locationView = findViewById(R.id.orbit_weather_location);
        temperatureView = findViewById(R.id.orbit_weather_temperature);
        conditionView = findViewById(R.id.orbit_weather_condition);
        feelsLikeView = findViewById(R.id.orbit_weather_feels_like);
        iconView = findViewById(R.id.orbit_weather_icon);
        sunArc = findViewById(R.id.orbit_weather_sun_arc);
        windDial = findViewById(R.id.orbit_weather_wind_dial);
        aqiRing = findViewById(R.id.orbit_weather_aqi_ring);
        trendView = findViewById(R.id.orbit_weather_trend);
        sparkView = findViewById(R.id.orbit_weather_spark);
        uvView = findViewById(R.id.orbit_weather_uv);
        uvBar = findViewById(R.id.orbit_weather_uv_bar);
        dailyList = findViewById(R.id.orbit_weather_daily);
        cardFive = findViewById(R.id.orbit_weather_details_card);
        detailsView = findViewById(R.id.orbit_weather_details);
        windIcon = findViewById(R.id.orbit_weather_details_icon);
        findViewById(R.id.orbit_weather_close).setOnClickListener(new ActionClickListener(this, 0));
        findViewById(R.id.orbit_weather_reload).setOnClickListener(new ActionClickListener(this, 1));
        locationView.setOnClickListener(new ActionClickListener(this, 2));
        findViewById(R.id.orbit_weather_details_toggle).setOnClickListener(new ActionClickListener(this, 3));
        cardFive.setVisibility(View.GONE);
        trendView.setShowLabels(true);
        // Runs before any forecast is bound, so the first frame already has the theme colours and
        // typeface.
        applyTheme();
        // A forecast already in memory shows at once; the load below brings a newer one.
        WeatherData cached = com.google.android.gms.internal.play_billing.i.b;
        if (cached != null) {
            weatherData = cached;
            bindWeather(cached);
        }
        // With a cached forecast, bindWeather has already built the bar and this rebuilds it.
        // Without one, it shows only the UV label and a bar of zero length.
        buildUvBar();
        com.google.android.gms.internal.play_billing.i.f(this, new PairHolder(this, app.color2.OrbitUtils.getWeatherCity(this), 4, false));
    }

    @Override
    public final void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("widget_apply_change"));
    }

    @Override
    public final void onStop() {
        // Unregisters before super.onStop, mirroring the registration made after super.onStart.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onStop();
    }

    /**
     * Reads the colours and typeface fresh on each call, so it can run again after a style change.
     * Each custom view is redrawn once its colours are set.
     */
    public final void applyTheme() {
        int accent = app.color2.OrbitUtils.getColor3(this);
        int text = app.color2.OrbitUtils.getColor4Text(this);
        Typeface typeface = app.color2.OrbitUtils.getAppTypeface(this);
        for (TextView view : new TextView[]{locationView, temperatureView, conditionView, feelsLikeView, uvView, detailsView}) {
            // The location line uses the accent at 80% opacity; every other text view gets the
            // plain text colour.
            view.setTextColor(view == locationView ? OrbitUtils.applyAlpha(accent, 0.8f) : text);
            view.setTypeface(typeface);
        }
        windIcon.setColorFilter(accent);
        sunArc.baseColor = accent;
        sunArc.labelColor = OrbitUtils.applyAlpha(text, 0.55f);
        sunArc.setLabelTypeface(typeface);
        sunArc.applyColors();
        sunArc.invalidate();
        trendView.baseColor = accent;
        trendView.textColor = text;
        trendView.applyColors();
        trendView.invalidate();
        windDial.refreshTheme(this);
        windDial.invalidate();
        aqiRing.refreshTheme(this);
        aqiRing.invalidate();
        sparkView.setLineColor(accent);
    }

    /** The UV reading on a 0 to 11 scale, coloured by its level; empty until a forecast is in. */
    public final void buildUvBar() {
        WeatherData data = weatherData;
        // With no forecast the reading counts as 0, which gives a label without a value.
        int uv = data == null ? 0 : data.uvIndex;
        uvView.setText(data == null ? getString(R.string.weather_dial_uv) : getString(R.string.orbit_weather_uv_value, getString(R.string.weather_dial_uv), uv));
        uvBar.removeAllViews();
        // The fill is capped at 11, while the colour uses the uncapped reading. For example, uv 6
        // fills 6/11 ≈ 0.55 of the bar, and uv 13 fills all of it.
        uvBar.addView(new RangeBarView(this, 0.0f, Math.min(uv, 11) / 11.0f, OrbitUtils.uvColor(this, uv)),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(6)));
    }

    /**
     * Needs a non-null data whose daily and hourly arrays are non-null. It does not store data in
     * weatherData.
     */
    public final void bindWeather(WeatherData data) {
        locationView.setText(data.location);
        temperatureView.setText(OrbitUtils.formatTemperatureWithUnit(this, data.temperature));
        conditionView.setText(data.condition);
        feelsLikeView.setText(getString(R.string.weather_dial_feels_like, OrbitUtils.formatTemperatureWithUnit(this, data.feelsLike)));
        // Without an icon URL, the image from an earlier bind stays in place.
        if (!TextUtils.isEmpty(data.iconUrl)) {
            com.bumptech.glide.Glide.with(this).load(data.iconUrl).into(iconView);
        }

        // The arc's start and end come from the parsed sunrise and sunset; the labels are
        // formatted separately for display.
        sunArc.startMinutes = OrbitUtils.parseTimeToMinutes(data.sunrise);
        sunArc.endMinutes = OrbitUtils.parseTimeToMinutes(data.sunset);
        sunArc.startLabel = OrbitUtils.formatSunTime(this, data.sunrise);
        sunArc.endLabel = OrbitUtils.formatSunTime(this, data.sunset);
        sunArc.timeZoneId = data.timeZone;
        sunArc.invalidate();

        windDial.windDegrees = data.windDirection;
        // The speed is rounded to a whole number, so 12.6 shows as "13".
        windDial.valueText = String.valueOf(Math.round(data.windSpeed));
        windDial.unitText = getString(R.string.orbit_weather_wind_unit);
        windDial.invalidate();

        aqiRing.setNaqi(data.airQuality);
        aqiRing.setLabel(OrbitUtils.getAirQualityLabel(this, data.airQuality));

        // WeatherData keeps the forecast hours in daily and the forecast days in hourly, as the
        // weather views read them. The hours are drawn as a line of their highs; null hours are
        // left out.
        float[] temps = new float[data.daily.length];
        // count tracks how many slots were filled. The copy then drops the unused tail, so 24
        // hours with 2 nulls give 22 values.
        int count = 0;
        for (DayForecast hour : data.daily) {
            if (hour != null) temps[count++] = hour.high;
        }
        sparkView.setValues(java.util.Arrays.copyOf(temps, count));
        // The trend shows the hours from the last hour on, as the weather dial does.
        trendView.setHours(data.dailyForecastsFrom(18, System.currentTimeMillis() / 1000L - 3600));

        // The coming days, each bar spanning its low to its high on the scale of the shown days'
        // lowest low to highest high.
        HourForecast[] days = java.util.Arrays.copyOf(data.hourly, Math.min(7, data.hourly.length));
        // Both start at the opposite extreme, so the first non-null day sets them. If every day is
        // null, no rows are drawn.
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (HourForecast day : days) {
            if (day == null) continue;
            min = Math.min(min, day.minTemp);
            max = Math.max(max, day.maxTemp);
        }
        // At least 1, so a single day or equal temperatures never divide by zero. With min 10 and
        // max 20 the span is 10, and a 12 to 18 day starts at 0.2 and covers 0.6 of the bar.
        float span = Math.max(1.0f, max - min);
        dailyList.removeAllViews();
        for (HourForecast day : days) {
            if (day == null) continue;
            LinearLayout row = new LinearLayout(this);
            row.setGravity(android.view.Gravity.CENTER_VERTICAL);
            TextView label = dayText(day.label);
            // The fixed 56 dp label keeps every bar starting at the same x.
            row.addView(label, new LinearLayout.LayoutParams(dp(56), LinearLayout.LayoutParams.WRAP_CONTENT));
            // Zero width with weight 1 lets the bar take whatever room the two labels leave.
            row.addView(new RangeBarView(this, (day.minTemp - min) / span, (day.maxTemp - day.minTemp) / span, OrbitUtils.getTemperatureColor(this, day.maxTemp)),
                    new LinearLayout.LayoutParams(0, dp(6), 1.0f));
            row.addView(dayText(getString(R.string.weather_item_card_view,
                    OrbitUtils.formatTemperatureWithUnit(this, day.minTemp), OrbitUtils.formatTemperatureWithUnit(this, day.maxTemp))));
            dailyList.addView(row);
        }

        detailsView.setText(getString(R.string.orbit_weather_details, data.humidityPercent, data.pressure,
                data.visibilityKm, OrbitUtils.formatTemperatureWithUnit(this, data.dewPoint)));
        // buildUvBar reads the weatherData field, not data, so the UV row shows whatever that
        // field holds at this point.
        buildUvBar();
    }

    /** A reload's result: shown as bindWeather shows it, the temperature fading in when it changed. */
    public final void showTempChange(WeatherData data) {
        // Compares the shown text, so a new value that formats to the same text does not fade.
        CharSequence before = temperatureView.getText();
        bindWeather(data);
        if (!TextUtils.equals(before, temperatureView.getText())) {
            // Made invisible first, then animated back to full opacity over 400 ms.
            temperatureView.setAlpha(0.0f);
            temperatureView.animate().alpha(1.0f).setDuration(400L).start();
        }
    }

    /**
     * Takes the theme colour and typeface at creation, so existing rows keep their style until the
     * next bind rebuilds them.
     */
    public final TextView dayText(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(app.color2.OrbitUtils.getColor4Text(this));
        view.setTypeface(app.color2.OrbitUtils.getAppTypeface(this));
        view.setPadding(dp(4), dp(4), dp(4), dp(4));
        return view;
    }

    /**
     * Rounds dp to whole pixels; at density 2, dp(6) is 12.
     */
    public final int dp(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }
}
