package search;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Drop-down rows of a search field, one row layout per suggestion; each row shows the suggestion's
 * text (its toString()).
 */
public final class SuggestionAdapter extends ArrayAdapter {
    public SuggestionAdapter(int rowLayout, Context context, ArrayList suggestions) {
        super(context, rowLayout, suggestions);
    }
}
