package app.icons;

import java.util.List;

import orbit.timezone.TimeZonePicker;

/**
 * Delivers the places found for one query of the time-zone picker's city search. Results for a
 * query the user has already changed, or that arrive after the picker closed, are dropped; a
 * search delivers at most once.
 */
public class EventInterceptor {

    public final TimeZonePicker picker;
    public final String query;
    public boolean delivered;

    public EventInterceptor(TimeZonePicker picker, String query, boolean delivered) {
        this.picker = picker;
        this.query = query;
        this.delivered = delivered;
    }

    public void onResults(List results) {
        if (delivered || !picker.showing) {
            return;
        }
        if (query != null && !query.equals(picker.queryText)) {
            return;
        }
        delivered = true;
        picker.searchResults = results;
        picker.refresh();
    }
}
