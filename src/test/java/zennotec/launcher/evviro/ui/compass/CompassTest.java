/*
 * Robolectric tests register shadow sensors, start CompassActivity and feed events straight into
 * its CompassSensorHelper. They check which sensors the helper listens to, the heading it sets on
 * roseView and the calibration flag. With a rotation vector sensor present, the helper listens to
 * it. With only an accelerometer and a magnetometer, it listens to those two. With just an
 * accelerometer, the activity finishes during create.
 */
package zennotec.launcher.evviro.ui.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import sensors.CompassSensorHelper;

/** The compass screen: sensors in, a heading on the dial out. */
@RunWith(RobolectricTestRunner.class)
public class CompassTest {

    /**
     * Robolectric's SensorManager shadow. The sensors added through it are the ones the activity
     * finds when it looks.
     */
    private final ShadowSensorManager sensors = shadowOf((SensorManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));

    private Sensor add(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        sensors.addSensor(sensor);
        return sensor;
    }

    @Test
    public void rotationGivesTheHeadingOnTheDial() {
        // Only the rotation vector is added, so the helper has to register for it.
        Sensor rotation = add(Sensor.TYPE_ROTATION_VECTOR);
        ActivityController<CompassActivity> controller =
                Robolectric.buildActivity(CompassActivity.class).create().start().resume();
        CompassActivity compass = controller.get();
        CompassSensorHelper helper = compass.sensorHelper;
        assertTrue(sensors.hasListener(helper, rotation));

        // the device turned 90 degrees clockwise about its screen normal faces east
        float half = (float) Math.toRadians(-45);
        // A rotation of minus 90 degrees about z is the quaternion (0, 0, sin(-45°), cos(-45°)),
        // about (0, 0, -0.707, 0.707), which the dial must show as heading 90.
        helper.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(rotation)
                .setValues(new float[]{0f, 0f, (float) Math.sin(half), (float) Math.cos(half)}).build());
        // 16 ms of main-looper time, about one frame, lets the posted update reach roseView.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        assertEquals(90f, compass.roseView.targetHeading, 0.01f);

        // Pausing must unregister the helper from every sensor, not only the rotation vector.
        controller.pause();
        assertFalse(sensors.hasListener(helper));
    }

    @Test
    public void withoutRotationTheTwoSensorsServeAndWarnWhenUnreliable() {
        Sensor accelerometer = add(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = add(Sensor.TYPE_MAGNETIC_FIELD);
        CompassActivity compass = Robolectric.buildActivity(CompassActivity.class).create().start().resume().get();
        CompassSensorHelper helper = compass.sensorHelper;
        assertTrue(sensors.hasListener(helper, magnetometer));
        assertTrue(sensors.hasListener(helper, accelerometer));

        // LOW accuracy from the magnetometer sets needsCalibration once the posted update runs.
        // HIGH then clears it, and that check runs with no idling.
        helper.onAccuracyChanged(magnetometer, SensorManager.SENSOR_STATUS_ACCURACY_LOW);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(compass.roseView.needsCalibration);
        helper.onAccuracyChanged(magnetometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        assertFalse(compass.roseView.needsCalibration);
    }

    @Test
    public void deviceWithoutACompassClosesTheScreen() {
        // An accelerometer alone gives no heading, so the activity must finish during create,
        // before start.
        add(Sensor.TYPE_ACCELEROMETER);
        CompassActivity compass = Robolectric.buildActivity(CompassActivity.class).create().get();
        assertTrue(compass.isFinishing());
    }
}
