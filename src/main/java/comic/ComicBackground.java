package comic;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import app.orbit.themes.ColorTheme;

/**
 * Paint state of the comic-book dial style: one flat ink paint switched between fill and outline,
 * and a scratch oval for its arcs.
 */
public final class ComicBackground {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF oval = new RectF();

    public ComicBackground() {
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public final void setFill(int color) {
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    /** The width is in the canvas's current units. */
    public final void setStroke(int color, float width) {
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(width);
    }

    /**
     * Tile background: halftone dots in the secondary colour over the glow fill already drawn, and
     * starburst lines from the top corner.
     */
    public final void draw(Canvas canvas, ColorTheme theme, float width, float height) {
        float step = Math.max(6f, Math.min(width, height) / 18f);
        setFill(theme.secondaryColor);
        paint.setAlpha(40);
        for (float y = 0f; y < height + step; y += step) {
            for (float x = (Math.round(y / step) % 2) * step / 2f; x < width + step; x += step) {
                // The dots grow towards the bottom of the tile.
                canvas.drawCircle(x, y, step * (0.12f + 0.2f * y / height), paint);
            }
        }
        setStroke(theme.backgroundColor, Math.max(1f, step / 5f));
        paint.setAlpha(60);
        for (int i = 0; i < 12; i++) {
            double angle = Math.PI / 2 * i / 11;
            canvas.drawLine(width, 0f, width - (float) Math.cos(angle) * width * 2f, (float) Math.sin(angle) * height * 2f, paint);
        }
        paint.setAlpha(255);
    }
}
