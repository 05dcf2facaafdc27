package app.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import app.widget.LauncherWidgetHost;
import zennotec.launcher.evviro.ui.MyApplication;

/** The widget page: a system widget picked there and allowed on the system bind screen. */
@RunWith(RobolectricTestRunner.class)
public class WidgetPageTest {

    /** A widget that needs no configuring is added once after the bind screen allows it. */
    @Test
    public void widgetAllowedOnTheBindScreenIsAddedOnce() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WidgetPageFragment page = openPage(activity);
        int widgetId = pickClockAndAllowIt(activity, page);

        List<String> widgets = page.widgetStore.getStringList("widget_page");
        assertEquals(List.of("TAG_WIDGET//" + widgetId), widgets);
    }

    /**
     * A widget still pending when the page comes back is looked for by its id, also where it is
     * saved with a size: found there, it is not added a second time.
     */
    @Test
    public void pendingWidgetSavedWithASizeIsNotAddedAgain() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        WidgetPageFragment page = openPage(controller.get());
        int widgetId = pickClockAndAllowIt(controller.get(), page);

        // its size changed on the page (what the size button saves), then the page comes back
        List<String> sized = List.of("TAG_WIDGET//" + widgetId + "//medium");
        page.widgetStore.putStringList("widget_page", new ArrayList<>(sized));
        controller.pause().resume();
        ShadowLooper.idleMainLooper();

        assertEquals(sized, page.widgetStore.getStringList("widget_page"));
    }

    /** The widget page in activity, with the widget host as MyApplication sets it at start, holding no widget. */
    private static WidgetPageFragment openPage(FragmentActivity activity) {
        Context context = activity.getApplicationContext();
        MyApplication.widgetManager = AppWidgetManager.getInstance(context);
        MyApplication.widgetHostPrimary = new LauncherWidgetHost(context, 1024);
        WidgetPageFragment page = new WidgetPageFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page).commitNow();
        page.widgetStore.putStringList("widget_page", new ArrayList<>());
        return page;
    }

    /** Picks an installed clock widget on the page and allows it on the bind screen; returns its id. */
    private static int pickClockAndAllowIt(FragmentActivity activity, WidgetPageFragment page) {
        AppWidgetProviderInfo clock = new AppWidgetProviderInfo();
        clock.provider = new ComponentName("com.example.clock", "com.example.clock.ClockWidget");
        clock.providerInfo = new ActivityInfo();
        clock.providerInfo.packageName = "com.example.clock";
        clock.providerInfo.name = "com.example.clock.ClockWidget";
        clock.providerInfo.nonLocalizedLabel = "Clock";
        clock.providerInfo.applicationInfo = new ApplicationInfo();
        clock.providerInfo.applicationInfo.packageName = "com.example.clock";
        shadowOf(MyApplication.widgetManager).addInstalledProvider(clock);
        // picked in the widget chooser: binding needs the user's leave, so the bind screen opens
        new WidgetBindCallback(page).accept(clock);
        ShadowActivity.IntentForResult bindScreen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, bindScreen.intent.getAction());
        int widgetId = bindScreen.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);

        // the user allows it: the system binds the id and answers OK
        shadowOf(MyApplication.widgetManager).bindAppWidgetId(widgetId, clock.provider);
        shadowOf(activity).receiveResult(bindScreen.intent, Activity.RESULT_OK,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        ShadowLooper.idleMainLooper();
        return widgetId;
    }
}
