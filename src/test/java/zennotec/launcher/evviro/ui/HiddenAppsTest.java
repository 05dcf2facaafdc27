/*
 * Drives the PIN gate in front of hiding apps and in front of the hidden-apps list. Each activity
 * starts VaultPinActivity for a result as it is set up, and the test delivers that result itself.
 * RESULT_OK lets the action go ahead, while RESULT_CANCELED closes the screen. Hidden packages are
 * seeded through ObjectWrapper under hidden_apps_list and read back with OrbitUtils.getHiddenApps.
 * Drawer reloads are counted as all_apps_load local broadcasts. Because LocalBroadcastManager
 * delivers on the main looper, the looper is idled before those broadcasts are checked.
 */
package zennotec.launcher.evviro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.text.SpannableString;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.color2.OrbitUtils;
import app.db.ObjectWrapper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.customs.BiometricAuthActivity;
import zennotec.launcher.evviro.ui.security.VaultPinActivity;

@RunWith(RobolectricTestRunner.class)
public class HiddenAppsTest {

    /** The app's long-press "hide" asks for the PIN; only after it passes is the app hidden. */
    @Test
    public void hidingWaitsForThePinThenHidesAndReloadsTheDrawer() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> received = new ArrayList<>();
        // Registered before the activity starts, so a broadcast sent while handling the result is
        // captured.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter("all_apps_load"));
        Intent start = new Intent(context, BiometricAuthActivity.class)
                .putExtra("EXTRA_ACTION", "hide").putExtra("EXTRA_PACKAGE", "com.secret");
        BiometricAuthActivity auth = Robolectric.buildActivity(BiometricAuthActivity.class, start).setup().get();
        // The PIN screen is launched for a result during setup, before any hiding happens.
        ShadowActivity.IntentForResult pin = shadowOf(auth).getNextStartedActivityForResult();
        assertEquals(VaultPinActivity.class.getName(), pin.intent.getComponent().getClassName());
        // Nothing is hidden while the PIN is still pending.
        assertTrue(OrbitUtils.getHiddenApps(context).isEmpty());

        // Hands back the PIN screen's own intent with RESULT_OK, as a passed PIN would.
        shadowOf(auth).receiveResult(pin.intent, Activity.RESULT_OK, null);
        // Local broadcasts are posted to the main looper, so received stays empty until the looper
        // runs.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("com.secret"), OrbitUtils.getHiddenApps(context));
        assertEquals(List.of("all_apps_load"), received);
        // After hiding, the auth screen closes itself.
        assertTrue(auth.isFinishing());
    }

    /** The hidden apps screen shows its list only after the PIN; unhiding drops the app from it and reloads the drawer. */
    @Test
    public void hiddenListOpensAfterThePinAndUnhidingRemovesTheApp() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<String> hidden = new ArrayList<>(List.of("com.one", "com.two"));
        // Writes to the same list that getHiddenApps reads, as the later check on com.two
        // confirms.
        new ObjectWrapper(context).putStringList("hidden_apps_list", hidden);
        HiddenAppsActivity screen = Robolectric.buildActivity(HiddenAppsActivity.class).setup().get();
        ShadowActivity.IntentForResult pin = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(VaultPinActivity.class.getName(), pin.intent.getComponent().getClassName());
        // No rows are built until the PIN passes.
        assertEquals(0, screen.appsContainer.getChildCount());

        shadowOf(screen).receiveResult(pin.intent, Activity.RESULT_OK, null);
        assertEquals(2, screen.appsContainer.getChildCount());

        // Row 0 is com.one, so its remove button should leave only com.two.
        screen.appsContainer.getChildAt(0).findViewById(R.id.removeFromHiddenAppsCircle).performClick();
        // Idled for a full second so that delayed work from the unhide can finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(List.of("com.two"), OrbitUtils.getHiddenApps(context));
        assertEquals(1, screen.appsContainer.getChildCount());

        // Closing the screen after an unhide reloads the drawer, which shows the app again.
        List<String> received = new ArrayList<>();
        // Registered only after the unhide, so the single expected broadcast comes from closing
        // the screen.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter("all_apps_load"));
        ViewGroup close = screen.findViewById(R.id.unlockplaystorecontainer);
        // This container acts as the close button. Its first child's text confirms that it reads
        // Close.
        assertEquals("Close", ((TextView) close.getChildAt(0)).getText().toString());
        close.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals(List.of("all_apps_load"), received);
    }

    /** A hidden app whose label comes as styled text shows that text in the list. */
    @Test
    public void hiddenAppWithAStyledLabelShowsItsLabel() {
        Context context = RuntimeEnvironment.getApplication();
        // The label is styled text, and the row must still show its plain characters.
        Screens.installPackage("com.one", new SpannableString("One"));
        new ObjectWrapper(context).putStringList("hidden_apps_list", new ArrayList<>(List.of("com.one")));
        HiddenAppsActivity screen = Robolectric.buildActivity(HiddenAppsActivity.class).setup().get();

        // Returns OK for the PIN screen that was started, so the list gets built.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);

        assertEquals("One", ((TextView) screen.appsContainer.getChildAt(0).findViewById(R.id.appNameTextView)).getText().toString());
    }

    /** A cancelled PIN closes the screen without showing the hidden apps. */
    @Test
    public void cancelledPinClosesTheHiddenList() {
        Context context = RuntimeEnvironment.getApplication();
        new ObjectWrapper(context).putStringList("hidden_apps_list", new ArrayList<>(List.of("com.one")));
        HiddenAppsActivity screen = Robolectric.buildActivity(HiddenAppsActivity.class).setup().get();
        ShadowActivity.IntentForResult pin = shadowOf(screen).getNextStartedActivityForResult();

        // A cancelled PIN must close the screen before any row is added.
        shadowOf(screen).receiveResult(pin.intent, Activity.RESULT_CANCELED, null);

        assertTrue(screen.isFinishing());
        assertEquals(0, screen.appsContainer.getChildCount());
    }
}
