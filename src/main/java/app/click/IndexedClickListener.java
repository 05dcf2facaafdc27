package app.click;

import android.app.Dialog;
import android.view.View;

/**
 * Click listener whose index picks what a tap does. Index 7 closes the dialog it was made with.
 */
public final class IndexedClickListener implements View.OnClickListener {
    public final int index;
    public final Object target;

    public IndexedClickListener(int index, Object target) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 7:
            default:
                ((Dialog) target).dismiss();
                break;
        }
    }
}
