/*
 * Draws a short weather forecast as a row of tinted icons, each with a temperature line and a day
 * label beneath it, placed on the upper part of a circle centered with the hub rings. loadForecast
 * rebuilds the entry list from stored preferences and requests a redraw. onDraw recomputes the
 * circle through updateLayout on every pass and then spreads the entries evenly from left to
 * right, dropping each one onto the circle. The first entry always describes current conditions,
 * and at most five entries are kept. setPreviewAspect moves the circle's vertical center from the
 * hub rings to a value derived from the view width.
 */
package zennotec.launcher.evviro.ui.orbitwidgets;

import app.color2.OrbitUtils;
import app.orbit.ui.WidgetOption;
import app.solvania.ScreenMetrics;
import app.launcher.premium.PremiumThemeHelper;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.themes.ThemeManager;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.customs.HubRingsView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ForecastArcView extends View {

    /**
     * Used for both text lines; onDraw sets size, letter spacing and color before each drawText,
     * and center alignment makes the x passed to drawText the middle of the text.
     */
    public final Paint textPaint;
    /**
     * Keyed by drawable resource id and filled lazily in onDraw, so each resource is loaded and
     * mutated once per view and then reused by every entry with that id.
     */
    public final SparseArray<Drawable> iconCache;
    /**
     * Rebuilt in full by loadForecast; index 0 is today's entry and list order is the
     * left-to-right drawing order.
     */
    public final ArrayList<WidgetOption> forecastEntries;
    /**
     * arcCenterX, arcCenterY and arcRadius are written by updateLayout; a radius of 0 means there
     * is no usable layout and onDraw draws nothing.
     */
    public float arcCenterX;
    public float arcCenterY;
    public float arcRadius;
    /**
     * Zero or less takes the center Y from HubRingsView; a positive value puts the center Y at
     * width * previewAspect / 2.
     */
    public float previewAspect;

    public ForecastArcView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // Flag 1 turns on anti-aliasing.
        this.textPaint = new Paint(1);
        this.iconCache = new SparseArray<>();
        this.forecastEntries = new ArrayList<>();
        this.textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public final void refresh(Context context) {
        loadForecast(context);
    }

    public final void loadForecast(Context context) {
        this.forecastEntries.clear();
        boolean useAdaptive = OrbitUtils.adaptiveIconsOn;
        // Days are separated by ';' and their fields by '|': date, subtitle, a field not read
        // here, and an optional weather code. The loop below starts at element 1, so element 0 is
        // never shown; today's entry comes from separate preferences instead.
        String dataString = MainActivity.getPrefs(context).getString("weather_forecast_data", "");

        String[] forecastArray = dataString != null && !dataString.isEmpty()
                ? dataString.split(";")
                : new String[0];

        boolean isDay = MainActivity.getPrefs(context).getBoolean("weather_is_day", true);
        WidgetOption currentOption = new WidgetOption();
        currentOption.enabled = true;
        currentOption.title = context.getString(R.string.weather_today);

        // When the result has at least two "//"-separated parts, the first two are joined without
        // the separator, e.g. "21//°C" gives "21°C", and any further parts are dropped; otherwise
        // "--" is shown.
        String[] tempParts = OrbitUtils.getWeatherTemp(context).split("//");
        currentOption.subtitle = tempParts.length > 1
                ? tempParts[0] + tempParts[1]
                : "--";

        // Falls back to code 1000 when none is stored; today's icon follows the stored day/night
        // flag, unlike forecast days, which always request the day variant.
        int currentWeatherCode = MainActivity.getPrefs(context).getInt("weather_code", 1000);
        currentOption.styleId = app.launcher.recent.OrbitUtils.getWeatherIconResource(
                currentWeatherCode,
                isDay
        );
        this.forecastEntries.add(currentOption);

        // Stops at five entries in total, so at most four forecast days join today's entry; days
        // with fewer than two fields are skipped and do not count.
        for (int i = 1; i < forecastArray.length && this.forecastEntries.size() < 5; i++) {
            String[] dayParts = forecastArray[i].split("\\|");

            if (dayParts.length >= 2) {
                WidgetOption dayOption = new WidgetOption();
                String dayTitle = dayParts[0];

                try {
                    // A yyyy-MM-dd date becomes its short weekday name in the device locale,
                    // upper-cased; if parsing throws, the raw first field is kept as the title.
                    Date parsedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(dayTitle.trim());
                    if (parsedDate != null) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(parsedDate);
                        SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE", Locale.getDefault());
                        dayTitle = dateFormatter.format(calendar.getTime()).toUpperCase(Locale.getDefault());
                    }
                } catch (Exception ignored) {
                }

                dayOption.title = dayTitle;
                dayOption.subtitle = dayParts[1];

                // Used when the day has no fourth field or that field is not an integer.
                int forecastWeatherCode = 1006;
                if (dayParts.length > 3) {
                    try {
                        forecastWeatherCode = Integer.parseInt(dayParts[3].trim());
                    } catch (NumberFormatException ignored) {
                    }
                }

                dayOption.styleId = app.launcher.recent.OrbitUtils.getWeatherIconResource(
                        forecastWeatherCode,
                        true
                );
                this.forecastEntries.add(dayOption);
            }
        }

        // Only schedules a redraw; positions are computed in onDraw.
        invalidate();
    }

    /**
     * A non-positive dimension zeroes the radius so onDraw skips drawing and leaves the centers as
     * they were. Otherwise the radius is taken from the display's pixel size, not the view's, and
     * scaled by two ratio resources plus 0.075.
     */
    public final void updateLayout(int width, int height) {
        if (width <= 0 || height <= 0) {
            this.arcRadius = 0.0F;
        } else {
            this.arcCenterX = (float) width / 2.0F;
            // Example: previewAspect 0.5 and width 1000 give a center Y of 1000 * 0.5 * 0.5 = 250.
            this.arcCenterY = previewAspect > 0F ? (width * previewAspect * 0.5f) : HubRingsView.getCenterY(this);
            float radiusBoost = ScreenMetrics.readFloatResource(this.getContext(), R.dimen.screen_ratio_arc_radius_boost);
            float verticalStretch = ScreenMetrics.readFloatResource(this.getContext(), R.dimen.screen_ratio_button_y_stretch);
            this.arcRadius = ScreenMetrics.clampToRatio(this.getContext(), this.getResources().getDisplayMetrics().widthPixels, this.getResources().getDisplayMetrics().heightPixels) * (verticalStretch + radiusBoost + 0.075F);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Recomputing here lets a new preview aspect or hub ring position take effect without a
        // size change.
        this.updateLayout(this.getWidth(), this.getHeight());

        if (!(this.arcRadius <= 0.0F) && !this.forecastEntries.isEmpty()) {
            Context context = this.getContext();
            int wallpaperPrimaryColor = OrbitUtils.getColor3(context);
            int themeTextColor = PremiumThemeHelper.themeTopTextColor(
                    ThemeManager.getInstance(context).theme,
                    OrbitUtils.getColor4Text(context));

            this.textPaint.setTypeface(OrbitUtils.getAppTypeface(context));
            // The largest horizontal offset from center; posFraction maps entry indices evenly
            // onto -1..1.
            float spacing = (float) this.getWidth() * 0.29F;

            for (int i = 0; i < this.forecastEntries.size(); i++) {
                // Example: five entries give -1, -0.5, 0, 0.5 and 1, so at width 1000 the icons
                // sit at center ±290, ±145 and 0; a single entry sits at the center.
                float posFraction = this.forecastEntries.size() == 1
                        ? 0.0f
                        : (float) i * 2.0f / (float) (this.forecastEntries.size() - 1) - 1.0f;
                float iconCenterX = this.arcCenterX + posFraction * spacing;
                float dxSq = iconCenterX - this.arcCenterX;

                // An entry whose offset reaches the radius has no point on the circle, so it is
                // skipped rather than clamped.
                if (!(Math.abs(dxSq) >= this.arcRadius)) {
                    // This is the upper intersection of the circle with the vertical through the
                    // icon. Example: radius 300 and offset 180 give sqrt(90000 - 32400) = 240, so
                    // the icon sits 240 above the center.
                    float dySq = this.arcCenterY - (float) Math.sqrt(this.arcRadius * this.arcRadius - dxSq * dxSq);
                    WidgetOption entry = this.forecastEntries.get(i);
                    int itemColor = entry.enabled ? wallpaperPrimaryColor : themeTextColor;
                    // The icon box is 21dp square, centered on the point on the arc.
                    float hexHalfSize = 10.5f * this.getResources().getDisplayMetrics().density;
                    int drawableId = entry.styleId;
                    Drawable iconDrawable = this.iconCache.get(drawableId);

                    if (iconDrawable == null) {
                        Drawable originalIcon = this.getContext().getDrawable(drawableId);
                        if (originalIcon != null) {
                            // mutate gives the cached drawable its own state, so the tint and
                            // alpha set below do not change other drawables loaded from the same
                            // resource; a resource that fails to load is not cached and is tried
                            // again on each draw.
                            iconDrawable = originalIcon.mutate();
                            this.iconCache.put(drawableId, iconDrawable);
                        }
                    }

                    if (iconDrawable != null) {
                        iconDrawable.setBounds(
                                Math.round(iconCenterX - hexHalfSize),
                                Math.round(dySq - hexHalfSize),
                                Math.round(iconCenterX + hexHalfSize),
                                Math.round(dySq + hexHalfSize)
                        );
                        // Tint and alpha are set again on every draw because entries that share a
                        // resource id share one cached drawable.
                        iconDrawable.setTint(itemColor);
                        iconDrawable.setAlpha(entry.enabled ? 255 : 170);
                        iconDrawable.draw(canvas);
                    }

                    float subtitleTextSize = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_SP,
                            11.5F,
                            this.getResources().getDisplayMetrics()
                    );
                    this.textPaint.setTextSize(subtitleTextSize);
                    this.textPaint.setLetterSpacing(0.0F);
                    int subtitleAlpha = entry.enabled ? 255 : 204;
                    // Keeps only the RGB of the chosen color and substitutes the entry's alpha,
                    // 255 or 204.
                    int rgbText = (entry.enabled ? wallpaperPrimaryColor : themeTextColor) & 0xFFFFFF;
                    this.textPaint.setColor((subtitleAlpha << 24) | rgbText);

                    // The baseline sits one text size plus 4dp below the icon's bottom edge, so
                    // the subtitle's glyphs start just under the icon.
                    float subtitleBaseline = dySq + hexHalfSize + 4.0F * this.getResources().getDisplayMetrics().density + subtitleTextSize;
                    canvas.drawText(entry.subtitle, iconCenterX, subtitleBaseline, this.textPaint);

                    float titleTextSize = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_SP,
                            8.5F,
                            this.getResources().getDisplayMetrics()
                    );
                    this.textPaint.setTextSize(titleTextSize);
                    this.textPaint.setLetterSpacing(0.14F);
                    int titleColorRgb = itemColor & 0xFFFFFF;
                    int titleAlpha = entry.enabled ? 224 : 112;
                    this.textPaint.setColor((titleAlpha << 24) | titleColorRgb);

                    // The title is stacked under the subtitle with a 3dp gap plus its own text
                    // size.
                    float titleBaseline = subtitleBaseline + 3.0F * this.getResources().getDisplayMetrics().density + titleTextSize;
                    canvas.drawText(entry.title, iconCenterX, titleBaseline, this.textPaint);
                    this.textPaint.setLetterSpacing(0.0F);
                }
            }
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Fills the layout fields as soon as a size is known; onDraw recomputes them anyway.
        this.updateLayout(w, h);
    }

    public void setPreviewAspect(float aspect) {
        // Returns early when the value is unchanged; otherwise clears the radius until the next
        // updateLayout and schedules a redraw that uses the new center.
        if (this.previewAspect == aspect) {
            return;
        }
        this.previewAspect = aspect;
        this.arcRadius = 0f;
        invalidate();
    }
}
