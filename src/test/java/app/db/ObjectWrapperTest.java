/*
 * Checks that ObjectWrapper keeps a string list across instances: a list put through one wrapper
 * is read back in order through a fresh one. An unset key reads as an empty list, and so does any
 * read through a wrapper built on a null Context.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ObjectWrapperTest {

    @Test
    public void stringListSurvivesANewWrapperAndMissingPrefsReadEmpty() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(new ObjectWrapper(context).getStringList("MAIN_CAT_LIST").isEmpty());
        new ObjectWrapper(context).putStringList("MAIN_CAT_LIST", new ArrayList<>(List.of("games", "tools")));
        assertEquals(List.of("games", "tools"), new ObjectWrapper(context).getStringList("MAIN_CAT_LIST"));
        // The cast picks the Context constructor for the null argument, and reading then gives an
        // empty list instead of throwing.
        assertTrue(new ObjectWrapper((Context) null).getStringList("MAIN_CAT_LIST").isEmpty());
    }
}
