package app.library;

import android.content.Context;
import android.graphics.Typeface;

import app.color2.OrbitUtils;

import zennotec.launcher.evviro.R;

/**
 * Colours and typefaces of the icon pack library cards, taken from the launcher's current theme
 * each time they are asked for, so a theme change shows on the next build of the cards.
 */
public final class PackTheme {
    public final Typeface titleTypeface;
    public final Typeface captionTypeface;
    public final int titleColor;
    public final int captionColor;
    public final int surfaceColor;
    public final int strokeColor;
    public final int accentColor;
    public final int badgeColor;

    public PackTheme(Context context) {
        Typeface app = OrbitUtils.getAppTypeface(context);
        this.captionTypeface = app;
        this.titleTypeface = Typeface.create(app, Typeface.BOLD);
        this.titleColor = context.getColor(R.color.text_primary);
        this.captionColor = context.getColor(R.color.text_secondary_light);
        this.surfaceColor = context.getColor(R.color.chip_bg);
        this.strokeColor = context.getColor(R.color.outline_stroke);
        this.accentColor = OrbitUtils.primaryColor(context);
        this.badgeColor = this.accentColor;
    }

    public static PackTheme getInstance(Context context) {
        return new PackTheme(context);
    }
}
