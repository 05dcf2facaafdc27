package app.color2;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.core.graphics.ColorUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.RelativeCornerSize;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.backup.AppUtils;
import app.backup.BillingManager;
import app.badge3.WallpaperPickUtils;
import app.db.ObjectWrapper;
import app.home.DialogDismissListener;
import app.home.HomeFragment2;
import app.icons2.IconUtils;
import app.launcher.premium.PlateDecoder;
import app.pulse.controls.PrimeDialog;
import app.solvania.SlotWheelRegistry;

import androidx.core.content.res.ResourcesCompat;
import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.NewBillingPage;
import zennotec.launcher.evviro.ui.pages.SlotChromeView;

/**
 * The launcher's shared settings and helpers: the theme colours and their tone tables, the stored
 * switches behind the settings screens, the icon, typeface and colour caches, and the in-memory
 * flags the home screen and MainActivity pass to each other. Values live in MainActivity's
 * "Mypref" preferences; string lists live as JSON arrays in the default preferences, read and
 * written through ObjectWrapper.
 */
public final class OrbitUtils {

    private OrbitUtils() {
    }

    // Default theme colours, used until the user stores their own.
    public static final String accentColorHex = "#4BA1D0";
    public static final String secondaryColorHex = "#A9BDEB";
    public static final String tertiaryColorHex = "#A9BDEB";
    public static final String whiteColorHex = "#FFFFFF";
    public static final String gradientStartHex = "#0B1A26";

    public static final String fontPrefKey = "app_font_family";
    private static final String defaultFont = "ibm_medium.ttf";
    public static final String customIconsListKey = "CUSTOM_ICONS_LIST";

    // The theme and wallpaper server; the "orbit.server.url" system property points it elsewhere.
    // It must end with a slash, since paths are appended directly.
    public static final String websiteUrl = System.getProperty("orbit.server.url", "http://localhost:8080/");

    // The stored sound choice when the mute option is picked; 0..4 are the sound samples.
    public static final int VALUE_MUTE = 5;

    public static final long longPressTimeout = ViewConfiguration.getLongPressTimeout();

    /**
     * The top widget styles in the order the picker shows them, the free ones first: 0 classic
     * clock and weather, 1 weather panel, 2 sun path, 6 dual clock, then 3 notifications,
     * 4 forecast and 5 clock gears.
     */
    public static final int[] tabOrder = {0, 1, 2, 6, 3, 4, 5};

    // Style names, indexed by top widget style. Each sits one id before its description.
    private static final int[] topStyleNameIds = {
            2131953724, 2131953722, 2131953729, 2131953726, 2131953720, 2131953715, 2131953718};

    // Labels of the five HUD donut opacity levels, and the alpha each level draws with.
    public static final int[] primeStringIds = {
            R.string.hud_opacity_faint, R.string.hud_opacity_soft, R.string.hud_opacity_medium,
            R.string.hud_opacity_strong, R.string.hud_opacity_full};
    public static final int[] alphaSteps = {40, 80, 120, 170, 230};

    // Tone tables, indexed by clampTone: 0 dark, 1 dim, 2 light.
    public static final int[] tintColors = {0x000000, 0x0B1620, 0xFFFFFF};
    public static final int[] dimIntensities = {40, 30, 25};
    public static final int[] paletteMuted = {0xFF161A1E, 0xFF1E2A36, 0xFFF3F5F8};
    private static final int[] paletteColors = {0xFF000000, 0xFF101B26, 0xFFE9EDF2};
    private static final int[] toneBackgrounds = {0xFF1C1F24, 0xFF22303D, 0xFFFFFFFF};
    private static final int[] panelColors = {0x33FFFFFF, 0x40E3EAF1, 0x29000000};
    private static final int[] cardAlphas = {0x4D, 0x8C, 0xD1};

    public static final ExecutorService executor = Executors.newFixedThreadPool(2);
    public static final ExecutorService iconExecutor = Executors.newFixedThreadPool(3);
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Interpolator defaultInterpolator = new DecelerateInterpolator(1.5f);

    // Colours read from the preferences, keyed by preference name; filled by StartupTask 6.
    public static final ConcurrentHashMap<String, Integer> colorCache = new ConcurrentHashMap<>();
    // Typefaces keyed by font name or asset path.
    public static final ConcurrentHashMap<String, Typeface> typefaceCache = new ConcurrentHashMap<>();
    // Resolved launcher icons keyed by loadShortcutIcon's cache key.
    public static final LruCache<String, Drawable> iconLruCache = new LruCache<>(300);
    // The stored custom icon list; dropped whenever the list is rewritten.
    public static ArrayList<String> customIconCache;
    // The stored adaptive icon mask; dropped when a new mask is stored.
    public static String shapeCache;

    // In-memory state shared between MainActivity, the home fragments and the settings screens.
    public static boolean adaptiveIconsOn;
    public static boolean homeExpanded;
    public static boolean homeFaded;
    public static boolean menuVisible;
    public static boolean homePageVisible;
    public static boolean addedToHome;
    public static boolean pendingHomeShowcase;
    public static boolean showPrimeWelcome;
    public static boolean iconCacheBypass;
    public static Dialog primeDialog;

    private static final Random random = new Random();

