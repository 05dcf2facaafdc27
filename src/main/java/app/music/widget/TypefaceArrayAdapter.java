/*
 * Lists strings in the platform's simple one-line row and restyles every row it returns. The given
 * typeface is applied when it is non-null, and the text is white at 16.
 */
package app.music.widget;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import zennotec.launcher.evviro.ui.homefrags.music.MediaWidgetActivity;

import java.util.ArrayList;

public final class TypefaceArrayAdapter extends ArrayAdapter<String> {
    public final Typeface typeface;

    public TypefaceArrayAdapter(MediaWidgetActivity activity, ArrayList<String> arrayList, Typeface typeface) {
        super(activity, android.R.layout.simple_list_item_1, arrayList);
        this.typeface = typeface;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        // super.getView recycles rows, so color and size are set on every call and no old styling
        // is left over.
        View view2 = super.getView(i, view, viewGroup);
        TextView textView = view2.findViewById(android.R.id.text1);
        Typeface typeface = this.typeface;
        if (typeface != null) {
            textView.setTypeface(typeface);
        }
        // -1 is ARGB 0xFFFFFFFF, opaque white. setTextSize(float) takes scaled pixels.
        textView.setTextColor(-1);
        textView.setTextSize(16.0f);
        return view2;
    }
}
