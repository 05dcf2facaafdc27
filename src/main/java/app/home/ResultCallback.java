package app.home;

import app.orbit.ui.PickerResult;

/**
 * Receives the picker's choice. WidgetPickerCallback treats null as nothing chosen.
 */
public interface ResultCallback {
    void onResult(PickerResult selectedWidget);
}
