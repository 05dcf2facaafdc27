package app.weather.widget;

import android.view.View;

import app.home.TaggedHandler;
import zennotec.launcher.evviro.ui.orbitwidgets.weather.OrbitWeatherActivity;

/**
 * Click handler set on both the widget and its refresh icon.
 */
public final class OpenActivityClickListener implements View.OnClickListener {

    public final int mode;
    public final WeatherWidgetView widget;

    // 0=main click, 1=refresh click
    public OpenActivityClickListener(WeatherWidgetView widget, int mode) {
        this.mode = mode;
        this.widget = widget;
    }

    @Override
    public final void onClick(View v) {
        if (this.mode == 1) {
            // A zero load time makes the kept forecast stale, so the widget's place is asked anew.
            com.google.android.gms.internal.play_billing.i.c = 0L;
            com.google.android.gms.internal.play_billing.i.f(this.widget.getContext(), new TaggedHandler(4, this.widget));
            return;
        }
        // Opens the weather screen from the widget's own context.
        OrbitWeatherActivity.launch(this.widget.getContext());
    }
}
