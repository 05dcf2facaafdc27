/*
 * Hosts a tabbed wallpaper screen in which a ViewPager2 filled by WallpaperPagerAdapter is linked
 * to a TabLayout whose tabs each get a custom icon-and-title view, with a PicksBar beside them.
 * onCreate builds the views and may move the tab strip and picks container into a side column. It
 * then picks the start page from the intent or from the remembered page and wires the listeners.
 * Tab selection toggles the selected state of each tab's custom view, and the public static
 * helpers let outside listener and task objects resync the tabs, store the page or update the
 * picks bar. The current page is written to preferences on pause, and the picks bar is resynced on
 * resume.
 */
package zennotec.launcher.evviro.ui.activities;

import app.badge3.WallpaperPickUtils;

import app.core.ListenerProxy;

import androidx.appcompat.app.AppCompatActivity;

import app.launcher.util.LauncherHelpers;

import app.home.RecyclerObserver;

import app.aurora.PicksBar;
import androidx.core.app.NotificationManagerCompat;


import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import zennotec.launcher.evviro.ui.MainActivity;

import callbacks.SwitchedTask;

import com.google.android.material.tabs.TabLayout;

import launcher.tasks.TaskRunnable;

import com.google.android.material.tabs.TabLayoutMediator;

import app.pulse.controls.OrientationViews;

import app.evviro.callbacks.WallpaperPagerAdapter;

public class WallpaperContainerActivity extends AppCompatActivity {

    /**
     * Page index of the fourth tab; on this page the picks container is hidden instead of the
     * picks bar being bound.
     */
    private static final int TAB_BACKGROUNDS = 3;

    /**
     * Mirrors tab selection onto the selected state of each tab's custom view; reselecting a tab
     * needs no change.
     */
    private final TabLayout.OnTabSelectedListener sciFiTabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            applySciFiTabVisualState(tab, true);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            applySciFiTabVisualState(tab, false);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    /**
     * Does nothing for a tab that has no custom view yet.
     */
    private void applySciFiTabVisualState(final TabLayout.Tab tab, final boolean selected) {
        if (tab.getCustomView() == null) return;
        tab.getCustomView().setSelected(selected);
    }

    private TabLayout tabLayout;
    private ViewPager2 viewPager;

    /**
     * Inflating with tabLayout as parent but not attached gives the view proper layout params
     * while the tab keeps ownership. setCustomView refreshes the tab's view with it.
     */
    private void configureTab(final TabLayout.Tab tab, final int position) {
        final LayoutInflater inflater = LayoutInflater.from(this);
        final View view = inflater.inflate(2131558499, tabLayout, false);

        final ImageView tabIcon = view.findViewById(2131363569);
        final TextView tabTitle = view.findViewById(2131363570);
        // Icon and title both fall back to the position-0 resources for any position other than 1,
        // 2 or 3.
        tabIcon.setImageResource(tabIconForPosition(position));
        tabTitle.setText(tabTitleForPosition(position));

        tab.setCustomView(view);
    }

    // Static entry points used by the listener and task classes
    public static void syncSciFiTabs(WallpaperContainerActivity activity) {
        activity.syncAllSciFiTabsFromViewPager();
    }

    /**
     * Stores the page under the same key that onCreate reads back when the intent carries no
     * start_tab extra.
     */
    public static void rememberLastPage(WallpaperContainerActivity activity, int page) {
        activity.saveLastPage(page);
    }

    public static void syncPicksBar(WallpaperContainerActivity activity, int position) {
        activity.syncPicksBarToTab(position);
    }

