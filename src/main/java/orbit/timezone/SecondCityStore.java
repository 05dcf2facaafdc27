package orbit.timezone;

import android.content.Context;
import android.content.SharedPreferences;

import zennotec.launcher.evviro.ui.MainActivity;

import java.time.ZoneId;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class SecondCityStore {
    public static final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();

    /**
     * The stored second city. If nothing readable is stored, London, or New York when the device
     * itself is in London's zone.
     */
    public static LocationInfo resolveSecondCity(Context context) {
        SharedPreferences prefs = MainActivity.getPrefs(context.getApplicationContext());
        String str = prefs.getString("orbit_second_city", null);
        ZoneId systemZone = ZoneId.systemDefault();
        // A missing or unparseable key gives null and falls back to a default.
        LocationInfo deviceZone = ZoneUtils.parse(str);
        LocationInfo systemDef = deviceZone;
        if (systemDef == null) {
            systemDef = ZoneUtils.findById("Europe/London");
            // The exact id is compared, so a device in Europe/London gets New York and the second
            // city never repeats the home zone.
            if (systemZone.getId().equals(systemDef.zoneId)) {
                systemDef = ZoneUtils.findById("America/New_York");
            }
        }
        return systemDef;
    }
}
