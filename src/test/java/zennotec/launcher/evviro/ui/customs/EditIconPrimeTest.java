/*
 * A single Robolectric test opens EditIconActivity for the app's own package without Prime. It
 * checks that picking a colour leaves the stored colour unchanged and shows the Prime dialog, and
 * that the dialog's confirm button starts NewBillingPage. Statics in MainActivity, IconColorStore
 * and OrbitUtils are reset first so no earlier state leaks in.
 */
package zennotec.launcher.evviro.ui.customs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.color2.OrbitUtils;
import app.icon2.IconColorStore;
import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.NewBillingPage;

/** Editing an app's icon colour is a Prime feature: unpaid, a pick only offers the upgrade. */
@RunWith(RobolectricTestRunner.class)
public class EditIconPrimeTest {

    @Test
    public void unpaidColourPickStoresNothingAndOffersTheUpgrade() throws Exception {
        MainActivity.prefs = null;
        IconColorStore.instance = null;
        OrbitUtils.primeDialog = null;
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The extras name the app's own package, which Robolectric has installed, and an activity
        // name built from it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditIconActivity.class)
                .putExtra("compareString", pkg + "/.Main").putExtra("packagename", pkg)
                .putExtra("launchname", pkg + ".Main");
        EditIconActivity activity = Robolectric.buildActivity(EditIconActivity.class, intent).setup().get();
        // An empty task is submitted and awaited so the executor has reached it before the main
        // looper is idled.
        OrbitUtils.iconExecutor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.warningView.getVisibility());

        // The colour is read before and after the click; equal values show that the pick stored
        // nothing.
        int stored = activity.colorStore.getColor(pkg);
        activity.colorGrid.getChildAt(0).performClick();
        assertEquals(stored, activity.colorStore.getColor(pkg));
        Dialog offer = OrbitUtils.primeDialog;
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.confirm_action).performClick();
        assertEquals(NewBillingPage.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Without Prime the top widget is not allowed either.
        assertFalse(OrbitUtils.isTopWidgetAllowed(activity));
    }
}
