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

    // As the forecast parser (CallbackDispatcher2 kind 7) fills one forecast hour; copied above by
    // WeatherData.fromForecast.
    public String time = "";
    public String icon = "";
    public long timeEpoch;
    public float tempC;
    public int chanceOfRain;
    public float uv;
    public int airQuality;
}
