package app.animation.view;

import app.color2.OrbitUtils;
import app.tasks2.TaskRunner;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * Base for background animations. Touches pass through, and frames are throttled to
 * FRAME_INTERVAL_MS. idleRunnable is armed pauseMillis after scheduleIdlePark or onIdleTimeout.
 */
public abstract class IdleAwareView extends View {

    private static final long FRAME_INTERVAL_MS = 42L; // ~24fps
    public float pageOffset = 0.5f; // clamped to 0..1, default 0.5

    public int themeColor;
    public int themeValue;

    public boolean running = false;

    public boolean idleParkEnabled = true;
    public long pauseMillis = 60000L;
    public boolean parkPending = false;
    public boolean active = false;
    /**
     * Every reschedule removes the queued copy first, so at most one is pending on handler.
     */
    public final TaskRunner idleRunnable = new TaskRunner(24, this);
    public final Handler handler = new Handler(Looper.getMainLooper());
    public long lastFrameTime = 0;
    // Animated sweep used in preview mode
    public boolean previewMode = false;
    public float phase = 0f;

    public IdleAwareView(Context context) {
        super(context);
        themeColor = OrbitUtils.getColor2(context);
        themeValue = OrbitUtils.getColor1(context);
        // Use hardware layer for GPU-accelerated Canvas drawing
        setLayerType(LAYER_TYPE_HARDWARE, null);
        // Not clickable or focusable so touches pass through
        setClickable(false);
        setFocusable(false);
        setFocusableInTouchMode(false);

        SharedPreferences prefs = BackgroundPrefs.getInstance(context).getPrefs();
        // A stored value of 0 or less turns idle parking off. Otherwise it becomes milliseconds
        // with a long multiply, e.g. 90 becomes 90000.
        int pauseSeconds = prefs.getInt("pause_after_seconds", 60);
        if (pauseSeconds <= 0) {
            idleParkEnabled = false;
        } else {
            pauseMillis = pauseSeconds * 1000L;
        }
    }

    public float getBaseAlpha() {
        return 1.0f;
    }

    public boolean isAlternateStyle() {
        // True for OrbitParticleView and any subclass of it.
        return this instanceof OrbitParticleView;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Return false so touch events pass through
        return false;
    }

    public abstract void startAnimation();

    public abstract void stopAnimation();

    public void onHidden() {
    }

    public abstract void resumeLoop();

    /**
     * Resumes the loop if it is parked and restarts the idle timer.
     */
    public final void onIdleTimeout() {
        // Ignored before scheduleIdlePark and after stopIdleTimer.
        if (!active) return;
        if (parkPending) {
            parkPending = false;
            resumeLoop();
        }
        if (idleParkEnabled) {
            // Removing first pushes the deadline back a full pauseMillis instead of queuing a
            // second timeout.
            handler.removeCallbacks(idleRunnable);
            handler.postDelayed(idleRunnable, pauseMillis);
        }
    }

    public final void scheduleIdlePark() {
        active = true;
        parkPending = false;
        handler.removeCallbacks(idleRunnable);
        if (idleParkEnabled) {
            handler.postDelayed(idleRunnable, pauseMillis);
        }
    }

    public void onShown() {
    }

    /**
     * Stop the idle timer and reset pending state.
     */
    public final void stopIdleTimer() {
        active = false;
        parkPending = false;
        handler.removeCallbacks(idleRunnable);
    }

    public final boolean isPowerSaving() {
        PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isPowerSaveMode();
    }

    /**
     * Returns true if enough time has passed since the last drawn frame.
     */
    public final boolean shouldDrawFrame() {
        long now = SystemClock.uptimeMillis();
        // At most one frame per 42 ms. A skipped call leaves lastFrameTime alone, so the gap is
        // measured from the last drawn frame.
        if (now - lastFrameTime < FRAME_INTERVAL_MS) {
            return false;
        }
        lastFrameTime = now;
        return true;
    }

    /**
     * Update pageOffset, clamped to 0..1.
     */
    public void setPageOffset(float offset) {
        this.pageOffset = offset < 0f ? 0f : (offset > 1f ? 1f : offset);
    }

    /**
     * Update the pause time; a non-positive value disables idle parking.
     */
    public void setPauseSeconds(int seconds) {
        if (seconds <= 0) {
            setIdleParkEnabled(false);
            return;
        }
        this.pauseMillis = seconds * 1000L;
        this.idleParkEnabled = true;
        // If timer is active, reset it with the new timeout
        if (active) {
            handler.removeCallbacks(idleRunnable);
            // A parked loop is not rearmed here; onIdleTimeout rearms it when it resumes the loop.
            if (!parkPending) {
                handler.postDelayed(idleRunnable, pauseMillis);
            }
        }
    }

    /**
     * Update the idle park setting.
     */
    public void setIdleParkEnabled(boolean enabled) {
        this.idleParkEnabled = enabled;
        if (!enabled) {
            handler.removeCallbacks(idleRunnable);
            // A parked loop is resumed at once, so turning parking off never leaves it stopped.
            if (parkPending) {
                parkPending = false;
                resumeLoop();
            }
        }
    }

    public void setPreviewMode(boolean enabled) {
        this.previewMode = enabled;
        invalidate();
    }

    /**
     * Advance the internal animated phase used only in preview mode.
     */
    public final void advancePhase() {
        if (!previewMode) return;
        float twoPI = (float) (Math.PI * 2);
        phase += 0.02f;
        // Wrapping at 2π keeps phase small over long runs. At 0.02 rad per call, one cycle takes
        // about 314 calls.
        if (phase > twoPI) phase -= twoPI;
        // pageOffset swings between 0.08 and 0.92 (0.5 ± 0.42), staying inside the 0..1 range.
        pageOffset = 0.5f + 0.42f * (float) Math.sin(phase);
    }

    public final void runDelayed(Runnable action, long delayMillis) {
        handler.postDelayed(action, delayMillis);
    }

    /** The home screen stops the animation while it is hidden or replaced. */
    public final void pause() {
        stopAnimation();
    }

    /** The home screen starts the animation when it shows (again). */
    public final void resume() {
        startAnimation();
    }

    /** A touch anywhere on the home screen wakes a parked loop and restarts the idle timer. */
    public final void onUserActivity() {
        onIdleTimeout();
    }

    /** Whether the view follows the home pager (setPageOffset). */
    public final boolean supportsPageOffset() {
        return isAlternateStyle();
    }



}
