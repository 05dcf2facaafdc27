/*
 * Holds one parsed icon pack: its resources, the appfilter mappings from components, packages and
 * calendar apps to drawable names, and the optional back, mask and upon layers with a scale. It
 * also carries per-pack lookup and bitmap caches that IconResolver fills.
 */
package app.icon2;

import android.content.res.Resources;
import android.graphics.Bitmap;

import java.util.HashMap;

public final class IconPack {
    public final String packageName;
    public final Resources resources;
    public final String[] iconBacks;
    public final String iconMask;
    public final String iconUpon;
    public final float scale;
    public final HashMap<String, String> componentMap;
    public final HashMap<String, String> packageMap;
    public final HashMap<String, String> calendarPrefixes;
    /**
     * Maps a drawable name to its resource id, with 0 recorded for names found in neither drawable
     * nor mipmap, so misses are not looked up again.
     */
    public final HashMap<String, Integer> idCache = new HashMap<>();

    // Bitmap cache keyed by "drawableName|size"; a null value marks a miss.
    // Cleared together with cachedSize.
    public final HashMap<String, Bitmap> bitmapCache = new HashMap<>();
    /**
     * 0 means not yet computed. IconResolver.getGridSize stores a size clamped to 1..512 and
     * clearCache resets it, both under the bitmapCache lock.
     */
    public int cachedSize = 0;

    public IconPack(String packageName,
                    Resources resources,
                    HashMap<String, String> componentMap,
                    HashMap<String, String> packageMap,
                    HashMap<String, String> calendarPrefixes,
                    String[] iconBacks,
                    String iconMask,
                    String iconUpon,
                    float scale) {
        this.packageName = packageName;
        this.resources = resources;
        this.componentMap = componentMap;
        this.packageMap = packageMap;
        this.calendarPrefixes = calendarPrefixes;
        this.iconBacks = iconBacks;
        this.iconMask = iconMask;
        this.iconUpon = iconUpon;
        this.scale = scale;
        componentMap.size();
    }

    /** True when at least one layered (iconback / iconmask / iconupon) resource is present. */
    public boolean hasLayers() {
        return iconBacks.length > 0 || iconMask != null || iconUpon != null;
    }
}
