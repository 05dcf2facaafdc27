package zennotec.launcher.evviro.ui.customs;

import app.media.MediaTrimUtils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import tasks.ArmState;

/**
 * Background weather refresh; waits up to 30 seconds for the fetch to finish.
 */
public class WeatherUpdateWorker extends Worker {

    public WeatherUpdateWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public final Result doWork() {
        // doWork() runs on a background thread, so it can block on the fetch.
        Context appContext = getApplicationContext();
        String location = app.color2.OrbitUtils.getWeatherCity(appContext);

        java.util.concurrent.CountDownLatch latch = new java.util.concurrent.CountDownLatch(1);
        // A one-element array, so the callback object can hold a result flag that is readable
        // here.
        boolean[] applied = {false};
        app.launcher.recent.OrbitUtils.fetchWeatherForecast(appContext, location, new ArmState(applied, 15, latch));
        try {
            // The timeout result is ignored. If applied is still false after 30 seconds, the work
            // reports failure.
            latch.await(30, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            android.util.Log.e("WeatherUpdateWorker", "Weather update interrupted", e);
            return Result.failure();
        }

        // The weather screens listen for this while resumed and redraw from the stored values.
        if (applied[0]) {
            appContext.sendBroadcast(new android.content.Intent("zennotec.launcher.evviro.WEATHER_UPDATED")
                    .setPackage(appContext.getPackageName()));
        }
        return applied[0] ? Result.success() : Result.failure();
    }
}
