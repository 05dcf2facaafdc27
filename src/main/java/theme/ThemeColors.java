package theme;

import android.content.Context;

import app.icon2.IconColorStore;

/**
 * Colour lookups for the icon editor.
 */
public final class ThemeColors {
    private ThemeColors() {
    }

    /**
     * The colour an icon key shows now: its stored custom colour, or white (0xFFFFFFFF) when it
     * has none, as IconColorStore gives it.
     */
    public static int findThemeIndex(Context context, String colorKey) {
        return IconColorStore.getInstance(context).getColor(colorKey);
    }
}
