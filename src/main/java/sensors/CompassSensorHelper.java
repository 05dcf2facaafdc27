package sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

import app.evviro.callbacks.UiTaskRunnable;
import zennotec.launcher.evviro.ui.compass.CompassActivity;

/**
 * Turns the compass activity's sensor readings into a heading for its dial. The rotation-vector
 * sensor is used when the device has one, else the accelerometer with the magnetometer. The
 * activity registers and unregisters this listener; the dial gets at most one heading per frame
 * (16 ms), and an unreliable magnetometer asks the dial to show the calibration hint.
 */
public class CompassSensorHelper implements SensorEventListener {

    public static final long UPDATE_DELAY_MS = 16L;

    public final CompassActivity activity;
    public final SensorManager sensorManager;
    public final Sensor rotationSensor;
    public final Sensor accelerometer;
    public final Sensor magnetometer;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable updateRunnable = this::applyHeading;
    public boolean updateScheduled;
    public float[] accelerometerValues;
    public float[] magnetometerValues;
    public boolean calibrationNeeded;
    public float heading;

    public CompassSensorHelper(Context context, CompassActivity activity) {
        this.activity = activity;
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.rotationSensor = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) : null;
        this.accelerometer = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) : null;
        this.magnetometer = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) : null;
    }

    /**
     * True when the device can give a heading: a rotation-vector sensor, or an accelerometer and a
     * magnetometer.
     */
    public static boolean isSupported(Context context) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (manager == null) {
            return false;
        }
        return manager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null
                || (manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null
                && manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] rotation = new float[9];
        boolean haveRotation;
        int type = event.sensor.getType();
        if (type == Sensor.TYPE_ROTATION_VECTOR) {
            SensorManager.getRotationMatrixFromVector(rotation, event.values);
            haveRotation = true;
        } else if (type == Sensor.TYPE_ACCELEROMETER || type == Sensor.TYPE_MAGNETIC_FIELD) {
            if (type == Sensor.TYPE_ACCELEROMETER) {
                accelerometerValues = event.values.clone();
            } else {
                magnetometerValues = event.values.clone();
            }
            haveRotation = accelerometerValues != null && magnetometerValues != null
                    && SensorManager.getRotationMatrix(rotation, null, accelerometerValues, magnetometerValues);
        } else {
            haveRotation = false;
        }
        if (!haveRotation) {
            return;
        }
        float[] orientation = new float[3];
        SensorManager.getOrientation(rotation, orientation);
        // Azimuth in degrees, 0 north and 90 east, kept in 0..360.
        heading = ((float) Math.toDegrees(orientation[0]) + 360.0f) % 360.0f;
        if (!updateScheduled) {
            updateScheduled = true;
            handler.postDelayed(updateRunnable, UPDATE_DELAY_MS);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        boolean compassSensor = sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD || sensor.getType() == Sensor.TYPE_ROTATION_VECTOR;
        if (!compassSensor) {
            return;
        }
        if (accuracy <= SensorManager.SENSOR_STATUS_ACCURACY_LOW) {
            handler.post(new UiTaskRunnable(this, 12, activity));
        } else if (calibrationNeeded) {
            calibrationNeeded = false;
            if (activity.roseView != null) {
                activity.roseView.setCalibrationNeeded(false);
            }
        }
    }

    /**
     * Hands the latest heading to the dial.
     */
    public final void applyHeading() {
        updateScheduled = false;
        if (activity.roseView != null) {
            activity.roseView.setHeading(heading);
        }
    }
}
