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

    // As the forecast parser (CallbackDispatcher2 kind 7) fills one forecast day; copied above by
    // WeatherData.fromForecast.
    public String dayLabel = "";
    public String icon = "";
    public String sunrise = "";
    public float maxTempC;
    public float minTempC;
    public int chanceOfRain;
}
