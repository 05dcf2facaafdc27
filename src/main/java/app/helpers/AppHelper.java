/*
 * Shared static helpers for a launcher, plus abstract font and scroll hooks that subclasses fill
 * in. The vault helpers keep a PIN hash, its salt, a failure count, a cooldown deadline and a
 * biometric flag in the preferences from MainActivity.getPrefs, and the checks build on each
 * other: biometric needs a PIN, and a PIN needs both hash and salt. applyIconPack saves the
 * outgoing pack's recipe, loads the incoming one and resets the shape, recipe, inset and icon
 * caches held statically by OrbitUtils, BillingManager and IconInset. The own-video helpers name
 * files, posters and library ids under one private directory, and the remaining helpers cover
 * RecyclerView scroll math, icon tinting, typefaces and drawable loading.
 */
package app.helpers;

import voice.VoiceSoundListener;

import widgets.BottomWidget;


import tasks.ArcReactorTask;

import androidx.core.view.ViewCompat;

import app.backup.BillingManager;

import wheels.GridListener;
import wheels.SpinWheel;

import render.FileSet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ColorStateListDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.activities.LiveWallpaperPreviewActivity;
import zennotec.launcher.evviro.ui.security.VaultPinActivity;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

import androidx.appcompat.app.AppCompatActivity;

import arc.ArcReactorStateUpdater;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import util.ColorMath;


import app.color2.OrbitUtils;


import app.icon2.IconInset;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.ui.ConfigHolder;

import app.net.CacheHelper;

import colorwheel.WheelRenderer;

import themes.ThemedContextWrapper;

public abstract class AppHelper {

    public AppHelper() {
        new ConcurrentHashMap<>();
    }

    public AppHelper(int variant) {}

    public abstract void setScrollOffset(ArcReactorStateUpdater state, float targetOffsetX, float targetOffsetY);

    public abstract void setThemeMode(int mode);


    /**
     * Drops a trailing ".mp4" (four characters) and keeps any other name whole, then builds the
     * poster name from that base and ".jpg" in the video's own directory.
     */
    public static File posterFileFor(File video) {
        String name = video.getName();
        String base = name.endsWith(".mp4")
                ? name.substring(0, name.length() - 4) : name;
        return new File(video.getParentFile(), ColorMath.concat(base, ".jpg"));
    }

