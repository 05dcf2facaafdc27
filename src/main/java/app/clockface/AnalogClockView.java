/*
 * Draws an analog clock face and keeps it ticking. Child views provide a glow dot, three rotating
 * spinner hands and two text badges that circle with the hour and minute angles; onDraw paints
 * particles, three rings, ticks and a date line behind them. onSizeReady scales every child from
 * the inherited radius, rebuilds the particle field and then calls updateHands, while applyColors
 * pushes the primary and secondary colors into all paints. updateHands turns a timestamp into
 * rotations, a pulse scale, and label text and positions, using lastHour and lastMinute to skip
 * reformatting. Attach, detach and visibility callbacks all go through updateTicking, which posts
 * or removes frameRunnable and sets frameDelayMs.
 */
package app.clockface;

import app.home.GestureHandler;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.PowerManager;
import android.text.format.DateFormat;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.datastore.preferences.protobuf.g_2;
import androidx.lifecycle.x_2;

import app.color2.OrbitUtils;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import util.ColorMath;
import mathutil.MathUtils;

public final class AnalogClockView extends BaseClockFace {

    /**
     * The three hands differ only by the index passed to SpinnerView and the ring radius and size
     * set in onSizeReady.
     */
    public final SpinnerView hourHand;
    public final SpinnerView minuteHand;
    public final SpinnerView secondHand;
    public final GlowDotView faceView;
    public final BadgeTextView hourLabel;
    public final BadgeTextView minuteLabel;

    public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Four floats per particle: x, y, radius, alpha.
    public float[] particles = new float[0];
    public final Paint particlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Posted by updateTicking when the view becomes shown, and removed when it is hidden or
     * detached.
     */
    public final x_2 frameRunnable;
    /**
     * Reused by every updateHands call, so no Calendar is allocated per frame.
     */
    public final Calendar calendar = Calendar.getInstance();
    public String dateText = "";
    /**
     * -1 matches no real hour or minute, so the next updateHands always re-evaluates that label.
     */
    public int lastHour = -1;
    public int lastMinute = -1;
    /**
     * True while frameRunnable is posted; updateTicking only posts or removes it when the computed
     * state differs from this.
     */
    public boolean visible;
    /**
     * 33 ms normally, 1000 ms when animators are disabled or power save is on; set on every
     * updateTicking call.
     */
    public long frameDelayMs = 33;

