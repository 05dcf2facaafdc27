package app.top;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * A fragment whose view is a panel that slides in from the top. The live instance is kept so
 * MainActivity's back handling can close an open panel first.
 */
public class Top_fragment extends Fragment {

    public static Top_fragment instance;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) instance = null;
    }

    public final boolean isPanelOpen() {
        View panel = getView();
        return panel != null && panel.getVisibility() == View.VISIBLE;
    }

    /**
     * Slides the panel down into view or back up above the top edge. It is hidden only once the
     * slide out has ended.
     */
    public final void animatePanelVisibility(boolean visible) {
        View panel = getView();
        if (panel == null) return;
        panel.animate().cancel();
        if (visible) {
            panel.setVisibility(View.VISIBLE);
            panel.setTranslationY(-panel.getHeight());
            panel.animate().translationY(0f).setDuration(250L).start();
        } else {
            panel.animate().translationY(-panel.getHeight()).setDuration(250L)
                    .withEndAction(() -> panel.setVisibility(View.GONE)).start();
        }
    }
}
