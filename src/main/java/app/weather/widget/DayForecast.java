package app.weather.widget;

/**
 * Holder for one daily entry; dailyForecastsFrom selects entries by timestamp.
 */
public final class DayForecast {
    public long timestamp;
    public String dayLabel;
    public float high;
    public float low;
    public String iconUrl;
    public int code;
    public int precipChance;
}
