/*
 * Draws a weather clock face. The shared weather object, some saved preferences and several
 * formatting helpers feed a single onDraw pass. That pass draws a temperature graph along the top
 * arc, the city, an icon and the current temperature in the middle, wind and air-quality gauges at
 * the sides, humidity and UV rings below them, and a short hourly strip along the bottom arc.
 * Paints are shared across every section, so each section sets its own text size, stroke and
 * colour before drawing. refreshTime triggers a redraw only when the hour changes.
 */
package app.clockface;

import app.fonts.TypefaceCallback;
import util.ColorMath;
import app.home.TaggedHandler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.customs.ClockTicksView;

import app.weather.widget.DayForecast;
import app.weather.widget.HourForecast;
import app.weather.widget.WeatherData;


import app.launcher.recent.OrbitUtils;

import java.time.LocalTime;
import java.util.Locale;

/**
 * Циферблат погоды: график температур по верхней дуге, текущая погода,
 * ветер, качество воздуха, влажность, УФ-индекс и прогноз по нижней дуге.
 */
public final class WeatherDialView extends BaseClockFace {

    /**
     * Can stay null until a shared instance exists, so every section of onDraw checks it and falls
     * back to placeholders such as "--".
     */
    public WeatherData weather;
    /**
     * Set during onDraw and compared in refreshTime. The initial -1 never equals a real hour, so
     * the first refresh always redraws.
     */
    public int lastHour = -1;

    // --- Текст ---
    public final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Despite its name, it also draws the title, the day labels under the graph and every caption,
     * so its size and colour are reset by each section.
     */
    public final Paint timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Used for the large current temperature in the centre.
     */
    public final Paint locationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Draws glyphs from the font loaded in applyColors, not plain text.
     */
    public final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // --- Линии ---
    public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Filled arcs and the temperature line. Its colour is set just before each use.
     */
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Uses the default fill style, for the graph dots and the wind arrow.
     */
    public final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every frame to avoid allocating inside onDraw.
     */
    public final Path arcPath = new Path();
    public final RectF arcBounds = new RectF();

    // --- Прогноз по нижней дуге ---
    private static final int HOUR_VISIBLE = 5;
    /**
     * Hourly slots are spaced 18 degrees apart on a circle of 0.82 × radius.
     */
    private static final float HOUR_DEG_PER = 18f;
    private static final float HOUR_RADIUS = 0.82f;

    /**
     * Angles in Canvas arc convention, measured from 3 o'clock. A start of -134 with a sweep of 88
     * covers -44..+44 degrees around 12 o'clock.
     */
    private static final float ARC_START = -134f;
    private static final float ARC_SWEEP = 88f;

    /**
     * Caps the graph at six points. That is enough for the five 17.6-degree steps that span
     * ARC_SWEEP exactly.
     */
    private static final int MAX_DAYS = 6;

