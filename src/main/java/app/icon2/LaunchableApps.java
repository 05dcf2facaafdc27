package app.icon2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import app.backup.BillingManager;
import app.badge3.WallpaperPickUtils;
import app.color2.OrbitUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Cached launcher query, plus per-pack groups of which launcher apps an
 * icon pack covers.
 */
public abstract class LaunchableApps {

	/**
	 * Null means not yet queried. Volatile so a list set by one thread is seen by others.
	 * Concurrent first calls may each query, and the last write wins.
	 */
	public static volatile List launchers;

	/** Cached {@link PackageGroup} per icon pack key, built lazily via {@link #buildGroup}. */
	public static final HashMap componentCache = new HashMap();

	/** Cached indices keyed by "package|component"; cleared together with {@link #componentCache}. */
	public static final HashMap pairCache = new HashMap();

	public static PackageGroup getGroup(String packKey) {
		synchronized (componentCache) {
			return (PackageGroup)componentCache.get(packKey);
		}
	}

	/** The cached index for (packageName, componentName), or -1 if none is cached. */
	public static int getCachedIndex(String packageName, String componentName) {
		// componentCache's lock guards pairCache too, so both maps stay consistent under
		// clearCache.
		synchronized (componentCache) {
			Integer idx = (Integer)pairCache.get(packageName + "|" + componentName);
			return idx == null ? -1 : idx.intValue();
		}
	}

	/** Clear cached launcher list + group cache. */
	public static void clearCache() {
		synchronized (componentCache) {
			componentCache.clear();
			pairCache.clear();
		}
		// This reset happens outside the lock. A concurrent queryLaunchers may still publish a
		// list right after it.
		launchers = null;
	}

	/**
	 * Is {@code comp} excluded from {@code packKey}'s unmapped components,
	 * i.e. does the pack supply an icon for it? For the stock pack that means
	 * a cached wallpaper icon exists for its package; for a custom pack that
	 * the pack maps the component. Other keys cover nothing.
	 */
	public static boolean isExcluded(Context context, String packKey, ComponentName comp) {
		if ("orbit_pack".equals(packKey)) {
			return WallpaperPickUtils.hasCachedIcon(context, comp.getPackageName());
		}
		if (!BillingManager.isCustomPack(packKey)) return false;
		IconPack pack = IconResolver.loadIconPack(context, packKey);
		return pack != null && IconResolver.findDrawableName(pack, comp.getPackageName(), comp.getClassName()) != null;
	}

	/**
	 * Build (or get cached) the {@link PackageGroup} for {@code packKey}:
	 * one pass over {@link #queryLaunchers}, putting each covered app's
	 * package in {@link PackageGroup#packages} and keeping every other app
	 * as a ComponentName in {@link PackageGroup#components}. Returns null
	 * (and caches nothing) when packKey is neither the stock pack nor a
	 * loadable custom pack.
	 */
	public static PackageGroup buildGroup(Context context, String packKey) {
		// Lookup and build are not atomic. Two callers may both build, and the later put replaces
		// the earlier group.
		PackageGroup cached = getGroup(packKey);
		if (cached != null) return cached;

		List all = queryLaunchers(context);

		HashSet pkgSet = new HashSet();
		ArrayList comps = new ArrayList();
		if ("orbit_pack".equals(packKey)) {
			for (ComponentName comp : (List<ComponentName>) all) {
				if (WallpaperPickUtils.hasCachedIcon(context, comp.getPackageName())) {
					pkgSet.add(comp.getPackageName());
				} else {
					comps.add(comp);
				}
			}
		} else if (BillingManager.isCustomPack(packKey)) {
			IconPack pack = IconResolver.loadIconPack(context, packKey);
			if (pack == null) return null; // pack can't be loaded, nothing is cached
			for (ComponentName comp : (List<ComponentName>) all) {
				if (IconResolver.findDrawableName(pack, comp.getPackageName(), comp.getClassName()) != null) {
					pkgSet.add(comp.getPackageName());
				} else {
					comps.add(comp);
				}
			}
		} else {
			// Unknown keys return null without caching, so each call checks again.
			return null;
		}

		// userHandle receives the launcher count, not a user id.
		PackageGroup group = new PackageGroup(all.size(), pkgSet, comps);
		synchronized (componentCache) {
			componentCache.put(packKey, group);
		}
		return group;
	}

	public static List queryLaunchers(Context context) {
		List cached = launchers;
		if (cached != null) return cached;
		Intent i = new Intent(Intent.ACTION_MAIN, null);
		i.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> infos;
		try {
			infos = context.getPackageManager().queryIntentActivities(i, 0);
		} catch (Exception e) {
			// A failed query yields an empty list. It is still cached below until clearCache runs.
			infos = new ArrayList<>();
		}
		// Skip this app, apps in the hidden-app set and duplicate packages.
		HashSet hidden = OrbitUtils.getHiddenAppSet(context);
		HashSet seen = new HashSet();
		ArrayList apps = new ArrayList();
		String self = context.getPackageName();
		for (ResolveInfo ri : infos) {
			if (ri == null) continue;
			ActivityInfo activityInfo = ri.activityInfo;
			if (activityInfo == null) continue;
			String pkg = activityInfo.packageName;
			if (self.equals(pkg)) continue;
			if (hidden.contains(pkg)) continue;
			// Only the first activity per package is kept, in the order the package manager
			// returns them.
			if (seen.add(pkg)) apps.add(new ComponentName(pkg, ri.activityInfo.name));
		}
		launchers = Collections.unmodifiableList(apps);
		return launchers;
	}

}
