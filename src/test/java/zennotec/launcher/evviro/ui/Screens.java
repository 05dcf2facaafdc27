package zennotec.launcher.evviro.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** What the screen tests share: waiting for a worker thread's post, and laying a list out. */
public final class Screens {
    private Screens() {
    }

    /** Runs the main looper until done holds (at most 10 s): the screens load on worker threads. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.nanoTime() + 10_000_000_000L;
        do {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.nanoTime() < end);
    }

    /**
     * Runs the main looper as real time passes, its clock moved on with it, until done holds (at
     * most 10 s): for jobs whose steps wait on delayed posts (debounced typing, timeouts) while
     * their answers come from a server.
     */
    public static void waitInRealTime(BooleanSupplier done) {
        long end = System.nanoTime() + 10_000_000_000L;
        do {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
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
