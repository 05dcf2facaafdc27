package zennotec.launcher.evviro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zennotec.launcher.evviro.ui.Screens.waitFor;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


/**
 * The icon studio: the installed icon packs it lists, and its page change (scrollToPage, as
 * navigate runs it) and the scroll offset it restores.
 */
@RunWith(RobolectricTestRunner.class)
public class IconStudioScrollTest {

    @Test
    public void pageChangeRestoresTheOffsetOnceTheNewPageIsLaidOut() {
        MainActivity.prefs = null;
        IconStudioActivity studio = Robolectric.buildActivity(IconStudioActivity.class).setup().get();
        // A small scroll view, so that the pack list (the page scrollToPage brings back) scrolls.
        ViewGroup.LayoutParams params = studio.scrollView.getLayoutParams();
        params.height = 10;
        studio.scrollView.setLayoutParams(params);
        ShadowLooper.idleMainLooper();
        int packListHeight = studio.contentLayout.getHeight();

        // The page being left is a single line, shorter than the offset to restore.
        studio.contentLayout.removeAllViews();
        studio.contentLayout.addView(new TextView(studio));
        ShadowLooper.idleMainLooper();
        int offset = packListHeight - 10;
        assertTrue(packListHeight + " / " + studio.contentLayout.getHeight(),
                offset > studio.contentLayout.getHeight());

        studio.scrollToPage(offset, false);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        assertEquals(packListHeight, studio.contentLayout.getHeight());
        assertEquals(offset, studio.scrollView.getScrollY());
    }

    /** An installed icon pack is listed under the detected packs. */
    @Test
    public void installedIconPackIsListed() {
        MainActivity.prefs = null;
        ResolveInfo pack = new ResolveInfo();
        pack.activityInfo = new ActivityInfo();
        pack.activityInfo.packageName = "com.example.pack";
        pack.activityInfo.name = "com.example.pack.Main";
        pack.activityInfo.applicationInfo = new ApplicationInfo();
        pack.activityInfo.applicationInfo.packageName = "com.example.pack";
        pack.nonLocalizedLabel = "Example Pack";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(IconStudioActivity.themeIntentActions[0]), pack);

        IconStudioActivity studio = Robolectric.buildActivity(IconStudioActivity.class).setup().get();
        waitFor(() -> studio.appList != null);
        List<String> shown = new ArrayList<>();
        texts(studio.contentLayout, shown);
        assertTrue(shown.toString(), shown.contains("Example Pack"));
        // The selected pack's heading is its label, read once ("System icons", not "System icons icons").
        assertEquals(shown.toString(), "System icons", shown.get(0));
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
