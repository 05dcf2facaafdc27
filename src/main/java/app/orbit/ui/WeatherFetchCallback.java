package app.orbit.ui;

import android.content.Context;
import android.widget.Toast;

import app.launcher.recent.InputCallback;

/**
 * Hears the end of the top widget's weather fetch: the stored result is shown if the widget is
 * still there; a failure is told in a toast.
 */
public final class WeatherFetchCallback implements InputCallback {
    public final TopWidgetFragment fragment;
    public final Context context;

    public WeatherFetchCallback(TopWidgetFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void onCancel() {
        if (fragment.isAdded()) {
            fragment.refreshWeatherViews();
        }
    }

    @Override
    public void onSubmit(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
