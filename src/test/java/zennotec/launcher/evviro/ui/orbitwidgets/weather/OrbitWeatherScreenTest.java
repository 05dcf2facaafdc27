package zennotec.launcher.evviro.ui.orbitwidgets.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import app.weather.widget.DayForecast;
import app.weather.widget.WeatherData;

import com.google.android.gms.internal.play_billing.i;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zennotec.launcher.evviro.R;

/** The weather screen shows the fresh forecast in memory without asking the server again. */
@RunWith(RobolectricTestRunner.class)
public class OrbitWeatherScreenTest {

    private static DayForecast day(long timestamp, String label, float low, float high) {
        DayForecast day = new DayForecast();
        day.timestamp = timestamp;
        day.dayLabel = label;
        day.low = low;
        day.high = high;
        return day;
    }

    @Test
    public void freshForecastIsShownFromTodayOn() {
        Context context = RuntimeEnvironment.getApplication();
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        long today = midnight.getTimeInMillis() / 1000L;
        WeatherData data = new WeatherData();
        data.location = "Pune";
        data.daily = new DayForecast[]{day(today - 86400, "Sun", 20, 30), day(today, "Mon", 21, 31),
                day(today + 86400, "Tue", 22, 34), day(today + 2 * 86400, "Wed", 19, 29)};
        // a forecast of the asked place loaded just now
        i.b = data;
        i.d = i.query(context);
        i.c = System.currentTimeMillis();

        OrbitWeatherActivity screen = Robolectric.buildActivity(OrbitWeatherActivity.class).create().get();
        assertEquals("Pune", screen.locationView.getText().toString());
        assertEquals(3, screen.dailyList.getChildCount());
        assertTrue(screen.weatherData == data);

        // the details card opens and closes from its toggle
        View toggle = screen.findViewById(R.id.orbit_weather_details_toggle);
        toggle.performClick();
        assertEquals(View.VISIBLE, screen.cardFive.getVisibility());
        toggle.performClick();
        assertEquals(View.GONE, screen.cardFive.getVisibility());
    }
}
