/*
 * Snapshots the launcher's appearance before a theme preview, applies tone themes, and puts the
 * snapshot back when the preview ends. startThemePreview saves current settings through
 * savePreviewState only when no preview is running, then calls applyTheme, which writes the
 * theme's colors and calls applyCurrentLook. applyCurrentLook undoes the previously entered look
 * from its own orbit_look_* backup keys before entering the new style's font, reactor style, icon
 * pack and icon background. exitPreview and restorePreviewState write the snapshot back, and
 * clearPreviewState then deletes it. Shared state sits in the MainActivity preferences and static
 * fields such as cachedTheme and previewActive; the remaining helpers restyle TextViews reversibly
 * through view tags and build navigation back stacks.
 */
package app.orbit.themes;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.themes.OrbitServerTheme;
import zennotec.launcher.evviro.themes.ThemeManager;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.activities.PremiumThemePreviewActivity;
import zennotec.launcher.evviro.ui.activities.PremiumThemesActivity;
import zennotec.launcher.evviro.ui.activities.ThemeCatalogActivity;
import zennotec.launcher.evviro.ui.activities.ThemesActivity;
import zennotec.launcher.evviro.ui.customs.icons.OrbitIconSyncWorker;

import app.backup.AppUtils;
import app.backup.BillingManager;
import androidx.appcompat.app.AppCompatActivity;
import app.color2.OrbitUtils;
import app.helpers.AppHelper;
import app.iconpacks.IconPackInfo;
import app.iconpacks.PackageChecker;
import app.power.ArcReactorStyles;

import java.io.File;

/**
 * Every field and method is static, so the class works only as a namespace of helpers.
 */
public abstract class ThemePreviewHelper {
    /**
     * Keys named theme_preview_saved_* hold the snapshot written by savePreviewState; a key added
     * here must also be read in restorePreviewState and removed in clearPreviewState, or a stale
     * value would survive into the next preview.
     */
    private static final String KEY_BACK =         "theme_preview_saved_back";
    private static final String KEY_PRIME =        "theme_preview_saved_prime";
    private static final String KEY_SECOND =       "theme_preview_saved_second";
    private static final String KEY_ACCENT =       "theme_preview_saved_accent";
    private static final String KEY_TEXT =         "theme_preview_saved_text";
    private static final String KEY_PULSE =        "theme_preview_saved_pulse";
    private static final String KEY_TONE =         "theme_preview_saved_tone";
    private static final String KEY_THEME_ID =     "theme_preview_saved_theme_id";
    private static final String KEY_PREMIUM_ID =   "theme_preview_saved_premium_id";
    private static final String KEY_FONT =         "theme_preview_saved_font";
    private static final String KEY_REACTOR =      "theme_preview_saved_reactor";
    private static final String KEY_PACK =         "theme_preview_saved_pack";
    /**
     * Persisted marker of a running preview; unlike the in-memory previewActive flag, it survives
     * a process restart.
     */
    private static final String KEY_ACTIVE =       "theme_preview_active";
    private static final String KEY_PREVIEW_THEME_ID = "theme_preview_theme_id";
    /**
     * Holds the previewed premium theme as JSON for getSavedPremiumTheme; its presence when
     * restoring makes restorePreviewState report a change.
     */
    private static final String KEY_PREVIEW_PREMIUM_THEME =  "theme_preview_premium_theme";
    /**
     * Collection the user browsed from; buildBackStack rebuilds that screen from it, falling back
     * to "night".
     */
    public  static final String KEY_COLLECTION = "orbit_preview_collection";
    private static final String KEY_SAVED_ORBIT_BG =  "theme_preview_saved_orbit_bg";
    private static final String KEY_SAVED_ADAPTIVE =  "theme_preview_saved_adaptive";

    /**
     * When this is absent, buildPremiumBackStack falls back to the premium category list.
     */
    public static final String KEY_PREMIUM_COLLECTION = "orbit_preview_premium_collection";

    public static final String[] shortcutAppIds = {
            "com_whatsapp", "com_instagram_android",
            "com_google_android_youtube", "com_spotify_music",
            "com_android_chrome", "com_sec_android_app_camera"
    };

    /**
     * Copies the current tone, five colors, back color, tone theme id, premium theme id, font,
     * reactor style, icon pack, icon background and two flags into the caller's editor and marks
     * the preview active; it never commits, so the caller writes the snapshot and the preview id
     * together.
     */
    public static void savePreviewState(Context context,
                                        SharedPreferences.Editor ed) {
        ed.putBoolean(KEY_ACTIVE, true);
        ed.putInt(KEY_TONE,    OrbitUtils.getOrbitTone(context));
        ed.putInt(KEY_PRIME,   OrbitUtils.getColor1(context));
        ed.putInt(KEY_SECOND,  OrbitUtils.getColor2(context));
        ed.putInt(KEY_ACCENT,  OrbitUtils.getColor3(context));
        ed.putInt(KEY_TEXT,    OrbitUtils.getColor4Text(context));
        ed.putInt(KEY_PULSE,   OrbitUtils.getPulseColor(context));
        // Uses the same fallback as restorePreviewState, the gradient start color parsed from its
        // hex string, so a missing back_color round-trips to the same value.
        ed.putInt(KEY_BACK,    MainActivity.getPrefs(context)
                .getInt("back_color", Color.parseColor(OrbitUtils.gradientStartHex)));
        // "halcyon" is the default tone theme id used throughout this class when none is stored.
        ed.putString(KEY_THEME_ID,   MainActivity.getPrefs(context).getString("active_tone_theme_id", "halcyon"));
        ed.putString(KEY_PREMIUM_ID, ThemeManager.getInstance(context).loadPremiumThemeId());
        String font = MainActivity.getPrefs(context)
                .getString(OrbitUtils.fontPrefKey, "");
        // An empty font means no font preference; when restored, setFontPreference treats the
        // empty string as a removal.
        ed.putString(KEY_FONT,    font != null ? font : "");
        ed.putString(KEY_REACTOR, ArcReactorStyles.loadStoredStyle(context));
        ed.putString(KEY_PACK, OrbitUtils.getIconPackName(context));
        ed.putInt(KEY_SAVED_ORBIT_BG, OrbitUtils.getIconBackground(context));
        ed.putBoolean(KEY_SAVED_ADAPTIVE, MainActivity.getPrefs(context)
                .getBoolean("is_adaptive_icon", false));
        // Defaults to true, matching usesMaterialBackground.
        ed.putBoolean(KEY_SAVED_MATERIAL_BACKGROUND, MainActivity.getPrefs(context)
                .getBoolean(KEY_MATERIAL_BACKGROUND, true));
    }

