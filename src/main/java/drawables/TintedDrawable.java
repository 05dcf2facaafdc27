package drawables;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/**
 * A loaded theme image set as a view's background (ThemeBackgroundSetter's orbit marker). Kind 1
 * keeps the image's own proportions, centred inside the view; any other kind stretches it over the
 * view's bounds as a plain background would.
 */
public final class TintedDrawable extends DrawableWrapper {
    public final int kind;

    public TintedDrawable(int kind, Drawable drawable) {
        super(drawable);
        this.kind = kind;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        Drawable content = getDrawable();
        int w = content == null ? -1 : content.getIntrinsicWidth();
        int h = content == null ? -1 : content.getIntrinsicHeight();
        if (kind != 1 || w <= 0 || h <= 0 || bounds.isEmpty()) {
            super.onBoundsChange(bounds);
            return;
        }
        float scale = Math.min(bounds.width() / (float) w, bounds.height() / (float) h);
        int fitW = Math.round(w * scale);
        int fitH = Math.round(h * scale);
        int left = bounds.left + (bounds.width() - fitW) / 2;
        int top = bounds.top + (bounds.height() - fitH) / 2;
        content.setBounds(left, top, left + fitW, top + fitH);
    }
}
