package zennotec.launcher.evviro.ui.customs;

import app.orbit.callbacks.AppBroadcastReceiver;

import app.aurora.WallpaperServiceBase;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.service.wallpaper.WallpaperService;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;



import callbacks.SwitchedTask;
import app.launcher.recent.LiveWallpaperEngine;

/**
 * Live wallpaper playing a video clip. The clip path and the play length are
 * kept in a small config file in the app's files dir.
 */
public class LiveWallService extends WallpaperServiceBase {

    private static final String TAG = "LiveWallService";

    private static final String CONFIG_FILE    = "orbit_live_config.txt";

    private static final String CONFIG_LOOP    = "loop";   // sentinel: replay ms = -2
    private static final String CONFIG_TO_END  = "end";    // sentinel: replay ms = -1
    /**
     * Only numeric lengths are capped. The "end" and "loop" sentinels are returned before the cap
     * applies.
     */
    private static final long   MAX_PLAY_DURATION_MS = 16000;

    // Broadcast action the volume receiver listens on.
    public static final String VIDEO_PARAMS_CONTROL_ACTION = "com.zhy.livewallpaper";

    public static final String KEY_ACTION          = "action";
    public static final int    ACTION_VOICE_SILENCE = 110;
    public static final int    ACTION_VOICE_NORMAL  = 111;

    // Sentinel play lengths: play to the end of the clip / loop on repeat.
    public static final long PLAY_TO_END_MS    = -1L;

    public static final long PLAY_LOOP_MS      = -2L;

    public static final long PLAY_DURATION_MS  = 5_000L;

    /**
     * Mixes real durations with the two negative sentinels. writeConfig turns the sentinels into
     * words.
     */
    public static final long[] PLAY_TIME_OPTIONS_MS = {
            500, 1_000, 1_500, 2_000, 3_000, 5_000, PLAY_TO_END_MS, PLAY_LOOP_MS };

    public static boolean isActiveWallpaper(Context context) {
        try {
            WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
            return info != null
                    && new ComponentName(context, LiveWallService.class).equals(info.getComponent());
        } catch (Exception e) {
            return false;
        }
    }

    /** The configured clip path, or null when none is stored. */
    public static String configuredPath(Context context) {
        String[] lines = readConfig(context);
        // The first line is the path; a blank first line means none is stored.
        String path = (lines.length > 0 && !lines[0].isEmpty()) ? lines[0] : null;
        return path;
    }

    /**
     * The configured play length, capped at MAX_PLAY_DURATION_MS;
     * PLAY_DURATION_MS when missing or not a positive number.
     */
    public static long configuredPlayMs(Context context) {
        String[] lines = readConfig(context);
        // Zero, negative or malformed values fall back to 5000. 20000 is returned as 16000.
        if (lines.length > 1) {
            String choice = lines[1].trim();
            if (CONFIG_TO_END.equals(choice)) return PLAY_TO_END_MS;
            if (CONFIG_LOOP.equals(choice))   return PLAY_LOOP_MS;
            try {
                long ms = Long.parseLong(choice);
                if (ms > 0) return Math.min(ms, MAX_PLAY_DURATION_MS);
            } catch (NumberFormatException ignored) {
                // malformed; fall back
            }
        }
        return PLAY_DURATION_MS;
    }

    /**
     * Reads back whatever {@link #writeConfig} wrote, one trimmed line per
     * entry; an empty array when the file is missing or unreadable.
     */
    private static String[] readConfig(Context context) {
        File config = new File(context.getFilesDir(), CONFIG_FILE);
        // A missing file yields no path and the default length.
        if (!config.exists()) return new String[0];
        try (BufferedReader in = new BufferedReader(new FileReader(config))) {
            ArrayList<String> lines = new ArrayList<>();
            String line;
            while ((line = in.readLine()) != null) lines.add(line.trim());
            return lines.toArray(new String[0]);
        } catch (Exception e) {
            Log.w(TAG, "could not read live config", e);
            return new String[0];
        }
    }

    public BroadcastReceiver registerVolumeReceiver(SwitchedTask engine) {
        IntentFilter filter = new IntentFilter(VIDEO_PARAMS_CONTROL_ACTION);
        BroadcastReceiver receiver = new AppBroadcastReceiver(16, engine);
        // From API 33 the receiver is registered not exported, which keeps other apps' broadcasts
        // out. Earlier versions use the plain overload.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        return receiver;
    }

    public String resolveVideoPath() {
        String external = configuredPath(getApplicationContext());

        // A path in the config file wins over the one saved in preferences.
        if (external != null) return external;

        // otherwise the path saved in preferences
        return getApplicationContext()
                .getSharedPreferences("Mypref", MODE_PRIVATE)
                .getString("live_path",
                           getCacheDir() + "/orbit_live.mp4");
    }

    public static void setToWallPaper(Context context) {
        q4.OrbitUtils.setLiveWallpaper(context, new ComponentName(context, LiveWallService.class));
    }

    /**
     * Writes the clip path and, on a second line, the play length: a number of
     * milliseconds, "end" or "loop".
     */
    public static void writeConfig(Context context, String videoPath, long playMs) {
        File config = new File(context.getFilesDir(), CONFIG_FILE);
        // false overwrites the file, so only the latest path and length remain.
        try (Writer out = new FileWriter(config, false)) {
            out.write(videoPath);
            // Lengths are written uncapped; the cap applies on read. Other non-positive values
            // write no second line and read back as 5000.
            if (playMs > 0) out.write("\n" + playMs);
            else if (playMs == PLAY_TO_END_MS) out.write("\n" + CONFIG_TO_END);
            else if (playMs == PLAY_LOOP_MS)   out.write("\n" + CONFIG_LOOP);
            out.flush();
        } catch (Exception e) {
            Log.e(TAG, "could not write live config", e);
        }
    }

    @Override
    public WallpaperService.Engine onCreateEngine() {
        return new LiveWallpaperEngine(this);
    }
}
