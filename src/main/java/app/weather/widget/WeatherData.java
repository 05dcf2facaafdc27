/*
 * Holds one place's weather in two field sets: the ones the weather views read, and the forecast
 * service's own fields that the parser fills. fromForecast copies the second set into the first
 * once parsing ends, and sets hasData. dailyForecastsFrom slices the daily array for display from
 * a given time.
 */
package app.weather.widget;

public final class WeatherData {

    /**
     * Strings start empty and arrays start with length zero, so views can bind and loop over a
     * fresh instance without null checks.
     */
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
     * Starts as NaN rather than 0, so an unset value stays distinguishable.
     */
    public float latitude = Float.NaN;
    public HourForecast[] hourly = new HourForecast[0];
    public DayForecast[] daily = new DayForecast[0];
    public AlertInfo[] alerts = new AlertInfo[0];
    public boolean hasData;

    /**
     * Returns up to days entries starting at the first non-null entry whose timestamp is at or
     * after fromTimestamp; when none qualifies it takes the last days entries. Example: 5 entries
     * and days 3 with no match start at index 2 and return entries 2 to 4; a match at index 3
     * returns only 2 entries.
     */
    public DayForecast[] dailyForecastsFrom(int days, long fromTimestamp) {
        DayForecast[] allDays = this.daily;
        // A null or empty array, or a non-positive count, yields a new empty array.
        if (allDays == null || allDays.length == 0 || days <= 0) {
            return new DayForecast[0];
        }

        int startIndex = -1;
        for (int i = 0; i < this.daily.length; i++) {
            DayForecast day = this.daily[i];
            // Null entries are skipped while searching, but null entries inside the copied range
            // still reach the result.
            if (day != null && day.timestamp >= fromTimestamp) {
                startIndex = i;
                break;
            }
        }
        if (startIndex < 0) {
            startIndex = Math.max(0, this.daily.length - days);
        }

        // Copy the range from start to limit
        int limit = Math.min(days, this.daily.length - startIndex);
        DayForecast[] result = new DayForecast[limit];
        System.arraycopy(this.daily, startIndex, result, 0, limit);
        return result;
    }

    // The forecast service's own fields, as the forecast parser (CallbackDispatcher2 kind 7)
    // fills them; fromForecast copies them to the fields the weather views read.
    public String locationName = "";
    public String region = "";
    public String country = "";
    public String timeZoneId = "";
    public float tempC;
    public float feelsLikeC;
    public boolean isDay = true;
    public float windKph;
    public String windDir = "";
    public int windDegree;
    public float gustKph;
    public float pressureMb;
    public int cloud;
    public float uv;
    public float precipMm;
    public float dewPointC;
    public float wetBulbC;
    public float heatIndexC;
    public int chanceOfRain;
    public String lastUpdated = "";
    public long lastUpdatedEpoch;
    public float shortRad;
    public float dni;
    public float gti;
    public String conditionText = "";
    public String conditionIcon = "";
    public int usEpaIndex;
    public int gbDefraIndex;
    public float pm25;
    public float pm10;
    public float o3;
    public float no2;
    public float so2;
    public float co;
    public AlertInfo[] parsedExtras = new AlertInfo[0];
    /** One entry a forecast day (the views read them as hourly). */
    public HourForecast[] days = new HourForecast[0];
    /** One entry a forecast hour, all days in a row (the views read them as daily). */
    public DayForecast[] hours = new DayForecast[0];
    public String moonrise = "";
    public String moonset = "";
    public String moonIllumination = "";
    public boolean isMoonUp;
    /** The reading carried over from the last load of the same place; NaN when there is none. */
    public float savedReading = Float.NaN;

    /**
     * Copies what the parser filled into the fields the weather views read, once the whole
     * forecast is parsed. Today's high and low come from the first forecast day.
     */
    public void fromForecast() {
        location = locationName;
        timeZone = timeZoneId;
        temperature = tempC;
        feelsLike = feelsLikeC;
        apparentTemp = heatIndexC;
        // humidity gets no service field here; it is only rounded into humidityPercent, so 67.5
        // becomes 68.
        humidityPercent = Math.round(humidity);
        windSpeed = windKph;
        windDirection = windDegree;
        windGust = gustKph;
        gustSpeed = gustKph;
        // Rounded to whole millibars: 1013.6 becomes 1014.
        pressure = Math.round(pressureMb);
        cloudCover = cloud;
        uvIndex = Math.round(uv);
        precipitation = precipMm;
        dewPoint = dewPointC;
        rainChance = chanceOfRain;
        condition = conditionText;
        summary = conditionText;
        iconUrl = conditionIcon;
        updateText = lastUpdated;
        updatedTime = lastUpdatedEpoch;
        alerts = parsedExtras;
        // Each day entry gets its view fields from its parser fields; entries are read directly,
        // so none may be null.
        for (HourForecast day : days) {
            day.label = day.dayLabel;
            day.iconUrl = day.icon;
            day.minTemp = day.minTempC;
            day.maxTemp = day.maxTempC;
        }
        for (DayForecast hour : hours) {
            hour.timestamp = hour.timeEpoch;
            hour.dayLabel = hour.time;
            // An hour entry has one temperature, so high and low carry the same value.
            hour.high = hour.tempC;
            hour.low = hour.tempC;
            hour.iconUrl = hour.icon;
            hour.precipChance = hour.chanceOfRain;
        }
        // The arrays are assigned, not copied, so hourly and days name the same array, as do daily
        // and hours.
        hourly = days;
        daily = hours;
        // With no forecast days, minTemp and maxTemp keep whatever they held before.
        if (days.length > 0) {
            minTemp = days[0].minTempC;
            maxTemp = days[0].maxTempC;
        }
        hasData = true;
    }
}
