package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager declares members of this API 36 type, which the
 * SDK 35 android-all jar lacks, so WallpaperManager cannot load under sdk=35 without it. Nothing
 * in the tests or the app uses it: it only lets the shadow's methods be listed.
 */
public final class WallpaperDescription {
}
