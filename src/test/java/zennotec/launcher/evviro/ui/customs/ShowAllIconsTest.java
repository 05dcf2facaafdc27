/*
 * Puts a one-icon IconPack straight into IconResolver's static pack cache and opens ShowAllIcons
 * on it. The test waits for the background load to hide the progress bar, then checks the listed
 * drawable names. Tapping the one icon must finish the screen with RESULT_OK and a result naming
 * the pack and the drawable.
 */
package zennotec.launcher.evviro.ui.customs;

import static zennotec.launcher.evviro.ui.Screens.waitFor;
import static zennotec.launcher.evviro.ui.Screens.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.db.ObjectWrapper;
import app.icon2.IconPack;
import app.icon2.IconResolver;
import zennotec.launcher.evviro.ui.MainActivity;

/** The icon editor's pack browser. */
@RunWith(RobolectricTestRunner.class)
public class ShowAllIconsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The preferences holder and both IconResolver maps are statics that outlive a test. Clearing
     * them keeps one test's packs and missing-pack entries out of the next.
     */
    @Before
    public void forgetEarlierTests() {
        MainActivity.prefs = null;
        IconResolver.packCache.clear();
        IconResolver.missingPacks.clear();
    }

    /** The browser lists the pack's drawables; a tapped icon goes back to the editor with its pack and name. */
    @Test
    public void packIconsListedAndTappedIconReturned() {
        // A pack over this app's resources mapping one app to its drawable "appicon50", as
        // IconResolver parses it from an installed pack's appfilter.
        HashMap<String, String> components = new HashMap<>();
        // The key uses ComponentInfo's string form and maps to the bare drawable name.
        components.put("ComponentInfo{com.mail/com.mail.Inbox}", "appicon50");
        String pack = context.getPackageName();
        // The pack is keyed by this app's own package name and uses its Resources, so no pack has
        // to be installed. The same string goes into the intent's "pack" extra below.
        IconResolver.packCache.put(pack, new IconPack(pack, context.getResources(), components,
                new HashMap<>(), new HashMap<>(), new String[0], null, null, 1f));

        Intent start = new Intent(context, ShowAllIcons.class).putExtra("pack", pack);
        ShowAllIcons screen = Robolectric.buildActivity(ShowAllIcons.class, start).setup().get();
        // waitFor polls until loading hides the progress bar. Only after that do pendingItems and
        // the message view hold their final state.
        waitFor(() -> screen.progressBar.getVisibility() == View.GONE);
        assertEquals(List.of("appicon50"), screen.pendingItems);
        assertEquals(View.VISIBLE, screen.messageView.getVisibility());

        // layOut forces measure and layout on the list so child 0 exists. The click goes to the
        // row's R.id.icon view, not to the row itself.
        layOut(screen.iconList).getChildAt(0).findViewById(zennotec.launcher.evviro.R.id.icon).performClick();
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(pack, shadow.getResultIntent().getStringExtra("pack"));
        assertEquals("appicon50", shadow.getResultIntent().getStringExtra("drawable"));
        // isFinishing shows that the screen closed itself after setting its result.
        assertTrue(screen.isFinishing());
    }
}