    public AnalogClockView(Context context) {
        super(context);

        frameRunnable = new x_2(26, this);

        FrameLayout.LayoutParams matchParent = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        faceView = new GlowDotView(context);
        addView(faceView, matchParent);
        hourHand = new SpinnerView(context, 0);
        minuteHand = new SpinnerView(context, 1);
        secondHand = new SpinnerView(context, 2);
        hourLabel = new BadgeTextView(context);
        minuteLabel = new BadgeTextView(context);
        // Children draw in add order, so faceView (added first) is lowest, the second hand is the
        // lowest hand and the hour label is on top.
        View[] order = {secondHand, minuteHand, hourHand, minuteLabel, hourLabel};
        for (View view : order) {
            addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        ringPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setLetterSpacing(0.14f);

        GestureDetector detector =
                new GestureDetector(context, new GestureHandler(9, this));
        setOnTouchListener(new GestureTouchListener(detector, 3));
    }

    /**
     * Each channel is replaced by ColorMath.lerp of its inverse, the amount and the channel
     * itself; the input alpha is discarded.
     */
    public static int shadeColor(int color, float amount) {
        int red = color >> 16 & 255;
        int green = color >> 8 & 255;
        int blue = color & 255;
        red = ColorMath.lerp(255 - red, amount, red);
        green = ColorMath.lerp(255 - green, amount, green);
        blue = ColorMath.lerp(255 - blue, amount, blue);
        // 0xFF0000 << 8 is 0xFF000000, so the result is always fully opaque.
        return 0xFF0000 << 8 | red << 16 | green << 8 | blue;
    }

    /**
     * All sizes are fractions of radius; with radius 400 the hand rings are 120, 200 and 280 px
     * and the hour label text is 30 px.
     */
    @Override public final void onSizeReady() {
        float size = radius;
        ringPaint.setStrokeWidth(Math.max(1f, 0.004f * size));
        textPaint.setTextSize(0.05f * size);

        hourHand.ringRadius = 0.3f * size;
        hourHand.size = 0.058f * size;
        hourHand.invalidate();

        minuteHand.ringRadius = 0.5f * size;
        minuteHand.size = 0.042f * size;
        minuteHand.invalidate();

        secondHand.ringRadius = 0.7f * size;
        secondHand.size = 0.022f * size;
        secondHand.invalidate();

        float hourTextSize = 0.075f * size;
        hourLabel.textPaint.setTextSize(hourTextSize);
        hourLabel.invalidate();
        minuteLabel.textPaint.setTextSize(size * 0.06f);
        minuteLabel.invalidate();

        // Forces the next updateHands to rewrite both labels.
        lastHour = -1;
        lastMinute = -1;

        // The glow dot shares its radius with the hour label text size.
        faceView.radius = hourTextSize;
        faceView.invalidate();

        // Fixed seed so the particle field looks the same on every layout.
        Random random = new Random(2839L);
        // 80 particles times four floats each gives 320 entries.
        particles = new float[320];
        for (int i = 0; i < 80; i++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            // The square root of a uniform value spreads particles evenly by area; distance runs
            // from about 0.141 to 0.922 of the radius.
            double distance = Math.sqrt(random.nextDouble() * 0.83 + 0.02) * radius;
            int base = i * 4;
            particles[base] = (float) centerX + (float) (Math.cos(angle) * distance);
            particles[base + 1] = (float) centerY + (float) (Math.sin(angle) * distance);
            // Particle radius falls between 0.0022 and 0.006 of the clock radius.
            particles[base + 2] = (random.nextFloat() * 0.0038f + 0.0022f) * radius;
            particles[base + 3] = g_2.i(random, 0.33f, 0.12f);
        }
        // Places hands and labels now that ring radii are known.
        updateHands(System.currentTimeMillis());
    }

    /**
     * Hands move here only while visible is false, that is while frameRunnable is not posted.
     */
    @Override public final void refreshTime() {
        updateDateText();
        invalidate();
        if (!visible) {
            updateHands(System.currentTimeMillis());
        }
    }

    @Override public final void applyColors() {
        textPaint.setTypeface(typeface);
        textPaint.setColor(withAlpha(primaryColor, 0.60f));
        int shadowRadius = radius;
        // The shadow blur is 1% of the radius, or 3 px before a size is known.
        textPaint.setShadowLayer(shadowRadius > 0 ? shadowRadius * 0.01f : 3f, 0f, 0f, 0x55000000);

        ringPaint.setColor(withAlpha(primaryColor, 0.16f));

        // This darker shade of the secondary color paints the hour arc and both second-hand
        // paints.
        int dark = shadeColor(secondaryColor, 0.55f);
        int bright = secondaryColor;

        hourHand.dotPaint.setColor(bright);
        hourHand.arcPaint.setColor(dark);
        hourHand.invalidate();

        minuteHand.dotPaint.setColor(primaryColor);
        minuteHand.arcPaint.setColor(secondaryColor);
        minuteHand.invalidate();

        secondHand.dotPaint.setColor(dark);
        secondHand.arcPaint.setColor(dark);
        secondHand.invalidate();

        Paint hourPaint = hourLabel.textPaint;
        hourPaint.setTypeface(typeface);
        hourPaint.setColor(primaryColor);
        hourLabel.invalidate();

        int minuteColor = withAlpha(primaryColor, 0.85f);
        Paint minutePaint = minuteLabel.textPaint;
        minutePaint.setTypeface(typeface);
        minutePaint.setColor(minuteColor);
        minuteLabel.invalidate();

        // The glow dot uses the bright secondary color with a 0.45 shade of it as its accent.
        int inner = shadeColor(bright, 0.45f);
        faceView.color = bright;
        faceView.accentColor = inner;
        faceView.invalidate();

        updateDateText();
    }

    /**
     * Clearing lastHour makes the hour label pick up a changed 12/24-hour setting right away.
     */
    @Override public final void reloadSettings() {
        updateDateText();
        lastHour = -1;
        updateHands(System.currentTimeMillis());
        invalidate();
    }

    /**
     * Example 3:15:30.500 gives second 30.5, a second-hand rotation of 183, minuteAngle 6 × 15.508
     * ≈ 93.05 and hourAngle 30 × 3.2585 ≈ 97.75 degrees.
     */
    public final void updateHands(long timestamp) {
        // Nothing is placed before a size is known, because every label offset scales with radius.
        if (radius <= 0) return;
        Calendar calendar = this.calendar;
        calendar.setTimeInMillis(timestamp);
        // Fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND.
        int hour = calendar.get(11);
        int minute = calendar.get(12);
        float second = calendar.get(13) + calendar.get(14) / 1000f;
        float minuteAngle = 6f * (minute + second / 60f);
        float hourAngle = 30f * (hour % 12 + minute / 60f + second / 3600f);

        secondHand.setRotation(6f * second);
        minuteHand.setRotation(minuteAngle);
        hourHand.setRotation(hourAngle);

        // The pulse scales the glow dot between 0.95 and 1.05 over a 6400 ms period.
        float pulse = (float) Math.sin(timestamp / 3200.0 * Math.PI) * 0.05f + 1f;
        faceView.setScaleX(pulse);
        faceView.setScaleY(pulse);

        if (hour != lastHour) {
            lastHour = hour;
            int display = hour % 12;
            if (display == 0) display = 12;
            // 24-hour mode shows the zero-padded hour 00 to 23; otherwise 0 becomes 12, giving 1
            // to 12.
            String text = DateFormat.is24HourFormat(getContext()) ? String.format(Locale.getDefault(), "%02d", hour) : String.valueOf(display);
            if (!text.equals(hourLabel.text)) {
                hourLabel.text = text;
                hourLabel.invalidate();
            }
        }
        if (minute != lastMinute) {
            lastMinute = minute;
            String text = String.format(Locale.getDefault(), "%02d", minute);
            if (!text.equals(minuteLabel.text)) {
                minuteLabel.text = text;
                minuteLabel.invalidate();
            }
        }

        // Each label sits on a circle beyond its hand's ring: 0.433 of the radius for the hour
        // label (ring 0.3) and 0.602 for the minute label (ring 0.5).
        float hourRadius = 0.358f * radius + 0.075f * radius;
        double hourRadians = Math.toRadians(hourAngle);
        // Sine for x and negative cosine for y put 0 degrees at the top and turn clockwise,
        // matching View rotation.
        hourLabel.setTranslationX((float) Math.sin(hourRadians) * hourRadius);
        hourLabel.setTranslationY(-(float) Math.cos(hourRadians) * hourRadius);
        float minuteRadius = 0.542f * radius + 0.06f * radius;
        double minuteRadians = Math.toRadians(minuteAngle);
        minuteLabel.setTranslationX((float) Math.sin(minuteRadians) * minuteRadius);
        minuteLabel.setTranslationY(-(float) Math.cos(minuteRadians) * minuteRadius);
    }

    /**
     * Builds a line such as "Mon 3 Jun", adds the weather text when present and stores it
     * uppercased in the default locale.
     */
    public final void updateDateText() {
        LocalDate now = LocalDate.now();
        Locale locale = Locale.getDefault();
        String text = now.getDayOfWeek().getDisplayName(TextStyle.SHORT, locale) + " " + now.getDayOfMonth() + " " + now.getMonth().getDisplayName(TextStyle.SHORT, locale);
        String temp = OrbitUtils.getWeatherTemp(getContext());
        if (temp != null && temp.contains("//")) {
            // Only the first two pieces around "//" are kept, trimmed and joined with no space; "a
            // // b" becomes "ab" and "x//" becomes "x".
            String[] parts = temp.split("//");
            if (parts.length > 1) {
                temp = parts[0].trim() + parts[1].trim();
            } else {
                temp = parts[0].trim();
            }
        }

        // Blank or null weather leaves just the date, with no trailing separator.
        if (temp != null && !temp.trim().isEmpty()) {
            text = new StringBuilder(text).append("  \u00b7  ").append(temp.trim()).toString();
        }
        dateText = text.toUpperCase(locale);
    }

    public final void updateTicking() {
        // Ticking requires the view to be attached, its window visible and every ancestor shown.
        boolean on = isAttachedToWindow() && getWindowVisibility() == VISIBLE && isShown();
        PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        boolean saving = pm != null && pm.isPowerSaveMode();
        frameDelayMs = (!ValueAnimator.areAnimatorsEnabled() || saving) ? 1000L : 33L;
        // frameDelayMs is still refreshed above even when the visible state is unchanged.
        if (on == visible) return;
        visible = on;
        x_2 runnable = frameRunnable;
        // Removing before posting keeps at most one pending post of the runnable.
        removeCallbacks(runnable);
        if (on) {
            post(runnable);
        }
    }

    @Override public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateTicking();
    }

