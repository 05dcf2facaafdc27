/*
 * Shows a full-screen compass dial and ties a sensor listener to the activity lifecycle. onCreate
 * finishes early when CompassSensorHelper reports no support; otherwise it builds the layout with
 * transparent system bars, fades and scales the dial in, and creates the helper. onResume
 * registers the helper with the rotation sensor if there is one, or else with the accelerometer
 * and magnetometer. onPause unregisters it and clears its pending update and cached readings.
 * wakeLockHeld records that setClockVisible(true) ran, so onDestroy reverts it only in that case.
 */
package zennotec.launcher.evviro.ui.compass;

import app.home.HomeFragment2;

import app.launcher.util.LauncherHelpers;

import app.orbit.OrbitHelper;

import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;

import zennotec.launcher.evviro.R;

import androidx.appcompat.app.AppCompatActivity;

import sensors.CompassSensorHelper;

public class CompassActivity extends AppCompatActivity {

    public static final int DEFAULT_FLAG = 0;

    public CompassRoseView roseView;
    public CompassSensorHelper sensorHelper;
    public boolean wakeLockHeld = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Apply the screen orientation setting at runtime.
        LauncherHelpers.applyScreenOrientation(this);
        // The support check runs before setContentView, so an unsupported device finishes without
        // inflating the layout. roseView and sensorHelper then stay null, which is why the later
        // lifecycle methods null-check them.
        if (!CompassSensorHelper.isSupported(this)) {
            finish();
            return;
        }
        OrbitHelper.setLightStatusBar(getWindow(), false);
        setContentView(R.layout.activity_compass_orbit);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);

        // Wire up UI elements
        roseView = findViewById(R.id.compassRoseView);
        findViewById(R.id.compassBack).setOnClickListener(v -> finish());

        // Entrance animation on the compass dial
        roseView.setAlpha(0f);
        roseView.setScaleX(0.92f);
        roseView.setScaleY(0.92f);
        roseView.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(220L);

        sensorHelper = new CompassSensorHelper(this, this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        CompassSensorHelper helper = sensorHelper;
        if (helper != null) {
            SensorManager manager = helper.sensorManager;
            if (manager != null) {
                Sensor rotation = helper.rotationSensor;
                if (rotation != null) {
                    manager.registerListener(helper, rotation, SensorManager.SENSOR_DELAY_UI);
                } else {
                    // No rotation sensor: listen to accelerometer and magnetometer instead.
                    Sensor accelerometer = helper.accelerometer;
                    if (accelerometer != null) {
                        manager.registerListener(helper, accelerometer, SensorManager.SENSOR_DELAY_UI);
                    }
                    Sensor magnetometer = helper.magnetometer;
                    if (magnetometer != null) {
                        manager.registerListener(helper, magnetometer, SensorManager.SENSOR_DELAY_UI);
                    }
                }
            }
        }
        // roseView is non-null only after a complete onCreate. The flag is only ever set to true,
        // so onDestroy calls setClockVisible(false) whenever onResume ran at least once.
        if (roseView != null) {
            HomeFragment2.setClockVisible(true);
            wakeLockHeld = true;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        CompassSensorHelper helper = sensorHelper;
        if (helper != null) {
            SensorManager manager = helper.sensorManager;
            if (manager != null) {
                manager.unregisterListener(helper);
            }
            // Removing the queued runnable and clearing updateScheduled and both cached sensor
            // arrays means nothing queued runs while paused. The next resume also starts without
            // earlier readings.
            helper.handler.removeCallbacks(helper.updateRunnable);
            helper.updateScheduled = false;
            helper.accelerometerValues = null;
            helper.magnetometerValues = null;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (wakeLockHeld) {
            HomeFragment2.setClockVisible(false);
        }
    }

}
