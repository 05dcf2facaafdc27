/*
 * Receives a weather JSON response, copies its fields into the app's preferences as display-ready
 * strings, then reports success or a parse error to an InputCallback. As a MotionSettings it is a
 * target DeviceLocator can deliver a location query to, and it forwards that query to
 * fetchWeatherForecast with the same callback. onResponse reads location, current conditions, air
 * quality and the forecast days in that order. Each value is written with its own apply, so a
 * JSONException midway leaves the earlier values stored and the later ones unchanged.
 */
package app.media;

import android.content.Context;
import android.util.Log;

import zennotec.launcher.evviro.ui.MainActivity;

import app.color2.OrbitUtils;
import app.launcher.recent.InputCallback;
import app.net.OutsideAddress;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WeatherApiCallback implements MotionSettings, Response.Listener<JSONObject> {
    public final InputCallback callback;
    public final Context context;

    public WeatherApiCallback(Context context, InputCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override // app.media.MotionSettings
    public void fetchWeather(JsonObjectRequest query) {
        // Passes only the query text of the request, together with this object's InputCallback.
        app.launcher.recent.OrbitUtils.fetchWeatherForecast(this.context, query.query, this.callback);
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONObject json = (JSONObject) response;
        InputCallback callback = this.callback;
        Context context = this.context;
        String unit;
        android.content.SharedPreferences.Editor putString;
        try {
            JSONObject location = json.getJSONObject("location");
            String cityName = location.getString("name");
            String country = location.getString("country");
            String lat = String.valueOf(location.getDouble("lat"));
            String lon = String.valueOf(location.getDouble("lon"));
            OrbitUtils.setWeatherCity(context, cityName);
            // Stored as the city name, a comma and space, then whatever countryCodeFromName
            // returns for the country.
            MainActivity.getPrefs(context).edit().putString("weather_location_full", cityName + ", " + app.launcher.recent.OrbitUtils.countryCodeFromName(country)).apply();
            MainActivity.getPrefs(context).edit().putString("weather_lat", lat).apply();
            MainActivity.getPrefs(context).edit().putString("weather_lon", lon).apply();
            JSONObject current = json.getJSONObject("current");
            double tempC = current.getDouble("temp_c");
            double tempF = current.getDouble("temp_f");
            // The int cast truncates toward zero: 21.7 becomes 21 and -3.6 becomes -3. The unit
            // chosen below is reused for the forecast days.
            int temp = OrbitUtils.isCelsius(context) ? (int) tempC : (int) tempF;
            if (OrbitUtils.isCelsius(context)) {
                unit = "°C";
            } else {
                unit = "°F";
            }
            JSONObject condition = current.getJSONObject("condition");
            String description = condition.getString("text");
            // https: is prepended to the icon value, so a value starting with // becomes an https
            // URL before OutsideAddress.of is applied.
            String iconUrl = "https:" + condition.getString("icon");
            iconUrl = OutsideAddress.of(iconUrl);
            // A missing condition code defaults to 1000, and a missing is_day counts as day.
            int optInt = condition.optInt("code", 1000);
            // The "//" marks the temperature text; the location prompt waits for it
            MainActivity.getPrefs(context).edit().putString("weather_temp_text", temp + "//" + unit).apply();
            MainActivity.getPrefs(context).edit().putString("weather_desc_text", description).apply();
            MainActivity.getPrefs(context).edit().putString("weather_icon", iconUrl).apply();
            MainActivity.getPrefs(context).edit().putInt("weather_code", optInt).apply();
            MainActivity.getPrefs(context).edit().putBoolean("weather_is_day", current.optInt("is_day", 1) == 1).apply();
            MainActivity.getPrefs(context).edit().putString("weather_uv", String.valueOf(current.getDouble("uv"))).apply();
            // Humidity is read as an int and gets a % suffix, for example 64%.
            String humidity = current.getInt("humidity") + "%";
            MainActivity.getPrefs(context).edit().putString("weather_humidity", humidity).apply();
            // Visibility, pressure and gust follow the temperature unit: km, hPa and km/h in
            // Celsius, else miles, inHg and mph.
            if (OrbitUtils.isCelsius(context)) {
                MainActivity.getPrefs(context).edit().putString("weather_visibility", current.getDouble("vis_km") + " km").apply();
                MainActivity.getPrefs(context).edit().putString("weather_pressure", current.getDouble("pressure_mb") + " hPa").apply();
                MainActivity.getPrefs(context).edit().putString("weather_gust", current.getDouble("gust_kph") + " km/h").apply();
            } else {
                MainActivity.getPrefs(context).edit().putString("weather_visibility", current.getDouble("vis_miles") + " mi").apply();
                MainActivity.getPrefs(context).edit().putString("weather_pressure", current.getDouble("pressure_in") + " inHg").apply();
                MainActivity.getPrefs(context).edit().putString("weather_gust", current.getDouble("gust_mph") + " mph").apply();
            }
            String uv = String.valueOf(current.getDouble("uv"));
            if (current.has("air_quality")) {
                // Maps the US EPA index to a representative AQI value
                int aqiLevel = current.getJSONObject("air_quality").optInt("us-epa-index", 1);
                // Index 1 maps to 25, 2 to 75, 3 to 125, 4 to 175, 5 to 250, 6 to 350 and any
                // other value to 50; a missing index counts as 1, and the text reads, for example,
                // AQI 75 | UV 4.0.
                if (aqiLevel == 1) {
                    aqiLevel = 25;
                    MainActivity.getPrefs(context).edit().putString("weather_aqi", "AQI " + aqiLevel + " | UV " + uv).apply();
                } else if (aqiLevel == 2) {
                    aqiLevel = 75;
                    MainActivity.getPrefs(context).edit().putString("weather_aqi", "AQI " + aqiLevel + " | UV " + uv).apply();
                } else if (aqiLevel == 3) {
                    aqiLevel = 125;
                    MainActivity.getPrefs(context).edit().putString("weather_aqi", "AQI " + aqiLevel + " | UV " + uv).apply();
                } else if (aqiLevel == 4) {
                    aqiLevel = 175;
                    MainActivity.getPrefs(context).edit().putString("weather_aqi", "AQI " + aqiLevel + " | UV " + uv).apply();
                } else if (aqiLevel == 5) {
                    aqiLevel = 250;
                    MainActivity.getPrefs(context).edit().putString("weather_aqi", "AQI " + aqiLevel + " | UV " + uv).apply();
                } else if (aqiLevel != 6) {
                    aqiLevel = 50;
                    MainActivity.getPrefs(context).edit().putString("weather_aqi", "AQI " + aqiLevel + " | UV " + uv).apply();
                } else {
                    aqiLevel = 350;
                    MainActivity.getPrefs(context).edit().putString("weather_aqi", "AQI " + aqiLevel + " | UV " + uv).apply();
                }


            } else {
                Log.w("WeatherAPIHelper", "No air_quality data in response");
                // Without air quality data the AQI part shows -- but UV is still given.
                MainActivity.getPrefs(context).edit().putString("weather_aqi", "AQI -- | UV " + uv).apply();
            }

            JSONArray forecastDays = json.getJSONObject("forecast").getJSONArray("forecastday");
            // An empty forecast list skips astronomy and forecast storage, leaving their previous
            // values.
            if (forecastDays.length() > 0) {
                JSONObject astro = forecastDays.getJSONObject(0).getJSONObject("astro");
                String astroValue = astro.getString("sunrise");
                MainActivity.getPrefs(context).edit().putString("weather_sunrise", astroValue).apply();
                astroValue = astro.getString("sunset");
                MainActivity.getPrefs(context).edit().putString("weather_sunset", astroValue).apply();
                astroValue = astro.getString("moon_phase");
                MainActivity.getPrefs(context).edit().putString("weather_moon_phase", astroValue).apply();
                // Moonrise and moonset default to empty strings when absent, while sunrise, sunset
                // and moon phase must be present or the parse fails.
                astroValue = astro.optString("moonrise", "");
                MainActivity.getPrefs(context).edit().putString("weather_moonrise", astroValue).apply();
                astroValue = astro.optString("moonset", "");
                MainActivity.getPrefs(context).edit().putString("weather_moonset", astroValue).apply();
                String optString = astro.optString("moon_illumination", "");
                // Illumination gets a % suffix only when present; empty is stored as empty.
                if (optString.isEmpty()) {
                    putString = MainActivity.getPrefs(context).edit();
                    astroValue = "";
                } else {
                    putString = MainActivity.getPrefs(context).edit();
                    astroValue = optString.concat("%");
                }
                putString.putString("weather_moon_illum", astroValue).apply();
                // Days are stored as "date|max|icon|code|min" joined by ";"
                StringBuilder forecastData = new StringBuilder();
                for (int i = 0; i < forecastDays.length(); i++) {
                    JSONObject forecastDay = forecastDays.getJSONObject(i);
                    JSONObject day = forecastDay.getJSONObject("day");
                    boolean celsius = OrbitUtils.isCelsius(context);
                    // Day temperatures use the same unit choice and int truncation as the current
                    // temperature, and icons get the same https: prefix and transform.
                    int maxtemp_c = (int) (celsius ? day.getDouble("maxtemp_c") : day.getDouble("maxtemp_f"));
                    int minTemp = (int) (celsius ? day.getDouble("mintemp_c") : day.getDouble("mintemp_f"));
                    JSONObject dayCondition = day.getJSONObject("condition");
                    String dayIcon = dayCondition.getString("icon");
                    dayIcon = "https:" + dayIcon;
                    dayIcon = OutsideAddress.of(dayIcon);
                    int code = dayCondition.optInt("code", 1000);
                    forecastData.append(forecastDay.getString("date"));
                    String separator = "|";
                    forecastData.append(separator);
                    forecastData.append(maxtemp_c);
                    forecastData.append(unit);
                    forecastData.append(separator);
                    forecastData.append(dayIcon);
                    forecastData.append(separator);
                    forecastData.append(code);
                    forecastData.append(separator);
                    forecastData.append(minTemp);
                    forecastData.append(unit);
                    // The separator goes only between days, so there is no trailing semicolon; a
                    // day with max 24.9 and min 15.2 in Celsius stores 24°C and 15°C.
                    if (i < forecastDays.length() - 1) {
                        forecastData.append(";");
                    }
                }
                String forecastText = forecastData.toString();
                MainActivity.getPrefs(context).edit().putString("weather_forecast_data", forecastText).apply();
            }
            // As on the error path, a load nobody waits for has no callback.
            if (callback != null) {
                // Success is reported through onCancel, and failure through onSubmit with the
                // exception message.
                callback.onCancel();
            }
        } catch (JSONException e) {
            // Only JSONException is caught; its message goes to the log and to onSubmit.
            Log.e("WeatherAPIHelper", "JSON Error: " + e.getMessage());
            if (callback != null) {
                callback.onSubmit(e.getMessage());
            }
        }
    }
}
