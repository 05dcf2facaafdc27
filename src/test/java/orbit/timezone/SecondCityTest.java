/*
 * TimeZonePicker stores a chosen place through SecondCityStore, which runs its listeners and later
 * resolves the place back from preferences. ZoneUtils turns places into keys and back, finds
 * built-in entries, and computes minute and day shifts between zones. ZoneFormat turns those
 * shifts into labels. Preferences are cleared before each test, and the default time zone and
 * static listener list are restored after, since both outlive a test.
 */
package orbit.timezone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import java.time.Instant;
import java.time.ZoneId;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;

/** The dual clock's second city: the picker, the stored key and the zone arithmetic shown beside it. */
@RunWith(RobolectricTestRunner.class)
public class SecondCityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The zone in force before any test changes it; restore puts it back.
     */
    private final TimeZone deviceZone = TimeZone.getDefault();

    @Before
    public void clear() {
        // Each test starts with no stored second city.
        MainActivity.getPrefs(context).edit().clear().commit();
    }

    @After
    public void restore() {
        TimeZone.setDefault(deviceZone);
        // listeners is static, so a counting listener added by one test would otherwise stay
        // registered for the next.
        SecondCityStore.listeners.clear();
    }

    @Test
    public void pickedPlaceBecomesTheSecondCityAndTellsTheClock() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        // The app theme is set on this activity before the picker builds its dialog on it.
        activity.setTheme(R.style.AppTheme);
        int[] runs = {0};
        SecondCityStore.listeners.add((Runnable) () -> runs[0]++);
        TimeZonePicker.open(activity);
        TimeZonePicker picker = (TimeZonePicker) TimeZonePicker.instance.get();
        assertTrue(picker.dialog.isShowing());

        // The name " Pune " is stored trimmed. Choosing a place runs the listeners once and closes
        // the dialog.
        picker.onPlaceSelected(ZoneUtils.makeCustom("Asia/Kolkata", " Pune "));
        assertEquals(1, runs[0]);
        assertFalse(picker.dialog.isShowing());
        LocationInfo city = SecondCityStore.resolveSecondCity(context);
        assertEquals("Asia/Kolkata", city.zoneId);
        assertEquals("Pune", city.name);
        assertTrue(city.custom);

        // the same place again stores and tells nothing
        TimeZonePicker.show(activity);
        ((TimeZonePicker) TimeZonePicker.instance.get()).onPlaceSelected(ZoneUtils.makeCustom("Asia/Kolkata", "Pune"));
        // The count stays 1 even though the name now has no spaces, since trimmed it matches the
        // stored one.
        assertEquals(1, runs[0]);
    }

    @Test
    public void defaultSecondCityNeverRepeatsTheHomeZone() {
        // Home Tokyo gives London as the default, and home London gives New York.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        assertEquals("Europe/London", SecondCityStore.resolveSecondCity(context).zoneId);
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        assertEquals("America/New_York", SecondCityStore.resolveSecondCity(context).zoneId);
        // an unreadable stored key falls back the same way
        MainActivity.getPrefs(context).edit().putString("orbit_second_city", "Nowhere/Land|X").commit();
        assertEquals("America/New_York", SecondCityStore.resolveSecondCity(context).zoneId);
    }

    @Test
    public void storedKeysRebuildThePlace() {
        // A name containing "|" comes back unchanged after toKey and parse.
        LocationInfo odd = ZoneUtils.parse(ZoneUtils.toKey(ZoneUtils.makeCustom("Asia/Dubai", "Home|Office")));
        assertEquals("Home|Office", odd.name);
        assertEquals("Asia/Dubai", odd.zoneId);
        // a built-in name typed in another case is the built-in entry, stored as its bare id
        LocationInfo london = ZoneUtils.makeCustom("Europe/London", "LONDON");
        // makeCustom with a name matching a built-in entry apart from case returns that same entry
        // object.
        assertSame(ZoneUtils.findById("Europe/London"), london);
        assertEquals("Europe/London", ZoneUtils.toKey(london));
        assertSame(ZoneUtils.UTC, ZoneUtils.parse("UTC"));
        assertSame(ZoneUtils.UTC, ZoneUtils.makeCustom("UTC", "utc"));
        // An empty zone before the pipe gives null. So does a blank name after it, or an unknown
        // zone id.
        assertNull(ZoneUtils.parse("|Pune"));
        assertNull(ZoneUtils.parse("Asia/Dubai"  + "|  "));
        assertNull(ZoneUtils.makeCustom("Mars/Olympus", "Base"));
    }

    @Test
    public void shiftAndOffsetLabels() {
        Instant lateMonday = Instant.parse("2024-03-04T23:00:00Z");
        // At 23:00 UTC on Monday, Kolkata (UTC+5:30) is 04:30 on Tuesday. So left is the
        // 330-minute difference and top is one day forward.
        ViewPosition east = ZoneUtils.computeShift(lateMonday, ZoneId.of("UTC"), ZoneId.of("Asia/Kolkata"));
        assertEquals(330, east.left);
        assertEquals(1, east.top);
        // From Kolkata to St. John's (UTC−3:30 on that date) the shift is −330 − 210 = −540
        // minutes. St. John's is still on Monday, one day back.
        ViewPosition west = ZoneUtils.computeShift(lateMonday, ZoneId.of("Asia/Kolkata"), ZoneId.of("America/St_Johns"));
        assertEquals(-330 - 210, west.left);
        assertEquals(-1, west.top);
        // Offsets print as hours and zero-padded minutes. Whole hours print bare, U+2212 marks
        // minus, and ± marks zero.
        assertEquals("UTC+5:30", ZoneUtils.formatOffset(330));
        assertEquals("UTC\u22123:30", ZoneUtils.formatOffset(-210));
        assertEquals("UTC+0:05", ZoneUtils.formatOffset(5));
        assertEquals("UTC+9", ZoneUtils.formatOffset(540));
        assertEquals("UTC\u00b10", ZoneUtils.formatOffset(0));

        Date now = Date.from(lateMonday);
        // With a non-zero day step, the label is the orbit_tz_day_offset string rather than a
        // weekday.
        assertEquals(context.getString(R.string.orbit_tz_day_offset),
                ZoneFormat.formatDayLabel(context, now, ZoneUtils.findById("Asia/Tokyo"), new ViewPosition(540, 2), Locale.US));
        // on the same date the weekday is the other place's
        assertEquals("Mon", ZoneFormat.formatDayLabel(context, now, ZoneUtils.findById("America/Chicago"),
                new ViewPosition(-360, 0), Locale.US));
        // A zero offset gives the orbit_tz_offset_same text. −90 minutes starts with U+2212 and
        // then 1.
        assertEquals(context.getString(R.string.orbit_tz_offset_same), ZoneFormat.formatOffsetLabel(context, 0, Locale.US));
        assertTrue(ZoneFormat.formatOffsetLabel(context, -90, Locale.US).startsWith("\u22121"));
    }
}
