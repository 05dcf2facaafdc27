/*
 * Drives MainActivity's categories page end to end through the saved MAIN_CAT_LIST. That list is
 * flat: each "CAT_NAME//title" header is followed by "APP_PACK//package##activity" entries for the
 * apps in that category. Helpers install launcher activities, seed the list, start the activity,
 * find its CategoriesFragment and wait for the page's background load. The tests cover dragging an
 * app onto another category header, removing a category in edit mode, removing an app from the
 * full-screen category menu, and seeding default categories on a first start. Each test's result
 * is read back from the saved list.
 */
package app.drag.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.category.view.CategoriesFragment;
import app.category.view.CategoryViewHolder;
import app.db.ObjectWrapper;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.categories.CategoryFullViewActivity;
import zennotec.launcher.evviro.ui.categories.arc.ArcSectionLayout;

/** MainActivity's categories page, started from the saved MAIN_CAT_LIST. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesPageTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Registers only a launcher activity for the current user with the shadow LauncherApps, with
     * no PackageInfo, which is enough for the page to list it.
     */
    private void install(String pkg) {
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = pkg;
        activity.name = pkg + ".Main";
        activity.applicationInfo = new ApplicationInfo();
        activity.applicationInfo.packageName = pkg;
        LauncherActivityInfo info = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, context),
                ClassParameter.from(LauncherActivityInfoInternal.class, new LauncherActivityInfoInternal(
                        activity, new IncrementalStatesInfo(false, 1f, 0L), Process.myUserHandle())));
        shadowOf(context.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), info);
    }

    @Before
    public void forgetEarlierTests() {
        // Statics outlive a test's application: MainActivity's SharedPreferences, and the local
        // broadcast manager that would still deliver to earlier tests' pages.
        MainActivity.prefs = null;
        // With the singleton field nulled, the next getInstance builds a fresh manager that has no
        // receivers left from earlier tests.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // Installed launcher apps are cached process-wide for a minute.
        com.bumptech.glide.d_2.a_3 = null;
    }

    /** Starts the home on the saved Games [com.g] and Tools [com.t] categories. */
    private CategoriesFragment startOnTwoCategories() throws Exception {
        install("com.g");
        install("com.t");
        // Games holds com.g and Tools holds com.t, each app entry written as package##activity.
        new ObjectWrapper(context).putStringList("MAIN_CAT_LIST", new ArrayList<>(Arrays.asList(
                "CAT_NAME//Games", "APP_PACK//com.g##com.g.Main", "CAT_NAME//Tools", "APP_PACK//com.t##com.t.Main")));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CategoriesFragment page = null;
        // Keeps the CategoriesFragment found in the activity's fragment manager. If none is
        // attached, page stays null and loaded fails.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CategoriesFragment) page = (CategoriesFragment) f;
        }
        loaded(page);
        return page;
    }

    /** Waits for the page's background load and the rebuild it posts. */
    private static void loaded(CategoriesFragment page) throws Exception {
        page.loadExecutor.submit(() -> { }).get();
        // Idling runs the rebuild that the background load posted to the main thread.
        ShadowLooper.idleMainLooper();
    }

    /** Long press an app, drag it onto another category's header and let go: it moves there, saved. */
    @Test
    public void appDraggedOntoAnotherCategoryMovesThereAndIsSaved() throws Exception {
        CategoriesFragment page = startOnTwoCategories();
        CategoryDragController controller = page.arcController;
        ArcSectionLayout layout = page.arcLayout;
        AppCellView cell = cellOf(layout, "com.g");
        CategoryRowView tools = controller.findCategoryRow("Tools");

        // Press at the cell's centre. Only a down event is sent, so the drag must come from the
        // long-press delay.
        cell.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, cell.getWidth() / 2f, cell.getHeight() / 2f));
        // Moving the main looper a second ahead passes the long-press timeout, which starts the
        // drag.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue("drag started", controller.dragActive);
        // x stays at the press position, so the finger moves only vertically.
        float x = controller.touchDownX;
        // getTop is a position in the scrolled content, so the scroll offset is subtracted to get
        // the on-screen y of the Tools row's centre.
        float y = tools.getTop() + tools.getHeight() / 2f - layout.getScrollY();
        layout.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x, y));
        // Lifting over the Tools header drops the app there.
        layout.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));

        // com.g now follows com.t under Tools, and Games stays as an empty header.
        assertEquals(Arrays.asList("CAT_NAME//Games", "CAT_NAME//Tools", "com.t", "com.g"),
                shorten(new ObjectWrapper(context).getStringList("MAIN_CAT_LIST")));
    }

    /** In edit mode a category's remove button drops it and its apps from the page and the saved list. */
    @Test
    public void categoryRemovedWithItsHeaderButton() throws Exception {
        CategoriesFragment page = startOnTwoCategories();
        // The side button switches the page into edit mode, which shows each header's remove
        // button.
        page.sideButton.performClick();
        page.arcController.findCategoryRow("Games").getRemoveButton().performClick();
        // The removal reloads the page in the background, so the test waits again before checking.
        loaded(page);

        assertEquals(Arrays.asList("CAT_NAME//Tools", "com.t"),
                shorten(new ObjectWrapper(context).getStringList("MAIN_CAT_LIST")));
        // Both the header row and the app cell have left the page.
        assertNull(page.arcController.findCategoryRow("Games"));
        assertNull(cellOf(page.arcLayout, "com.g"));
    }

    /** A tap on a category opens it full screen; its app menu's last entry takes the app out of it. */
    @Test
    public void openedCategoryDropsAnAppThroughItsMenu() throws Exception {
        CategoriesFragment page = startOnTwoCategories();
        // Tapping a category row starts CategoryFullViewActivity, and the activity is then built
        // from the intent captured by the shadow application.
        page.arcController.findCategoryRow("Games").performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CategoryFullViewActivity games = Robolectric.buildActivity(CategoryFullViewActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        // Adapter position 0 holds the row with the category's first app.
        CategoryViewHolder row = (CategoryViewHolder) games.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("com.g", games.appEntries.get(0).packageName);

        // A long click on the first icon opens a popup menu of app actions.
        row.iconFrame.getChildAt(0).performLongClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup rows = (ViewGroup) menu.getContentView();
        rows.getChildAt(rows.getChildCount() - 1).performClick(); // the entry LongClickHandler adds last

        // com.g is gone, while the Games header is kept with no apps.
        assertEquals(Arrays.asList("CAT_NAME//Games", "CAT_NAME//Tools", "com.t"),
                shorten(new ObjectWrapper(context).getStringList("MAIN_CAT_LIST")));
    }

    /** The first start seeds Social, Music and Shopping with the installed apps their bundled lists name. */
    @Test
    public void firstStartSeedsTheDefaultCategoriesFromTheirLists() throws Exception {
        // With no saved list, the first start seeds the defaults. Two of these packages are named
        // by the bundled Social and Music lists, and com.t is named by none.
        install("com.instagram.android");
        install("com.spotify.music");
        install("com.t");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CategoriesFragment page = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CategoriesFragment) page = (CategoriesFragment) f;
        }
        loaded(page);

        // Shopping is saved with no apps because none of its listed packages is installed, and
        // com.t is placed nowhere.
        assertEquals(Arrays.asList("CAT_NAME//Social", "com.instagram.android", "CAT_NAME//Music", "com.spotify.music",
                "CAT_NAME//Shopping"), shorten(new ObjectWrapper(context).getStringList("MAIN_CAT_LIST")));
        // The seeded app's cell is actually shown, not only saved.
        assertTrue(cellOf(page.arcLayout, "com.spotify.music").isShown());
    }

    /** Headers stay, app entries keep only their package. */
    private static List<String> shorten(List<String> saved) {
        List<String> out = new ArrayList<>();
        for (String entry : saved) {
            // "APP_PACK//" is ten characters long, so "APP_PACK//com.g##com.g.Main" becomes
            // "com.g##com.g.Main" and then "com.g" after the split.
            out.add(entry.startsWith("APP_PACK//") ? entry.substring(10).split("##")[0] : entry);
        }
        return out;
    }

    private static MotionEvent event(int action, float x, float y) {
        // Down time, event time and meta state are all 0, which the touch handling here accepts.
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    /**
     * A depth-first search that returns the first AppCellView bound to an app with the given
     * package, or null when none matches, which the removal test relies on.
     */
    private static AppCellView cellOf(View view, String pkg) {
        if (view instanceof AppCellView && ((AppCellView) view).getApp() != null
                && pkg.equals(((AppCellView) view).getApp().packageName)) {
            return (AppCellView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AppCellView found = cellOf(((ViewGroup) view).getChildAt(i), pkg);
                if (found != null) return found;
            }
        }
        return null;
    }
}