    /**
     * Records the collection, snapshots the current look on the first preview only, applies the
     * theme, then relaunches MainActivity with the previewed id as an extra.
     */
    public static void startThemePreview(android.app.Activity activity,
                                         ColorTheme theme,
                                         String collection) {
        if (activity == null) return;

        // Stored so buildBackStack can later rebuild the collection screen the user came from.
        MainActivity.getPrefs(activity).edit().putString(KEY_COLLECTION, collection).apply();
        previewActive = true;

        // Already previewing: the snapshot from the first preview is kept, so exiting returns to
        // the look before any preview; only the previewed id changes and any premium preview JSON
        // is dropped.
        if (isPreviewActive(activity)) {
            MainActivity.getPrefs(activity).edit()
                    .remove(KEY_PREVIEW_PREMIUM_THEME)
                    .putString(KEY_PREVIEW_THEME_ID, theme.name)
                    .commit();
        } else {
            // First preview: the snapshot must be taken before applyTheme overwrites the values it
            // reads, and commit writes it synchronously before the task may be cleared.
            SharedPreferences.Editor ed = MainActivity.getPrefs(activity).edit();
            ed.putString(KEY_PREVIEW_THEME_ID, theme.name);
            savePreviewState(activity, ed);
            ed.commit();
        }

        // True when a premium theme was cleared or the entered look changed; plain color changes
        // don't count.
        boolean changed = applyTheme(activity, theme);

        Intent intent = new Intent(activity,
                zennotec.launcher.evviro.ui.MainActivity.class);
        intent.putExtra("orbit_preview_theme_id", theme.name);
        // After a visible change the task is cleared and MainActivity is created fresh so it draws
        // the new look; otherwise an existing instance is brought to the top and receives the
        // intent without being recreated.
        intent.addFlags(changed
                ? (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                : (Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP));
        activity.startActivity(intent);
    }

    /**
     * Null unless the active style is graffiti; callers treat null as "no graffiti styling".
     */
    public static ColorTheme getGraffitiTheme(Context context) {
        if (!"graffiti".equals(getActiveThemeStyle(context))) return null;
        return DialRenderer.loadTheme(context);
    }

    public static String getActiveThemeStyle(Context context) {
        ThemeLook look = getActiveTheme(context);
        return look == null ? null : look.style;
    }

    public static String getActiveThemeVariant(Context context) {
        ThemeLook look = getActiveTheme(context);
        return look == null ? null : look.variant;
    }

    /**
     * Single-entry cache keyed by tone theme id; getActiveTheme reads it once into a local, so the
     * id check and the return use the same object even if another thread replaces it.
     */
    public static volatile ThemeLook cachedTheme;

    /**
     * Reads the stored tone theme id, returns the cached ThemeLook when its id matches, and
     * otherwise looks the theme up in ThemeRegistry and replaces the cache. Because the default is
     * "halcyon", a removed id still yields halcyon's style and variant, e.g. after
     * resetActiveTheme.
     */
    public static ThemeLook getActiveTheme(Context context) {
        if (context == null) return null;
        String id = MainActivity.getPrefs(context)
                .getString("active_tone_theme_id", "halcyon");
        if (id == null) return null;
        ThemeLook cached = cachedTheme;
        if (cached != null && cached.themeId.equals(id)) return cached;
        ColorTheme theme = ThemeRegistry.findById(id);
        // The assignment both fills the cache and supplies the return value; two threads racing
        // here only replace the cache with equivalent objects.
        return cachedTheme = new ThemeLook(id, theme.variant, theme.variantName);
    }

    /**
     * Clears the theme preview and restores the saved pre-preview state.
     * Does not navigate anywhere. Returns true if a visible change occurred.
     */
    public static boolean exitPreview(Context context) {
        if (context == null) return false;
        // clearPreviewState removes KEY_ACTIVE, so a second call returns false without touching
        // anything.
        if (!isPreviewActive(context)) return false;
        boolean changed = restorePreviewState(context);
        // Widgets are refreshed whether or not restorePreviewState reported a change.
        AppUtils.refreshAllWidgets(context);
        return changed;
    }

    /**
     * Writes the snapshot back in a fixed order: tone, colors, premium theme, tone theme id, look,
     * then saved settings and the material flag, and deletes the snapshot last. Returns true if a
     * premium theme was being previewed or anything visible changed.
     */
    public static boolean restorePreviewState(Context context) {
        SharedPreferences pp = MainActivity.getPrefs(context);

        int tone = pp.getInt(KEY_TONE, 0);
        // Read now because clearPreviewState removes this key at the end.
        boolean hadPremium = pp.contains(KEY_PREVIEW_PREMIUM_THEME);
        OrbitUtils.setOrbitTone(context, tone);

        // Each color falls back to its current value, so a missing snapshot key leaves that color
        // unchanged.
        OrbitUtils.setColor1(context,
                pp.getInt(KEY_PRIME, OrbitUtils.getColor1(context)));
        OrbitUtils.setColor2(context,
                pp.getInt(KEY_SECOND, OrbitUtils.getColor2(context)));
        OrbitUtils.setColor3(context,
                pp.getInt(KEY_ACCENT, OrbitUtils.getColor3(context)));
        OrbitUtils.setColor4Text(context,
                pp.getInt(KEY_TEXT, OrbitUtils.getColor4Text(context)));
        OrbitUtils.setPulseColor(context,
                pp.getInt(KEY_PULSE, OrbitUtils.getPulseColor(context)));
        OrbitUtils.setBackColor(context,
                pp.getInt(KEY_BACK, MainActivity.getPrefs(context)
                        .getInt("back_color", Color.parseColor(OrbitUtils.gradientStartHex))), false);

        // A null id means none was recorded and the current premium theme stays. "default" clears
        // it, "local_huds" rebuilds the built-in theme, and any other id is loaded from
        // files/orbit_themes/<id>.
        String premiumId = pp.getString(KEY_PREMIUM_ID, null);
        if (premiumId != null) {
            ThemeManager tm = ThemeManager.getInstance(context);
            if ("default".equals(premiumId)) {
                tm.setTheme(null);
            } else if ("local_huds".equals(premiumId)) {
                tm.setTheme(ThemeManager.createLocalHudsTheme());
            } else {
                File themesDir = new File(tm.appContext.getFilesDir(), "orbit_themes");
                File themeDir = new File(themesDir, premiumId);
                zennotec.launcher.evviro.themes.Theme restored = ThemeManager.loadThemeFromDir(themeDir, premiumId, null);
                tm.setTheme(restored);
            }
        }

        boolean toneThemeSet;
        String savedThemeId = pp.getString(KEY_THEME_ID, null);
        // With a saved id, its registry name becomes active again and toneThemeSet stays false,
        // because applyCurrentLook below reports the look change. Without one, the tone theme is
        // removed entirely.
        if (savedThemeId != null) {
            String existingId = ThemeRegistry.findById(savedThemeId).name;
            if (existingId != null) {
                MainActivity.getPrefs(context).edit()
                        .putString("active_tone_theme_id", existingId).apply();
            }
            toneThemeSet = false;
        } else {
            toneThemeSet = resetActiveTheme(context);
            // resetActiveTheme forces tone 0, so the saved tone is written again afterwards.
            OrbitUtils.setOrbitTone(context, tone);
        }
        // Undoes the previewed style's look and enters the restored theme's look; nothing happens
        // if both strings match.
        boolean styleChanged = applyCurrentLook(context);
        boolean changed = styleChanged | toneThemeSet;

        // KEY_REACTOR marks that the settings part of the snapshot exists. This runs after
        // applyCurrentLook, so the user's own font, reactor, pack, background and adaptive flag
        // override whatever entering the look just set.
        if (pp.contains(KEY_REACTOR)) {
            String font    = pp.getString(KEY_FONT, null);
            String reactor = pp.getString(KEY_REACTOR, null);
            String pack    = pp.getString(KEY_PACK, null);
            // Defaults to -1 when absent; applySavedSettings applies it only if
            // OrbitUtils.isValidIconBackground accepts it.
            int orbitBg    = pp.getInt(KEY_SAVED_ORBIT_BG, -1);
            boolean adaptive = pp.getBoolean(KEY_SAVED_ADAPTIVE, false);
            changed |= applySavedSettings(orbitBg, context, font, reactor, pack, adaptive);
        }

        // applyTheme forces the material background on, so the user's value is put back here when
        // it was saved.
        if (pp.contains(KEY_SAVED_MATERIAL_BACKGROUND)) {
            pp.edit()
                    .putBoolean(KEY_MATERIAL_BACKGROUND,
                            pp.getBoolean(KEY_SAVED_MATERIAL_BACKGROUND, true))
                    .apply();
        }

        boolean hadPremiumTheme = hadPremium || changed;
        // Runs after every snapshot read above, since it deletes those keys.
        clearPreviewState(context);
        return hadPremiumTheme;
    }

    /**
     * Removes the tone theme id, sets tone 0 and re-enters the look; since getActiveTheme falls
     * back to "halcyon", the look entered afterwards is halcyon's.
     */
    public static boolean resetActiveTheme(Context context) {
        if (context == null) return false;
        MainActivity.getPrefs(context).edit().remove("active_tone_theme_id").apply();
        OrbitUtils.setOrbitTone(context, 0);
        return applyCurrentLook(context);
    }

    /**
     * Whether a tone theme has been applied, so the dials draw its look; resetActiveTheme removes
     * the id and ends it.
     */
    public static boolean isDialThemed(Context context) {
        return context != null && MainActivity.getPrefs(context).contains("active_tone_theme_id");
    }

    /**
     * Reads the persisted flag only; the in-memory previewActive is not consulted.
     */
    public static boolean isPreviewActive(Context context) {
        return context != null
                && MainActivity.getPrefs(context)
                .getBoolean(ThemePreviewHelper.KEY_ACTIVE, false);
    }

    /**
     * Removes KEY_ACTIVE, the preview ids and every snapshot key. KEY_COLLECTION and the
     * orbit_look_* keys stay, since those describe the currently entered look and navigation
     * rather than the snapshot.
     */
    public static void clearPreviewState(Context context) {
        previewActive = false;
        MainActivity.getPrefs(context).edit()
                .remove(KEY_ACTIVE)
                .remove(KEY_PREVIEW_THEME_ID)
                .remove(KEY_PREVIEW_PREMIUM_THEME)
                .remove(KEY_TONE)
                .remove(KEY_PRIME).remove(KEY_SECOND)
                .remove(KEY_ACCENT).remove(KEY_TEXT)
                .remove(KEY_PULSE).remove(KEY_BACK)
                .remove(KEY_THEME_ID)
                .remove(KEY_PREMIUM_ID)
                .remove(KEY_FONT).remove(KEY_REACTOR)
                .remove(KEY_PACK).remove(KEY_SAVED_ORBIT_BG)
                .remove(KEY_SAVED_ADAPTIVE)
                .remove(KEY_SAVED_MATERIAL_BACKGROUND)
                .apply();
    }

    /**
     * In-memory flag set by startThemePreview and applyPreview and cleared by clearPreviewState; a
     * new process starts with false even while KEY_ACTIVE is still stored.
     */
    public static volatile boolean previewActive;

    /**
     * Enters a stored preview's look again in a new process: marks the preview active in memory,
     * so this runs once per process, and applies the active theme's look.
     */
    public static boolean applyPreview(Context context) {
        previewActive = true;
        return applyCurrentLook(context);
    }

    /**
     * The live preference; applyTheme forces it true, and KEY_SAVED_MATERIAL_BACKGROUND keeps the
     * user's value for restorePreviewState.
     */
    private static final String KEY_MATERIAL_BACKGROUND = "material_theme_background";
    private static final String KEY_SAVED_MATERIAL_BACKGROUND = "theme_preview_saved_material_background";

    /**
     * Enters the look (font, reactor style, icon pack) of the active theme, first
     * undoing the previously entered look. Returns false if the look is unchanged.
     */
    public static boolean applyCurrentLook(Context context) {
        if (context == null) return false;

        // The look is encoded as "<style>/<variant>/circle/panel/bare-v1"; e.g. phosphor with no
        // variant gives "phosphor/terminal/circle/panel/bare-v1". It is compared with the stored
        // entered look to detect a change and parsed again when that look is undone.
        String look = null;
        String activeThemeId = getActiveThemeStyle(context);
        String activeVariant = getActiveThemeVariant(context);
        if (activeThemeId != null) {
            String variant = activeVariant != null ? activeVariant : "terminal";
            look = activeThemeId + "/" + variant + "/circle/panel/bare-v1";
        }
        // For graffiti with the icon pack installed, "+pack" is inserted before "/bare-v1", e.g.
        // "graffiti/<variant>/circle/panel+pack/bare-v1", so the undo step knows the pack was
        // applied.
        if (look != null && "graffiti".equals(getActiveThemeStyle(context))
                && app.packages.PackageChecker.isInstalled(context, "com.zennotec.graffiti.iconpack")) {
            look = look.replace("/bare-v1", "+pack/bare-v1");
        }

        android.content.SharedPreferences prefs = MainActivity.getPrefs(context);
        String entered = prefs.getString("orbit_look_entered", null);
        // Equal strings, including both null, mean the right look is already entered, so the
        // method returns false and changes nothing.
        if (java.util.Objects.equals(look, entered)) return false;

        // Undo step: each setting is put back only if it still holds the value the entered look
        // set, so a change the user made after entering is kept.
        if (entered != null) {
            int slash = entered.indexOf('/');
            // The style is the text before the first slash; the variant is the second segment,
            // defaulting to "terminal".
            String enteredStyle = (slash < 0) ? entered : entered.substring(0, slash);
            String[] parts = entered.split("/");
            String enteredVariant = (parts.length > 1) ? parts[1] : "terminal";

            String enteredFont = getFontAsset(enteredStyle);
            String bkFont = prefs.getString("orbit_look_bk_font", null);
            // The font is restored only while the current font still equals this style's font,
            // ignoring case.
            if (enteredFont != null && bkFont != null
                    && enteredFont.equalsIgnoreCase(prefs.getString(
                    OrbitUtils.fontPrefKey, ""))) {
                setFontPreference(context, bkFont);
            }

            String enteredPack = getStyleIconPackId(enteredStyle, enteredVariant);
            String bkReactor = prefs.getString("orbit_look_bk_reactor", null);
            // The reactor style goes back to the backup, or to "classic" when no backup exists.
            if (enteredPack != null && enteredPack.equals(
                    ArcReactorStyles.loadStoredStyle(context))) {
                ArcReactorStyles.saveStyle(context,
                        bkReactor != null ? bkReactor : "classic");
            }

            // Entered strings ending in "/bare-v1" map custom styles to background 0 and phosphor
            // to 4; other strings use the phosphor variant table: radar 6, scope 4, teletype 7,
            // others 5. Styles outside these stay at -1, meaning no background was set.
            boolean bareEntered = entered.endsWith("/bare-v1");
            int enteredOrbitBg = -1;
            if (bareEntered) {
                if (isCustomStyle(enteredStyle)) enteredOrbitBg = 0;
                else if ("phosphor".equals(enteredStyle))
                    enteredOrbitBg = 4;
            } else if ("phosphor".equals(enteredStyle)) {
                if ("radar".equals(enteredVariant))        enteredOrbitBg = 6;
                else if ("scope".equals(enteredVariant))   enteredOrbitBg = 4;
                else if ("teletype".equals(enteredVariant))enteredOrbitBg = 7;
                else enteredOrbitBg = 5;
            }
            // When the graffiti pack was entered and is still applied, the backed-up pack is
            // reapplied unless it is the graffiti pack itself.
            boolean enteredGraffitiPack = "graffiti".equals(enteredStyle)
                    && entered.contains("+pack/");

            if (enteredGraffitiPack
                    && "com.zennotec.graffiti.iconpack".equals(
                    OrbitUtils.getIconPackName(context))) {
                String bkPack = prefs.getString("orbit_look_bk_pack", null);
                if (bkPack != null && !"com.zennotec.graffiti.iconpack".equals(bkPack)) {
                    AppHelper.applyIconPack(context, validPackageOrDefault(context, bkPack));
                }
            }

            // Example: phosphor bare entered (4) and the user still on background 4, so it reverts
            // to the backup, or to 0 when no backup was stored.
            if (enteredOrbitBg >= 0 && !enteredGraffitiPack) {
                int bkOrbitBg = prefs.getInt("orbit_look_bk_orbit_bg", 0);
                if (OrbitUtils.getIconBackground(context) == enteredOrbitBg) {
                    OrbitUtils.setIconBackground(context, bkOrbitBg);
                }
                // If the orbit pack is no longer applied, the stored orbit_pack recipe is pointed
                // at the backup background when it still carries the entered one. Otherwise the
                // backed-up pack is reapplied, and the adaptive flag is restored only while
                // adaptive icons are on.
                if (!OrbitUtils.isOrbitPack(context)) {
                    BillingManager recipe = BillingManager.readRecipe(
                            context, "orbit_pack");
                    if (recipe != null
                            && recipe.getOrbitId() == enteredOrbitBg) {
                        recipe.mask = BillingManager.packKeyFor(bkOrbitBg);
                        BillingManager.saveRecipe(
                                context, "orbit_pack", recipe);
                    }
                } else {
                    String bkPack = prefs.getString("orbit_look_bk_pack", null);
                    if (bkPack != null && !"orbit_pack".equals(bkPack)) {
                        AppHelper.applyIconPack(context, validPackageOrDefault(context, bkPack));
                    }
                    if (MainActivity.getPrefs(context)
                            .getBoolean("is_adaptive_icon", false)) {
                        OrbitUtils.setAdaptiveIcon(context,
                                prefs.getBoolean("orbit_look_bk_adaptive", false));
                    }
                }
            }

            // Cached icons are evicted so they redraw with the restored settings, and the backup
            // keys are removed so this undo can't run twice.
            if (OrbitUtils.iconLruCache != null) OrbitUtils.iconLruCache.evictAll();
            prefs.edit()
                    .remove("orbit_look_entered")
                    .remove("orbit_look_bk_font")
                    .remove("orbit_look_bk_reactor")
                    .remove("orbit_look_bk_pack")
                    .remove("orbit_look_bk_orbit_bg")
                    .remove("orbit_look_bk_adaptive")
                    .apply();
        }

        // Enter step: the backup is taken first, then the style's settings are applied.
        if (look != null) {
            int slash = look.indexOf('/');
            String style = (slash < 0) ? look : look.substring(0, slash);
            String[] parts = look.split("/");
            String variant = (parts.length > 1) ? parts[1] : "terminal";

            String currentFont = prefs.getString(OrbitUtils.fontPrefKey, "");
            // Committed synchronously so the backup is stored before the settings it records are
            // overwritten; the background backup is written separately below, only when a
            // background is entered.
            prefs.edit()
                    .putString("orbit_look_entered", look)
                    .putString("orbit_look_bk_font",
                            currentFont == null ? "" : currentFont)
                    .putString("orbit_look_bk_reactor",
                            ArcReactorStyles.loadStoredStyle(context))
                    .putString("orbit_look_bk_pack", OrbitUtils.getIconPackName(context))
                    .putBoolean("orbit_look_bk_adaptive",
                            MainActivity.getPrefs(context)
                                    .getBoolean("is_adaptive_icon", false))
                    .commit();

            // A null font leaves the user's font as it is.
            String font = getFontAsset(style);
            if (font != null) {
                OrbitUtils.warmTypeface(context, font);
                prefs.edit().putString(OrbitUtils.fontPrefKey, font).apply();
            }

            String iconPackId = getStyleIconPackId(style, variant);
            if (iconPackId != null) ArcReactorStyles.saveStyle(context, iconPackId);

            // When entering, custom styles use background 0 and phosphor uses 4; the variant table
            // applies only when undoing.
            int enteredOrbitBg;
            if (isCustomStyle(style)) enteredOrbitBg = 0;
            else if ("phosphor".equals(style))
                enteredOrbitBg = 4;
            else enteredOrbitBg = -1;

            // Graffiti with the pack installed applies that pack only, without changing or backing
            // up the orbit background.
            if (enteredOrbitBg >= 0 && "graffiti".equals(style)
                    && look.contains("+pack/")) {
                AppHelper.applyIconPack(context, "com.zennotec.graffiti.iconpack");
                MainActivity.markIconStyleChosen(context);
            } else if (enteredOrbitBg >= 0) {
                // Other custom styles and phosphor switch to the orbit pack, back up the current
                // background, set the style's background and turn adaptive icons on; a failure to
                // schedule the sync worker is swallowed so the look is still applied.
                AppHelper.applyIconPack(context, "orbit_pack");
                prefs.edit()
                        .putInt("orbit_look_bk_orbit_bg",
                                OrbitUtils.getIconBackground(context))
                        .apply();
                OrbitUtils.setIconBackground(context, enteredOrbitBg);
                OrbitUtils.setAdaptiveIcon(context, true);
                MainActivity.markIconStyleChosen(context);
                try { OrbitIconSyncWorker.scheduleSyncIfNeeded(context); }
                catch (Exception ignored) {}
            }
            if (OrbitUtils.iconLruCache != null) OrbitUtils.iconLruCache.evictAll();
        }
        // True whenever the look string differed, even if look is null and only the undo step ran.
        return true;
    }

    /**
     * Exactly seven style ids count as custom; phosphor is not one, although it still has a font
     * and reactor style. Null or unknown ids return false.
     */
    public static boolean isCustomStyle(String id) {
        return "precision".equals(id) || "orrery".equals(id)
                || "letterpress".equals(id) || "comic".equals(id)
                || "synthwave".equals(id) || "pixel".equals(id)
                || "graffiti".equals(id);
    }

    /**
     * Maps a style to the value stored in the font preference and passed to warmTypeface; null
     * means the style leaves the font alone.
     */
    public static String getFontAsset(String style) {
        if ("letterpress".equals(style)) return "system_serif";
        if ("synthwave".equals(style))   return "fonts/poppins_semibold.ttf";
        if ("pixel".equals(style))       return "fonts/pixel_text.ttf";
        if ("graffiti".equals(style))    return "fonts/sedgwick_ave_display.ttf";
        if ("comic".equals(style) || "precision".equals(style)
                || "orrery".equals(style))
            return "fonts/ibm_medium.ttf";
        if ("phosphor".equals(style))    return "fonts/vt323.ttf";
        return null;
    }

    /**
     * Maps a style to a reactor style id; phosphor depends on the variant, with "terminal" for any
     * other or null variant.
     */
    public static String getStyleIconPackId(String style, String variant) {
        if ("comic".equals(style))        return "comic_ink";
        if ("precision".equals(style))    return "precision_spindle";
        if ("orrery".equals(style))       return "orrery_planet";
        if ("letterpress".equals(style))  return "letterpress_seal";
        if ("synthwave".equals(style))    return "synthwave_sun";
        if ("pixel".equals(style))        return "pixel_core";
        if ("graffiti".equals(style))     return "graffiti_roundel";
        if ("phosphor".equals(style)) {
            if ("radar".equals(variant))        return "radar";
            if ("scope".equals(variant))        return "lissajous";
            if ("teletype".equals(variant))     return "hex";
            return "terminal";
        }
        return null;
    }

    /**
     * Applies each saved value only when it differs from the current one and returns true if
     * anything changed; null font, reactor or pack values are skipped.
     */
    public static boolean applySavedSettings(int orbitBg, Context context, String font,
                                             String reactor, String pack, boolean adaptive) {
        if (context == null) return false;
        SharedPreferences prefs = MainActivity.getPrefs(context);
        boolean iconsChanged = false;

        if (font != null && !font.equalsIgnoreCase(
                prefs.getString(OrbitUtils.fontPrefKey, ""))) {
            setFontPreference(context, font);
            iconsChanged = true;
        }
        if (reactor != null && !reactor.equals(ArcReactorStyles.loadStoredStyle(context))) {
            ArcReactorStyles.saveStyle(context, reactor);
            iconsChanged = true;
        }
        if (pack != null) {
            String cur0 = OrbitUtils.getIconPackName(context);
            // Both sides are normalized so that any pack id BillingManager counts as default
            // compares equal, and the pack isn't reapplied just because the two spellings differ.
            String nc = BillingManager.isDefaultApp(pack)
                    ? "default_app" : pack;
            String cc = BillingManager.isDefaultApp(cur0)
                    ? "default_app" : cur0;
            if (!nc.equals(cc)) {
                // validPackageOrDefault falls back to "default_app" when a saved custom pack is no
                // longer installed.
                AppHelper.applyIconPack(context, validPackageOrDefault(context, pack));
                iconsChanged = true;
            }
        }
        boolean cur = OrbitUtils.adaptiveIconsOn;
        if (MainActivity.getPrefs(context)
                .getBoolean("is_adaptive_icon", false) != adaptive) {
            OrbitUtils.setAdaptiveIcon(context, adaptive);
            iconsChanged = true;
        }
        // The background is set only while the orbit pack is active and isValidIconBackground
        // accepts the value, including the -1 fallback from restorePreviewState.
        if (OrbitUtils.isOrbitPack(context)
                && OrbitUtils.isValidIconBackground(orbitBg)
                && OrbitUtils.getIconBackground(context) != orbitBg) {
            OrbitUtils.setIconBackground(context, orbitBg);
            iconsChanged = true;
        }
        // Cached icons are evicted only when something changed.
        if (iconsChanged && OrbitUtils.iconLruCache != null)
            OrbitUtils.iconLruCache.evictAll();
        return iconsChanged;
    }

    /**
     * Empties the layout and hides it; a null layout is ignored.
     */
    public static void clearLayout(FrameLayout layout) {
        if (layout == null) return;
        layout.removeAllViews();
        layout.setVisibility(View.GONE);
    }

    /**
     * Returns the color at idx, or opaque gray 0xFF888888 when the list is null, too short, holds
     * null there or the string doesn't parse; e.g. idx 2 on a two-item list gives gray.
     */
    public static int parseColorAt(int idx, java.util.List<String> colors) {
        try {
            if (colors != null && colors.size() > idx && colors.get(idx) != null)
                return Color.parseColor(colors.get(idx));
        } catch (IllegalArgumentException ignored) {}
        return 0xFF888888;
    }

    /**
     * Filled by loadFont on first request and kept for the rest of the process.
     */
    public static Typeface displayTypeface;
    public static Typeface serifTypeface;
    public static Typeface sharedTypefaceFirst;
    public static Typeface sharedTypefaceSecond;
    public static Typeface sharedTypefaceThird;
    public static Typeface sharedTypefaceFourth;

    /**
     * Replaces the view's background with an oval in the given color, outlined with the theme
     * panel stroke width and color.
     */
    public static void setCircleBackground(MainActivity activity,
                                           View view, int backgroundColor) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(backgroundColor);
        circle.setStroke(
                activity.getResources()
                        .getDimensionPixelSize(R.dimen.theme_panel_stroke_width),
                activity.getColor(R.color.theme_panel_stroke));
        view.setBackground(circle);
    }

