package zennotec.launcher.evviro.ui.customs.icons;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.color2.OrbitUtils;

/**
 * Downloads the launcher's online icon set (one SVG per icon) into cacheDir/orbit_icons and
 * records the outcome in the "orbit_icon_sync" preferences: sync_status 1 while running, 2 when
 * done (with last_sync_time and sync_version), 3 when it failed. A finished sync is announced with
 * the local "orbit_icon_sync_completed" broadcast.
 */
public class OrbitIconSyncWorker extends Worker {

    /** Attempt number of the first run; WorkManager counts retries from it. */
    public static final int INITIAL_ATTEMPT = 0;

    /** Status value of a finished sync in sync_status. */
    public static final int syncFlag = 2;

    public static final String WORK_NAME = "orbit_icon_sync";
    public static final String ICONS_URL = OrbitUtils.websiteUrl + "api/get/orbit_icons";

    public OrbitIconSyncWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public final Result doWork() {
        Context context = getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences("orbit_icon_sync", Context.MODE_PRIVATE);
        prefs.edit().putInt("sync_status", 1).apply();
        try {
            // The index lists the icon names and the set's version.
            JSONObject index = new JSONObject(new String(download(ICONS_URL), StandardCharsets.UTF_8));
            JSONArray names = index.getJSONArray("icons");
            boolean complete = true;
            for (int i = 0; i < names.length(); i++) {
                if (isStopped()) {
                    prefs.edit().putInt("sync_status", 0).apply();
                    return Result.failure();
                }
                ensureIconCached(context, names.getString(i));
                if (!new File(iconDir(context), names.getString(i) + ".svg").exists()) {
                    complete = false;
                }
            }
            if (!complete) {
                prefs.edit().putInt("sync_status", 3).apply();
                return Result.retry();
            }
            prefs.edit().putInt("sync_status", 2)
                    .putInt("sync_version", index.optInt("version", 0))
                    .putLong("last_sync_time", System.currentTimeMillis()).apply();
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("orbit_icon_sync_completed"));
            return Result.success();
        } catch (Exception e) {
            Log.w("OrbitIconSync", "icon sync failed", e);
            prefs.edit().putInt("sync_status", 3).apply();
            return Result.failure();
        }
    }

    /**
     * Queues the sync (network required) unless one is already queued or running.
     */
    public static void enqueue(Context context) {
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(OrbitIconSyncWorker.class)
                .setConstraints(constraints)
                .addTag(WORK_NAME)
                .build();
        WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.KEEP, request);
    }

    /**
     * Queues the sync when no finished one is recorded.
     */
    public static void scheduleSyncIfNeeded(Context context) {
        if (context.getSharedPreferences("orbit_icon_sync", Context.MODE_PRIVATE).getInt("sync_status", 0) != syncFlag) {
            enqueue(context);
        }
    }

    public static File iconDir(Context context) {
        return new File(context.getCacheDir(), "orbit_icons");
    }

    /**
     * How many icons are in the cache.
     */
    public static int countCachedIcons(Context context) {
        File[] files = iconDir(context).listFiles((dir, name) -> name.endsWith(".svg"));
        return files == null ? 0 : files.length;
    }

    public static int syncedIconCount(Context context) {
        return countCachedIcons(context);
    }

    /**
     * Makes sure icon key is in the cache, downloading it when missing. True when the file was
     * downloaded now, false when it was already there or could not be fetched.
     */
    public static boolean ensureIconCached(Context context, String key) {
        File dir = iconDir(context);
        File file = new File(dir, key + ".svg");
        if (file.exists()) {
            return false;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        File temp = new File(dir, key + ".svg.tmp");
        try {
            byte[] svg = download(ICONS_URL + "/" + key + ".svg");
            try (FileOutputStream out = new FileOutputStream(temp)) {
                out.write(svg);
            }
            // Renamed only once complete, so a half-written icon is never read.
            return temp.renameTo(file);
        } catch (IOException e) {
            temp.delete();
            Log.w("OrbitIconSync", "icon " + key + " not fetched", e);
            return false;
        }
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete() || !file.exists();
    }

    public static byte[] download(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + address);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) body.write(buffer, 0, read);
            }
            return body.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
