package glass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The phosphor glass behind the retro overlay: thin scanlines in the tint colour, built once per
 * size and tint into a bitmap and drawn as is.
 */
public class GlassBackgroundView extends View {
    public int tintColor;
    public String themeKey;
    public Bitmap glass;

    public GlassBackgroundView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    /**
     * A 1 px line every 3 px at alpha 0x14. A zero size drops the bitmap until the view is laid out.
     */
    public final void rebuild(int width, int height) {
        if (glass != null) {
            glass.recycle();
            glass = null;
        }
        if (width <= 0 || height <= 0) return;
        glass = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(glass);
        Paint line = new Paint();
        line.setColor((tintColor & 0x00FFFFFF) | 0x14000000);
        for (int y = 0; y < height; y += 3) {
            canvas.drawRect(0, y, width, y + 1, line);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rebuild(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (glass != null) canvas.drawBitmap(glass, 0f, 0f, null);
    }
}
