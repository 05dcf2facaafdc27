package zennotec.launcher.evviro.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.os.UserHandle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.color2.AppListLoader;

/**
 * What the screen tests share: installing launcher apps, waiting for a worker thread's post,
 * laying a list out, finding a text on screen and running the stand-in server.
 */
public final class Screens {
    private static java.lang.Process standInServer;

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

    /** Installs package pkg whose application label is label, plain or styled text. */
    public static void installPackage(String pkg, CharSequence label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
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

    /** The first text view under view (itself included) whose text is text, or null. */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Starts the stand-in server (stubs/server/StandInServer.java) on a free port of this machine
     * and gives its address, once it takes connections.
     */
    public static String startStandInServer() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        standInServer = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/server/StandInServer.java", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // The server compiles itself at start; it is up once it takes a connection.
        for (int i = 0; i < 600; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return "http://127.0.0.1:" + port + "/";
            } catch (java.io.IOException notYet) {
                Thread.sleep(100);
            }
        }
        throw new AssertionError("The stand-in server did not start");
    }

    /** Stops the server startStandInServer started. */
    public static void stopStandInServer() throws InterruptedException {
        standInServer.destroy();
        standInServer.waitFor();
    }

    /** What the server answers at address (to body POSTed, if not null), as the app's own request would get it. */
    public static String answer(String address, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Measures and lays the list out on a 1080 x 1920 screen, so it binds its rows. */
    public static RecyclerView layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
