/*
 * Reacts to the keyboard action key for one of three targets, chosen by kind. Kind 0 hides the
 * keyboard for a SearchFragment on the search action. Kind 1 runs a BackgroundTask2 on the done
 * action. Any other kind, on the search action, drops the TimeZonePicker's queued minuteTicker,
 * searches if the query has at least three characters, and hides the keyboard. For any other
 * action it returns false, so the editor handles it.
 */
package app.home;

import android.app.Activity;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import zennotec.launcher.evviro.ui.customs.CustomEditText;

import orbit.timezone.TimeZonePicker;

// OnEditorActionListener.
// kind=0: SearchFragment - handles IME_ACTION_SEARCH (3) to hide keyboard.
// kind=1: UriLoadTask  - runs the task on IME_ACTION_DONE (6).
// kind=2: TimeZonePicker - triggers timezone search on IME_ACTION_SEARCH (3) and hides keyboard.
public final class EditorActionListener implements TextView.OnEditorActionListener {

    public final int kind;
    public final Object target;

    public EditorActionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (kind) {
            case 0:
                CustomEditText editText = SearchFragment.searchEditText;
                SearchFragment fragment = (SearchFragment) target;
                if (actionId != 3) {
                    fragment.getClass();
                    return false;
                }
                if (fragment.getActivity() != null) {
                    Activity activity = fragment.getActivity();
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService("input_method");
                    View currentFocus = activity.getCurrentFocus();
                    // With no focused view, a new unattached View stands in, so the next call
                    // never dereferences null.
                    if (currentFocus == null) {
                        currentFocus = new View(activity);
                    }
                    if (imm != null) {
                        IBinder binder = currentFocus.getWindowToken();
                        imm.hideSoftInputFromWindow(binder, 0);
                    }
                }
                return true;
            case 1:
                if (actionId != 6) {
                    return false;
                }
                ((BackgroundTask2) target).run();
                return true;
            default:
                TimeZonePicker tzPicker = (TimeZonePicker) target;

                if (actionId != 3) {
                    tzPicker.getClass();
                    return false;
                }

                // This drops any queued run of minuteTicker before the search is made directly.
                tzPicker.handler.removeCallbacks(tzPicker.minuteTicker);

                // Example: a query of "ab" has length 2 and skips the search but still hides the
                // keyboard, while "abc" searches.
                if (tzPicker.queryText.length() >= 3) {
                    tzPicker.search();
                }

                if (tzPicker.searchField != null) {
                    InputMethodManager imm = (InputMethodManager) tzPicker.context.getSystemService("input_method");
                    if (imm != null) {
                        IBinder binder = tzPicker.searchField.getWindowToken();
                        imm.hideSoftInputFromWindow(binder, 0);
                    }
                }
                // Returning true consumes the action, so the editor does no default handling for
                // it.
                return true;
        }
    }
}
