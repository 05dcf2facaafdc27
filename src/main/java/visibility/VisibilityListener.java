package visibility;

import android.view.View;

/**
 * Told after a layout pass in which the watched view is visible.
 */
public interface VisibilityListener {
    void onViewShown(View view);
}
