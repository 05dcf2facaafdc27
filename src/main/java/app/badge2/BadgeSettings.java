/*
 * Reads the notification badge appearance from the app's shared preferences: the color preset, the
 * style string and a resolved color int. getBadgeColor maps the preset in two steps, first to an
 * index and then to a color.
 */
package app.badge2;

import android.content.Context;
import android.graphics.Color;

import zennotec.launcher.evviro.ui.MainActivity;

import app.color2.OrbitUtils;

public abstract class BadgeSettings {
    public static final int state = 0;
    public static final int DEFAULT_BADGE_COLOR = Color.parseColor("#c70d00");

    public static String getColorPreset(Context context) {
        return MainActivity.getPrefs(context).getString("NOTI_BADGE_COLOR_PRESET", "color1");
    }

    public static String getBadgeStyle(Context context) {
        return MainActivity.getPrefs(context).getString("NOTI_BADGE_STYLE", "hex");
    }

    /**
     * Example: 'classic_red' gives index 1 and DEFAULT_BADGE_COLOR; 'white' gives -1, which as an
     * ARGB int is opaque white; 'color2' reads OrbitUtils.getColor2. 'color1' and any unknown
     * preset both fall through to getColor1, as does 'custom' when no custom color is stored.
     */
    public static int getBadgeColor(Context context) {
        String colorPreset = getColorPreset(context);
        int i;
        switch (colorPreset) {
            case "color1":
                i = 4;
                break;
            case "color2":
                i = 0;
                break;
            case "custom":
                i = 3;
                break;
            case "classic_red":
                i = 1;
                break;
            case "white":
                i = 2;
                break;
            default:
                i = -1;
                break;
        }
        if (i == 0) {
            return OrbitUtils.getColor2(context);
        }
        if (i == 1) {
            return DEFAULT_BADGE_COLOR;
        }
        if (i == 2) {
            return -1;
        }
        if (i != 3) {
            return OrbitUtils.getColor1(context);
        }
        return MainActivity.getPrefs(context).getInt("NOTI_BADGE_CUSTOM_COLOR_INT", OrbitUtils.getColor1(context));
    }
}
