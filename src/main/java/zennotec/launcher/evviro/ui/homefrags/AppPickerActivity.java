/*
 * Lets the user pick one app from the app list held statically by AppDrawerFragment, leaving out
 * two launcher-internal shortcut entries, and shows the result in a fast-scroll indexed list.
 * onCreate copies and filters that shared list, then wires the adapter and a search watcher. If
 * the shared list is still null, it shows a toast and finishes. onStart attaches an
 * OrbitKeyboardController that links the search field to the list, and onStop detaches and clears
 * it, so the binder exists only while the activity is started.
 */
package zennotec.launcher.evviro.ui.homefrags;

import zennotec.launcher.evviro.R;

import app.home.AppDrawerFragment;
import app.home.AppPickerAdapter;
import app.home.MultiTextWatcher;

import app.orbit.callbacks.OrbitKeyboardController;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import app.pulse.controls.OrientationViews;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.color2.AppListLoader;

/**
 * Picker listing the launcher's apps, leaving out the Orbit settings and DIY shortcuts.
 */
public class AppPickerActivity extends AppCompatActivity {
    public AppPickerActivity activity;
    public ArrayList apps;
    public IndexFastScrollRecyclerView appList;
    public OrbitKeyboardController searchBinder;
    public AppPickerAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_picker);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        activity = this;
        appList = findViewById(R.id.appsList);
        EditText search = findViewById(R.id.search);

        View toolbar = findViewById(R.id.toolbar);
        OrientationViews.applyInsetsListener(toolbar);
        OrientationViews.applyMaxWidth(toolbar);
        OrientationViews.setToolbarTitle(
                this, getString(R.string.pick_apps), null);

        // AppDrawerFragment.apps is a static list filled elsewhere; null means it has not been
        // loaded yet, so the picker closes instead of showing an empty list.
        if (AppDrawerFragment.apps != null) {
            // A new list is built, so removing the two shortcut entries leaves the shared drawer
            // list untouched.
            apps = new ArrayList();
            for (AppListLoader launchInfo : (ArrayList<AppListLoader>) AppDrawerFragment.apps) {
                //  app shortcuts
                if (launchInfo.packageName.equalsIgnoreCase("orbit_settings_shortcut")) {
                    continue;
                }
//  app shortcuts
                if (launchInfo.packageName.equalsIgnoreCase("orbit_diy_shortcut")) {
                    continue;
                }
                apps.add(launchInfo);
            }
            appList.setLayoutManager(new LinearLayoutManager(this));
            adapter = new AppPickerAdapter(this, activity, apps, 0);
            appList.setAdapter(adapter);
            appList.setIndexTextSize(12);
            // A fully transparent colour hides the index bar's background while its letters stay
            // visible.
            appList.setIndexBarColor("#00000000");
            // Masking with 0xFFFFFF drops the alpha byte so the format yields exactly six hex
            // digits; opaque white 0xFFFFFFFF becomes "#FFFFFF".
            appList.setIndexBarTextColor(String.format("#%06X", (16777215 & getColor(R.color.white))));
            appList.setIndexBarStrokeVisibility(false);

        } else {
            Toast.makeText(activity, "Apps logic initializing, please wait...", Toast.LENGTH_SHORT).show();
            finish();
        }

        search.addTextChangedListener(new MultiTextWatcher(0, this));


    }

    @Override
    public final void onStart() {
        super.onStart();
        searchBinder = OrbitKeyboardController.attachToView((EditText) findViewById(R.id.search), appList);
    }

    @Override
    public final void onStop() {
        // The controller is detached before super.onStop(), and the field is nulled so that
        // onStart always makes a fresh binding.
        OrbitKeyboardController.detach(searchBinder);
        searchBinder = null;
        super.onStop();
    }


}
