/*
 * Receives the result of the contact permission request. On success it hides the permission button
 * and loads contacts; on denial it shows a short toast.
 */
package app.dialer.widgets;

import android.widget.Toast;

import zennotec.launcher.evviro.ui.dialer.DialerActivity;

import androidx.activity.result.ActivityResultCallback;

public final class DialerLoadCallback implements ActivityResultCallback, SectionPickedListener {
    public final DialerActivity activity;
    public DialerLoadCallback(DialerActivity activity) { this.activity = activity; }
    @Override public void onActivityResult(Object res) { DialerActivity dialerActivity = activity;
// The result must be a Boolean. setVisibility(8) is View.GONE, so the button also stops taking
// layout space.
if (((Boolean) res).booleanValue()) {
            dialerActivity.permissionButton.setVisibility(8);
            dialerActivity.loadContacts();
        } else {
            Toast.makeText(dialerActivity.activity, dialerActivity.getString(2131953210), Toast.LENGTH_SHORT).show(); } }
}
