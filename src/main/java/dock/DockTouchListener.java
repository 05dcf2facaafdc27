package dock;

import android.view.View;

/** Moves a paged view on by one page; true when the request was handled. */
public interface DockTouchListener {
    boolean onAdvancePage(View view);
}
