package app.orbit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CalendarView;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.color2.AppListLoader;
import app.icon.ActivityBridge;
import app.launcher.recent.SearchResponseListener;
import app.launcher.recent.WeatherSearchWatcher;
import app.launcher.recent.PopupMenuHelper;
import app.wallpaper.WidgetRefresher;
import com.marcinmoskala.arcseekbar.ArcSeekBar;
import home.BottomWidget;
import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.Screens;

import org.json.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;

/** The home's top widget (HomeFragment2 places it as TOP_WIDGET), its popups, the dock's assistant picker and slot chooser. */
@RunWith(RobolectricTestRunner.class)
public class TopWidgetTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @SuppressWarnings("unchecked")
    private static <T> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return (T) f;
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    private <T> T home(Class<T> part) throws Exception {
        // The app keeps its preferences in a static: read them afresh from this test's app.
        MainActivity.prefs = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppListLoader.executor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();
        return find(activity.getSupportFragmentManager(), part);
    }

    private void install(String pkg, String label, String action, String category) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    @Test
    public void weatherUpdateAndStyleChangeRedrawTheTopWidget() throws Exception {
        TopWidgetFragment top = home(TopWidgetFragment.class);
        assertEquals(View.VISIBLE, top.topRow.getVisibility());
        // Only the chosen style shows: the clock and weather rows, none of the other styles' views.
        assertTrue(showsIn(top, top.getView().findViewById(R.id.top_widget_temperature)));
        assertFalse(showsIn(top, top.forecastArc));
        assertFalse(showsIn(top, top.sunMoonPath));
        assertFalse(showsIn(top, top.clockGears));

        // WeatherUpdateWorker stores the fetched weather, then broadcasts WEATHER_UPDATED.
        MainActivity.getPrefs(context).edit().putString("weather_temp_text", "21//°C")
                .putString("weather_city", "london").putString("weather_desc_text", "light rain").commit();
        context.sendBroadcast(new Intent("zennotec.launcher.evviro.WEATHER_UPDATED").setPackage(context.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertEquals("21", top.temperatureText.getText().toString());
        assertEquals("°C", top.countryText.getText().toString());
        assertEquals("london", top.cityText.getText().toString());
        assertEquals("Light rain", top.conditionText.getText().toString());

        // A style picked in the settings: stored, then the top widget is told to redraw.
        MainActivity.getPrefs(context).edit().putInt("top_widget_style", 4).commit();
        WidgetRefresher.refreshTopWidget(context);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, top.topRow.getVisibility());
        assertEquals(View.VISIBLE, top.forecastContainer.getVisibility());
        assertTrue(showsIn(top, top.forecastArc));
        assertFalse(showsIn(top, top.getView().findViewById(R.id.top_widget_date)));
        assertFalse(showsIn(top, top.getView().findViewById(R.id.top_widget_temperature)));
        assertFalse(showsIn(top, top.sunMoonPath));
        assertTrue(top.forecastArcText.text, top.forecastArcText.text.endsWith("london  \u00B7  Light rain"));
    }

    @Test
    public void theGaugeLinesNameWhatTheyHoldWithTheirFigures() throws Exception {
        // A device with 8192 MB of RAM, 3072 MB of it free (62% used), a battery at 78% and a
        // data partition of 100 MB with 53 MB free (47% used).
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 8192L << 20;
        memory.availMem = 3072L << 20;
        shadowOf((ActivityManager) context.getSystemService(Application.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        shadowOf((BatteryManager) context.getSystemService(Application.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 78);
        int blocks = (100 << 20) / ShadowStatFs.BLOCK_SIZE, free = (53 << 20) / ShadowStatFs.BLOCK_SIZE;
        ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks, free, free);

        TopWidgetFragment top = home(TopWidgetFragment.class);
        View widget = top.getView();
        // The battery and storage figures are read off the main thread and posted back.
        Screens.waitFor(() -> text(widget, R.id.top_widget_status).contains("47")
                && text(widget, R.id.top_widget_ram).contains("78"));
        // Each line under its gauge says what it measures, with its figure.
        assertEquals("RAM 62%", text(widget, R.id.top_widget_memory));
        assertEquals("Battery: 78%", text(widget, R.id.top_widget_ram));
        assertEquals("Storage 47%", text(widget, R.id.top_widget_status));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Whether view and every parent up to the widget's root are visible. */
    private static boolean showsIn(TopWidgetFragment top, View view) {
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            if (((View) v).getVisibility() != View.VISIBLE) return false;
            if (v == top.getView()) return true;
        }
        return false;
    }

    @Test
    public void dateTapOpensTheCalendarPopup() throws Exception {
        TopWidgetFragment top = home(TopWidgetFragment.class);
        top.dateText.performClick();
        PopupWindow popup = shadowOf(context).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(((ViewGroup) popup.getContentView()).getChildAt(0) instanceof CalendarView);
    }

    @Test
    public void dockMenuListsAssistantsAndItsOwnRowRestoresTheBuiltInOne() throws Exception {
        install("test.assist", "Helper", Intent.ACTION_ASSIST, Intent.CATEGORY_DEFAULT);
        install("com.anthropic.claude", "Claude", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        BottomWidget dock = home(BottomWidget.class);

        dock.centerIcon.performLongClick();
        LinearLayout menu = (LinearLayout) PopupMenuHelper.menuPopup.getContentView();
        List<String> rows = new ArrayList<>();
        for (int i = 1; i < menu.getChildCount(); i++) {
            rows.add(((TextView) ((ViewGroup) menu.getChildAt(i)).getChildAt(1)).getText().toString());
        }
        // The launcher's own row first, then assist handlers, then installed assistants of the fixed list.
        assertEquals(List.of("Helper", "Claude"), rows);

        // The launcher's own row: the dock's centre then opens the built-in assistant.
        MainActivity.getPrefs(context).edit().putString("pref_voice_assistant_pkg", "test.assist").commit();
        menu.getChildAt(0).performClick();
        assertFalse(PopupMenuHelper.isMenuShowing());
        dock.centerIcon.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(zennotec.launcher.evviro.ui.activities.VoiceAssistant.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void dockSlotLongPressOffersAnAppOrAnIconAndOpensThePickerTapped() throws Exception {
        BottomWidget dock = home(BottomWidget.class);
        dock.slot1Icon.performLongClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.dock_slot_pick_icon),
                ((TextView) chooser.findViewById(R.id.btn_image_icon)).getText().toString());

        chooser.findViewById(R.id.bottom_widget_btn_image_chooser).performClick();
        assertFalse(chooser.isShowing());
        assertEquals(zennotec.launcher.evviro.ui.homefrags.IconPickerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void assistantPickedInTheDockMenuIsWhatTheDockStarts() throws Exception {
        install("com.anthropic.claude", "Claude", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        BottomWidget dock = home(BottomWidget.class);

        dock.centerIcon.performLongClick();
        LinearLayout menu = (LinearLayout) PopupMenuHelper.menuPopup.getContentView();
        menu.getChildAt(1).performClick();
        assertEquals("com.anthropic.claude", MainActivity.getPrefs(context).getString("pref_voice_assistant_pkg", null));
        dock.centerIcon.performClick();
        assertEquals(new ComponentName("com.anthropic.claude", "com.anthropic.claude.Main"),
                shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void placeSuggestionsOfTheWeatherServiceStayListedWhenTheFieldFilters() throws Exception {
        TopWidgetFragment top = home(TopWidgetFragment.class);
        // A long press on the widget's left column opens the weather place picker.
        top.leftColumn.performLongClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        AutoCompleteTextView input = dialog.findViewById(R.id.weatherPlaceInput);
        input.requestFocus();
        // The weather service's answer for "nyc", handed on as the field's search watcher does.
        new SearchResponseListener(new ActivityBridge(new WeatherSearchWatcher(new boolean[1], dialog, input, activity)))
                .onResponse(new JSONArray("[{\"name\":\"New York\",\"region\":\"New York\","
                        + "\"country\":\"United States of America\",\"lat\":40.71,\"lon\":-74.01}]"));
        ListAdapter adapter = input.getAdapter();
        assertEquals(1, adapter.getCount());

        // The field filters its rows by the typed text; the service already matched it, so the
        // row stays even though "New York" does not start with "nyc".
        int[] listed = {-1};
        ((Filterable) adapter).getFilter().filter("nyc", count -> listed[0] = count);
        Screens.waitFor(() -> listed[0] >= 0);
        assertEquals(1, listed[0]);
        assertEquals(1, adapter.getCount());
        assertEquals("New York, United States of America", adapter.getItem(0).toString());
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void theLayoutPassPostedOnTheRootSizesTheRows() throws Exception {
        TopWidgetFragment top = home(TopWidgetFragment.class);
        // onCreateView posts LayoutAdjuster's mode 0 on the root (the corner radius resource is
        // positive): it records the root it sized and gives the rows the panel's width.
        assertSame(top.getView(), top.extraView);
        int panel = top.getView().getWidth() > 0 ? top.getView().getWidth()
                : context.getResources().getDisplayMetrics().widthPixels;
        int width = top.topRow.getLayoutParams().width;
        assertTrue("top row width " + width, width > 0 && width <= panel);
        assertEquals(Math.round(width / 3.0f), top.middleRow.getLayoutParams().width);

        // Wider than 384 dp, the pass scales the three gauges' strokes and their labels by
        // width / 384 dp, so each gauge and label grows by the same scale.
        float scale = width / context.getResources().getDisplayMetrics().density / 384.0f;
        assertTrue("scale " + scale, scale > 1.0f);
        float stroke = new ArcSeekBar(context).getProgressWidth();
        for (int gauge : TopWidgetFragment.seekBarIds) {
            assertEquals(stroke * scale, ((ArcSeekBar) top.getView().findViewById(gauge)).getProgressWidth(), 0.01f);
        }
        float label = top.cityText.getTextSize();
        for (int text : TopWidgetFragment.seekBarTextIds) {
            assertEquals(label * scale, ((TextView) top.getView().findViewById(text)).getTextSize(), 0.01f);
        }
    }
}