    /**
     * Turns off clipChildren and clipToPadding on up to three ancestors so the text can draw past
     * their bounds. The original flags are tagged on each ancestor only when no tag exists, so a
     * repeated call doesn't overwrite the true originals with false.
     */
    public static void disableParentClipping(TextView view) {
        ViewParent vp = view.getParent();
        for (int i = 0; i < 3 && vp instanceof ViewGroup; i++) {
            ViewGroup vg = (ViewGroup) vp;
            Object saved = vg.getTag(R.id.tag_preview_clip_state);
            if (saved == null) {
                vg.setTag(R.id.tag_preview_clip_state, new boolean[] {
                        vg.getClipChildren(), vg.getClipToPadding()
                });
            }
            vg.setClipChildren(false);
            vg.setClipToPadding(false);
            vp = vg.getParent();
        }
    }

    /**
     * Reverses disableParentClipping for the same three levels, restoring only ancestors that
     * carry the saved flags and then removing the tag so the next disable records fresh values.
     */
    public static void restoreParentClipping(TextView view) {
        ViewParent vp = view.getParent();
        for (int i = 0; i < 3 && vp instanceof ViewGroup; i++) {
            ViewGroup vg = (ViewGroup) vp;
            Object saved = vg.getTag(R.id.tag_preview_clip_state);
            if (saved instanceof boolean[]) {
                boolean[] flags = (boolean[]) saved;
                vg.setClipChildren(flags[0]);
                vg.setClipToPadding(flags[1]);
                vg.setTag(R.id.tag_preview_clip_state, null);
            }
            vp = vg.getParent();
        }
    }

