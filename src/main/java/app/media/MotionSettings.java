package app.media;

/**
 * Told the place a weather load should ask for, once DeviceLocator has worked it out.
 */
public interface MotionSettings {
    void fetchWeather(JsonObjectRequest query);
}
