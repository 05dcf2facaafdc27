/*
 * Classic analog face with quarter numerals, dot ticks, a weather location line above the centre,
 * a temperature and description line below it, and a boxed weekday and date to the right. Hour
 * hand, minute hand and hub are child views that fill the face and share its centre; refreshTime
 * turns the hands and updates the date text. onSizeReady and applyColors size and colour the
 * paints, and both end in layoutLabels, which fits the weather strings to the dial's width at
 * their baselines. loadLabels reads the weather strings, and reloadSettings repeats the load and
 * fit and then redraws.
 */
package app.clockface;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.GestureDetector;

import java.time.LocalDateTime;
import java.time.format.TextStyle;
import java.util.Locale;

import app.home.GestureHandler;
import mathutil.MathUtils;
import app.color2.OrbitUtils;

public final class ClassicClockFace extends BaseClockFace {

    public final HandView hourHand;
    public final HandView minuteHand;
    public final CenterDotView centerDot;

    public final Paint numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint topPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint bottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint datePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final RectF dateRect = new RectF();

    public String topText = "";
    public String bottomText = "";
    public String dateText = "";
    public String topLabel = "", bottomLabel = "";

    public ClassicClockFace(Context context) {
        super(context);

        hourHand = new HandView(context, 0.47f, 0.052f, 0f);
        minuteHand = new HandView(context, 0.71f, 0.036f, 0.17f);
        centerDot = new CenterDotView(this, context);
        // -1 is MATCH_PARENT, so each child has the face's size and centre; the adding order puts
        // the hour hand lowest and the hub on top.
        addView(hourHand, new LayoutParams(-1, -1));
        addView(minuteHand, new LayoutParams(-1, -1));
        addView(centerDot, new LayoutParams(-1, -1));

        numberPaint.setTextAlign(Paint.Align.CENTER);
        topPaint.setTextAlign(Paint.Align.CENTER);
        topPaint.setLetterSpacing(0.15f);
        bottomPaint.setTextAlign(Paint.Align.CENTER);
        datePaint.setTextAlign(Paint.Align.CENTER);
        datePaint.setLetterSpacing(0.04f);
        framePaint.setStyle(Paint.Style.STROKE);

        GestureDetector detector = new GestureDetector(context, new GestureHandler(6, this));
        setOnTouchListener(new GestureTouchListener(detector, 0));

        // Text is loaded before any size is known; fitting waits for layoutLabels once radius is
        // set.
        loadLabels();
    }

    @Override
    public final void onSizeReady() {
        numberPaint.setTextSize(radius * 0.13f);
        numberPaint.setShadowLayer(radius * 0.012f, 0f, 0f, 0x66000000);
        datePaint.setTextSize(radius * 0.066f);
        framePaint.setStrokeWidth(Math.max(1f, radius * 0.006f));

        // The date box sits to the right of the centre.
        float boxW = radius * 0.30f;
        float boxH = radius * 0.135f;
        // Example radius 200: the box is 60 by 27 px, centred 94 px right of the centre.
        float boxCenterX = centerX + radius * 0.47f;
        dateRect.set(boxCenterX - boxW / 2f, centerY - boxH / 2f,
                boxCenterX + boxW / 2f, centerY + boxH / 2f);

        layoutLabels();
        centerDot.invalidate();
    }

    @Override
    public final void refreshTime() {
        LocalDateTime now = LocalDateTime.now();
        // Minutes with the seconds as a fraction; at 3:30:30 theta is 30.5, so hours is 3.508, the
        // hour hand goes to 105.25° and the minute hand to 183°.
        float theta = now.getMinute() + now.getSecond() / 60f;
        float hours = (now.getHour() % 12) + theta / 60f;
        hourHand.animateToAngle(hours * 30f);
        minuteHand.animateToAngle(theta * 6f);
        String next = (now.getDayOfWeek()
                .getDisplayName(TextStyle.SHORT, Locale.getDefault())
                .toUpperCase(Locale.getDefault()) + " " + now.getDayOfMonth());
        // The date normally changes once a day, so the face is only redrawn then; the hands
        // animate as separate views.
        if (!next.equals(dateText)) {
            dateText = next;
            invalidate();
        }
    }

    @Override
    public final void applyColors() {
        numberPaint.setTypeface(typeface);
        topPaint.setTypeface(typeface);
        bottomPaint.setTypeface(typeface);
        datePaint.setTypeface(typeface);
        numberPaint.setColor(primaryColor);
        tickPaint.setColor(withAlpha(primaryColor, 0.55f));
        topPaint.setColor(withAlpha(primaryColor, 0.70f));
        bottomPaint.setColor(withAlpha(primaryColor, 0.80f));
        datePaint.setColor(primaryColor);
        framePaint.setColor(withAlpha(accentColor, 0.90f));
        // Before layout radius is 0, so a fixed 3 px shadow is used until onSizeReady sets the
        // scaled one.
        numberPaint.setShadowLayer(radius > 0 ? radius * 0.012f : 3f, 0f, 0f, 0x66000000);
        hourHand.bodyPaint.setColor(primaryColor);
        hourHand.accentPaint.setColor(secondaryColor);
        hourHand.invalidate();
        minuteHand.bodyPaint.setColor(primaryColor);
        minuteHand.accentPaint.setColor(secondaryColor);
        minuteHand.invalidate();
        centerDot.invalidate();
        layoutLabels();
    }