    /**
     * Paints the text with a vertical graffiti palette gradient from 0.78×textSize above the
     * baseline down to the baseline; e.g. size 40 and baseline 50 span y 18.8 to 50. It does
     * nothing unless the style is graffiti and the view has a positive baseline.
     */
    public static void applyTextGradient(TextView view) {
        ColorTheme theme = getGraffitiTheme(view.getContext());
        if (theme == null) return;
        GraffitiPalette style = GraffitiPainter.findStyle(theme);
        int baseline = view.getBaseline();
        if (baseline <= 0) return;
        float textSize = view.getTextSize();
        int[] stops = style.colors;
        // A two-stop gradient of identical colors is replaced by the palette's solid color; the
        // reference check below then drops the positions, which belonged to the original array.
        if (stops.length == 2 && stops[0] == stops[1]) {
            stops = new int[]{ style.solidColor, style.solidColor };
        }
        float[] positions = stops == style.colors ? style.positions : null;
        view.getPaint().setShader(new LinearGradient(
                0f, baseline - textSize * 0.78f,
                0f, (float) baseline,
                stops, positions, Shader.TileMode.CLAMP));
        view.invalidate();
    }

    /**
     * Returns the synthwave theme's background color, or 0 for any other style;
     * applyScanlineGradient treats 0 as off.
     */
    public static int getSynthwaveStyle(Context context) {
        return "synthwave".equals(getActiveThemeStyle(context))
                ? DialRenderer.loadTheme(context).backgroundColor : 0;
    }

