/*
 * Covers two inputs of the live wallpaper engines. TiltSensorListener picks its sensor from
 * SensorManager, the rotation vector when it is present and the accelerometer when only that one
 * is, and turns readings into tiltX and tiltY clamped to -1 through 1. FileWatchRegistration
 * objects for one directory share a single FileChangeObserver kept in observersByPath; a written
 * file name wakes only its own listeners, a throwing listener does not stop the rest, and the
 * observer is dropped when its last registration stops.
 */
package app.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.FileObserver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** What the live wallpaper engines react to: device tilt and their settings files being written. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperEngineInputsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Events are fed straight to onSensorChanged with timestamp 1, without registering the
     * listener with SensorManager.
     */
    private static void send(TiltSensorListener tilt, Sensor sensor, float... values) {
        tilt.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values)
                .setTimestamp(1L).build());
    }

    /**
     * Registering with the shadow SensorManager lets the listener find the sensor; each test adds
     * only the sensor type it wants chosen.
     */
    private Sensor add(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(sensor);
        return sensor;
    }

    @Test
    public void rollOfTheRotationVectorTiltsTheScene() {
        Sensor rotation = add(Sensor.TYPE_ROTATION_VECTOR);
        TiltSensorListener tilt = new TiltSensorListener(context);
        assertSame(rotation, tilt.sensor);
        // a quarter radian about the device's y axis
        send(tilt, rotation, 0f, (float) Math.sin(0.125), 0f, (float) Math.cos(0.125));
        // The quaternion's half angle of 0.125 gives the 0.25 rad roll, which comes out as tiltX
        // 0.5 with no tilt left for tiltY.
        assertEquals(0.5f, tilt.tiltX, 0.01f);
        assertEquals(0f, tilt.tiltY, 0.01f);
    }

    @Test
    public void accelerometerStandsInAndTiltIsClamped() {
        Sensor accelerometer = add(Sensor.TYPE_ACCELEROMETER);
        TiltSensorListener tilt = new TiltSensorListener(context);
        assertSame(accelerometer, tilt.sensor);
        send(tilt, accelerometer, -2.5f, 2f, 9.8f);
        assertEquals(0.5f, tilt.tiltX, 1e-4f);
        assertEquals(0.6f, tilt.tiltY, 1e-4f);
        // Readings this large pass the clamp: a negative x gives tiltX +1 while a negative y gives
        // tiltY -1.
        send(tilt, accelerometer, -20f, -20f, 0f);
        assertEquals(1f, tilt.tiltX, 0f);
        assertEquals(-1f, tilt.tiltY, 0f);
        // An event from a light sensor, not the chosen one, is ignored, so tiltX keeps its clamped
        // value.
        send(tilt, ShadowSensor.newInstance(Sensor.TYPE_LIGHT), 3f);
        assertEquals(1f, tilt.tiltX, 0f);
    }


    @Test
    public void writtenSettingsFileWakesOnlyItsWatchers() {
        // runs[0] counts calls for the colours file and runs[1] calls for the paths file.
        int[] runs = new int[2];
        // This listener throws on each change, to show the observer still reaches the other
        // listeners.
        FileWatchRegistration broken = new FileWatchRegistration(context, "aurora_theme_colors", () -> {
            throw new IllegalStateException();
        });
        FileWatchRegistration colors = new FileWatchRegistration(context, "aurora_theme_colors", () -> runs[0]++);
        FileWatchRegistration paths = new FileWatchRegistration(context, "parallax_paths", () -> runs[1]++);
        broken.startWatching();
        colors.startWatching();
        paths.startWatching();
        // A second start for the same registration adds nothing, so the observer still holds three
        // listeners.
        colors.startWatching();
        String dir = context.getFilesDir().getAbsolutePath();
        // All three registrations watch the files directory and share the observer kept under its
        // path.
        FileChangeObserver observer = (FileChangeObserver) FileChangeObserver.observersByPath.get(dir);
        assertEquals(3, observer.listeners.size());
        observer.onEvent(FileObserver.CLOSE_WRITE, "aurora_theme_colors");
        assertEquals(1, runs[0]);
        assertEquals(0, runs[1]);
        broken.stopWatching();
        colors.stopWatching();
        // The observer stays while the paths registration still watches, and goes once that last
        // one stops.
        assertSame(observer, FileChangeObserver.observersByPath.get(dir));
        paths.stopWatching();
        assertFalse(FileChangeObserver.observersByPath.containsKey(dir));
    }
}
