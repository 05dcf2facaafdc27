package app.remoteconfig;

/*
 * Stand-in for Firebase Remote Config's internal fetched-config container (firebase-config, not
 * served): parameter values and personalization metadata. Read by UiTask's default branch (a kind
 * nothing in the app builds) and cast in SwitchedTask.then (a SuccessContinuation nothing chains).
 */

import org.json.JSONObject;

/** A fetched remote config: its parameter values and the personalization metadata per parameter. */
public final class ArmConfig {
    public final JSONObject configs;
    public final JSONObject personalizationMetadata;

    public ArmConfig(JSONObject configs, JSONObject personalizationMetadata) {
        this.configs = configs;
        this.personalizationMetadata = personalizationMetadata;
    }
}