    /**
     * Puts the layout's drawable states first and the button's states after them, then resolves
     * one colour from the combined set. For example, 3 layout states and 2 button states give a
     * 5-entry array with the button states at indices 3 and 4. Nothing changes when there is no
     * drawable or the colour list is null or not stateful.
     */
    public static void applyStateTint(TextInputLayout textInputLayout, CheckableImageButton imageView,
                                      ColorStateList iconColor) {
        Drawable drawable = imageView.getDrawable();
        if (imageView.getDrawable() != null && iconColor != null && iconColor.isStateful()) {
            int[] iconStates = textInputLayout.getDrawableState();
            int[] inputStates = imageView.getDrawableState();
            int compoundStates = iconStates.length;
            int[] mergedStates = Arrays.copyOf(iconStates, compoundStates + inputStates.length);
            System.arraycopy(inputStates, 0, mergedStates, compoundStates, inputStates.length);
            int color = iconColor.getColorForState(mergedStates, iconColor.getDefaultColor());
            // Mutating first means the tint stays on this drawable instead of reaching other
            // drawables that share its constant state.
            drawable = drawable.mutate();
            drawable.setTintList(ColorStateList.valueOf(color));
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * Removes only the failure count and the cooldown, so the PIN hash and salt stay in place.
     * Does nothing when no preferences are available.
     */
    public static void clearVaultFailures(Context context) {
        SharedPreferences p = MainActivity.getPrefs(context);
        if (p == null) return;
        p.edit().remove("vault_fail_count").remove("vault_cooldown_until").apply();
    }

    /**
     * Forgets the PIN with its salt and any lockout, so the next PIN is set without the old one.
     */
    public static void clearVaultPin(Context context) {
        SharedPreferences p = MainActivity.getPrefs(context);
        if (p == null) return;
        p.edit().remove("vault_pin_hash").remove("vault_pin_salt")
                .remove("vault_fail_count").remove("vault_cooldown_until").apply();
    }

    /**
     * vault_mode is 1 when isVaultPinSet is true and 0 otherwise. A reason of 0 is never put, so
     * the receiving activity finds no vault_reason extra. The result comes back to host under
     * requestCode.
     */
    public static void launchVaultPin(AppCompatActivity host, int requestCode, int reason) {
        Intent intent = new Intent(host, VaultPinActivity.class);
        intent.putExtra("vault_mode", isVaultPinSet(host) ? 1 : 0);
        if (reason != 0) intent.putExtra("vault_reason", reason);
        host.startActivityForResult(intent, requestCode);
    }

    /**
     * Stores the listener as a tag under a fixed key, so it can be read back with the same key. A
     * null view throws NullPointerException.
     */
    public static final void setViewTagValue(View view, VoiceSoundListener value) {
        java.util.Objects.requireNonNull(view, "<this>");
        view.setTag(2131363841, value);
    }

    /**
     * Returns at once on a null context. A pack that BillingManager.isDefaultApp accepts is stored
     * under the single name "default_app".
     */
    public static void applyIconPack(Context context, String newPack) {
        if (context == null) return;

        if (BillingManager.isDefaultApp(newPack)) newPack = "default_app";

        // Save the outgoing pack's recipe when switching to a different pack
        String outgoing = OrbitUtils.getIconPackName(context);
        // The comparison uses the canonical outgoing name, so switching from one default alias to
        // "default_app" saves nothing. The save itself is filed under the raw outgoing name.
        String outgoingCanon = BillingManager.isDefaultApp(outgoing) ? "default_app" : outgoing;
        if (!newPack.equals(outgoingCanon)) {
            BillingManager.saveRecipe(context, outgoing,
                    BillingManager.resolveRecipe(context, outgoing));
        }

        // Persist new pack name
        MainActivity.getPrefs(context).edit()
                .putString("icon_pack_str", newPack).apply();

        // Load and apply incoming recipe
        BillingManager incoming = BillingManager.readRecipe(context, newPack);
        // Without a recipe for the new pack, both the shape and the inset steps are skipped and
        // only the final cache reset runs.
        if (incoming != null) {
            if ("orbit_pack".equals(newPack)) {
                OrbitUtils.applyOrbitParams(context, incoming.getOrbitId());
            } else if (BillingManager.isValidMask((String) incoming.mask)) {
                // Apply icon shape
                MainActivity.getPrefs(context).edit()
                        .putString("adaptive_shape_string", (String) incoming.mask).apply();
                // Clearing both caches makes later lookups rebuild from the shape that was just
                // stored.
                OrbitUtils.shapeCache  = null;
                BillingManager.cachedRecipe = null;
                // The pack name is read again after the write above. Eviction is skipped for the
                // orbit pack. For a default, null or empty name, it happens only when the current
                // pack reports a valid icon shape.
                String sPack = OrbitUtils.getIconPackName(context);
                boolean shouldEvict = !"orbit_pack".equals(sPack);
                if ("default_app".equalsIgnoreCase(sPack) || sPack == null || sPack.isEmpty()) {
                    BillingManager sBip = BillingManager.forCurrentPack(context);
                    shouldEvict = (sBip != null) && (sBip.getValidIconShape() != null);
                }
                if (shouldEvict && OrbitUtils.iconLruCache != null)
                    OrbitUtils.iconLruCache.evictAll();
            }

            // Apply inset: compare sanitized value against what's currently stored.
            String sanitizedInset = IconInset.sanitizeInset((String) incoming.inset);
            // Writes only when the sanitized value differs from the stored one.
            // IconInset.cachedInset is then set to the same string, so the static cache agrees
            // with the preference.
            if (!sanitizedInset.equals(IconInset.getInset(context))) {
                MainActivity.getPrefs(context).edit()
                        .putString("icon_inset", sanitizedInset).apply();
                IconInset.cachedInset = sanitizedInset;
                BillingManager.cachedRecipe = null;
                if (OrbitUtils.iconLruCache != null) OrbitUtils.iconLruCache.evictAll();
            }
        }

        // Always evict the OrbitUtils LRU icon cache.
        BillingManager.cachedRecipe = null;
        if (OrbitUtils.iconLruCache != null) OrbitUtils.iconLruCache.evictAll();
    }

    /**
     * Storing true is not enough on its own: isVaultBiometricEnabled also needs a PIN and a
     * passing capability check.
     */
    public static void setVaultBiometricEnabled(Context context, boolean on) {
        SharedPreferences p = MainActivity.getPrefs(context);
        if (p == null) return;
        p.edit().putBoolean("vault_biometric_on", on).apply();
    }

    /**
     * True only when canAuthenticate returns exactly 0; any other code counts as unavailable.
     */
    public static boolean canAuthenticateBiometric(Context context) {
        return new ConfigHolder(new CacheHelper(context)).canAuthenticate() == 0;
    }

    /**
     * Clamps a value into the range from..to inclusive. For example, (15, 0, 10) gives 10, (-3, 0,
     * 10) gives 0, and from == to gives that value. from > to throws IllegalArgumentException.
     */
    public static long clampLong(long coerceIn, long from, long to) {
        if (from > to) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + to + " is less than minimum " + from + ".");
        }
        if (coerceIn < from) {
            return from;
        }
        return coerceIn > to ? to : coerceIn;
    }

