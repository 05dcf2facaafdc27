package zennotec.launcher.evviro.ui;

import static zennotec.launcher.evviro.ui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.color2.OrbitUtils;
import app.db.ObjectWrapper;
import app.icon2.IconPack;
import app.icon2.IconResolver;
import zennotec.launcher.evviro.ui.customs.EditIconActivity;
import zennotec.launcher.evviro.R;

/** Custom icons: the editor's choice as the home loads it, and the icon studio's list of apps with one. */
@RunWith(RobolectricTestRunner.class)
public class CustomIconsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void forgetEarlierTests() {
        MainActivity.prefs = null;
        // The stored custom icon list, the icons and the packs are cached process-wide.
        OrbitUtils.customIconCache = null;
        OrbitUtils.iconLruCache.evictAll();
        IconResolver.packCache.clear();
        IconResolver.missingPacks.clear();
    }

    /** Rows of the saved custom icons (installed by label, uninstalled by package); a row's remove drops its entry. */
    @Test
    public void savedIconsListedAndOneRemovedFromItsRow() {
        ActivityInfo main = new ActivityInfo();
        main.packageName = "com.a";
        main.name = "com.a.Main";
        main.nonLocalizedLabel = "Alpha";
        main.applicationInfo = new ApplicationInfo();
        main.applicationInfo.packageName = "com.a";
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.a";
        pkg.applicationInfo = main.applicationInfo;
        pkg.activities = new ActivityInfo[]{main};
        shadowOf(context.getPackageManager()).installPackage(pkg);
        new ObjectWrapper(context).putStringList(OrbitUtils.customIconsListKey, new ArrayList<>(List.of(
                "ComponentInfo{com.a/com.a.Main}//pack.one//icon_a", "com.b/com.b.Main//pack.two//icon_b")));

        CustomIconsActivity screen = Robolectric.buildActivity(CustomIconsActivity.class).setup().get();
        waitFor(() -> titles(screen.iconList).size() == 2);
        assertEquals(List.of("Alpha", "com.b"), titles(screen.iconList));
        assertEquals(View.GONE, screen.emptyStateContainer.getVisibility());

        screen.iconList.getChildAt(0).findViewById(R.id.dispatch_action_view).performClick();
        waitFor(() -> titles(screen.iconList).size() == 1);
        assertEquals(List.of("com.b"), titles(screen.iconList));
        assertEquals(List.of("com.b/com.b.Main//pack.two//icon_b"), OrbitUtils.copyCustomIcons(context));
    }

    /** Paid: a pack's icon chosen for an app in the icon editor is the icon the home loads for it. */
    @Test
    public void packIconChosenInTheEditorReachesTheHome() throws Exception {
        String app = "ComponentInfo{com.mail/com.mail.Inbox}";
        // An installed pack (this app's own resources) mapping the app to its drawable
        // "appicon50", as IconResolver parses it from the pack's appfilter.
        HashMap<String, String> components = new HashMap<>();
        components.put(app, "appicon50");
        String pack = context.getPackageName();
        IconPack parsed = new IconPack(pack, context.getResources(), components,
                new HashMap<>(), new HashMap<>(), new String[0], null, null, 1f);
        IconResolver.packCache.put(pack, parsed);
        ResolveInfo packActivity = new ResolveInfo();
        packActivity.activityInfo = new ActivityInfo();
        packActivity.activityInfo.packageName = pack;
        packActivity.activityInfo.name = pack + ".IconPack";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent("org.adw.launcher.THEMES"), packActivity);
        // The home uses another pack; the paid state is set here as the purchase would.
        MainActivity.getPrefs(context).edit().putString("icon_pack_str", "com.example.other")
                .putBoolean("orbit_prime", true).commit();

        Intent start = new Intent(context, EditIconActivity.class).putExtra("compareString", app)
                .putExtra("packagename", "com.mail").putExtra("launchname", "com.mail.Inbox");
        EditIconActivity editor = Robolectric.buildActivity(EditIconActivity.class, start).setup().get();
        waitFor(() -> editor.findPackIndex(pack) >= 0
                && editor.iconListContainer.getChildCount() == editor.entries.size());
        editor.iconListContainer.getChildAt(editor.findPackIndex(pack)).performClick();
        editor.footerButton.performClick();
        // Applying empties the pack cache; the home's next load parses the pack again.
        IconResolver.packCache.put(pack, parsed);

        Drawable shown = OrbitUtils.getCachedIcon(context, "com.mail", "com.mail.Inbox",
                OrbitUtils.getIconPackName(context), null);
        assertEquals(R.drawable.appicon50, shadowOf(shown).getCreatedFromResId());
    }

    private static List<String> titles(ViewGroup list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.dispatch_title_view);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }
}
