/*
 * Forwards SharedPreferences change events to the static handler of one of three wallpaper
 * fragments. The handler is chosen by the selector fixed at construction.
 */
package zennotec.launcher.evviro.ui.fragments;

import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

public final class FragmentPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final int selector;
    public final Fragment fragment;

    public FragmentPreferenceListener(Fragment fragment, int selector) {
        this.selector = selector;
        this.fragment = fragment;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
        // Selector 0 and 1 pick their own handlers, and any other value falls to the static one.
        // The stored fragment must match that type, or the cast throws ClassCastException.
        switch (this.selector) {
            case 0:
                LiveWallpaperFragment.onPreferenceChanged(
                        (LiveWallpaperFragment) this.fragment, sharedPreferences, str);
                return;
            case 1:
                ParallaxWallpaperFragment.onPreferenceChanged(
                        (ParallaxWallpaperFragment) this.fragment, sharedPreferences, str);
                return;
            default:
                StaticWallpaperFragment.callPreferenceChanged(
                        (StaticWallpaperFragment) this.fragment, sharedPreferences, str);
                return;
        }
    }
}
