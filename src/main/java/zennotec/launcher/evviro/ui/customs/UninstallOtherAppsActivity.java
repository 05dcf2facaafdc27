/*
 * Asks the system to uninstall the package passed in "package_name" and waits for the result under
 * request code 101. On success it blanks home-screen entries whose apps are no longer installed,
 * removes such apps from the drawer's static list, drops one matching recent-apps entry and
 * broadcasts reloads. For request 101 the activity finishes whether the uninstall succeeded or
 * not.
 */
package zennotec.launcher.evviro.ui.customs;

import app.home.AppDrawerFragment;

import app.db.ObjectWrapper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Iterator;

import app.color2.AppListLoader;
import app.color2.OrbitUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class UninstallOtherAppsActivity extends AppCompatActivity {

    public String packageName = "";

    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i == 101) {
            // -1 is Activity.RESULT_OK, that is, the uninstall reports success.
            if (i2 == -1) {
                int i3 = 0;
                ObjectWrapper prefManager = new ObjectWrapper(this);
                ArrayList<String> stringList = prefManager
                        .getStringList("home_apps_list");
                while (i3 < stringList.size()) {
                    // Entries have the form type//package, such as "TAG_APP//com.example.app";
                    // entries without "//" are left unchanged.
                    String[] split = stringList.get(i3).split("//");
                    if (split.length > 1) {
                        String str = split[0];
                        String str2 = split[1];
                        if (str.equalsIgnoreCase("TAG_APP")
                                && !OrbitUtils.isAppInstalled(this, str2)) {
                            // The entry is replaced rather than removed, so the other home slots
                            // keep their positions.
                            stringList.set(i3, "tag_empty@tag_empty");
                        }
                    }
                    prefManager.putStringList("home_apps_list", stringList);
                    app.launcher.recent.OrbitUtils.sendLoadHomeIconsBroadcast(this);
                    i3++;
                }
                Intent intent2 = new Intent("reload_page");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent2);
                if (AppDrawerFragment.apps != null
                        && AppDrawerFragment.apps.size() > 0) {
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // filtering the shared list.
                    Iterator<AppListLoader> it = AppDrawerFragment.apps.iterator();
                    while (it.hasNext()) {
                        if (!OrbitUtils.isAppInstalled(this,
                                it.next().packageName)) {
                            it.remove();
                        }
                    }
                    if (AppDrawerFragment.apps != null
                            && AppDrawerFragment.appAdapter != null) {
                        AppDrawerFragment.appAdapter.notifyDataSetChanged();
                    }
                }
                ArrayList<String> stringList2 = prefManager
                        .getStringList("RECENT_APPS");
                for (int i4 = 0; i4 < stringList2.size(); i4++) {
                    String str3 = stringList2.get(i4);
                    // Matching is by substring, and only the first entry that contains the package
                    // name is removed before the loop stops.
                    if (str3.contains(this.packageName)) {
                        stringList2.remove(str3);
                        prefManager.putStringList("RECENT_APPS", stringList2);
                        break;
                    }
                }
                finish();
                return;
            }
            // A cancelled or failed uninstall also ends the activity, with no list changes.
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            packageName = extras.getString("package_name");
            Intent intent = new Intent("android.intent.action.UNINSTALL_PACKAGE");
            StringBuilder sb = new StringBuilder();
            sb.append("package:");
            sb.append(this.packageName);
            intent.setData(Uri.parse(sb.toString()));
            // Asks the installer to report an outcome, which arrives in onActivityResult under
            // code 101.
            intent.putExtra("android.intent.extra.RETURN_RESULT", true);
            startActivityForResult(intent, 101);
        }
    }
}
