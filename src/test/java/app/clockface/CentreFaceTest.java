/*
 * Drives the centre face picker and CentreFaceSettings through MainActivity's shared preferences,
 * which are cleared before each test. Tapping a locked face starts the home with a preview extra,
 * stores that face and switches the weather display on. commitFacePreview then sends one local
 * "orbit_centre_face_changed" broadcast, returns to face 0, turns weather off again and ends the
 * preview. The stored-value test shows which saved faces and zen delays are read back as they are,
 * and which fall back to 0 or 10.
 */
package app.clockface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.centre.CentreFacePickerActivity;

/** Centre faces: the free ones for all, the others only as a preview until bought. */
@RunWith(RobolectricTestRunner.class)
public class CentreFaceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;

    /**
     * Clearing with commit rather than apply empties the preferences synchronously, so each test
     * starts from default values.
     */
    @Before
    public void clear() {
        prefs = MainActivity.getPrefs(context);
        prefs.edit().clear().commit();
    }

    @Test
    public void lockedFaceCanBePreviewedAndIsRolledBack() {
        CentreFacePickerActivity picker = Robolectric.buildActivity(CentreFacePickerActivity.class).setup().get();
        LinearLayout list = picker.findViewById(R.id.centre_face_list);
        // There are six cards, one per face, in the faceOrder listed below.
        assertEquals(6, list.getChildCount());
        // cards follow faceOrder {0, 1, 2, 3, 5, 4}: 0 and 3 are free
        assertEquals(View.GONE, list.getChildAt(3).findViewById(R.id.centre_face_item_lock).getVisibility());
        // Card 4 shows face 5, which is locked, so its lock icon is visible.
        assertEquals(View.VISIBLE, list.getChildAt(4).findViewById(R.id.centre_face_item_lock).getVisibility());
        // With the preferences cleared, the stored face reads as 0, so the first card carries the
        // check mark.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.centre_face_item_check).getVisibility());

        // Tapping the locked card starts a preview instead of refusing the choice.
        list.getChildAt(4).performClick();
        Intent home = shadowOf(picker).getNextStartedActivity();
        assertEquals(5, home.getIntExtra("orbit_preview_centre_face", -1));
        assertEquals(5, CentreFaceSettings.currentFace(context));
        // The preview also switches the weather display on.
        assertTrue(prefs.getBoolean("is_weather_showing", false));

        // A one-element array lets the anonymous receiver increment a counter the test can read.
        int[] changed = {0};
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) { changed[0]++; }
        }, new IntentFilter("orbit_centre_face_changed"));
        CentreFaceSettings.commitFacePreview(context);
        // Local broadcasts are delivered through the main looper, so it must be idled before the
        // count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, changed[0]);
        // Face 5 is not kept: the stored face is back at 0, and weather returns to off.
        assertEquals(0, CentreFaceSettings.currentFace(context));
        assertFalse(prefs.getBoolean("is_weather_showing", true));
        assertFalse(CentreFaceSettings.isFacePreviewActive(context));
    }

    @Test
    public void storedFaceRules() {
        prefs.edit().putInt("centre_face", 2).commit();
        // Face 2 lies inside the 0 to 5 range, yet it reads back as 0, while face 3 below is kept.
        assertEquals(0, CentreFaceSettings.currentFace(context));
        prefs.edit().putInt("centre_face", 3).commit();
        assertEquals(3, CentreFaceSettings.currentFace(context));
        prefs.edit().putInt("centre_face", 6).commit();
        // Face 6 lies past the last face and also reads back as 0.
        assertEquals(0, CentreFaceSettings.currentFace(context));
        // an invalid face saved before a preview is not restored
        prefs.edit().putBoolean("centre_face_preview_active", true)
                .putInt("centre_face_preview_saved_face", 9).putInt("centre_face", 4).commit();
        assertEquals(4, CentreFaceSettings.currentFace(context));
        CentreFaceSettings.endFacePreview(context);
        // Ending the preview writes 0, not the saved 9 and not the previewed 4.
        assertEquals(0, prefs.getInt("centre_face", -1));
        prefs.edit().putInt("centre_zen_delay_s", 300).commit();
        assertEquals(300, CentreFaceSettings.zenDelaySeconds(context));
        prefs.edit().putInt("centre_zen_delay_s", 45).commit();
        // A 300-second delay is kept as it is, while 45 seconds reads back as 10.
        assertEquals(10, CentreFaceSettings.zenDelaySeconds(context));
    }
}
