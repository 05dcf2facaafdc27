package zennotec.launcher.evviro.ui.compass;

import app.color2.OrbitUtils;

import app.solvania.ScreenMetrics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.customs.HubRingsView;

import java.util.Locale;

/**
 * The compass rose dial.
 *
 * All dimensions are fractions of a dial size computed from the screen and
 * the view height (minus the bottom inset), so the dial scales with the
 * space it's given.
 *
 * Animation: {@link #setHeading} sets the target immediately (the first
 * value snaps) and {@link #currentHeading} eases toward it each frame via
 * {@link android.view.View#postInvalidateOnAnimation() postInvalidateOnAnimation()}.
 * The heading label and compass point follow the displayed rotation, not
 * the raw sensor value.
 */
public class CompassRoseView extends View {

    // 16-point names per 22.5° of compass bearing.
    public static final String[] POINT_NAMES = {
            "N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
            "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"
    };

    // Paints reused across draws.
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // Reusable Path for triangle needle.
    public final Path needlePath = new Path();

    // Reusable Rect for text-bound calculations (heading height).
    public final Rect textBounds = new Rect();

    // Bottom inset reserved at the bottom of the view.
    public int bottomPadding;

    // Animation state.
    public float targetHeading = 0;
    public float currentHeading = 0;
    public boolean headingInitialized = false;

    // Set when the heading is unreliable so the dial can show a calibration hint.
    public boolean needsCalibration = false;

    // Theme colours read once at construction.
    public final int ringColor;
    public final int tickColor;
    public final int needleColor;
    public final int labelColor;

    public CompassRoseView(Context context, AttributeSet attrs) {
        super(context, attrs);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Custom dial font, if the theme provides one.
        Typeface anton = OrbitUtils.getTypeface(context);
        if (anton != null) textPaint.setTypeface(anton);

        ringColor = OrbitUtils.getRingColor(context);
        tickColor = OrbitUtils.getColor2(context);
        needleColor = OrbitUtils.getHighlightColor(context);
        labelColor = OrbitUtils.getLabelColor(context);

        // Track the bottom inset so the dial stays clear of it.
        ViewCompat.setOnApplyWindowInsetsListener(this, (v, insets) -> {
            // Only the bottom system-bar inset is kept. The insets are returned unconsumed, so
            // child views still receive them.
            bottomPadding = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
            invalidate();
            return insets;
        });

    }

    /**
     * Set the compass heading in degrees (0=North, 90=East, etc.).
     * Target updates immediately; currentHeading eases toward it each frame
     * via postInvalidateOnAnimation.
     */
    public void setHeading(float degrees) {
        targetHeading = degrees;
        // Only the first heading snaps, so the dial does not sweep round from 0 when the compass
        // opens.
        if (!headingInitialized) {
            headingInitialized = true;
            currentHeading = degrees;
        }
        invalidate();
    }

    /**
     * Mark whether the heading is unreliable. When true, the dial shows a
     * calibration hint below the heading readout.
     */
    public void setCalibrationNeeded(boolean needed) {
        // Skips the redraw when the state is unchanged.
        if (needsCalibration == needed) return;
        needsCalibration = needed;
        invalidate();
    }

    public static int alpha(int color, int a) {
        // Replaces the alpha byte and keeps RGB; a must be 0..255. Example: alpha(0xFF112233, 156)
        // gives 0x9C112233.
        return (color & 0x00FFFFFF) | (a << 24);
    }

    public final float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int w = getWidth();
        if (w <= 0 || getHeight() <= 0) return;

        float cx = w / 2f;
        float cy = HubRingsView.getCenterY(this);

        // Responsive sizing with bottom padding subtracted.
        int availW = ScreenMetrics.getAvailableWidth(getContext());
        // Kept at least 1 so the height stays positive when the inset is as tall as the view.
        int availH = Math.max(1, getHeight() - bottomPadding);
        int dialSize = ScreenMetrics.clampToRatio(getContext(), availW, availH);

        // Animation: ease currentHeading toward targetHeading.
        float h0 = targetHeading;
        float c0 = currentHeading;
        // Shortest signed difference in [-180, 180). Example: target 10, current 350 gives (10 -
        // 350 + 540) % 360 - 180 = 20, so the dial turns +20 across north rather than -340. The
        // +540 keeps the left operand positive for Java's %.
        float delta = (h0 - c0 + 540f) % 360f - 180f;
        boolean wasAnimating = false;
        if (Math.abs(delta) >= 0.05f) {
            // Covers 18% of the remaining gap per frame, so a 20° gap moves 3.6°. The +360 and %
            // 360 keep the value in [0, 360). Gaps under 0.05° snap to the target, which ends the
            // animation.
            currentHeading = (currentHeading + delta * 0.18f + 360f) % 360f;
            wasAnimating = true;
        } else {
            currentHeading = targetHeading;
        }
        float heading = currentHeading;

        canvas.save();
        canvas.translate(cx, cy);

        // ── Rotating dial: ring, ticks, sub-labels ──
        canvas.save();
        // The dial turns by minus the heading, so the current bearing sits at the top under the
        // fixed needle.
        canvas.rotate(-heading);

