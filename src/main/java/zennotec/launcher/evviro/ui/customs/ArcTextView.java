/*
 * Draws one line of text bent along an arc, shortening it with "..." when too wide and optionally
 * centring it along the arc, with optional stroked guide segments on both sides of the text. All
 * geometry lives in public fields changed through the setters. onMeasure computes its own height
 * only when arcRadius is positive, so the setters that affect that height call requestLayout only
 * in that mode. onDraw rebuilds arcPath each frame and draws the text on it. It then, in radius
 * mode with a highlight set, builds a concentric cursorPath through the middle of the glyphs and
 * cuts two segments from it. pathMeasure is shared by the centring step and the highlight step, so
 * each step sets its path before reading it.
 */
package zennotec.launcher.evviro.ui.customs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import mathutil.MathUtils;

public class ArcTextView extends View {

    public String text = "00:00 — 03:45";

    public final Paint textPaint;
    public final PathMeasure pathMeasure = new PathMeasure();
    public final Path arcPath;

    /**
     * Degrees as used by Path.addArc, where 0 points right and positive sweep turns clockwise on
     * screen; the defaults run from 200° through the top (270°) to 380°, which is 20°.
     */
    public float startAngle = 200;
    public float sweepAngle = 180;
    public float arcPadding = 40f;
    public float verticalOffset = 0f;
    public boolean centered = false;
    /**
     * When positive, the arc is a circle of this radius centred horizontally whose top touches the
     * view's top edge; at 0 the oval is instead inset by arcPadding on every side.
     */
    public float arcRadius = 0f;          // 0 = use arcPadding layout
    public final Paint segmentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path segmentPath = new Path();

    public boolean hasHighlight = false;
    public float highlightStart = 0f;     // extra gap around the text along the arc, px
    public float highlightWidth = 0f;     // stroke width, px
    public int   highlightColor = 0;
    /**
     * Concentric arc through the vertical middle of the glyphs; the highlight segments are cut
     * from it. This path and the two bounds objects below are reused so onDraw does not allocate
     * them per frame.
     */
    public final Path cursorPath = new Path();
    public final RectF cursorBounds = new RectF();
    public final Rect textBounds = new Rect();

