package wallpaper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

import androidx.core.graphics.ColorUtils;

/**
 * The backdrop of the classic freeform page: a faint wash that runs from the accent colour at the
 * top to the text colour at the bottom, so the grid reads against any wallpaper.
 */
public final class WallpaperView extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int topColor;
    public int bottomColor;

    public WallpaperView(Context context) {
        super(context);
    }

    // Both colours are drawn at about 10% alpha (26 of 255).
    public final void applyColors(int accent, int text) {
        topColor = ColorUtils.setAlphaComponent(accent, 26);
        bottomColor = ColorUtils.setAlphaComponent(text, 26);
        paint.setShader(null);
        invalidate();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        paint.setShader(null);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int h = getHeight();
        if (h <= 0) return;
        if (paint.getShader() == null) {
            paint.setShader(new LinearGradient(0, 0, 0, h, topColor, bottomColor, Shader.TileMode.CLAMP));
        }
        canvas.drawRect(0, 0, getWidth(), h, paint);
    }
}
