/*
 * Shows a four-column grid of icons drawn from two static maps in IconPackRegistry, one map per
 * tab, and filters the current tab's items by the search text. onCreate copies every map entry
 * into iconEntries or otherEntries as an IconItem, with the flag true for the first set and false
 * for the second. It then wires the tab, quit and search listeners and selects the first tab.
 * selectTab sets showingIcons, restyles both tabs and re-runs filterIcons, which replaces the
 * adapter's item list. The keyboard controller is attached in onStart and detached in onStop.
 */
package zennotec.launcher.evviro.ui.homefrags;

import zennotec.launcher.evviro.R;

import app.home.PickerClickListener;
import app.home.HomeItemAdapter;
import app.home.IconItem;
import app.home.MultiTextWatcher;

import app.orbit.callbacks.OrbitKeyboardController;

import app.pulse.controls.OrientationViews;

import app.widget.IconPackRegistry;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Icon picker with two icon sets, switched by tabs and filtered by a search field.
 */
public class IconPickerActivity extends AppCompatActivity {
    /**
     * Both source lists are filled once in onCreate and never modified afterwards; filtering
     * always builds a new list from them.
     */
    public final ArrayList iconEntries = new ArrayList();
    public final ArrayList otherEntries = new ArrayList();
    public HomeItemAdapter iconAdapter;
    public EditText searchField;
    public OrbitKeyboardController searchBinder;
    public boolean showingIcons = true;


    public TextView iconsTab;
    public TextView appsTab;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icon_picker);

        View toolbar = findViewById(R.id.toolbar);
        OrientationViews.applyMaxWidth(toolbar);

        // Items appear in whatever order the map's entry set iterates.
        for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) IconPackRegistry.iconMap.entrySet()) {
            String drawableName = entry.getKey();
            String shortText = entry.getValue();
            iconEntries.add(new IconItem(drawableName, shortText, true));
        }

        for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) IconPackRegistry.otherMap.entrySet()) {
            String drawableName = entry.getKey();
            String shortText = entry.getValue();
            otherEntries.add(new IconItem(drawableName, shortText, false));
        }


        RecyclerView grid = findViewById(R.id.iconGrid);
        grid.setLayoutManager(new GridLayoutManager(this, 4));
        iconAdapter = new HomeItemAdapter(this);
        grid.setAdapter(iconAdapter);

        searchField = findViewById(R.id.iconSearch);
        iconsTab = findViewById(R.id.tabIcons);
        appsTab = findViewById(R.id.tabApps);

        findViewById(R.id.btnQuit).
                setOnClickListener(new PickerClickListener(this, 0));

        iconsTab.setOnClickListener(new PickerClickListener(this, 1));
        appsTab.setOnClickListener(new PickerClickListener(this, 2));

        searchField.addTextChangedListener(new MultiTextWatcher(2, this));

        // This call comes last because selectTab touches the tabs, the search field and the
        // adapter, all of which must already be assigned.
        selectTab(true);
    }

    @Override
    public final void onStart() {
        super.onStart();
        searchBinder = OrbitKeyboardController.attachToView(
                searchField, findViewById(R.id.iconGrid));
    }

    @Override
    public final void onStop() {
        OrbitKeyboardController.detach(searchBinder);
        searchBinder = null;
        super.onStop();
    }

    public final void filterIcons(String query) {

        List<IconItem> source = showingIcons ? iconEntries : otherEntries;
        ArrayList<IconItem> filtered = new ArrayList<>();

        // An empty query shows every item of the current tab.
        if (query.isEmpty()) {
            filtered.addAll(source);
        } else {
            // Only the query is lowercased and item.name is compared as it is. The query "Cam"
            // becomes "cam", which matches "camera" but not "Camera".
            String lower = query.toLowerCase();
            for (IconItem item : source) {
                if (item.name.contains(lower)) filtered.add(item);
            }
        }

        // The adapter gets a fresh list, so the source lists are never changed by filtering.
        iconAdapter.items = filtered;
        iconAdapter.notifyDataSetChanged();
    }

    public final void selectTab(boolean icons) {
        showingIcons = icons;
        iconsTab.setSelected(icons);
        // 0x80FFFFFF is white with alpha 0x80 (128 of 255), roughly half transparent, and marks
        // the unselected tab.
        iconsTab.setTextColor(icons ? Color.WHITE : 0x80FFFFFF);
        appsTab.setSelected(!icons);
        appsTab.setTextColor(icons ? 0x80FFFFFF : Color.WHITE);
        // The current search text is reapplied, so switching tabs keeps the filter that was typed.
        filterIcons(searchField.getText().toString());
    }
    public static final int DEFAULT_TAB = 0;

}
