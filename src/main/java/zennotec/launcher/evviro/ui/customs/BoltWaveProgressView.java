package zennotec.launcher.evviro.ui.customs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download progress shown as a round badge that fills with a moving wave from the bottom, with a
 * lightning bolt in the middle. Progress runs from 0 to 100; the wave keeps moving while the view
 * is shown.
 */
public class BoltWaveProgressView extends View {

    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint boltPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path wavePath = new Path();
    public final Path boltPath = new Path();
    public final Path clipPath = new Path();
    public final RectF bounds = new RectF();
    public int progress;
    public float wavePhase;

    public BoltWaveProgressView(Context context) {
        this(context, null);
    }

    public BoltWaveProgressView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(2.0f * getResources().getDisplayMetrics().density);
        wavePaint.setStyle(Paint.Style.FILL);
        boltPaint.setStyle(Paint.Style.FILL);
        boltPaint.setColor(Color.WHITE);
        setWaveColor(Color.parseColor("#4BA1D0"));
    }

    /**
     * Sets the wave colour; the ring is the same colour at half strength.
     */
    public void setWaveColor(int color) {
        wavePaint.setColor(color);
        trackPaint.setColor((color & 0x00FFFFFF) | 0x80000000);
        invalidate();
    }

    /**
     * Sets the filled share, cut into 0..100.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        if (w <= 0 || h <= 0) return;
        float size = Math.min(w, h);
        float inset = trackPaint.getStrokeWidth();
        float left = (w - size) / 2f + inset;
        float top = (h - size) / 2f + inset;
        bounds.set(left, top, left + size - 2 * inset, top + size - 2 * inset);

        // Wave: its level rises with progress, two crests across the badge, clipped to the circle.
        clipPath.reset();
        clipPath.addOval(bounds, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        float level = bounds.bottom - bounds.height() * progress / 100f;
        float amplitude = progress == 0 || progress == 100 ? 0f : bounds.height() * 0.04f;
        wavePath.reset();
        wavePath.moveTo(bounds.left, bounds.bottom);
        for (float x = bounds.left; x <= bounds.right; x += 2f) {
            double angle = (x - bounds.left) / bounds.width() * 4.0 * Math.PI + wavePhase;
            wavePath.lineTo(x, level + (float) Math.sin(angle) * amplitude);
        }
        wavePath.lineTo(bounds.right, bounds.bottom);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);
        canvas.restore();

        canvas.drawOval(bounds, trackPaint);

        // Bolt, about 40 % of the badge, centred.
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        float s = bounds.width() * 0.2f;
        boltPath.reset();
        boltPath.moveTo(cx + 0.15f * s, cy - s);
        boltPath.lineTo(cx - 0.55f * s, cy + 0.15f * s);
        boltPath.lineTo(cx - 0.05f * s, cy + 0.15f * s);
        boltPath.lineTo(cx - 0.15f * s, cy + s);
        boltPath.lineTo(cx + 0.55f * s, cy - 0.15f * s);
        boltPath.lineTo(cx + 0.05f * s, cy - 0.15f * s);
        boltPath.close();
        canvas.drawPath(boltPath, boltPaint);

        if (getVisibility() == VISIBLE && progress < 100) {
            wavePhase = (wavePhase + 0.12f) % (float) (2.0 * Math.PI);
            postInvalidateOnAnimation();
        }
    }
}