    /**
     * Cuts three transparent horizontal strips through the text in the band from 0.36×textSize
     * above the baseline to 0.02×textSize below it. Example: size 100 and baseline 200 give a band
     * of 164 to 202, and the first strip covers 0.16 to 0.23 of it, about y 170.1 to 172.7.
     */
    public static void applyScanlineGradient(TextView view) {
        int variant = getSynthwaveStyle(view.getContext());
        if (variant == 0) return;
        int baseline = view.getBaseline();
        if (baseline <= 0) return;

        float textSize = view.getTextSize();
        float top = baseline - 0.36f * textSize;
        float bottom = baseline + 0.02f * textSize;

        float[] stripStarts  = {0.16f, 0.46f, 0.74f};
        float[] stripWidths  = {0.07f, 0.10f, 0.14f};

        int fgColor = view.getCurrentTextColor();
        // Clears only the alpha, so the strips are fully transparent in the text's own hue.
        int clearFg = fgColor & 0x00FFFFFF;

        // 14 entries: one opening stop, four per strip and one closing stop.
        int[]   colors    = new int[3 * 4 + 2];
        float[] positions = new float[3 * 4 + 2];
        int idx = 0;
        colors[idx] = fgColor; positions[idx] = 0f; idx++;
        for (int i = 0; i < 3; i++) {
            // Pairs of stops at the same position give hard on and off edges instead of fades.
            colors[idx] = fgColor;   positions[idx] = stripStarts[i]; idx++;
            colors[idx] = clearFg;   positions[idx] = stripStarts[i]; idx++;
            colors[idx] = clearFg;   positions[idx] = stripStarts[i] + stripWidths[i]; idx++;
            colors[idx] = fgColor;   positions[idx] = stripStarts[i] + stripWidths[i]; idx++;
        }
        colors[idx] = fgColor; positions[idx] = 1f; idx++;

        view.getPaint().setShader(new LinearGradient(
                0f, top, 0f, bottom,
                colors, positions, Shader.TileMode.CLAMP));
        view.invalidate();
    }

