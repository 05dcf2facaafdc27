package app.arms;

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
