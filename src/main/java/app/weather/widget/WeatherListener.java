/*
 * Receives a loaded WeatherData or a failure signal from a weather load.
 */
package app.weather.widget;

public interface WeatherListener {
    void onWeatherLoaded(WeatherData data);

    void onLoadFailed();
}