    /**
     * An empty font removes the preference so the default applies; otherwise the typeface is
     * warmed before it is stored.
     */
    public static void setFontPreference(Context context, String font) {
        SharedPreferences.Editor editor =
                MainActivity.getPrefs(context).edit();
        if (font.isEmpty()) {
            editor.remove(OrbitUtils.fontPrefKey);
        } else {
            OrbitUtils.warmTypeface(context, font);
            editor.putString(OrbitUtils.fontPrefKey, font);
        }
        editor.apply();
    }

    /**
     * Intents for a back stack, bottom first: optionally home, clearing the task; the catalog; the
     * stored premium collection or, without one, the theme's category list; and the premium
     * preview on top carrying the theme.
     */
    public static Intent[] buildPremiumBackStack(android.app.Activity activity,
                                                 OrbitServerTheme theme,
                                                 boolean fromHome) {
        java.util.ArrayList<Intent> stack = new java.util.ArrayList<>(4);
        if (fromHome) {
            Intent home = new Intent(activity, MainActivity.class);
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            stack.add(home);
        }
        stack.add(new Intent(activity, ThemeCatalogActivity.class));
        String collection = MainActivity.getPrefs(activity)
                .getString(KEY_PREMIUM_COLLECTION, null);
        if (collection != null) {
            stack.add(ThemesActivity.createIntent(activity, collection));
        } else {
            stack.add(new Intent(activity, PremiumThemesActivity.class)
                    .putExtra("premium_category", theme.getCategory()));
        }
        String extraThemeKey = PremiumThemePreviewActivity.EXTRA_THEME;
        Intent preview = new Intent(activity, PremiumThemePreviewActivity.class)
                .putExtra("extra_theme", theme);
        if (collection != null) {
            // Added only when a premium collection was stored.
            preview.putExtra("theme_origin_collection", collection);
        }
        stack.add(preview);
        return stack.toArray(new Intent[0]);
    }

