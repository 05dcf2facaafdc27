/*
 * Hosts the home page as a child fragment and passes this fragment's user-visible hint on to it.
 * Both adding and syncing find the child by the tag "home_page". Syncing runs once after the view
 * is created and again on every hint change.
 */
package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import zennotec.launcher.evviro.R;

public class HomeHostFragment extends Fragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_host, container, false);
    }

    /**
     * Adds the home page child fragment once, then syncs its visibility hint.
     */
    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The tag check keeps an existing child, such as one restored with saved state, from being
        // replaced by a second instance.
        if (getChildFragmentManager().findFragmentByTag("home_page") == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.home_child_container, new HomeFragment2(), "home_page")
                    .commitAllowingStateLoss();
        }

        // Posted because the commit above runs later; a sync made straight away could find no
        // child and do nothing.
        view.post(this::syncHomeVisibility);

    }

    /**
     * Passes this fragment's visibility hint on to the home page child, if present.
     */
    public final void syncHomeVisibility() {
        // getChildFragmentManager throws while the fragment isn't attached, and the hint setter
        // can be called before that.
        if (!isAdded()) return;
        Fragment fragment = getChildFragmentManager().findFragmentByTag("home_page");
        HomeFragment2 home = fragment instanceof HomeFragment2 ? (HomeFragment2) fragment : null;
        if (home != null) home.setUserVisibleHint(getUserVisibleHint());
    }



    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        syncHomeVisibility();
    }
}