    private static SharedPreferences prefs(Context context) {
        return MainActivity.getPrefs(context);
    }

    // ---- Theme colours ----

    private static int getStoredColor(Context context, String key, int defValue) {
        Integer cached = colorCache.get(key);
        if (cached != null) return cached;
        int color = prefs(context).getInt(key, defValue);
        colorCache.put(key, color);
        return color;
    }

    private static void setStoredColor(Context context, String key, int color) {
        prefs(context).edit().putInt(key, color).apply();
        colorCache.put(key, color);
    }

    public static int getColor1(Context context) {
        return getStoredColor(context, "COLOR_1", Color.parseColor(accentColorHex));
    }

    public static int getColor2(Context context) {
        return getStoredColor(context, "COLOR_2", Color.parseColor(secondaryColorHex));
    }

    public static int getColor3(Context context) {
        return getStoredColor(context, "COLOR_3", Color.parseColor(tertiaryColorHex));
    }

    public static int getColor4Text(Context context) {
        return getStoredColor(context, "COLOR_4_TEXT", Color.parseColor(whiteColorHex));
    }

    /**
     * Without a stored pulse colour, the pulse is COLOR_1 darkened by a factor of 0.95.
     */
    public static int getPulseColor(Context context) {
        if (!prefs(context).contains("pulse_color")) {
            return scaleColor(getColor1(context), 0.95f);
        }
        return getStoredColor(context, "pulse_color", scaleColor(getColor1(context), 0.95f));
    }

    public static void setColor1(Context context, int color) {
        setStoredColor(context, "COLOR_1", color);
    }

    public static void setColor2(Context context, int color) {
        setStoredColor(context, "COLOR_2", color);
    }

    public static void setColor3(Context context, int color) {
        setStoredColor(context, "COLOR_3", color);
    }

    public static void setColor4Text(Context context, int color) {
        setStoredColor(context, "COLOR_4_TEXT", color);
    }

    public static void setPulseColor(Context context, int color) {
        setStoredColor(context, "pulse_color", color);
    }

    /**
     * Stores the background gradient's start colour. With materialBackground the material
     * background is switched on as well; without it that setting is left as it is.
     */
    public static void setBackColor(Context context, int color, boolean materialBackground) {
        SharedPreferences.Editor editor = prefs(context).edit().putInt("back_color", color);
        if (materialBackground) editor.putBoolean("material_theme_background", true);
        editor.apply();
    }

    private static int getBackColor(Context context) {
        return prefs(context).getInt("back_color", Color.parseColor(gradientStartHex));
    }

    public static int primaryColor(Context context) {
        return getColor1(context);
    }

    public static int getPrimaryColor(Context context) {
        return getColor1(context);
    }

    public static int getThemeColor(Context context) {
        return getColor1(context);
    }

    public static int getButtonColor(Context context) {
        return getColor1(context);
    }

    public static int secondaryColor(Context context) {
        return getColor2(context);
    }

    public static int getSystemColor(Context context) {
        return getColor2(context);
    }

    public static int iconColor(Context context) {
        return getColor2(context);
    }

    public static int sideIconColor(Context context) {
        return getColor2(context);
    }

    public static int accentColor(Context context) {
        return getColor3(context);
    }

    public static int getAccentColor(Context context) {
        return getColor3(context);
    }

    public static int getHomeAccentColor(Context context) {
        return getColor3(context);
    }

    public static int getHighlightColor(Context context) {
        return getColor3(context);
    }

    public static int getIconTintColor(Context context) {
        return getColor3(context);
    }

    public static int getTintColor(Context context) {
        return getColor3(context);
    }

    public static int getRingColor(Context context) {
        return getColor3(context);
    }

    public static int getTextColor(Context context) {
        return getColor4Text(context);
    }

    public static int getHomeTone(Context context) {
        return getColor4Text(context);
    }

    public static int getLabelColor(Context context) {
        return getColor4Text(context);
    }

    public static int pulseColor(Context context) {
        return getPulseColor(context);
    }

    public static int getGlowColor(Context context) {
        return getPulseColor(context);
    }

    public static int getSurfaceColor(Context context) {
        return getCardColor(getOrbitTone(context), getColor1(context));
    }

    public static int getFlatColor(Context context) {
        return getPaletteColor(getOrbitTone(context));
    }

    public static int getHomeStrokeColor(Context context) {
        return getPaletteColor(getOrbitTone(context));
    }

    public static int barColor(Context context) {
        return getPaletteColor(getOrbitTone(context));
    }

    // ---- Colour maths ----

    /**
     * Replaces the alpha byte: withAlpha(0xFF4BA1D0, 128) gives 0x804BA1D0.
     */
    public static int withAlpha(int color, int alpha) {
        return (color & 0xFFFFFF) | (Math.max(0, Math.min(255, alpha)) << 24);
    }

    /**
     * Multiplies each RGB channel by factor, clamped to 255; the alpha is kept. A factor below 1
     * darkens, above 1 brightens.
     */
    public static int scaleColor(int color, float factor) {
        int r = Math.min(255, Math.round(Color.red(color) * factor));
        int g = Math.min(255, Math.round(Color.green(color) * factor));
        int b = Math.min(255, Math.round(Color.blue(color) * factor));
        return Color.argb(Color.alpha(color), r, g, b);
    }

