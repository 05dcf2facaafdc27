/*
 * Dispatches on an action code to one of four jobs: opening a two-option picker dialog, cycling a
 * widget's size, choosing the pulse size, or changing an icon-studio option. The payload, extra
 * and value fields hold different types for each code and are cast inside each branch, so the
 * constructor used must match the code. The icon-option constructor sets code 3, which no case
 * names, so those clicks reach the default branch.
 */
package app.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.color2.IconOptionHolder;
import app.color2.OrbitUtils;
import app.launcher.recent.PopupMenuHelper;
import app.solvania.ScreenMetrics;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.IconStudioActivity;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.MyApplication;

import java.util.ArrayList;
import java.util.function.IntSupplier;

public final class GenericClickListener implements View.OnClickListener {

    /**
     * Selects the branch of onClick: 0 to 2 are named cases, and every other code runs the
     * icon-studio branch.
     */
    public final int action;
    public final int value;
    public final Object payload;
    public final Object extra;

    /**
     * Icon-studio option: payload reports the current value and extra describes which setting to
     * change.
     */
    public GenericClickListener(int value, IntSupplier payload, IconOptionHolder extra) {
        this.action = 3;
        this.value = value;
        this.payload = payload;
        this.extra = extra;
    }

    /**
     * Widget-size button: payload is the adapter, extra is the row's holder, and value is the
     * widget id written into the row's entry.
     */
    public GenericClickListener(PagesAdapter owner, ItemViewHolder holder, int value) {
        this.action = 1;
        this.payload = owner;
        this.extra = holder;
        this.value = value;
    }

