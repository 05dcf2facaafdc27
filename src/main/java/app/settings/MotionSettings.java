package app.settings;

import retrofit2.Response;

/**
 * Receives the outcome of a SettingsCall: exactly one of the two methods runs per call.
 */
public interface MotionSettings {
    void onFailure(SettingsCall call, Throwable error);

    void onSuccess(SettingsCall call, Response response);
}
