package zennotec.launcher.evviro.ui;

import static zennotec.launcher.evviro.ui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.color2.OrbitUtils;
import app.db.ObjectWrapper;
import zennotec.launcher.evviro.R;

/** The icon studio's list of apps with a custom icon. */
@RunWith(RobolectricTestRunner.class)
public class CustomIconsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void forgetEarlierTests() {
        MainActivity.prefs = null;
        // The stored custom icon list is cached process-wide.
        OrbitUtils.customIconCache = null;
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

    private static List<String> titles(ViewGroup list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.dispatch_title_view);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }
}
