package app.helpers;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.color2.OrbitUtils;
import app.icon2.IconInset;
import zennotec.launcher.evviro.ui.MainActivity;

/** Each icon pack keeps its own icon shape and inset: switching packs saves one and brings back the other. */
@RunWith(RobolectricTestRunner.class)
public class IconPackSwitchTest {

    private static void setLook(SharedPreferences prefs, String shape, String inset) {
        // As the shape and inset settings store them: the preference, then the caches dropped.
        prefs.edit().putString("adaptive_shape_string", shape).putString("icon_inset", inset).commit();
        OrbitUtils.shapeCache = null;
        IconInset.cachedInset = null;
    }

    @Test
    public void switchingPacksRestoresEachPacksShapeAndInset() {
        MainActivity.prefs = null;
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = MainActivity.getPrefs(context);
        setLook(prefs, "0//50//50//50//50", "tight");

        AppHelper.applyIconPack(context, "com.pack.alpha");
        assertEquals("com.pack.alpha", OrbitUtils.getIconPackName(context));
        // A pack never used before takes the look as it is.
        assertEquals("0//50//50//50//50", prefs.getString("adaptive_shape_string", null));

        setLook(prefs, "0//10//10//10//10", "relaxed");
        AppHelper.applyIconPack(context, "");
        assertEquals("default_app", OrbitUtils.getIconPackName(context));
        assertEquals("0//50//50//50//50", prefs.getString("adaptive_shape_string", null));
        assertEquals("tight", prefs.getString("icon_inset", null));

        AppHelper.applyIconPack(context, "com.pack.alpha");
        assertEquals("0//10//10//10//10", prefs.getString("adaptive_shape_string", null));
        assertEquals("relaxed", prefs.getString("icon_inset", null));
    }
}
