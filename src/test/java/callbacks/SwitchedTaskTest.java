/*
 * Checks that SwitchedTask passes a Volley request error to its InputCallback through onSubmit.
 * The error's own message is used when it has one, else "Network error".
 */
package callbacks;

import static org.junit.Assert.assertEquals;

import app.launcher.recent.InputCallback;

import com.android.volley.VolleyError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwitchedTaskTest {
    @Test
    public void aWeatherRequestErrorReachesTheInputCallback() {
        String[] told = new String[1];
        InputCallback callback = new InputCallback() {
            @Override public void onCancel() { }
            @Override public void onSubmit(String message) { told[0] = message; }
        };
        // A VolleyError built without a message gets the fixed "Network error" text.
        new SwitchedTask(17, callback).onErrorResponse(new VolleyError());
        assertEquals("Network error", told[0]);
        new SwitchedTask(17, callback).onErrorResponse(new VolleyError("timeout"));
        assertEquals("timeout", told[0]);
    }
}
