/*
 * Shows a compact weather card: place, temperature, condition icon and summary, then either the
 * first alert or up to three forecast rows, and an air-quality value with its label. Attaching
 * registers the receiver for the local widget_apply_change broadcast once, binds any WeatherData
 * held in i.b, then calls i.f with a TaggedHandler tagged 4 and this view; detaching unregisters.
 * Clicking the card opens the weather activity and the refresh icon calls i.f again, both through
 * OpenActivityClickListener.
 */
package app.weather.widget;

import app.home.TaggedHandler;

import app.orbit.callbacks.AppBroadcastReceiver;

import zennotec.launcher.evviro.R;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.launcher.recent.OrbitUtils;



import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class WeatherWidgetView extends FrameLayout {

    public final LinearLayout hourlyContainer;
    public final View alertView;
    public final ImageView alertIcon;
    public final TextView alertTitle;
    public final TextView uvView;
    public final TextView windView;
    public final TextView locationView;
    public final TextView temperatureView;
    public final ImageView iconView;
    public final ImageView refreshIcon;
    public final TextView summaryView;
    /**
     * Tracks whether receiver is registered, so repeated attaches register it once and a detach
     * only unregisters what was registered.
     */
    public boolean registered;
    public final AppBroadcastReceiver receiver = new AppBroadcastReceiver(4, this);
    public WeatherData data;

    public WeatherWidgetView(Context context) {
        super(context, null);
        LayoutInflater.from(context).inflate(R.layout.widget_weather, this, true);
        this.locationView = findViewById(R.id.text_location);
        this.temperatureView = findViewById(R.id.text_temperature);
        this.iconView = findViewById(R.id.image_icon);
        this.summaryView = findViewById(R.id.text_summary);
        this.refreshIcon = findViewById(R.id.icon_refresh);
        this.hourlyContainer = findViewById(R.id.container_hourly);
        this.alertView = findViewById(R.id.card_alert);
        this.alertIcon = findViewById(R.id.alert_icon);
        this.alertTitle = findViewById(R.id.alert_title);
        // The air_quality view is kept as uvView and wind_speed as windView; bindData writes the
        // air-quality value and its label into them.
        this.uvView = findViewById(R.id.air_quality);
        this.windView = findViewById(R.id.wind_speed);
        setOnClickListener(new OpenActivityClickListener(this, 0));
        this.refreshIcon.setOnClickListener(new OpenActivityClickListener(this, 1));
        // Theme runs only after every view is found, since it colors them and sets their typeface;
        // placeholders follow until the first bind.
        applyTheme();
        this.temperatureView.setText("--°");
        this.summaryView.setText("");
        this.locationView.setText("");
        this.uvView.setText("");
        this.windView.setText("");
    }

    public final void applyTheme() {
        Context context = getContext();
        int accent = app.color2.OrbitUtils.getColor3(context);
        int text = app.color2.OrbitUtils.getColor4Text(context);
        Typeface typeface = app.color2.OrbitUtils.getAppTypeface(context);

        setBackground(null);
        this.locationView.setTextColor(OrbitUtils.applyAlpha(accent, 0.8f));
        this.temperatureView.setTextColor(text);
        this.summaryView.setTextColor(OrbitUtils.applyAlpha(text, 0.9f));
        this.refreshIcon.setColorFilter(OrbitUtils.applyAlpha(accent, 0.7f));

        // Apply typeface to all text views
        TextView[] textViews = { locationView, temperatureView, summaryView,
                alertTitle, uvView, windView };
        // The bound matches the six views in the array; adding a view means raising it too.
        for (int i = 0; i < 6; i++) {
            textViews[i].setTypeface(typeface);
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!this.registered) {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(this.receiver, new IntentFilter("widget_apply_change"));
            this.registered = true;
        }
        // Binding the held data first fills the card before i.f is called, instead of leaving the
        // placeholders.
        WeatherData cachedData = com.google.android.gms.internal.play_billing.i.b;
        if (cachedData != null) {
            bindData(cachedData);
        }
        com.google.android.gms.internal.play_billing.i.f(getContext(), new TaggedHandler(4, this));
    }

    @Override
    public final void onDetachedFromWindow() {
        if (this.registered) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.receiver);
            this.registered = false;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Fills the card from data on each call and rebuilds the forecast rows from scratch, so it can
     * run repeatedly; it reads data.hourly, which fromForecast fills with one entry per forecast
     * day.
     */
    public final void bindData(WeatherData data) {
        Context context = getContext();
        this.locationView.setText(data.location);
        this.temperatureView.setText(OrbitUtils.formatTemperatureWithUnit(context, data.temperature));
        this.summaryView.setText(data.summary);

        // An empty icon URL leaves whatever image the view already shows.
        if (!TextUtils.isEmpty(data.iconUrl)) {
            com.bumptech.glide.Glide.with(context)
                    .load(data.iconUrl)
                    .into(this.iconView);
        }

        // An alert takes the forecast rows' place: with at least one alert only alerts[0] is shown
        // and the rows are hidden.
        boolean hasAlerts = data.alerts != null && data.alerts.length > 0;
        if (hasAlerts) {
            AlertInfo alert = data.alerts[0];
            this.hourlyContainer.setVisibility(View.GONE);
            this.alertView.setVisibility(View.VISIBLE);
            // Subtitle is preferred, title is the fallback, and a null result shows as empty text.
            String displayText = TextUtils.isEmpty(alert.subtitle) ? alert.title : alert.subtitle;
            this.alertTitle.setText(displayText != null ? displayText : "");

            int color = OrbitUtils.getAlertColor(getContext(), alert.colorValue);
            this.alertTitle.setTextColor(color);
            this.alertIcon.setColorFilter(color);

            float density = getResources().getDisplayMetrics().density;
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(10.0f * density);
            bg.setColor(OrbitUtils.applyAlpha(color, 0.1f));
            // The stroke is half a dp rounded, but at least 1 pixel: density 1.5 gives round(0.75)
            // = 1, density 3 gives 2.
            bg.setStroke(Math.max(1, Math.round(0.5f * density)), OrbitUtils.applyAlpha(color, 0.32f));
            this.alertView.setBackground(bg);
        } else {
            this.alertView.setVisibility(View.GONE);
            this.hourlyContainer.setVisibility(View.VISIBLE);
            // Old rows are removed so rebinding doesn't stack a second set under the first.
            this.hourlyContainer.removeAllViews();

            Context ctx = getContext();
            Typeface tf = app.color2.OrbitUtils.getAppTypeface(ctx);
            int textColor = app.color2.OrbitUtils.getColor4Text(ctx);

            // Populate hourly forecast rows (max 3)
            int hourCount = Math.min(3, data.hourly.length);
            // A null entry gets no row, so fewer rows may show; i still counts it, so a skipped
            // first entry leaves no row with the fixed first label.
            for (int i = 0; i < hourCount; i++) {
                HourForecast hour = data.hourly[i];
                if (hour == null) continue;

                LinearLayout row = new LinearLayout(ctx);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);

                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the top margin goes only between
                // rows.
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
                if (i > 0) {
                    rowParams.topMargin = dpToPx(5.0f);
                }
                row.setLayoutParams(rowParams);

                // Time label
                TextView timeText = new TextView(ctx);
                // The first row shows a fixed string resource instead of its own label.
                String timeLabel = (i == 0) ? ctx.getString(R.string.weather_item_card_view_1) : hour.label;
                timeText.setText(timeLabel);
                // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text scales with the user's font
                // size.
                timeText.setTextSize(2, 8.5f);
                timeText.setTextColor(OrbitUtils.applyAlpha(textColor, 0.6f));
                timeText.setTypeface(tf);
                timeText.setMaxLines(1);
                // A 30dp minimum width keeps icons lined up across rows whose labels differ in
                // width.
                timeText.setMinWidth(dpToPx(30.0f));
                timeText.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
                row.addView(timeText);

                // Weather icon
                ImageView icon = new ImageView(ctx);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                        dpToPx(16.0f), dpToPx(16.0f));
                iconParams.setMarginStart(dpToPx(1.0f));
                iconParams.setMarginEnd(dpToPx(3.0f));
                icon.setLayoutParams(iconParams);
                icon.setAdjustViewBounds(true);
                icon.setScaleType(ImageView.ScaleType.FIT_CENTER);

                if (!TextUtils.isEmpty(hour.iconUrl)) {
                    com.bumptech.glide.Glide.with(ctx)
                            .load(hour.iconUrl)
                            .into(icon);
                }
                row.addView(icon);

                // Temperature range
                TextView tempText = new TextView(ctx);
                // The resource string receives the formatted low first, then the high.
                String tempRange = ctx.getString(R.string.weather_item_card_view,
                        OrbitUtils.formatTemperatureWithUnit(ctx, hour.minTemp),
                        OrbitUtils.formatTemperatureWithUnit(ctx, hour.maxTemp));
                tempText.setText(tempRange);
                tempText.setTextSize(2, 10.0f);
                tempText.setTextColor(textColor);
                tempText.setTypeface(tf);
                tempText.setMaxLines(1);
                tempText.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
                row.addView(tempText);

                this.hourlyContainer.addView(row);
            }
        }

        // Air quality bottom section
        Context colorContext = getContext();
        // A value of 0 or below leaves both texts empty, though their colors are still set.
        int qualityColor = OrbitUtils.getAirQualityColor(colorContext, data.airQuality);
        TextView qualityText = this.uvView;
        qualityText.setText(data.airQuality > 0 ? colorContext.getString(R.string.weather_air_quality_value, Integer.valueOf(data.airQuality)) : "");
        qualityText.setTextColor(qualityColor);

        TextView qualityLabel = this.windView;
        qualityLabel.setText(data.airQuality > 0 ? OrbitUtils.getAirQualityLabel(colorContext, data.airQuality) : "");
        int color4 = app.color2.OrbitUtils.getColor4Text(colorContext);
        qualityLabel.setTextColor(OrbitUtils.applyAlpha(color4, 0.55f));
    }

    public final int dpToPx(float dp) {
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP; at density 2.75, 5dp is 13.75 and rounds to 14
        // pixels.
        return Math.round(TypedValue.applyDimension(1, dp, getResources().getDisplayMetrics()));
    }
}
