/*
 * Exercises two pickers under Robolectric: the icon style chooser, whose back and continue paths
 * both save an icon pack name, mark the onboarding choice made and restart MainActivity; and the
 * shortcut picker, which lists ACTION_CREATE_SHORTCUT makers, runs one for a result and writes the
 * shortcut it returns into the stored home list. Before each test the static MainActivity.prefs,
 * the LocalBroadcastManager singleton and com.bumptech.glide.d_2.a_3 are cleared.
 */
package zennotec.launcher.evviro.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import app.db.ObjectWrapper;
import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;

/** The first-run icon style chooser and the home shortcut picker. */
@RunWith(RobolectricTestRunner.class)
public class ChooserScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void forgetEarlierTests() {
        MainActivity.prefs = null;
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        com.bumptech.glide.d_2.a_3 = null;
    }

    /** A tapped style takes the selection border; back skips: system icons, the choice marked made, home restarted. */
    @Test
    public void styleSelectedThenBackSkipsToSystemIcons() {
        IconStyleChooserActivity screen = Robolectric.buildActivity(IconStyleChooserActivity.class).setup().get();
        // A foreground drawable marks the selected option; the second option has it before any
        // tap, so it is the preselected one.
        assertNotNull(screen.secondOption.getForeground());
        screen.firstOption.performClick();
        assertNotNull(screen.firstOption.getForeground());
        // After the tap exactly one option carries the border, the first.
        assertNull(screen.secondOption.getForeground());

        // onBackPressed is called directly; the saved pack is default_app even though the first
        // option was selected, so back ignores the selection.
        screen.onBackPressed();
        assertEquals("default_app", MainActivity.getPrefs(context).getString("icon_pack_str", null));
        assertTrue(context.getSharedPreferences("orbit_onboarding_prefs", Context.MODE_PRIVATE)
                .getBoolean("key_icon_style_chosen", false));
        assertEquals(MainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /** An app's shortcut maker is listed; the shortcut it makes fills the first empty home slot. */
    @Test
    public void madeShortcutFillsFirstEmptyHomeSlot() {
        ResolveInfo maker = new ResolveInfo();
        maker.activityInfo = new ActivityInfo();
        maker.activityInfo.packageName = "com.mail";
        maker.activityInfo.name = "com.mail.MakeShortcut";
        maker.activityInfo.nonLocalizedLabel = "Mail";
        // A ResolveInfo holding only an ActivityInfo is enough; registering it against
        // ACTION_CREATE_SHORTCUT is how the picker comes to list it.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CREATE_SHORTCUT), maker);
        ObjectWrapper store = new ObjectWrapper(context);
        // Index 0 is taken and indexes 1 and 2 are empty, so the shortcut should land at 1 and
        // leave 2 empty.
        store.putStringList("home_apps_list", new ArrayList<>(List.of(
                "TAG_APP//com.a//com.a.Main//0", "tag_empty@tag_empty", "tag_empty@tag_empty")));

        ShortcutPickerActivity screen = Robolectric.buildActivity(ShortcutPickerActivity.class).setup().get();
        RecyclerView list = screen.appListView;
        // The RecyclerView is measured and laid out by hand at 1080 by 1920 so it creates its
        // child views before getChildCount is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();
        ShadowActivity.IntentForResult make = shadowOf(screen).getNextStartedActivityForResult();
        // The maker is started for a result with its own component,
        // com.mail/com.mail.MakeShortcut.
        assertEquals(new ComponentName("com.mail", "com.mail.MakeShortcut"), make.intent.getComponent());

        Intent inbox = new Intent(Intent.ACTION_VIEW, Uri.parse("mail://inbox"));
        // The reply carries the shortcut the way ACTION_CREATE_SHORTCUT makers return one, under
        // EXTRA_SHORTCUT_INTENT and EXTRA_SHORTCUT_NAME.
        shadowOf(screen).receiveResult(make.intent, Activity.RESULT_OK, new Intent()
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, inbox).putExtra(Intent.EXTRA_SHORTCUT_NAME, "Inbox"));
        // The slot is stored as SHORTCUT//name//intent URI|~|NONE, with the intent in the URI form
        // toUri(0) gives.
        assertEquals(List.of("TAG_APP//com.a//com.a.Main//0", "SHORTCUT//Inbox//" + inbox.toUri(0) + "|~|NONE",
                "tag_empty@tag_empty"), store.getStringList("home_apps_list"));
        assertTrue(screen.isFinishing());
    }

    /** Continue with the preselected orbit style applies the orbit pack, marks the choice made and restarts home. */
    @Test
    public void continueAppliesTheSelectedStyle() {
        IconStyleChooserActivity screen = Robolectric.buildActivity(IconStyleChooserActivity.class).setup().get();
        // No option is tapped, so continue acts on the preselected second option, which the saved
        // orbit_pack shows to be the orbit style.
        screen.findViewById(R.id.continueButton).performClick();

        assertEquals("orbit_pack", MainActivity.getPrefs(context).getString("icon_pack_str", null));
        assertTrue(context.getSharedPreferences("orbit_onboarding_prefs", Context.MODE_PRIVATE)
                .getBoolean("key_icon_style_chosen", false));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
