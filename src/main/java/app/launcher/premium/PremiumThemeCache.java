/*
 * Process-wide static store for the theme catalog: the last fetched list, when it was stored, the
 * request URL and a Volley request queue.
 */
package app.launcher.premium;

import java.util.List;

import app.color2.OrbitUtils;

import zennotec.launcher.evviro.themes.OrbitServerTheme;

import util.ColorMath;

import com.android.volley.RequestQueue;

public abstract class PremiumThemeCache {
    public static List<OrbitServerTheme> cachedThemes;
    /**
     * Milliseconds since the epoch, set together with cachedThemes by ThemeCatalogCallback.
     */
    public static long cacheTime;
    public static final String THEMES_URL;
    public static RequestQueue loader;

    static {
        // Built once at class load by appending the endpoint path to OrbitUtils.websiteUrl.
        THEMES_URL = ColorMath.concat(new StringBuilder(), OrbitUtils.websiteUrl, "api/get/orbit_themes");
    }
}
