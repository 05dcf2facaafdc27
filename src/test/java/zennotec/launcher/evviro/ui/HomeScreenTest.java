package zennotec.launcher.evviro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.color2.AppListLoader;
import app.db.ObjectWrapper;
import app.home.AppDrawerFragment;
import app.home.FreeformFragment;
import app.home.HomeFragment;
import app.icon.AppItemView;
import app.launcher.recent.PopupMenuHelper;
import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.activities.UnLockAppActivity;
import zennotec.launcher.evviro.ui.customs.BiometricAuthActivity;
import zennotec.launcher.evviro.ui.customs.EditIconActivity;

/** The home's pull-down search, classic panel, add-apps panel and app menus, used by touch. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.LabelShadow.class)
public class HomeScreenTest {

    private static final String[] LABELS = {"Alpha Notes", "Beta Maps", "Gamma Chat"};

    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;

    @Before
    public void installApps() {
        // Statics outlive a test's application: MainActivity's SharedPreferences, the local
        // broadcast manager, the installed-app caches and an earlier test's open folder bubble.
        MainActivity.prefs = null;
        HomeFragment.bubbleDismisser = null;
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        com.bumptech.glide.d_2.a_3 = null;
        Screens.installApps(LABELS);
        // A returning user: a first start opens the add-apps panel (HomePagesTest) over the home.
        MainActivity.getPrefs(context).edit().putBoolean("first_time_app_launch", false).commit();
    }

    private MainActivity start() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The drawer's list loads on AppListLoader's worker and is posted back to the main looper.
        AppListLoader.executor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** Dragging down on the home pulls the search page in. */
    @Test
    public void pullDownOpensSearchPage() throws Exception {
        MainActivity activity = start();
        View root = activity.findViewById(R.id.root);
        assertFalse(activity.findViewById(R.id.searchEditText).isShown());

        drag(root, root.getHeight() * 0.2f, root.getHeight() * 0.7f);

        assertTrue(activity.globalSearchLayout.isOpen);
        assertTrue(activity.findViewById(R.id.searchEditText).isShown());
    }

    /** Swiping up on the home brings the classic home panel over it, with the 3 home apps' names. */
    @Test
    public void swipeUpOpensClassicPanel() throws Exception {
        MainActivity.getPrefs(context).edit().putBoolean("isHomeFirstTime", false).commit();
        new ObjectWrapper(context).putStringList("home_apps_list", new ArrayList<>(Arrays.asList("TAG_APP//test.app0//test.app0.Main//0",
                "tag_empty@tag_empty", "TAG_APP//test.app1//test.app1.Main//0", "TAG_APP//test.app2//test.app2.Main//0")));
        MainActivity activity = start();
        View root = activity.findViewById(R.id.root);
        View classicPage = activity.findClassicHomeFragment().getView();
        assertFalse(classicPage.isShown());

        drag(root, root.getHeight() * 0.8f, root.getHeight() * 0.3f);

        assertTrue(activity.classicHomeLayout.opened);
        assertTrue(classicPage.isShown());
        assertFalse(activity.globalSearchLayout.isOpen);
        FreeformFragment page = activity.findClassicHomeFragment();
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < page.gridLayout.getChildCount(); i++) {
            View cell = page.gridLayout.getChildAt(i);
            if (cell instanceof AppItemView && cell.isShown()) names.add(((AppItemView) cell).labelView.getText().toString());
        }
        assertEquals(Arrays.asList(LABELS), names);
    }

    /** For a returning user the add-apps panel stays hidden, so the home is idle and the home key opens search. */
    @Test
    public void homeKeyOnIdleHomeOpensSearch() throws Exception {
        MainActivity activity = start();
        assertFalse(MainActivity.addAppsPanel.isShown());

        // A home press reaches the resumed launcher as a pause, the new intent and a resume.
        controller.windowFocusChanged(true);
        controller.pause().newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertTrue(activity.globalSearchLayout.isOpen);
        assertTrue(activity.findViewById(R.id.searchEditText).isShown());
    }

    /** A long-pressed drawer app's menu hides it, locks it, edits its icon and opens its info. */
    @Test
    public void appMenuHidesLocksAndEditsIcon() throws Exception {
        // Hide and lock are Prime features.
        MainActivity.getPrefs(context).edit().putBoolean("orbit_prime", true).commit();
        start();

        pressDrawerApp("Beta Maps");
        clickRow(R.string.menu_hide_app);
        Intent hide = nextStarted(BiometricAuthActivity.class);
        assertEquals("hide", hide.getStringExtra("EXTRA_ACTION"));
        assertEquals("test.app1", hide.getStringExtra("EXTRA_PACKAGE"));

        pressDrawerApp("Beta Maps");
        clickRow(R.string.menu_lock_app);
        Intent lock = nextStarted(BiometricAuthActivity.class);
        assertEquals("lock", lock.getStringExtra("EXTRA_ACTION"));
        assertEquals("test.app1", lock.getStringExtra("EXTRA_PACKAGE"));

        pressDrawerApp("Beta Maps");
        clickRow(R.string.menu_edit_icon);
        Intent edit = nextStarted(EditIconActivity.class);
        assertEquals("test.app1", edit.getStringExtra("packagename"));
        assertEquals("test.app1.Main", edit.getStringExtra("launchname"));

        pressDrawerApp("Beta Maps");
        clickRow(R.string.info);
        Intent info = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:test.app1", info.getDataString());
    }

    /** The menu of a locked app offers Unlock, which opens the unlock screen. */
    @Test
    public void lockedAppMenuUnlocks() throws Exception {
        new ObjectWrapper(context).putStringList("APP_LOCKER", new ArrayList<>(Collections.singletonList("test.app1")));
        start();

        pressDrawerApp("Beta Maps");
        clickRow(R.string.menu_unlock_app);

        assertEquals("test.app1", nextStarted(UnLockAppActivity.class).getStringExtra("package_name"));
    }

    /** The home icon menu's choose-app row puts the picked app in the slot and closes the picker. */
    @Test
    public void chooseAppRowFillsTheSlot() throws Exception {
        MainActivity.getPrefs(context).edit().putBoolean("isHomeFirstTime", false).commit();
        new ObjectWrapper(context).putStringList("home_apps_list",
                new ArrayList<>(Arrays.asList("TAG_APP//test.app0//test.app0.Main//0", "tag_empty@tag_empty")));
        MainActivity activity = start();

        View icon = HomeFragment.findContainerGroup().findViewById(0);
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        clickRow(R.string.home_title_item_menu);
        ShadowLooper.idleMainLooper();
        Dialog picker = PopupMenuHelper.loadingTask;
        assertTrue(picker.isShowing());
        RecyclerView apps = Screens.layOut((RecyclerView) picker.findViewById(R.id.rvFrequentlyHomeSheet));
        clickableWithText(apps, "Beta Maps").performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertFalse(picker.isShowing());
        assertFalse(activity.isFinishing());
        View slot = HomeFragment.findContainerGroup().findViewById(0);
        assertNotNull("slot 0 shows nothing", slot);
        assertEquals("test.app1", slot.getContentDescription());
    }

    /** A finger drag down the middle of view from fromY to toY, in ten moves 16 ms apart. */
    private static void drag(View view, float fromY, float toY) {
        float x = view.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, toY, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Holds a finger on the drawer row of the app labelled label until its menu shows. */
    private static void pressDrawerApp(String label) {
        View row = Screens.withText(Screens.layOut(AppDrawerFragment.appList), label);
        while (shadowOf(row).getOnTouchListener() == null) {
            row = (View) row.getParent();
        }
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        row.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Clicks the row of the shown popup menu whose text is the given string. */
    private void clickRow(int stringId) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("no menu shown", popup != null && popup.isShowing());
        View row = clickableWithText(popup.getContentView(), context.getString(stringId));
        assertNotNull("no row " + context.getString(stringId), row);
        row.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static Intent nextStarted(Class<?> activity) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(activity.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The view that takes clicks on the text: the text's view or the nearest ancestor with a click listener. */
    private static View clickableWithText(View root, String text) {
        View view = Screens.withText(root, text);
        for (View v = view; v != null; v = v.getParent() instanceof View && v != root ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) return v;
        }
        return view;
    }
}
