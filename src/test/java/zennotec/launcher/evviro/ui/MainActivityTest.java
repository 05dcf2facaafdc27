package zennotec.launcher.evviro.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.os.Process;
import android.os.UserHandle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.color2.AppListLoader;
import app.home.AppDrawerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

/** Issue 14: the home starts and its app drawer shows the installed launcher apps. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.LabelShadow.class)
public class MainActivityTest {

    /**
     * LauncherActivityInfo.getLabel trims characters the font has no glyph for; Robolectric's
     * legacy Paint has no glyphs, so every label came back as the package name. A device has them.
     */
    @Implements(LauncherActivityInfo.class)
    public static class LabelShadow {
        @RealObject
        private LauncherActivityInfo real;

        @Implementation
        protected CharSequence getLabel() {
            return real.getActivityInfo().nonLocalizedLabel;
        }
    }

    private static final String[] LABELS = {"Alpha Notes", "Beta Maps", "Gamma Chat"};

    @Test
    public void homeShowsInstalledApps() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UserHandle user = Process.myUserHandle();
        for (int i = 0; i < LABELS.length; i++) {
            ActivityInfo activity = new ActivityInfo();
            activity.packageName = "test.app" + i;
            activity.name = activity.packageName + ".Main";
            activity.nonLocalizedLabel = LABELS[i];
            activity.applicationInfo = new ApplicationInfo();
            activity.applicationInfo.packageName = activity.packageName;
            activity.applicationInfo.nonLocalizedLabel = LABELS[i];
            LauncherActivityInfo info = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                    ClassParameter.from(Context.class, context),
                    ClassParameter.from(LauncherActivityInfoInternal.class, new LauncherActivityInfoInternal(
                            activity, new IncrementalStatesInfo(false, 1f, 0L), user)));
            shadowOf(context.getSystemService(LauncherApps.class)).addActivity(user, info);
        }
        AppListLoader.clearCache();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The drawer loads on AppListLoader's worker thread and posts the list back to the main
        // looper: wait for the worker, then run what it posted.
        AppListLoader.executor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();

        List<String> loaded = new ArrayList<>();
        for (Object app : AppDrawerFragment.apps) {
            loaded.add(((AppListLoader) app).label);
        }
        for (String label : LABELS) {
            assertTrue(label + " in " + loaded, loaded.contains(label));
        }
        assertTrue(activity.findViewById(zennotec.launcher.evviro.R.id.apps_list).isShown());
        List<String> shown = new ArrayList<>();
        texts(AppDrawerFragment.appList, shown);
        assertTrue("drawer rows " + shown, shown.contains(LABELS[0]));
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
