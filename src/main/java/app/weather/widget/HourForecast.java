package app.weather.widget;

/**
 * Holder for one hourly entry; the widget shows label, iconUrl, minTemp and maxTemp.
 */
public final class HourForecast {
    public int hour;
    public String label;
    public String description;
    public float minTemp;
    public float maxTemp;
    public String iconUrl;
}
