/*
 * Shows a device model drawn by OrbitDeviceRenderer on an OpenGL ES 2 surface and lets the user
 * spin it by dragging. Movement past the touch slop becomes tilt angles. On release, the measured
 * fling speed becomes tilt velocity, and a release without a drag counts as a click for the tap
 * listener. Tilt, flash and accent fields on the renderer are written while holding its lock,
 * because the renderer runs on the GL thread. The first window attach starts one background thread
 * that receives the accent color at that moment.
 */
package zennotec.launcher.evviro.ui.onboarding;

import app.home.BackgroundTask;

import splash.DeviceTapListener;
import app.onboarding.splash.EglConfigChooser;
import app.onboarding.splash.OrbitDeviceRenderer;

import app.solvania.ScreenMetrics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class OrbitDeviceView extends GLSurfaceView {

    public static final int NONE = 0;
    public DeviceTapListener tapListener;

    public final float density;
    public final int touchSlop;

    public final OrbitDeviceRenderer renderer = new OrbitDeviceRenderer();

    public VelocityTracker velocityTracker;

    public float downX;
    public float downY;
    public float lastX;
    public float lastY;
    public boolean dragging;
    /**
     * Guards onAttachedToWindow, so later detach and reattach cycles do not start a second
     * background thread.
     */
    public boolean artLoadStarted;

    public volatile boolean heroSet;

    public volatile int accentColor = -11820592;

    public OrbitDeviceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        density = getResources().getDisplayMetrics().density;
        float deviceAspect;
        // A positive float resource forces an aspect of 2.0. Otherwise the screen's long side is
        // divided by its short side, for example 2400 / 1080 ≈ 2.22. Math.max(1, ...) keeps the
        // divisor from being zero.
        if (ScreenMetrics.readFloatResource(context, 2131166045) > 0.0f) {
            deviceAspect = 2.0f;
        } else {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            deviceAspect = (float) Math.max(metrics.widthPixels, metrics.heightPixels) / Math.max(1, Math.min(metrics.widthPixels, metrics.heightPixels));
        }
        renderer.setZoom(deviceAspect);
        setEGLContextClientVersion(2);
        setEGLConfigChooser(new EglConfigChooser());
        getHolder().setFormat(3);
        setRenderer(renderer);
        setRenderMode(1);
        setPreserveEGLContextOnPause(true);
    }

    public final void resetMotion() {
        synchronized (renderer) {
            // Restarts the animation clock at the current time, clears the flash state and zeroes
            // both tilt angles and velocities in one locked step.
            renderer.animStart = System.currentTimeMillis();
            renderer.flashTriggered = false;
            renderer.flashStart = -1L;
            renderer.tiltX = NONE;
            renderer.tiltY = 0.0f;
            renderer.tiltVelX = 0.0f;
            renderer.tiltVelY = 0.0f;
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!artLoadStarted) {
            artLoadStarted = true;
            // The color is copied once, so the thread uses the value from attach time even if
            // setAccentColor runs later.
            final int color = accentColor;
            final OrbitDeviceView view = this;
            new Thread(new BackgroundTask(view, color, 2), "OrbitPageArt").start();
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getActionMasked();
        switch (action) {
            case 0:
                // Starts a gesture. Both the down point and the last point are set to the touch,
                // and a fresh VelocityTracker is obtained, which the release path recycles.
                downX = motionEvent.getX();
                downY = motionEvent.getY();
                lastX = downX;
                lastY = downY;
                dragging = false;
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(motionEvent);
                synchronized (renderer) {
                    // Tilt velocity is zeroed and marked paused, so the model stops spinning under
                    // the finger.
                    renderer.tiltPaused = true;
                    renderer.tiltVelX = 0.0f;
                    renderer.tiltVelY = 0.0f;
                }
                // Stops parent views such as scrollers from taking over the gesture while the
                // model is being dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            // Cases 1 and 3 share the release path, and only case 1 can end as a click.
            case 1:
            case 3:
                float xVelocity;
                float yVelocity;
                if (velocityTracker != null) {
                    velocityTracker.addMovement(motionEvent);
                    // Velocity is measured in pixels per second and then converted to dp per
                    // second. It is scaled by 0.9 horizontally and 0.6 vertically, like drag
                    // deltas. For example, 3000 px/s at density 2 gives 1350, just under the 1400
                    // cap.
                    velocityTracker.computeCurrentVelocity(1000);
                    xVelocity = velocityTracker.getXVelocity() / density * 0.9f;
                    yVelocity = (velocityTracker.getYVelocity() / density) * 0.6f;
                    velocityTracker.recycle();
                    velocityTracker = null;
                } else {
                    xVelocity = 0.0f;
                    yVelocity = 0.0f;
                }
                synchronized (renderer) {
                    renderer.tiltPaused = false;
                    // Horizontal tilt may grow without bound while dragging, so it is wrapped into
                    // [-180, 180) on release. For example, 190 becomes (370 % 360 + 360) % 360 -
                    // 180 = -170, and -190 becomes 170.
                    renderer.tiltX = ((renderer.tiltX + 180.0f) % 360.0f + 360.0f) % 360.0f - 180.0f;
                    renderer.tiltVelX = OrbitDeviceRenderer.clamp2(xVelocity, -1400.0f, 1400.0f);
                    renderer.tiltVelY = OrbitDeviceRenderer.clamp2(yVelocity, -700.0f, 700.0f);
                }
                // A release counts as a tap only if movement never passed the slop and the gesture
                // was not cancelled.
                if (dragging || motionEvent.getActionMasked() != 1) {
                    return true;
                }
                performClick();
                return true;
            case 2:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(motionEvent);
                }
                float currentX = motionEvent.getX();
                float currentY = motionEvent.getY();
                // Dragging begins once the straight-line distance from the down point exceeds
                // touchSlop.
                if (!dragging && Math.hypot(currentX - downX, currentY - downY) > touchSlop) {
                    dragging = true;
                    // lastX and lastY move to the point where the slop was crossed, so the first
                    // delta starts there and the model does not jump by the slop distance.
                    lastX = currentX;
                    lastY = currentY;
                }
                if (dragging) {
                    // Pixel movement is converted to dp and scaled like the fling velocity. For
                    // example, 20 px at density 2 adds 9 degrees of horizontal tilt.
                    float deltaX = (currentX - lastX) / density * 0.9f;
                    float deltaY = (currentY - lastY) / density * 0.6f;
                    synchronized (renderer) {
                        float currentTilt = renderer.tiltX;
                        float tiltDelta = deltaX;
                        renderer.tiltX = currentTilt + tiltDelta;
                        // Vertical tilt is clamped to ±38 on every move, while horizontal tilt is
                        // wrapped only on release.
                        renderer.tiltY = OrbitDeviceRenderer.clamp2(renderer.tiltY + deltaY, -38.0f, 38.0f);
                    }
                    lastX = currentX;
                    lastY = currentY;
                    return true;
                }
                return true;
            default:
                return super.onTouchEvent(motionEvent);
        }
    }

    @Override
    public final boolean performClick() {
        super.performClick();
        if (tapListener != null) {
            tapListener.onTap();
        }
        return true;
    }

    public void setAccentColor(int accentColor) {
        this.accentColor = accentColor;
        synchronized (renderer) {
            // Channels are converted from 0–255 to 0–1 floats. For example, a red channel of 255
            // gives 1.0, a green of 51 gives 0.2, and alpha is dropped.
            renderer.accentColor = new float[]{Color.red(accentColor) / 255.0f, Color.green(accentColor) / 255.0f, Color.blue(accentColor) / 255.0f};
        }
    }

    public void setDeviceAspect(float deviceAspect) {
        renderer.setZoom(deviceAspect);
    }

    /**
     * This synchronizes on the view itself, not on the renderer lock used for tilt fields. heroSet
     * is set before the bitmap is handed to page slot 2.
     */
    public synchronized void setHeroScreen(Bitmap bitmap) {
        heroSet = true;
        renderer.setPageBitmap(2, bitmap);
    }

    public void setOnDeviceTapListener(DeviceTapListener tapListener) {
        this.tapListener = tapListener;
    }
}
