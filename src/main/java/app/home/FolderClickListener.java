/*
 * Handles four kinds of click, picked by an action code. Folder entries are strings in the
 * "home_apps_list" list of the form TAG_FOLDER//name//contents, with contents joined by ",,". The
 * first two branches rename a folder or replace its contents by rewriting the entry at position,
 * then rebuild the home screen. The third opens a house ad through HouseAdsManager; the default
 * forwards a wallpaper category click to StaticWallpaperFragment. The owner, data and target
 * arguments are cast per branch, so callers must pass the types the chosen branch expects.
 */
package app.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import zennotec.launcher.evviro.housead.AdViewHolder;
import zennotec.launcher.evviro.housead.HouseAd;
import zennotec.launcher.evviro.housead.HouseAdsCarouselView;
import zennotec.launcher.evviro.housead.HouseAdsManager;
import zennotec.launcher.evviro.housead.MultiTypeAdapter;
import zennotec.launcher.evviro.ui.fragments.StaticWallpaperFragment;

import android.app.Dialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class FolderClickListener implements View.OnClickListener {
    @Override
    public final void onClick(final View v) {
        switch (this.action) {
            case 0: {
                final HomeFragment homeFragment = (HomeFragment) this.owner;
                homeFragment.getClass();
                final String string = ((EditText)this.data).getText().toString();
                // An empty name shows a toast and leaves the dialog open. A non-empty name always
                // dismisses it, even when the stored entry has fewer than two parts and stays
                // unchanged.
                if (!string.isEmpty()) {
                    final app.db.ObjectWrapper wrapper = new app.db.ObjectWrapper(homeFragment.context);
                    final ArrayList<String> stringList = wrapper.getStringList("home_apps_list");
                    final int position = this.position;
                    // Limit 3 keeps any later "//" inside the contents. For example,
                    // "TAG_FOLDER//Work//a,,b" splits to TAG_FOLDER, Work and a,,b; a renamed
                    // entry keeps part three, or an empty string when there is none.
                    final String[] split = stringList.get(position).split("//", 3);
                    if (split.length >= 2) {
                        final StringBuilder sb = new StringBuilder();
                        sb.append("TAG_FOLDER");
                        sb.append("//");
                        sb.append(string);
                        sb.append("//");
                        sb.append(split.length > 2 ? split[2] : "");
                        stringList.set(position, sb.toString());
                        wrapper.putStringList("home_apps_list", stringList);
                        homeFragment.rebuildHomeScreen();
                    }
                    ((Dialog)this.dialog).dismiss();
                }
                else {
                    Toast.makeText(homeFragment.context, (CharSequence)"Name cannot be empty", 0).show();
                }
                break;
            }
            case 1: {
                final HomeFragment homeFragment2 = (HomeFragment) this.owner;
                homeFragment2.getClass();
                final StringBuilder sb2 = new StringBuilder();
                // Joins items with ",," and no trailing separator, so a, b, c becomes "a,,b,,c"
                // and an empty list gives "".
                for (int i = 0; i < ((ArrayList)this.data).size(); ++i) {
                    sb2.append((String)((ArrayList)this.data).get(i));
                    if (i < ((ArrayList)this.data).size() - 1) {
                        sb2.append(",,");
                    }
                }
                final String string2 = sb2.toString();
                final app.db.ObjectWrapper wrapper2 = new app.db.ObjectWrapper(homeFragment2.context);
                final ArrayList<String> stringList2 = wrapper2.getStringList("home_apps_list");
                final int position2 = this.position;
                final String[] split2 = stringList2.get(position2).split("//", 3);
                if (split2.length >= 2) {
                    // Keeps the folder's existing name and replaces only its contents.
                    stringList2.set(position2, "TAG_FOLDER//" + split2[1] + "//" + string2);
                    wrapper2.putStringList("home_apps_list", stringList2);
                    homeFragment2.rebuildHomeScreen();
                }
                ((Dialog)this.dialog).dismiss();
                homeFragment2.dismissBubble(false, false);
                final Context context = homeFragment2.context;
                // Re-reads home_apps_list as a JSON array straight from default SharedPreferences
                // to get the folder name for the bubble. A missing value or unparsable JSON leaves
                // the list empty.
                final SharedPreferences sharedPreferences = (context != null) ? PreferenceManager.getDefaultSharedPreferences(context) : null;
                ArrayList<String> arrayList;
                if (sharedPreferences != null) {
                    sharedPreferences.edit();
                    arrayList = new ArrayList<>();
                    final String string3 = sharedPreferences.getString("home_apps_list", "NOPREFSAVED");
                    if (!"NOPREFSAVED".equals(string3)) {
                        try {
                            final JSONArray jsonArray = new JSONArray(string3);
                            arrayList = new ArrayList<>();
                            for (int j = 0; j < jsonArray.length(); ++j) {
                                arrayList.add(jsonArray.getString(j));
                            }
                        }
                        catch (JSONException ex) {
                            arrayList = new ArrayList<>();
                        }
                    }
                }
                else {
                    arrayList = new ArrayList<>();
                }
                final String[] split3 = arrayList.get(this.position).split("//", 3);
                // Falls back to "Folder" when the entry has no name part.
                final String s = (split3.length > 1) ? split3[1] : "Folder";
                final String string4 = sb2.toString();
                final View groupMain = HomeFragment.findContainerGroup();
                // The anchor is the view in the container group whose id equals position, or null
                // when no group is found.
                homeFragment2.showFolderBubble(this.position, s, string4, (groupMain != null) ? groupMain.findViewById(this.position) : null);
                break;
            }
            case 2: {
                final MultiTypeAdapter adapter = (MultiTypeAdapter) this.owner;
                adapter.getClass();
                final int position3 = ((AdViewHolder)this.data).getPosition();
                int position4;
                // A holder position of -1 falls back to the position captured at construction.
                if (position3 == -1) {
                    position4 = this.position;
                }
                else {
                    position4 = position3;
                }
                HouseAdsManager.getInstance(((HouseAdsCarouselView) adapter.data).getContext()).openPlayStore(((HouseAdsCarouselView)adapter.data).getContext(), (HouseAd) this.dialog, position4);
                break;
            }
            default: {
                // Forwards the category list, position, the TextView stored in the dialog field
                // and the clicked view to StaticWallpaperFragment.callCategoryClick.
                final TextView textView = (TextView) this.dialog;
                StaticWallpaperFragment.callCategoryClick((StaticWallpaperFragment) this.owner, (ArrayList) this.data, this.position, textView, v);
                break;
            }
        }
    }

    public final int action;
    public final Object owner;
    public final Object data;
    public final int position;
    public final Object dialog;

    /**
     * The fourth argument is stored in the field named dialog, which holds a Dialog, HouseAd or
     * TextView depending on the action; n becomes position.
     */
    public FolderClickListener(final Object owner, final Object data, final int n, final Object target, final int action) {
        this.action = action;
        this.owner = owner;
        this.data = data;
        this.position = n;
        this.dialog = target;
    }
}
