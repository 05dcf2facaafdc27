/*
 * A ViewPager2 adapter that maps each tab position to a new fragment for that tab.
 * FragmentStateAdapter calls createFragment when a page is first needed and keeps the fragments'
 * state itself.
 */
package app.evviro.callbacks;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import zennotec.launcher.evviro.ui.fragments.BackgroundSettingsFragment;
import zennotec.launcher.evviro.ui.fragments.LiveWallpaperFragment;
import zennotec.launcher.evviro.ui.fragments.ParallaxWallpaperFragment;
import zennotec.launcher.evviro.ui.fragments.StaticWallpaperFragment;

/**
 * The wallpaper screen's four tabs, in the order of its start_tab values: wallpapers, live
 * wallpapers, parallax, backgrounds.
 */
public final class WallpaperPagerAdapter extends FragmentStateAdapter {

    public WallpaperPagerAdapter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 1:
                return new LiveWallpaperFragment();
            case 2:
                return new ParallaxWallpaperFragment();
            case 3:
                return new BackgroundSettingsFragment();
            default:
                // Position 0, and any position outside 1 to 3, falls back to the static wallpapers
                // tab.
                return new StaticWallpaperFragment();
        }
    }

    @Override
    public int getItemCount() {
        // This must match the switch above: a count above 4 would show extra static wallpaper
        // tabs.
        return 4;
    }
}