    /**
     * An opaque shade of the colour for text or the pulse drawn over it: dark colours give a light
     * shade and light colours a dark one.
     */
    public static int makeShadeColor(int color) {
        int opaque = color | 0xFF000000;
        return ColorUtils.calculateLuminance(opaque) > 0.5
                ? scaleColor(opaque, 0.45f)
                : ColorUtils.blendARGB(opaque, Color.WHITE, 0.6f);
    }

    /**
     * Blends the colour into the tone's background colour: fraction 0 gives the background and 1
     * the colour itself.
     */
    public static int tintByTone(Context context, int color, float fraction) {
        return ColorUtils.blendARGB(getPaletteColor(getOrbitTone(context)), color | 0xFF000000, fraction);
    }

    // ---- Tones ----

    public static int getOrbitTone(Context context) {
        return clampTone(prefs(context).getInt("orbit_tone", 0));
    }

    public static void setOrbitTone(Context context, int tone) {
        prefs(context).edit().putInt("orbit_tone", clampTone(tone)).apply();
    }

    public static boolean isToneTwo(Context context) {
        return getOrbitTone(context) == 2;
    }

    public static boolean useDarkBarIcons(Context context) {
        return isToneTwo(context);
    }

    /**
     * Tones outside 0..2 fall back to 0.
     */
    public static int clampTone(int tone) {
        return tone < 0 || tone > 2 ? 0 : tone;
    }

    public static int getPaletteColor(int tone) {
        return paletteColors[clampTone(tone)];
    }

    public static int getToneBackgroundColor(int tone) {
        return toneBackgrounds[clampTone(tone)];
    }

    public static int getPanelColor(int tone) {
        return panelColors[clampTone(tone)];
    }

    /**
     * A translucent card fill: the tone's muted colour with a quarter of the accent mixed in, at
     * 30% alpha for tone 0, 55% for tone 1 and 82% for tone 2.
     */
    public static int getCardColor(int tone, int color) {
        int t = clampTone(tone);
        return withAlpha(ColorUtils.blendARGB(paletteMuted[t], color | 0xFF000000, 0.25f), cardAlphas[t]);
    }

    // ---- Backgrounds ----

    /**
     * A rounded panel filled with the tone's card colour; with stroke, edged in the tone's
     * panel colour.
     */
    public static GradientDrawable createCardBackground(Context context, int radius, boolean stroke) {
        int tone = getOrbitTone(context);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(getCardColor(tone, getColor1(context)));
        drawable.setCornerRadius(radius);
        if (stroke) {
            float density = context.getResources().getDisplayMetrics().density;
            drawable.setStroke(Math.max(1, Math.round(density)), getPanelColor(tone));
        }
        return drawable;
    }

    public static GradientDrawable createPanelBackground(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return createCardBackground(context, Math.round(14 * density), true);
    }

    public static GradientDrawable buttonBackground(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(withAlpha(getColor1(context), 0x33));
        drawable.setCornerRadius(24 * density);
        drawable.setStroke(Math.max(1, Math.round(density)), getColor1(context));
        return drawable;
    }

    public static GradientDrawable getButtonBackground(Context context) {
        return buttonBackground(context);
    }

    /**
     * A transparent rounded frame edged in COLOR_3 at 40% alpha.
     */
    public static GradientDrawable createOutlineBackground(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        drawable.setCornerRadius(12 * density);
        drawable.setStroke(Math.max(1, Math.round(density)), withAlpha(getColor3(context), 102));
        return drawable;
    }