    /**
     * Same back stack for tone themes, ending at the collection screen, "night" when none was
     * stored; without fromHome the intents are stacked on the current task.
     */
    public static Intent[] buildBackStack(android.app.Activity activity,
                                          boolean fromHome) {
        java.util.ArrayList<Intent> stack = new java.util.ArrayList<>(3);
        if (fromHome) {
            Intent home = new Intent(activity,
                    zennotec.launcher.evviro.ui.MainActivity.class);
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            stack.add(home);
        }
        stack.add(new Intent(activity, ThemeCatalogActivity.class));
        String collection = MainActivity.getPrefs(activity)
                .getString(ThemePreviewHelper.KEY_COLLECTION, "night");
        stack.add(ThemesActivity.createIntent(activity, collection));
        return stack.toArray(new Intent[0]);
    }

    /**
     * Returns the previewed premium theme parsed from JSON with Gson while a preview is marked;
     * missing JSON, any parse failure or a theme without an id gives null.
     */
    public static OrbitServerTheme getSavedPremiumTheme(Context context) {
        if (!isPreviewActive(context)) return null;
        String json = MainActivity.getPrefs(context)
                .getString(KEY_PREVIEW_PREMIUM_THEME, null);
        if (json == null) return null;
        try {
            OrbitServerTheme theme = new com.google.gson.Gson()
                    .fromJson(json, OrbitServerTheme.class);
            if (theme != null && theme.getId() != null) return theme;
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * Captures the shadow and text skew once in a LayoutState tag, so repeated styling keeps the
     * originals. The fields are used by position: centerX holds the shadow radius, centerY dx,
     * radius dy, color the shadow color and alpha the skew; restoreShadow reads them in the same
     * mapping.
     */
    public static LayoutState getShadowState(android.widget.TextView view) {
        Object tag = view.getTag(R.id.tag_display_orbit_state);
        if (tag instanceof LayoutState) return (LayoutState) tag;
        LayoutState bn = new LayoutState();
        bn.centerX = view.getShadowRadius();
        bn.centerY = view.getShadowDx();
        bn.radius  = view.getShadowDy();
        bn.color   = view.getShadowColor();
        view.getCurrentTextColor();
        bn.alpha   = view.getPaint().getTextSkewX();
        view.setTag(R.id.tag_display_orbit_state, bn);
        return bn;
    }

    /**
     * Puts back the skew and shadow from the tag and removes it. When a layout listener was
     * recorded, it is detached and the paint shader is cleared too.
     */
    public static void restoreShadow(android.widget.TextView view) {
        Object saved = view.getTag(R.id.tag_display_orbit_state);
        if (!(saved instanceof LayoutState)) return;
        LayoutState bn = (LayoutState) saved;
        view.setTag(R.id.tag_display_orbit_state, null);

        TextLayoutListener listener = bn.layoutListener;
        if (listener != null) {
            view.removeOnLayoutChangeListener(listener);
            view.getPaint().setShader(null);
        }

        view.getPaint().setTextSkewX(bn.alpha);
        view.setShadowLayer(bn.centerX, bn.centerY, bn.radius, bn.color);
        view.invalidate();
    }

    /**
     * The Particle tag keeps posX as the preferred size, posY as the size this method last set,
     * visible as the anti-alias flag, and size, alpha, color and speed as shadow dx, dy, color and
     * radius. A current size different from posY means something else resized the view, so that
     * size becomes the new preferred size.
     */
    public static void applyAutoSizedTypeface(android.widget.TextView view,
                                              Typeface font, float styleMultiplier) {
        Particle saved = (Particle) view.getTag(R.id.tag_display_orbit_typeface);
        float currentSize = view.getTextSize();
        if (saved == null) {
            saved = new Particle();
            saved.posX   = currentSize;
            saved.posY   = -1f;
            saved.visible    = view.getPaint().isAntiAlias();
            saved.size = view.getShadowDx();
            saved.alpha = view.getShadowDy();
            saved.color  = view.getShadowColor();
            saved.speed = view.getShadowRadius();
            view.setTag(R.id.tag_display_orbit_typeface, saved);
        } else if (currentSize != saved.posY) {
            saved.posX = currentSize;
        }

        view.setTypeface(font);

        float preferredSize = saved.posX;
        // Example: size 30 with multiplier 0.25 gives basePixels 7 and snapped size 28, a drop of
        // about 0.067, so it snaps and anti-aliasing is turned off. With multiplier 0.05 it gives
        // 1, size 20, a drop of about 0.33, so no snap.
        int basePixels = (int) Math.floor(preferredSize * styleMultiplier);
        // Snap to whole device pixels when that changes the size by at most a quarter
        boolean snapToInt = basePixels >= 1
                && ((preferredSize - basePixels / styleMultiplier) / preferredSize) <= 0.25f;
        if (snapToInt) {
            preferredSize = basePixels / styleMultiplier;
        }
        if (view.getTextSize() != preferredSize) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, preferredSize);
        }
        // The size actually applied is recorded so the next call and restoreTypefaceState can
        // detect outside resizes.
        saved.posY = view.getTextSize();
        view.getPaint().setAntiAlias(!snapToInt);
        // The shadow is offset by the scaled pixel count, at least 1, e.g. 7 for size 28 with
        // multiplier 0.25; the 0.01 radius keeps its edge hard, and its color comes from the
        // theme's palette.
        float baseShadow = Math.max(1f, (float) Math.floor(preferredSize * styleMultiplier));
        int shadowColor = Scenery.paletteFor(DialRenderer.loadTheme(view.getContext())).shadowColor;
        view.setShadowLayer(0.01f, baseShadow, baseShadow, shadowColor);
        view.invalidate();
    }

