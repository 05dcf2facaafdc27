/*
 * Weather screen fragment: it inflates a layout holding a tick clock, a seconds arrow, a
 * background, a centre image or HUD and an overlay container, then fills the clock from weather
 * values in preferences and styles it with the app's colours. updateOverlay chooses between the
 * themed centre image, the fallback HUD and a BaseClockFace overlay from the current centre-face
 * id, keeping that id in lastMode so the overlay is rebuilt only when it changes. onResume
 * registers three FragmentReceiver fields and re-runs updateOverlay and refreshWeather; onPause
 * unregisters them. popInView scales views up from half size when the screen is created.
 */
package app.home;

import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.clockface.BaseClockFace;
import app.clockface.CentreFaceSettings;
import app.color2.OrbitUtils;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.themes.Theme;
import zennotec.launcher.evviro.themes.ThemeManager;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.customs.ClockTicksView;
import zennotec.launcher.evviro.ui.customs.SecondsArrowView;
import zennotec.launcher.evviro.ui.customs.WeatherHudView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

public class WeatherFragment extends Fragment {

    /**
     * Face id last handled by updateOverlay; onCreateView sets it back to -1 before its first call
     * so the overlay is built for the newly inflated view.
     */
    public int lastMode = -1;
    public BaseClockFace weatherOverlay;
    public ClockTicksView clockView;
    public SecondsArrowView secondsView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Track when the user opens the weather screen for the first time
        if (getContext() != null) {
            android.content.SharedPreferences prefs = getContext().getSharedPreferences("orbit_onboarding_prefs", android.content.Context.MODE_PRIVATE);

            // The flag in orbit_onboarding_prefs makes the analytics event fire once; after it is
            // written, later views skip the log.
            if (!prefs.getBoolean("weather_analy_sent", false)) {
                Bundle bundle = new Bundle();
                FirebaseAnalytics.getInstance(getContext()).logEvent("weather_first_time_loaded", bundle);

                prefs.edit().putBoolean("weather_analy_sent", true).apply();
            }
        }

        View view = inflater.inflate(R.layout.fragment_weather, container, false);
        clockView      = view.findViewById(R.id.week_weather_clock_view);
        secondsView    = view.findViewById(R.id.weather_seconds_view);

        android.content.Context ctx = getContext();

        // On tablets the overlay container is handed to a TaskRunnable queued with view.post, so
        // it runs after onCreateView returns rather than during inflation.
        if (ctx != null && ctx.getResources().getBoolean(R.bool.isTablet)) {
            final View tabMask = view.findViewById(R.id.week_weather_overlay_container);
            if (tabMask != null) {
                view.post(new TaskRunnable(this, view, ctx, tabMask, 2));
            }
        }

        android.widget.ImageView fullImg = view.findViewById(R.id.center_weather_img);
        // The centre image is drawn at 80% opacity.
        if (fullImg != null) fullImg.setAlpha(0.8f);

        if (getContext() != null) {
            applyWeatherTint(view);
            refreshClockColors();
        }
        // The detector is passed to clockView's touch listener, which receives the fragment as
        // well.
        android.view.GestureDetector gestureDetector = new android.view.GestureDetector(getContext(), new GestureHandler(1, this));

        clockView.setOnTouchListener(new TouchFeedbackListener(this, 0, gestureDetector));

        // lastMode is reset so updateOverlay builds the overlay for this view even if the face id
        // is the one used before; animateIn is false because the overlay's pop-in starts below
        // with the other views.
        lastMode = -1;
        updateOverlay(view, false);
        refreshWeather();

        // Pop-ins are staggered: background at 0 ms, image and HUD at 100 ms, clock, seconds arrow
        // and overlay at 200 ms; a view absent from the layout, or the overlay when the default
        // face is active, is skipped by popInView's null check.
        popInView(1.0f, 0, view.findViewById(R.id.week_weather_bg));
        popInView(0.9f, 100, fullImg);
        popInView(0.95f, 100, view.findViewById(R.id.center_weather_hud));
        popInView(0.95f, 200, clockView);
        popInView(0.95f, 200, secondsView);
        popInView(0.95f, 200, weatherOverlay);

