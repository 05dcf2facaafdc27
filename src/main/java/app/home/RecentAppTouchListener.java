/*
 * Touch handler for a recent-app row that sorts raw touch events into a pending long press or a
 * quick-tap launch. Every event first copies the row's package, class, user serial and container
 * into SearchFragment static fields. Down schedules SearchFragment.searchRunnable after
 * OrbitUtils.longPressTimeout; moving more than 25 pixels from the down point, a cancel, or a lift
 * within 600 ms removes it. That quick lift also hides the keyboard, moves the app's key to the
 * end of the stored RECENT_APPS list and launches the app.
 */
package app.home;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

import app.color2.AppListLoader;
import app.color2.OrbitUtils;
import app.db.ObjectWrapper;
import app.launch.AppLauncher;

public final class RecentAppTouchListener implements View.OnTouchListener {

    public final AppListLoader item;
    public final AppListAdapter4 owner;
    public final String packageName;
    public final String className;
    public final String userSerial;
    public final MultiItemViewHolder holder;

    public RecentAppTouchListener(AppListAdapter4 adapter, String packageName, String className, String userSerial,
                                  int position, MultiItemViewHolder holder, AppListLoader item) {
        this.owner = adapter;
        this.packageName = packageName;
        this.className = className;
        this.userSerial = userSerial;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Set on every event, before the action checks, so the statics always describe the row
        // touched last.
        SearchFragment.lastQuery = packageName;
        SearchFragment.currentQuery = className;
        SearchFragment.pendingQuery = userSerial;
        SearchFragment.searchDropdown = holder.container;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            SearchFragment.lastUpdateTime = System.currentTimeMillis();
            SearchFragment.handler.postDelayed(SearchFragment.searchRunnable, OrbitUtils.longPressTimeout);
            // The down point is stored crosswise: scaleFactorX holds raw Y and scaleFactorY holds
            // raw X, and the move check below reads them the same way.
            SearchFragment.scaleFactorX = event.getRawY();
            SearchFragment.scaleFactorY = event.getRawX();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only a lift under 600 ms after down counts as a tap; a later lift does nothing here.
            if (System.currentTimeMillis() - SearchFragment.lastUpdateTime < 600) {
                SearchFragment.handler.removeCallbacks(SearchFragment.searchRunnable);
                holder.container.setAlpha(1.0f);
                final AppListAdapter4 adapter = owner;
                if (adapter.host.getActivity() != null && SearchFragment.searchEditText != null) {
                    SearchFragment.searchEditText.clearFocus();
                    Activity activity = adapter.host.getActivity();
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    View focused = activity.getCurrentFocus();
                    // When nothing has focus a new unattached View is used, so getWindowToken is
                    // still called on an object.
                    if (focused == null) focused = new View(activity);
                    if (imm != null) imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
                }
                Context context = adapter.context;
                // Entries take the form package//class//userSerial, for example
                // com.example.mail//.Main//0.
                String recentKey = packageName + "//" + className + "//" + userSerial;
                boolean iconPackThemeEnabled = OrbitUtils.adaptiveIconsOn;
                // move this app to the end of the recent apps list
                ObjectWrapper prefs = new ObjectWrapper(context);
                ArrayList recentApps = prefs.getStringList("RECENT_APPS");
                // remove drops only the first matching entry, so a list already holding duplicates
                // of this key keeps the others.
                if (recentApps.contains(recentKey)) {
                    recentApps.remove(recentKey);
                }
                recentApps.add(recentKey);
                prefs.putStringList("RECENT_APPS", recentApps);
                AppLauncher.launchAppShortcut(adapter.host.getActivity(), packageName, className, item.user, holder.container);
            }
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float touchx = event.getRawX();
            float touchy = event.getRawY();
            float fingersize = 25.0f;
            // The tolerance is 25 pixels either side of the down point on each axis; staying
            // inside does nothing, leaving it cancels the long press. With down at x=100, a move
            // to x=130 exceeds 125 and cancels.
            if (!((touchx > SearchFragment.scaleFactorY + fingersize) || (touchx < SearchFragment.scaleFactorY - fingersize)) &&
                    !((touchy > SearchFragment.scaleFactorX + fingersize) || (touchy < SearchFragment.scaleFactorX - fingersize))) {
            } else {
                SearchFragment.handler.removeCallbacks(SearchFragment.searchRunnable);
            }
        }
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            SearchFragment.handler.removeCallbacks(SearchFragment.searchRunnable);
        }
        // Always consumes the event, so the view's own click and long-click handling never runs.
        return true;
    }
}
