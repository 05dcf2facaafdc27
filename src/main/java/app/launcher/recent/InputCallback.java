package app.launcher.recent;

/**
 * Hears how a weather lookup for a typed place ended: onCancel once the result is stored,
 * onSubmit with the error text when it failed.
 */
public interface InputCallback {
    void onCancel();

    void onSubmit(String message);
}
