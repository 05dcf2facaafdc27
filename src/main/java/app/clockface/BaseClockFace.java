/*
 * Base class for the dial faces shown at the orbit's centre, holding the geometry, colours and
 * typeface that subclasses paint with. onSizeChanged derives centerX, centerY and radius, then
 * calls onSizeReady only when radius is positive, so subclass metrics never see an empty dial.
 * While attached, a time-tick and clock-change receiver stays registered, and refreshTime runs on
 * each attach. Touch dispatch drops any gesture whose first touch lands outside the dial circle.
 */
package app.clockface;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import zennotec.launcher.evviro.ui.customs.ClockTicksView;
import app.orbit.callbacks.AppBroadcastReceiver;

/**
 * Base for the faces shown in the orbit's centre. Listens for the system's
 * minute tick and for time or time-zone changes while attached; touches that
 * start outside the dial circle are not dispatched.
 */
public abstract class BaseClockFace extends FrameLayout {

    /**
     * Set only in onSizeChanged and 0 before the first layout; the touch check and the subclasses'
     * draw code treat a radius of 0 or less as no dial.
     */
    public int centerX, centerY;
    public int radius;

    public Typeface typeface;

    /**
     * Keeps registration and unregistration paired when the view is attached and detached more
     * than once.
     */
    public boolean receiverRegistered;

    public int primaryColor = 0xFFFFFFFF;
    public int secondaryColor = 0xFFF26B3A;
    public int accentColor = 0xFF5B6B82;

    public final AppBroadcastReceiver timeReceiver = new AppBroadcastReceiver(15, this);

    public BaseClockFace(Context context) {
        super(context);
        setWillNotDraw(false);
        setClipChildren(false);
        setClipToPadding(false);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float dx = event.getX() - centerX;
            float dy = event.getY() - centerY;
            // Only the down event is tested, and returning false for it means the framework sends
            // none of that gesture's later events here. Example: centre (150,150), radius 100,
            // touch at (230,220) gives 6400 + 4900 = 11300 > 10000, so it is dropped.
            if (radius <= 0 || !(dx * dx + dy * dy <= (float) radius * radius)) {
                return false;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public void reloadSettings() {
        invalidate();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            getContext().registerReceiver(timeReceiver, filter);
            receiverRegistered = true;
        }
        // Updates the face at once instead of waiting up to a minute for the next tick.
        refreshTime();
    }

    @Override
    public void onDetachedFromWindow() {
        if (receiverRegistered) {
            // unregisterReceiver throws IllegalArgumentException for a receiver the context
            // doesn't hold; it is swallowed so detaching still completes and the flag is reset.
            try {
                getContext().unregisterReceiver(timeReceiver);
            } catch (IllegalArgumentException ignored) {
            }
            receiverRegistered = false;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        centerX = width / 2;
        centerY = height / 2;
        radius = ClockTicksView.computeRadius(this, width, height);
        if (radius > 0) {
            onSizeReady();
        }
    }

    /**
     * Derives the face's own metrics from dial {@link #radius}.
     */
    public abstract void onSizeReady();

    /**
     * Reapplies the current typeface and colors to the face's paints.
     */
    public abstract void applyColors();

    /**
     * Updates the face from the current time; called on attach.
     */
    public void refreshTime() {
    }

    public static int withAlpha(int color, float alpha) {
        // Clamps alpha to 0..1 and replaces the top byte; e.g. 0xFFFFFFFF at 0.55 gives
        // round(140.25) = 140 = 0x8C, so 0x8CFFFFFF.
        int a = Math.round(255f * Math.max(0f, Math.min(1f, alpha)));
        return (color & 0x00FFFFFF) | (a << 24);
    }

    /**
     * Face 0 and any unknown number return null, so callers must handle a missing face.
     */
    public static BaseClockFace createFace(Context context, int face) {
        return switch (face) {
            case 1 -> new OrbitClockView(context);
            case 2 -> new WeatherDialView(context);
            case 3 -> new ClassicClockFace(context);
            case 4 -> new BadgeRingView(context);
            case 5 -> new AnalogClockView(context);
            default -> null;
        };
    }
}
