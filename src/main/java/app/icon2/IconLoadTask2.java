package app.icon2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.backup.BillingManager;
import app.badge3.WallpaperPickUtils;
import app.color2.OrbitUtils;
import app.icons2.IconUtils;
import theme.ThemeColors;

import java.util.concurrent.Callable;

/**
 * Resolve + prepare one icon off the main thread: the pack's own icon, then
 * the configured fallback (stock wallpaper icons or another custom pack),
 * then the supplied fallback drawable. The returned drawable already carries
 * its final appearance (mask shape or the pack's layer recipe). Returns null
 * when the pack can't be loaded or no icon is found and no fallback drawable
 * was given.
 */
public final class IconLoadTask2 implements Callable {

	public final Context context;
	public final String packageName;
	public final String targetPackage;
	public final String className;
	public final Drawable fallbackIcon;
	public final BillingManager options;

	public IconLoadTask2(Context context, String packKey, String targetPackage,
			String className, Drawable fallbackIcon, BillingManager options) {

		this.context = context;
		this.packageName = packKey;
		this.targetPackage = targetPackage;
		this.className = className;
		this.fallbackIcon = fallbackIcon;
		this.options = options;
	}

	public Object call() {

		Context context = this.context;
		String pack = this.packageName;

		IconPack iconPack = IconResolver.loadIconPack(context, pack);
		if (iconPack == null) return null;

		BillingManager options = this.options;
		// Any mask value that isValidMask rejects falls back to the adaptive shape.
		String mask = BillingManager.isValidMask((String)options.mask)
					? (String)options.mask : OrbitUtils.getAdaptiveShape(context);
		// Plates are used only when both the options ask for the recipe and the pack has layers.
		boolean layers = options.isPackRecipe() && iconPack.hasLayers();
		// This reads the raw option, not the resolved mask.
		boolean none = "none".equals((String)options.mask);

		String target = targetPackage;

		// Primary icon: pack first, then the configured fallback.
		Drawable drawable = null;

		String drawableId = IconResolver.findDrawableName(iconPack, target, className);
		if (drawableId != null) {
			drawable = IconResolver.loadDrawable(context, iconPack, drawableId);
		}

		if (drawable == null) {
			String fallback = (String)options.fallback;
			if ("orbit_pack".equals(fallback)) {
				// Stock pack: cached wallpaper icon for the target, returned without further shaping.
				BitmapDrawable stockIcon = null;
				if (WallpaperPickUtils.hasCachedIcon(context, target)) {
					int mode = ThemeColors.findThemeIndex(context, target);
					Bitmap wpBmp;
					if (layers) {
						wpBmp = WallpaperPickUtils.loadServerIcon(context, target, mode, 60, 4);
					} else if (none) {
						wpBmp = WallpaperPickUtils.loadServerIcon(context, target, mode, 60, 0);
					} else {
						Bitmap raw = WallpaperPickUtils.loadServerIcon(context, target, mode, 60, 3);
						wpBmp = raw == null ? null : IconUtils.cutBitmapShape(raw, mask);
					}
					if (wpBmp != null) {
						stockIcon = new BitmapDrawable(context.getResources(), wpBmp);
					}
				}
				if (stockIcon != null) {
					// With layers the stock icon still goes into the primary pack's plates.
					// Otherwise it is returned as loaded.
					return layers ? IconUtils.composePlateIcon(context, iconPack, target, stockIcon, options) : stockIcon;
				}
			} else if (BillingManager.isCustomPack(fallback) && !fallback.equals(pack)) {
				IconPack fbPack = IconResolver.loadIconPack(context, fallback);
				if (fbPack != null) {
					drawableId = IconResolver.findDrawableName(fbPack, target, className);
					if (drawableId != null) {
						drawable = IconResolver.loadDrawable(context, fbPack, drawableId);
					}
				}
			}
		}

		if (drawable != null) {
			// Pack icons are only reshaped in the "all" scope.
			if ("all".equals((String)options.scope) && !none) {
				return layers
						? IconUtils.composePlateIcon(context, iconPack, target, drawable, options)
						: IconUtils.shapeDrawable(context, drawable, mask);
			}
			return drawable;
		}

		// Null is returned only when no pack or fallback icon was found and no drawable was
		// supplied.
		if (fallbackIcon == null) return null;

		// Supplied fallback: inside the layer plates, as-is without a mask, or mask-shaped.
		if (layers) {
			return IconUtils.composePlateIcon(context, iconPack, target, fallbackIcon, options);
		}
		if (none) {
			return fallbackIcon;
		}
		return IconUtils.shapeDrawable(context, fallbackIcon, mask);
	}
}
