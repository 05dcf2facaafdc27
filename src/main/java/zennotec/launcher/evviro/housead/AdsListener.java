package zennotec.launcher.evviro.housead;

import java.util.List;

/**
 * Gets the result of HouseAdsManager.loadAds on the main thread.
 */
public interface AdsListener {

    /** The ads to show, best first; may be empty. */
    void onAdsLoaded(List list);

    /** The ads could not be fetched. */
    void onAdsFailed();
}
