package app.launcher.recent;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Holds a context, a view and a text view whose references are fixed at construction. As a colour
 * picker listener it shows each new colour in the preview view and as hex in the text view.
 */
public final class ContextViewHolder implements com.flask.colorpicker.OnColorChangedListener {
    public final Context context;
    public final View view;
    public final TextView textView;

    public ContextViewHolder(Context context, View view, TextView textView) {
        this.context = context;
        this.view = view;
        this.textView = textView;
    }

    @Override
    public void onColorChanged(int color) {
        app.util.AppUtilsKt.updateColorPreview(context, view, textView, color);
    }
}
