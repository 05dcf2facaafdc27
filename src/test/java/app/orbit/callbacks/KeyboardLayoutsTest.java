/*
 * Checks the layout tables KeyboardLayouts builds. A language code maps to a layout name, and
 * getLayout turns that name into a cached KeyboardLayout whose rows list holds its pages. Each
 * page's KeyRows hold Keys with labels, shift labels, popup characters and page switches. The
 * lists are raw, so every access casts.
 */
package app.orbit.callbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.List;

import org.junit.Test;

public class KeyboardLayoutsTest {

    /**
     * Reaches a key by page, row and position; an index out of range throws.
     */
    private static Key key(KeyboardPage page, int row, int index) {
        return (Key) ((KeyRow) page.rows.get(row)).keys.get(index);
    }

    @Test
    public void languageLayoutHasLetterNumberAndSymbolPages() {
        KeyboardLayout layout = KeyboardLayouts.getLayout((String) KeyboardLayouts.languageLayoutNames.get("de"));
        assertEquals("qwertz", layout.name);
        List pages = layout.rows;
        assertEquals(3, pages.size());
        KeyboardPage letters = (KeyboardPage) pages.get(0);
        // Only these four rows are required to add up to ten key widths; row 2 is not checked.
        for (int row : new int[]{0, 1, 3, 4}) {
            assertEquals(10f, ((KeyRow) letters.rows.get(row)).totalWidth, 0.001f);
        }
        assertEquals("èéêëēėęě", key(letters, 1, 2).popupChars);
        assertEquals("z", key(letters, 1, 5).label);
        assertEquals("Z", key(letters, 1, 5).shift);
        Key mode = key(letters, 4, 0);
        assertEquals("?123", mode.label);
        assertEquals(1, mode.switchPage);
        Key back = key((KeyboardPage) pages.get(1), 4, 0);
        assertEquals("ABC", back.label);
        assertEquals(0, back.switchPage);
        // The first key of row 3 on the number page leads on to the third page.
        assertEquals(2, key((KeyboardPage) pages.get(1), 3, 0).switchPage);
        // Asking by layout name returns the very instance reached through the language code, so
        // layouts are built once and reused.
        assertSame(layout, KeyboardLayouts.getLayout("qwertz"));
    }

    @Test
    public void everyListedLayoutIsBuilt() {
        for (Object name : KeyboardLayouts.languageLayoutNames.values()) {
            assertNotNull((String) name, KeyboardLayouts.getLayout((String) name));
        }
        for (Object name : KeyboardLayouts.displayNames.keySet()) {
            assertNotNull((String) name, KeyboardLayouts.getLayout((String) name));
        }
        // A name with no built layout yields null rather than a fallback layout.
        assertNull(KeyboardLayouts.getLayout("dvorak"));
    }

    @Test
    public void shiftLabelsFollowTheLayout() {
        KeyboardPage turkish = (KeyboardPage) KeyboardLayouts.getLayout("turkish_q").rows.get(0);
        assertEquals("İ", key(turkish, 2, 10).shift);
        assertEquals("I", key(turkish, 1, 7).shift);
        KeyboardPage korean = (KeyboardPage) KeyboardLayouts.getLayout("korean_2set").rows.get(0);
        assertEquals("ㅃ", key(korean, 1, 0).shift);
    }
}
