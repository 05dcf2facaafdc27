package app.home;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.color2.AppListLoader;
import app.db.ObjectWrapper;

@RunWith(RobolectricTestRunner.class)
public class RecentLaunchRecordTest {

    /** A tap on a search result (launching the app) moves its record to the end of RECENT_APPS. */
    @Test
    public void tapLaunchesAppAndRecordsItAsNewest() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Context context = activity.getApplicationContext();
        String alpha = "com.example.alpha//com.example.alpha.Main//0";
        new ObjectWrapper(context).putStringList("RECENT_APPS", new ArrayList<>(Arrays.asList(
                alpha, "com.example.beta//com.example.beta.Main//0")));

        SearchFragment host = new SearchFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, host).commitNow();
        ShadowLooper.idleMainLooper();
        MultiItemViewHolder holder = new MultiItemViewHolder(new View(activity));
        holder.container = new LinearLayout(activity);
        AppListAdapter4 adapter = new AppListAdapter4(host, context, new ArrayList<>(), false);
        RecentAppTouchListener listener = new RecentAppTouchListener(adapter, "com.example.alpha",
                "com.example.alpha.Main", "0", 0, holder, new AppListLoader());

        long now = SystemClock.uptimeMillis();
        listener.onTouch(holder.container, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        listener.onTouch(holder.container, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));

        assertEquals(Arrays.asList("com.example.beta//com.example.beta.Main//0", alpha),
                new ObjectWrapper(context).getStringList("RECENT_APPS"));
    }
}
