/*
 * One test seeds two stored app lists through ObjectWrapper, builds the hub, and checks each
 * card's title, its count text and the activity a click starts. The view ids cross over:
 * vaultCardHider is titled Locked apps, counts APP_LOCKER and opens LockedAppsActivity, while
 * vaultCardLocker is titled Hidden apps, counts hidden_apps_list and opens HiddenAppsActivity. The
 * counts also show the singular "1 app" against "2 apps".
 */
package zennotec.launcher.evviro.ui.security;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.db.ObjectWrapper;
import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.HiddenAppsActivity;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.customs.LockedAppsActivity;

/** The security hub's two app cards: each names the list it opens and counts that list. */
@RunWith(RobolectricTestRunner.class)
public class VaultHubTest {

    /**
     * Reads the text of the view with the given id; the cast means that view must be a TextView.
     */
    private static String text(VaultSecurityActivity hub, int id) {
        return ((TextView) hub.findViewById(id)).getText().toString();
    }

    @Test
    public void eachCardNamesAndCountsTheListItOpens() {
        MainActivity.prefs = null;
        // The lists are written before the hub is built, so setup reads them when it fills in the
        // counts.
        ObjectWrapper store = new ObjectWrapper(RuntimeEnvironment.getApplication());
        store.putStringList("hidden_apps_list", new ArrayList<>(List.of("com.one")));
        store.putStringList("APP_LOCKER", new ArrayList<>(List.of("com.two", "com.three")));

        VaultSecurityActivity hub = Robolectric.buildActivity(VaultSecurityActivity.class).setup().get();

        assertEquals("Locked apps", text(hub, R.id.vaultCardHider));
        assertEquals("2 apps", text(hub, R.id.vaultHiderCount));
        hub.findViewById(R.id.vaultCardHider).performClick();
        assertEquals(LockedAppsActivity.class.getName(),
                shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

        assertEquals("Hidden apps", text(hub, R.id.vaultCardLocker));
        assertEquals("1 app", text(hub, R.id.vaultLockerCount));
        hub.findViewById(R.id.vaultCardLocker).performClick();
        assertEquals(HiddenAppsActivity.class.getName(),
                shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }
}