        return view;
    }

    public final void updateOverlay(View view, boolean animateIn) {
        android.content.Context ctx = getContext();
        if (ctx == null || view == null) return;

        // Face id 0 is the default clock, which uses the centre image or HUD and the clock's own
        // readout; any other id hides both and adds a BaseClockFace overlay.
        int faceId = CentreFaceSettings.currentFace(ctx);
        boolean isDefaultClock = faceId == 0;
        boolean useThemeImage = ThemeManager.getInstance(ctx).isThemeActive();

        View imgView  = view.findViewById(R.id.center_weather_img);
        View hudView_ = view.findViewById(R.id.center_weather_hud);

        // With the default face the themed image shows when a theme is active and the HUD
        // otherwise; with any other face both are gone.
        if (imgView  != null) imgView.setVisibility (isDefaultClock && useThemeImage ? View.VISIBLE : View.GONE);
        if (hudView_ != null) hudView_.setVisibility(!isDefaultClock || useThemeImage ? View.GONE    : View.VISIBLE);

        if (clockView != null) clockView.setReadoutVisible(isDefaultClock);

        // Visibility above is applied on every call, but an unchanged face id keeps the existing
        // overlay, so onResume with the same face neither rebuilds nor re-animates it.
        if (faceId == lastMode) return;
        lastMode = faceId;

        ViewGroup overlayArea = view.findViewById(R.id.week_weather_overlay_container);

        // The old overlay is removed first, so switching from another face back to 0 leaves the
        // container empty.
        if (weatherOverlay != null) {
            if (overlayArea != null) overlayArea.removeView(weatherOverlay);
            weatherOverlay = null;
        }

        if (!isDefaultClock && overlayArea != null) {
            weatherOverlay = BaseClockFace.createFace(ctx, faceId);
            // When createFace returns null no overlay is shown; lastMode already holds the id, so
            // later calls with the same id do not try again.
            if (weatherOverlay == null) return;
            
            // Starting at 0.95 matches the target scale popInView is given for the overlay, so it
            // ends at the same size whether or not it is animated.
            weatherOverlay.setScaleX(0.95f);
            weatherOverlay.setScaleY(0.95f);

            overlayArea.addView(weatherOverlay, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
                    
            android.content.Context context = getContext();
            // The overlay takes the app typeface, the text colour as primary, colour 3 as
            // secondary and colour 1 as accent; applyColors runs after all fields are set.
            if (context != null && weatherOverlay != null) {
                android.graphics.Typeface typeface = OrbitUtils.getAppTypeface(context);
                int textColor = OrbitUtils.getColor4Text(context);
                int blue = OrbitUtils.getColor3(context);
                int red = OrbitUtils.getColor1(context);
                weatherOverlay.typeface = typeface;
                weatherOverlay.primaryColor = textColor;
                weatherOverlay.secondaryColor = blue;
                weatherOverlay.accentColor = red;
                weatherOverlay.applyColors();
                weatherOverlay.invalidate();
            }

            if (animateIn) popInView(0.95f, 0, weatherOverlay);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        View view = getView();

        if (getContext() != null) {
            // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away from this receiver,
            // while the other two listen through LocalBroadcastManager; all three are unregistered
            // in onPause.
            IntentFilter filter = new IntentFilter("zennotec.launcher.evviro.WEATHER_UPDATED");
            getContext().registerReceiver(weatherUpdateReceiver, filter, android.content.Context.RECEIVER_NOT_EXPORTED);

            LocalBroadcastManager.getInstance(getContext()).registerReceiver(loadWeatherReceiver, new IntentFilter("load_weather_full"));

            LocalBroadcastManager.getInstance(getContext()).registerReceiver(faceChangeReceiver,
                    new IntentFilter("orbit_centre_face_changed"));
        }

        // animateIn is true here so a face changed while paused pops in; with the same id
        // updateOverlay returns before reaching the animation.
        updateOverlay(view, true);
        refreshWeather();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, and the catch keeps onPause from failing in that case.
        try {
            if (getContext() != null) {
                getContext().unregisterReceiver(weatherUpdateReceiver);

                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(loadWeatherReceiver);

                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(faceChangeReceiver);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Field initialisers run at construction, so the receivers exist before onResume registers
     * them although they are declared after it.
     */
    public final FragmentReceiver faceChangeReceiver = new FragmentReceiver(this, 0);

    public final FragmentReceiver weatherUpdateReceiver = new FragmentReceiver(this, 1);

    public final FragmentReceiver loadWeatherReceiver = new FragmentReceiver(this, 2);

    public final void refreshWeather() {
        // Without a context or a clock view nothing is filled; the overlay reloads its settings
        // after the clock.
        if (getContext() == null || clockView == null) return;
        populateClock(getContext(), clockView);

        if (weatherOverlay != null) weatherOverlay.reloadSettings();
    }


    public static void populateClock(android.content.Context ctx, ClockTicksView v) {
        // suppressUpdates is raised while the setters run and cleared in finally, followed by one
        // refresh, so the clock is refreshed even if a read or format call throws.
        v.suppressUpdates = true;
        try {
            // The location becomes the top label, upper-cased with Locale.ROOT so casing does not
            // depend on the device language; the formatted coordinates go to line1Text.
            String condition = OrbitUtils.getWeatherLocation(ctx);
            String coords = formatCoordinates(ctx);
            v.line1Text = coords != null ? coords : "";
            v.topLabel = (condition != null ? condition : "").toUpperCase(Locale.ROOT);

            v.refresh();

            // Missing preference values fall back to "0", so the formatted lines show zeros rather
            // than blanks.
            v.setAqiData(MainActivity.getPrefs(ctx).getString("weather_aqi", "0"));
            String visRaw = MainActivity.getPrefs(ctx).getString("weather_visibility", "0");
            String presRaw = MainActivity.getPrefs(ctx).getString("weather_pressure", "0");
            // Visibility and pressure are combined into one string through week_vis_format, and
            // gust and humidity likewise through week_wind_format.
            String visStr = ctx.getString(R.string.week_vis_format, visRaw, presRaw);
            v.setWeatherData(visStr);
            String gustRaw = MainActivity.getPrefs(ctx).getString("weather_gust", "0");
            String humRaw = MainActivity.getPrefs(ctx).getString("weather_humidity", "0");
            String windStr = ctx.getString(R.string.week_wind_format, gustRaw, humRaw);
            v.setWindHumidityData(windStr);
            String currentTemp = OrbitUtils.getWeatherTemp(ctx);
            // Join the two parts stored around the "//" separator
            if (currentTemp != null && currentTemp.contains("//")) {
                // With limit -1 trailing empties are kept, so "a//" gives parts a and "" and
                // yields "a"; only the first two parts are joined, so "a//b//c" becomes "ab".
                String[] parts = currentTemp.split("//", -1);
                currentTemp = parts[0] + parts[1];
            }
            v.setCurrentTemp(currentTemp);

            String forecastLine = buildForecastText(ctx);
            v.setForecastData(forecastLine);

            // Weather description prefixed with the current day name
            String weatherDesc = OrbitUtils.getWeatherDesc(ctx);
            if (weatherDesc != null && !weatherDesc.isEmpty()) {
                // The day name uses the device locale and today's date, unlike the forecast names,
                // which are English.
                String dayName = new java.text.SimpleDateFormat("EEEE", java.util.Locale.getDefault()).format(new java.util.Date());
                weatherDesc = ctx.getString(R.string.week_day_weather_format, dayName, weatherDesc);
            }
            v.setWeatherDesc(weatherDesc != null ? weatherDesc : "");

            // Sunrise and sunset default to fixed times and moon times to empty; each value is
            // trimmed before it is set.
            v.setSunriseTime(trimOrEmpty(MainActivity.getPrefs(ctx).getString("weather_sunrise", "05:00 AM")));
            v.setSunsetTime(trimOrEmpty(MainActivity.getPrefs(ctx).getString("weather_sunset", "06:00 PM")));
            v.setMoonriseTime(trimOrEmpty(MainActivity.getPrefs(ctx).getString("weather_moonrise", "")));
            v.setMoonsetTime(trimOrEmpty(MainActivity.getPrefs(ctx).getString("weather_moonset", "")));

            // The icon is chosen from the stored numeric code, default 1000, together with the
            // description read again without the day prefix.
            int code = MainActivity.getPrefs(ctx).getInt("weather_code", 1000);
            String weatherDescStr = OrbitUtils.getWeatherDesc(ctx);
            
            v.setWeatherIcon(ClockTicksView.iconForCondition(code, weatherDescStr));

        } finally {
            v.suppressUpdates = false;
            v.refresh();
        }
    }

    // formatCoordinates: Format lat/lon string into "12.97° N, 77.59° E" style.
    public static String formatCoordinates(android.content.Context ctx) {
        // Both values default to "0.0", which formats as 0.00° N, 0.00° E, since zero counts as
        // north and east.
        String latStr = MainActivity.getPrefs(ctx).getString("weather_lat", "0.0");
        String lonStr = MainActivity.getPrefs(ctx).getString("weather_lon", "0.0");

        try {
            double lat = Double.parseDouble(latStr);
            double lon = Double.parseDouble(lonStr);

            // Hemisphere letters come from the sign and the printed numbers are absolute, so a
            // latitude of -33.8688 prints as 33.87° S; the default locale may use a comma as the
            // decimal separator.
            String latDir = lat >= 0 ? "N" : "S";
            String lonDir = lon >= 0 ? "E" : "W";

            // Format with appropriate decimal places for display
            return String.format(java.util.Locale.getDefault(), "%.2f° %s, %.2f° %s",
                    Math.abs(lat), latDir,
                    Math.abs(lon), lonDir);
        } catch (Exception ignored) {
            // Fallback to raw values if parsing or formatting fails
            return latStr + ", " + lonStr;
        }
    }

    // buildForecastText: Extract day names and temps from forecast data (skipping the first entry).
    public static String buildForecastText(android.content.Context ctx) {
        String raw = MainActivity.getPrefs(ctx).getString("weather_forecast_data", "");
        // An empty or missing value gives an empty forecast line.
        if (raw == null || raw.isEmpty()) return "";

        try {
            // Entries are separated by ';' and fields by '|', with the date in field 0 and the
            // temperature in field 1.
            String[] days = raw.split(";");
            StringBuilder sb = new StringBuilder();
            int count = Math.min(3, days.length); // Entries 1 and 2 at most
            
            // Starting at 1 skips the first entry: with 5 entries count is 3 and entries 1 and 2
            // are used, and with 1 entry the loop does not run and the result is empty.
            for (int i = 1; i < count; i++) {
                String[] p = days[i].split("\\|");
                // Entries with fewer than two fields are skipped without adding a separator.
                if (p.length >= 2) {
                    String dayName = "---";
                    try {
                        java.text.SimpleDateFormat inFmt = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH);
                        java.util.Date date = inFmt.parse(p[0]);
                        java.text.SimpleDateFormat dayFmt = new java.text.SimpleDateFormat("EEE", java.util.Locale.ENGLISH); // English short day name
                        // A date that fails to parse leaves the name as ---, and the temperature
                        // is still appended.
                        dayName = dayFmt.format(date).toUpperCase(java.util.Locale.ENGLISH);
                    } catch (Exception ignored) {}
                    
                    String temp = p[1];
                    
                    // " | " goes only between appended entries, giving for example "TUE 28 | WED
                    // 25".
                    if (sb.length() > 0) {
                        sb.append(" | ");
                    }
                    sb.append(dayName).append(" ").append(temp);
                }
            }
            return sb.toString();
        } catch (Exception ignored) {
            return "";
        }
    }

    public static String trimOrEmpty(String s) {
        // Null and empty both map to ""; other strings lose leading and trailing whitespace, so a
        // value of only spaces also ends up empty.
        return (s == null || s.isEmpty()) ? "" : s.trim();
    }

    // popInView: Animate a view from small to normal size with a bouncy effect.
    public static void popInView(float targetScale, long delay, View target) {
        if (target == null) return;
        // Scale is reset to half size first, so calling this on a visible view restarts the pop-in
        // from 0.5; the overshoot tension of 0.5 carries it slightly past the target during the
        // 400 ms run.
        target.setScaleX(0.5f);
        target.setScaleY(0.5f);
        target.animate()
                .scaleX(targetScale).scaleY(targetScale)
                .setStartDelay(delay).setDuration(400)
                .setInterpolator(new OvershootInterpolator(0.5f))
                .start();
    }

    public final void applyWeatherTint(View view) {
        if (getContext() == null) return;

        // With a theme active, only assets the theme has are loaded, and colour filters are
        // cleared so a tint set by the other branch does not stay on the images.
        if (ThemeManager.getInstance(getContext()).isThemeActive()) {
            ThemeManager tm = ThemeManager.getInstance(getContext());
            if (tm.isThemeActive()) {
                Theme active = tm.theme;
                android.content.Context ctx = getContext();
                if (ctx != null && active != null && active.assets != null) {
                    ImageView bgWeatherView = view.findViewById(R.id.week_weather_bg);
                    ImageView weatherImg = view.findViewById(R.id.center_weather_img);

                    if (bgWeatherView != null && tm.hasAsset("weather_net_background.png")) {
                        ThemeManager.loadImage(ctx, active.assets.weatherNetBackground, bgWeatherView);
                        bgWeatherView.clearColorFilter();
                    }

                    if (weatherImg != null) {
                        if (tm.hasAsset("weather_full_normal.png")) {
                            // The normal asset is loaded with loadImageToBackground and the glow
                            // with loadImage, both into the same view.
                            ThemeManager.loadImageToBackground(ctx, active.assets.weatherFullNormal, weatherImg, 0, 0);
                        }
                        if (tm.hasAsset("weather_full_glow.png")) {
                            ThemeManager.loadImage(ctx, active.assets.weatherFullGlow, weatherImg);
                        }

                        weatherImg.clearColorFilter();
                    }
                }
            }
        } else {
            // Tint the background and the fallback HUD with the app colours
            ImageView bg = view.findViewById(R.id.week_weather_bg);
            // Without a theme the background is tinted with colour 3 using SRC_ATOP, which keeps
            // the image's alpha and replaces its colour.
            if (bg != null)
                bg.setColorFilter(OrbitUtils.getColor3(getContext()),
                        android.graphics.PorterDuff.Mode.SRC_ATOP);

            WeatherHudView hud = view.findViewById(R.id.center_weather_hud);
            if (hud != null) {
                int accentClr = OrbitUtils.getColor3(getContext());
                // The HUD base and the centre circle both use colour 1 passed through scaleColor
                // with 0.8, while the accent is colour 3.
                int baseColor = OrbitUtils.scaleColor(OrbitUtils.getColor1(getContext()), 0.8f);
                hud.accentColor = accentClr;
                hud.baseColor = baseColor;
                hud.invalidate();
            }

            // Tint the default centre image and its background
            ImageView fullCircleBtn = view.findViewById(R.id.center_weather_img);
            if (fullCircleBtn != null) {
                // The container and sun drawables are tinted before being set as the view's
                // background and image.
                Drawable circleBackground = getContext().getDrawable(R.drawable.container);
                Drawable circleIcon = getContext().getDrawable(R.drawable.ic_sun);
                if (circleBackground != null) {
                    int lightVar = OrbitUtils.scaleColor(OrbitUtils.getColor1(getContext()), 0.8f);
                    circleBackground.setColorFilter(lightVar, android.graphics.PorterDuff.Mode.SRC_ATOP);
                    fullCircleBtn.setBackground(circleBackground);
                }
                if (circleIcon != null) {
                    int lightAccent = OrbitUtils.scaleColor(OrbitUtils.getColor3(getContext()), 1.0f);
                    circleIcon.setColorFilter(lightAccent, android.graphics.PorterDuff.Mode.SRC_ATOP);
                    fullCircleBtn.setImageDrawable(circleIcon);
                }
            }
        }
    }

    /**
     * Applies the app typeface and colours to the clock and the seconds arrow.
     */
    public final void refreshClockColors() {
        // Without a context nothing is styled; each view is styled only if it was found in the
        // layout.
        if (getContext() == null) return;
        if (clockView != null) {
            Typeface fontTF = OrbitUtils.getAppTypeface(getContext());
            int textClr = OrbitUtils.getColor4Text(getContext());

            clockView.applyStyle(fontTF, textClr);
        }

        if (secondsView != null) {
            secondsView.setAccentColor(OrbitUtils.getColor3(getContext()));
        }
    }
}
