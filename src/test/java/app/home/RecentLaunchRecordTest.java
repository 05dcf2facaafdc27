package app.home;

import static org.junit.Assert.assertEquals;

import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.color2.AppListLoader;
import app.db.ObjectWrapper;
import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.Screens;

@RunWith(RobolectricTestRunner.class)
public class RecentLaunchRecordTest {

    /** MainActivity keeps its preferences in a static, so settings made here are taken back. */
    @After
    public void restoreSettings() {
        MainActivity.getPrefs(RuntimeEnvironment.getApplication()).edit()
                .remove("auto_correct_suggestions_enabled").commit();
    }

    /** A tap on a search result (launching the app) moves its record to the end of RECENT_APPS. */
    @Test
    public void tapLaunchesAppAndRecordsItAsNewest() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainActivity.getPrefs(activity).edit().putBoolean("auto_correct_suggestions_enabled", false).commit();
        AppListLoader alphaApp = new AppListLoader();
        alphaApp.label = "Alpha";
        alphaApp.packageName = "com.example.alpha";
        alphaApp.className = "com.example.alpha.Main";
        alphaApp.user = Process.myUserHandle();
        // the row keys its record by package, class and the user as the row prints it
        String alpha = "com.example.alpha//com.example.alpha.Main//" + alphaApp.user;
        String beta = "com.example.beta//com.example.beta.Main//0";
        new ObjectWrapper(activity).putStringList("RECENT_APPS", new ArrayList<>(Arrays.asList(alpha, beta)));
        AppDrawerFragment.apps = new ArrayList<>(List.of(alphaApp));
        SearchFragment fragment = new SearchFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, "global_search_page").commitNow();

        // Typing waits out the keystroke debounce, which posts back to the main thread.
        SearchFragment.searchEditText.setText("alp");
        Screens.waitFor(() -> !fragment.suggestionSource.isEmpty());
        RecyclerView rows = fragment.suggestionsRecycler;
        assertEquals(1, rows.getChildCount());
        View row = rows.getChildAt(0).findViewById(R.id.container_layout);
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));

        assertEquals(Arrays.asList(beta, alpha), new ObjectWrapper(activity).getStringList("RECENT_APPS"));
    }
}
