package app.remoteconfig;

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
