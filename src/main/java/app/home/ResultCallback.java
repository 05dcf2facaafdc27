/*
 * Callback receiving a selected CountryEntry; WidgetPickerCallback ignores a null one.
 */
package app.home;

import app.orbit.ui.CountryEntry;

public interface ResultCallback {
    void onResult(CountryEntry selectedWidget);
}
