/*
 * Parses icon-pack appfilter XML with IconResolver.parseAppFilter into an IconPack. It then checks
 * how a launched component maps to a drawable name, how bitmaps are loaded and cached, and how
 * packs that are not installed are remembered. The pack is built over this app's own resources, so
 * only drawables the app itself holds can render.
 */
package app.icon2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

@RunWith(RobolectricTestRunner.class)
public class IconResolverTest {

    /**
     * Two icon backs, a mask, a scale, two activities of one package and a calendar entry.
     */
    private static final String APPFILTER = "<resources>"
            + "<iconback img1=\"back1\" img2=\"back2\"/><iconmask img1=\"mask\"/><scale factor=\"2.5\"/>"
            + "<item component=\"ComponentInfo{com.mail/com.mail.Inbox}\" drawable=\"mail_inbox\"/>"
            + "<item component=\"ComponentInfo{com.mail/com.mail.Compose}\" drawable=\"mail_compose\"/>"
            + "<calendar component=\"ComponentInfo{com.cal/com.cal.Main}\" prefix=\"cal_\"/>"
            + "</resources>";

    private final Context context = RuntimeEnvironment.getApplication();

    /** Parses the appfilter text into a pack over this app's resources, as parseIconPack does. */
    private IconPack parse(String xml) throws Exception {
        XmlPullParser parser = parserOf(xml);
        // parseAppFilter fills these maps and this list in place, keeping components, packages and
        // calendars apart.
        HashMap<String, String> components = new HashMap<>(), packages = new HashMap<>(), calendars = new HashMap<>();
        ArrayList<String> backs = new ArrayList<>();
        // One-element arrays act as out-parameters for the single mask, upon and scale values;
        // scale starts at 1.0 and keeps it unless the parser sets another.
        String[] mask = new String[1], upon = new String[1];
        float[] scale = {1.0f};
        assertTrue(IconResolver.parseAppFilter(parser, components, packages, calendars, backs, mask, upon, scale));
        return new IconPack(context.getPackageName(), context.getResources(), components, packages, calendars,
                backs.toArray(new String[0]), mask[0], upon[0], scale[0]);
    }

    @Test
    public void appIconResolvesThroughThePackAndIsRendered() throws Exception {
        IconPack pack = parse(APPFILTER);
        // An exact component match returns that activity's own drawable.
        assertEquals("mail_compose", IconResolver.findDrawableName(pack, "com.mail", "com.mail.Compose"));
        // The name found for appicon50 with no class is loaded from the app's resources and comes
        // back 48 pixels wide, the size requested.
        Bitmap icon = IconResolver.loadBitmap(context, pack,
                IconResolver.findDrawableName(pack, "appicon50", null), 48);
        assertEquals(48, icon.getWidth());
    }

    @Test
    public void appFilterRules() throws Exception {
        IconPack pack = parse(APPFILTER);
        assertArrayEquals(new String[]{"back1", "back2"}, pack.iconBacks);
        assertEquals("mask", pack.iconMask);
        assertEquals(1.0f, pack.scale, 0f);
        // the package falls back to its first listed activity; unknown apps find nothing
        assertEquals("mail_inbox", IconResolver.findDrawableName(pack, "com.mail", "com.mail.Settings"));
        // A calendar entry does not count as a component match, so the calendar app finds no
        // drawable.
        assertNull(IconResolver.findDrawableName(pack, "com.cal", "com.cal.Main"));
        // The package is the text between ComponentInfo{ and the slash.
        assertEquals("com.cal", IconResolver.packageFromComponent("ComponentInfo{com.cal/com.cal.Main}"));
        // a missing drawable is cached as a miss
        assertNull(IconResolver.loadBitmap(context, pack, "mail_inbox", 48));
        // The cache key joins the drawable name and the size with a bar, so a later request at 48
        // finds the miss without another resource lookup.
        assertTrue(pack.bitmapCache.containsKey("mail_inbox|48"));
        // A scale factor of 0.05 makes the parse report failure.
        assertFalse(IconResolver.parseAppFilter(parserOf("<resources><scale factor=\"0.05\"/></resources>"),
                new HashMap<>(), new HashMap<>(), new HashMap<>(), new ArrayList<>(), new String[1], new String[1], new float[]{1f}));
    }

    @Test
    public void uninstalledPackIsRememberedAsMissing() {
        // A package that is not installed gives no pack and is added to the static missingPacks
        // set.
        assertNull(IconResolver.loadIconPack(context, "com.not.installed.pack"));
        assertTrue(IconResolver.missingPacks.contains("com.not.installed.pack"));
        // default_app also yields no pack, but it is not recorded as missing.
        assertNull(IconResolver.loadIconPack(context, "default_app"));
        assertFalse(IconResolver.missingPacks.contains("default_app"));
    }

    /**
     * Builds a parser over an in-memory string, so the appfilter text never touches a file.
     */
    private static XmlPullParser parserOf(String xml) throws Exception {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(new StringReader(xml));
        return parser;
    }
}