    public ArcTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.CYAN);
        textPaint.setTextSize(40f);
        textPaint.setStyle(Paint.Style.FILL);

        arcPath = new Path();
    }


    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no text, or before layout has given a size, there is nothing sensible to draw.
        if (text == null || text.isEmpty() || getWidth() == 0 || getHeight() == 0) return;

        // Radius-mode example: radius 100 in a 300 px wide view gives the oval (50,0)-(250,200),
        // so the circle's centre is (150,100) and its top sits at y=0.
        final RectF oval = arcRadius > 0f
                ? new RectF(getWidth() / 2f - arcRadius, 0, getWidth() / 2f + arcRadius, arcRadius * 2)
                : new RectF(arcPadding, arcPadding,
                getWidth() - arcPadding,
                getHeight() - arcPadding);

        // addArc appends to the path, so without the reset the arcs of earlier frames would pile
        // up.
        arcPath.reset();
        arcPath.addArc(oval, startAngle, sweepAngle);

        // measure arc path when centering
        final float arcLength;
        if (centered) {
            pathMeasure.setPath(arcPath, false);
            arcLength = pathMeasure.getLength();
        } else {
            arcLength = 0f;
        }

        // calculate max width for text
        final float maxWidth;
        if (arcRadius > 0f) {
            maxWidth = getWidth() * 0.92f;
        } else if (centered) {
            maxWidth = arcLength;
        } else {
            // Fallback limit is 65% of the display width, done in int arithmetic: 1080 px gives
            // 1080*65/100 = 702.
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            maxWidth = screenWidth * 65 / 100;
        }

        // trim text to fit
        String finalText = text;
        // Drops one trailing character at a time until the text plus "..." fits; if even "..."
        // alone is too wide, the loop empties the text and only "..." is drawn.
        if (textPaint.measureText(finalText) > maxWidth) {
            while (finalText.length() > 0 &&
                    textPaint.measureText(finalText + "...") > maxWidth)
                finalText = finalText.substring(0, finalText.length() - 1);
            finalText += "...";
        }

        // center text along the arc
        float xOffset = 0f;
        if (centered) {
            // Distance along the arc where the text starts; an arc of 600 px and text of 400 px
            // give 100. Text longer than the arc is clamped to start at 0.
            xOffset = Math.max(0, (arcLength - textPaint.measureText(finalText)) / 2);
        }

        canvas.drawTextOnPath(finalText, arcPath, xOffset, verticalOffset, textPaint);

        if (hasHighlight && arcRadius > 0f) {
            textPaint.getTextBounds(finalText, 0, finalText.length(), textBounds);
            // textBounds.top is negative (above the baseline), so the mean of top and bottom is
            // the glyph middle relative to the baseline. Subtracting it plus verticalOffset from
            // arcRadius gives the radius through the glyph middle. For example, radius 200, offset
            // 10 and bounds -30..0 give 10 - 15 = -5 and a glyph radius of 205.
            float glyphCenterY = verticalOffset + (textBounds.top + textBounds.bottom) / 2f;
            float glyphRadius  = arcRadius - glyphCenterY;
            // A non-positive radius has no circle to draw on, so the highlight is skipped.
            if (glyphRadius > 0f) {
                float arcCx = getWidth() / 2f;
                // Uses the same centre (width/2, arcRadius) as the text oval, so the cursor arc is
                // concentric with it.
                cursorBounds.set(arcCx - glyphRadius, arcRadius - glyphRadius,
                        arcCx + glyphRadius, arcRadius + glyphRadius);
                cursorPath.reset();
                cursorPath.addArc(cursorBounds, startAngle, sweepAngle);
                pathMeasure.setPath(cursorPath, false);
                float cursorArcLen = pathMeasure.getLength();
                // Converts distances measured along the text arc into distances along the cursor
                // arc, whose length differs in the ratio of the radii.
                float scale        = glyphRadius / arcRadius;
                // Arc length on the cursor circle whose chord half-width is 46% of the view width,
                // r·asin(halfWidth / r). The min keeps asin defined when the circle is narrower
                // than that. Both segments are measured from the arc's midpoint by this amount.
                float gap          = (float) (Math.asin(
                        Math.min(1.0, getWidth() * 0.46f / glyphRadius)) * glyphRadius);
                float arcMidLen    = cursorArcLen / 2f;
                // Guide segments stop highlightStart before the text begins and resume
                // highlightStart after it ends, scaled onto the cursor arc.
                float leadingGap   = (xOffset - highlightStart) * scale;
                float endGap       = (xOffset + textPaint.measureText(finalText) + highlightStart) * scale;

                segmentPaint.setStyle(Paint.Style.STROKE);
                segmentPaint.setStrokeCap(Paint.Cap.ROUND);
                segmentPaint.setStrokeWidth(highlightWidth);
                segmentPaint.setColor(highlightColor);
                // First segment runs from (mid - gap) to just before the text, the second from
                // just after the text to (mid + gap).
                drawSegment(canvas, arcMidLen - gap, leadingGap);
                drawSegment(canvas, endGap, arcMidLen + gap);
            }
        }
    }

    public final void drawSegment(Canvas canvas, float from, float to) {
        // Also skips inverted ranges, which occur when the text reaches past the gap bound.
        if (to - from < 1f) return;
        segmentPath.reset();
        // Reads whatever path pathMeasure was last given, so onDraw must set it to cursorPath
        // before calling this; true starts the piece with a moveTo.
        if (pathMeasure.getSegment(from, to, segmentPath, true))
            canvas.drawPath(segmentPath, segmentPaint);
    }

    /** The top widget's name for the guide line under the arc text: setHighlight. */
    public final void setGuideLine(float leadingGap, float strokeWidth, int color) {
        setHighlight(leadingGap, strokeWidth, color);
    }

    public final void setHighlight(float leadingGap, float strokeWidth, int color) {
        // A stroke width of zero or less turns the highlight off while still storing the other
        // values.
        hasHighlight   = strokeWidth > 0f;
        highlightStart = leadingGap;
        highlightWidth = strokeWidth;
        highlightColor = color;
        invalidate();
    }

    public float getAscentPx() {
        return -textPaint.getFontMetrics().ascent;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Outside radius mode, or when the parent fixes the height, the default measurement
        // applies.
        if (arcRadius <= 0f || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int w = MeasureSpec.getSize(widthMeasureSpec);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float ascent  = fm.ascent;

        float dip = 0f;
        {
            // Sagitta of the chord the text spans: how far the arc's ends drop below its top.
            // Radius 200 and text 240 px give half 120, r2 = 40000 - 14400 = 25600, sqrt 160, dip
            // 40. Text at least as wide as the diameter yields the full radius.
            float halfChord = Math.min(textPaint.measureText(text == null ? "" : text), w) / 2f;
            float r2 = arcRadius * arcRadius - halfChord * halfChord;
            dip = r2 <= 0f ? arcRadius : arcRadius - (float) Math.sqrt(r2);
        }

        // The needed height is built from the font metrics, verticalOffset and dip, rounded up,
        // then reconciled with the parent's spec by resolveSize.
        float minH = MathUtils.lerp(fm.descent, ascent, 0.35f, verticalOffset + dip + fm.descent);
        setMeasuredDimension(w, resolveSize((int) Math.ceil(minH), heightMeasureSpec));
    }

    public void setText(String text) {
        this.text = text;
        // Only in radius mode does the text width change the measured height.
        if (arcRadius > 0f) requestLayout();
        invalidate();
    }

    /**
     * Padding affects only the oval in onDraw, not measurement, so a redraw suffices.
     */
    public void setArcPadding(float padding) {
        this.arcPadding = padding;
        invalidate();
    }

    public void setVerticalOffset(float offset) {
        this.verticalOffset = offset;
        if (arcRadius > 0f) requestLayout();
        invalidate();
    }

    public void setArcRadius(float radius) {
        // An unchanged radius returns early to avoid a needless relayout.
        if (this.arcRadius == radius) return;
        this.arcRadius = radius;
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        if (arcRadius > 0f) requestLayout();
        invalidate();
    }

    public void setTextSize(float size) {
        textPaint.setTextSize(size);
        if (arcRadius > 0f) requestLayout();
        invalidate();
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
        invalidate();
    }
}