    /**
     * Restores size, anti-alias and shadow from the tag and removes it. The size is reset only if
     * it still equals the size applyAutoSizedTypeface set, so a later outside resize is kept.
     */
    public static void restoreTypefaceState(android.widget.TextView view) {
        Object tag = view.getTag(R.id.tag_display_orbit_typeface);
        if (!(tag instanceof Particle)) return;
        Particle saved = (Particle) tag;
        view.setTag(R.id.tag_display_orbit_typeface, null);

        if (view.getTextSize() == saved.posY) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, saved.posX);
        }
        view.getPaint().setAntiAlias(saved.visible);
        view.setShadowLayer(saved.speed, saved.size, saved.alpha, saved.color);
        view.invalidate();
    }

    public static boolean usesCustomStyle(Context context) {
        return isCustomStyle(getActiveThemeStyle(context));
    }

    /**
     * The custom style whose own home indicator replaces the clock, or null when the active look
     * keeps the clock.
     */
    public static String customIndicator(Context context) {
        String id = getActiveThemeStyle(context);
        // Returns the style id only for the seven custom styles.
        return isCustomStyle(id) ? id : null;
    }

    /**
     * Needs both a custom style and the material background preference, which defaults to true.
     */
    public static boolean usesMaterialBackground(Context context) {
        return usesCustomStyle(context)
                && MainActivity.getPrefs(context).getBoolean(KEY_MATERIAL_BACKGROUND, true);
    }

    /**
     * With no stored id, halcyon counts as the active theme.
     */
    public static boolean isThemeActive(AppCompatActivity context, ColorTheme theme) {
        String activeId = MainActivity.getPrefs(context)
                .getString("active_tone_theme_id", "halcyon");
        return theme != null && theme.name.equals(activeId);
    }

    /**
     * Clears the premium theme unless none is loaded and the stored id is "default", stores the
     * tone theme id, forces the material background on, writes the theme's tone and colors, enters
     * its look and refreshes widgets. Returns true when a premium theme had been loaded or the
     * look changed.
     */
    public static boolean applyTheme(Context context, ColorTheme theme) {
        if (context == null || theme == null) return false;
        ThemeManager premium = ThemeManager.getInstance(context);
        // A loaded premium theme object is what counts as a visible change.
        boolean premiumChanged = premium.theme != null;
        boolean isDefaultPremium = "default".equals(premium.loadPremiumThemeId());
        if (premiumChanged || !isDefaultPremium) {
            premium.setTheme(null);
        }
        android.content.SharedPreferences prefs = MainActivity.getPrefs(context);
        SharedPreferences.Editor toneEditor = prefs.edit();
        toneEditor.putString("active_tone_theme_id", theme.name);
        toneEditor.putBoolean(KEY_MATERIAL_BACKGROUND, true);
        toneEditor.apply();

        OrbitUtils.setOrbitTone(context, theme.level);
        OrbitUtils.setColor1(context, theme.primaryColor);
        OrbitUtils.setColor2(context, theme.secondaryColor);
        OrbitUtils.setColor3(context, theme.backgroundColor);
        OrbitUtils.setColor4Text(context, theme.cursorColor);
        OrbitUtils.setPulseColor(context, theme.textColor);
        OrbitUtils.setBackColor(context, theme.primaryColor, theme.level == 0);
        boolean lookChanged = applyCurrentLook(context);
        boolean changed = premiumChanged || lookChanged;
        AppUtils.refreshAllWidgets(context);
        return changed;
    }

    /**
     * Searches the installed icon packs for the graffiti pack; returns null when that list isn't
     * filled yet or the pack is absent.
     */
    public static IconPackInfo findGraffitiPack() {
        java.util.List<IconPackInfo> packs = PackageChecker.installedPacks;
        if (packs == null) return null;
        for (IconPackInfo pack : packs) {
            if ("com.zennotec.graffiti.iconpack".equals(pack.packageName)) return pack;
        }
        return null;
    }

    /**
     * Ids that aren't custom packs pass through unchanged; a custom pack is returned only if
     * PackageManager finds it, otherwise "default_app".
     */
    public static String validPackageOrDefault(Context context, String pack) {
        if (!BillingManager.isCustomPack(pack)) return pack;
        try {
            context.getPackageManager().getPackageInfo(pack, 0);
            return pack;
        } catch (Exception ignored) {
            return "default_app";
        }
    }

    /**
     * Opens the installed graffiti pack, or else its Play Store page in the store app, then on the
     * web, and shows a toast when neither can open.
     */
    public static void openGraffitiPackStore(android.app.Activity activity) {
        IconPackInfo installed = findGraffitiPack();
        if (installed != null) {
            PackageChecker.openPack(activity, installed, "theme_sheet");
            return;
        }
        String id = "com.zennotec.graffiti.iconpack";
        String referrer = "utm_source=orbit&utm_medium=theme_sheet";
        // The referrer is URI-encoded so its own '=' and '&' don't split the outer query string.
        String suffix = "?id=" + id
                + "&referrer=" + android.net.Uri.encode(referrer);
        try {
            activity.startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                    android.net.Uri.parse("market://details" + suffix))
                    .setPackage("com.android.vending"));
        } catch (android.content.ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                        android.net.Uri.parse("https://play.google.com/store/apps/details"
                                + suffix)));
            } catch (android.content.ActivityNotFoundException ignored) {
                android.widget.Toast.makeText(activity,
                        R.string.open_pack_store_fail,
                        android.widget.Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads each font once per process from the application's assets, so no activity is kept
     * alive; a failed load caches the bold or serif fallback and isn't retried.
     */
    public static Typeface loadFont(Context context, boolean display) {
        if (display && displayTypeface == null) {
            Typeface loaded = Typeface.DEFAULT_BOLD;
            try {
                loaded = Typeface.createFromAsset(
                        context.getApplicationContext().getAssets(),
                        "fonts/anton.ttf");
            } catch (Exception ignored) {
            }
            displayTypeface = loaded;
        }
        if (!display && serifTypeface == null) {
            Typeface loaded = Typeface.SERIF;
            try {
                loaded = Typeface.createFromAsset(
                        context.getApplicationContext().getAssets(),
                        "fonts/mr_dafoe.ttf");
            } catch (Exception ignored) {
            }
            serifTypeface = loaded;
        }
        return display ? displayTypeface : serifTypeface;
    }

    /**
     * Decodes an asset downsampled by sampleSize, e.g. 4 gives a quarter of the width and height.
     * It returns null for a missing asset, a failed decode or an OutOfMemoryError, and the stream
     * is closed in every case.
     */
    public static Bitmap loadAssetBitmap(int sampleSize, Context context,
                                         String assetPath) {
        try (java.io.InputStream in = context.getAssets().open(assetPath)) {
            android.graphics.BitmapFactory.Options opts =
                    new android.graphics.BitmapFactory.Options();
            opts.inSampleSize = sampleSize;
            return android.graphics.BitmapFactory.decodeStream(in, null, opts);
        } catch (Exception | OutOfMemoryError ignored) {
            return null;
        }
    }
}
