/*
 * Lists one attribute array: Android's gravity, then ten app.badges attributes. Values read
 * through a TypedArray built from this array are indexed by position here, so the order must stay
 * fixed.
 */
package theme;

public abstract class ThemeAttrs {

    public static final int[] attrs = new int[]{
            android.R.attr.gravity,
            app.badges.R.attr.bBottomLeftArc,
            app.badges.R.attr.bBottomLeftRect,
            app.badges.R.attr.bBottomRightArc,
            app.badges.R.attr.bBottomRightRect,
            app.badges.R.attr.bTopLeftArc,
            app.badges.R.attr.bTopLeftRect,
            app.badges.R.attr.bTopRightArc,
            app.badges.R.attr.bTopRightRect,
            app.badges.R.attr.theme,
            app.badges.R.attr.validTheme
    };
}
