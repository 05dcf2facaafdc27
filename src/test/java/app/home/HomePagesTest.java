package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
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
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.provider.MediaStore;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.clockface.FadeOverlay;
import app.color2.AppListLoader;
import app.color2.MainActivityTask;
import app.db.ObjectWrapper;
import clock.ClockView;
import app.icon.FreeformPageStore;
import app.icon.GridLayoutParams;
import app.icon.HomeGridItem;
import app.launcher.recent.AppGridFragment;
import app.launcher.recent.TileViewHolder;
import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.SettingsPage;

/** The home pages MainActivity's pager builds, started from saved state. */
@RunWith(RobolectricTestRunner.class)
public class HomePagesTest {

    /** The page id FreeformFragment saves the pager's (not classic) page under. */
    private static final String FREEFORM_PAGE = "b7e4c1a2-3f5d-4e6b-8c9a-0d1e2f3a4b5c";
    /** The string id every remove entry of the home menus shows. */
    private static final int REMOVE = R.string.freeform_remove_lbl_item_bound;

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void forgetEarlierTests() {
        // Statics outlive a test's application: MainActivity's SharedPreferences, and the local
        // broadcast manager that would still deliver to earlier tests' pages.
        MainActivity.prefs = null;
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // Installed launcher apps are cached process-wide for a minute.
        com.bumptech.glide.d_2.a_3 = null;
    }

