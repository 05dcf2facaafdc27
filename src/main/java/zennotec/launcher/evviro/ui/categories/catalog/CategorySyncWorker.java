package zennotec.launcher.evviro.ui.categories.catalog;

import app.categories.CategoryCache;

import android.content.Context;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import app.net.OutsideAddress;

/**
 * Downloads the package-to-category catalog and stores it as the category cache. MyApplication
 * enqueues it when the cache is empty or older than SYNC_INTERVAL_MS.
 */
public class CategorySyncWorker extends Worker {

    /** Catalog format this build reads; sent with the request so the server answers in it. */
    public static final int SYNC_VERSION = 1;

    public static final long SYNC_INTERVAL_MS = TimeUnit.DAYS.toMillis(7);

    public static final String CATALOG_URL = "https://categories-host.example/api/v1/app-categories";

    public CategorySyncWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public final Result doWork() {
        Context appContext = getApplicationContext();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(OutsideAddress.of(CATALOG_URL + "?v=" + SYNC_VERSION)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // A server error is worth another try later; the old cache stays meanwhile.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return Result.retry();
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) body.write(buffer, 0, read);
            }
            String raw = body.toString(StandardCharsets.UTF_8.name());
            // Malformed JSON throws here, so a broken answer never replaces a good cache.
            new JSONObject(raw);
            if (!CategoryCache.writeCacheFile(appContext, raw)) {
                return Result.retry();
            }
            // Only a stored catalog counts as a sync, so MyApplication keeps asking until one lands.
            appContext.getSharedPreferences("orbit_category_sync", Context.MODE_PRIVATE).edit()
                    .putLong("catalog_last_sync", System.currentTimeMillis()).apply();
            return Result.success();
        } catch (Exception e) {
            Log.w("OrbitCategories", "Category catalog sync failed", e);
            return Result.retry();
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
