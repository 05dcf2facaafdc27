package app.clockface;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.View;

public final class SpinnerView extends View {
    public final int variant; // 0: tilted ring around the dot, 1: short trail, 2: long trail only
    public final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();

    public float size;
    public float ringRadius;

    public SpinnerView(Context context, int variant) {
        super(context);
        this.variant = variant;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        dotPaint.setShadowLayer(6f, 0f, 0f, 0x66000000);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (ringRadius <= 0) return;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float dotY = cy - ringRadius;

        glowPaint.setShader(new RadialGradient(cx, dotY, size * 2.8f,
                new int[]{(dotPaint.getColor() & 0x00FFFFFF) | 0x59000000, dotPaint.getColor() & 0x00FFFFFF},
                null, Shader.TileMode.CLAMP));
        canvas.drawCircle(cx, dotY, size * 2.8f, glowPaint);

        if (variant == 1) drawSweep(canvas, cx, cy, 22f, 0.35f, size * 0.7f);
        if (variant == 2) {
            drawSweep(canvas, cx, cy, 60f, 0.6f, size * 1.1f);
            canvas.drawCircle(cx, dotY, size, dotPaint);
            return;
        }
        canvas.drawCircle(cx, dotY, size, dotPaint);

        if (variant == 0) {
            arcPaint.setStrokeWidth(Math.max(1.5f, size * 0.18f));
            float a = size * 1.75f;
            float b = size * 0.5f;
            float aboveTop = dotY - b;
            float aboveBottom = dotY + b;
            canvas.save();
            canvas.rotate(-22f, cx, dotY);
            bounds.set(cx - a, aboveTop, cx + a, aboveBottom);
            canvas.drawArc(bounds, 180f, 180f, false, arcPaint);
            canvas.restore();
            canvas.drawCircle(cx, dotY, size, dotPaint);
            canvas.save();
            canvas.rotate(-22f, cx, dotY);
            bounds.set(cx - a, aboveTop, cx + a, aboveBottom);
            canvas.drawArc(bounds, 0f, 180f, false, arcPaint);
            canvas.restore();
        } else {
            arcPaint.setStrokeWidth(Math.max(1f, size * 0.16f));
            float r = size * 0.62f;
            bounds.set(cx - r, dotY - r, cx + r, dotY + r);
            canvas.drawArc(bounds, 200f, 70f, false, arcPaint);
        }
    }

    public final void drawSweep(Canvas canvas, float cx, float cy, float degrees, float trailAlpha, float strokeW) {
        int base = arcPaint.getColor() & 0x00FFFFFF;
        int tail = Math.round(trailAlpha * 255f) << 24 | base;
        SweepGradient shader = new SweepGradient(cx, cy,
                new int[]{base, base, tail, tail},
                new float[]{0f, (360f - degrees) / 360f, 0.999f, 1f});
        Matrix matrix = new Matrix();
        matrix.setRotate(-90f, cx, cy);
        shader.setLocalMatrix(matrix);
        sweepPaint.setShader(shader);
        sweepPaint.setStyle(Paint.Style.STROKE);
        sweepPaint.setStrokeCap(Paint.Cap.BUTT);
        sweepPaint.setStrokeWidth(strokeW);
        bounds.set(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius);
        canvas.drawArc(bounds, -90f - degrees, degrees, false, sweepPaint);
    }
}
