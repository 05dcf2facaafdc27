/*
 * Click handler for the search screen whose behaviour is fixed by the action code given at
 * construction. Codes 0 and 4, and any unknown code, shrink the view to 95%, hide the keyboard and
 * pass the view to a TaskRunner 100 ms later with code 2, 4 or 5. Code 1 closes the global search,
 * code 2 animates the microphone icon and code 3 widens the suggestion list.
 */
package app.home;

import android.os.Handler;
import android.view.View;

import app.color2.OrbitUtils;
import app.task.TaskRunner;

import zennotec.launcher.evviro.ui.MainActivity;

public final class ClickActionListener implements View.OnClickListener {

    public final int action;
    public final SearchFragment owner;

    public ClickActionListener(SearchFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {

            case 0:
                v.setScaleX(0.95f);
                v.setScaleY(0.95f);
                OrbitUtils.hideKeyboard(owner.getActivity());
                // The Handler binds to the looper of the thread running onClick, so the deferred
                // step runs on that same thread after the press scale has been applied.
                new Handler().postDelayed(new TaskRunner(this, v, 2, false), 100);
                break;

            case 1:
                OrbitUtils.hideKeyboard(owner.getActivity());
                View searchField = SearchFragment.searchEditText;
                if (searchField != null)
                    searchField.clearFocus();
                MainActivity main = MainActivity.instance;
                if (main != null)
                    main.closeGlobalSearch(true);
                break;

            case 2:
                SearchFragment f = owner;
                f.micIcon.animate().scaleY(0.9F);
                // The end action is attached to the icon's animator after the Y scale starts, so
                // it fires when the 0.9 scale finishes.
                f.micIcon.animate().withEndAction(
                        new DispatchRunnable2(6, this)
                ).scaleX(0.9F);
                break;

            case 3:
                // Each tap raises the limit by three, for example from 5 to 8, and then refreshes
                // the list.
                owner.suggestionLimit += 3;
                owner.updateSuggestions();
                break;

            case 4:
                v.setScaleX(0.95f);
                v.setScaleY(0.95f);
                OrbitUtils.hideKeyboard(owner.getActivity());
                new Handler().postDelayed(new TaskRunner(this, v, 4, false), 100);
                break;

            default:
                v.setScaleX(0.95f);
                v.setScaleY(0.95f);
                OrbitUtils.hideKeyboard(owner.getActivity());
                new Handler().postDelayed(new TaskRunner(this, v, 5, false), 100);
                break;
        }
    }
}
