/*
 * Long-press listener for dialpad keys: action 0 appends a plus sign, and any other action clears
 * the whole input.
 */
package app.dialer.widgets;

import android.view.View;

import zennotec.launcher.evviro.ui.dialer.DialerActivity;

public final class DialerLongClick implements View.OnLongClickListener {
    public final int action; public final DialerActivity activity;
    public DialerLongClick(DialerActivity activity, int action) { this.action = action; this.activity = activity; }
    @Override public final boolean onLongClick(View view) {  DialerActivity dialerActivity = activity;
switch (action) {
 // Both branches give haptic feedback and return true, which consumes the long press so no click
 // fires afterward.
 case 0: { view.performHapticFeedback(0);
                dialerActivity.appendDigit("+"); return true; }
 default: { view.performHapticFeedback(0);
                dialerActivity.setInput(""); return true; } } } }
