// Stand-in for the ArcSeekBar view library (com.github.marcinmoskala:ArcSeekBar), which the
// registry does not serve. Written from the launcher's callers: an arc gauge over the top of the
// view with a background track and a progress stroke, whose colours and widths the orbit widgets
// read and scale. A touch or drag along the arc moves the progress.
package com.marcinmoskala.arcseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ArcSeekBar extends View {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private int maxProgress = 100;

    public ArcSeekBar(Context context) {
        this(context, null);
    }

    public ArcSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setStrokeWidth(2 * density);
        backgroundPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(4 * density);
        progressPaint.setColor(Color.BLUE);
    }

    public int getProgress() { return progress; }

    public void setProgress(int value) {
        progress = Math.max(0, Math.min(maxProgress, value));
        invalidate();
    }

    public int getMaxProgress() { return maxProgress; }

    public int getProgressColor() { return progressPaint.getColor(); }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public int getProgressBackgroundColor() { return backgroundPaint.getColor(); }

    public float getProgressWidth() { return progressPaint.getStrokeWidth(); }

    public void setProgressWidth(float width) {
        progressPaint.setStrokeWidth(width);
        invalidate();
    }

    public float getProgressBackgroundWidth() { return backgroundPaint.getStrokeWidth(); }

    public void setProgressBackgroundWidth(float width) {
        backgroundPaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The arc is the upper half of an oval as wide as the view and twice its height, so its
        // ends sit on the bottom corners and its middle touches the top; strokes stay inside.
        float inset = Math.max(getProgressWidth(), getProgressBackgroundWidth()) / 2f;
        oval.set(inset, inset, getWidth() - inset, 2f * getHeight() - inset);
        canvas.drawArc(oval, 180f, 180f, false, backgroundPaint);
        if (maxProgress > 0) canvas.drawArc(oval, 180f, 180f * progress / maxProgress, false, progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (!isEnabled() || (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE)) {
            return super.onTouchEvent(event);
        }
        // The angle from the oval's centre (bottom middle) gives the fraction: left end 0, right 1.
        double angle = Math.atan2(getHeight() - event.getY(), event.getX() - getWidth() / 2f);
        if (angle < -Math.PI / 2) angle = Math.PI;
        float fraction = (float) (1.0 - Math.max(0.0, Math.min(Math.PI, angle)) / Math.PI);
        setProgress(Math.round(fraction * maxProgress));
        return true;
    }
}
