/*
 * Starts single launcher screens under Robolectric the way other parts of the app start them,
 * fakes the package manager, role service and stored lists they read, and checks what each screen
 * starts, saves or toasts and whether it finishes. Before each test the static MainActivity.prefs,
 * the LocalBroadcastManager singleton and com.bumptech.glide.d_2.a_3 are cleared, so no test sees
 * state an earlier one left. The PIN tests share one pattern: the screen starts VaultPinActivity
 * for a result, the test answers RESULT_OK through receiveResult, and the screen's follow-up is
 * checked.
 */
package zennotec.launcher.evviro.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.role.RoleManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.db.ObjectWrapper;
import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.security.VaultPinActivity;

/** The screens of ui.activities that other parts of the app start. */
@RunWith(RobolectricTestRunner.class)
public class ActivityScreensTest {

    /**
     * The Robolectric application; it is the context for the package manager, the stored lists and
     * the started-activity checks.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetEarlierTests() {
        MainActivity.prefs = null;
        // mInstance is LocalBroadcastManager's private singleton; nulling it through reflection
        // makes the next getInstance build a fresh manager with none of the receivers registered
        // in earlier tests.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        com.bumptech.glide.d_2.a_3 = null;
    }

    /** Installs pkg with a launchable activity pkg.Main. */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // installPackage only registers the package; the activity and its MAIN/LAUNCHER filter are
        // added separately so a launch query for pkg resolves to pkg.Main.
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    private static void lock(String... packages) {
        // Writes the package names under APP_LOCKER, the key the unlock test later reads back; a
        // mutable ArrayList copy of the arguments is passed.
        new ObjectWrapper(RuntimeEnvironment.getApplication())
                .putStringList("APP_LOCKER", new ArrayList<>(Arrays.asList(packages)));
    }

