/*
 * A receiver bound to one HomeFragment2 and fixed to one behaviour by the kind passed in at
 * construction. Each broadcast then runs only that branch against the stored fragment. It reads
 * the fragment's child fragment manager, its view and its theme, so it relies on that fragment
 * staying the one it was built with.
 */
package app.home;

import home.BottomWidget;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.orbit.ui.TopWidgetFragment;
import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.themes.ThemeManager;

/**
 * Receiver registered by HomeFragment2; the kind selects what it does:
 * toggling the bottom face, re-applying the theme, or reloading the widgets.
 */
public final class FragmentBroadcastReceiver extends BroadcastReceiver {
    public final int kind; // 0=toggle, 1=theme, other=refresh
    public final HomeFragment2 fragment;

    public FragmentBroadcastReceiver(HomeFragment2 fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 0:
                HomeFragment2 self = fragment;
                Fragment bottom = self.getChildFragmentManager().findFragmentById(R.id.fragment_container);
                // The face counts as shown only when the child in fragment_container is a
                // WeatherFragment, so an empty container or any other fragment reads as not shown.
                boolean clockShown = bottom instanceof WeatherFragment;
                // force_home is checked first and wins when both extras are true. Each forced
                // branch calls showWeather only when the state differs, so repeated broadcasts
                // change nothing. With neither extra the state flips: a shown face becomes hidden.
                if (intent.getBooleanExtra("force_home", false)) {
                    if (clockShown) HomeFragment2.showWeather(self, false);
                } else if (intent.getBooleanExtra("force_face", false)) {
                    if (!clockShown) HomeFragment2.showWeather(self, true);
                } else {
                    HomeFragment2.showWeather(self, !clockShown);
                }
                break;

            case 1:
                // This branch touches the fragment's view, so it returns when the context is null
                // or the fragment is not added.
                if (context == null || !fragment.isAdded()) return;
                HomeFragment2.applyTheme(context);
                // The general theme is applied first; the hub theme goes onto the fragment's view
                // only when ThemeManager reports an active theme.
                if (ThemeManager.getInstance(context).isThemeActive()) {
                    ThemeManager.getInstance(context)
                            .applyHubTheme(fragment, fragment.getView());
                }
                break;

            default:
                if (context == null || !fragment.isAdded()) return;
                // New instances are built on each broadcast, so a reload replaces the widgets
                // instead of reusing old fragments.
                fragment.setTopWidget(new TopWidgetFragment());
                fragment.setBottomWidget(new BottomWidget());
                break;
        }
    }
}
