/*
 * One Robolectric test starts FakeLauncherActivity with a HOME intent and checks that it is
 * already finishing after create.
 */
package zennotec.launcher.evviro.ui.customs;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherChooserTest {

    @Test
    public void fakeHomeClosesWhenStarted() {
        // MAIN with the HOME category is the intent a home screen receives.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        FakeLauncherActivity a = Robolectric.buildActivity(FakeLauncherActivity.class, home).create().get();
        assertTrue(a.isFinishing());
    }
}