    /**
     * The pill behind notification counts and "new" labels, filled with the pulse colour.
     */
    public static GradientDrawable createNotificationBackground(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getPulseColor(context) | 0xFF000000);
        drawable.setCornerRadius(10 * density);
        return drawable;
    }

    /**
     * The material background: a vertical gradient from the stored back colour down to black.
     */
    public static GradientDrawable createBackgroundDrawable(Context context) {
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{getBackColor(context) | 0xFF000000, Color.BLACK});
    }

    public static Drawable getBackgroundDrawable(Context context) {
        return createBackgroundDrawable(context);
    }

    public static Drawable homeBackground(Context context) {
        return createBackgroundDrawable(context);
    }

    public static Drawable getNoneWallpaperDrawable(Context context) {
        return createBackgroundDrawable(context);
    }

    /**
     * The system wallpaper, or the material background when it cannot be read.
     */
    public static Drawable getWallpaperDrawable(Context context) {
        try {
            Drawable drawable = WallpaperManager.getInstance(context).getDrawable();
            if (drawable != null) return drawable;
        } catch (Exception e) {
            Log.w("Constants", "wallpaper unavailable", e);
        }
        return createBackgroundDrawable(context);
    }

    // ---- Wallpaper and background settings ----

    public static boolean isWallpaperOrBack(Context context) {
        return prefs(context).getBoolean("wallpaper_or_back", true);
    }

    public static void setWallpaperBackground(Context context, boolean wallpaper) {
        prefs(context).edit().putBoolean("wallpaper_or_back", wallpaper).apply();
    }

    public static boolean useSolidBars(Context context) {
        return !isWallpaperOrBack(context);
    }

    public static boolean isWallpaperColorSync(Context context) {
        return prefs(context).getBoolean("wallpaper_color_sync", false);
    }

    public static int getDimIntensity(Context context) {
        return prefs(context).getInt("wallpaper_dim_intensity", 0);
    }

    public static void setDimIntensity(Context context, int percent) {
        prefs(context).edit().putInt("wallpaper_dim_intensity", percent).apply();
    }

    /**
     * Keeps the three theme colours in the files the aurora and neural renderers read.
     */
    public static void saveAuroraColors(Context context) {
        int color1 = getColor1(context);
        AppUtils.writeIntLines(context, "neural_accent_color", new int[]{color1});
        AppUtils.writeIntLines(context, "aurora_theme_colors",
                new int[]{color1, getColor2(context), getColor3(context)});
    }

    // ---- Switches ----

    public static boolean isTwelveHour(Context context) {
        return prefs(context).getBoolean("time_12_24", !DateFormat.is24HourFormat(context));
    }

    /**
     * "celcius_far" is true for Fahrenheit.
     */
    public static boolean isCelsius(Context context) {
        return !prefs(context).getBoolean("celcius_far", false);
    }

    public static boolean isHudGlow(Context context) {
        return prefs(context).getBoolean("hud_glow", true);
    }

    public static boolean isArcReactorEnabled(Context context) {
        return prefs(context).getBoolean("arc_reactor_enabled", true);
    }

    public static boolean isSimpleAllAppsList(Context context) {
        return prefs(context).getBoolean("setAllAppsListSimple", false);
    }

    public static boolean isTextOnlyMode(Context context) {
        return prefs(context).getBoolean("text_only_mode", false);
    }

    public static boolean isOutlineStyle(Context context) {
        return !isWallpaperOrBack(context);
    }

    public static int getScreenOrientationMode(Context context) {
        return prefs(context).getInt("screen_orientation_mode", 0);
    }

    public static int getTopWidgetStyle(Context context) {
        int style = prefs(context).getInt("top_widget_style", 0);
        return isValidTopStyle(style) ? style : 0;
    }

    public static boolean isValidTopStyle(int style) {
        return style >= 0 && style < topStyleNameIds.length;
    }

    public static int getToneStringId(int style) {
        return topStyleNameIds[isValidTopStyle(style) ? style : 0];
    }

    /**
     * "yes" in any case counts as on; a missing value counts as on.
     */
    public static boolean isRecentSearchEnabled(Context context) {
        return prefs(context).getString("isRecentAppSearchEnabled", "yes").equalsIgnoreCase("yes");
    }

    public static void setContactSearchEnabled(Context context, boolean enabled) {
        prefs(context).edit().putString("isContactSearchEnabled", enabled ? "yes" : "no").apply();
    }

    /**
     * Tells the search page to redraw its lists after the contacts were cleared. It must not send
     * "contacts_broadcast": that one makes the search page load the contacts again, which clears
     * and notifies again, without end.
     */
    public static void notifyContactsCleared(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("search_fragment_apply_change"));
    }

    public static void setNotiOnOff(Context context, String value) {
        prefs(context).edit().putString("NOTI_ON_OFF", value).apply();
    }

    public static float getHomeScale(Context context) {
        return 0.6f + 0.1f * prefs(context).getInt("home_scale_size", 4);
    }

    /**
     * Icon size steps 0..4 scale the icons from 0.8 to 1.2; the middle step keeps them as they are.
     */
    public static float getIconScale(Context context) {
        return 0.8f + 0.1f * Math.max(0, Math.min(4, prefs(context).getInt("icon_scale_size", 2)));
    }

    public static double getAllAppsIconScale(Context context) {
        return 0.8 + 0.1 * Math.max(0, Math.min(4, prefs(context).getInt("all_apps_icon_scale_size", 2)));
    }

    /**
     * The home app size for the chosen icon size step: 12 at the smallest up to 20 at the
     * largest. Callers read it as a percentage of their unit width, or as a text size in sp.
     */
    public static int getHomeAppsSize(Context context) {
        return 12 + 2 * Math.max(0, Math.min(4, prefs(context).getInt("icon_scale_size", 2)));
    }

    // ---- Prime ----

    /**
     * The stored Prime entitlement. Only the billing flow writes it through setOrbitPrime.
     */
    public static boolean isTopWidgetAllowed(Context context) {
        return context != null && prefs(context).getBoolean("orbit_prime", false);
    }

    public static boolean isPrime(Context context) {
        return isTopWidgetAllowed(context);
    }

    public static boolean isPrimeUser(Context context) {
        return isTopWidgetAllowed(context);
    }

    public static void setOrbitPrime(Context context, boolean prime) {
        prefs(context).edit().putBoolean("orbit_prime", prime).apply();
    }

    /**
     * Offers Prime for a locked feature, messageRes saying why (0 for the general offer). While a
     * prime dialog is showing no second one opens.
     */
    public static void showPrimeDialog(Context context, int messageRes) {
        if (context == null) return;
        if (primeDialog != null && primeDialog.isShowing()) return;
        PrimeDialog dialog = new PrimeDialog(context);
        dialog.setTitle(R.string.prime_dialog_title);
        dialog.setMessage(messageRes != 0 ? messageRes : R.string.prime_dialog_message);
        dialog.setSecondaryLabel(R.string.finish_later);
        dialog.setConfirmAction(R.string.prime_dialog_action, () -> {
            Intent intent = new Intent(context, NewBillingPage.class);
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });
        dialog.highlighted = true;
        Dialog shown = dialog.buildDialog();
        shown.setOnDismissListener(new DialogDismissListener(4, shown));
        primeDialog = shown;
    }

    // ---- Stored lists ----

    private static ArrayList<String> getStringList(Context context, String key) {
        return new ObjectWrapper(context).getStringList(key);
    }

    public static ArrayList<String> getHiddenApps(Context context) {
        return getStringList(context, "hidden_apps_list");
    }

    public static HashSet<String> getHiddenAppSet(Context context) {
        return new HashSet<>(getHiddenApps(context));
    }

    public static ArrayList<String> getAppLockerList(Context context) {
        return getStringList(context, "APP_LOCKER");
    }

    /**
     * The home's app entries as pkg//cls//user: the stored list's TAG_APP entries with the tag cut
     * off (its folders, widgets and empty slots are left out).
     */
    public static ArrayList<String> getHomeAppsList(Context context) {
        ArrayList<String> apps = new ArrayList<>();
        for (String entry : getStringList(context, "home_apps_list")) {
            if (entry != null && entry.startsWith("TAG_APP//")) apps.add(entry.substring("TAG_APP//".length()));
        }
        return apps;
    }

    /**
     * The recent launches, newest first. The stored list runs from oldest to newest, since each
     * launch is appended to its end.
     */
    public static ArrayList<String> getRecentAppsList(Context context) {
        ArrayList<String> recent = getStringList(context, "RECENT_APPS");
        Collections.reverse(recent);
        return recent;
    }

    /**
     * Moves the tagged search to the end of the recent list, which runs from oldest to newest.
     */
    public static void addSearch(Context context, String taggedQuery) {
        if (context == null) return;
        ObjectWrapper store = new ObjectWrapper(context);
        ArrayList<String> recent = store.getStringList("RECENT_APPS");
        recent.remove(taggedQuery);
        recent.add(taggedQuery);
        store.putStringList("RECENT_APPS", recent);
    }

    /**
     * A copy of the custom icon list, entries "app//pack//drawable". The stored list is read once
     * and kept until it is rewritten.
     */
    public static ArrayList<String> copyCustomIcons(Context context) {
        ArrayList<String> cached = customIconCache;
        if (cached == null) {
            cached = getStringList(context, customIconsListKey);
            customIconCache = cached;
        }
        return new ArrayList<>(cached);
    }

    public static void addCustomIcon(Context context, String entry) {
        ArrayList<String> icons = copyCustomIcons(context);
        icons.add(entry);
        new ObjectWrapper(context).putStringList(customIconsListKey, icons);
    }

    /**
     * Packages kept out of the app lists: the hidden apps and this launcher itself.
     */
    public static HashSet<String> getExcludedPackages(Context context) {
        HashSet<String> excluded = getHiddenAppSet(context);
        excluded.add(context.getPackageName());
        return excluded;
    }

    // ---- Weather ----

    /**
     * Temperature and unit as "23//C"; empty until the first weather response.
     */
    public static String getWeatherTemp(Context context) {
        return prefs(context).getString("weather_temp_text", "");
    }

    public static String getWeatherDesc(Context context) {
        return prefs(context).getString("weather_desc_text", "");
    }

    public static String getWeatherLocation(Context context) {
        return prefs(context).getString("weather_location_full", "");
    }

    public static String getWeatherCity(Context context) {
        return prefs(context).getString("weather_city", "");
    }

    public static void setWeatherCity(Context context, String city) {
        prefs(context).edit().putString("weather_city", city).apply();
    }

    // ---- Typefaces ----

    /**
     * "system_serif" and "system_mono" name the platform families, and the fonts screen's bare
     * keys "font_0", "font_1", "font_2" and "font_15" the default, bold and monospace families and
     * the app's bold font resource; a name with a folder is an asset path, any other name a file in
     * fonts/. A font that fails to load gives the default.
     */
    public static Typeface loadTypeface(Context context, String name) {
        if (name == null || name.isEmpty()) name = defaultFont;
        switch (name) {
            case "font_0":
                return Typeface.DEFAULT;
            case "font_1":
                return Typeface.DEFAULT_BOLD;
            case "font_2":
                return Typeface.MONOSPACE;
            case "font_15":
                try {
                    Typeface bold = ResourcesCompat.getFont(context, R.font.bold);
                    return bold != null ? bold : Typeface.DEFAULT;
                } catch (RuntimeException e) {
                    Log.w("Constants", "font resource bold not found", e);
                    return Typeface.DEFAULT;
                }
            default:
                break;
        }
        if (name.startsWith("system_")) {
            if (name.endsWith("serif") && !name.endsWith("sans_serif")) return Typeface.SERIF;
            if (name.endsWith("mono")) return Typeface.MONOSPACE;
            return Typeface.DEFAULT;
        }
        String path = name.contains("/") ? name : "fonts/" + name;
        try {
            return Typeface.createFromAsset(context.getAssets(), path);
        } catch (RuntimeException e) {
            Log.w("Constants", "font " + path + " not found", e);
            return Typeface.DEFAULT;
        }
    }

    public static Typeface getAppTypeface(Context context) {
        String font = prefs(context).getString(fontPrefKey, defaultFont);
        if (font == null || font.isEmpty()) font = defaultFont;
        return typefaceCache.computeIfAbsent(font, new ContextStringFunction(context, 0));
    }

    public static Typeface getTypeface(Context context) {
        return getAppTypeface(context);
    }

    /**
     * The cached typeface, or the default one while it loads off the main thread; onLoaded, when
     * given, runs on the main thread once the load finished.
     */
    public static Typeface getTypefaceAsync(Context context, String key, Runnable onLoaded) {
        Typeface cached = typefaceCache.get(key);
        if (cached != null) return cached;
        Context appContext = context.getApplicationContext();
        executor.execute(() -> {
            new AsyncJob(appContext, key).run();
            if (onLoaded != null) mainHandler.post(onLoaded);
        });
        return Typeface.DEFAULT;
    }

    public static void warmTypeface(Context context, String font) {
        if (typefaceCache.containsKey(font)) return;
        executor.execute(new AsyncJob(context.getApplicationContext(), font));
    }

    // ---- Icons ----

    public static String getIconPackName(Context context) {
        return prefs(context).getString("icon_pack_str", "default_app");
    }

    public static boolean isOrbitPack(Context context) {
        return "orbit_pack".equals(getIconPackName(context));
    }

    public static int getIconBackground(Context context) {
        return prefs(context).getInt("orbit_icon_background", 0);
    }

    /**
     * The orbit pack's recipe is built from the plate, so the cached recipe is dropped with it.
     */
    public static void setIconBackground(Context context, int background) {
        prefs(context).edit().putInt("orbit_icon_background", background).apply();
        BillingManager.cachedRecipe = null;
    }

    public static boolean isValidIconBackground(int background) {
        return PlateDecoder.isOverLimit(background) || WallpaperPickUtils.getIconResource(background) != 0;
    }

    public static void applyOrbitParams(Context context, int background) {
        if (isValidIconBackground(background) && background != getIconBackground(context)) {
            setIconBackground(context, background);
            iconLruCache.evictAll();
        }
    }

    public static void setAdaptiveIcon(Context context, boolean adaptive) {
        prefs(context).edit().putBoolean("is_adaptive_icon", adaptive).apply();
    }

    /**
     * The stored icon mask, "family//topLeft//topRight//bottomRight//bottomLeft".
     */
    public static String getAdaptiveShape(Context context) {
        String shape = shapeCache;
        if (shape == null) {
            shape = prefs(context).getString("adaptive_shape_string", "0//90//90//90//90");
            shapeCache = shape;
        }
        return shape;
    }

    /**
     * Builds the shape of a mask. Family 1 cuts the corners, any other rounds them; each size is a
     * percentage of half the icon, so 100 gives a circle.
     */
    public static ShapeAppearanceModel getShapeModel(String mask) {
        ShapeAppearanceModel.Builder builder = ShapeAppearanceModel.builder();
        if (!BillingManager.isValidMask(mask)) return builder.build();
        String[] parts = mask.split("//");
        try {
            int family = Integer.parseInt(parts[0].trim()) == 1 ? CornerFamily.CUT : CornerFamily.ROUNDED;
            builder.setAllCorners(family, 0f);
            float[] sizes = new float[4];
            for (int i = 0; i < 4; i++) {
                sizes[i] = i + 1 < parts.length ? Float.parseFloat(parts[i + 1].trim()) / 200f : 0f;
            }
            builder.setTopLeftCornerSize(new RelativeCornerSize(sizes[0]));
            builder.setTopRightCornerSize(new RelativeCornerSize(sizes[1]));
            builder.setBottomRightCornerSize(new RelativeCornerSize(sizes[2]));
            builder.setBottomLeftCornerSize(new RelativeCornerSize(sizes[3]));
        } catch (NumberFormatException e) {
            return ShapeAppearanceModel.builder().build();
        }
        return builder.build();
    }

    /**
     * Clips the icon view to the stored mask for the default icons; pack icons keep their own
     * outline.
     */
    public static void applyShapeAppearance(Context context, ShapeableImageView view) {
        if (view == null || context == null) return;
        view.setShapeAppearanceModel(BillingManager.isDefaultApp(getIconPackName(context))
                ? getShapeModel(getAdaptiveShape(context))
                : ShapeAppearanceModel.builder().build());
    }

    /**
     * The activity's entry in the custom icon list ("component//pack//drawable", the component as
     * ComponentName.toString() gives it, the app's case ignored) split into its parts, or null
     * when it has none.
     */
    public static String[] findCustomIcon(Context context, String pkg, String cls) {
        if (context == null || pkg == null) return null;
        String component = new ComponentName(pkg, cls != null ? cls : "").toString();
        for (String entry : copyCustomIcons(context)) {
            String[] parts = entry.split("//");
            if (parts.length >= 2 && component.equalsIgnoreCase(parts[0])) return parts;
        }
        return null;
    }

    /**
     * The icon pack the activity's icon comes from: the one its custom icon entry names
     * ("__orbit_pack__" the Orbit pack, "__orbit_default__" the app's own icon), else iconPack.
     */
    public static String customIconPack(Context context, String pkg, String cls, String iconPack) {
        String[] custom = findCustomIcon(context, pkg, cls);
        if (custom == null) return iconPack;
        if ("__orbit_pack__".equals(custom[1])) return "orbit_pack";
        if ("__orbit_default__".equals(custom[1])) return "default_app";
        return custom[1];
    }

    /**
     * The activity's launcher icon, taken from the icon pack when a third-party pack is chosen and
     * has one. A custom icon entry for the activity overrides the pack; a pack entry naming a
     * drawable (not empty, "*" or a number) shows that drawable of the pack.
     */
    public static Drawable loadLauncherIcon(Context context, String pkg, String cls, String iconPack, UserHandle user) {
        String[] custom = findCustomIcon(context, pkg, cls);
        if (custom != null) {
            iconPack = customIconPack(context, pkg, cls, iconPack);
            String drawableName = custom.length >= 3 ? custom[2].trim() : "";
            if (BillingManager.isCustomPack(iconPack) && !drawableName.isEmpty()
                    && !"*".equals(drawableName) && !drawableName.matches("\\d+")) {
                Drawable chosen = IconUtils.getPackIcon(context, iconPack, drawableName);
                if (chosen != null) return chosen;
            }
        }
        Drawable icon = null;
        try {
            LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
            UserHandle owner = user != null ? user : Process.myUserHandle();
            if (launcherApps != null) {
                LauncherActivityInfo match = null;
                // The named activity, or the package's first one when the name matches none.
                for (LauncherActivityInfo info : launcherApps.getActivityList(pkg, owner)) {
                    if (match == null) match = info;
                    if (info.getComponentName().getClassName().equals(cls)) {
                        match = info;
                        break;
                    }
                }
                if (match != null) icon = match.getBadgedIcon(0);
            }
            if (icon == null) icon = context.getPackageManager().getApplicationIcon(pkg);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            Log.w("Constants", "no launcher icon for " + pkg, e);
        }
        if (!BillingManager.isCustomPack(iconPack)) return icon;
        Drawable packIcon = IconUtils.resolveIconPackDrawable(context, iconPack, pkg, cls, icon);
        return packIcon != null ? packIcon : icon;
    }

    /**
     * Cuts the default icon of the current user to the stored mask. Pack icons are returned as
     * they are.
     */
    public static Drawable makeRoundBadge(Context context, Drawable icon) {
        if (!BillingManager.isDefaultApp(getIconPackName(context))) return icon;
        Drawable shaped = IconUtils.shapeDrawable(context, icon, getAdaptiveShape(context));
        return shaped != null ? shaped : icon;
    }

    public static Drawable getDefaultIcon(Context context) {
        return context.getPackageManager().getDefaultActivityIcon();
    }

    private static String iconCacheKey(String pkg, String cls, String iconPack, UserHandle user) {
        return pkg + "//" + cls + "//" + iconPack + "//" + (user != null ? user.hashCode() : 0);
    }

    /**
     * The icon from the cache, or loaded now and cached. Runs the load on the calling thread.
     */
    public static Drawable getCachedIcon(Context context, String pkg, String cls, String iconPack, UserHandle user) {
        iconPack = customIconPack(context, pkg, cls, iconPack);
        String key = iconCacheKey(pkg, cls, iconPack, user);
        Drawable icon = iconLruCache.get(key);
        if (icon != null) return icon;
        icon = loadLauncherIcon(context, pkg, cls, iconPack, user);
        if (icon != null && (user == null || user.equals(Process.myUserHandle()))) {
            icon = makeRoundBadge(context, icon);
        }
        if (icon != null) iconLruCache.put(key, icon);
        return icon;
    }

    /**
     * Shows the cached icon at once, or tags the view and resolves the icon on the icon executor.
     * A view rebound before the load finished keeps its new icon, since the task checks the tag.
     * While iconCacheBypass is set the cache is not read, so edited icons are rebuilt.
     */
    public static void loadShortcutIcon(Context context, String pkg, String cls, String iconPack, ImageView view, UserHandle user) {
        if (context == null || view == null || pkg == null) return;
        iconPack = customIconPack(context, pkg, cls, iconPack);
        String key = iconCacheKey(pkg, cls, iconPack, user);
        view.setTag(key);
        Drawable cached = iconCacheBypass ? null : iconLruCache.get(key);
        if (cached != null) {
            view.setImageDrawable(cached);
            return;
        }
        boolean currentUser = user == null || user.equals(Process.myUserHandle());
        iconExecutor.execute(new IconResolveTask(key, view, getIconBackground(context),
                context.getApplicationContext(), pkg, cls, iconPack, currentUser, user, key));
    }

    // ---- Users ----

    /**
     * The user with the given serial number, or the current user when the serial is missing,
     * unreadable or unknown.
     */
    public static UserHandle resolveUserHandle(Context context, String serial) {
        if (serial == null || serial.trim().isEmpty()) return Process.myUserHandle();
        // The app lists and the home picker store a handle as its own text, UserHandle{N}.
        if (serial.startsWith("UserHandle{")) {
            for (UserHandle profile : ((UserManager) context.getSystemService(Context.USER_SERVICE)).getUserProfiles()) {
                if (serial.equals(profile.toString())) return profile;
            }
        }
        try {
            UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
            UserHandle user = userManager.getUserForSerialNumber(Long.parseLong(serial.trim()));
            if (user != null) return user;
        } catch (NumberFormatException e) {
            Log.w("Constants", "bad user serial " + serial);
        }
        return Process.myUserHandle();
    }

    public static UserHandle findUserHandle(Context context, String serial) {
        return resolveUserHandle(context, serial);
    }

    // ---- Apps and system ----

    public static boolean isAppInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the store page of pkg in the Play Store app, or in the browser without it.
     */
    public static void openPlayStore(Context context, String pkg) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return false;
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        View focus = activity.getCurrentFocus();
        if (focus == null) focus = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /**
     * Hides the status and navigation bars of a dialog or activity window until the user swipes
     * them in.
     */
    @SuppressWarnings("deprecation")
    public static void applyImmersiveFlags(Window window) {
        if (window == null) return;
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Plays the chosen utility sound, 0..4, through the system sound effects; VALUE_MUTE plays
     * nothing.
     */
    public static void playSoundEffect(Context context) {
        if (context == null) return;
        int choice = prefs(context).getInt("util_sound_effect", 0);
        if (choice < 0 || choice >= VALUE_MUTE) return;
        int[] effects = {AudioManager.FX_KEY_CLICK, AudioManager.FX_FOCUS_NAVIGATION_UP,
                AudioManager.FX_KEYPRESS_STANDARD, AudioManager.FX_KEYPRESS_SPACEBAR,
                AudioManager.FX_KEYPRESS_RETURN};
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) audioManager.playSoundEffect(effects[choice]);
    }

    /**
     * A uniform random whole number in [min, max).
     */
    public static int randomBetween(int min, int max) {
        return max <= min ? min : min + random.nextInt(max - min);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    // ---- Views ----

    /**
     * A quick shrink and spring back to acknowledge a tap.
     */
    public static void animatePress(View view) {
        if (view == null) return;
        view.animate().cancel();
        view.animate().scaleX(0.92f).scaleY(0.92f).setDuration(80).setInterpolator(defaultInterpolator)
                .withEndAction(() -> view.animate().scaleX(1f).scaleY(1f).setDuration(120)
                        .setInterpolator(defaultInterpolator).start())
                .start();
    }

    /**
     * Lays a COLOR_3 ripple over the view's current background.
     */
    public static void applyRipple(View view) {
        if (view == null) return;
        int color = withAlpha(getColor3(view.getContext()), 0x55);
        view.setBackground(new RippleDrawable(ColorStateList.valueOf(color), view.getBackground(), null));
    }

    /**
     * Removes the page chrome (the chakka wheel and its frame) left anywhere under root by a page
     * that no longer owns it: every SlotChromeView that SlotWheelRegistry does not hold. Returns
     * how many went.
     */
    public static int clearGhostViews(View root) {
        if (!(root instanceof ViewGroup)) return 0;
        ViewGroup group = (ViewGroup) root;
        int removed = 0;
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child instanceof SlotChromeView && !SlotWheelRegistry.slotViews.containsValue(child)) {
                child.animate().cancel();
                group.removeViewAt(i);
                removed++;
            } else {
                removed += clearGhostViews(child);
            }
        }
        return removed;
    }

    public static int removeAnimatedViews(View root) {
        return clearGhostViews(root);
    }

    // ---- Home orbit rotation ----

    /**
     * Turns the orbit hub to degrees. Animated, the turn goes clockwise or not as asked and takes longer the further it goes, and its
     * duration in ms is returned; otherwise the hub jumps there and 0 is returned, as it is with
     * no hub on screen.
     */
    public static int rotateIconsTo(float degrees, boolean animate, boolean clockwise) {
        View hub = HomeFragment2.homeView;
        if (hub == null) return 0;
        hub.animate().cancel();
        if (!animate) {
            hub.setRotation(degrees);
            return 0;
        }
        float from = hub.getRotation();
        float target = degrees;
        if (clockwise && target < from) target += 360f * (float) Math.ceil((from - target) / 360f);
        if (!clockwise && target > from) target -= 360f * (float) Math.ceil((target - from) / 360f);
        int duration = Math.max(150, Math.min(900, Math.round(Math.abs(target - from) * 2.5f)));
        hub.animate().rotation(target).setDuration(duration).setInterpolator(defaultInterpolator);
        return duration;
    }

    public static void rotateIcons(float degrees) {
        rotateIconsTo(degrees, true, degrees >= 0f);
    }

    /**
     * Turns the orbit to degrees and runs then when the turn ends; with no orbit on screen it runs
     * at once. Returns the turn's duration in ms.
     */
    public static int rotateAndRun(float degrees, Runnable then) {
        int duration = rotateIconsTo(degrees, true, degrees >= 0f);
        if (duration <= 0) {
            then.run();
        } else {
            mainHandler.postDelayed(then, duration);
        }
        return duration;
    }
}
