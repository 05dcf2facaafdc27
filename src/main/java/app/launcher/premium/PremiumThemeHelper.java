/*
 * Static helpers that prepare a downloaded premium theme and ask the user how to apply it. They
 * open the theme download stream, locate its folder and shrink oversized images to the screen
 * size, then apply the theme's colours. They also decide whether a theme is free, shareable or
 * usable and work out its wallpaper kind and URL. buildThemePreview combines the wallpaper checks,
 * resolveIconPackType and resolveIconPlate into an AppEntryBuilder that showThemeDialog renders as
 * a bottom sheet. Relative asset paths are joined onto OrbitUtils.websiteUrl, and icon-plate slot
 * files and PlateDecoder.cache are shared state, touched only while holding the lock on
 * PlateDecoder.class.
 */
package app.launcher.premium;

import app.home.DeferredUiUpdate;
import app.home.DialogActionListener;
import app.home.DialogDismissListener;
import app.home.ThemeApplyClickListener;
import app.home.ViewClickHandler;

import app.backup.BillingManager;
import androidx.appcompat.app.AppCompatActivity;
import app.color2.OrbitUtils;
import app.core.AppDataHandler;
import app.icon.NamedThreadFactory;
import app.icon2.ContrastUtils;
import app.packages.PackageChecker;
import app.orbit.themes.ThemePreviewHelper;
import app.pulse.controls.OptionClickListener;
import app.pulse.controls.OrientationViews;
import androidx.appcompat.content.res.AppCompatResources;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.statusbar.WallpaperLoader;
import util.ColorMath;
import app.wallpaper.WallpaperFilterSettings;

import com.bumptech.glide.Glide;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AtomicFile;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.themes.OrbitServerTheme;
import zennotec.launcher.evviro.themes.Theme;
import zennotec.launcher.evviro.ui.activities.PremiumThemePreviewActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Only static members are declared here, so callers use the class name and need no instance.
 */
public abstract class PremiumThemeHelper {

