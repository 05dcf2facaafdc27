package zennotec.launcher.evviro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


/** The icon studio's page change (scrollToPage, as navigate runs it) and the scroll offset it restores. */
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
}