    /**
     * General form; the payload and extra must have the types that the chosen branch casts them
     * to.
     */
    public GenericClickListener(Object payload, int value, Object extra, int action) {
        this.action = action;
        this.payload = payload;
        this.value = value;
        this.extra = extra;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                HomeFragment f = (HomeFragment) payload;
                f.getClass();
                // The translucent no-title theme leaves only the card background built below
                // visible.
                Dialog dialog = new Dialog(f.context, android.R.style.Theme_Translucent_NoTitleBar);
                int w = ScreenMetrics.getCappedWidth(f.context);
                LinearLayout root = new LinearLayout(f.context);
                root.setOrientation(LinearLayout.VERTICAL);
                // Corner radius is 3% and padding 5% of the capped width: at w = 1000 that is 30
                // and 50 px, and the window is later set to 850 px wide.
                root.setBackground(OrbitUtils.createCardBackground(f.context, (3 * w) / 100, true));
                int p = w / 20;
                root.setPadding(p, p, p, p);
                TextView title = new TextView(f.context);
                title.setText(f.getString(R.string.search_app));
                title.setTextColor(Color.WHITE);
                title.setTextSize(20);
                title.setTypeface(f.typeface, android.graphics.Typeface.BOLD);
                title.setGravity(Gravity.CENTER);
                title.setPadding(0, 0, 0, p);
                root.addView(title);
                Resources res = f.context.getResources();
                Drawable icApp = res.getDrawable(R.drawable.ic_app, null);
                if (icApp != null) {
                    icApp.setTint(Color.WHITE);
                }
                View optApps = PopupMenuHelper.createMenuItem((Activity) f.context, icApp, R.string.search_app, false, true);
                ArrayList mainAppList = (ArrayList) extra;
                // Both options share the dialog, value and app list, and differ only in the last
                // argument: 0 here and 1 for the category option.
                optApps.setOnClickListener(new PickerDialogClickListener(f, dialog, value, mainAppList, 0));

                root.addView(optApps);

                Drawable icCat = f.context.getResources().getDrawable(R.drawable.ic_type, null);
                if (icCat != null) {
                    icCat.setTint(Color.WHITE);
                }

                View optApps1 = PopupMenuHelper.createMenuItem((Activity) f.context, icCat, R.string.addbycategory, false, true);
                TextView viewById = optApps1.findViewById(R.id.menu_item_text);
                // The label taken from the string resource is replaced by fixed text after the
                // item is created.
                viewById.setText("Add by Category");
                optApps1.setOnClickListener(new PickerDialogClickListener(f, dialog, value, mainAppList, 1));
                root.addView(optApps1);
                dialog.setContentView(root);
                if (dialog.getWindow() != null) {
                    // A transparent window background lets the rounded card show on its own.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.getWindow().setLayout((int) (w * 0.85), WindowManager.LayoutParams.WRAP_CONTENT);
                    dialog.getWindow().setGravity(Gravity.CENTER);
                    OrbitUtils.applyImmersiveFlags(dialog.getWindow());
                }
                dialog.show();
                break;

            case 1:
                PagesAdapter a = (PagesAdapter) payload;
                a.getClass();
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                // getPosition returns -1 when the holder no longer maps to an adapter row; in that
                // case the click does nothing beyond the haptic feedback.
                int pos = ((ItemViewHolder) extra).getPosition();

                if (pos != -1) {
                    WidgetPageFragment page1 = (WidgetPageFragment) a.owner;
                    // Entries have the form TAG_WIDGET//id//size, and an entry with any other
                    // number of parts goes straight to medium.
                    String[] split = ((String) page1.widgetIds.get(pos)).split("//");
                    // cycle small -> medium -> large -> extra large -> small
                    String size;
                    if (split.length == 3) {
                        String s = split[2];
                        if (s.equalsIgnoreCase("small")) size = "medium";
                        else if (s.equalsIgnoreCase("medium")) size = "large";
                        else if (s.equalsIgnoreCase("large")) size = "extra large";
                        else size = "small";
                    } else {
                        size = "medium";
                    }

                    // The entry is rebuilt with this listener's value as the id. The whole list is
                    // then persisted before the host is told the new size.
                    String newIdStr = "TAG_WIDGET//" + value + "//" + size;
                    page1.widgetIds.set(pos, newIdStr);
                    page1.widgetStore.putStringList("widget_page", page1.widgetIds);
                    // widget height as a percentage of the screen height
                    int wp = size.equalsIgnoreCase("medium") ? 19 : size.equalsIgnoreCase("large") ? 24 : size.equalsIgnoreCase("extra large") ? 38 : 13;

                    // Example on a 2400 px tall screen at density 3 with size large: 24 * 2400 /
                    // 100 = 576 px, or 192 dp. With cellSizeDp 90 and a 1080 px page the width is
                    // 972 px, or 324 dp. Small and unknown sizes get 13%. Min and max are set
                    // equal, so the host is given one fixed size.
                    try {
                        if (MyApplication.widgetManager != null) {
                            DisplayMetrics dm = ((Context) a.extra).getResources().getDisplayMetrics();
                            int hPx = (int) (wp * dm.heightPixels / 100f);
                            int wPx = (int) (page1.cellSizeDp * page1.pageWidthPx / 100f);
                            int hDp = (int) (hPx / dm.density);
                            int wDp = (int) (wPx / dm.density);

                            Bundle opts = new Bundle();
                            opts.putInt("appWidgetMinWidth", wDp);
                            opts.putInt("appWidgetMaxWidth", wDp);
                            opts.putInt("appWidgetMinHeight", hDp);
                            opts.putInt("appWidgetMaxHeight", hDp);

                            MyApplication.widgetManager.updateAppWidgetOptions(value, opts);
                        }
                    } catch (Exception e) {
                        Log.e("WidgetResize", "Failed to update options", e);
                    }

                    // Runs whether or not the host update threw, so the row is redrawn with its
                    // new entry either way.
                    page1.widgetAdapter.notifyItemChanged(pos);
                }
                break;

            case 2:
                // Three option views are expected; only the one at index value ends up selected,
                // and null slots are skipped.
                int i = 0;
                TextView[] ts = (TextView[]) payload;
                while (i < 3) {
                    if (ts[i] != null) {
                        ts[i].setSelected(i == value);
                    }
                    i++;
                }
                boolean adaptiveIcons = OrbitUtils.adaptiveIconsOn;
                Context ctx = (Context) extra;
                // The stored size is clamped to 0..2, so -1 stores 0 and 5 stores 2.
                MainActivity.getPrefs(ctx).edit()
                        .putInt("pulse_size", value >= 0 ? Math.min(value, 2) : 0)
                        .apply();
                // Runs after apply, which has already updated the in-memory preferences.
                HomeFragment2.refreshOverlay(ctx);
                break;

            default:
                String[] strArr = IconStudioActivity.iconKeys;
                // Clicking the option that already holds the current value does nothing.
                if (value != ((IntSupplier) payload).getAsInt()) {
                    IconOptionHolder s_ = (IconOptionHolder) extra;
                    // Mode 0 sets primaryIndex, mode 1 sets secondaryIndex and refreshes without
                    // refreshPreview, mode 2 stores "all" for 1 and "unthemed" otherwise, and any
                    // other mode enables only for 0.
                    switch (s_.mode) {
                        case 0:

                            String[] strArr_2 = IconStudioActivity.iconKeys;
                            IconStudioActivity acts = s_.activity;
                            acts.getClass();
                            // Column change: pending refreshes run first, then the preview is
                            // redrawn.
                            s_.state.column = value;
                            acts.runPendingRefreshes();
                            acts.refreshPreview();
                            break;
                        case 1:

                            String[] strArr_3 = IconStudioActivity.iconKeys;
                            IconStudioActivity actss3 = s_.activity;
                            actss3.getClass();
                            // A span change runs the pending refreshes only and does not redraw
                            // the preview.
                            s_.state.span = value;
                            actss3.runPendingRefreshes();
                            break;
                        case 2:
                            String[] strArr_1 = IconStudioActivity.iconKeys;
                            IconStudioActivity acts2 = s_.activity;
                            acts2.getClass();
                            // Value 1 selects "all"; any other value, including 0, stores
                            // "unthemed".
                            s_.state.style.scope = value == 1 ? "all" : "unthemed";
                            acts2.runPendingRefreshes();
                            acts2.refreshPreview();
                            break;
                        default:

                            String[] strArr4 = IconStudioActivity.iconKeys;
                            IconStudioActivity acts4 = s_.activity;
                            acts4.getClass();
                            // Gloss is on only for value 0.
                            s_.state.style.gloss = value == 0;
                            acts4.runPendingRefreshes();
                            acts4.refreshPreview();
                            break;
                    }
                }
                break;
        }
    }
}
