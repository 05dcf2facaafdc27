/*
 * Handles a tap that bulk-adds apps from a named source list into one home-screen folder slot. It
 * closes the dialog and loads the source's package list from storage, or from a bundled asset if
 * storage has none. It matches that list against the drawer's installed apps and appends entries
 * not already in the selected list, up to twenty in all. If anything was added, it saves the
 * folder, reopens its bubble and reports the result in a toast.
 */
package app.home;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import app.color2.AppListLoader;
import app.db.ObjectWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class AddAppsClickListener implements View.OnClickListener {

    public final CategoryAdapter owner;
    public final Dialog dialog;
    /**
     * Home slot whose folder receives the apps; it is used both to save the folder and to read
     * that slot's record back from home_apps_list.
     */
    public final int index;
    /**
     * The folder's current entries; onClick mutates this list in place and then saves it.
     */
    public final ArrayList selected;
    /**
     * Storage key for the stored list; it also gives the asset file name and the toast wording.
     */
    public final String source;

    public AddAppsClickListener(CategoryAdapter owner, Dialog dialog, int index, ArrayList selected, String source) {
		this.owner = owner;
        this.dialog = dialog;
        this.index = index;
        this.selected = selected;
        this.source = source;
	}

    @Override
    public void onClick(View view) {
        CategoryAdapter adapter = this.owner;
        Dialog dialog = this.dialog;
        int slot = this.index;
        ArrayList selected = this.selected;
        String source = this.source;
        // The dialog is dismissed before any work, so it closes whatever the outcome.
        dialog.dismiss();
        ObjectWrapper wrapper = new ObjectWrapper(adapter.fragment.context);
        ArrayList stringList = wrapper.getStringList(source);
        if (stringList.isEmpty()) {
            // For example, a source of "Social" looks for the asset "social.txt".
            String fileName = source.toLowerCase() + ".txt";
            String listStr = "";
            try {
                Context context = adapter.fragment.context;
                // The whole asset is read in one read into a buffer sized by available(); a
                // missing asset throws IOException, leaves listStr empty and ends in the "No apps
                // in" toast.
                InputStream open = context.getAssets().open(fileName);
                byte[] content = new byte[open.available()];
                open.read(content);
                open.close();
                listStr = new String(content);
            } catch (IOException e) {
                // no bundled list for this source
            }
            if (!listStr.isEmpty()) {
                // The asset is comma-separated; its entries go into the list just loaded and are
                // not written back to storage here.
                Collections.addAll(stringList, listStr.split(","));
            }
        }
        if (!stringList.isEmpty()) {
            ArrayList list = new ArrayList();
            Iterator it = stringList.iterator();
            while (it.hasNext()) {
                String entry = (String) it.next();
                // An entry with a "//" prefix contributes only its second segment as the package
                // name, so "x//com.a" becomes "com.a".
                if (entry.contains("//")) {
                    entry = entry.split("//")[1];
                }
                Iterator it2 = AppDrawerFragment.apps.iterator();
                while (it2.hasNext()) {
                    AppListLoader app = (AppListLoader) it2.next();
                    // The match ignores case, and a package installed for several users gives one
                    // candidate per matching drawer entry.
                    if (app.packageName.equalsIgnoreCase(entry)) {
                        // Candidates use the form "APP_PACK//package//class//label//user", so the
                        // split below finds the package at index 1 and the user at index 4.
                        list.add("APP_PACK//" + app.packageName + "//" + app.className + "//" + app.label + "//" + app.user);
                    }
                }
            }
            it = list.iterator();
            boolean added = false;
            nextCandidate:
            while (it.hasNext()) {
                String appEntry = (String) it.next();
                String[] parts = appEntry.split("//");
                String pkg = parts[1];
                String user = parts.length > 4 ? parts[4] : "";
                Iterator it3 = selected.iterator();
                while (it3.hasNext()) {
                    String existing = (String) it3.next();
                    String[] eParts = existing.split("//");
                    String existingPkg = "";
                    String existingUser = "";
                    if (eParts.length > 0) {
                        // Existing entries come in two shapes: APP_PACK entries with at least five
                        // parts keep the package at index 1 and the user at index 4. Any other
                        // entry with at least two parts keeps the package first and the user
                        // third, if present. Shorter entries are compared with an empty package.
                        if (!eParts[0].equals("APP_PACK") || eParts.length <= 4) {
                            if (eParts.length >= 2) {
                                existingPkg = eParts[0];
                                if (eParts.length > 2) {
                                    existingUser = eParts[2];
                                }
                            }
                        } else {
                            existingPkg = eParts[1];
                            existingUser = eParts[4];
                        }
                    }
                    // A candidate counts as a duplicate when the packages match ignoring case and
                    // the users are equal or either side has none. For example, a candidate with
                    // user "10" is skipped next to an existing "com.a//Main" that has no user.
                    if (existingPkg.equalsIgnoreCase(pkg) && (existingUser.isEmpty() || user.isEmpty() || existingUser.equals(user))) {
                        continue nextCandidate;
                    }
                }
                // The cap is checked only after deduplication, so duplicates never stop the loop.
                // Accepted candidates are appended to selected, so a repeat within the same batch
                // is caught as a duplicate.
                if (selected.size() >= 20) {
                    break;
                }
                selected.add(appEntry);
                added = true;
            }
            if (added) {
                HomeFragment owner = adapter.fragment;
                // The folder is persisted first, and then the slot's record is read back from
                // storage to reopen its bubble.
                owner.saveFolderContents(slot, selected, true);
                owner.dismissBubble(false, false);
                String rawSlot = (String) wrapper.getStringList("home_apps_list").get(slot);
                // Limit 3 keeps everything after the second "//" as the user, so "a//b//c//d"
                // splits into "a", "b" and "c//d".
                String[] slotParts = rawSlot.split("//", 3);
                if (slotParts.length >= 2) {
                    String pkg = slotParts[1];
                    String user = slotParts.length > 2 ? slotParts[2] : "";
                    View container = HomeFragment.findContainerGroup();
                    // With no container the bubble is shown with a null anchor.
                    View anchor = container == null ? null : HomeFragment.findSlotTile(container, slot);
                    owner.showFolderBubble(slot, pkg, user, anchor);
                }
                // 0 is Toast.LENGTH_SHORT.
                Toast.makeText(owner.context, source + " apps added", 0).show();
            } else {
                Context context3 = adapter.fragment.context;
                Toast.makeText(context3, "No new apps to add from " + source, 0).show();
            }
        } else {
            Context context4 = adapter.fragment.context;
            Toast.makeText(context4, "No apps in " + source, 0).show();
        }
    }
}
