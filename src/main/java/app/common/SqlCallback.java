package app.common;

import android.os.Handler;
import android.os.Looper;

import app.home.BackgroundTask;
import app.home.UiActionRunnable;
import app.weather.widget.WeatherData;
import app.weather.widget.WeatherListener;

import zennotec.launcher.evviro.ui.activities.VoiceAssistant;

/**
 * The voice assistant's weather request: which activity asked, in which listening session, and
 * for which place. The answer is spoken on the main thread: BackgroundTask 14 reads the freshly
 * stored weather aloud, UiActionRunnable 6 says the place could not be found. Both drop a reply
 * for an older session.
 */
public final class SqlCallback implements WeatherListener {
    public final VoiceAssistant host;
    public final int session;
    public final String location;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SqlCallback(VoiceAssistant host, int session, String location) {
        this.host = host;
        this.session = session;
        this.location = location;
    }

    @Override
    public void onWeatherLoaded(WeatherData data) {
        mainHandler.post(new BackgroundTask(this, session, 14));
    }

    @Override
    public void onLoadFailed() {
        mainHandler.post(new UiActionRunnable(this, session, location, 6));
    }
}