    /** Opening a locked app asks for the vault PIN; the right PIN opens the app. */
    @Test
    public void lockedAppOpensAfterThePin() {
        install("com.chat");
        lock("com.chat");
        // The test expects true for a locked package and an AppLockerPass start recorded on the
        // application.
        assertTrue(q4.OrbitUtils.showAppLockIfNeeded(app, "com.chat"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AppLockerPass.class.getName(), started.getComponent().getClassName());

        AppLockerPass pass = Robolectric.buildActivity(AppLockerPass.class, started).setup().get();
        // On setup AppLockerPass asks for the PIN through startActivityForResult, passing the
        // enter_pass_to_open_app string id as vault_reason.
        Intent pin = shadowOf(pass).getNextStartedActivityForResult().intent;
        assertEquals(VaultPinActivity.class.getName(), pin.getComponent().getClassName());
        assertEquals(R.string.enter_pass_to_open_app, pin.getIntExtra("vault_reason", 0));

        // A RESULT_OK reply with no data is a correct PIN; the screen then starts the locked app's
        // launcher activity registered by install and finishes.
        shadowOf(pass).receiveResult(pin, Activity.RESULT_OK, null);
        Intent opened = shadowOf(pass).getNextStartedActivity();
        assertEquals(new ComponentName("com.chat", "com.chat.Main"), opened.getComponent());
        assertTrue(pass.isFinishing());
    }

    /** Unlocking an app with the right PIN takes it off the locker list. */
    @Test
    public void unlockRemovesTheAppFromTheLocker() {
        lock("com.chat", "com.mail");
        // As the app menu (AppLockAction) and the locker list (DelayedRunnable kind 5) start it.
        Intent intent = new Intent(app, UnLockAppActivity.class).putExtra("package_name", "com.chat");
        UnLockAppActivity unlock = Robolectric.buildActivity(UnLockAppActivity.class, intent).setup().get();
        Intent pin = shadowOf(unlock).getNextStartedActivityForResult().intent;
        assertEquals(VaultPinActivity.class.getName(), pin.getComponent().getClassName());

        // After RESULT_OK only com.chat leaves the list, so com.mail is the one entry left, and a
        // toast confirms the unlock.
        shadowOf(unlock).receiveResult(pin, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("com.mail"), new ObjectWrapper(app).getStringList("APP_LOCKER"));
        assertEquals(app.getString(R.string.unlocked_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(unlock.isFinishing());
    }

    /** "Set as home" asks the system for the home role; back as the home app, the prompt retires. */
    @Test
    public void homePromptAsksForTheHomeRoleAndRetiresOnceGranted() {
        // Marks the home role as available on the shadow RoleManager, so the prompt can ask for
        // it.
        shadowOf(app.getSystemService(RoleManager.class)).addAvailableRole(RoleManager.ROLE_HOME);
        DefaultHomePromptActivity prompt =
                Robolectric.buildActivity(DefaultHomePromptActivity.class,
                        new Intent(app, DefaultHomePromptActivity.class)).setup().get();
        prompt.findViewById(R.id.set_as_home_button).performClick();
        // One tap from an empty store leaves home_prompt_cta_taps at 1.
        assertEquals(1, MainActivity.getPrefs(app).getInt("home_prompt_cta_taps", 0));
        ShadowActivity.IntentForResult ask = shadowOf(prompt).getNextStartedActivityForResult();
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, ask.intent.getAction());
        // The role request is expected under request code 4712, the code the screen's result
        // handling receives back.
        assertEquals(4712, ask.requestCode);

        // This app resolves HOME here, as once the user granted the role.
        shadowOf(prompt).receiveResult(ask.intent, Activity.RESULT_OK, null);
        // Once home is granted the prompt marks itself retired in the preferences, shows the done
        // toast and finishes.
        assertTrue(MainActivity.getPrefs(app).getBoolean("home_prompt_retired", false));
        assertEquals(app.getString(R.string.home_prompt_done_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(prompt.isFinishing());
    }

    /** The unlicensed-install screen can't be left with back; its button sends to the store. */
    @Test
    public void illegalInstallScreenOnlyLeadsToTheStore() {
        // As DeferredAction sends it when the licence check refuses.
        Intent intent = new Intent(app, IllegalInstallBlockerActivity.class).addFlags(268468224);
        IllegalInstallBlockerActivity blocker =
                Robolectric.buildActivity(IllegalInstallBlockerActivity.class, intent).setup().get();
        // Back goes through the OnBackPressedDispatcher, as a system back press would; the screen
        // does not finish, so its own back handling absorbs the press.
        blocker.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(blocker.isFinishing());

        blocker.findViewById(R.id.close_button).performClick();
        Intent store = shadowOf(blocker).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(blocker.isFinishing());
        // Not destroyed here: its onDestroy ends the process.
    }

    /** Quick settings' new-folder button fills the first empty home slot with a numbered folder. */
    @Test
    public void quickSettingsAddsAFolderToHome() {
        // Home slots are stored as strings: an app entry, a folder named Work, and at index 2 an
        // empty slot marked tag_empty@tag_empty.
        new ObjectWrapper(app).putStringList("home_apps_list", new ArrayList<>(Arrays.asList(
                "TAG_APP//com.a//com.a.Main//0", "TAG_FOLDER//Work//", "tag_empty@tag_empty")));
        QuickSettingsActivity sheet =
                Robolectric.buildActivity(QuickSettingsActivity.class,
                        new Intent(app, QuickSettingsActivity.class)).setup().get();
        // Unpaid, the top-widget banner offers the upgrade.
        View banner = sheet.findViewById(R.id.quick_settings_widget_layout_create);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(app.getString(R.string.quick_settings_widget_text_view_create_1),
                ((TextView) sheet.findViewById(R.id.quick_settings_widget_text_view_create)).getText().toString());

        sheet.findViewById(R.id.quick_settings_create_4).performClick();
        // The create_4 button writes TAG_FOLDER//Folder 2// into index 2, the only empty slot, and
        // then the sheet finishes.
        assertEquals("TAG_FOLDER//Folder 2//",
                new ObjectWrapper(app).getStringList("home_apps_list").get(2));
        assertTrue(sheet.isFinishing());
    }

    /** Choosing no badge style saves it and hides the colour choice. */
    @Test
    public void badgeStyleNoneIsSavedAndHidesColours() {
        UnreadNotificationBadge badges =
                Robolectric.buildActivity(UnreadNotificationBadge.class,
                        new Intent(app, UnreadNotificationBadge.class)).setup().get();
        // With no style stored the hex radio is checked and the colour group shows.
        assertTrue(((RadioButton) badges.findViewById(R.id.badgeStyleHex)).isChecked());
        assertEquals(View.VISIBLE, badges.colorGroup.getVisibility());

        // Picking none writes "none" under NOTI_BADGE_STYLE, moves the check and sets colorGroup
        // to GONE so it takes no space.
        badges.findViewById(R.id.badgeStyleNone).performClick();
        assertEquals("none", MainActivity.getPrefs(app).getString("NOTI_BADGE_STYLE", null));
        assertTrue(((RadioButton) badges.findViewById(R.id.badgeStyleNone)).isChecked());
        assertFalse(((RadioButton) badges.findViewById(R.id.badgeStyleHex)).isChecked());
        assertEquals(View.GONE, badges.colorGroup.getVisibility());
    }
}