    @Override public final void onDetachedFromWindow() {
        // Clearing visible here lets updateTicking post again after a later reattach.
        visible = false;
        removeCallbacks(frameRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * The rings at 0.3, 0.5 and 0.7 of the radius match the three hand ring radii set in
     * onSizeReady.
     */
    @Override public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = radius;
        if (size <= 0) return;
        float r = size;

        for (int i = 0; i + 3 < particles.length; i += 4) {
            particlePaint.setColor(withAlpha(primaryColor, particles[i + 3]));
            canvas.drawCircle(particles[i], particles[i + 1], particles[i + 2], particlePaint);
        }

        int centerX = this.centerX;
        int centerY = this.centerY;
        Paint ringPaint = this.ringPaint;

        // ringPaint is shared by all three rings, so each path effect and stroke width is set
        // before its circle.
        ringPaint.setPathEffect(null);
        canvas.drawCircle(centerX, centerY, r * 0.30f, ringPaint);

        // A 0.10 px dash with round caps draws the middle ring as a row of dots; the round cap
        // stays set afterward.
        ringPaint.setPathEffect(new DashPathEffect(new float[]{0.10f, r * 0.025f}, 0f));
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setStrokeWidth(Math.max(1.5f, r * 0.007f));
        canvas.drawCircle(centerX, centerY, r * 0.50f, ringPaint);

        // Puts back the stroke width from onSizeReady for the outer dashed ring.
        ringPaint.setStrokeWidth(Math.max(1f, r * 0.004f));
        ringPaint.setPathEffect(new DashPathEffect(new float[]{r * 0.03f, r * 0.03f}, 0f));
        canvas.drawCircle(centerX, centerY, r * 0.70f, ringPaint);
        ringPaint.setPathEffect(null);

        for (int i = 0; i < 12; i++) {
            double radians = Math.toRadians(i * 30);
            float x = (float) Math.sin(radians);
            float y = (float) Math.cos(radians);
            // Indices 0, 3, 6 and 9 (the 12, 3, 6 and 9 o'clock marks) get longer, thicker and
            // more opaque ticks.
            boolean major = i % 3 == 0;
            float rad1 = (0.30f - (major ? 0.030f : 0.018f)) * r;
            float rad2 = (0.30f + (major ? 0.030f : 0.018f)) * r;
            tickPaint.setColor(withAlpha(primaryColor, major ? 0.50f : 0.28f));
            tickPaint.setStrokeWidth(Math.max(1f, r * (major ? 0.008f : 0.005f)));
            canvas.drawLine(centerX + rad1 * x, centerY - rad1 * y, centerX + rad2 * x, centerY - rad2 * y, tickPaint);
            tickPaint.setColor(withAlpha(primaryColor, major ? 0.55f : 0.32f));
            // A second mark for each hour, a small dot, sits on the 0.5-radius minute ring.
            canvas.drawCircle(MathUtils.scaleAdd(x, r, 0.5f, centerX), centerY - r * 0.5f * y, (major ? 0.011f : 0.007f) * r, tickPaint);
        }

        if (!dateText.isEmpty()) {
            // The date line is centered 0.86 of the radius below the center.
            canvas.drawText(dateText, centerX, centerY + r * 0.86f, textPaint);
        }
    }

    /**
     * Any change in aggregated visibility re-checks whether frames should run.
     */
    @Override public final void onVisibilityAggregated(boolean visible) {
        super.onVisibilityAggregated(visible);
        updateTicking();
    }

    @Override public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        updateTicking();
    }
}
