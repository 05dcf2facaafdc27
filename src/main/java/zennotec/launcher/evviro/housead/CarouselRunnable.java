/*
 * Runs one of two carousel actions, chosen by the mode given at construction. Mode 0 moves the
 * pager forward and posts the carousel's auto-advance task again. Any other mode hides the
 * carousel and, when a dismiss listener is set, records that the user dismissed it.
 */
package zennotec.launcher.evviro.housead;

import app.home.CallbackDispatcher2;

import android.content.SharedPreferences;
import android.view.View;

import java.util.ArrayList;

public final class CarouselRunnable implements Runnable {
    public final int mode;
    public final HouseAdsCarouselView carousel;

    public CarouselRunnable(HouseAdsCarouselView carousel, int mode) {
        this.mode = mode;
        this.carousel = carousel;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // advance to the next ad and reschedule
                HouseAdsCarouselView l = carousel;
                ArrayList adsToShow = l.ads;
                if (adsToShow.size() > 1) {
                    // The index wraps to the start: with 3 ads and current item 2, (2 + 1) % 3
                    // gives 0. With one ad or none the block is skipped and nothing is reposted,
                    // so the auto-advance loop stops.
                    int next = (l.pager.getCurrentItem() + 1) % adsToShow.size();
                    l.pager.setCurrentItem(next, true);
                    l.handler.postDelayed(l.autoAdvanceTask, 4000L);
                }
                break;
            default:
                // hide the carousel and remember the dismissal
                HouseAdsCarouselView l2 = carousel;
                l2.setVisibility(View.GONE);
                // Restores full opacity so the view is not left transparent if it is made visible
                // again.
                l2.setAlpha(1f);
                AdItemMarker dismissListener = carousel.dismissListener;
                if (dismissListener != null) {
                    // The listener must be a CallbackDispatcher2 whose target is a
                    // SharedPreferences and whose payload is a View; otherwise these casts throw
                    // ClassCastException.
                    CallbackDispatcher2 dispatcher = (CallbackDispatcher2) dismissListener;
                    SharedPreferences prefs = (SharedPreferences) dispatcher.target;
                    if (prefs != null) {
                        prefs.edit().putBoolean("houseads_settings_dismissed", true).apply();
                    }
                    ((View) dispatcher.payload).setVisibility(View.GONE);
                }
                break;
        }
    }
}
