/*
 * Feeds weather API JSON to CallbackDispatcher2.onResponse and checks what reaches the
 * WeatherListener. A full answer yields a WeatherData with its location, temperature, icon, air
 * quality and forecast fields filled, while an answer without a forecast ends in onLoadFailed.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.weather.widget.WeatherData;
import app.weather.widget.WeatherListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherResponseTest {

    /**
     * Records whichever callback fires, so each test can tell success from failure after
     * onResponse returns.
     */
    static final class Result implements WeatherListener {
        WeatherData data;
        boolean failed;

        @Override public void onWeatherLoaded(WeatherData data) { this.data = data; }

        @Override public void onLoadFailed() { failed = true; }
    }

    @Test
    public void forecastAnswerReachesTheFieldsTheViewsRead() throws Exception {
        // The answer holds one forecast day with a single hour.
        JSONObject json = new JSONObject("{\"location\":{\"name\":\"Pune\",\"tz_id\":\"Asia/Kolkata\"},"
                + "\"current\":{\"temp_c\":31.5,\"condition\":{\"text\":\"Sunny\",\"icon\":\"//cdn.x/113.png\"},"
                + "\"air_quality\":{\"pm2_5\":45,\"pm10\":80}},"
                + "\"forecast\":{\"forecastday\":[{\"date\":\"2024-03-04\",\"day\":{\"maxtemp_c\":34,\"mintemp_c\":21},"
                + "\"hour\":[{\"time_epoch\":1709510400,\"time\":\"2024-03-04 00:00\",\"temp_c\":23}]}]}}");
        Result result = new Result();
        new CallbackDispatcher2(result, 7, "pune").onResponse(json);

        WeatherData data = result.data;
        assertEquals("Pune", data.location);
        assertEquals(31.5f, data.temperature, 0f);
        // The protocol-relative icon URL gains an https: scheme.
        assertEquals("https://cdn.x/113.png", data.iconUrl);
        // pm2.5 45 gives 50 + 15 * 50 / 30 = 75, pm10 80 gives 80; the worst pollutant counts.
        assertEquals(80, data.airQuality);
        // The day's maxtemp_c is expected in hourly[0].maxTemp and the hour's time_epoch in
        // daily[0].timestamp.
        assertEquals(34f, data.hourly[0].maxTemp, 0f);
        assertEquals(1709510400L, data.daily[0].timestamp);
        assertTrue(data.hasData);
    }

    @Test
    public void answerWithoutForecastFails() throws Exception {
        Result result = new Result();
        // Location and current are present but empty and forecast is absent, so the listener sees
        // onLoadFailed and onWeatherLoaded never runs.
        new CallbackDispatcher2(result, 7, "x").onResponse(new JSONObject("{\"location\":{},\"current\":{}}"));
        assertTrue(result.failed);
        assertNull(result.data);
    }
}
