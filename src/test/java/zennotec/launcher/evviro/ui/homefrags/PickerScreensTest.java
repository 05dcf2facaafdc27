package zennotec.launcher.evviro.ui.homefrags;

import static zennotec.launcher.evviro.ui.Screens.waitFor;
import static zennotec.launcher.evviro.ui.Screens.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.os.Bundle;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.categories.CategoryIndex;
import app.color2.AppListLoader;
import app.color2.OrbitUtils;
import app.launcher.recent.FontEntry;
import app.db.ObjectWrapper;
import app.home.AppDrawerFragment;
import app.home.HomeFragment;
import app.home.IconItem;
import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;

/** The pickers of the home and dock settings: glyphs, fonts, one app, several apps. */
@RunWith(RobolectricTestRunner.class)
public class PickerScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void forgetEarlierTests() {
        MainActivity.prefs = null;
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        com.bumptech.glide.d_2.a_3 = null;
        AppListLoader.clearCache();
    }

    @After
    public void dropDrawerList() {
        AppDrawerFragment.apps = null;
    }

    /**
     * The search narrows the brand glyphs; the tapped glyph goes back to the dock with its text and
     * name, and the fonts IconLoader draws the glyphs with hold them.
     */
    @Test
    public void searchedGlyphPickedAndReturned() throws Exception {
        IconPickerActivity screen = Robolectric.buildActivity(IconPickerActivity.class).setup().get();
        ((TextView) screen.findViewById(R.id.iconSearch)).setText("github");
        List<IconItem> shown = screen.iconAdapter.items;
        assertFalse(shown.isEmpty());
        for (IconItem item : shown) assertTrue(item.name, item.name.contains("github"));

        layOut(screen.findViewById(R.id.iconGrid)).getChildAt(0).performClick();
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(shown.get(0).name, result.getStringExtra("icon_name"));
        assertEquals(shown.get(0).unicode, result.getStringExtra("icon_unicode"));
        assertTrue(result.getBooleanExtra("icon_is_brand", false));

        // Robolectric's legacy Paint has no glyphs, so the shipped font files are read as the JVM
        // reads fonts: the brands font holds the picked glyph, the solid font the other list's.
        assertTrue(glyphIn("fonts/fa_brands.otf", result.getStringExtra("icon_unicode")));
        IconItem house = null;
        for (Object item : screen.otherEntries) {
            if ("house".equals(((IconItem) item).name)) house = (IconItem) item;
        }
        assertTrue(glyphIn("fonts/fa_solid.otf", house.unicode));
        // A text font has no glyph at that private-use code point.
        assertFalse(glyphIn("fonts/sora_icon.ttf", house.unicode));
    }

    /** Whether the app's font asset has a glyph for the text's first code point. */
    private boolean glyphIn(String asset, String text) throws Exception {
        try (java.io.InputStream in = context.getAssets().open(asset)) {
            return java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, in).canDisplay(text.codePointAt(0));
        }
    }

    /** A tapped font is saved and the home screen restarts to take it. */
    @Test
    public void tappedFontSavedAndHomeRestarted() {
        FontsActivity screen = Robolectric.buildActivity(FontsActivity.class).setup().get();
        int serif = screen.fonts.size() - 1;
        screen.fontList.scrollToPosition(serif);
        RecyclerView list = layOut(screen.fontList);
        list.findViewHolderForAdapterPosition(serif).itemView.performClick();

        assertEquals("system_serif", MainActivity.getPrefs(context).getString(OrbitUtils.fontPrefKey, null));
        assertEquals(MainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /** A tapped system font (saved under its bare key) becomes the app's typeface. */
    @Test
    public void tappedSystemFontBecomesTheAppsTypeface() {
        FontsActivity screen = Robolectric.buildActivity(FontsActivity.class).setup().get();
        int mono = 0;
        while (!"font_2".equals(((FontEntry) screen.fonts.get(mono)).family)) mono++;
        screen.fontList.scrollToPosition(mono);
        layOut(screen.fontList).findViewHolderForAdapterPosition(mono).itemView.performClick();

        assertEquals("font_2", MainActivity.getPrefs(context).getString(OrbitUtils.fontPrefKey, null));
        assertSame(Typeface.MONOSPACE, OrbitUtils.getAppTypeface(context));
    }

    /**
     * The font screen lists all 41 fonts (36 shipped files and 5 built-ins); a picked Sci-fi font,
     * then a Mono one, draws the home's date labels once the home restarts.
     */
    @Test
    public void tableFontsListedAndPickedOnesShowOnTheHome() {
        for (String path : new String[]{"fonts/obi.ttf", "fonts/vt323.ttf"}) {
            FontsActivity screen = Robolectric.buildActivity(FontsActivity.class).setup().get();
            assertEquals(41, screen.fontList.getAdapter().getItemCount());
            int row = 0;
            while (!path.equals(((FontEntry) screen.fonts.get(row)).family)) row++;
            screen.fontList.scrollToPosition(row);
            layOut(screen.fontList).findViewHolderForAdapterPosition(row).itemView.performClick();

            ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class,
                    shadowOf(screen).getNextStartedActivity()).setup();
            MainActivity home = started.get();
            Typeface shown = ((TextView) home.findViewById(R.id.top_widget_weekday)).getTypeface();
            assertEquals(Typeface.createFromAsset(context.getAssets(), path), shown);
            assertNotEquals(Typeface.DEFAULT, shown);
            // The next pick restarts the home in a cleared task.
            started.pause().stop().destroy();
        }
    }

    /** The drawer's apps less the launcher's own shortcuts; the tapped app goes back to the dock. */
    @Test
    public void drawerAppPickedAndReturned() {
        AppDrawerFragment.apps = new ArrayList<>(List.of(app("orbit_settings_shortcut", "Settings"),
                app("com.a", "Alpha"), app("orbit_diy_shortcut", "DIY")));
        AppPickerActivity screen = Robolectric.buildActivity(AppPickerActivity.class).setup().get();
        RecyclerView list = layOut(screen.appList);
        assertEquals(1, list.getAdapter().getItemCount());

        list.getChildAt(0).performClick();
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("com.a", result.getStringExtra("package_name"));
        assertEquals("com.a.Main", result.getStringExtra("activity_name"));
    }

    /** Apps already on home start ticked; a newly ticked app takes the first empty home slot when done. */
    @Test
    public void tickedAppAddedToFirstEmptyHomeSlot() {
        install("com.a");
        install("com.b");
        ObjectWrapper store = new ObjectWrapper(context);
        store.putStringList("home_apps_list", new ArrayList<>(List.of(
                "TAG_APP//com.a//com.a.Main//0", "tag_empty@tag_empty")));

        MultiAppPickerActivity screen = Robolectric.buildActivity(MultiAppPickerActivity.class).setup().get();
        waitFor(() -> screen.adapter != null);
        assertEquals(View.VISIBLE, row(screen, "com.a").findViewById(R.id.tickMark).getVisibility());
        View beta = row(screen, "com.b");
        assertEquals(View.GONE, beta.findViewById(R.id.tickMark).getVisibility());

        beta.performClick();
        assertEquals(View.VISIBLE, beta.findViewById(R.id.tickMark).getVisibility());
        screen.messageView.performClick();
        assertEquals(List.of("TAG_APP//com.a//com.a.Main//0", "TAG_APP//com.b//com.b.Main//" + Process.myUserHandle()),
                store.getStringList("home_apps_list"));
        assertTrue(screen.isFinishing());
    }

    /** An app of the work profile picked for the home opens in that profile from its home icon. */
    @Test
    @Config(shadows = LaunchRecorder.class)
    public void workProfileAppPickedForHomeOpensInItsProfile() {
        shadowOf(context.getSystemService(UserManager.class)).addProfile(0, 10, "work", 0);
        UserHandle work = UserHandle.of(10);
        install("com.w", work);
        shadowOf(context.getSystemService(LauncherApps.class)).setActivityEnabled(work, new ComponentName("com.w", "com.w.Main"));
        MainActivity.getPrefs(context).edit().putBoolean("isHomeFirstTime", false).putBoolean("first_time_app_launch", false).commit();
        new ObjectWrapper(context).putStringList("home_apps_list", new ArrayList<>(List.of("tag_empty@tag_empty")));
        MultiAppPickerActivity picker = Robolectric.buildActivity(MultiAppPickerActivity.class).setup().get();
        waitFor(() -> picker.adapter != null);
        row(picker, "com.w").performClick();
        picker.messageView.performClick();

        Robolectric.buildActivity(MainActivity.class).setup();
        View icon = HomeFragment.findContainerGroup().findViewById(0);
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));

        assertEquals(work, LaunchRecorder.startedFor);
    }

    /** Robolectric's LauncherApps, which also keeps the user a main activity was last started for. */
    @Implements(LauncherApps.class)
    public static class LaunchRecorder extends ShadowLauncherApps {
        static UserHandle startedFor;

        @Implementation
        protected void startMainActivity(ComponentName component, UserHandle user, Rect bounds, Bundle options) {
            startedFor = user;
        }
    }

    /** The picker lists its apps a row each; the category strip above narrows them to the tapped category. */
    @Test
    public void pickerListsTheAppsAndItsCategoryStripFiltersThem() {
        install("com.a");
        install("com.b");
        install("com.c");
        CategoryIndex.categoryMap = java.util.Map.of("com.a", "Games", "com.b", "Tools", "com.c", "Games");
        try {
            MultiAppPickerActivity screen = Robolectric.buildActivity(MultiAppPickerActivity.class).setup().get();
            LinearLayout chips = screen.findViewById(R.id.app_list_block);
            waitFor(() -> screen.adapter != null && chips.getChildCount() == 2);
            assertEquals(3, layOut(screen.appList).getChildCount());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.pull_handle).getVisibility());
            // Most apps first.
            assertEquals("Games", ((TextView) chips.getChildAt(0)).getText().toString());

            chips.getChildAt(1).performClick();
            assertEquals(1, screen.adapter.getItemCount());
            assertEquals("com.b", ((AppListLoader) screen.adapter.items.get(0)).packageName);
        } finally {
            CategoryIndex.categoryMap = java.util.Collections.emptyMap();
        }
    }

    private static AppListLoader app(String pkg, String label) {
        AppListLoader app = new AppListLoader();
        app.packageName = pkg;
        app.className = pkg + ".Main";
        app.label = label;
        app.user = Process.myUserHandle();
        return app;
    }

    /** Makes pkg's activity pkg.Main a launchable app of this user. */
    private void install(String pkg) {
        install(pkg, Process.myUserHandle());
    }

    private void install(String pkg, UserHandle user) {
        ActivityInfo main = new ActivityInfo();
        main.packageName = pkg;
        main.name = pkg + ".Main";
        main.applicationInfo = new ApplicationInfo();
        main.applicationInfo.packageName = pkg;
        LauncherActivityInfo info = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, context),
                ClassParameter.from(LauncherActivityInfoInternal.class, new LauncherActivityInfoInternal(
                        main, new IncrementalStatesInfo(false, 1f, 0L), user)));
        shadowOf(context.getSystemService(LauncherApps.class)).addActivity(user, info);
    }

    /** The multi-picker's row of pkg, scrolled into view. */
    private static View row(MultiAppPickerActivity screen, String pkg) {
        int position = 0;
        while (!pkg.equals(((AppListLoader) screen.adapter.items.get(position)).packageName)) position++;
        screen.appList.scrollToPosition(position);
        return layOut(screen.appList).findViewHolderForAdapterPosition(position).itemView;
    }
}
