/*
 * Handles taps that place an app in, or remove it from, the home screen slots stored under
 * home_apps_list. The constructor used fixes the mode: tiles from PagesAdapter toggle an app in
 * place, and rows from AppListAdapter write the app into one chosen slot. Each slot holds either
 * the empty marker or a TAG_APP entry of package, activity and user separated by double slashes.
 */
package app.launcher.recent;

import static app.color2.OrbitUtils.findUserHandle;

import android.content.Context;
import android.os.Handler;
import android.os.UserHandle;
import android.view.View;

import app.color2.AppListLoader;
import app.db.ObjectWrapper;
import app.home.PagesAdapter;
import zennotec.launcher.evviro.R;
import androidx.recyclerview.widget.RecyclerView;
import app.list.DelayedRunnable;

import java.util.ArrayList;

public final class HomeAppTagClickListener implements View.OnClickListener {
    /**
     * 0 comes from the PagesAdapter constructor and 1 from the AppListAdapter one; onClick casts
     * owner, holder and target to match.
     */
    public final int mode;
    public final RecyclerView.Adapter owner;
    public final String packageName;
    public final String activityName;
    public final RecyclerView.ViewHolder holder;
    public final Object target;

    public HomeAppTagClickListener(PagesAdapter owner, String packageName, String activityName, TileViewHolder holder, AppListLoader target) {
        this.mode = 0;
        this.owner = owner;
        this.packageName = packageName;
        this.activityName = activityName;
        this.holder = holder;
        this.target = target;
    }

    public HomeAppTagClickListener(AppListAdapter owner, AppViewHolder holder, String packageName, String activityName, UserHandle target) {
        this.mode = 1;
        this.owner = owner;
        this.holder = holder;
        this.packageName = packageName;
        this.activityName = activityName;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // Clear the slot holding this app, or else put it into the first empty slot
                String home_tag = "TAG_APP//"+this.packageName+"//"+this.activityName+"//";
                PagesAdapter adapter_home_apps = (PagesAdapter) this.owner;
                ObjectWrapper prefs = new ObjectWrapper((Context) adapter_home_apps.extra);
                ArrayList<String> home_apps = prefs.getStringList("home_apps_list");
                // The scan stops at whichever comes first, a matching entry or an empty slot; if
                // there is neither, the list is saved unchanged.
                for (int i = 0; i < home_apps.size(); i++) {
                    String app = home_apps.get(i);
                    // The prefix test ignores case, and the rest of the entry is turned back into
                    // a user handle, so the same app under another user profile is not removed.
                    if (app.regionMatches(true, 0, home_tag, 0, home_tag.length()) && findUserHandle((Context) adapter_home_apps.extra, app.substring(home_tag.length())).equals(((AppListLoader) this.target).user)) {
                        home_apps.set(i, "tag_empty@tag_empty");
                        ((TileViewHolder) this.holder).container.setBackgroundColor(0);
                        break;
                    }
                    else if (app.equalsIgnoreCase("tag_empty@tag_empty")) {
                        home_apps.set(i, "TAG_APP//"+this.packageName+"//"+this.activityName+"//"+((AppListLoader) this.target).user);
                        break;
                    }
                }
                // The list is saved and a reload broadcast is sent on every tap, even when no slot
                // changed.
                prefs.putStringList("home_apps_list", home_apps);
                OrbitUtils.sendLoadHomeIconsBroadcast((Context) adapter_home_apps.extra);
                return;
            default:
                ((AppViewHolder) this.holder).itemView.setBackgroundResource(R.drawable.shadow);
                ((AppViewHolder) this.holder).itemView.setSelected(true);
                // Format is TAG_APP//package//activity//user, as mode 0 writes.
                String tagApp = "TAG_APP//"+this.packageName+"//"+this.activityName+"//"+((UserHandle) this.target);
                AppListAdapter appsAdapter2 = (AppListAdapter) this.owner;
                ArrayList<String> stringList = appsAdapter2.sectionIndex.getStringList("home_apps_list");
                // set replaces the slot at sectionCount, so that value must be a valid index into
                // the stored list; otherwise an IndexOutOfBoundsException is thrown.
                stringList.set(appsAdapter2.sectionCount, tagApp);
                appsAdapter2.sectionIndex.putStringList("home_apps_list", stringList);
                // A DelayedRunnable with code 6 runs 300 ms later, after the highlight has been
                // applied.
                new Handler().postDelayed(new DelayedRunnable(6, this), 300);
        }
    }
}
