package app.backup;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

/**
 * tiltX and tiltY always stay in [-1, 1]. They stay at 0 until the first rotation vector or
 * accelerometer event.
 */
public final class TiltSensorListener implements SensorEventListener {
    public final SensorManager manager;
    public float rawX = 0f, rawY = 0f;
    public final WindowManager windowManager;
    public float tiltX = 0f;
    public float tiltY = 0f;
    public final Sensor sensor;

    public TiltSensorListener(Context context) {
        this.manager = (SensorManager) context.getSystemService("sensor");
        this.windowManager = (WindowManager) context.getSystemService("window");

        // Prefer the rotation vector sensor; fall back to the accelerometer
        // if it is unavailable.
        Sensor s = this.manager.getDefaultSensor(android.hardware.Sensor.TYPE_ROTATION_VECTOR);
        if (s == null) {
            s = this.manager.getDefaultSensor(1);
        } // accelerometer fallback

        // May be null when the device has neither sensor, so callers must check before
        // registering.
        this.sensor = s;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        float tx;
        float ty;
        if (event.sensor.getType() == android.hardware.Sensor.TYPE_ROTATION_VECTOR) {
            // Convert the rotation vector to a rotation matrix, then extract
            // the orientation angles.
            float[] rotationMatrix = new float[9];
            SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
            // Remap to the current screen rotation so tiltX/tiltY follow the
            // screen axes. Axis values as in SensorManager: 1 = X, 2 = Y,
            // 129 = -X, 130 = -Y.
            float[] outR = new float[9];
            final int AXIS_X = 1, AXIS_Y = 2;
            @SuppressWarnings("deprecation") int rotation = windowManager.getDefaultDisplay().getRotation();
            if (rotation == Surface.ROTATION_90) {
                SensorManager.remapCoordinateSystem(rotationMatrix, AXIS_Y, 129 /* AXIS_MINUS_X */, outR);
            } else if (rotation == Surface.ROTATION_180) {
                SensorManager.remapCoordinateSystem(rotationMatrix, 129 /* AXIS_MINUS_X */, 130 /* AXIS_MINUS_Y */, outR);
            } else if (rotation == Surface.ROTATION_270) {
                SensorManager.remapCoordinateSystem(rotationMatrix, 130 /* AXIS_MINUS_Y */, AXIS_X, outR);
            } else {
                // ROTATION_0 needs no remap. Copying keeps outR as the single input to
                // getOrientation.
                System.arraycopy(rotationMatrix, 0, outR, 0, 9);
            }
            // orientation[0] = azimuth (yaw), unused
            // orientation[1] = pitch, forward/backward tilt in [-π/2, π/2]
            // orientation[2] = roll, left/right tilt in [-π, π]
            float[] orientation = new float[3];
            SensorManager.getOrientation(outR, orientation);
            float pitch = orientation[1];
            float roll = orientation[2];
            // Scale 2 maps ±0.5 rad of roll to the full ±1. Pitch gets an extra 1.5, so it
            // saturates at ±1/3 rad.
            float scale = 1 / 0.5f;
            tx = Math.max(-1f, Math.min(1f, roll * scale));
            ty = Math.max(-1f, Math.min(1f, pitch * 1.5f * scale));
        } else if (event.sensor.getType() == 1) {
            // Accelerometer fallback.
            float ax = event.values[0];
            float ay = event.values[1];
            // Readings are in m/s² and 5 saturates: ax = -2.5 gives tx = 0.5, ay = 2 gives ty =
            // 0.6.
            float maxG = 5f;
            tx = Math.max(-1f, Math.min(1f, (-ax) / maxG));
            ty = Math.max(-1f, Math.min(1f, ay * 1.5f / maxG));
        } else {
            // Events from any other sensor type leave the last tilt untouched.
            return;
        }
        this.tiltX = tx;

        this.tiltY = ty;
    }

}