    /**
     * Text paints are centred so every drawText call can pass the anchor's x directly. Stroke
     * paints get round caps and joins for the arcs and the graph line.
     */
    public WeatherDialView(Context context) {
        super(context);
        for (Paint p : new Paint[]{labelPaint, timePaint, locationPaint, iconPaint})
            p.setTextAlign(Paint.Align.CENTER);
        timePaint.setLetterSpacing(0.08f);
        for (Paint p : new Paint[]{ringPaint, progressPaint}) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeCap(Paint.Cap.ROUND);
            p.setStrokeJoin(Paint.Join.ROUND);
        }
        // Берём общий экземпляр погоды.
        weather = com.google.android.gms.internal.play_billing.i.b;
    }

    /**
     * Colours and shadows depend on radius, so they are recomputed once the size is known.
     */
    @Override public final void onSizeReady() {
        applyColors();
    }

    @Override public final void refreshTime() {
        // Перерисовываем при смене часа.
        if (LocalTime.now().getHour() != lastHour) invalidate();
    }

    /**
     * The shadow blur scales with the face at 1% of radius, with a 3px fallback before the radius
     * is set. timePaint gets 66% of the primary alpha to set captions apart from values.
     */
    @Override public final void applyColors() {
        for (Paint p : new Paint[]{labelPaint, timePaint, locationPaint})
            p.setTypeface(typeface);
        iconPaint.setTypeface(app.color2.OrbitUtils.getTypefaceAsync(getContext(), "fonts/fa_solid.otf",
                new TypefaceCallback(17, this)));
        labelPaint.setColor(primaryColor);
        locationPaint.setColor(primaryColor);
        iconPaint.setColor(primaryColor);
        timePaint.setColor(withAlpha(primaryColor, 0.66f));

        ringPaint.setColor(withAlpha(primaryColor, 0.16f));

        float dpR = radius > 0 ? radius * 0.010f : 3f;
        for (Paint p : new Paint[]{labelPaint, timePaint, locationPaint, iconPaint})
            p.setShadowLayer(dpR, 0, 0, 0x55000000);
    }

    /**
     * Keeps the previous weather when the shared instance is null, so a face never loses data it
     * already had.
     */
    @Override public final void reloadSettings() {
        // Берём общий экземпляр погоды, если он уже есть.
        final WeatherData fcl = com.google.android.gms.internal.play_billing.i.b;
        if (fcl != null) weather = fcl;
        invalidate();
    }

    /**
     * Converts a polar position to canvas coordinates, with angles clockwise from 12 o'clock. For
     * example, angle 90 with r 100 gives (centerX + 100, centerY).
     */
    public final float[] polarPoint(float r, float angleDeg) {
        double rad = Math.toRadians(angleDeg);
        return new float[]{(float) Math.sin(rad) * r + centerX, centerY - (float) Math.cos(rad) * r};
    }

    // Кольцо-индикатор: фоновая окружность и дуга заполнения от 12 часов.
    public final void drawRing(Canvas canvas, float cx, float cy, float r, float fraction, int color) {
        // The track circle is always drawn. The fill starts at -90 in Canvas terms, which is 12
        // o'clock, and is clamped to one full turn.
        canvas.drawCircle(cx, cy, r, ringPaint);
        if (fraction <= 0f) return;
        arcBounds.set(cx - r, cy - r, cx + r, cy + r);
        progressPaint.setColor(color);
        canvas.drawArc(arcBounds, -90f, Math.min(1f, fraction) * 360f, false, progressPaint);
    }

    @Override public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Подписываемся на обновления погоды.
        com.google.android.gms.internal.play_billing.i.f(getContext(), new TaggedHandler(18, this));
    }

    @Override public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is laid out until the size is known.
        if (radius <= 0) return;
        lastHour = LocalTime.now().getHour();
        final Context ctx = getContext();
        final float R = radius;
        final float cx = centerX, cy = centerY;
        final float labelSize = R * 0.054f;

        // Without weather the array is empty, so daysN becomes 0 and the graph section is skipped.
        DayForecast[] days = weather != null
                ? weather.dailyForecastsFrom(18, System.currentTimeMillis() / 1000L - 3600)
                : new DayForecast[0];
        // Every third forecast entry is used, and (length + 2) / 3 is the count of indices 0, 3,
        // 6… inside the array. For example, 7 entries give 3 points at indices 0, 3 and 6, and 18
        // entries give 6.
        int daysN = Math.min(MAX_DAYS, (days.length + 2) / 3);

        // ------------------------------------------------------------
        // Пунктирная дуга под графиком температур
        // ------------------------------------------------------------
        ringPaint.setStrokeWidth(Math.max(1f, R * 0.005f));
        float dashGap = R * 0.018f;
        ringPaint.setPathEffect(new DashPathEffect(new float[]{R * 0.010f, dashGap}, 0));
        float arcR = R * 0.69f;
        arcBounds.set(cx - arcR, cy - arcR, cx + arcR, cy + arcR);
        // The dash effect is applied only for this arc and cleared right after, because ringPaint
        // is reused for the gauges.
        canvas.drawArc(arcBounds, ARC_START, ARC_SWEEP, false, ringPaint);
        ringPaint.setPathEffect(null);

        // ------------------------------------------------------------
        // Линия графика (hi задаёт удаление от центра).
        // ------------------------------------------------------------
        if (daysN >= 2) {
            // A graph needs at least two points. The min and max daily highs set the vertical
            // scale.
            float dMin = Float.MAX_VALUE, dMax = -Float.MAX_VALUE;
            for (int i = 0; i < daysN; i++) {
                float hi = days[i * 3].high;
                dMin = Math.min(dMin, hi);
                dMax = Math.max(dMax, hi);
            }
            // A floor of 1 keeps the division finite when every high is equal.
            float span = Math.max(1f, dMax - dMin);
            float baseR = 0.69f;
            float topR = 0.69f + 0.10f;

            arcPath.reset();
            float[][] pts = new float[daysN][];
            for (int i = 0; i < daysN; i++) {
                DayForecast day = days[i * 3];
                // Maps each high onto 0.69R..0.79R. For example, highs ranging over 10..20 put a
                // high of 15 at 0.74R.
                float r = ((day.high - dMin) * (topR - baseR) / span + baseR) * R;
                // Углы от 12 часов, дуга та же, что и пунктир выше.
                float angle = ARC_START + 90f + i * (ARC_SWEEP / 5f);
                pts[i] = polarPoint(r, angle);
                if (i == 0) arcPath.moveTo(pts[0][0], pts[0][1]);
                else arcPath.lineTo(pts[i][0], pts[i][1]);
            }
            progressPaint.setColor(secondaryColor);
            progressPaint.setStrokeWidth(Math.max(1.5f, R * 0.009f));
            canvas.drawPath(arcPath, progressPaint);

            timePaint.setTextSize(labelSize * 0.95f);
            labelPaint.setTextSize(labelSize);
            for (int i = 0; i < daysN; i++) {
                DayForecast day = days[i * 3];
                boolean today = (i == 0);
                markerPaint.setColor(today ? primaryColor : secondaryColor);
                // Today's dot is larger and uses the primary colour.
                canvas.drawCircle(pts[i][0], pts[i][1], R * (today ? 0.022f : 0.015f), markerPaint);

                float angle = ARC_START + 90f + i * (ARC_SWEEP / 5f);
                // The distance is taken from the actual point, so each temperature label sits
                // 0.06R outside its own dot.
                float pointDist = (float) Math.hypot(pts[i][0] - cx, pts[i][1] - cy);
                float[] t = polarPoint(pointDist + R * 0.060f, angle);
                canvas.drawText(OrbitUtils.toDisplayTemperature(ctx, day.high) + "°", t[0], t[1],
                        labelPaint);

                float[] d = polarPoint(R * 0.600f, angle);
                // The first label is a fixed string. The others are formatted from the day's label
                // with an hour pattern.
                canvas.drawText(toUpperSafe(today ? ctx.getString(2131952061)
                        : OrbitUtils.formatForecastTime(ctx, day.dayLabel, "HH")), d[0], d[1] + labelSize * 0.35f, timePaint);
            }
        }

        // ---- Title ----
        timePaint.setTextSize(labelSize);
        // A saved location wins. A null or empty result falls back to the weather's own location.
        // If both are missing, toUpperSafe yields an empty string and drawFittedText draws
        // nothing.
        String titleCity = app.color2.OrbitUtils.getWeatherLocation(ctx);
        if (titleCity == null || titleCity.isEmpty()) {
            titleCity = weather != null ? weather.location : null;
        }
        drawFittedText(canvas, toUpperSafe(titleCity), cx, cy - R * 0.370f, timePaint, R * 0.55f);

        // ---- Иконка состояния + погода + feels ----
        String desc = app.color2.OrbitUtils.getWeatherDesc(ctx);
        if ((desc == null || desc.isEmpty()) && weather != null) desc = weather.summary;
        iconPaint.setTextSize(R * 0.100f);
        // With no saved code, the default 1000 is passed through. The glyph is drawn only when the
        // lookup returns non-empty text.
        int wxCodeRaw = MainActivity.getPrefs(ctx).getInt("weather_code", 1000);
        String wxCode = ClockTicksView.iconForCondition(wxCodeRaw, desc);
        if (!wxCode.isEmpty()) canvas.drawText(wxCode, cx, cy - R * 0.215f, iconPaint);

        locationPaint.setTextSize(R * 0.200f);
        // Сохранённая температура может быть вида «значение//единица».
        String tempFull = app.color2.OrbitUtils.getWeatherTemp(ctx);
        String curTemp;
        String[] parts;
        // Handles a saved value of the form "21//°C", which becomes "21°C". Any other non-blank
        // value is shown trimmed, and only when nothing is saved is the weather's temperature
        // formatted.
        if (tempFull != null && tempFull.contains("//") && (parts = tempFull.split("//")).length > 1
                && !parts[0].trim().isEmpty()) {
            curTemp = parts[0].trim() + parts[1].trim();
        } else if (tempFull != null && !tempFull.trim().isEmpty()) {
            curTemp = tempFull.trim();
        } else {
            curTemp = weather != null ? OrbitUtils.formatTemperatureWithUnit(ctx, weather.temperature) : "--";
        }
        canvas.drawText(curTemp, cx, cy + R * 0.060f, locationPaint);

        labelPaint.setTextSize(R * 0.058f);
        labelPaint.setColor(withAlpha(primaryColor, 0.80f));
        if (desc == null) desc = "";
        // The separator is added only when there is a description. Without weather, the headline
        // is just the description.
        String headline = weather != null
                ? new StringBuilder(desc).append(desc.isEmpty() ? "" : "  ·  ")
                    .append(ctx.getString(2131952059,
                            OrbitUtils.formatTemperatureWithUnit(ctx, weather.feelsLike))).toString()
                : desc;
        drawFittedText(canvas, headline, cx, cy + R * 0.165f, labelPaint, R * 0.70f);
        labelPaint.setColor(primaryColor);

        // ---- Ветер (слева) и качество воздуха (справа) ----
        float gaugeR = R * 0.13f;
        // Gauge strokes reuse the dash gap, but never drop below 2px.
        float gaugeStroke = Math.max(2f, dashGap);
        ringPaint.setStrokeWidth(gaugeStroke);
        progressPaint.setStrokeWidth(gaugeStroke);
        float valueSize = R * 0.062f;
        labelPaint.setTextSize(valueSize);
        float captionSize = labelSize * 0.92f;
        timePaint.setTextSize(captionSize);
        float descent = labelPaint.descent();
        // Смещение для вертикального центрирования текста.
        float textMid = (labelPaint.ascent() + descent) / 2f;
        float sideOffset = 0.655f * R;
        float windX = cx - sideOffset;
        float windY = cy;
        canvas.drawCircle(windX, windY, gaugeR, ringPaint);
        if (weather != null) {
            // Стрелка направления ветра.
            float rotation = weather.windDirection + 180f;
            canvas.save();
            canvas.rotate(rotation, windX, windY);
            Path arrow = new Path();
            arrow.moveTo(windX, windY - 0.78f * gaugeR);
            float halfW = 0.26f * gaugeR;
            float tailY = 0.42f * gaugeR + windY;
            arrow.lineTo(windX - halfW, tailY);
            arrow.lineTo(windX, 0.24f * gaugeR + windY);
            arrow.lineTo(halfW + windX, tailY);
            arrow.close();
            markerPaint.setColor(secondaryColor);
            canvas.drawPath(arrow, markerPaint);
            canvas.restore();
        }
        String windText;
        if (weather != null) {
            float speed = weather.windSpeed;
            // The speed is treated as km/h and converted to mph when not using Celsius. For
            // example, 20 km/h becomes 12.43, which rounds to 12 mph.
            windText = Math.round(!app.color2.OrbitUtils.isCelsius(ctx) ? speed * 0.621371f : speed) + " "
                    + (app.color2.OrbitUtils.isCelsius(ctx) ? "km/h" : "mph");
        } else {
            windText = "--";
        }
        labelPaint.setTextSize(labelSize);
        float gaugeBottom = windY + gaugeR;
        float valueOffset = labelSize * 1.3f;
        canvas.drawText(windText, windX, gaugeBottom + valueOffset, labelPaint);
        String windCaption = toUpperSafe(ctx.getString(2131952064));
        float captionOffset = labelSize * 2.45f;
        canvas.drawText(windCaption, windX, gaugeBottom + captionOffset, timePaint);

        float aqiX = cx + sideOffset;
        float aqiY = cy;
        float aqiBottom = aqiY + gaugeR;
        arcBounds.set(aqiX - gaugeR, aqiY - gaugeR, aqiX + gaugeR, aqiBottom);
        // The gauge is a 270-degree arc that opens at the bottom. The fill is aqi / 500, clamped
        // to 0..1, so an aqi of 100 fills 54 degrees.
        canvas.drawArc(arcBounds, 135f, 270f, false, ringPaint);
        int aqi = weather != null ? weather.airQuality : 0;
        if (aqi > 0) {
            progressPaint.setColor(OrbitUtils.getAirQualityColor(ctx, aqi));
            canvas.drawArc(arcBounds, 135f, Math.max(0f, Math.min(1f, aqi / 500f)) * 270f, false, progressPaint);
        }
        labelPaint.setTextSize(valueSize);
        canvas.drawText(aqi > 0 ? String.valueOf(aqi) : "--", aqiX, aqiY - textMid, labelPaint);
        labelPaint.setTextSize(labelSize);
        // The caption goes at valueOffset, where the wind value sits, because the AQI value is
        // drawn inside its gauge. The quality label takes the lower caption slot instead.
        canvas.drawText(toUpperSafe(ctx.getString(2131952058)), aqiX, aqiBottom + valueOffset, timePaint);
        if (aqi > 0) {
            timePaint.setColor(OrbitUtils.getAirQualityColor(ctx, aqi));
            drawFittedText(canvas, OrbitUtils.getAirQualityLabel(ctx, aqi), aqiX, aqiBottom + captionOffset, timePaint,
                    R * 0.27f);
            // Restores the caption colour changed for the quality label, because later captions
            // share timePaint.
            timePaint.setColor(withAlpha(primaryColor, 0.66f));
        }

        // ---- Влажность и УФ-индекс ----
        float ringY = R * 0.35f + cy;
        float ringOffset = R * 0.27f;
        float humidityX = cx - ringOffset;
        float uvX = cx + ringOffset;
        float ringR = gaugeR * 0.92f;
        // -1 marks missing data. It gives a zero fraction, so drawRing draws only the track, and
        // the text shows "--".
        int humidity = weather != null ? weather.humidityPercent : -1;
        float humidityFraction = humidity >= 0 ? humidity / 100f : 0f;
        // Цвет кольца влажности: 35% пути от цвета фона к основному.
        int bg = accentColor;
        int fg = primaryColor;
        // Each channel is split from the packed ARGB colour with shifts and masks. The result is
        // reassembled with alpha forced to 0xff.
        int bgR = bg >> 16 & 0xff;
        int bgG = bg >> 8 & 0xff;
        int bgB = bg & 0xff;
        drawRing(canvas, humidityX, ringY, ringR, humidityFraction,
                ColorMath.lerp((fg >> 16 & 0xff) - bgR, 0.35f, bgR) << 16 | 0xff000000
                        | ColorMath.lerp((fg >> 8 & 0xff) - bgG, 0.35f, bgG) << 8
                        | ColorMath.lerp((fg & 0xff) - bgB, 0.35f, bgB));
        float uv = weather != null ? weather.uvIndex : -1f;
        // The UV fill is uv / 11, capped at 1, so a UV of 5.5 fills half the ring.
        drawRing(canvas, uvX, ringY, ringR, uv >= 0f ? Math.min(1f, uv / 11f) : 0f,
                uv >= 0f ? OrbitUtils.uvColor(ctx, uv) : secondaryColor);
        labelPaint.setTextSize(valueSize * 0.92f);
        String humidityText = humidity >= 0 ? humidity + "%" : "--";
        // textMid was measured at valueSize, so it is scaled by the same 0.92 as the smaller ring
        // text.
        float ringTextY = ringY - textMid * 0.92f;
        canvas.drawText(humidityText, humidityX, ringTextY, labelPaint);
        canvas.drawText(uv >= 0f ? String.format(Locale.getDefault(), "%.1f", uv) : "--", uvX, ringTextY, labelPaint);
        String humidityCaption = toUpperSafe(ctx.getString(2131952060));
        float ringCaptionY = ringY + ringR + valueOffset;
        canvas.drawText(humidityCaption, humidityX, ringCaptionY, timePaint);
        canvas.drawText(toUpperSafe(ctx.getString(2131952063)), uvX, ringCaptionY, timePaint);

        // ---- Прогноз по нижней дуге ----
        HourForecast[] forecasts;
        if (weather == null) {
            forecasts = new HourForecast[0];
        } else {
            forecasts = weather.hourly;
        }
        // Shows at most five hours, and nothing when the hourly array is empty.
        int forecastN = Math.min(HOUR_VISIBLE, forecasts.length);
        if (forecastN != 0) {
            // Centres the slots on 6 o'clock (180 degrees). For five items the angles are 216,
            // 198, 180, 162 and 144, so the first slot sits on the lower left.
            float startAngle = (forecastN - 1) * HOUR_DEG_PER / 2f + 180f;
            timePaint.setTextSize(captionSize);
            labelPaint.setTextSize(labelSize);
            for (int i = 0; i < forecastN; i++) {
                HourForecast item = forecasts[i];
                float[] p = polarPoint(HOUR_RADIUS * R, startAngle - i * HOUR_DEG_PER);
                String name;
                // The first slot always shows a fixed string instead of its own label. Later slots
                // treat a null label as empty.
                if (i == 0) {
                    name = ctx.getString(2131952062);
                } else {
                    name = item.label;
                    if (name == null) name = "";
                }
                // The name is drawn above the slot point, and max/min temperatures below it.
                canvas.drawText(toUpperSafe(name), p[0], p[1] - labelSize * 0.35f, timePaint);
                canvas.drawText(OrbitUtils.toDisplayTemperature(ctx, item.maxTemp) + "/"
                        + OrbitUtils.toDisplayTemperature(ctx, item.minTemp), p[0], 0.85f * labelSize + p[1], labelPaint);
            }
        }
    }

    // ---- Helpers ----

    public static void drawFittedText(Canvas canvas, String text, float cx, float y, Paint paint, float maxW) {
        // Shrinks text to fit maxW, but never below 72% of its size. Past that it switches to 72%
        // size and truncates with an ellipsis. For example, a width of 200 against 160 scales the
        // size by 0.8, while 300 against 160 truncates. The original size is restored after
        // drawing.
        if (text == null || text.isEmpty()) return;
        float darktash = paint.getTextSize();
        float w = paint.measureText(text);
        if (w > maxW) {
            float scale = maxW / w;
            if (scale >= 0.72f) {
                paint.setTextSize(scale * darktash);
            } else {
                paint.setTextSize(0.72f * darktash);
                String ell = "…";
                float ellW = paint.measureText(ell);
                // Reserves room for the ellipsis. If not even one character fits, the text becomes
                // empty.
                int fit = paint.breakText(text, true, maxW - ellW, null);
                text = fit > 0 ? text.substring(0, fit).trim() + ell : "";
            }
        }
        canvas.drawText(text, cx, y, paint);
        paint.setTextSize(darktash);
    }

    /**
     * Turns null into an empty string and upper-cases with the default locale.
     */
    public static String toUpperSafe(String s) {
        if (s == null) return "";
        return s.toUpperCase(Locale.getDefault());
    }

}
