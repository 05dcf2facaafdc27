package app.settings;

/**
 * A pending request whose reply is delivered to a MotionSettings callback.
 */
public interface SettingsCall {
    boolean isCanceled();
}
