/*
 * Robolectric tests of LockedAppsActivity. Each installs a package in the shadow PackageManager,
 * names it in the APP_LOCKER list through ObjectWrapper, and then opens the screen. The screen
 * first starts VaultPinActivity for a result and shows no cards. Only after an OK result does it
 * fill appsLayout with one card per locked app. In the first test, the unlock button on a card
 * starts UnLockAppActivity with the package name once the main looper has advanced 300 ms.
 */
package zennotec.launcher.evviro.ui.customs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.db.ObjectWrapper;
import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.activities.UnLockAppActivity;
import zennotec.launcher.evviro.ui.security.VaultPinActivity;

/** The app locker's list of locked apps. */
@RunWith(RobolectricTestRunner.class)
public class LockedAppsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetEarlierTests() {
        // Static state is cleared before each test, so preferences and local broadcast receivers
        // start fresh.
        MainActivity.prefs = null;
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    /** With apps locked the PIN comes first; then each shows as a card whose unlock opens the unlock screen. */
    @Test
    public void lockedAppsShowAfterThePinAndUnlockOpensTheUnlockScreen() {
        // With no label resource set, loadLabel falls back to ApplicationInfo.name, so Chat is the
        // label the card should show.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.chat";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.chat";
        info.applicationInfo.name = "Chat";
        shadowOf(app.getPackageManager()).installPackage(info);
        // APP_LOCKER holds the package names of locked apps; one entry gives one card.
        new ObjectWrapper(app).putStringList("APP_LOCKER", new ArrayList<>(Arrays.asList("com.chat")));

        // As VaultSecurityClickListener and the settings row start it.
        LockedAppsActivity screen = Robolectric.buildActivity(LockedAppsActivity.class,
                new Intent(app, LockedAppsActivity.class)).setup().get();
        // No card exists until the PIN step has returned.
        assertEquals(0, screen.appsLayout.getChildCount());
        Intent pin = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(VaultPinActivity.class.getName(), pin.getComponent().getClassName());

        // Handing RESULT_OK back to the PIN request is what fills the list.
        shadowOf(screen).receiveResult(pin, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.filledState).getVisibility());
        assertEquals(1, screen.appsLayout.getChildCount());
        View card = screen.appsLayout.getChildAt(0);
        assertEquals("Chat", ((TextView) card.findViewById(R.id.appLabel)).getText().toString());

        card.findViewById(R.id.unlockBtnContainer).performClick();
        // The unlock screen is started after a delay, so the looper is advanced 300 ms before the
        // next started activity is read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Intent unlock = shadowOf(screen).getNextStartedActivity();
        assertEquals(UnLockAppActivity.class.getName(), unlock.getComponent().getClassName());
        assertEquals("com.chat", unlock.getStringExtra("package_name"));
    }

    /** A locked app whose label comes as styled text shows that text on its card. */
    @Test
    public void lockedAppWithAStyledLabelShowsItsLabel() {
        // Installs com.chat with a SpannableString label, so the card has to take a styled
        // CharSequence and still show the text Chat.
        zennotec.launcher.evviro.ui.Screens.installPackage("com.chat", new SpannableString("Chat"));
        new ObjectWrapper(app).putStringList("APP_LOCKER", new ArrayList<>(Arrays.asList("com.chat")));

        LockedAppsActivity screen = Robolectric.buildActivity(LockedAppsActivity.class,
                new Intent(app, LockedAppsActivity.class)).setup().get();
        // The PIN step is answered with RESULT_OK in one line, as in the first test.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);

        View card = screen.appsLayout.getChildAt(0);
        assertEquals("Chat", ((TextView) card.findViewById(R.id.appLabel)).getText().toString());
    }
}