    /**
     * Returns an open stream only for HTTP 200, with 30-second connect and read timeouts; content
     * length is passed on as reported, which can be -1 when the server omits it.
     */
    public static ConnectionStream openThemeStream(String urlString) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        try {
            int responseCode = connection.getResponseCode();
            if (responseCode != 200) {
                throw new IOException("Server returned " + responseCode);
            }
            // On success the connection is handed to ConnectionStream together with its input
            // stream, so whoever holds the result owns that connection from here on.
            return new ConnectionStream(connection.getInputStream(), connection.getContentLength(), connection);
        } catch (IOException e) {
            // Any failure, including the non-200 exception thrown just above, disconnects before
            // rethrowing so no socket is left open.
            connection.disconnect();
            throw e;
        }
    }

    /**
     * The folder is files/orbit_themes/<theme id> under the app's private storage; nothing is
     * created here, so callers must check that it exists.
     */
    public static File themeDirectory(Context context, OrbitServerTheme theme) {
        return new File(new File(context.getFilesDir(), "orbit_themes"), theme.getId());
    }

    /**
     * Produces one icon entry per component, in list order, using the named pack; if building the
     * pack's BillingManager throws, an empty list comes back instead of an exception.
     */
    public static ArrayList loadAppEntries(Context context, ArrayList componentNameList, String packName, int plateId, Integer textColor) {
        ArrayList iconBitmapList = new ArrayList();
        BillingManager billingManager;
        try {
            billingManager = com.bumptech.glide.d_2.j(context, packName, BillingManager.resolveRecipe(context, packName)).copy();
            // The plate mask is only set for the built-in pack and only for ids that
            // isValidIconPlateId accepts, so an id of -1 leaves the default mask in place.
            if ("orbit_pack".equals(packName) && isValidIconPlateId(plateId)) {
                billingManager.mask = BillingManager.packKeyFor(plateId);
            }
        } catch (Exception e) {
            return iconBitmapList;
        }
        Iterator it = componentNameList.iterator();
        while (it.hasNext()) {
            // Interruption ends the loop early and returns the entries built so far, so a
            // cancelled background load yields a shorter list rather than throwing.
            if (Thread.currentThread().isInterrupted()) {
                break;
            }
            ComponentName componentName = (ComponentName) it.next();
            iconBitmapList.add(com.bumptech.glide.c_2.E(context, componentName, packName, billingManager, textColor));
        }
        return iconBitmapList;
    }

    /**
     * Twelve fixed package names, kept in the order written.
     */
    public static final String[] knownAppPackages = {"com.whatsapp", "com.google.android.youtube", "com.android.chrome", "com.instagram.android", "com.google.android.gm", "com.google.android.apps.maps", "com.spotify.music", "com.google.android.apps.photos", "com.google.android.dialer", "com.google.android.calendar", "com.samsung.android.dialer", "com.sec.android.app.camera"};

    /**
     * Accepts the fixed ids 0 to 21 and any id with bit 30 set; resolveIconPlate creates ids of
     * the second kind by OR-ing in 0x40000000, for example 0x12345678 becomes 0x52345678.
     */
    public static boolean isValidIconPlateId(int id) {
        return (id >= 0 && id <= 21) || id >= 0x40000000;
    }

    public static void bindPremiumButton(ImageButton button, OrbitServerTheme theme, Runnable onToggle) {
        // Two theme ids count as free and get no premium toggle at all; the early return below
        // skips all binding for them.
        boolean isFreeTheme = "default_theme".equals(theme.getId()) || "neural_live_wallpaper".equals(theme.getId());
        button.setVisibility(isFreeTheme ? View.GONE : View.VISIBLE);
        if (isFreeTheme) {
            return;
        }
        AppDataHandler appDataHandler = new AppDataHandler(button.getContext());
        String themeId = theme.getId();
        // Selection is read from the presence of the key "premium:" plus the theme id, not from
        // its value; a null id is always shown as unselected.
        boolean isSelected = themeId != null && ((SharedPreferences) appDataHandler.target).contains("premium:" + themeId);
        button.setSelected(isSelected);
        button.setImageResource(isSelected ? R.drawable.ic_check_circle_24 : R.drawable.ic_add_circle_24);
        int tintColorRes = isSelected ? R.color.colorAccent : R.color.text_secondary;
        button.setImageTintList(AppCompatResources.getColorStateList(button.getContext(), tintColorRes));
        button.setContentDescription(button.getContext().getString(isSelected ? R.string.theme_store_content_desc_active : R.string.theme_store_content_desc_add, theme.getName()));
        // Icon, tint and content description above all follow the same isSelected flag, so a
        // change to the selection rule must keep all three in step.
        button.setOnClickListener(new DialogActionListener(appDataHandler, theme, button, onToggle, 2));
    }

    public static boolean isLocalUrl(String url) {
        if (url == null) {
            return false;
        }
        // The URL is trimmed and lower-cased with the root locale, so " FILE:/x" counts as local,
        // as does any path containing theme_previews/.
        String loweredUrl = url.trim().toLowerCase(Locale.ROOT);
        return loweredUrl.startsWith("file:") || loweredUrl.contains("theme_previews/");
    }

    /**
     * A theme is shareable only when it has a non-blank id outside two excluded ids, a status that
     * is blank or equal to "live" ignoring case, and no zip, thumbnail, wallpaper or screenshot
     * URL that isLocalUrl treats as local.
     */
    public static boolean isShareableTheme(OrbitServerTheme theme) {
        if (theme == null || theme.getId() == null || theme.getId().trim().isEmpty() || "neural_live_wallpaper".equals(theme.getId()) || "local_test_theme".equals(theme.getId())) {
            return false;
        }
        // A null or blank status is treated as live; only a present, different status blocks
        // sharing.
        if (theme.getStatus() != null && !theme.getStatus().trim().isEmpty() && !"live".equalsIgnoreCase(theme.getStatus().trim())) {
            return false;
        }
        if (isLocalUrl(theme.getZipPath()) || isLocalUrl(theme.getThumbPath()) || isLocalUrl(theme.getWallpaperSrc())) {
            return false;
        }
        if (theme.getScreenshots() != null) {
            Iterator<String> it = theme.getScreenshots().iterator();
            while (it.hasNext()) {
                if (isLocalUrl(it.next())) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isThemeAvailable(AppCompatActivity context, OrbitServerTheme theme) {
        // Free themes are always available; a paid theme additionally needs
        // OrbitUtils.isTopWidgetAllowed to return true.
        if (theme.isPaid() && !OrbitUtils.isTopWidgetAllowed(context)) {
            return false;
        }
        return true;
    }

    /**
     * The type must be "static" after trimming, ignoring case, and resolveWallpaperUrl must give a
     * non-empty string, so a static type with no source still reports false.
     */
    public static boolean hasStaticWallpaper(OrbitServerTheme theme) {
        String wallpaperType = theme.getWallpaperType();
        if (wallpaperType != null && "static".equalsIgnoreCase(wallpaperType.trim())) {
            String resolveWallpaperUrl = resolveWallpaperUrl(theme);
            return resolveWallpaperUrl != null && !resolveWallpaperUrl.isEmpty();
        }
        return false;
    }

    /**
     * Same rule as hasStaticWallpaper, but for the type "live".
     */
    public static boolean hasLiveWallpaper(OrbitServerTheme theme) {
        String wallpaperType = theme.getWallpaperType();
        if (wallpaperType == null || !"live".equalsIgnoreCase(wallpaperType.trim())) {
            return false;
        }
        String resolveWallpaperUrl = resolveWallpaperUrl(theme);
        return resolveWallpaperUrl != null && !resolveWallpaperUrl.isEmpty();
    }

    /**
     * For parallax, the source is not a URL but a JSON object that needs non-empty "original" and
     * "depth" strings; for example {"original":"a.png","depth":"a_d.png"} passes, while a plain
     * path fails to parse and returns false.
     */
    public static boolean hasParallaxWallpaper(OrbitServerTheme theme) {
        String wallpaperType = theme.getWallpaperType();
        if (wallpaperType == null || !"parallax".equalsIgnoreCase(wallpaperType.trim())) {
            return false;
        }
        String src = theme.getWallpaperSrc();
        if (src == null || src.isEmpty()) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(src);
            // The null default makes a missing key fail the checks below instead of yielding an
            // empty string.
            String original = json.optString("original", null);
            String depth = json.optString("depth", null);
            return original != null && !original.isEmpty() && depth != null && !depth.isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Absolute sources starting with "http" (which also covers https) come back unchanged;
     * relative ones are joined to the site base with exactly one slash, so base "B" and
     * "img/a.png" give "B/img/a.png".
     */
    public static String resolveWallpaperUrl(OrbitServerTheme theme) {
        String src = theme.getWallpaperSrc();
        if (src == null || src.isEmpty()) {
            return null;
        }
        if (!src.startsWith("http")) {
            String baseUrl = OrbitUtils.websiteUrl;
            if (baseUrl != null && !baseUrl.endsWith("/")) {
                baseUrl = ColorMath.concat(baseUrl, "/");
            }
            return ColorMath.concat(baseUrl, src);
        }
        return src;
    }

    /**
     * Shrinks an image file in place so it fits within maxW by maxH, keeping its aspect ratio;
     * images under 262144 pixels, unreadable images and images that already fit are left
     * untouched.
     */
    public static void downscaleImage(File file, int maxW, int maxH, long[] stats) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        int w = bounds.outWidth;
        int h = bounds.outHeight;
        if (w > 0 && h > 0 && (long) w * (long) h >= 262144) {
            // The smaller ratio sets the scale so both sides fit; for a 4000x3000 image with
            // bounds 1080x2400 the ratios are 0.27 and 0.8, so the target is 1080x810.
            float scale = Math.min((float) maxW / w, (float) maxH / h);
            if (scale >= 1.0f) {
                return;
            }
            int targetW = Math.max(1, Math.round(w * scale));
            int targetH = Math.max(1, Math.round(h * scale));
            BitmapFactory.Options opts = new BitmapFactory.Options();
            int sampleSize = 1;
            // Picks the largest power-of-two sample size that keeps the decoded image at least as
            // large as the target; for 4000x3000 to 1080x810, size 2 gives 2000x1500 and size 4
            // would give 1000 wide, below 1080, so 2 is used.
            while (w / (sampleSize * 2) >= targetW && h / (sampleSize * 2) >= targetH) {
                sampleSize *= 2;
            }
            opts.inSampleSize = sampleSize;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap src = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
            if (src == null) {
                return;
            }
            // Sampling alone rarely hits the exact target, so a final filtered scale is done
            // unless the decoded size already matches.
            Bitmap out = src.getWidth() == targetW && src.getHeight() == targetH ? src : Bitmap.createScaledBitmap(src, targetW, targetH, true);
            // Writing to a sibling .tmp file and renaming it over the original means a failed
            // write never leaves a half-written asset under the real name.
            File temp = new File(file.getParentFile(), file.getName() + ".tmp");
            boolean ok = false;
            try {
                try (OutputStream os = new FileOutputStream(temp)) {
                    ok = out.compress(Bitmap.CompressFormat.PNG, 100, os);
                    os.flush();
                }
                if (ok) {
                    ok = temp.renameTo(file);
                }
            } catch (Exception e) {
                Log.w("ThemeAssetNormalizer", "could not rewrite " + file.getName(), e);
                ok = false;
            } finally {
                // The scaled copy and the decoded source are recycled separately, because when no
                // scaling was needed both names refer to one bitmap and it must be recycled only
                // once.
                if (out != src) {
                    out.recycle();
                }
                src.recycle();
                if (!ok && temp.exists() && !temp.delete()) {
                    Log.w("ThemeAssetNormalizer", "left a temp file behind: " + temp.getName());
                }
            }
            // Stats are counted only for successful rewrites: [0] files rewritten, [1] and [2]
            // decoded ARGB bytes before and after, at 4 bytes per pixel, so 4000x3000 to 1080x810
            // adds 48,000,000 and 3,499,200.
            if (ok) {
                stats[0] = stats[0] + 1;
                stats[1] = stats[1] + ((long) w * h * 4);
                stats[2] = stats[2] + ((long) targetW * targetH * 4);
            }
        }
    }

    /**
     * Downscales every image in a theme folder to the current screen size once per screen size; a
     * marker file stores the screen key, such as "1080x2400", so later calls on the same display
     * return at once.
     */
    public static void normalizeThemeAssets(PremiumThemePreviewActivity activity, File dir) {
        if (activity == null || dir == null || !dir.isDirectory()) {
            return;
        }
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Both sides are clamped to at least 1 so the later scale divisions can never divide by
        // zero.
        int screenW = Math.max(1, dm.widthPixels);
        int screenH = Math.max(1, dm.heightPixels);
        String screenKey = screenW + "x" + screenH;

        File marker = new File(dir, ".orbit_assets_normalized");
        if (marker.isFile()) {
            String recorded = null;
            try {
                // Only the first 32 bytes of the marker are read, which is ample for a
                // "WIDTHxHEIGHT" key; a read error just leaves recorded null and forces a new
                // pass.
                byte[] buf = new byte[32];
                try (FileInputStream fis = new FileInputStream(marker)) {
                    int n = fis.read(buf);
                    if (n > 0) {
                        recorded = new String(buf, 0, n, "UTF-8").trim();
                    }
                }
            } catch (Exception ignored) {
            }
            // A marker from a different screen size does not match, so the assets are processed
            // again for the new size.
            if (screenKey.equals(recorded)) {
                return;
            }
        }

        long start = SystemClock.uptimeMillis();
        long[] stats = new long[3];
        normalizeDirectory(dir, screenW, screenH, stats, 0);

        // The marker is written even when nothing was rewritten, so a folder of already small
        // images is not scanned again on the next visit.
        try (OutputStream os = new FileOutputStream(marker)) {
            os.write(screenKey.getBytes("UTF-8"));
        } catch (Exception e) {
            Log.w("ThemeAssetNormalizer", "could not write marker", e);
        }

        long ms = SystemClock.uptimeMillis() - start;
        if (stats[0] > 0) {
            String summary = String.format(Locale.US,
                    "normalized %s: %d asset(s) rewritten to fit %s, %.1fMB -> %.1fMB decoded, %dms",
                    dir.getName(), stats[0], screenKey,
                    stats[1] / (1024f * 1024f), stats[2] / (1024f * 1024f), ms);
        }
    }

    /**
     * Walks the folder tree and downscales each png, webp, jpg or jpeg file; the depth cap stops
     * at depth 4, so at most five levels, the starting folder included, are visited.
     */
    public static void normalizeDirectory(File dir, int maxW, int maxH, long[] stats, int depth) {
        if (depth > 4) {
            return;
        }
        // listFiles returns null for unreadable folders or I/O errors, which ends this branch
        // quietly.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                normalizeDirectory(child, maxW, maxH, stats, depth + 1);
                continue;
            }
            String name = child.getName().toLowerCase(Locale.US);
            if (!(name.endsWith(".png") || name.endsWith(".webp")
                    || name.endsWith(".jpg") || name.endsWith(".jpeg"))) {
                continue;
            }
            try {
                // The panorama wallpaper gets a fixed 4096x2048 bound instead of the screen size,
                // so it stays wide enough to scroll across home screens.
                boolean isArt = child.getName().equals("wallpaper_panorama.png");
                downscaleImage(child, isArt ? 4096 : maxW, isArt ? 2048 : maxH, stats);
            } catch (Throwable t) {
                Log.w("ThemeAssetNormalizer", "left " + child.getName() + " as-is: " + t);
            }
        }
    }

    /**
     * Clears the active theme first, then applies a fixed light text colour and up to four palette
     * colours from the theme, then persists both wallpaper filters.
     */
    public static void applyThemeLook(Context context, OrbitServerTheme theme) {
        ThemePreviewHelper.resetActiveTheme(context);
        OrbitUtils.setColor4Text(context, Color.parseColor("#efefef"));

        List<String> colors = theme.getColors();
        if (colors != null) {
            // Entries are applied in order, index 0 to 3, to colour 1, colour 2, colour 3 and the
            // pulse colour; a bad hex string stops the rest, but colours set before it stay
            // applied.
            try {
                if (colors.size() > 0 && colors.get(0) != null) OrbitUtils.setColor1(context, Color.parseColor(colors.get(0)));
                if (colors.size() > 1 && colors.get(1) != null) OrbitUtils.setColor2(context, Color.parseColor(colors.get(1)));
                if (colors.size() > 2 && colors.get(2) != null) OrbitUtils.setColor3(context, Color.parseColor(colors.get(2)));
                if (colors.size() > 3 && colors.get(3) != null) OrbitUtils.setPulseColor(context, Color.parseColor(colors.get(3)));
            } catch (Exception e) {
                Log.e("PremiumThemeLook", "Failed to apply theme colors", e);
            }
        }

        WallpaperFilterSettings.videoFilter.persist(context);
        WallpaperFilterSettings.parallaxFilter.persist(context);
    }

    /**
     * Uses the theme's top widget text colour when the theme and that colour are both present;
     * otherwise returns the fallback.
     */
    public static int themeTopTextColor(Theme theme, int fallback) {
        return theme != null && theme.topWidgetTextColor != null ? theme.topWidgetTextColor : fallback;
    }

    /**
     * Renders the drawable centre-cropped into an exactly target-sized bitmap: it scales by the
     * larger ratio so both sides are covered, then centres the overflow.
     */
    public static Bitmap drawToBitmap(Drawable drawable, int targetWidth, int targetHeight) {
        // A drawable with no intrinsic size, such as a plain colour, falls back to the target
        // size, which gives scale 1 and no crop.
        int drawableWidth = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : targetWidth;
        int drawableHeight = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : targetHeight;
        // For a 100x50 drawable into 200x200 the ratios are 2 and 4, so scale 4 gives 400x200
        // drawn at x offset -100, cropping 100 pixels off each side.
        float scale = Math.max((float) targetWidth / drawableWidth, (float) targetHeight / drawableHeight);
        int scaledWidth = Math.round(drawableWidth * scale);
        int scaledHeight = Math.round(drawableHeight * scale);
        Bitmap output = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        int offsetX = (targetWidth - scaledWidth) / 2;
        int offsetY = (targetHeight - scaledHeight) / 2;
        drawable.setBounds(offsetX, offsetY, offsetX + scaledWidth, offsetY + scaledHeight);
        drawable.draw(canvas);
        return output;
    }

    /**
     * Shows the bottom sheet that lets the user choose whether to take the theme's wallpaper and
     * icons, then passes the choices to onConfirm; with nothing to choose it calls onConfirm at
     * once.
     */
    public static void showThemeDialog(Activity activity, AppEntryBuilder data, SelectionListener onConfirm) {
        boolean showWallpaperRow;

        // A finishing or destroyed activity cannot host a dialog, so the call is dropped and
        // onConfirm is not called.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        // The sheet is needed when there is a wallpaper choice, an icon choice or a label;
        // otherwise onConfirm gets the builder's enabled flag and true without showing anything.
        showWallpaperRow = data.showLabel || data.changed || data.label != null;
        if (!showWallpaperRow) {
            onConfirm.onSelectionChanged(data.enabled, true);
            return;
        }

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_theme_confirm, null);
        BottomSheetDialog bottomSheetDialog = OrientationViews.createSheet(activity, view);
        OrientationViews.setTypefaceKeepStyle(view, OrbitUtils.getAppTypeface(activity));

        TextView title = view.findViewById(R.id.dialogTitle);
        title.setText(activity.getString(R.string.dialog_theme_confirm_title, data.title));
        title.setTag(R.id.tag_font_preserve, Boolean.TRUE);

        // One-element arrays are used so the toggle listeners, the refresh task and the confirm
        // listener all share and can change the same flags; both start as true.
        boolean[] wallpaperApply = new boolean[] {true};
        boolean[] iconApply = new boolean[] {true};

        int thumbW = activity.getResources().getDimensionPixelSize(R.dimen.theme_confirm_thumb_width);
        int thumbH = activity.getResources().getDimensionPixelSize(R.dimen.theme_confirm_thumb_height);

        // Holders stay null for sections that are not shown, and the listeners and loaders built
        // below receive these nulls, so they must cope with either section missing.
        IconItemHolder wallpaperThemeHolder = null;
        IconItemHolder wallpaperCurrentHolder = null;
        IconItemHolder iconThemeHolder = null;
        IconItemHolder iconCurrentHolder = null;
        ArrayList toggleRows = new ArrayList();

        if (data.showLabel) {
            view.findViewById(R.id.themeWallpaperSection).setVisibility(View.VISIBLE);
            wallpaperThemeHolder = new IconItemHolder(view.findViewById(R.id.wallpaperTheme));
            wallpaperCurrentHolder = new IconItemHolder(view.findViewById(R.id.wallpaperCurrent));

            wallpaperThemeHolder.bind(thumbW, activity.getString(data.titleRes), activity.getString(R.string.dialog_theme_confirm_part_active));
            wallpaperCurrentHolder.bind(thumbW, activity.getString(R.string.dialog_theme_confirm_part_current), activity.getString(R.string.dialog_theme_confirm_part_inactive));

            if (data.tag != null) {
                // A Drawable tag is shown directly with the checkmark hidden; any other tag, such
                // as a File or URL string from buildThemePreview, is handed to Glide, and a
                // failure there hides the preview.
                if (data.tag instanceof Drawable) {
                    wallpaperThemeHolder.previewImage.setImageDrawable((Drawable) data.tag);
                    wallpaperThemeHolder.previewImage.setVisibility(View.VISIBLE);
                    wallpaperThemeHolder.checkmark.setVisibility(View.GONE);
                } else {
                    wallpaperThemeHolder.previewImage.setVisibility(View.VISIBLE);
                    try {
                        Glide.with(activity.getApplicationContext()).load(data.tag).centerCrop().into(wallpaperThemeHolder.previewImage);
                    } catch (Exception e) {
                        wallpaperThemeHolder.previewImage.setVisibility(View.GONE);
                    }
                }
            }

            toggleRows.add(wallpaperThemeHolder);
            toggleRows.add(wallpaperCurrentHolder);
        }

        if (data.changed) {
            view.findViewById(R.id.themeIconSection).setVisibility(View.VISIBLE);
            iconThemeHolder = new IconItemHolder(view.findViewById(R.id.iconTheme));
            iconCurrentHolder = new IconItemHolder(view.findViewById(R.id.iconCurrent));

            iconThemeHolder.bind(thumbH, resolveAppLabel(activity, data.packageName), activity.getString(R.string.dialog_theme_confirm_part_icons));
            iconCurrentHolder.bind(thumbH, resolveAppLabel(activity, data.targetPackage), activity.getString(R.string.dialog_theme_confirm_part_inactive));

            iconThemeHolder.checkmark.setImageResource(R.drawable.bg_check);
            iconCurrentHolder.checkmark.setImageResource(R.drawable.bg_check);

            toggleRows.add(iconThemeHolder);
            toggleRows.add(iconCurrentHolder);
        }

        // Offer the graffiti icon pack right above the button row
        if ("com.zennotec.graffiti.iconpack".equals(data.label)) {
            // For one specific icon-pack label an offer panel is inserted into the dialog root
            // just above the row holding the confirm button; this expects that button's parent row
            // to sit directly in the root.
            View anchor = view.findViewById(R.id.dialogConfirm);
            View buttonRow = (View) anchor.getParent();
            ViewGroup dialogRoot = (ViewGroup) buttonRow.getParent();

            View graffitiPanel = LayoutInflater.from(activity).inflate(R.layout.item_graffiti_offer, dialogRoot, false);
            Context appContext = activity.getApplicationContext();
            ((ImageView) graffitiPanel.findViewById(R.id.graffitiWall))
                    .setImageBitmap(ThemePreviewHelper.loadAssetBitmap(4, appContext, "graffiti/brick.jpg"));

            LinearLayout strip = graffitiPanel.findViewById(R.id.graffitiStrip);
            strip.removeAllViews();
            int iconPx = Math.round(46 * activity.getResources().getDisplayMetrics().density);
            int gapPx = Math.round(4 * activity.getResources().getDisplayMetrics().density);
            String[] appIds = ThemePreviewHelper.shortcutAppIds;
            // Exactly the first six shortcut ids are used, so ThemePreviewHelper.shortcutAppIds
            // must hold at least six entries, and each needs a matching icon asset under the
            // panel's icons folder.
            for (int i = 0; i < 6; i++) {
                String label = appIds[i];
                ImageView iv = new ImageView(activity);
                iv.setImageBitmap(ThemePreviewHelper.loadAssetBitmap(1, appContext, "graffiti/icons/" + label + ".png"));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconPx, iconPx);
                lp.setMargins(gapPx, 0, gapPx, 0);
                strip.addView(iv, lp);
            }

            // When that package is already installed the install button is hidden and the text
            // changes; the open button stays bound either way.
            boolean graffitiInstalled = PackageChecker.isInstalled(activity, "com.zennotec.graffiti.iconpack");
            ((TextView) graffitiPanel.findViewById(R.id.graffitiText)).setText(
                    graffitiInstalled ? R.string.dialog_graffiti_applied : R.string.dialog_graffiti_line1);
            View installPill = graffitiPanel.findViewById(R.id.graffitiInstall);
            installPill.setVisibility(graffitiInstalled ? View.GONE : View.VISIBLE);
            installPill.setOnClickListener(new OptionClickListener(activity, 1));
            graffitiPanel.findViewById(R.id.graffitiOpen).setOnClickListener(new OptionClickListener(activity, 2));

            OrientationViews.setTypefaceKeepStyle(graffitiPanel, OrbitUtils.getAppTypeface(activity));

            ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((LinearLayout.LayoutParams) lp).topMargin = activity.getResources().getDimensionPixelSize(R.dimen.space_md);
            // Adding at the button row's index places the panel just before the buttons.
            dialogRoot.addView(graffitiPanel, dialogRoot.indexOfChild(buttonRow), lp);
        }

        // Running the refresh once before any click makes the rows show the initial state, with
        // both flags still true.
        DeferredUiUpdate updateUI = new DeferredUiUpdate(wallpaperThemeHolder, wallpaperApply, wallpaperCurrentHolder, iconThemeHolder, iconApply, iconCurrentHolder, 1);
        updateUI.run();

        // Each shown row gets its own toggle listener, which receives every holder and both flags,
        // together with the refresh task, so one tap can update the rows of its section.
        for (Iterator iterator = toggleRows.iterator(); iterator.hasNext(); ) {
            IconItemHolder holder = (IconItemHolder) iterator.next();
            holder.root.setOnClickListener(new SelectionToggleClickListener(holder, wallpaperThemeHolder, wallpaperCurrentHolder, wallpaperApply, iconThemeHolder, iconCurrentHolder, iconApply, updateUI));
        }

        view.findViewById(R.id.dialogCancel).setOnClickListener(new ViewClickHandler(20, bottomSheetDialog));
        view.findViewById(R.id.dialogConfirm).setOnClickListener(new ThemeApplyClickListener(bottomSheetDialog, onConfirm, data, wallpaperApply, iconApply, 1));

        // A single worker thread runs the two loaders one after another; it is created per dialog
        // and given to the dismiss listener.
        Executor executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(6));
        bottomSheetDialog.setOnDismissListener(new DialogDismissListener(3, executor));
        // The sheet is shown before the loaders are queued, so the current wallpaper and icon
        // previews fill in asynchronously after it appears.
        bottomSheetDialog.show();

        // The application context goes to the background tasks instead of the activity.
        Context appContext = activity.getApplicationContext();
        if (wallpaperCurrentHolder != null) {
            // The current wallpaper is decoded at about 200 dp, scaled by the screen density.
            int wallpaperDecodeTarget = Math.round(200 * activity.getResources().getDisplayMetrics().density);
            executor.execute(new WallpaperLoader(appContext, wallpaperDecodeTarget, thumbW, view, bottomSheetDialog, wallpaperCurrentHolder));
        }

        if (iconCurrentHolder != null) {
            int iconSize = activity.getResources().getDimensionPixelSize(R.dimen.theme_confirm_icon_size);
            // The icon padding is half of the space_seg spacing.
            int iconPadding = activity.getResources().getDimensionPixelSize(R.dimen.space_seg) / 2;
            executor.execute(new IconLoadTask(data, appContext, view, bottomSheetDialog, iconCurrentHolder, iconSize, iconPadding, iconThemeHolder, 0));
        }
    }

    /**
     * Only an icons pack value of "sobel" after trimming, ignoring case, selects the built-in
     * pack; null, blank or anything else selects the default app icons.
     */
    public static String resolveIconPackType(OrbitServerTheme theme) {
        String pack = theme.getIconsPack();
        return "sobel".equalsIgnoreCase(pack != null ? pack.trim() : "") ? "orbit_pack" : "default_app";
    }

    /**
     * Maps a theme's mask file to a fixed id from 8 to 21, checking a "huds" subfolder first when
     * it exists; the first file found in the order listed wins.
     */
    public static int resolveIconMask(File themeDir, int plateId) {
        File huds;

        if (themeDir != null) {
            huds = new File(themeDir, "huds");
            if (huds.isDirectory()) {
                themeDir = huds;
            }

            if (new File(themeDir, "icon_mask_prism_flow.json").isFile()) {
                return 20;
            }
            if (new File(themeDir, "icon_mask_prism_midnight.json").isFile()) {
                return 21;
            }
            if (new File(themeDir, "icon_mask_cobalt_resonance.json").isFile()) {
                return 19;
            }
            if (new File(themeDir, "icon_mask_crimson_lock.json").isFile()) {
                return 18;
            }
            if (new File(themeDir, "icon_mask_apex_circuit.json").isFile()) {
                return 17;
            }
            if (new File(themeDir, "icon_mask_obsidian_relic.json").isFile()) {
                return 16;
            }
            if (new File(themeDir, "icon_mask_shadowline_gt.json").isFile()) {
                return 15;
            }
            if (new File(themeDir, "icon_mask_redline_gt.json").isFile()) {
                return 14;
            }
            if (new File(themeDir, "icon_mask_pulp_fiction.json").isFile()) {
                return 13;
            }
            if (new File(themeDir, "icon_mask_signal_array.json").isFile()) {
                return 12;
            }
            if (new File(themeDir, "icon_mask_event_horizon.json").isFile()) {
                return 11;
            }
            if (new File(themeDir, "icon_mask_liberty_flight.json").isFile()) {
                return 10;
            }
            if (new File(themeDir, "icon_mask_vault_crimson.json").isFile()) {
                return 9;
            }
            if (new File(themeDir, "icon_mask_vault_steel.json").isFile()) {
                return 8;
            }
        }

        // With no mask file, or no folder, returns 0 when the plate id is over PlateDecoder's
        // limit or lies in 8 to 21, otherwise -1; so plate 12 gives 0 and plate 3 gives -1.
        return (PlateDecoder.isOverLimit(plateId) || plateId == 8 || plateId == 9 || plateId == 10 || plateId == 11 || plateId == 12 || plateId == 13 || plateId == 14 || plateId == 15 || plateId == 17 || plateId == 18 || plateId == 19 || plateId == 20 || plateId == 21 || plateId == 16) ? 0 : -1;
    }

    /**
     * Gives the plate id to use for a theme: a fixed mask id when the theme has one and no
     * icon_plate.json, otherwise a slot id for the theme's own plate image, falling back to a mask
     * id or resolveIconMask for the given plateId.
     */
    public static int resolveIconPlate(Context context, File themeDir, int plateId) {
        boolean found;

        File searchDir;
        byte[] png;
        Bitmap mask;
        // Passing -1 means a mask file decides the id; when none is found the result depends only
        // on how PlateDecoder treats -1.
        int id = resolveIconMask(themeDir, -1);
        if (id >= 0) {
            File resolvedDir = themeDir == null ? null : new File(themeDir, "huds");
            if (resolvedDir == null || !resolvedDir.isDirectory()) {
                resolvedDir = themeDir;
            }

            found = resolvedDir != null && new File(resolvedDir, "icon_plate.json").isFile();
            if (!found) {
                // A fixed mask without icon_plate.json ends here; with that JSON present, the
                // custom plate image below is tried first.
                return id >= 0 ? id : resolveIconMask(null, plateId);
            }
        }

        // Probing and writing slot files under one lock stops two threads from claiming the same
        // free slot for different plates or writing one slot at once.
        synchronized (PlateDecoder.class) {
            searchDir = themeDir == null ? null : new File(themeDir, "huds");
            if (searchDir == null || !searchDir.isDirectory()) {
                searchDir = themeDir;
            }
            if (searchDir == null) {
                return id >= 0 ? id : resolveIconMask(null, plateId);
            }

            // A png plate is preferred; webp is only tried when no png exists.
            File plateFile = new File(searchDir, "icon_plate.png");
            if (!plateFile.isFile()) {
                plateFile = new File(searchDir, "icon_plate.webp");
            }
            if (!plateFile.isFile()) {
                return id >= 0 ? id : resolveIconMask(null, plateId);
            }

            mask = null;

            try {
                png = PlateDecoder.readPlate(plateFile);
                if (!PlateDecoder.isValidPlate(png)) {
                    return id >= 0 ? id : resolveIconMask(null, plateId);
                }

                // The slot id comes from the plate's hash; probe up to 32 slots for a copy of it or a free one
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(png);
                // The first four digest bytes, read big-endian with the sign bit cleared, seed the
                // slot id; bytes 12 34 56 78 in hex give 0x12345678.
                int iconId = ((digest[3] & 255) | ((digest[0] & 255) << 24) | ((digest[1] & 255) << 16) | ((digest[2] & 255) << 8)) & Integer.MAX_VALUE;
                for (int attempt = 0; attempt < 32; attempt++) {
                    // OR-ing in bit 30 on every attempt keeps each id at 0x40000000 or above, the
                    // range isValidIconPlateId accepts for custom plates.
                    File slotFile = PlateDecoder.plateFile(context, iconId |= 0x40000000);
                    // A free slot is claimed by decoding the plate, writing its bytes atomically
                    // and caching the decoded bitmap under the slot id.
                    if (!slotFile.isFile()) {
                        mask = PlateDecoder.decodeIcon(png);
                        if (mask == null) {
                            return id >= 0 ? id : resolveIconMask(null, plateId);
                        }
                        try {
                            File parent = slotFile.getParentFile();
                            if (!parent.isDirectory() && !parent.mkdirs()) {
                                return id >= 0 ? id : resolveIconMask(null, plateId);
                            }
                            AtomicFile atomicFile = new AtomicFile(slotFile);
                            FileOutputStream fos = null;
                            try {
                                fos = atomicFile.startWrite();
                                fos.write(png);
                                atomicFile.finishWrite(fos);
                                PlateDecoder.cache.put(iconId, mask);
                                // The cache owns the bitmap from here on
                                mask = null;
                                return iconId;
                            } catch (IOException e) {
                                atomicFile.failWrite(fos);
                                throw e;
                            }
                        } catch (Exception e2) {
                            return id >= 0 ? id : resolveIconMask(null, plateId);
                        }
                    }

                    // An occupied slot holding the same bytes is reused, so the same plate image
                    // always maps to the same id across calls.
                    if (Arrays.equals(png, PlateDecoder.readPlate(slotFile))) {
                        return iconId;
                    }
                    // On a clash with a different plate, the next id is tried, wrapped to stay
                    // non-negative; after 32 clashes the fallback id is returned.
                    iconId = (iconId + 1) & Integer.MAX_VALUE;
                }

                return id >= 0 ? id : resolveIconMask(null, plateId);
            } catch (Exception ignored) {
                return id >= 0 ? id : resolveIconMask(null, plateId);
            } finally {
                // A mask decoded but not handed to the cache, because a write step failed, is
                // recycled here.
                if (mask != null) {
                    mask.recycle();
                }
            }
        }
    }

    /**
     * The built-in pack and default-app ids get fixed strings; any other package uses its
     * installed app label, or the package name itself when the app cannot be found.
     */
    public static String resolveAppLabel(Activity activity, String packageName) {
        if ("orbit_pack".equals(packageName)) {
            return activity.getString(R.string.option_icons_orbit);
        }
        if (BillingManager.isDefaultApp(packageName)) {
            return activity.getString(R.string.option_default);
        }
        try {
            android.content.pm.PackageManager pm = activity.getPackageManager();
            android.content.pm.ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return pm.getApplicationLabel(info).toString();
        } catch (Exception e) {
            return packageName;
        }
    }

    /**
     * Builds the data showThemeDialog reads: whether to offer the wallpaper and what to preview,
     * plus the icon pack, plate and text colour.
     */
    public static AppEntryBuilder buildThemePreview(AppCompatActivity context, OrbitServerTheme theme, File themeDir, String packName, String activeThemeId, int plateId) {
        AppEntryBuilder data = new AppEntryBuilder(theme.getName() != null ? theme.getName() : "");
        boolean skipWallpaper = false;
        if (hasStaticWallpaper(theme) || hasLiveWallpaper(theme) || hasParallaxWallpaper(theme)) {
            // The wallpaper choice is skipped only when this static-wallpaper theme is already
            // active, no live wallpaper is set, the stored panorama theme matches, and the stored
            // wallpaper id equals the current system one, meaning the same image is already
            // applied.
            if (hasStaticWallpaper(theme) && OrbitUtils.isWallpaperOrBack(context) && theme.getId().equals(activeThemeId)) {
                try {
                    WallpaperManager manager = WallpaperManager.getInstance(context);
                    SharedPreferences prefs = context.getSharedPreferences("theme_panorama", Context.MODE_PRIVATE);
                    if (manager.getWallpaperInfo() == null && theme.getId().equals(prefs.getString("theme", "")) && prefs.getInt("wallpaper_id", -1) == manager.getWallpaperId(WallpaperManager.FLAG_SYSTEM)) {
                        skipWallpaper = true;
                    }
                } catch (Exception ignored) {}
            }

            if (skipWallpaper) {
                data.showLabel = false;
                data.enabled = false;
            } else {
                Object wallpaperSrc;
                if (hasStaticWallpaper(theme)) {
                    // A local panorama is preferred, first under huds then in the theme root, so
                    // the preview needs no network; the resolved URL is used only when neither
                    // file exists.
                    if (themeDir != null) {
                        File wallpaperFile = new File(themeDir, "huds/wallpaper_panorama.png");
                        if (!wallpaperFile.isFile()) {
                            wallpaperFile = new File(themeDir, "wallpaper_panorama.png");
                        }
                        wallpaperSrc = wallpaperFile;
                        if (!wallpaperFile.isFile()) {
                            wallpaperSrc = resolveWallpaperUrl(theme);
                        }
                    } else {
                        wallpaperSrc = resolveWallpaperUrl(theme);
                    }
                } else if (hasParallaxWallpaper(theme)) {
                    // For parallax the preview shows the resolved "original" image; a parse error
                    // leaves the source null.
                    String originalUrl = null;
                    try {
                        JSONObject json = new JSONObject(theme.getWallpaperSrc());
                        originalUrl = resolveUrl(json.optString("original", null));
                    } catch (Exception ignored) {
                    }
                    wallpaperSrc = originalUrl;
                } else {
                    // The remaining case is a live wallpaper, which is previewed through the
                    // theme's full thumbnail URL.
                    wallpaperSrc = theme.getFullThumbUrl(OrbitUtils.websiteUrl);
                }
                data.showLabel = true;
                data.titleRes = R.string.dialog_theme_confirm_wallpaper;
                data.tag = wallpaperSrc;
            }
        } else {
            data.showLabel = false;
            data.enabled = false;
        }

        String packType = resolveIconPackType(theme);
        // Resolving the plate may write a slot file and fill the plate cache, so this call does
        // file work under a lock as well as computing a value.
        int resolvedPlateId = resolveIconPlate(context, themeDir, plateId);
        Integer fillColor = null;
        List<String> hexColors = theme.getColors();
        // The second palette colour, when present and parsable, is turned into a readable colour
        // for icon text; otherwise the fill colour stays null.
        if (hexColors != null && hexColors.size() >= 2) {
            if (hexColors.get(1) != null) {
                try {
                    fillColor = ContrastUtils.readableColor(context, Color.parseColor(hexColors.get(1)));
                } catch (Exception ignored) {
                }
            }
        }

        data.configure(packType, resolvedPlateId, fillColor, packName, plateId);
        return data;
    }

    /**
     * Same joining rule as resolveWallpaperUrl but on a given string: null or empty gives null,
     * and a value starting with "http" is returned as it is.
     */
    public static String resolveUrl(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        if (url.startsWith("http")) {
            return url;
        }
        String baseUrl = OrbitUtils.websiteUrl;
        if (baseUrl != null && !baseUrl.endsWith("/")) {
            baseUrl = ColorMath.concat(baseUrl, "/");
        }
        return ColorMath.concat(baseUrl, url);
    }

}
