package zennotec.launcher.evviro.ui.customs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

import app.color2.OrbitUtils;
import launcher.tasks.TaskRunnable;

/**
 * The weather week page's dial: 60 minute ticks round the face (longer every five minutes) and,
 * while the readout is visible, the weather readout inside it. WeatherFragment fills the fields
 * with suppressUpdates set and calls refresh once at the end. The other clock layers (hands,
 * seconds arrow, HUD) size themselves with computeRadius so they line up with the ticks.
 */
public class ClockTicksView extends View {
    public final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public int radius;
    public float centerX;
    public float centerY;
    public boolean suppressUpdates;
    public boolean readoutVisible = true;
    public int textColor = Color.WHITE;

    public String topLabel = "";
    public String line1Text = "";
    public String aqiText = "";
    public String weatherData = "";
    public String windHumidityData = "";
    public String currentTemp = "";
    public String forecastData = "";
    public String weatherDesc = "";
    public String sunriseTime = "";
    public String sunsetTime = "";
    public String moonriseTime = "";
    public String moonsetTime = "";
    public String weatherIcon = "";

    public ClockTicksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        iconPaint.setTextAlign(Paint.Align.CENTER);
        // The icon font loads in the background; TaskRunnable 20 sets it and redraws once ready.
        iconPaint.setTypeface(OrbitUtils.getTypefaceAsync(context, "fonts/fa_solid.otf", new TaskRunnable(20, this)));
        applyStyle(OrbitUtils.getAppTypeface(context), textColor);
    }

    /**
     * Radius shared by every layer of the dial: 80% of half the smaller side left inside the
     * padding, so a 1080 x 1000 view gives 400 and the seconds arrow fits outside the ticks.
     */
    public static int computeRadius(View view, int width, int height) {
        int w = width - view.getPaddingLeft() - view.getPaddingRight();
        int h = height - view.getPaddingTop() - view.getPaddingBottom();
        return Math.max(0, (int) (Math.min(w, h) / 2 * 0.8F));
    }

    /**
     * The Font Awesome glyph for a weather service condition code. Code 1000 is "Sunny" by day and
     * "Clear" by night, so the description picks the sun or the moon. Unknown codes give "".
     */
    public static String iconForCondition(int code, String description) {
        boolean night = description != null && description.toLowerCase(Locale.ROOT).contains("clear");
        switch (code) {
            case 1000:
                return night ? "\uf186" : "\uf185";
            case 1003:
                return night ? "\uf6c3" : "\uf6c4";
            case 1006:
            case 1009:
                return "\uf0c2";
            case 1030:
            case 1135:
            case 1147:
                return "\uf75f";
            case 1087:
            case 1273:
            case 1276:
            case 1279:
            case 1282:
                return "\uf76c";
        }
        if (code == 1066 || code == 1069 || code == 1114 || code == 1117 || code >= 1204 && code <= 1237
                || code >= 1249 && code <= 1264) {
            // Snow, sleet and ice pellets.
            return "\uf2dc";
        }
        if (code >= 1063 && code <= 1201 || code >= 1240 && code <= 1246) {
            // Drizzle, rain and rain showers; the heavy ones get the heavier cloud.
            return code == 1195 || code == 1243 || code == 1246 ? "\uf740" : "\uf73d";
        }
        return "";
    }

    public void applyStyle(Typeface typeface, int color) {
        textColor = color;
        textPaint.setTypeface(typeface);
        textPaint.setColor(color);
        iconPaint.setColor(color);
        tickPaint.setColor(color);
        invalidate();
    }

    public void setReadoutVisible(boolean visible) {
        readoutVisible = visible;
        invalidate();
    }

    public void setAqiData(String aqi) { aqiText = "AQI " + aqi; refresh(); }
    public void setWeatherData(String data) { weatherData = data; refresh(); }
    public void setWindHumidityData(String data) { windHumidityData = data; refresh(); }
    public void setCurrentTemp(String temp) { currentTemp = temp == null ? "" : temp; refresh(); }
    public void setForecastData(String data) { forecastData = data == null ? "" : data; refresh(); }
    public void setWeatherDesc(String desc) { weatherDesc = desc; refresh(); }
    public void setSunriseTime(String time) { sunriseTime = time; refresh(); }
    public void setSunsetTime(String time) { sunsetTime = time; refresh(); }
    public void setMoonriseTime(String time) { moonriseTime = time; refresh(); }
    public void setMoonsetTime(String time) { moonsetTime = time; refresh(); }
    public void setWeatherIcon(String icon) { weatherIcon = icon; refresh(); }

    /** Redraws, unless a batch of setters is still running. */
    public void refresh() {
        if (!suppressUpdates) {
            invalidate();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2F;
        centerY = h / 2F;
        radius = computeRadius(this, w, h);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (radius <= 0) return;
        float r = radius;
        for (int i = 0; i < 60; i++) {
            boolean major = i % 5 == 0;
            double angle = Math.toRadians(i * 6);
            float inner = r * (major ? 0.90F : 0.95F);
            float sin = (float) Math.sin(angle);
            float cos = (float) Math.cos(angle);
            tickPaint.setStrokeWidth(r * (major ? 0.012F : 0.006F));
            tickPaint.setAlpha(major ? 255 : 120);
            canvas.drawLine(centerX + sin * inner, centerY - cos * inner, centerX + sin * r, centerY - cos * r, tickPaint);
        }
        if (!readoutVisible) return;

        float maxWidth = r * 1.5F;
        drawLine(canvas, topLabel, r * 0.075F, centerY - r * 0.62F, 255, maxWidth);
        drawLine(canvas, line1Text, r * 0.055F, centerY - r * 0.53F, 170, maxWidth);
        if (!weatherIcon.isEmpty()) {
            iconPaint.setTextSize(r * 0.14F);
            canvas.drawText(weatherIcon, centerX, centerY - r * 0.36F, iconPaint);
        }
        drawLine(canvas, currentTemp, r * 0.18F, centerY - r * 0.16F, 255, maxWidth);
        drawLine(canvas, weatherDesc, r * 0.065F, centerY - r * 0.04F, 230, maxWidth);
        drawLine(canvas, forecastData, r * 0.055F, centerY + r * 0.08F, 200, maxWidth);
        drawLine(canvas, weatherData, r * 0.05F, centerY + r * 0.2F, 170, maxWidth);
        drawLine(canvas, windHumidityData, r * 0.05F, centerY + r * 0.29F, 170, maxWidth);
        drawLine(canvas, aqiText, r * 0.05F, centerY + r * 0.38F, 170, maxWidth);
        drawLine(canvas, "\u2191 " + sunriseTime + "   \u2193 " + sunsetTime, r * 0.05F, centerY + r * 0.52F, 200, maxWidth);
        // Moon times are often missing; the row is left out then.
        if (!moonriseTime.isEmpty() || !moonsetTime.isEmpty()) {
            drawLine(canvas, "\u263E \u2191 " + moonriseTime + "   \u2193 " + moonsetTime, r * 0.045F, centerY + r * 0.61F, 150, maxWidth);
        }
    }

    /** One centred line, shrunk to fit maxWidth. */
    public final void drawLine(Canvas canvas, String text, float size, float y, int alpha, float maxWidth) {
        if (text == null || text.isEmpty()) return;
        textPaint.setTextSize(size);
        float width = textPaint.measureText(text);
        if (width > maxWidth) {
            textPaint.setTextSize(size * maxWidth / width);
        }
        textPaint.setAlpha(alpha);
        canvas.drawText(text, centerX, y, textPaint);
    }
}
