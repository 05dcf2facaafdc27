package weather;

import android.content.Context;

import java.util.Locale;

/** Text helpers for the weather texts of the top widget. */
public final class WeatherUtils {
    private WeatherUtils() {
    }

    /**
     * Upper-cases the first letter in the app's current locale ("light rain" gives "Light rain"),
     * leaving the rest as the weather service wrote it.
     */
    public static String capitalizeFirst(Context context, String text) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return text.substring(0, 1).toUpperCase(locale) + text.substring(1);
    }
}
