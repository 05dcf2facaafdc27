package search;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import app.launcher.recent.FilterAdapterBridge;

import java.util.ArrayList;

/**
 * Drop-down rows of a search field, one row layout per suggestion; each row shows the suggestion's
 * text (its toString()). The rows are the server's answer for what was typed, so the field's
 * filter (FilterAdapterBridge) keeps every row instead of matching them against the text again.
 */
public final class SuggestionAdapter extends ArrayAdapter {
    public SuggestionAdapter(int rowLayout, Context context, ArrayList suggestions) {
        super(context, rowLayout, suggestions);
    }

    @Override
    public Filter getFilter() {
        return new FilterAdapterBridge(this);
    }
}
