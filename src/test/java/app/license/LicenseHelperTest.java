/*
 * Checks LicenseHelper's installer lookup and licence decision before and after an install source
 * is set on the shadow package manager.
 */
package app.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MainActivity's licence task: only a Play Store install is licensed. */
@RunWith(RobolectricTestRunner.class)
public class LicenseHelperTest {

    @Test
    public void sideloadedOrOtherStoreInstallsAreRefused() {
        Context context = RuntimeEnvironment.getApplication();
        // With no install source recorded, the installer reads as "unknown" and the licence is
        // refused.
        assertEquals("unknown", LicenseHelper.getInstaller(context));
        assertFalse(LicenseHelper.isLicenseValid(context));

        // Sets both the installing and the initiating package to another store's name.
        shadowOf(context.getPackageManager()).setInstallSourceInfo(context.getPackageName(),
                "com.other.market", "com.other.market");
        assertEquals("com.other.market", LicenseHelper.getInstaller(context));
        assertFalse(LicenseHelper.isLicenseValid(context));
    }
}
