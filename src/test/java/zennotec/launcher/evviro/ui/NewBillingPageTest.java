package zennotec.launcher.evviro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import android.os.Looper;

import app.color2.OrbitUtils;

/** The upgrade page with no Play billing service on the device: it offers a retry and stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class NewBillingPageTest {

    @Test
    public void withoutBillingServiceThePageOffersRetryAndNothingIsUnlocked() {
        MainActivity.prefs = null;
        NewBillingPage page = Robolectric.buildActivity(NewBillingPage.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(page.isFinishing());
        assertEquals(View.VISIBLE, page.retryText.getVisibility());
        assertEquals(View.GONE, page.progressBar.getVisibility());
        assertFalse(OrbitUtils.isTopWidgetAllowed(page));
        assertFalse(page.purchaseStarted);
    }
}