        // Outer ring
        float r1 = dialSize * 0.335f;
        strokePaint.setStrokeWidth(dpToPx(1.4f));
        strokePaint.setColor(alpha(ringColor, 156));
        canvas.drawCircle(0, 0, r1, strokePaint);

        // Inner ring
        float r2 = dialSize * 0.14f;
        strokePaint.setStrokeWidth(dpToPx(1f));
        strokePaint.setColor(alpha(ringColor, 102));
        canvas.drawCircle(0, 0, r2, strokePaint);

        // Sub-label text size
        textPaint.setTextSize(dialSize * 0.026f);

        // Tick marks (every 2°)
        for (int deg = 0; deg < 360; deg += 2) {
            // 180 ticks in all. Major ticks fall on multiples of 30; minor ticks fall on the other
            // multiples of 10.
            boolean major = (deg % 30 == 0);
            boolean minor = !major && (deg % 10 == 0);

            float tickLen = major ? dialSize * 0.042f
                    : minor ? dialSize * 0.028f
                    : dialSize * 0.016f;
            boolean isNorth = (deg == 0);

            strokePaint.setStrokeWidth(dpToPx(major ? 1.8f : minor ? 1.2f : 0.9f));

            int tickAlpha = major ? 204 : minor ? 153 : 85;
            strokePaint.setColor(isNorth ? needleColor : alpha(tickColor, tickAlpha));

            canvas.save();
            canvas.rotate(deg);
            canvas.drawLine(0, -r1, 0, -r1 + tickLen, strokePaint);
            canvas.restore();

            // Sub-labels (every 30°, except cardinal 90° multiples)
            if (major && deg % 90 != 0) {
                canvas.save();
                canvas.rotate(deg);
                textPaint.setColor(alpha(tickColor, 170));
                // Zero-padded to three digits, so 30 draws as "030". Locale.US keeps the digits
                // ASCII whatever the device locale.
                String label = String.format(Locale.US, "%03d", deg);
                canvas.drawText(label, 0, dialSize * -0.268f + textPaint.getTextSize() / 2f, textPaint);
                canvas.restore();
            }
        }

        // Cardinal labels (N, E, S, W)
        textPaint.setTextSize(dialSize * 0.05f);
        String[] cardinals = {"N", "E", "S", "W"};
        for (int i = 0; i < 4; i++) {
            canvas.save();
            canvas.rotate(i * 90f);
            textPaint.setColor(i == 0 ? needleColor : alpha(tickColor, 221));
            canvas.drawText(cardinals[i], 0, dialSize * -0.196f + textPaint.getTextSize() / 2f, textPaint);
            canvas.restore();
        }

        canvas.restore();

        // ── Fixed needle (does NOT rotate — always points up) ──
        float nh = dialSize * 0.368f;
        float halfBase = dpToPx(6.5f);
        float tip = -0.345f * dialSize;

        needlePath.reset();
        needlePath.moveTo(-halfBase, -nh);
        needlePath.lineTo(halfBase, -nh);
        needlePath.lineTo(0, tip);
        needlePath.close();

        fillPaint.setColor(needleColor);
        canvas.drawPath(needlePath, fillPaint);

        // ── Heading readout ──
        // currentHeading is continuous during the settle; round to the whole
        // degree for display. % 360 folds 360 → 0 at north.
        int displayDeg = Math.round(heading) % 360;
        String headingText = displayDeg + "°";

        float headingTextSize = dialSize * 0.115f;
        textPaint.setTextSize(headingTextSize);
        textPaint.setColor(labelColor);
        int headingH = headingText.length();
        textPaint.getTextBounds(headingText, 0, headingH, textBounds);
        // The baseline is half the text height minus 6dp, which centres the number 6dp above the
        // dial centre.
        float headingY = textBounds.height() / 2f - dpToPx(6f);
        canvas.drawText(headingText, 0, headingY, textPaint);

        // ── Compass point label (16 points) ──
        // Changes every 22.5°; recomputed per frame.
        textPaint.setTextSize(dialSize * 0.05f);
        textPaint.setColor(needleColor);
        // Example: 350 / 22.5 rounds to 16, and % 16 wraps that to "N". Because the heading stays
        // in [0, 360), the index is never negative.
        String pointName = POINT_NAMES[Math.round(heading / 22.5f) % 16];
        // Reads textBounds from the heading text, so this must stay after the getTextBounds call
        // above.
        float pointY = textBounds.height() / 2f + textPaint.getTextSize() + dpToPx(2f);
        canvas.drawText(pointName, 0, pointY, textPaint);

        // ── Calibration hint (only when the heading is unreliable) ──
        if (needsCalibration) {
            textPaint.setTextSize(dialSize * 0.03f);
            textPaint.setColor(alpha(0xFFFFFFFF, 176));
            String hint = getResources().getString(R.string.compass_calibrate_hint);
            // Placed below the inner ring, clear of the readout.
            float hintY = r2 + textPaint.getTextSize() * 1.8f;
            canvas.drawText(hint, 0, hintY, textPaint);
        }

        canvas.restore(); // translate

        // Frames are reposted only while easing. Once the heading settles, drawing waits for the
        // next setHeading or calibration change.
        if (wasAnimating) {
            postInvalidateOnAnimation();
        }
    }
}
