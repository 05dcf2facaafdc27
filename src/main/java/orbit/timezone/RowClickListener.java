/*
 * Handles taps on chooser rows for the TimeZonePicker that owns the adapter. Kind 0 treats the row
 * as a search result: it marks the picker confirmed, shows a resolving status line, hides the
 * keyboard and sends the place's trimmed location to a background ResolveZoneTask. When that
 * location is blank it posts directly to the main handler instead. Any other kind passes the row's
 * zone to onPlaceSelected.
 */
package orbit.timezone;

import app.home.CallbackDispatcher2;
import app.home.DispatchRunnable;
import app.home.PagesAdapter;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import zennotec.launcher.evviro.R;

/** Click handler for list rows: kind 0 resolves a search result to a zone, otherwise the row's zone is selected. */
public final class RowClickListener implements View.OnClickListener {
    public final int kind;
    public final PagesAdapter adapter;
    public final ListRow row;

    public RowClickListener(PagesAdapter adapter, ListRow row, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.row = row;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                PagesAdapter adapter2 = this.adapter;
                ListRow row2 = this.row;
                TimeZonePicker picker2 = (TimeZonePicker) adapter2.owner;
                // Blocks repeat taps once a resolve has begun, and taps that arrive after release
                // has cleared showing.
                if (picker2.confirmed || !picker2.showing) {
                    return;
                }
                picker2.confirmed = true;
                PlaceResult place = row2.place;
                picker2.currentZoneLabel = picker2.context.getString(R.string.orbit_tz_resolving, new Object[]{place.name});
                picker2.refresh();
                if (picker2.searchField != null) {
                    InputMethodManager imm = (InputMethodManager) picker2.context.getSystemService("input_method");
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(picker2.searchField.getWindowToken(), 0);
                    }
                }

                CallbackDispatcher2 callbackDispatcher2 = new CallbackDispatcher2(picker2, 5, place);
                String str2 = place.location;
                // A blank location skips the background resolve; both paths carry the same
                // dispatcher, which holds the picker and the place.
                if (str2.trim().isEmpty()) {
                    BackgroundTasks.mainHandler.post(new DispatchRunnable(20, callbackDispatcher2));
                } else {
                    String trimmed = str2.trim();
                    ResolveZoneTask resolveTask = new ResolveZoneTask(trimmed, callbackDispatcher2);
                    BackgroundTasks.executor.execute(resolveTask);
                }
                return;
            default:
                TimeZonePicker picker = (TimeZonePicker) this.adapter.owner;
                // Zone taps are also ignored while a search result is resolving.
                if (!picker.confirmed) {
                    picker.onPlaceSelected(this.row.zone);
                }
        }
    }
}
