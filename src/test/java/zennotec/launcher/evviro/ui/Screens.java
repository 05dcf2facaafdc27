package zennotec.launcher.evviro.ui;

import static org.robolectric.Shadows.shadowOf;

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

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.color2.AppListLoader;

/**
 * What the screen tests share: installing launcher apps, waiting for a worker thread's post, and
 * laying a list out.
 */
public final class Screens {
    private Screens() {
    }

    /**
     * Installs one launchable app per label (package test.app0, test.app1, ..., activity .Main), as
     * the launcher service lists them, and empties the app list cache.
     */
    public static void installApps(String... labels) {
        Context context = RuntimeEnvironment.getApplication();
        UserHandle user = Process.myUserHandle();
        for (int i = 0; i < labels.length; i++) {
            ActivityInfo activity = new ActivityInfo();
            activity.packageName = "test.app" + i;
            activity.name = activity.packageName + ".Main";
            activity.nonLocalizedLabel = labels[i];
            activity.applicationInfo = new ApplicationInfo();
            activity.applicationInfo.packageName = activity.packageName;
            activity.applicationInfo.nonLocalizedLabel = labels[i];
            LauncherActivityInfo info = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                    ClassParameter.from(Context.class, context),
                    ClassParameter.from(LauncherActivityInfoInternal.class, new LauncherActivityInfoInternal(
                            activity, new IncrementalStatesInfo(false, 1f, 0L), user)));
            shadowOf(context.getSystemService(LauncherApps.class)).addActivity(user, info);
        }
        AppListLoader.clearCache();
    }

    /** Runs the main looper until done holds (at most 10 s): the screens load on worker threads. */
    public static void waitFor(BooleanSupplier done) {
        waitFor(done, ShadowLooper::idleMainLooper);
    }

    /**
     * Runs the main looper as real time passes, its clock moved on with it, until done holds (at
     * most 10 s): for jobs whose steps wait on delayed posts (debounced typing, timeouts) while
     * their answers come from a server.
     */
    public static void waitInRealTime(BooleanSupplier done) {
        waitFor(done, () -> ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS));
    }

    private static void waitFor(BooleanSupplier done, Runnable idle) {
        long end = System.nanoTime() + 10_000_000_000L;
        do {
            idle.run();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.nanoTime() < end);
    }

    /** Measures and lays the list out on a 1080 x 1920 screen, so it binds its rows. */
    public static RecyclerView layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
