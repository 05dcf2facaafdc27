/*
 * Checks two rules through shared preferences. The first is the value returned for the
 * VoiceAssistantPrefs quota entries, which depends on the stored day and count. The second is
 * which permission results mark the weather location prompt done. setUp clears the static
 * weatherRefreshPending flag, because it outlives a single test.
 */
package zennotec.launcher.evviro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

import app.media.LocationPrompt;
import app.media.MediaTrimUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The voice assistant's daily quota and the weather prompt's location answer. */
@RunWith(RobolectricTestRunner.class)
public class AssistantAndPromptRulesTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The flag is static, so a true value left by an earlier test would make the false check
        // below meaningless.
        LocationPrompt.weatherRefreshPending = false;
    }

    /**
     * commit writes synchronously, so the next call reads both values.
     */
    private void storeQuota(String day, int count) {
        context.getSharedPreferences("VoiceAssistantPrefs", 0).edit()
                .putString("gemini_quota_day", day).putInt("gemini_quota_count", count).commit();
    }

    @Test
    public void quotaCountsOnlyTodayAndNeverGoesBelowZero() {
        // Formatted the same way as the stored day, yyyy-MM-dd in the US locale, so that it
        // matches today's entry.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        storeQuota(today, 4);
        // Today's count of 4 is expected to give 6. A count of 9 stored under a past day is
        // expected to give 10, as if nothing had been counted. Today's 12 is expected to give 0,
        // not a negative number.
        assertEquals(6, com.bumptech.glide.c_2.D(context));
        storeQuota("2000-01-01", 9);
        assertEquals(10, com.bumptech.glide.c_2.D(context));
        storeQuota(today, 12);
        assertEquals(0, com.bumptech.glide.c_2.D(context));
    }

    @Test
    public void onlyAGrantedLocationRequestRetiresThePrompt() {
        SharedPreferences place = context.getSharedPreferences("orbit_weather_place", 0);
        String[] perms = {"android.permission.ACCESS_COARSE_LOCATION"};
        // A grant under the other request code must not retire the prompt.
        MediaTrimUtils.handlePermissionsResult(context, 4712, perms, new int[]{PackageManager.PERMISSION_GRANTED});
        // A denial under 5002 must leave the prompt and the refresh flag untouched.
        MediaTrimUtils.handlePermissionsResult(context, 5002, perms, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(place.getBoolean("prompt_done", false));
        assertFalse(LocationPrompt.weatherRefreshPending);
        // Only a grant under 5002 sets prompt_done and asks for a weather refresh.
        MediaTrimUtils.handlePermissionsResult(context, 5002, perms, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(place.getBoolean("prompt_done", false));
        assertTrue(LocationPrompt.weatherRefreshPending);
    }
}
