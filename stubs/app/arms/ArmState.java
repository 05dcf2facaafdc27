package app.arms;

/*
 * Stand-in for Firebase Remote Config's internal personalization state (firebase-config, not
 * served): the analytics connector provider and the choice ids already logged per parameter.
 * Only UiTask's default branch reads it, and nothing in the app builds that kind.
 */

import com.google.firebase.inject.Provider;

import java.util.HashMap;
import java.util.Map;

/**
 * What the personalization logger keeps between calls: where the analytics connector comes from,
 * and the choice id last logged for each parameter (guarded by the map itself).
 */
public final class ArmState {
    public final Provider analyticsProvider;
    public final Map loggedChoiceIds = new HashMap();

    public ArmState(Provider analyticsProvider) {
        this.analyticsProvider = analyticsProvider;
    }
}
