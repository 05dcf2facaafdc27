package zennotec.launcher.evviro.ui.dialer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;

import app.dialer.widgets.SectionItem;
import app.launcher.recent.ItemInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dialer's keypad and contact search: what typed digits or letters find, and in which order. */
@RunWith(RobolectricTestRunner.class)
public class DialerSearchTest {

    private DialerActivity dialer;

    private static ItemInfo contact(String name, String number) {
        ItemInfo item = new ItemInfo();
        item.title = name;
        item.packageName = number;
        return item;
    }

    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        dialer = Robolectric.buildActivity(DialerActivity.class).create().get();
        ArrayList<ItemInfo> contacts = new ArrayList<>();
        contacts.add(contact("Ana Lopez", "555-0101"));
        contacts.add(contact("Carlos Ruiz", "+1 (202) 555-0199"));
        contacts.add(contact("Jos\u00e9  N\u00fa\u00f1ez", "0123"));
        contacts.add(contact("Klaus", "999"));
        contacts.add(contact(null, "526 0000"));
        dialer.setContacts(contacts, new ArrayList<>());
    }

    private String found(String query) {
        dialer.filterContacts(query);
        StringBuilder out = new StringBuilder();
        for (SectionItem row : (List<SectionItem>) dialer.contactAdapter.sectionItems) {
            if (out.length() > 0) out.append(", ");
            out.append(row.contact.title);
        }
        return out.toString();
    }

    /** Each keypad key adds its digit; the call button dials the whole number. */
    @Test
    public void keypadDigitsAddUpToTheDialedNumber() {
        for (char digit : "5550101".toCharArray()) {
            int key = digit == '0' ? zennotec.launcher.evviro.R.id.key0 : DialerActivity.keyViewIds[digit - '1'];
            dialer.findViewById(key).performClick();
        }
        assertEquals("5550101", dialer.searchInput.getText().toString());
        dialer.callButton.performClick();
        assertEquals("tel:5550101", shadowOf(dialer).getNextStartedActivity().getDataString());
    }

    @Test
    public void typedDigitsFindNamesBeforeNumbers() {
        // "55": Klaus on the keypad, then a number starting with it, then one holding it
        assertEquals("Klaus, Ana Lopez, Carlos Ruiz", found("55"));
    }

    @Test
    public void searchRules() {
        // a later word's start on the keypad, ahead of a number match
        assertEquals("Jos\u00e9  N\u00fa\u00f1ez", found("686"));
        assertEquals("null", found("5260"));
        // letters ignore accents and case and may sit inside a word
        assertEquals("Jos\u00e9  N\u00fa\u00f1ez", found("N\u00da\u00d1"));
        assertEquals("Carlos Ruiz", found("los"));
        // a name query that misses still tries its digits against the numbers
        assertEquals("Ana Lopez", found("bob 0101"));
        assertEquals("", found("+-"));
        // an empty query lists all under their letters, the nameless under "#"
        dialer.filterContacts("  ");
        SectionItem first = (SectionItem) dialer.contactAdapter.sectionItems.get(0);
        assertEquals("A", first.sectionKey);
        SectionItem last = (SectionItem) dialer.contactAdapter.sectionItems.get(dialer.contactAdapter.sectionItems.size() - 2);
        assertEquals("#", last.sectionKey);
    }

    /** Without the contacts permission the list gives way to a button that says what its tap asks for. */
    @Test
    public void withoutContactsAccessTheButtonAsksForIt() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        dialer.filterContacts("");
        assertEquals(View.VISIBLE, dialer.permissionButton.getVisibility());
        assertEquals("Allow access to contacts", dialer.permissionButton.getText().toString());
        dialer.permissionButton.performClick();
        assertArrayEquals(new String[] {Manifest.permission.READ_CONTACTS},
                shadowOf(dialer).getLastRequestedPermission().requestedPermissions);
    }
}