    @Override
    public final void reloadSettings() {
        loadLabels();
        layoutLabels();
        invalidate();
    }

    public final void layoutLabels() {
        // Fitting needs the dial size; before layout the labels keep their earlier values.
        if (radius <= 0) return;
        topLabel = fitText(topPaint,
                topText, radius * 0.056f, -radius * 0.47f);
        bottomLabel = fitText(bottomPaint, bottomText, radius * 0.062f, radius * 0.53f);
    }

    /**
     * Shrinks text to fit the dial chord at its baseline y (offset in pixels
     * from center), truncating with an ellipsis as a last resort.
     */
    public final String fitText(Paint paint, String text, float wantedSize, float baselineY) {
        // The size is set before the empty check so the paint is never left at a shrunk size from
        // an earlier longer text.
        paint.setTextSize(wantedSize);
        if (text == null || text.isEmpty()) return "";
        float chord = radius * 0.70f;
        // Half-width of a circle of radius 0.7r at height baselineY, cut to 86%. Example r = 200,
        // baselineY = -94: sqrt(19600 - 8836) ≈ 103.7, times 0.86 ≈ 89.2, so up to about 178 px
        // fits at full size.
        float half = (float) Math.sqrt(Math.max(0f, chord * chord - baselineY * baselineY)) * 0.86f;
        float width = paint.measureText(text);
        if (width <= 2f * half) return text;
        float ratio = 2f * half / width;
        // Text up to 1/0.7 times too wide is only shrunk. With 178 px free, a 220 px label scales
        // by 0.81; a 300 px one (0.59) is set at 70% and cut.
        if (ratio >= 0.70f) {
            paint.setTextSize(wantedSize * ratio);
            return text;
        }
        paint.setTextSize(wantedSize * 0.70f);
        int fit = paint.breakText(text, true,
                2f * half - paint.measureText("\u2026"), null);
        // breakText counts the characters that fit beside the ellipsis; trailing space is trimmed
        // before it, and if nothing fits the label is empty.
        return fit > 0 ? text.substring(0, fit).trim() + "\u2026" : "";
    }

    public final void loadLabels() {
        Context context = getContext();
        String location = OrbitUtils.getWeatherLocation(context);
        topText = location == null ? "" : location.toUpperCase(Locale.getDefault());
        String temp = OrbitUtils.getWeatherTemp(context);
        if (temp != null && temp.contains("//")) {
            String[] parts = temp.split("//");
            // Joins the first two pieces around "//" and drops any others; "21°//C" becomes
            // "21°C", and "21°//" splits to one piece and stays "21°".
            temp = parts.length > 1 ? parts[0] + parts[1] : parts[0];
        }
        String desc = OrbitUtils.getWeatherDesc(context);
        StringBuilder line = new StringBuilder();
        if (temp != null && !temp.trim().isEmpty()) line.append(temp.trim());
        if (desc != null && !desc.trim().isEmpty()) {
            // The separator appears only when both temperature and description are present.
            if (line.length() > 0) line.append("  ·  ");
            line.append(desc.trim());
        }
        bottomText = line.toString();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (radius <= 0) return;

        // Half of ascent plus descent is the offset from the baseline to the glyph middle;
        // subtracting it centres each numeral on its point.
        float baseline = (numberPaint.descent() + numberPaint.ascent()) / 2f;
        int[] degrees = {0, 90, 180, 270};
        String[] marks = {"12", "3", "6", "9"};
        for (int i = 0; i < 4; i++) {
            double angle = Math.toRadians(degrees[i]);
            canvas.drawText(marks[i],
                    MathUtils.scaleAdd((float) Math.sin(angle), radius, 0.78f, centerX),
                    centerY - (float) Math.cos(angle) * radius * 0.78f - baseline,
                    numberPaint);
        }
        // Skipping multiples of 3 leaves eight dots at the hours without numerals.
        for (int i = 1; i < 12; i++) {
            if (i % 3 == 0) continue;
            double angle = Math.toRadians(i * 30);
            // Screen y grows downward, so subtracting cosine puts angle 0 at the top and turns the
            // dial clockwise.
            canvas.drawCircle(MathUtils.scaleAdd((float) Math.sin(angle), radius, 0.80f, centerX),
                    centerY - (float) Math.cos(angle) * radius * 0.80f,
                    radius * 0.013f, tickPaint);
        }

        if (!topLabel.isEmpty())
            canvas.drawText(topLabel, centerX, centerY - radius * 0.47f, topPaint);
        if (!bottomLabel.isEmpty())
            canvas.drawText(bottomLabel, centerX, centerY + radius * 0.53f, bottomPaint);

        if (!dateText.isEmpty()) {
            float corner = radius * 0.025f;
            canvas.drawRoundRect(dateRect, corner, corner, framePaint);
            // Same centring as the numerals, applied inside the date box.
            float datum = (datePaint.descent() + datePaint.ascent()) / 2f;
            canvas.drawText(dateText, dateRect.centerX(),
                    dateRect.centerY() - datum, datePaint);
        }
    }
}
