package app.media;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.UserHandle;
import android.provider.Settings;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import app.color2.OrbitUtils;
import app.evviro.callbacks.VideoTrimCallback;
import app.launcher.recent.InputCallback;
import app.widget.IconLoader;

/**
 * Cuts a stretch out of a video without re-encoding, plus the launcher helpers that live beside
 * it: the double-tap-to-lock setting (which needs the screen-lock companion app), the app count
 * and the weather refresh time.
 */
public final class MediaTrimUtils {

    /** When weather was last queued (SystemClock.elapsedRealtime()), 0 before the first time. */
    public static long lastTimestamp;

    public static final String LOCK_COMPANION_PACKAGE = "com.zennotec.screenlock";

    private MediaTrimUtils() {
    }

    /**
     * One row per app that has a custom icon: the stored entries read "appKey//pack//variant",
     * where appKey is the app's ComponentName string ("ComponentInfo{pkg/cls}"). An app whose
     * activity no longer resolves is listed unavailable, with no icon.
     */
    public static ArrayList<app.icon2.AppEntry> loadCustomIcons(Context context) {
        PackageManager pm = context.getPackageManager();
        ArrayList<app.icon2.AppEntry> result = new ArrayList<>();
        java.util.HashSet<String> seen = new java.util.HashSet<>();
        for (String stored : OrbitUtils.copyCustomIcons(context)) {
            if (stored == null) continue;
            String[] parts = stored.split("//");
            if (parts.length < 1 || !seen.add(parts[0].toLowerCase(java.util.Locale.ROOT))) continue;
            String key = parts[0];
            String flat = key.startsWith("ComponentInfo{") && key.endsWith("}") ? key.substring(14, key.length() - 1) : key;
            android.content.ComponentName component = android.content.ComponentName.unflattenFromString(flat);
            app.icon2.AppEntry entry = new app.icon2.AppEntry();
            entry.compareString = key;
            entry.packageName = component != null ? component.getPackageName() : flat;
            entry.launchName = component != null ? component.getClassName() : "";
            entry.appName = entry.packageName;
            entry.detail = parts.length > 1 ? parts[1] : "";
            if (component != null) {
                try {
                    entry.appName = String.valueOf(pm.getActivityInfo(component, 0).loadLabel(pm));
                    entry.icon = pm.getActivityIcon(component);
                    entry.available = true;
                } catch (PackageManager.NameNotFoundException ignored) {
                    // Uninstalled: listed by package name, unavailable.
                }
            }
            result.add(entry);
        }
        return result;
    }

    /**
     * Copies the video and audio samples from startMs to endMs of uri into output (MP4). Copying
     * starts at the last key frame at or before startMs, so the clip may begin slightly early. The
     * rotation of the source is kept. Throws when the source cannot be read or holds no track the
     * muxer takes.
     */
    public static void trimVideo(Context context, Uri uri, long startMs, long endMs, File output, VideoTrimCallback callback) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(context, uri, null);
            muxer = new MediaMuxer(output.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int trackCount = extractor.getTrackCount();
            int[] muxerTracks = new int[trackCount];
            int bufferSize = 1024 * 1024;
            boolean anyTrack = false;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                muxerTracks[i] = -1;
                if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    extractor.selectTrack(i);
                    muxerTracks[i] = muxer.addTrack(format);
                    anyTrack = true;
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                    }
                }
            }
            if (!anyTrack) {
                throw new IOException("no video or audio track in " + uri);
            }
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(context, uri);
                String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                if (rotation != null) {
                    muxer.setOrientationHint(Integer.parseInt(rotation));
                }
            } finally {
                retriever.release();
            }

            long startUs = startMs * 1000L;
            long endUs = endMs * 1000L;
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long firstUs = -1;
            while (true) {
                info.offset = 0;
                info.size = extractor.readSampleData(buffer, 0);
                if (info.size < 0) {
                    break;
                }
                long timeUs = extractor.getSampleTime();
                if (timeUs > endUs) {
                    break;
                }
                int track = extractor.getSampleTrackIndex();
                if (track >= 0 && muxerTracks[track] >= 0) {
                    if (firstUs < 0) {
                        firstUs = timeUs;
                    }
                    // Times are moved so the clip starts at 0.
                    info.presentationTimeUs = timeUs - firstUs;
                    info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                    muxer.writeSampleData(muxerTracks[track], buffer, info);
                }
                extractor.advance();
            }
            muxer.stop();
        } finally {
            extractor.release();
            if (muxer != null) {
                muxer.release();
            }
        }
    }

    /**
     * The double-tap-to-lock setting as stored (the lock itself is done by the companion app).
     */
    public static boolean isDoubleTapLockEnabled(Context context) {
        return context.getApplicationContext().getSharedPreferences("screen_lock_prefs", Context.MODE_PRIVATE)
                .getBoolean("double_tap_to_lock", false);
    }

    public static void setDoubleTapToLock(Context context, boolean enabled) {
        context.getApplicationContext().getSharedPreferences("screen_lock_prefs", Context.MODE_PRIVATE)
                .edit().putBoolean("double_tap_to_lock", enabled).apply();
    }

    /**
     * How far the companion is set up: 1 not installed, 2 installed but its accessibility service
     * is not turned on yet, 3 ready to lock the screen.
     */
    public static int getAccessibilityStatus(Context context) {
        try {
            context.getPackageManager().getPackageInfo(LOCK_COMPANION_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
        return isLockCompanionReady(context) ? 3 : 2;
    }

    /**
     * True when the companion's accessibility service is turned on, so it can lock the screen.
     */
    public static boolean isLockCompanionReady(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabled == null) {
            return false;
        }
        for (String service : enabled.split(":")) {
            if (service.startsWith(LOCK_COMPANION_PACKAGE + "/")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The answer to the location request of the weather prompt (request code 5002; other codes
     * are left alone). It is logged; a grant retires the prompt and has the next schedulePrompt
     * (when home resumes) reload the weather for the device's place.
     */
    public static void handlePermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 5002) {
            return;
        }
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        LocationPrompt.logPromptEvent(context, granted ? "permission_granted" : "permission_denied");
        if (granted) {
            LocationPrompt.markPromptDone(context);
            LocationPrompt.weatherRefreshPending = true;
        }
    }

    /**
     * Every launcher activity of every profile (work and clone profiles included).
     */
    public static List<LauncherActivityInfo> buildAppList(Context context) {
        LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        ArrayList<LauncherActivityInfo> apps = new ArrayList<>();
        if (launcherApps == null) {
            return apps;
        }
        for (UserHandle profile : launcherApps.getProfiles()) {
            apps.addAll(launcherApps.getActivityList(null, profile));
        }
        return apps;
    }

    /**
     * Drops every cached icon (app icons and the one-colour ones) and asks the home and the app
     * list to reload theirs, after custom icons were removed.
     */
    public static void resetIconCaches(Context context) {
        OrbitUtils.iconLruCache.evictAll();
        IconLoader.iconCache.evictAll();
        IconLoader.bitmapCache.evictAll();
        app.launcher.recent.OrbitUtils.sendAllAppsLoadBroadcast(context);
        app.launcher.recent.OrbitUtils.sendLoadHomeIconsBroadcast(context);
    }

    /**
     * Loads the weather for the current place in the background: the saved place in manual mode,
     * else the device's last fix (or "auto:ip" without location access). The result is stored by
     * WeatherApiCallback; callback, which may be null, hears how it ended.
     */
    public static void loadAsync(Context context, InputCallback callback) {
        new DeviceLocator(context).resolveLocation(new WeatherApiCallback(context, callback));
    }
}
