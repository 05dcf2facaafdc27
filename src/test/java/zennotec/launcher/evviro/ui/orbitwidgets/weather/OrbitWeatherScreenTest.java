package zennotec.launcher.evviro.ui.orbitwidgets.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.weather.widget.DayForecast;
import app.weather.widget.HourForecast;
import app.weather.widget.WeatherData;

import com.google.android.gms.internal.play_billing.i;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zennotec.launcher.evviro.R;

/** The weather screen shows the fresh forecast in memory without asking the server again. */
@RunWith(RobolectricTestRunner.class)
public class OrbitWeatherScreenTest {

    /** A forecast day as the forecast parser fills it. */
    private static HourForecast day(String label, float low, float high) {
        HourForecast day = new HourForecast();
        day.dayLabel = label;
        day.minTempC = low;
        day.maxTempC = high;
        return day;
    }

    /** A forecast hour as the forecast parser fills it. */
    private static DayForecast hour(long epoch, float temperature) {
        DayForecast hour = new DayForecast();
        hour.timeEpoch = epoch;
        hour.time = String.valueOf(epoch);
        hour.tempC = temperature;
        return hour;
    }

    /** The coming days list shows the forecast's days, not its hours. */
    @Test
    public void freshForecastShowsTheComingDays() {
        Context context = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis() / 1000L;
        WeatherData data = new WeatherData();
        data.locationName = "Pune";
        data.days = new HourForecast[]{day("Mon", 21, 31), day("Tue", 22, 34), day("Wed", 19, 29)};
        data.hours = new DayForecast[]{hour(now, 25), hour(now + 3600, 26), hour(now + 7200, 27),
                hour(now + 10800, 27), hour(now + 14400, 26)};
        data.fromForecast();
        // a forecast of the asked place loaded just now
        i.b = data;
        i.d = i.query(context);
        i.c = System.currentTimeMillis();

        OrbitWeatherActivity screen = Robolectric.buildActivity(OrbitWeatherActivity.class).create().get();
        assertEquals("Pune", screen.locationView.getText().toString());
        assertEquals(3, screen.dailyList.getChildCount());
        for (int row = 0; row < 3; row++) {
            TextView label = (TextView) ((ViewGroup) screen.dailyList.getChildAt(row)).getChildAt(0);
            assertEquals(data.days[row].dayLabel, label.getText().toString());
        }
        assertTrue(screen.weatherData == data);

        // the details card opens and closes from its toggle
        View toggle = screen.findViewById(R.id.orbit_weather_details_toggle);
        toggle.performClick();
        assertEquals(View.VISIBLE, screen.cardFive.getVisibility());
        toggle.performClick();
        assertEquals(View.GONE, screen.cardFive.getVisibility());
    }
}
