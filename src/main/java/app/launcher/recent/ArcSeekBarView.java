/*
 * Draws a ring of arc segments around the view's centre, one per index, each copying one
 * ArcSeekBar's stroke widths, colours and progress, with a one- or two-line label outside the arc.
 * Callers fill the public arrays and scalars before drawing; onDraw reads them on every pass and
 * draws nothing until seekBars and angles are set and radius is positive. For each segment,
 * getLabelLines turns a TextView's text into the lines to draw, and the canvas is rotated so the
 * label sits over that segment, turned upright on the lower half.
 */
package app.launcher.recent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import com.marcinmoskala.arcseekbar.ArcSeekBar;

public final class ArcSeekBarView extends View {

    /**
     * The paints are shared by all segments; stroke width and colour are overwritten for each one,
     * and arcBounds is reused so onDraw allocates nothing per segment.
     */
    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF arcBounds = new RectF();

    /**
     * The arrays are matched by index, and only min(angles.length, seekBars.length) segments are
     * drawn; radiusOffsets and labels may be null or shorter, which gives offset 0 and no label.
     */
    public ArcSeekBar[] seekBars;
    public float[] angles;
    public float[] radiusOffsets;
    public float sweepAngle;
    public float radius;
    public float labelOffset;
    public TextView[] labels;

    public ArcSeekBarView(Context context) {
        super(context, null);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (seekBars == null || angles == null || radius <= 0) return;

        float cx = getWidth() / 2.0f;
        float cy = getHeight() / 2.0f;

        for (int i = 0; i < angles.length && i < seekBars.length; i++) {
            ArcSeekBar seekBar = seekBars[i];
            if (seekBar == null) continue;

            float offset = radiusOffsets != null && i < radiusOffsets.length ? radiusOffsets[i] : 0.0f;
            float r = radius + offset;
            arcBounds.set(cx - r, cy - r, cx + r, cy + r);

            backgroundPaint.setStrokeWidth(seekBar.getProgressBackgroundWidth());
            progressPaint.setStrokeWidth(seekBar.getProgressWidth());
            backgroundPaint.setColor(seekBar.getProgressBackgroundColor());
            progressPaint.setColor(seekBar.getProgressColor());

            // Canvas angles run clockwise from 3 o'clock, so subtracting 90 makes angles[i] count
            // from 12 o'clock, and subtracting half the sweep centres the arc on it: angle 90,
            // sweep 60 gives start -30, an arc from -30 to 30 centred on 3 o'clock.
            float start = angles[i] - sweepAngle / 2.0f - 90.0f;
            canvas.drawArc(arcBounds, start, sweepAngle, false, backgroundPaint);

            int max = seekBar.getMaxProgress();
            // A max of zero gives 0 instead of dividing by zero; the fill is capped at the full
            // sweep, so progress 30 of 60 with sweep 60 fills 30 degrees.
            float pct = max > 0 ? (float) seekBar.getProgress() / max : 0.0f;
            if (pct > 0) {
                canvas.drawArc(arcBounds, start, sweepAngle * Math.min(pct, 1.0f), false, progressPaint);
            }

            float segmentAngle = angles[i];
            float segmentStrokeWidth = seekBar.getProgressBackgroundWidth();
            TextView labelView = labels != null && i < labels.length ? labels[i] : null;
            String[] lines = getLabelLines(labelView);

            if (lines.length == 0) continue;

            float lineHeight = textPaint.getTextSize() * 1.15f;
            float labelBlockHeight = lines.length * lineHeight;
            // The label block's centre sits past the outer edge of the stroke: half stroke, arc
            // radius, labelOffset, then half the block. For example, text size 20 gives lineHeight
            // 23 and a 46 px two-line block, so stroke 10, r 100 and offset 8 give 5+100+8+23 =
            // 136.
            float extraSpace = segmentStrokeWidth / 2.0f + r + labelOffset;
            float labelCenterR = extraSpace + labelBlockHeight / 2.0f;

            canvas.save();
            // The text is laid out straight above the centre and then rotated into place, so the
            // same layout math serves every segment angle.
            canvas.rotate(segmentAngle, cx, cy);

            float textAnchorY = cy - labelCenterR;

            // Flip labels on the lower half so they are not drawn upside down
            float normalized = segmentAngle % 360.0f;
            // Folds the angle into (-180, 180]: 200 becomes -160 and -200 becomes 160, and both
            // are flipped 180 degrees about the block's anchor, which keeps the block in place.
            if (normalized > 180.0f) normalized -= 360.0f;
            if (normalized <= -180.0f) normalized += 360.0f;
            if (Math.abs(normalized) > 90.0f) {
                canvas.rotate(180.0f, cx, textAnchorY);
            }

            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float textBlockTopY = textAnchorY - labelBlockHeight / 2.0f;
            for (int lineIndex = 0; lineIndex < lines.length; ++lineIndex) {
                float linePadding = lineHeight - fm.descent - fm.ascent;
                // Each baseline starts from the block top plus the line's slot offset and is
                // adjusted by the font metrics; ascent is negative, so subtracting it moves the
                // baseline down.
                float lineTextCenterY = fm.ascent / 2.0f + (linePadding / 2.0f) + (lineIndex * lineHeight) + textBlockTopY - fm.ascent;
                canvas.drawText(lines[lineIndex], cx, lineTextCenterY, textPaint);
            }

            canvas.restore();
        }
    }

    /**
     * Returns at most two lines: an empty array for a missing or blank label, a split at the first
     * newline if there is one, otherwise a split at the first space ("Screen Time" gives "Screen"
     * and "Time", "A B C" gives "A" and "B C"), or the whole text as one line.
     */
    private String[] getLabelLines(TextView tv) {
        if (tv == null) return new String[0];
        CharSequence seq = tv.getText();
        if (seq == null) return new String[0];

        String value = seq.toString().trim();
        if (value.isEmpty()) return new String[0];

        if (value.indexOf('\n') >= 0) {
            return value.split("\n", 2);
        }

        int split = value.indexOf(' ');
        if (split <= 0) {
            return new String[]{value};
        }
        return new String[]{value.substring(0, split), value.substring(split + 1)};
    }
}
