/*
 * Handles clicks in the weather activity by action code: 0 finishes it, 1 clears three static
 * fields of i and calls i.f with a PairHolder built from the activity and its weather city, 2
 * calls i.B with an AppListHolder tagged 10, and any other code toggles the details card.
 */
package app.weather.widget;

import app.home.AppListHolder;

import android.view.View;

import zennotec.launcher.evviro.ui.orbitwidgets.weather.OrbitWeatherActivity;

import app.core.PairHolder;

import app.media.MediaTrimUtils;


public final class ActionClickListener implements View.OnClickListener {

    public final int action;
    public final OrbitWeatherActivity activity;

    // 0=close, 1=reload, default=toggle the details card
    public ActionClickListener(OrbitWeatherActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        OrbitWeatherActivity activity = this.activity;
        switch (this.action) {
            case 0 -> {
                activity.finish();
            }
            case 1 -> {
                com.google.android.gms.internal.play_billing.i.b = null;
                com.google.android.gms.internal.play_billing.i.c = 0L;
                com.google.android.gms.internal.play_billing.i.d = "";
                String locationName = app.color2.OrbitUtils.getWeatherCity(activity);
                com.google.android.gms.internal.play_billing.i.f(activity, new PairHolder(activity, locationName, 4, false));
            }
            case 2 -> {
                com.google.android.gms.internal.play_billing.i.B(activity, new AppListHolder(10, activity));
            }
            default -> {
                // dataLoaded drives both views: true shows cardFive and turns windIcon to 180
                // degrees, false hides the card and turns the icon back to 0.
                activity.dataLoaded = !activity.dataLoaded;
                activity.cardFive.setVisibility(activity.dataLoaded ? View.VISIBLE : View.GONE);
                activity.windIcon.setRotation(activity.dataLoaded ? 180.0F : 0.0F);
            }
        }
    }
}