    /**
     * The drawable is always mutated when present. A stateful list is reduced to one colour from
     * the merged states. Any other list, including null, is set as the tint as is. A null tintMode
     * leaves the existing mode alone.
     */
    public static void applyIconTint(TextInputLayout textInputLayout, CheckableImageButton imageView,
                                     ColorStateList iconColor, PorterDuff.Mode tintMode) {
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            drawable = drawable.mutate();
            if (iconColor != null && iconColor.isStateful()) {
                int[] iconStates = textInputLayout.getDrawableState();
                int[] inputStates = imageView.getDrawableState();
                int compoundStates = iconStates.length;
                int[] mergedStates = Arrays.copyOf(iconStates, compoundStates + inputStates.length);
                System.arraycopy(inputStates, 0, mergedStates, compoundStates, inputStates.length);
                int color = iconColor.getColorForState(mergedStates, iconColor.getDefaultColor());
                drawable.setTintList(ColorStateList.valueOf(color));
            } else {
                drawable.setTintList(iconColor);
            }
            if (tintMode != null) {
                drawable.setTintMode(tintMode);
            }
        }
        // Resets the image only when mutate returned a new instance; a missing drawable compares
        // equal here, so nothing is set.
        if (imageView.getDrawable() != drawable) {
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * Returns 0 when there are no laid-out children, no items or a missing view. When z is false
     * it counts adapter positions between the two views inclusive, so positions 4 and 9 give 6.
     * When z is true it gives the pixel gap from view's decorated end to view2's decorated start,
     * capped at the total space.
     */
    public static int computeItemCount(RecyclerView.State uriLoadTask, OrientationHelper orientationHelper,
                                       View view, View view2, RecyclerView.LayoutManager layoutManager, boolean z) {
        if (layoutManager.getChildCount() == 0 || uriLoadTask.getItemCount() == 0 || view == null || view2 == null) {
            return 0;
        }
        if (!z) {
            return Math.abs(layoutManager.getPosition(view) - layoutManager.getPosition(view2)) + 1;
        }
        return Math.min(orientationHelper.getTotalSpace(), orientationHelper.getDecoratedStart(view2) - orientationHelper.getDecoratedEnd(view));
    }

    /**
     * z2 picks the number of items after the later view (itemCount - max - 1); otherwise it is the
     * number before the earlier view. When z is true, that count is scaled by the average pixels
     * per item across the span. For example, positions 10 and 19 with a 500 px gap give 50 px per
     * item, so a count of 10 becomes 500, plus startAfterPadding minus view's decorated end.
     */
    public static int computeItemOffset(RecyclerView.State uriLoadTask, OrientationHelper orientationHelper,
                                        View view, View view2, RecyclerView.LayoutManager layoutManager,
                                        boolean z, boolean z2) {
        if (layoutManager.getChildCount() == 0 || uriLoadTask.getItemCount() == 0 || view == null || view2 == null) {
            return 0;
        }
        int min5 = Math.min(layoutManager.getPosition(view), layoutManager.getPosition(view2));
        int max5 = Math.max(layoutManager.getPosition(view), layoutManager.getPosition(view2));
        int max3 = z2 ? Math.max(0, uriLoadTask.getItemCount() - max5 - 1) : Math.max(0, min5);
        if (!z) {
            return max3;
        }
        return Math.round((max3 * (((float) Math.abs(orientationHelper.getDecoratedStart(view2) - orientationHelper.getDecoratedEnd(view))) / (Math.abs(layoutManager.getPosition(view) - layoutManager.getPosition(view2)) + 1))) + (orientationHelper.getStartAfterPadding() - orientationHelper.getDecoratedEnd(view)));
    }

    /**
     * When z is false this is just the item count. Otherwise it is the average pixels per item
     * times the count: 500 px over positions 10 to 19 with 100 items gives 5000. The float result
     * is truncated by the int cast.
     */
    public static int computeScrollRange(RecyclerView.State uriLoadTask, OrientationHelper orientationHelper,
                                         View view, View view2, RecyclerView.LayoutManager listAdapter, boolean z) {
        if (listAdapter.getChildCount() != 0 && uriLoadTask.getItemCount() != 0 && view != null && view2 != null) {
            if (!z) {
                return uriLoadTask.getItemCount();
            }
            return (int) (((float) (orientationHelper.getDecoratedStart(view2) - orientationHelper.getDecoratedEnd(view))) / (Math.abs(listAdapter.getPosition(view) - listAdapter.getPosition(view2)) + 1) * uriLoadTask.getItemCount());
        }
        return 0;
    }

    /**
     * Code 4 and any unlisted code, such as 7 or -1, map to CENTER.
     */
    public static ImageView.ScaleType toScaleType(int i) {
        switch (i) {
            case 0:
                return ImageView.ScaleType.FIT_XY;
            case 1:
                return ImageView.ScaleType.FIT_START;
            case 2:
                return ImageView.ScaleType.FIT_CENTER;
            case 3:
                return ImageView.ScaleType.FIT_END;
            case 4:
            default:
                return ImageView.ScaleType.CENTER;
            case 5:
                return ImageView.ScaleType.CENTER_CROP;
            case 6:
                return ImageView.ScaleType.CENTER_INSIDE;
        }
    }

    /**
     * The deadline is compared against elapsedRealtime, so it must be stored in that clock. For
     * example, a deadline 5000 ms ahead returns 5000, and one an hour ahead returns the 1800000
     * cap. Removing an expired deadline makes later calls stop at the until <= 0 check.
     */
    public static long getVaultCooldownRemaining(Context context) {
        SharedPreferences p = MainActivity.getPrefs(context);
        if (p == null) return 0;
        long until = p.getLong("vault_cooldown_until", 0);
        if (until <= 0) return 0;
        long remaining = until - android.os.SystemClock.elapsedRealtime();
        if (remaining <= 0) {
            // Cooldown expired — clear it silently
            p.edit().remove("vault_cooldown_until").apply();
            return 0;
        }
        // Never report more than 30 minutes remaining.
        return Math.min(remaining, 1800000L);
    }

    /**
     * Wraps the throwable so it can travel as a plain result value. throwOnFailure recognises it
     * by type and rethrows the held exception.
     */
    public static final ArcReactorTask failureOf(Throwable exception) {
        java.util.Objects.requireNonNull(exception, "exception");
        return new ArcReactorTask(exception);
    }

    /** Rethrows the exception held by a failed result; does nothing otherwise. */
    public static final void throwOnFailure(Object result) {
        if (result instanceof ArcReactorTask) {
            // sneakyThrow always throws, so this throw never runs itself. It only tells the
            // compiler the method ends here.
            throw AppHelper.<RuntimeException>sneakyThrow(((ArcReactorTask) result).exception);
        }
    }

    /**
     * Derives 32 bytes with PBKDF2-HMAC-SHA256 over 20000 iterations and Base64-encodes them
     * without line breaks. The same PIN and salt give the same string, so a stored hash can be
     * recomputed and compared. Returns null when the algorithm or key spec is rejected.
     */
    public static String hashPin(String pin, byte[] salt) {
        try {
            javax.crypto.spec.PBEKeySpec spec = new javax.crypto.spec.PBEKeySpec(
                    pin.toCharArray(), salt, 20_000, 256);
            javax.crypto.SecretKeyFactory f =
                    javax.crypto.SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
            byte[] dk = f.generateSecret(spec).getEncoded();
            // Clear the PIN characters held by the key spec.
            spec.clearPassword();
            return Base64.encodeToString(dk, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            return null;
        }
    }

    /** The internal directory where own videos and their posters live. */
    public static File getOwnVideosDir(Context context) {
        // Built under the application context's files directory, so every caller gets the same
        // folder. The mkdirs result is not checked.
        File dir = new File(context.getApplicationContext().getFilesDir(), "own_videos");
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    /** Registry item for an own video, derived from its stored file name. */
    public static FileSet createOwnVideoItem(File videoFile) {
        // Cuts the last four characters as the extension. For example, "clip.mp4" becomes id
        // "own_video_clip", which resolveOwnVideoFile maps back to clip.mp4 in the own-videos
        // directory.
        String base = videoFile.getName();
        base = base.substring(0, base.length() - 4); // strip ".mp4"
        return new FileSet("own_video_" + base, videoFile, posterFileFor(videoFile));
    }

    /**
     * Resolves the file behind a library item id. Only "own_video_&lt;base&gt;" ids
     * map to a file; other ids, and the staged id, return null.
     */
    public static File resolveOwnVideoFile(LiveWallpaperPreviewActivity host, String itemId) {
        if (itemId == null || !itemId.startsWith("own_video_")
                || "own_video_staged".equals(itemId)) return null;
        String base = itemId.substring("own_video_".length());
        // An empty base such as "own_video_", or one holding "/" or "..", is rejected. This keeps
        // the resolved path directly inside the own-videos directory.
        if (base.isEmpty() || base.contains("/") || base.contains("..")) return null;
        return new File(getOwnVideosDir(host), base + ".mp4");
    }

    // region ── Own videos ──────────────────────────────────────────────────────

    /** Hands out a fresh staging path, wiping any earlier staged recording first. */
    public static File createNextOwnVideoFile(Context context) {
        File dir = getOwnVideosDir(context);
        // Deletes every file in the directory that filters.IconFileFilter(5) accepts. listFiles
        // returns null when the directory cannot be listed, and the loop is then skipped.
        File[] leftovers = dir.listFiles(new filters.IconFileFilter(5));
        if (leftovers != null) {
            for (File f : leftovers) //noinspection ResultOfMethodCallIgnored
                f.delete();
        }
        // The current time is part of the name, so calls made at different milliseconds get
        // different paths.
        return new File(dir, "own_next_" + System.currentTimeMillis() + ".mp4");
    }

    /** Writes a first-frame JPEG next to the video. Failure is non-fatal. */
    public static void saveVideoPoster(File videoFile, File posterFile) {
        android.media.MediaMetadataRetriever r = new android.media.MediaMetadataRetriever();
        android.graphics.Bitmap frame = null;
        try {
            r.setDataSource(videoFile.getAbsolutePath());
            // Takes the sync frame closest to time 0. A null frame returns without touching any
            // existing poster, though the finally block still runs.
            frame = r.getFrameAtTime(0, android.media.MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null) return;
            //noinspection ResultOfMethodCallIgnored
            posterFile.delete();
            try (java.io.FileOutputStream os = new java.io.FileOutputStream(posterFile)) {
                frame.compress(android.graphics.Bitmap.CompressFormat.JPEG, 88, os);
            }
        } catch (Exception e) {
            Log.w("OwnVideoStore", "Could not write poster", e);
            // Any failure deletes the poster so that no partly written file is left behind.
            posterFile.delete();
        } finally {
            // Recycling the frame and releasing the retriever run on every exit path, and errors
            // from release are swallowed.
            if (frame != null) frame.recycle();
            try { r.release(); } catch (Exception ignored) {}
        }
    }

    // endregion

    public static ColorStateList toColorStateList(Drawable drawable) {
        // Only two drawable kinds yield a colour list; anything else, including null, returns
        // null. ColorStateListDrawable exists from API 29, hence the version check.
        if (drawable instanceof ColorDrawable) {
            return ColorStateList.valueOf(((ColorDrawable) drawable).getColor());
        }
        if (Build.VERSION.SDK_INT >= 29 && (drawable instanceof ColorStateListDrawable)) {
            return ((ColorStateListDrawable) drawable).getColorStateList();
        }
        return null;
    }

    /**
     * Focusable when either a click listener or a long-click listener exists. For example, a
     * long-click listener without click listeners gives focusable and long-clickable but not
     * clickable or pressable, with accessibility importance 1 (yes). Having neither gives 2 (no).
     */
    public static void setButtonInteractive(CheckableImageButton imageView, View.OnLongClickListener longClickListener) {
        boolean isClickable = imageView.hasOnClickListeners();
        boolean isLongClickable = longClickListener != null;
        boolean isFocusable = isClickable || isLongClickable;
        imageView.setFocusable(isFocusable);
        imageView.setClickable(isClickable);
        imageView.setPressable(isClickable);
        imageView.setLongClickable(isLongClickable);
        imageView.setImportantForAccessibility(!isFocusable ? 2 : 1);
    }

    public abstract void onFontRequestResult(Object request, Object result);

    public abstract void onFontRequestFailed(Object request, Thread error);

    public abstract boolean onFontSetChanged(Object fontFamily, Object styles, Object customFont);

    public abstract boolean onFontValueChanged(Object fontFamily, Object source, Object target);

    public abstract boolean onFontRequestChanged(Object fontFamily, Object providerName, Object typefaceStyle);

    public abstract Typeface createFromFontFamily(Context context, androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry fontFamilies, Resources typefaceStyle, int xmlPullParser);

    public abstract void applyTypefaceStyle(Typeface typeface, boolean applyToBoldText);

    /**
     * Copies the resource typefaceStyle from typeface into a temporary file, then loads the
     * typeface from that path. Returns null when no temp file is available, the copy fails, or
     * loading throws a RuntimeException. The temp file is deleted in finally on every path after
     * it is obtained.
     */
    public Typeface createTypefaceFromResource(Context context, Resources typeface, int typefaceStyle, String i, int systemFontPath) {
        File safePath = androidx.core.graphics.TypefaceCompatUtil.getTempFile(context);
        if (safePath == null) {
            return null;
        }
        Typeface copyRawResourceToFile;
        try {
            if (!androidx.core.graphics.TypefaceCompatUtil.copyToFile(safePath, typeface, typefaceStyle)) {
                return null;
            }
            copyRawResourceToFile = Typeface.createFromFile(safePath.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            safePath.delete();
        }
        return copyRawResourceToFile;
    }

    public abstract Typeface createFromFontInfo(Context context, final androidx.core.provider.FontsContractCompat.FontInfo[] fonts, int style);

    public androidx.core.provider.FontsContractCompat.FontInfo findBestFontMatch(androidx.core.provider.FontsContractCompat.FontInfo[] fonts, int style) {
        new BottomWidget(18);
        // Bit 1 of style asks for weight 700 instead of 400, and bit 2 asks for italic.
        int targetWeight = (style & 1) == 0 ? 400 : 700;
        boolean isItalic = (style & 2) != 0;
        androidx.core.provider.FontsContractCompat.FontInfo bestMatch = null;
        int bestScore = Integer.MAX_VALUE;
        for (androidx.core.provider.FontsContractCompat.FontInfo font : fonts) {
            // Weight difference counts double and an italic mismatch adds 1, so weight decides.
            // For example, with a target of 700 upright, a 700 italic font scores 1 and a 600
            // upright font scores 200. Ties keep the earlier font, and an empty array returns
            // null.
            int score = (Math.abs(font.getWeight() - targetWeight) * 2) + (font.isItalic() == isItalic ? 0 : 1);
            if (bestMatch == null || bestScore > score) {
                bestMatch = font;
                bestScore = score;
            }
        }
        return bestMatch;
    }

    /**
     * This base implementation always throws IllegalStateException.
     */
    public Typeface createFromFontInfoWithFallback(int style, Context context, final List list) {
        throw new IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+");
    }

    /**
     * Returns "" for a null context. Codes 7 and 9 share one message. Any other unlisted code is
     * logged and gets a generic string.
     */
    public static String getBiometricErrorString(Context context, int errorCode) {
        if (context == null) return "";
        switch (errorCode) {
            case 1:
                return context.getString(2131952372);
            case 7:
            case 9:
                return context.getString(2131952374);
            case 10:
                return context.getString(2131952376);
            case 11:
                return context.getString(2131952375);
            case 12:
                return context.getString(2131952373);
            default:
                Log.e("BiometricUtils", "Unknown error code: " + errorCode);
                return context.getString(2131952216);

        }
    }

    public static WheelRenderer createWheelDrawable(int type) {
        // The switch uses type - 1, so type 1 builds a SpinWheel with ratio 1.2 and type 2 builds
        // a GridListener. Each gets an anti-aliased Paint and a three-float values array; any
        // other type throws.
        switch (type - 1) {
            case 0 -> {
                SpinWheel spinWheel = new SpinWheel(1);
                spinWheel.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                spinWheel.values = new float[3];
                spinWheel.ratio = 1.2F;
                return spinWheel;
            }
            case 1 -> {
                GridListener gridListener = new GridListener(1);
                gridListener.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                gridListener.values = new float[3];
                return gridListener;
            }
            default -> throw new IllegalArgumentException("wrong WHEEL_TYPE");
        }
    }

    public static boolean isVaultBiometricEnabled(Context context) {
        if (!isVaultPinSet(context)) return false; // biometric requires a PIN
        SharedPreferences p = MainActivity.getPrefs(context);
        // Because of short-circuiting, the capability check runs only when a PIN exists and the
        // stored flag is on.
        return p != null && p.getBoolean("vault_biometric_on", false) && canAuthenticateBiometric(context);
    }

    public static boolean isVaultPinSet(Context context) {
        if (context == null) return false;
        // Having only one of the hash and salt, for example after a partial removal, counts as no
        // PIN.
        SharedPreferences p = MainActivity.getPrefs(context);
        // Require both the stored hash and the salt.
        return p != null
                && p.getString("vault_pin_hash", null) != null
                && p.getString("vault_pin_salt", null) != null;
    }

    /**
     * context is used only for the package comparison. An IllegalStateException is rethrown when
     * both contexts share a package; otherwise the requesting context loads the drawable directly.
     * A NoClassDefFoundError turns the themed path off for all later calls. A missing resource
     * falls through to the plain Resources lookup, which uses requestingContext's theme when none
     * was given.
     */
    public static Drawable getDrawableCompat(Context context, Context requestingContext, int drawableId, Resources.Theme theme) {
        try {
            if (useCompatDrawables) {
                return getThemedDrawable(requestingContext, drawableId, theme);
            }
        } catch (IllegalStateException e) {
            if (context.getPackageName().equals(requestingContext.getPackageName())) {
                throw e;
            }
            return requestingContext.getDrawable(drawableId);
        } catch (NoClassDefFoundError e) {
            useCompatDrawables = false;
        } catch (Resources.NotFoundException e) {
            // Fall back to default branch
        }
        if (theme == null) {
            theme = requestingContext.getTheme();
        }
        return requestingContext.getResources().getDrawable(drawableId, theme);
    }

    /**
     * With a theme, the context is wrapped so the drawable loads under that theme and its
     * resources' configuration. With no theme, the context is used as is.
     */
    public static Drawable getThemedDrawable(Context context, int drawableId, Resources.Theme theme) {
        if (theme != null) {
            ThemedContextWrapper themeWrapper = new ThemedContextWrapper(context);
            themeWrapper.theme = theme;
            Resources resources = theme.getResources();
            themeWrapper.applyConfiguration(resources.getConfiguration());
            context = themeWrapper;
        }
        return app.icons2.IconUtils.loadDrawableById(context, drawableId);
    }

    /**
     * Shared across threads, so it is volatile. In this class it is only ever set to false, so
     * once disabled the themed path stays off.
     */
    public static volatile boolean useCompatDrawables = true;

    /**
     * T is erased, so the cast checks nothing and any throwable, checked or not, is thrown as is.
     * The RuntimeException return type lets callers write throw in front of the call.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