    /**
     * Moves the tab strip and picks container into a vertical side column of fixed width to the
     * left of the pager, but only when the dimension resource is positive. A zero or negative
     * width, a root that is not a LinearLayout, or any missing view leaves the stacked layout as
     * it is.
     */
    private void splitChromeToSide() {
        final int navWidth = getResources().getDimensionPixelSize(2131166806);
        if (navWidth <= 0) return;

        final View root = findViewById(2131363271);
        final View picksContainer = findViewById(2131363049);
        if (!(root instanceof LinearLayout) || tabLayout == null || picksContainer == null || viewPager == null) {
            return;
        }

        final LinearLayout rootLayout = (LinearLayout) root;
        // The split body is later inserted at this index, so root children placed before the tab
        // strip keep their position.
        final int chromeIndex = rootLayout.indexOfChild(tabLayout);
        if (chromeIndex < 0) {
            return;
        }

        // Each view must be detached from its current parent before it can be added to a new one;
        // otherwise addView throws IllegalStateException.
        rootLayout.removeView(tabLayout);
        rootLayout.removeView(picksContainer);
        rootLayout.removeView(viewPager);

        final LinearLayout sideColumn = new LinearLayout(this);
        sideColumn.setOrientation(LinearLayout.VERTICAL);
        sideColumn.addView(tabLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        sideColumn.addView(picksContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        final LinearLayout splitBody = new LinearLayout(this);
        splitBody.setOrientation(LinearLayout.HORIZONTAL);
        // The side column takes exactly navWidth pixels, and the pager gets width 0 with weight 1
        // so it fills whatever width remains.
        splitBody.addView(sideColumn, new LinearLayout.LayoutParams(navWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        splitBody.addView(viewPager, new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));

        // Height 0 with weight 1 lets the split body fill the root's remaining vertical space.
        rootLayout.addView(splitBody, chromeIndex, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /**
     * Marks only the tab whose index equals the pager's current item as selected; for example,
     * page 2 selects tab 2 and clears every other tab.
     */
    private void syncAllSciFiTabsFromViewPager() {
        if (tabLayout == null || viewPager == null) return;
        final int currentPage = viewPager.getCurrentItem();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            final TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                applySciFiTabVisualState(tab, i == currentPage);
            }
        }
    }

    /**
     * On the backgrounds tab the whole picks container is hidden, and any other position rebinds
     * the picks bar. Does nothing until onCreate has created picksBar.
     */
    private void syncPicksBarToTab(final int position) {
        if (picksBar == null) return;
        if (position == TAB_BACKGROUNDS) {
            findViewById(2131363049).setVisibility(View.GONE);
        } else {
            picksBar.bind();
        }
    }

    private static int tabIconForPosition(final int position) {
        switch (position) {
            case 1:
                return 2131230855;
            case 2:
                return 2131230904;
            case TAB_BACKGROUNDS:
                return 2131230879;
            case 0:
            default:
                return 2131230927;
        }
    }

    private PicksBar picksBar;

    private int tabTitleForPosition(final int position) {
        switch (position) {
            case 1:
                return 2131952774;
            case 2:
                return 2131953178;
            case TAB_BACKGROUNDS:
                return 2131951814;
            case 0:
            default:
                return 2131954074;
        }
    }

    /**
     * apply() writes asynchronously, so this call does not block onPause.
     */
    private void saveLastPage(int page) {
        getSharedPreferences("Mypref", MODE_PRIVATE)
                .edit()
                .putInt("wallpaper_last_page", page)
                .apply();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherHelpers.applyScreenOrientation(this);
        setContentView(2131558470);

        // Records that this screen has been opened, in a preference file separate from the
        // remembered page.
        getSharedPreferences("orbit_onboarding_prefs", MODE_PRIVATE)
                .edit()
                .putBoolean("key_wallpaper_container_visited", true)
                .apply();

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        viewPager = findViewById(2131363837);
        tabLayout = findViewById(2131363853);
        // splitChromeToSide must run after both views are looked up, because it returns early when
        // either one is null.
        OrientationViews.applyMaxWidth(tabLayout);
        splitChromeToSide();

        WallpaperPagerAdapter adapter = new WallpaperPagerAdapter(this);
        viewPager.setAdapter(adapter);

        // Link the tabs with the pager; each tab gets its icon and title view.
        new TabLayoutMediator(tabLayout, viewPager, this::configureTab).attach();

        // Registered once here and removed again in onDestroy.
        tabLayout.addOnTabSelectedListener(sciFiTabListener);

        int startPage;
        // An explicit start_tab extra takes priority over the remembered page, and the remembered
        // page defaults to 0 when nothing has been saved.
        if (getIntent().hasExtra("start_tab")) {
            startPage = getIntent().getIntExtra("start_tab", 0);
        } else {
            startPage = getSharedPreferences("Mypref", MODE_PRIVATE)
                    .getInt("wallpaper_last_page", 0);
        }
        // Force valid index
        if (startPage >= 4) {
            // Only indexes of 4 or more are reset; for example, a saved 5 opens page 0.
            startPage = 0;
        }
        // Passing false jumps straight to the page without a scroll animation.
        viewPager.setCurrentItem(startPage, false);

        // Posting defers the task to a later pass of the main thread's message queue, after
        // onCreate has returned.
        tabLayout.post(new TaskRunnable(13, this));

        viewPager.registerOnPageChangeCallback(new ListenerProxy(7, this));

        OrientationViews.applyInsetsListener(findViewById(2131363271));
        OrientationViews.setToolbarTitle(this, getString(2131954074), null);

        // The picks bar is created only once the start page is known, and it is synced right away
        // so the first page shows the right picks state.
        picksBar = new PicksBar(this, findViewById(2131363049));
        syncPicksBarToTab(startPage);

        // When the screen is opened from the picks reminder, the untagged notification with id
        // 4711 is cancelled; any failure is swallowed so the screen still opens.
        final boolean fromPicksReminder = getIntent().getBooleanExtra("from_picks_reminder", false);
        if (fromPicksReminder) {
            try {
                NotificationManagerCompat.from(this).cancel(null, 4711);
            } catch (Throwable ignored) {
                // ignore
            }
        }
        final String source = fromPicksReminder ? "picks_reminder" : "wallpapers";
        // The screen-view event is logged only when picking is allowed, and it carries the entry
        // source, the remaining picks and the daily allowance.
        if (WallpaperPickUtils.isPickingAllowed(this)) {
            final android.os.Bundle p = new android.os.Bundle();
            p.putString("source", source);
            p.putInt("picks_left", WallpaperPickUtils.getRemainingPicks(this));
            p.putInt("picks_per_day", WallpaperPickUtils.getPicksPerDay());
            WallpaperPickUtils.logAnalyticsEvent(this, "wallpaper_picks_screen", p);
        }
    }

    @Override
    public void onDestroy() {
        // tabLayout stays null if onCreate never reached its lookup.
        if (tabLayout != null) {
            tabLayout.removeOnTabSelectedListener(sciFiTabListener);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on every pause means the next launch without start_tab reopens the last page
        // viewed.
        if (viewPager != null) {
            saveLastPage(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Falls back to position 0 when the pager has not been set.
        syncPicksBarToTab(viewPager != null ? viewPager.getCurrentItem() : 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 5120 is handled, and only once the picks bar exists.
        if (picksBar != null && requestCode == 5120) {
            // A null or empty result array, as Android delivers when the request is interrupted,
            // counts as denied.
            final boolean granted = grantResults != null && grantResults.length > 0
                    && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED;
            final WallpaperContainerActivity act = picksBar.activity;
            // The asked flag is stored whether or not the permission was granted.
            MainActivity.getPrefs(act).edit()
                    .putBoolean("has_asked_notification_permission", true)
                    .apply();
            final android.os.Bundle p = new android.os.Bundle();
            p.putBoolean("granted", granted);
            p.putString("source", "picks_bar");
            WallpaperPickUtils.logAnalyticsEvent(act, "wallpaper_picks_permission_result", p);
            // The reminder is scheduled only when the permission is granted, but the picks bar is
            // rebound in both cases.
            if (granted) {
                app.launcher.recent.OrbitUtils.scheduleWallpaperPicksReminder(act);
            }
            picksBar.bind();
        }
    }
}
