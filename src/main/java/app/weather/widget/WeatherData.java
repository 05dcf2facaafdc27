package app.weather.widget;

/**
 * Strings default to "" and arrays to empty. Keep hourly non-null, because bindData reads its
 * length without a check.
 */
public final class WeatherData {

    public String location = "";
    public float temperature;
    public float feelsLike;
    public float humidity;
    public float rainAmount;
    public float precipitation;
    public float minTemp;
    public float maxTemp;
    public String condition = "";
    public String conditionDetail = "";
    public String unit = "";
    public int weatherCode;
    public String summary = "";
    public String iconUrl = "";
    public boolean visible = true;
    public String sunrise = "";
    public String sunset = "";
    public String moonPhase = "";
    public int airQuality;
    public int pressure;
    public int uvIndex;
    public float windGust;
    public float feelsLikeMax;
    public float snowAmount;
    public int windDirection;
    public String timeZone = "";
    public long updatedTime;
    public float gustSpeed;
    public String forecastText = "";
    public float dewPoint;
    public int humidityPercent;
    public float apparentTemp;
    public float cloudCover;
    public float visibility;
    public float pressureTrend;
    public String updateText = "";
    public float moonAge;
    public float visibilityKm;
    public float snowChance;
    public float windSpeed;
    public int rainChance;
    public String source = "";
    public String language = "";
    /**
     * The default is NaN, not 0; test it with Float.isNaN, since NaN never equals itself.
     */
    public float latitude = Float.NaN;
    public HourForecast[] hourly = new HourForecast[0];
    public DayForecast[] daily = new DayForecast[0];
    public AlertInfo[] alerts = new AlertInfo[0];
    public boolean hasData;

    /**
     * Returns up to days entries, starting at the first non-null day with timestamp >=
     * fromTimestamp. It returns an empty array for no data or days <= 0. Null entries are skipped
     * in the search but can still be copied.
     */
    public DayForecast[] dailyForecastsFrom(int days, long fromTimestamp) {
        DayForecast[] allDays = this.daily;
        if (allDays == null || allDays.length == 0 || days <= 0) {
            return new DayForecast[0];
        }

        int startIndex = -1;
        for (int i = 0; i < this.daily.length; i++) {
            DayForecast day = this.daily[i];
            if (day != null && day.timestamp >= fromTimestamp) {
                startIndex = i;
                break;
            }
        }
        // When no day qualifies, the last days entries are used. For example, 7 entries with days
        // 3 give indices 4 to 6.
        if (startIndex < 0) {
            startIndex = Math.max(0, this.daily.length - days);
        }

        // Copy the range from start to limit
        int limit = Math.min(days, this.daily.length - startIndex);
        // The result can be shorter than days: 7 entries, start 5 and days 3 give 2 entries.
        DayForecast[] result = new DayForecast[limit];
        System.arraycopy(this.daily, startIndex, result, 0, limit);
        return result;
    }
}
