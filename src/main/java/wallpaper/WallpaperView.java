package wallpaper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import androidx.core.graphics.ColorUtils;

/**
 * What the classic freeform page draws under its grid: the dock plate, a rounded panel behind the
 * bottom row, and the page indicator bar above the grid. The page's layout listener places both in
 * grid coordinates; applyColors tints them from the theme.
 */
public final class WallpaperView extends View {
    public final float density;
    public final Paint platePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF indicatorBounds = new RectF();
    public boolean indicatorValid;
    public RectF plate;

    public WallpaperView(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(Math.max(1f, density));
    }

    // The plate is the accent at about 15% (38 of 255) with a 30% text-colour rim; the indicator
    // is the accent at full strength.
    public final void applyColors(int accent, int text) {
        platePaint.setColor(ColorUtils.setAlphaComponent(accent, 38));
        strokePaint.setColor(ColorUtils.setAlphaComponent(text, 77));
        indicatorPaint.setColor(accent);
        invalidate();
    }

    public final void setPlate(RectF plate) {
        this.plate = plate;
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        RectF plate = this.plate;
        if (plate != null) {
            float radius = 18f * density;
            canvas.drawRoundRect(plate, radius, radius, platePaint);
            canvas.drawRoundRect(plate, radius, radius, strokePaint);
        }
        if (indicatorValid) {
            float r = indicatorBounds.height() / 2f;
            canvas.drawRoundRect(indicatorBounds, r, r, indicatorPaint);
        }
    }
}
