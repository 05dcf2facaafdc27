package app.compass;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;

/**
 * What the home's torch slot needs to know: whether the device can show a compass, and whether
 * the system runs in night mode.
 */
public final class CompassSensorHelper {

    // A compass needs both the magnetometer and the accelerometer.
    public static boolean isAvailable(Context context) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return manager != null
                && manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null
                && manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
    }

    public static boolean isNightMode(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }
}
