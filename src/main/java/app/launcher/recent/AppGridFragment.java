/*
 * Shows the shared app list from AppDrawerFragment as a five-column grid over a card-style
 * background. onAttach stores the Context, and onCreateView then uses it for the background,
 * typeface and adapter; the fragment lifecycle calls onAttach first, so the field is set by then.
 * When the shared list is null, the grid gets no layout manager or adapter and no delayed task is
 * scheduled.
 */
package app.launcher.recent;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.color2.OrbitUtils;
import app.home.AppDrawerFragment;
import app.home.PagesAdapter;
import zennotec.launcher.evviro.R;
import app.list.DelayedRunnable;

public class AppGridFragment extends Fragment {

    /**
     * Set in onAttach and read throughout onCreateView; it is null before the fragment is
     * attached.
     */
    public Context context;
    public RecyclerView recyclerView;
    public Typeface typeface;
    public ProgressBar progressBar;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        int squareDimension = getResources().getDisplayMetrics().widthPixels;
        int longSquareDimension = getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);

        ConstraintLayout mainLayout = view.findViewById(R.id.root_layout);

        mainLayout.setBackground(OrbitUtils.createCardBackground(context, 0, false));

        OrbitUtils.getIconPackName(context);

        recyclerView = view.findViewById(R.id.recycler_view);
        typeface = OrbitUtils.getAppTypeface(context);

        progressBar = view.findViewById(R.id.progressbar);
        // The grid is wired only once the drawer's app list exists; otherwise the inflated view is
        // returned empty.
        if (AppDrawerFragment.apps != null) {
            GridLayoutManager layoutManager = new GridLayoutManager(context, 5);

            recyclerView.setLayoutManager(layoutManager);
            // The same column count of 5 is passed to the adapter, matching the GridLayoutManager
            // span.
            PagesAdapter adapter = new PagesAdapter(this, context, AppDrawerFragment.apps, 5);

            recyclerView.setAdapter(adapter);
            // A DelayedRunnable with code 2 and this fragment runs 1500 ms later on a Handler
            // bound to the calling thread's looper.
            new Handler().postDelayed(new DelayedRunnable(2, this), 1500);
        }
        return view;
    }
}
