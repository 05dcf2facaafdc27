/*
 * Selects a run of daily forecasts with WeatherData.dailyForecastsFrom(count, now). The run starts
 * at the first entry whose timestamp is at least now and holds up to count entries from there.
 * When no entry is recent enough, the last entries are used instead.
 */
package app.weather.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class WeatherDataTest {

    /**
     * Gives the data one daily slot per stamp, with a null slot for each null stamp.
     */
    private static WeatherData days(Long... stamps) {
        WeatherData data = new WeatherData();
        data.daily = new DayForecast[stamps.length];
        for (int i = 0; i < stamps.length; i++) {
            if (stamps[i] != null) {
                data.daily[i] = new DayForecast();
                data.daily[i].timestamp = stamps[i];
            }
        }
        return data;
    }

    @Test
    public void forecastStartsAtTheFirstDayFromNow() {
        // 250 lies between 200 and 300, so the run starts at 300 and holds 300, 400 and 500.
        DayForecast[] week = days(100L, 200L, 300L, 400L, 500L).dailyForecastsFrom(3, 250);
        assertEquals(3, week.length);
        assertEquals(300L, week[0].timestamp);
        assertEquals(500L, week[2].timestamp);
    }

    @Test
    public void selectionRules() {
        // near the end the result is shorter than asked
        assertEquals(1, days(100L, 200L, 300L).dailyForecastsFrom(3, 300).length);
        // nothing recent enough: the last entries are shown
        DayForecast[] stale = days(100L, 200L, 300L, 400L).dailyForecastsFrom(2, 900);
        assertEquals(300L, stale[0].timestamp);
        assertEquals(2, stale.length);
        // missing days are skipped while searching but copied after the start
        DayForecast[] gaps = days(null, 200L, null).dailyForecastsFrom(3, 0);
        assertEquals(200L, gaps[0].timestamp);
        assertNull(gaps[1]);
        // A count of 0, or data with no daily array set, yields an empty array.
        assertEquals(0, days(100L).dailyForecastsFrom(0, 0).length);
        assertEquals(0, new WeatherData().dailyForecastsFrom(3, 0).length);
    }
}