    /** Makes a package's activity show up as installed and launchable. */
    private void install(String pkg) {
        resolve(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), pkg);
    }

    /** Makes pkg's activity pkg.Main the one that handles intent. */
    private void resolve(Intent intent, String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private void saveHomeSlots(String... slots) {
        MainActivity.getPrefs(context).edit().putBoolean("isHomeFirstTime", false).commit();
        new ObjectWrapper(context).putStringList("home_apps_list", new ArrayList<>(Arrays.asList(slots)));
    }

    /** The saved orbit slots show their app and folder tiles; a tap on a folder opens its bubble. */
    @Test
    public void savedSlotsShowAndFolderOpens() {
        saveHomeSlots("TAG_APP//com.a//com.a.Main//0", "tag_empty@tag_empty",
                "TAG_FOLDER//Work//APP_PACK//com.b//com.b.Main//B//0,,APP_PACK//com.c//com.c.Main//C//0");
        MainActivity activity = start();
        HomeFragment home = find(activity.getSupportFragmentManager(), HomeFragment.class);
        ViewGroup tiles = HomeFragment.findContainerGroup();
        assertEquals(2, tiles.getChildCount());
        assertEquals("com.a", tiles.findViewById(0).getContentDescription());
        View folder = tile(2);
        assertEquals("FOLDER_APPS://APP_PACK//com.b//com.b.Main//B//0,,APP_PACK//com.c//com.c.Main//C//0",
                folder.getContentDescription());

        tap(folder);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(home.bubbleView.isShown());
        assertEquals("Work", ((TextView) home.bubbleView.findViewById(R.id.home_title_view_folder_bubble)).getText().toString());
        assertEquals(2, home.bubbleAdapter.getItemCount());

        // The bubble's add button opens the add-apps dialog.
        home.bubbleView.findViewById(R.id.home_folder_bubble_1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A folder's Add by Category, Social: the installed apps the bundled social list names join the folder. */
    @Test
    public void folderAddsTheInstalledAppsOfTheCategoryPicked() {
        addLauncherActivity("com.whatsapp");
        addLauncherActivity("com.instagram.android");
        saveHomeSlots("TAG_FOLDER//Chat//APP_PACK//com.whatsapp//com.whatsapp.Main//WhatsApp//0");
        MainActivity activity = start();
        HomeFragment home = find(activity.getSupportFragmentManager(), HomeFragment.class);
        tap(tile(0));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        home.bubbleView.findViewById(2131362033).performClick();
        ShadowLooper.idleMainLooper();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Add by Category");
        ShadowLooper.idleMainLooper();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Social");
        ShadowLooper.idleMainLooper();

        String folder = (String) new ObjectWrapper(context).getStringList("home_apps_list").get(0);
        assertTrue(folder, folder.startsWith("TAG_FOLDER//Chat//APP_PACK//com.whatsapp//com.whatsapp.Main//WhatsApp//0,,"
                + "APP_PACK//com.instagram.android//com.instagram.android.Main//"));
        assertEquals(2, home.bubbleAdapter.getItemCount());
    }

    /** Closing a folder keeps the apps hidden in it: the bubble leaves them out, the saved folder still holds them. */
    @Test
    public void closedFolderKeepsTheAppsHiddenInIt() {
        new ObjectWrapper(context).putStringList("hidden_apps_list", new ArrayList<>(Collections.singletonList("com.b")));
        saveHomeSlots("TAG_FOLDER//Work//APP_PACK//com.b//com.b.Main//B//0,,APP_PACK//com.c//com.c.Main//C//0");
        MainActivity activity = start();
        HomeFragment home = find(activity.getSupportFragmentManager(), HomeFragment.class);
        tap(tile(0));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(1, home.bubbleAdapter.getItemCount());

        home.bubbleView.findViewById(2131362436).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(home.bubbleView);
        String folder = (String) new ObjectWrapper(context).getStringList("home_apps_list").get(0);
        assertTrue(folder, folder.contains("APP_PACK//com.b//com.b.Main//B//0"));
        assertTrue(folder, folder.contains("APP_PACK//com.c//com.c.Main//C//0"));
    }

    /** The first start fills the dialer and camera slots from the apps that handle them; the rest stay empty. */
    @Test
    public void firstStartSeedsDefaultSlots() {
        resolve(new Intent(Intent.ACTION_DIAL), "com.dial");
        resolve(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA), "com.cam");
        start();
        ArrayList<String> slots = new ArrayList<>(Collections.nCopies(19, "tag_empty@tag_empty"));
        slots.set(7, "TAG_APP//com.dial//com.dial.Main//0");
        slots.set(10, "TAG_APP//com.cam//com.cam.Main//0");
        assertEquals(slots, new ObjectWrapper(context).getStringList("home_apps_list"));
        assertEquals("com.cam", tile(10).getContentDescription());
    }

    /** Long press on an orbit icon opens its menu; Remove empties the slot, saved and shown. */
    @Test
    public void iconRemovedThroughItsMenu() {
        saveHomeSlots("TAG_APP//com.a//com.a.Main//0", "TAG_APP//com.b//com.b.Main//0");
        start();
        View icon = HomeFragment.findContainerGroup().findViewById(0);
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        clickRow(REMOVE);
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("tag_empty@tag_empty", "TAG_APP//com.b//com.b.Main//0"),
                new ObjectWrapper(context).getStringList("home_apps_list"));
        ViewGroup tiles = HomeFragment.findContainerGroup();
        assertEquals(1, tiles.getChildCount());
        assertEquals("com.b", tiles.getChildAt(0).getContentDescription());
    }

    /** A long-pressed orbit icon dragged onto another icon swaps the two saved slots. */
    @Test
    public void draggedIconSwapsSlotsWithTheIconItLandsOn() {
        saveHomeSlots("TAG_APP//com.a//com.a.Main//0", "TAG_APP//com.b//com.b.Main//0");
        start();
        View dragged = HomeFragment.findContainerGroup().findViewById(0);
        View target = tile(1);
        dragged.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The drag events the target icon gets from the system: the start, then the drop on it.
        target.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_STARTED, dragged));
        target.dispatchDragEvent(drag(DragEvent.ACTION_DROP, dragged));

        assertEquals(Arrays.asList("TAG_APP//com.b//com.b.Main//0", "TAG_APP//com.a//com.a.Main//0"),
                new ObjectWrapper(context).getStringList("home_apps_list"));
        assertEquals("com.b", HomeFragment.findContainerGroup().findViewById(0).getContentDescription());
    }

    /** The hub's weather icon swaps the orbit for the weather face; a second tap brings the orbit back. */
    @Test
    public void weatherIconTogglesWeatherFace() {
        MainActivity activity = start();
        FragmentManager hub = find(activity.getSupportFragmentManager(), HomeFragment2.class).getChildFragmentManager();
        HomeFragment2.weatherIcon.performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(hub.findFragmentById(zennotec.launcher.evviro.R.id.fragment_container) instanceof WeatherFragment);

        HomeFragment2.weatherIcon.performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(hub.findFragmentById(zennotec.launcher.evviro.R.id.fragment_container) instanceof HomeFragment);
    }

    /** Makes pkg's activity pkg.Main one the launcher service lists. */
    private void addLauncherActivity(String pkg) {
        ActivityInfo main = new ActivityInfo();
        main.packageName = pkg;
        main.name = pkg + ".Main";
        main.applicationInfo = new ApplicationInfo();
        main.applicationInfo.packageName = pkg;
        LauncherActivityInfo info = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, context),
                ClassParameter.from(LauncherActivityInfoInternal.class, new LauncherActivityInfoInternal(
                        main, new IncrementalStatesInfo(false, 1f, 0L), Process.myUserHandle())));
        shadowOf(context.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), info);
    }

    /** A saved entry ("//0": the owner's serial) of an app no longer installed leaves the orbit. */
    @Test
    public void entryOfUninstalledAppLeavesTheOrbit() {
        addLauncherActivity("com.a");
        saveHomeSlots("TAG_APP//com.gone//com.gone.Main//0", "TAG_APP//com.a//com.a.Main//0");
        start();
        ViewGroup tiles = HomeFragment.findContainerGroup();
        assertEquals(1, tiles.getChildCount());
        assertEquals("com.a", tiles.getChildAt(0).getContentDescription());
    }

    /** The menu of a long-pressed orbit icon is titled with the app's label. */
    @Test
    public void iconMenuTitledWithAppLabel() {
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.a";
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = "com.a";
        pkg.applicationInfo.nonLocalizedLabel = "Alpha Notes";
        shadowOf(context.getPackageManager()).installPackage(pkg);
        saveHomeSlots("TAG_APP//com.a//com.a.Main//0");
        start();
        View icon = HomeFragment.findContainerGroup().findViewById(0);
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Alpha Notes", ((TextView) menu.getChildAt(0)).getText().toString());
    }

    private static DragEvent drag(int action, View localState) {
        return DragEventBuilder.newBuilder().setAction(action).setLocalState(localState).build();
    }

    /** The hub's second dock icon turns the orbit and opens the settings page. */
    @Test
    public void hubDockIconOpensSettings() {
        start();
        HomeFragment2.dockIconTwo.performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingsPage.class.getName(), next.getComponent().getClassName());
    }

    /** A long press on a hub dock slot opens the chooser between a font icon and an image icon. */
    @Test
    public void hubSlotLongPressOpensIconChooser() {
        MainActivity activity = start();
        activity.findViewById(zennotec.launcher.evviro.R.id.slot1_icon).performLongClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog chooser = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(chooser instanceof com.google.android.material.bottomsheet.BottomSheetDialog);
        assertTrue(chooser.isShowing());
        assertNotNull(chooser.findViewById(zennotec.launcher.evviro.R.id.bottom_widget_btn_font_chooser));
        assertNotNull(chooser.findViewById(zennotec.launcher.evviro.R.id.bottom_widget_btn_image_chooser));
    }

    /**
     * The freeform page shows its saved items in their cells, moving one that overlaps another to
     * the first free cell; the item menu's Remove takes an item off the page and out of the file.
     */
    @Test
    public void freeformPageShowsSavedItemsAndRemovesThroughMenu() throws Exception {
        install("com.a");
        install("com.b");
        FreeformPageStore store = new FreeformPageStore(context);
        HomeGridItem first = HomeGridItem.create(0, 0, "com.a", "com.a.Main", null);
        HomeGridItem overlapping = HomeGridItem.create(0, 0, "com.b", "com.b.Main", null);
        new BackgroundTask2(store, FREEFORM_PAGE, new ArrayList<>(Arrays.asList(first, overlapping)), 8).run();

        MainActivity activity = start();
        FreeformFragment page = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FreeformFragment && !"classic_home_page".equals(f.getTag())) page = (FreeformFragment) f;
        }
        assertEquals(2, page.gridLayout.getChildCount());
        View firstCell = cellOf(page, first.id);
        GridLayoutParams moved = (GridLayoutParams) cellOf(page, overlapping.id).getLayoutParams();
        assertEquals(0, ((GridLayoutParams) firstCell.getLayoutParams()).column);
        assertEquals(1, moved.column);
        assertEquals(0, moved.row);

        firstCell.performLongClick();
        clickRow(REMOVE);
        FreeformPageStore.IO_EXECUTOR.submit(() -> { }).get();
        assertNull(cellOf(page, first.id));
        String saved = new String(Files.readAllBytes(store.pageFile(FREEFORM_PAGE).toPath()), StandardCharsets.UTF_8);
        assertFalse(saved.contains(first.id));
        assertTrue(saved.contains(overlapping.id));
    }

    /** A long press on a freeform link opens its menu, titled with the link's label; Remove takes it off the page. */
    @Test
    public void freeformLinkRemovedThroughItsMenu() throws Exception {
        FreeformPageStore store = new FreeformPageStore(context);
        HomeGridItem link = new HomeGridItem("link-1", HomeGridItem.TYPE_SHORTCUT, 0, 0, 1, 1,
                "https://example.com", "Example", 0L);
        new BackgroundTask2(store, FREEFORM_PAGE, new ArrayList<>(Collections.singletonList(link)), 8).run();

        MainActivity activity = start();
        FreeformFragment page = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FreeformFragment && !"classic_home_page".equals(f.getTag())) page = (FreeformFragment) f;
        }
        cellOf(page, link.id).performLongClick();
        clickRow(REMOVE);
        FreeformPageStore.IO_EXECUTOR.submit(() -> { }).get();
        assertNull(cellOf(page, link.id));
        String saved = new String(Files.readAllBytes(store.pageFile(FREEFORM_PAGE).toPath()), StandardCharsets.UTF_8);
        assertFalse(saved.contains(link.id));
    }

    /**
     * The widget page's widget sits in its card's frame; a long press turns on edit mode, which
     * shows the card's controls, and the remove badge takes the widget off the page.
     */
    @Test
    public void widgetPageEditModeShowsItsControlsAndRemoveTakesTheWidgetOff() {
        new ObjectWrapper(context).putStringList("widget_page",
                new ArrayList<>(Collections.singletonList("TAG_ORBIT_WIDGET//orbit_clock//large")));
        MainActivity activity = start();
        WidgetPageFragment page = find(activity.getSupportFragmentManager(), WidgetPageFragment.class);
        try {
            ItemViewHolder row = (ItemViewHolder) zennotec.launcher.evviro.ui.Screens.layOut(page.recyclerView)
                    .findViewHolderForAdapterPosition(0);
            View clock = row.root.getChildAt(0);
            assertTrue(clock instanceof ClockView);
            assertEquals(View.GONE, row.badge.getVisibility());

            clock.performLongClick();
            ShadowLooper.idleMainLooper();
            row = (ItemViewHolder) zennotec.launcher.evviro.ui.Screens.layOut(page.recyclerView)
                    .findViewHolderForAdapterPosition(0);
            assertTrue(row.badge.isShown());
            assertTrue(row.icon.isShown());
            assertTrue(row.leftIcon.isShown());
            assertTrue(row.root.getChildAt(0) instanceof ClockView);

            row.badge.performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(Collections.emptyList(), new ObjectWrapper(context).getStringList("widget_page"));
            assertEquals(0, page.widgetAdapter.getItemCount());
        } finally {
            WidgetPageFragment.sEnabled = false;
        }
    }

    private static View cellOf(FreeformFragment page, String itemId) {
        for (int i = 0; i < page.gridLayout.getChildCount(); i++) {
            View cell = page.gridLayout.getChildAt(i);
            if (itemId.equals(((GridLayoutParams) cell.getLayoutParams()).itemId)) return cell;
        }
        return null;
    }

    /**
     * A first start opens the add-apps panel once the apps have loaded; its Done opens the layout
     * chooser; picking honeycomb is saved and the home redraws as one.
     */
    @Test
    public void layoutChooserSwitchesTheHomeToHoneycomb() throws Exception {
        // A fresh install: no app list loaded yet in this process.
        AppListLoader.clearCache();
        MainActivity activity = start();
        // The apps load on AppListLoader's worker; the panel and its Done button come up 1.5 s
        // after the load is posted back.
        AppListLoader.executor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(MainActivity.addAppsPanel.isShown());
        MainActivity.addAppsDoneButton.performClick();
        ShadowLooper.idleMainLooper();
        HomeSettingsFragment chooser = find(activity.getSupportFragmentManager(), HomeSettingsFragment.class);
        assertTrue(chooser.circleButton.isChecked());

        chooser.honeyCombButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("honey comb", MainActivity.getPrefs(context).getString("home_apps_layout", null));
        assertEquals(View.GONE, chooser.circleSettingsLayout.getVisibility());
        assertEquals("honey_comb_lay", HomeFragment.findContainerGroup().getTag());
    }

    /** In the add-apps panel a tap on a home app's tile takes it off its slot, and the next tap puts it in the first empty one. */
    @Test
    public void addAppsPanelTileTogglesItsHomeSlot() throws Exception {
        zennotec.launcher.evviro.ui.Screens.installApps("Alpha Notes");
        saveHomeSlots("TAG_APP//test.app0//test.app0.Main//0", "tag_empty@tag_empty");
        MainActivity activity = start();
        AppListLoader.executor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();
        new MainActivityTask(activity, 5).run();
        ShadowLooper.idleMainLooper();
        AppGridFragment panel = find(activity.getSupportFragmentManager(), AppGridFragment.class);
        int position = 0;
        while (!"test.app0".equals(((AppListLoader) AppDrawerFragment.apps.get(position)).packageName)) position++;
        View tile = ((TileViewHolder) zennotec.launcher.evviro.ui.Screens.layOut(panel.recyclerView)
                .findViewHolderForAdapterPosition(position)).container;

        tile.performClick();
        assertEquals(Arrays.asList("tag_empty@tag_empty", "tag_empty@tag_empty"),
                new ObjectWrapper(context).getStringList("home_apps_list"));
        tile.performClick();
        assertEquals(Arrays.asList("TAG_APP//test.app0//test.app0.Main//" + Process.myUserHandle(), "tag_empty@tag_empty"),
                new ObjectWrapper(context).getStringList("home_apps_list"));
        tile.performClick();
        assertEquals(Arrays.asList("tag_empty@tag_empty", "tag_empty@tag_empty"),
                new ObjectWrapper(context).getStringList("home_apps_list"));
    }

    /** Zen mode's dim: the home dims over a black layer that lies under it, the header keeps its alpha; a touch wakes it. */
    @Test
    public void zenDimsTheHomeOverABlackLayerAndATouchWakesIt() {
        MainActivity activity = start();
        HomeFragment2 home = find(activity.getSupportFragmentManager(), HomeFragment2.class);
        ViewGroup root = (ViewGroup) home.getView();
        View content = root.findViewById(R.id.home_horizontal_panel);
        View footer = root.findViewById(R.id.home_system_footer);
        int contentTop = content.getTop();

        // What zen mode's idle timer does on the home page once its delay has passed.
        FadeOverlay zen = home.wallpaperHelper;
        assertSame(zen, FadeOverlay.current.get());
        zen.setShown(true, true);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertSame(zen.overlay, root.getChildAt(0));
        assertEquals(0.72f, zen.overlay.getAlpha(), 0.01f);
        assertEquals(contentTop, content.getTop());
        // The dock and the header's time block dim; the rest of the header keeps its alpha.
        assertEquals(0.08f, footer.getAlpha(), 0.001f);
        assertEquals(0.08f, root.findViewById(R.id.home_header_stack).getAlpha(), 0.001f);
        assertEquals(1f, root.findViewById(R.id.home_info_panel).getAlpha(), 0.001f);

        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(zen.shown);
        assertEquals(0f, zen.overlay.getAlpha(), 0.001f);
        assertEquals(1f, footer.getAlpha(), 0.001f);
    }

    /**
     * The Gallery return animation: on coming back to the home its picture's four halves cover the
     * home, part (top up, bottom down, left and right sideways) and leave it shown.
     */
    @Test
    public void galleryReturnCoversTheHomeThenPartsToShowIt() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // From here frames move the clock only as the test does: otherwise one idle runs every
        // frame of the home's animations, 15 ms each, and is past the reveal's end as it returns.
        ShadowChoreographer.setPaused(true);
        MainActivity.getPrefs(context).edit().putInt("which_return_anim", 6).apply();
        View root = find(controller.get().getSupportFragmentManager(), HomeFragment2.class).getView();
        View overlay = root.findViewById(R.id.revealOverlay);
        View top = HomeFragment2.cornerIconOne, bottom = HomeFragment2.cornerIconTwo;
        View left = HomeFragment2.cornerIconThree, right = HomeFragment2.cornerIconFour;
        assertFalse(top.isShown() || bottom.isShown() || left.isShown() || right.isShown());

        // Another app comes over the home and is left again.
        controller.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(overlay.isShown() && top.isShown() && bottom.isShown() && left.isShown() && right.isShown());
        assertTrue(((ImageView) top).getDrawable() != null && ((ImageView) right).getDrawable() != null);

        // Laid out, the halves cover the home together; then they part.
        zennotec.launcher.evviro.ui.Screens.waitInRealTime(() -> top.getTranslationY() < 0);
        int w = root.getWidth(), h = root.getHeight();
        assertEquals(Arrays.asList(0, 0, w, h / 2, h / 2, h, 0, w / 2, w / 2, w), Arrays.asList(
                top.getTop(), top.getLeft(), top.getRight(), top.getBottom(), bottom.getTop(), bottom.getBottom(),
                left.getLeft(), left.getRight(), right.getLeft(), right.getRight()));
        assertTrue(top.getTranslationY() < 0 && bottom.getTranslationY() > 0
                && left.getTranslationX() < 0 && right.getTranslationX() > 0);
        zennotec.launcher.evviro.ui.Screens.waitInRealTime(() -> !overlay.isShown());
        assertFalse(overlay.isShown());
    }

    /**
     * The orbit tile of a slot: the container's child whose id is the slot. findViewById would
     * also search the tiles' insides, whose View.generateViewId ids grow from test to test.
     */
    private static View tile(int slot) {
        ViewGroup tiles = HomeFragment.findContainerGroup();
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (tiles.getChildAt(i).getId() == slot) return tiles.getChildAt(i);
        }
        return null;
    }

    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Clicks the row of the shown popup menu whose text is the given string. */
    private void clickRow(int stringId) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no menu shown", popup);
        clickText(popup.getContentView(), context.getString(stringId));
    }

    /** Clicks the row under root that shows text (the text itself where it takes the click). */
    private static void clickText(View root, String text) {
        View row = zennotec.launcher.evviro.ui.Screens.withText(root, text);
        assertNotNull("no row " + text, row);
        (row.hasOnClickListeners() ? row : (View) row.getParent()).performClick();
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T child = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (child != null) return child;
        }
        return null;
    }
}
