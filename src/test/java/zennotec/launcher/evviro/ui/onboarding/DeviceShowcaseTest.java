/*
 * Robolectric test of the device showcase preview. It checks that the caption shows its string
 * resource, then sends a touch down and a touch up at one point to the device view and expects the
 * activity to be finishing.
 */
package zennotec.launcher.evviro.ui.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zennotec.launcher.evviro.R;

@RunWith(RobolectricTestRunner.class)
public class DeviceShowcaseTest {

    @Test
    public void showsTheModelAndATapClosesIt() {
        DeviceShowcasePreviewActivity a =
                Robolectric.buildActivity(DeviceShowcasePreviewActivity.class).setup().get();
        assertEquals(a.getString(R.string.device_showcase_preview_text_create),
                ((TextView) a.findViewById(R.id.device_showcase_preview_create)).getText().toString());
        assertFalse(a.isFinishing());
        // A touch that goes down and up without dragging is a tap.
        a.deviceView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        // The up comes 50 ms later at the same (20, 20) as the down, so there is no drag movement.
        a.deviceView.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 20, 20, 0));
        assertTrue(a.isFinishing());
    }
}
