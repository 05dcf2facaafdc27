/*
 * Lists every activity that answers CREATE_SHORTCUT, skipping those in hidden packages, as sorted
 * IconEntry items in a fast-scroll list with a search field. The chosen shortcut comes back in
 * onActivityResult, where its icon is turned into a text reference. In pick mode the shortcut is
 * returned to the caller; otherwise it is written into the first empty slot of the stored home
 * list. The keyboard controller is attached in onStart and detached in onStop, so it exists only
 * while the screen is started.
 */
package zennotec.launcher.evviro.ui.activities;

import app.home.PagesAdapter;
import app.home.SortComparator;
import app.home.MultiTextWatcher;

import app.orbit.callbacks.OrbitKeyboardController;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import app.launcher.util.LauncherHelpers;

import app.pulse.controls.OrientationViews;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import androidx.appcompat.app.AppCompatActivity;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.color2.OrbitUtils;

import app.evviro.callbacks.IconEntry;

import util.ColorMath;


import app.db.ObjectWrapper;


public class ShortcutPickerActivity extends AppCompatActivity {
    public static final int NO_ACTION = 0;

    public ShortcutPickerActivity activity;
    public PagesAdapter adapter;
    public IndexFastScrollRecyclerView appListView;
    /**
     * Raw list of IconEntry objects. The same instance is passed to the adapter, so it is sorted
     * before the adapter is built.
     */
    public ArrayList apps;
    public OrbitKeyboardController searchBinder;

    /**
     * Read from the launching intent's "shortcut_result_mode" extra. It defaults to false, which
     * sends new shortcuts to the home list.
     */
    public boolean pickMode;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 1001 with RESULT_OK (-1) and a non-null data intent is handled. The
        // shortcut intent and the label are both required; without either, nothing is saved or
        // returned.
        if (requestCode == 1001 && resultCode == -1 && intent != null) {
            Intent shortcutIntent = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            String shortcutLabel = intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
            Bitmap shortcutBitmap = (Bitmap)intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
            Intent.ShortcutIconResource shortcutIconRes = (Intent.ShortcutIconResource)intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);

            if (shortcutIntent != null && shortcutLabel != null) {
                String str = shortcutIntent.toUri(0);
                String str2;
                // The icon becomes one of three text forms: "BITMAP|~|" plus a file name,
                // "RESOURCE|~|" plus the package and resource name, or "NONE".
                if (shortcutBitmap != null) {
                    // A bitmap icon goes to app-private storage under a millisecond-based name. If
                    // the write fails, filename becomes null and the icon string falls back to "NONE".
                    String filename = "shortcut_" + System.currentTimeMillis() + ".png";

                    try {
                        FileOutputStream fos = openFileOutput(filename, MODE_PRIVATE);
                        shortcutBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.close();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        filename = null;
                    }

                    str2 = filename != null ? ColorMath.concat("BITMAP|~|", filename) : "NONE";
                } else if (shortcutIconRes != null) {
                    str2 = "RESOURCE|~|" + shortcutIconRes.packageName + "|~|" + shortcutIconRes.resourceName;
                } else {
                    str2 = "NONE";
                }

                // Pick mode returns the label, the intent URI and the icon string to the caller as
                // extras, and never touches the home list. The intent variable is reused for the
                // reply.
                if (this.pickMode) {
                    intent = new Intent();
                    intent.putExtra("shortcut_label", shortcutLabel);
                    intent.putExtra("shortcut_intent_uri", str);
                    intent.putExtra("shortcut_icon", str2);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    return;
                }

                ObjectWrapper objWrapper = new ObjectWrapper(this.activity);
                ArrayList arr = objWrapper.getStringList("home_apps_list");
                // Entry format is SHORTCUT//label//URI|~|icon. For example, a shortcut labelled
                // Notes with no icon is stored as SHORTCUT//Notes//<uri>|~|NONE.
                String newString = "SHORTCUT//" + shortcutLabel + "//" + str + "|~|" + str2;

                // Only the first slot equal, ignoring case, to the empty-slot marker is replaced.
                // The list is saved before the reload broadcast, then the activity closes. If no
                // slot matches, a toast is shown and the activity stays open.
                for (int i = 0; i < arr.size(); i++) {
                    String str7 = (String)arr.get(i);
                    if ("tag_empty@tag_empty".equalsIgnoreCase(str7)) {
                        arr.set(i, newString);
                        objWrapper.putStringList("home_apps_list", arr);
                        app.launcher.recent.OrbitUtils.sendLoadHomeIconsBroadcast(this.activity);
                        Toast.makeText(this.activity, ColorMath.builder(shortcutLabel, " ").append(getString(2131951678)).toString(), Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                }

                Toast.makeText(this.activity, "No space on home screen", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherHelpers.applyScreenOrientation(this);
        setContentView(2131558457);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        this.activity = this;
        // Read here so that onActivityResult can later branch on it.
        this.pickMode = getIntent().getBooleanExtra("shortcut_result_mode", false);
        this.appListView = findViewById(2131363437);
        EditText searchView = (EditText)findViewById(2131363048);
        
        View toolbarContainer = findViewById(2131363273);
        OrientationViews.applyInsetsListener(toolbarContainer);
        OrientationViews.applyMaxWidth(toolbarContainer);
        
        OrientationViews.setToolbarTitle(this, getString(2131951674), null);

        this.apps = new ArrayList();
        PackageManager pm = getPackageManager();
        Intent intent = new Intent("android.intent.action.CREATE_SHORTCUT");
        List<ResolveInfo> resList = pm.queryIntentActivities(intent, 0);
        // Hidden apps are matched by package name, so all of a hidden package's shortcut
        // activities are left out.
        HashSet<String> hidden = OrbitUtils.getHiddenAppSet(this);

        for (ResolveInfo info : resList) {
            if (hidden.contains(info.activityInfo.packageName)) continue;
            
            ArrayList vector = this.apps;
            String label = info.loadLabel(pm).toString();
            Drawable icon = info.loadIcon(pm);
            String pkgName = info.activityInfo.packageName;
            String clsName = info.activityInfo.name;
            IconEntry app = new IconEntry();
            app.label = label;
            app.icon = icon;
            app.packageName = pkgName;
            app.activityName = clsName;
            vector.add(app);
        }

        // Sorted before the adapter is created, so the adapter receives the list already in order.
        Collections.sort(this.apps, new SortComparator(25));
        this.appListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        IndexFastScrollRecyclerView iRV = this.appListView;
        PagesAdapter adapter = new PagesAdapter(this, this, this.apps, 4);
        this.adapter = adapter;
        iRV.setAdapter(adapter);
        this.appListView.setIndexTextSize(12);
        // Fully transparent index bar background.
        this.appListView.setIndexBarColor("#00000000");

        int j = getColor(2131100503);
        // Masking with 16777215 (0xFFFFFF) drops the alpha byte, leaving a six-digit #RRGGBB
        // string; for example, 0x80FF8800 becomes "#FF8800".
        this.appListView.setIndexBarTextColor(String.format("#%06X", 16777215 & j));
        this.appListView.setIndexBarStrokeVisibility(false);
        searchView.addTextChangedListener(new MultiTextWatcher(10, this));
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Bound to the search field and list each time the screen starts. onStop detaches it and
        // clears the field, so every start creates a fresh binding.
        this.searchBinder = OrbitKeyboardController.attachToView((EditText)findViewById(2131363048), this.appListView);
    }

    @Override
    public final void onStop() {
        OrbitKeyboardController.detach(this.searchBinder);
        this.searchBinder = null;
        super.onStop();
    }
}
