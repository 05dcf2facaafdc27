package filters;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.categories.CategoryIndex;
import app.color2.ClickActionListener;
import app.evviro.callbacks.UiTaskRunnable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zennotec.launcher.evviro.R;

/**
 * A row of category chips over an app list. setEntries works out, off the main thread, which
 * categories (CategoryIndex.categoryMap) the listed packages fall in, most apps first, and
 * deliverResults shows one chip each. Tapping a chip selects its category, tapping it again clears
 * it (ClickActionListener kind 17); listener hears every change. strip is shown only while there
 * is more than one category to choose from.
 */
public final class AppFilter {
    public final Activity activity;
    public final View strip;
    public final LinearLayout chipRow;
    /** A SelectionCallback; told the selected category, or null. */
    public final Object listener;
    public Object selectedKey;

    public AppFilter(Activity activity, View strip, LinearLayout chipRow, Object listener) {
        this.activity = activity;
        this.strip = strip;
        this.chipRow = chipRow;
        this.listener = listener;
    }

    public void setEntries(List<String> packageNames) {
        ArrayList<String> packages = new ArrayList<>(packageNames);
        new Thread(() -> {
            Map categories = CategoryIndex.categoryMap;
            HashMap<String, Integer> counts = new HashMap<>();
            for (String packageName : packages) {
                String category = packageName == null ? null : (String) categories.get(packageName);
                if (category != null) {
                    Integer count = counts.get(category);
                    counts.put(category, count == null ? 1 : count + 1);
                }
            }
            ArrayList<String> keys = new ArrayList<>(counts.keySet());
            // Most apps first; equal counts in name order, so the row is stable between loads.
            Collections.sort(keys, (a, b) -> {
                int byCount = counts.get(b) - counts.get(a);
                return byCount != 0 ? byCount : a.compareTo(b);
            });
            activity.runOnUiThread(new UiTaskRunnable(this, 9, keys));
        }, "app-filter").start();
    }

    /** Rebuilds the chips on the main thread; a selection whose category is gone is cleared. */
    public void deliverResults(ArrayList keys) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        chipRow.removeAllViews();
        float density = activity.getResources().getDisplayMetrics().density;
        int padH = (int) (14f * density);
        int padV = (int) (6f * density);
        for (Object key : keys) {
            TextView chip = new TextView(activity);
            chip.setText((String) key);
            chip.setTag(key);
            chip.setPadding(padH, padV, padH, padV);
            chip.setTextColor(activity.getColor(R.color.orbit_foreground));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMarginEnd((int) (8f * density));
            chip.setOnClickListener(new ClickActionListener(this, 17, key));
            chipRow.addView(chip, params);
        }
        strip.setVisibility(keys.size() > 1 ? View.VISIBLE : View.GONE);
        if (selectedKey != null && !keys.contains(selectedKey)) {
            selectedKey = null;
            ((app.category.view.SelectionCallback) listener).onSelected(null);
        }
        refreshSelection();
    }

    /** The selected chip is filled with the accent colour, the others only outlined. */
    public void refreshSelection() {
        float density = activity.getResources().getDisplayMetrics().density;
        int accent = activity.getColor(R.color.acc);
        int border = activity.getColor(R.color.brd);
        for (int i = 0; i < chipRow.getChildCount(); i++) {
            View chip = chipRow.getChildAt(i);
            boolean selected = chip.getTag() != null && chip.getTag().equals(selectedKey);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(16f * density);
            background.setColor(selected ? accent : 0);
            background.setStroke((int) Math.max(1f, density), selected ? accent : border);
            chip.setBackground(background);
            chip.setSelected(selected);
        }
    }
}
