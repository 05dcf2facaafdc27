/*
 * One click listener shared by the dialer's buttons, with the action value fixed at construction
 * selecting the behavior. Action 0 switches the preferred SIM slot, 1 dials the typed text, 2
 * toggles the dialpad, and 3 launches the contact permission request. Any other value deletes the
 * last typed character.
 */
package app.dialer.widgets;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.dialer.DialerActivity;

public final class DialerButtonClick implements View.OnClickListener {
    public final int action; public final DialerActivity activity;
    public DialerButtonClick(DialerActivity activity, int action) { this.action = action; this.activity = activity; }
    @Override public final void onClick(View view) {  DialerActivity dialerActivity = activity;
switch (this.action) {
 case 0: {
 // Toggle the preferred SIM slot between 1 and 2
 int nextSlot = MainActivity.getPrefs(dialerActivity.activity).getInt("SELECTED_SIM", 1) == 1 ? 2 : 1;
                // The default of 1 means an unset preference counts as slot 1, so the first tap
                // stores 2. The new slot is then saved, shown in simLabel and announced in a
                // toast.
                SharedPreferences.Editor editor = MainActivity.getPrefs(dialerActivity.activity).edit();
                editor.putInt("SELECTED_SIM", nextSlot); editor.apply();
                dialerActivity.simLabel.setText(String.valueOf(nextSlot));
                Toast.makeText(dialerActivity.activity, dialerActivity.getString(nextSlot == 1 ? 2131953514 : 2131953515), Toast.LENGTH_SHORT).show(); return; } case 1: { view.performHapticFeedback(3);
                // The dialed string is the raw text of searchInput, read at tap time.
                dialerActivity.dialNumber(dialerActivity.searchInput.getText().toString()); return; } case 2: { dialerActivity.setDialpadVisible(!dialerActivity.dialpadShown); return; } case 3: { dialerActivity.contactPicker.launch("android.permission.READ_CONTACTS"); return; } default: { view.performHapticFeedback(3);
                // Backspace does nothing on empty input. Otherwise it drops one character, so
                // "123" becomes "12", and applies the result through setInput.
                String inputText = dialerActivity.searchInput.getText().toString(); if (!inputText.isEmpty()) { dialerActivity.setInput(inputText.substring(0, inputText.length() - 1)); } return; } } }
}
