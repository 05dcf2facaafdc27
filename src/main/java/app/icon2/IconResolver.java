package app.icon2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;


import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * IconResolver - icon-pack loader.
 * <p>
 * Reads a generic {@code appfilter.xml} (assets or /res/xml) with:
 * {@code item/component/drawable}, {@code calendar}, {@code iconback}/{@code img*},
 * {@code iconmask}, {@code iconupon} and a {@code scale} factor, resolves the
 * drawable for an app and renders it into cached bitmaps
 * (see {@link #loadBitmap}).
 */
public abstract class IconResolver {
    /**
     * Guards packCache and missingPacks. Per-pack caches use their own locks. Lock order is LOCK,
     * then a pack's bitmapCache.
     */
    public static final Object LOCK = new Object();
    public static final LinkedHashMap packCache =
            new LinkedHashMap(4, 0.75f, true);
    /**
     * Uninstalled or unparseable packs stay here for the life of the process. A pack installed or
     * fixed later is not tried again while it is listed.
     */
    public static final HashSet<String> missingPacks = new HashSet<>();

    public static IconPack loadIconPack(Context ctx, String packageName) {
        // "default_app" means no icon pack and is never looked up.
        if (ctx == null || packageName == null || packageName.isEmpty() ||
                "default_app".equals(packageName)) return null;

        // The whole lookup and parse hold LOCK, so concurrent requests parse a pack once. Requests
        // for other packs wait meanwhile.
        synchronized (LOCK) {
            IconPack cached = (IconPack) packCache.get(packageName);
            if (cached != null) return cached;
            if (missingPacks.contains(packageName)) return null;

            // Verify the package is installed before spending cycles on XML parse
            try {
                // Any exception, including the one for an uninstalled package, marks the pack
                // missing.
                android.content.pm.PackageInfo info = ctx.getPackageManager()
                        .getPackageInfo(packageName, 0);
                if (info == null) {
                    missingPacks.add(packageName);
                    return null;
                }
            } catch (Exception e) {
                missingPacks.add(packageName);
                return null;
            }

            // A pack that yields no entries is also recorded as missing, so it is not reparsed on
            // every call.
            IconPack loaded = parseIconPack(ctx, packageName);
            if (loaded != null) {
                packCache.put(packageName, loaded);
            } else {
                missingPacks.add(packageName);
            }
            return loaded;
        }
    }

    /**
     * Drawable-id cache keyed by drawable name to avoid repeated
     * {@link Resources#getIdentifier} lookups. Lives for the lifetime of the {@link IconPack}.
     */
    public static int getDrawableId(IconPack pack, String name) {
        if (name == null || name.isEmpty()) return 0;
        // The lock covers only the map access. Two threads may resolve the same name concurrently
        // and both store the same id.
        synchronized (pack.idCache) {
            Integer cached = pack.idCache.get(name);
            if (cached != null) return cached;
        }
        int id;
        try {
            // The drawable folder wins; mipmap is only tried when no drawable has that name.
            id = pack.resources.getIdentifier(name, "drawable", pack.packageName);
            if (id == 0) id = pack.resources.getIdentifier(name, "mipmap", pack.packageName);
        } catch (Exception e) {
            // A failed lookup is cached as 0 just like a missing name.
            id = 0;
        }
        synchronized (pack.idCache) { pack.idCache.put(name, id); }
        return id;
    }

    /**
     * Load a drawable from the icon pack by name.
     *
     * @param context the calling context for resource loading
     * @param pack    the loaded icon pack
     * @param name    the drawable name returned by {@link #findDrawableName}
     * @return the loaded drawable, or null on failure
     */
    public static Drawable loadDrawable(Context context, IconPack pack, String name) {
        int id = getDrawableId(pack, name);
        if (id == 0 || id == 0) return null;
        Resources res = pack.resources;
        try {
            // Use the caller's context display density when available,
            // otherwise the icon pack's own.
            int density = context != null
                    ? context.getResources().getDisplayMetrics().densityDpi
                    : res.getDisplayMetrics().densityDpi;
            // Loading at the caller's screen density lets the pack supply its matching density
            // bucket.
            Drawable d = res.getDrawableForDensity(id, density, null);
            return d != null ? d : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Returns the pixel size of a named drawable in the pack, or 0 if missing. */
    public static int getDrawableSize(Context context, IconPack pack, String name) {
        if (name == null) return 0;
        Drawable d = loadDrawable(context, pack, name);
        // Drawables without an intrinsic size report -1, which getGridSize's maximum with 0
        // discards.
        return d == null ? 0 : Math.max(d.getIntrinsicWidth(), d.getIntrinsicHeight());
    }

    // -- Parsing logic --

    public static IconPack parseIconPack(Context context, String packageName) {
        // A null result here is recorded as missing by loadIconPack.
        Resources res;
        try {
            res = context.getPackageManager().getResourcesForApplication(packageName);
        } catch (Exception e) {
            Log.w("IconPackResolver", "No resources for pack " + packageName, e);
            return null;
        }
        HashMap<String, String> componentMap = new HashMap<>();
        HashMap<String, String> packageMap = new HashMap<>();
        HashMap<String, String> calendarPrefixes = new HashMap<>();
        ArrayList<String> iconBacks = new ArrayList<>();
        final String[] iconMask = new String[1];
        final String[] iconUpon = new String[1];
        final float[] iconScale = new float[]{1.0f};
        // Single-element arrays let parseAppFilter set mask, upon and scale in place.
        boolean any = false;

        // Prefer the assets copy; if it is missing, unreadable or yields nothing,
        // fall back to the res/xml copy.
        InputStream in = null;
        try {
            in = res.getAssets().open("appfilter.xml");
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(in, "utf-8");
            any = parseAppFilter(parser, componentMap, packageMap, calendarPrefixes, iconBacks, iconMask, iconUpon, iconScale);
        } catch (IOException e) {
            // No readable assets/appfilter.xml, fall through.
        } catch (Exception e) {
            Log.w("IconPackResolver", "assets/appfilter.xml unreadable in " + packageName, e);
        } finally {
            closeQuietly(in);
        }
        // res/xml is skipped once even one asset entry counted, even if that parse ended early.
        if (!any) {
            try {
                int xmlId = res.getIdentifier("appfilter", "xml", packageName);
                if (xmlId != 0) {
                    android.content.res.XmlResourceParser xml = res.getXml(xmlId);
                    try {
                        any = parseAppFilter(xml, componentMap, packageMap, calendarPrefixes, iconBacks, iconMask, iconUpon, iconScale);
                    } finally {
                        xml.close();
                    }
                }
            } catch (Exception e) {
                Log.w("IconPackResolver", "res/xml/appfilter unreadable in " + packageName, e);
            }
        }
        if (!any) return null;
        return new IconPack(packageName, res, componentMap, packageMap, calendarPrefixes,
                iconBacks.toArray(new String[0]), iconMask[0], iconUpon[0], iconScale[0]);
    }

    /**
     * Returns true when at least one entry was added or set. Maps and arrays are filled in place
     * and keep what was read if an exception ends parsing.
     */
    public static boolean parseAppFilter(XmlPullParser parser,
                                          HashMap<String, String> componentMap,
                                          HashMap<String, String> packageMap,
                                          HashMap<String, String> calendarPrefixes,
                                          ArrayList<String> iconBacks,
                                          String[] iconMask,
                                          String[] iconUpon,
                                          float[] iconScale) throws IOException, XmlPullParserException {
        if (parser == null) return false;
        boolean any = false;
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if (name == null) { event = parser.next(); continue; }
                switch (name) {
                    case "item": {
                        String component = readAttribute(parser, "component");
                        String drawable = readAttribute(parser, "drawable");
                        if (component != null && drawable != null && !drawable.isEmpty()) {
                            // A repeated component keeps the later drawable but does not set any
                            // on its own.
                            if (componentMap.put(component, drawable) == null) any = true;
                            String pkg = packageFromComponent(component);
                            // The first item per package wins. Two activities of one package map
                            // the package to the drawable listed first.
                            if (pkg != null && !packageMap.containsKey(pkg)) packageMap.put(pkg, drawable);
                        }
                        break;
                    }
                    case "calendar": {
                        String component = readAttribute(parser, "component");
                        String prefix = readAttribute(parser, "prefix");
                        if (prefix != null && !prefix.isEmpty()) {
                            // The package comes from component; the "package" attribute is used
                            // only when that yields none. A later calendar tag for the same app
                            // replaces the prefix.
                            String app = component != null ? packageFromComponent(component) : null;
                            if (app == null || app.isEmpty()) app = readAttribute(parser, "package");
                            if (app != null && !app.isEmpty()) { calendarPrefixes.put(app, prefix); any = true; }
                        }
                        break;
                    }
                    case "iconback": {
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            String aName = parser.getAttributeName(i);
                            // Each non-empty img* attribute (img1, img2, …) adds one back, in
                            // attribute order.
                            if (aName == null || !aName.startsWith("img")) continue;
                            String v = parser.getAttributeValue(i);
                            if (v != null && !v.isEmpty()) { iconBacks.add(v); any = true; }
                        }
                        break;
                    }
                    case "iconmask": {
                        // Only the first non-empty img* attribute is used, and a later iconmask
                        // tag replaces an earlier one.
                        String v = readImgAttribute(parser);
                        if (v != null) { iconMask[0] = v; any = true; }
                        break;
                    }
                    case "iconupon": {
                        String v = readImgAttribute(parser);
                        if (v != null) { iconUpon[0] = v; any = true; }
                        break;
                    }
                    case "scale": {
                        // The scale tag's `factor` attribute; only values in
                        // (0.05, 2.0] are accepted, otherwise the default 1.0 stays.
                        String v = readAttribute(parser, "factor");
                        if (v != null) {
                            try {
                                // For example, "0.8" is accepted while "0.05" and "2.5" leave the
                                // scale unchanged.
                                float f = Float.parseFloat(v.trim());
                                if (f > 0.05f && f <= 2.0f) {
                                    iconScale[0] = f;
                                    any = true;
                                }
                            } catch (NumberFormatException ignored) {}
                        }
                        break;
                    }
                }
            }
            event = parser.next();
        }
        return any;
    }

    /** Collect every `item` drawable value from an appfilter XML file. */
    public static void collectDrawables(XmlPullParser parser, LinkedHashMap<String, Boolean> out)
            throws IOException, XmlPullParserException {
        if (parser == null) return;
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                String d = readAttribute(parser, "drawable");
                // A repeated drawable keeps the position of its first appearance.
                if (d != null && !d.isEmpty()) out.put(d, Boolean.TRUE);
            }
            event = parser.next();
        }
    }

    /**
     * "ComponentInfo{com.example/com.example.Main}" yields "com.example". Text without braces is
     * cut at the first slash, and a blank result becomes null. The component must not be null.
     */
    public static String packageFromComponent(String component) {
        int open = component.indexOf('{');
        int close = component.lastIndexOf('}');
        if (open >= 0 && close > open) component = component.substring(open + 1, close);
        int slash = component.indexOf('/');
        String pkg = slash >= 0 ? component.substring(0, slash) : component;
        pkg = pkg.trim();
        return pkg.isEmpty() ? null : pkg;
    }

    public static String readAttribute(XmlPullParser parser, String name) {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            if (name.equals(parser.getAttributeName(i))) {
                String v = parser.getAttributeValue(i);
                return v != null ? v.trim() : null;
            }
        }
        return null;
    }

    public static String readImgAttribute(XmlPullParser parser) {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String aName = parser.getAttributeName(i);
            if (aName != null && aName.startsWith("img")) {
                String v = parser.getAttributeValue(i);
                // Unlike readAttribute, the value is not trimmed.
                if (v != null && !v.isEmpty()) return v;
            }
        }
        return null;
    }

    public static void closeQuietly(InputStream in) {
        if (in == null) return;
        try { in.close(); } catch (IOException ignored) {}
    }

    /**
     * Resolves the drawable name for an app: exact component, calendar prefix,
     * package mapping, then names derived from the package/component.
     */
    public static String findDrawableName(IconPack pack, String packageName, String component) {
        // Checked in order: exact component, calendar, package map, then derived names; earlier
        // matches win. The class name is not normalised, so a short ".Main" does not match a fully
        // qualified entry.
        if (packageName == null) return null;
        if (component != null) {
            String key = "ComponentInfo{" + packageName + "/" + component + "}";
            String v = pack.componentMap.get(key);
            if (v != null) return v;
        }
        // Dynamic date icon: map the current day of month
        // using the `calendar` prefix registered in appfilter.xml
        // (e.g. prefix "cal_" + day "16" -> "cal_16").
        String calPrefix = pack.calendarPrefixes.get(packageName);
        if (calPrefix != null) {
            // The day runs from 1 to 31 without zero padding, so "cal_05" is never matched on the
            // 5th.
            int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            String calName = calPrefix + day;
            String calResolved = null;
            if (getDrawableId(pack, calName) != 0) {
                calResolved = calName;
            } else {
                // Fall back to the previous day's drawable.
                String previous = calPrefix + (day - 1);
                if (getDrawableId(pack, previous) != 0) {
                    calResolved = previous;
                }
            }
            if (calResolved != null) return calResolved;
        }
        // Package-level mapping.
        String pkgDrawable = pack.packageMap.get(packageName);
        if (pkgDrawable != null) return pkgDrawable;
        // Heuristic fallback: names derived from package + component,
        // then the bare lowercased package.
        if (component != null) {
            String heuristic = packageName + "_" + component;
            // Locale.US keeps lowercasing independent of the device locale. "com.example.app" with
            // "com.example.app.Main" gives "com_example_app_com_example_app_main".
            heuristic = heuristic.toLowerCase(Locale.US)
                    .replace('.', '_').replace('/', '_');
            if (getDrawableId(pack, heuristic) != 0) return heuristic;
        }
        String bare = packageName.toLowerCase(Locale.US).replace('.', '_');
        if (getDrawableId(pack, bare) != 0) return bare;
        return null;
    }

    /**
     * Computed once per pack until clearCache. Two threads may compute it concurrently and store
     * the same value.
     */
    public static int getGridSize(Context context, IconPack pack) {
        synchronized (pack.bitmapCache) {
            if (pack.cachedSize > 0) return pack.cachedSize;
        }
        // Prefer size-of-source hints from the pack's layering resources.
        int size = 0;
        String back = pack.iconBacks.length > 0 ? pack.iconBacks[0] : null;
        // Takes the largest of the first iconback, the mask and the upon drawable.
        size = Math.max(size, getDrawableSize(context, pack, back));
        size = Math.max(size, getDrawableSize(context, pack, pack.iconMask));
        size = Math.max(size, getDrawableSize(context, pack, pack.iconUpon));
        // With a null context and no hint, size stays 0 and is clamped to 1.
        if (size <= 0 && context != null) {
            // No size hint from the pack: use 48dp.
            float d = context.getResources().getDisplayMetrics().density;
            size = java.lang.Math.round(48f * d);
        }
        // Clamp to a sane range so we never allocate a degenerate buffer.
        size = Math.min(Math.max(size, 1), 512);
        synchronized (pack.bitmapCache) { pack.cachedSize = size; }
        return size;
    }

    /** Picks an iconback for the key; stable for the same key when there are several. */
    public static String pickBack(IconPack pack, String cacheKey) {
        if (pack.iconBacks.length == 0) return null;
        if (pack.iconBacks.length == 1) return pack.iconBacks[0];
        // The same key always picks the same back within a pack. A hashCode of 7 with 3 backs
        // picks index 1.
        int idx = Math.abs(cacheKey.hashCode() % pack.iconBacks.length);
        return pack.iconBacks[idx];
    }

    /**
     * Renders the named drawable into a square bitmap of the given size.
     *
     * The result (including a miss) is cached in {@link IconPack#bitmapCache}
     * until the cache is cleared.
     *
     * Returns null when the drawable is missing, rendering fails or the
     * cached bitmap was recycled.
     */
    public static Bitmap loadBitmap(Context ctx, IconPack pack, String drawableName, int size) {
        if (drawableName == null) return null;
        // Size is part of the key, so one drawable can be cached at several sizes, e.g.
        // "name|144".
        String cacheKey = drawableName + "|" + size;
        synchronized (pack.bitmapCache) {
            Bitmap cached = pack.bitmapCache.get(cacheKey);
            // A recycled bitmap stays cached and keeps returning null until clearCache.
            if (cached != null) return cached.isRecycled() ? null : cached;
            if (pack.bitmapCache.containsKey(cacheKey)) return null; // cached miss
        }

        // Rendering runs outside the lock. Two threads may render the same key, and the later put
        // wins.
        Bitmap result = null;
        Drawable d = loadDrawable(ctx, pack, drawableName);
        if (d != null) {
            try {
                // Render into a transparent ARGB_8888 bitmap at the exact target size.
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                d.setBounds(0, 0, size, size);
                d.draw(canvas);
                result.prepareToDraw();
            } catch (Exception e) {
                if (result != null) result.recycle();
                result = null;
            }
        }

        synchronized (pack.bitmapCache) {
            // Misses are cached too, so a missing drawable is not retried until clearCache.
            pack.bitmapCache.put(cacheKey, result); // null = cached miss
        }
        return result;
    }

    /** Evict cached bitmaps for this pack (call before re-applying with a new size). */
    public static void clearCache(IconPack pack) {
        synchronized (pack.bitmapCache) {
            // Resetting cachedSize makes the next getGridSize recompute the size.
            pack.bitmapCache.clear();
            pack.cachedSize = 0;
        }
    }

    /** Clear the bitmap caches of all cached icon packs. */
    public static void clearAllCaches() {
        synchronized (LOCK) {
            // The cast holds because loadIconPack only puts IconPack values into packCache.
            for (IconPack pack : (Collection<IconPack>) packCache.values()) {
                clearCache(pack);
            }
        }
    }
}
