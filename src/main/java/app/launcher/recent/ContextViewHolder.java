package app.launcher.recent;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Holds a context, a view and a text view whose references are fixed at construction.
 */
public final class ContextViewHolder {
    public final Context context;
    public final View view;
    public final TextView textView;

    public ContextViewHolder(Context context, View view, TextView textView) {
        this.context = context;
        this.view = view;
        this.textView = textView;
    }
}
