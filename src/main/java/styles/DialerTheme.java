package styles;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;

/**
 * The dialer's colours, font and screen width, read once in DialerActivity.onCreate and handed to
 * its adapters, holders and decorations. It also builds the key and pill backgrounds.
 */
public final class DialerTheme {
    public int accentColor;
    public int surfaceColor;
    public int buttonColor;
    public int textColor;
    public boolean outlineStyle;
    public Typeface typeface;
    public int screenWidth;

    /**
     * Keeps the colour's RGB and replaces its alpha, e.g. (0xFF112233, 0x99) gives 0x99112233.
     */
    public static int withAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    public static GradientDrawable circle(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * A filled circle; in outline style it is edged with the opaque colour, one ring width wide
     * (the call button's ring: screen width / 120, at least 2 px).
     */
    public GradientDrawable roundBackground(int color) {
        GradientDrawable drawable = circle(color);
        if (outlineStyle) {
            drawable.setStroke(Math.max(2, screenWidth / 120), withAlpha(color, 0xFF));
        }
        return drawable;
    }

    /**
     * A filled rounded rectangle whose corner radius is the given percent of the screen width,
     * e.g. 2.6 on a 1080 px screen gives 28 px; edged like roundBackground in outline style.
     */
    public GradientDrawable roundedBackground(int color, float radiusPercent) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(screenWidth * radiusPercent / 100f);
        if (outlineStyle) {
            drawable.setStroke(Math.max(2, screenWidth / 120), withAlpha(color, 0xFF));
        }
        return drawable;
    }
}
