/*
 * Runs one RecyclerView adapter in several list modes, chosen by the viewType number fixed at
 * construction: font rows with a live preview, home widget cards, time zone picker rows,
 * selectable titled rows with a check mark, labelled icon rows, and app tiles. onCreateViewHolder
 * and onBindViewHolder both switch on that number, so a holder built for one mode is only ever
 * bound by the same mode. The untyped owner and extra fields carry a different object in each
 * mode, and every branch casts them to what it needs. The casts only hold if the right constructor
 * was used. In the widget mode, reorders are written back through the owning fragment's widget
 * list and store.
 */
package app.home;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SizeF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.datastore.preferences.protobuf.g_2;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.themes.ThemeManager;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.MyApplication;
import zennotec.launcher.evviro.ui.SettingsCategoryActivity;
import zennotec.launcher.evviro.ui.activities.ShortcutPickerActivity;
import zennotec.launcher.evviro.ui.homefrags.FontsActivity;

import app.color2.AppListLoader;
import app.color2.ClickActionListener;
import app.color2.OrbitUtils;
import app.color2.PlaceholderViewHolder;
import app.color2.LanguageItem;
import app.launcher.recent.AppGridFragment;
import app.launcher.recent.FontEntry;
import app.launcher.recent.HomeAppTagClickListener;
import app.launcher.recent.TileViewHolder;
import app.orbit.ui.WidgetPresets;
import app.evviro.callbacks.IconEntry;
import app.evviro.callbacks.ImageViewHolder;
import app.solvania.ScreenMetrics;
import app.solvania.SlotBands;
import app.solvania.SlotPosition;
import app.weather.widget.WeatherWidgetView;
import clock.ClockView;
import orbit.timezone.ListRow;
import orbit.timezone.LocationInfo;
import orbit.timezone.PlaceResult;
import orbit.timezone.RowClickListener;
import orbit.timezone.RowViewHolder;
import orbit.timezone.TimeZonePicker;
import orbit.timezone.ViewPosition;
import orbit.timezone.ZoneFormat;
import orbit.timezone.ZoneUtils;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Modes 1 and 5 return the position as both item id and view type, so each widget card gets its
 * own holder type. Mode 2 returns the row's own type, and onCreateViewHolder uses it to build
 * header rows or entry rows.
 */
public final class PagesAdapter
        extends RecyclerView.Adapter {

    /**
     * Backing rows for every mode. Each mode casts an element to its own row type: FontEntry,
     * String, ListRow, LanguageItem, IconEntry or AppListLoader.
     */
    public ArrayList items;
    /**
     * Object the rows belong to, cast per mode: FontsActivity, WidgetPageFragment, TimeZonePicker,
     * Dialog or AppGridFragment.
     */
    public final Object owner;
    /**
     * Per-mode extra value: a Context, the selected font path, the selected zone key, a
     * SettingsCategoryActivity or a ShortcutPickerActivity.
     */
    public Object extra;
    /**
     * Mode number that every switch in this class reads. It never changes after construction.
     */
    public final int viewType;

    /**
     * General constructor for the widget, icon and app-tile modes. The Context passed as extra is
     * what those modes later cast, so mode 4 needs a ShortcutPickerActivity here.
     */
    public PagesAdapter(Object owner, Context extra, ArrayList items, int viewType) {
        this.viewType = viewType;
        this.owner = owner;
        this.items = items;
        this.extra = extra;
    }

    /**
     * Font mode. extra becomes the saved font path, or "fonts/ibm_medium.ttf" when the preference
     * is missing or empty, and binding compares every entry's family against it.
     */
    public PagesAdapter(FontsActivity activity, ArrayList items) {
        this.viewType = 0;
        this.owner = activity;
        this.items = items;
        SharedPreferences prefs = MainActivity.getPrefs(activity.activity);
        String saved = prefs.getString(OrbitUtils.fontPrefKey, "");
        this.extra = (saved == null || saved.isEmpty()) ? "fonts/ibm_medium.ttf" : saved;
    }

    /**
     * Time zone mode starts with no rows and an empty selection key in extra. Both fields are
     * public and can be replaced later.
     */
    public PagesAdapter(TimeZonePicker picker) {
        this.viewType = 2;
        this.owner = picker;
        this.items = new ArrayList();
        this.extra = "";
    }

    /**
     * Here the activity goes into extra and the dialog into owner, the reverse of the other
     * constructors. Mode 3 reads the activity back from extra in both create and bind.
     */
    public PagesAdapter(SettingsCategoryActivity activity, ArrayList items, Dialog dialog) {
        this.viewType = 3;
        this.extra = activity;
        this.items = items;
        this.owner = dialog;
    }

    /**
     * Multiplies a view's fixed size, margins and padding by factor. For example, a 48px wide icon
     * at factor 0.8 becomes Math.round(38.4) = 38px.
     */
    public static void scaleView(View v, float factor) {
        if (v == null) return;
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp != null) {
            // Only positive sizes are scaled. Zero and the negative special size values pass
            // through unchanged.
            if (lp.width > 0) {
                lp.width = Math.round(lp.width * factor);
            }
            if (lp.height > 0) {
                lp.height = Math.round(lp.height * factor);
            }
            // Margins can only be scaled when the params carry them. Other layout param types keep
            // their size change only.
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.setMargins(
                        Math.round(mlp.leftMargin   * factor),
                        Math.round(mlp.topMargin    * factor),
                        Math.round(mlp.rightMargin  * factor),
                        Math.round(mlp.bottomMargin * factor));
            }
            // Reassigning the params is what makes the changed width, height and margins take
            // effect.
            v.setLayoutParams(lp);
        }
        // Padding is scaled even when the view has no layout params yet.
        v.setPadding(
                Math.round(v.getPaddingLeft()   * factor),
                Math.round(v.getPaddingTop()    * factor),
                Math.round(v.getPaddingRight()  * factor),
                Math.round(v.getPaddingBottom() * factor));
    }

    /**
     * Every mode, listed or not, reports the full size of items.
     */
    @Override
    public final int getItemCount() {
        switch (viewType) {
            case 0:
                return items.size();
            case 1:
                return items.size();
            case 2:
                return items.size();
            case 3:
                return items.size();
            case 4:
                return items.size();
            default:
                return items.size();
        }
    }

    /**
     * Modes 1 and 5 use the position as a stable id. The other modes keep RecyclerView's default
     * of no id.
     */
    @Override
    public long getItemId(int position) {
        switch (viewType) {
            case 1:
                return position;
            case 5:
                return position;
            default:
                return super.getItemId(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        switch (viewType) {
            case 1:
                return position;
            case 2:
                // Row types drive both the layout chosen in onCreateViewHolder and the branch
                // taken in binding.
                return ((ListRow) items.get(position)).type;
            case 5:
                return position;
            default:
                return super.getItemViewType(position);
        }
    }

    /**
     * Fills one holder for the current mode. Each branch also resets whatever a recycled holder
     * might still show from a previous row.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final String sizeChip;
        Object owner = this.owner;
        switch (viewType) {
            // Font row: shows the file name and asset path, then renders a fixed sample sentence
            // in the entry's own typeface.
            case 0: {
                final FontItemHolder h = (FontItemHolder) holder;
                final FontEntry entry = (FontEntry) this.items.get(position);
                String fileName = entry.fileName;
                h.nameView.setText(fileName);
                String assetPath = entry.assetPath;
                h.detailView.setText(assetPath);
                TextView preview = h.titleView;
                preview.setText("The quick brown fox jumps over 1234567890");
                preview.setTypeface(entry.typeface);
                h.badgeView.setVisibility(View.GONE);
                String family = entry.family;
                // A font counts as selected on a case-insensitive exact match, or when family ends
                // with "/" plus the saved value. For example, a saved "ibm_medium.ttf" matches the
                // family "fonts/ibm_medium.ttf".
                boolean selected = ((String) this.extra).equalsIgnoreCase(family) || (family != null && family.endsWith("/" + ((String) this.extra)));
                View itemView = h.itemView;
                itemView.setSelected(selected);
                int badgeVis = selected ? View.VISIBLE : View.GONE;
                ImageView icon = h.iconView;
                icon.setVisibility(badgeVis);
                // Highlight colours are applied only to the selected row.
                if (selected) {
                    GradientDrawable bg = g_2.m(1);
                    FontsActivity act = (FontsActivity) owner;
                    bg.setColor(act.activity.getColor(2131100467));
                    icon.setBackground(bg);
                    icon.setImageTintList(ColorStateList.valueOf(act.activity.getColor(2131100494)));
                    preview.setTextColor(act.activity.getColor(2131100503));
                }
                // The click handler gets this adapter and the entry, and the number 2 picks its
                // action.
                View.OnClickListener listener = new ActionClickListener2(this, 2, entry);
                itemView.setOnClickListener(listener);
                return;
            }
            case 1: {
                final ItemViewHolder h = (ItemViewHolder) holder;
                // Widget entries are strings split on "//".
                // "TAG_ORBIT_WIDGET//orbit_clock//medium" gives a built-in clock at medium size.
                // Any other string must carry an integer widget id in its second part.
                final String raw = (String) this.items.get(position);
                String[] parts = raw.split("//");
                Context context = (Context) this.extra;
                final WidgetPageFragment frag = (WidgetPageFragment) owner;
                if (parts.length > 1 && "TAG_ORBIT_WIDGET".equals(parts[0])) {
                    String widgetType = parts[1];
                    // A built-in entry with no third part falls back to "large".
                    sizeChip = parts.length > 2 ? parts[2] : "large";
                    // Puts the card back at full opacity and no offset, so a reused holder always
                    // starts at rest.
                    h.container.setTranslationX(0f);
                    h.container.setAlpha(1f);
                    RelativeLayout root = h.root;
                    View existing = root.getChildCount() > 0
                            ? root.getChildAt(0)
                            : null;
                    // The widget view is rebuilt only when the holder's first child is missing or
                    // is tagged with a different widget type, so rebinding the same type keeps the
                    // existing view.
                    if (existing == null || !widgetType.equals(existing.getTag(R.id.orbit_widget_tag))) {
                        List presets = WidgetPresets.presets;
                        View wv = null;
                        if ("orbit_weather".equals(widgetType)) {
                            wv = new WeatherWidgetView(context);
                        } else if ("orbit_clock".equals(widgetType)) {
                            wv = new ClockView(context);
                        }
                        // An unknown built-in type returns before any sizing, leaving the holder
                        // as it was.
                        if (wv == null) {
                            return;
                        }
                        wv.setTag(R.id.orbit_widget_tag, widgetType);
                        root.removeAllViews();
                        root.addView(wv, new RelativeLayout.LayoutParams(-1, -1));
                    }
                    // Height as a percent of screen height: medium 19, extra large 38, and 24 for
                    // "large" or anything else. With a 2400px screen, medium gives 2400 * 19 / 100
                    // = 456px.
                    int chipSize;
                    if ("medium".equalsIgnoreCase(sizeChip)) {
                        chipSize = 19;
                    } else if ("extra large".equalsIgnoreCase(sizeChip)) {
                        chipSize = 38;
                    } else {
                        chipSize = 24;
                    }
                    // The list's real width is used first. When the list has not been laid out yet
                    // and reports 0, the width comes from SlotBands.computeRemainder for the
                    // current widget slot.
                    int availW = 0;
                    if (frag.recyclerView != null) {
                        availW = frag.recyclerView.getWidth();
                    }
                    if (availW <= 0 && frag.recyclerView != null) {
                        SlotPosition slot = frag.getWidgetSettings();
                        int screenW = frag.pageWidthPx;
                        availW = SlotBands.computeRemainder(frag.recyclerView.getContext(), slot, screenW);
                    }
                    // cellSizeDp is used as a percent of the page width. For a 1080px page at 90,
                    // the base is 972px, and a 900px available width then caps the final width at
                    // 900.
                    int baseWidth = frag.pageWidthPx * frag.cellSizeDp / 100;
                    int finalWidth = availW > 0 ? Math.min(baseWidth, availW) : baseWidth;
                    int finalHeight = frag.screenHeightPx * chipSize / 100;
                    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(finalWidth, finalHeight);
                    // The top margin is 1% of screen height. The divider below is pageWidthPx /
                    // 200 tall (5px on a 1080px page) and is set INVISIBLE, so it still takes up
                    // space.
                    rlp.setMargins(0, frag.screenHeightPx / 100, 0, 0);
                    root.setLayoutParams(rlp);
                    RelativeLayout.LayoutParams dlp = new RelativeLayout.LayoutParams(finalWidth, frag.pageWidthPx / 200);
                    dlp.addRule(RelativeLayout.BELOW, root.getId());
                    dlp.setMargins(0, frag.screenHeightPx / 60, 0, 0);
                    View divider = h.divider;
                    divider.setLayoutParams(dlp);
                    divider.setVisibility(View.INVISIBLE);
                    ThemeManager mgr = ThemeManager.getInstance(context);
                    String bgUrl = mgr.getWidgetRoundedBgUrl();
                    // A themed background image replaces the card. Padding is reset to 0 here
                    // because a recycled holder may still carry the 8dp padding from the other
                    // branch.
                    if (bgUrl != null) {
                        root.setClipToOutline(false);
                        root.setPadding(0, 0, 0, 0);
                        ThemeManager.loadImageToBackground(context, bgUrl, root, finalWidth, finalHeight);
                    } else {
                        float density = context.getResources().getDisplayMetrics().density;
                        Drawable bg = app.launcher.recent.OrbitUtils.createCardBackground(context);
                        root.setBackground(bg);
                        root.setClipToOutline(true);
                        int pad = Math.round(8f * density);
                        root.setPadding(pad, pad, pad, pad);
                    }
                    // Long-press handling goes on the widget view itself. The number 1 marks
                    // built-in widgets, and the system-widget branch passes 0.
                    View child = root.getChildAt(0);
                    if (child != null) {
                        child.setAlpha(1f);
                        child.setOnLongClickListener(new PanelLongClickListener(this, 1));
                    }
                    // Edit mode: pulse the widget and show its controls
                    if (WidgetPageFragment.sEnabled) {
                        // Each holder builds its pulse animator only once, scaling the root to
                        // 0.95 and back every second without end. The running check keeps
                        // rebinding from restarting the pulse mid-cycle.
                        if (h.animator == null) {
                            PropertyValuesHolder hx = PropertyValuesHolder.ofFloat("scaleX", 0.95f);
                            PropertyValuesHolder hy = PropertyValuesHolder.ofFloat("scaleY", 0.95f);
                            h.animator = ObjectAnimator.ofPropertyValuesHolder(root, hx, hy);
                            h.animator.setDuration(1000L);
                            h.animator.setRepeatCount(ValueAnimator.INFINITE);
                            h.animator.setRepeatMode(ValueAnimator.REVERSE);
                        }
                        // Starting only when idle avoids a visible jump each time the card is
                        // rebound in edit mode.
                        if (!h.animator.isRunning()) {
                            h.animator.start();
                        }
                        h.bottomBar.setVisibility(View.VISIBLE);
                        h.badge.setVisibility(View.VISIBLE);
                        h.labelRow.setVisibility(View.VISIBLE);
                        h.leftIcon.setVisibility(View.VISIBLE);
                        h.rightIcon.setVisibility(View.VISIBLE);
                        h.icon.setVisibility(View.VISIBLE);
                        GradientDrawable deleteBg = new GradientDrawable();
                        deleteBg.setColor(Color.parseColor("#CC111111"));
                        deleteBg.setCornerRadius(30f);
                        deleteBg.setStroke(2, Color.parseColor("#55ffffff"));
                        h.bottomBar.setBackground(deleteBg);
                        h.bottomBar.setPadding(10, 10, 10, 10);
                        GradientDrawable labelBg = new GradientDrawable();
                        labelBg.setColor(Color.parseColor("#CC111111"));
                        labelBg.setCornerRadius(30f);
                        labelBg.setStroke(2, Color.parseColor("#55ffffff"));
                        h.labelRow.setBackground(labelBg);
                        h.labelRow.setPadding(10, 10, 10, 10);
                        h.badge.setColorFilter(-1);
                        h.icon.setColorFilter(-1);
                        h.leftIcon.setColorFilter(-1);
                        h.rightIcon.setColorFilter(-1);
                        h.badge.setOnClickListener(new WidgetPageClickListener(this, h, 3));
                        h.leftIcon.setOnClickListener(new WidgetPageClickListener(this, h, 4));
                        h.rightIcon.setOnClickListener(new WidgetPageClickListener(this, h, 5));
                        ImageView settingsBtn = h.icon;
                        settingsBtn.setOnClickListener(new DialogActionListener(this, h, sizeChip, widgetType, 0));
                        return;
                    }
                    // A cancelled animator leaves the root at whatever scale it had reached, so
                    // scale is set back to 1 explicitly.
                    if (h.animator != null) {
                        h.animator.cancel();
                    }
                    root.setScaleX(1f);
                    root.setScaleY(1f);
                    h.badge.setVisibility(View.GONE);
                    h.labelRow.setVisibility(View.GONE);
                    h.icon.setVisibility(View.GONE);
                } else {
                    // Integer.parseInt throws NumberFormatException if the second part is not a
                    // number.
                    int widgetId = Integer.parseInt(parts[1]);
                    h.container.setTranslationX(0f);
                    h.container.setAlpha(1f);
                    RelativeLayout root = h.root;
                    // Rebinding the same widget id keeps its AppWidgetHostView, so the hosted
                    // widget is not recreated on every scroll.
                    boolean alreadyAttached = false;
                    if (root.getChildCount() > 0) {
                        View existing = root.getChildAt(0);
                        if (existing instanceof AppWidgetHostView
                                && ((AppWidgetHostView) existing).getAppWidgetId() == widgetId) {
                            alreadyAttached = true;
                        }
                    }
                    AppWidgetManager awm = MyApplication.widgetManager;
                    // Without the manager nothing is laid out, and the holder is left as it was.
                    if (awm == null) {
                        Log.e("WidgetPage", "AppWidgetManager is null, cannot bind widget");
                        return;
                    }
                    AppWidgetProviderInfo widgetInfo = awm.getAppWidgetInfo(widgetId);
                    // Missing provider info is only logged. Binding continues, createView receives
                    // null info, and the height falls back to the default percent.
                    if (widgetInfo == null) {
                        Log.e("WidgetPage", "AppWidgetInfo is null for widget ID: " + widgetId);
                        Log.e("WidgetPage", "Widget may not be fully configured yet. Will retry later.");
                    } else {
                        widgetInfo.loadLabel(context.getPackageManager());
                    }
                    // A new host view replaces the root's children only after createView succeeds.
                    // If it fails, the log is written and any old child stays in place.
                    if (!alreadyAttached) {
                        try {
                            Context appCtx = context.getApplicationContext();
                            AppWidgetHost host = MyApplication.widgetHostPrimary;
                            if (host == null) {
                                Log.e("WidgetPage", "AppWidgetHost is null, cannot create view");
                                return;
                            }
                            AppWidgetHostView hostView = host.createView(appCtx, widgetId, widgetInfo);
                            if (hostView == null) {
                                Log.e("WidgetPage", "createView returned null for widget ID: " + widgetId);
                                return;
                            }
                            hostView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
                            root.removeAllViews();
                            root.addView(hostView);
                        } catch (Exception e) {
                            Log.e("WidgetPage", "Error creating widget view for ID: " + widgetId, e);
                            e.printStackTrace();
                        }
                    }
                    // Long-click code 0 marks system widgets, as opposed to code 1 for built-ins.
                    View child = root.getChildAt(0);
                    if (child != null) {
                        child.setOnLongClickListener(new PanelLongClickListener(this, 0));
                    }
                    // Height as a share of the screen, from the widget's minimum height (capped at 25%)
                    int defaultHeightPercent = 13;
                    if (widgetInfo != null) {
                        DisplayMetrics dm = context.getResources().getDisplayMetrics();
                        int minHeightDp = widgetInfo.minHeight;
                        // The percent uses full screen pixels. For example, 110dp at density 2.75
                        // is 302px, which on a 2400px screen gives 12%.
                        int minHeightPx = (int) TypedValue.applyDimension(1, (float) minHeightDp, dm);
                        if (minHeightPx > 0) {
                            defaultHeightPercent = (int) (((float) minHeightPx / (float) dm.heightPixels) * 100f);
                            if (defaultHeightPercent > 25) {
                                defaultHeightPercent = 25;
                            }
                        }
                    }
                    // Results under 10% also fall back to 13, so a tiny or zero minimum height
                    // never makes a sliver-sized card.
                    if (defaultHeightPercent < 10) {
                        defaultHeightPercent = 13;
                    }
                    int chipSize = defaultHeightPercent;
                    // A size word applies only when the entry has exactly three parts. Unlike
                    // built-ins, an unknown word here keeps the computed percent instead of 24.
                    if (parts.length == 3) {
                        String sizeStr = parts[2].toLowerCase();
                        switch (sizeStr) {
                            case "large":
                                chipSize = 24;
                                break;
                            case "medium":
                                chipSize = 19;
                                break;
                            case "extra large":
                                chipSize = 38;
                                break;
                            default:
                                chipSize = defaultHeightPercent;
                                break;
                        }
                    }
                    // Width is derived exactly as for built-in widgets: the list width, or the
                    // slot remainder when unlaid, capped by the page-percent base.
                    int availW = 0;
                    if (frag.recyclerView != null) {
                        availW = frag.recyclerView.getWidth();
                    }
                    if (availW <= 0 && frag.recyclerView != null) {
                        SlotPosition slot = frag.getWidgetSettings();
                        int screenW = frag.pageWidthPx;
                        availW = SlotBands.computeRemainder(frag.recyclerView.getContext(), slot, screenW);
                    }
                    int baseWidth = frag.pageWidthPx * frag.cellSizeDp / 100;
                    int finalWidth = availW > 0 ? Math.min(baseWidth, availW) : baseWidth;
                    int finalHeight = frag.screenHeightPx * chipSize / 100;
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(finalWidth, finalHeight);
                    lp.setMargins(0, frag.screenHeightPx / 100, 0, 0);
                    lp.addRule(14);
                    root.setLayoutParams(lp);
                    RelativeLayout.LayoutParams dlp = new RelativeLayout.LayoutParams(finalWidth, frag.pageWidthPx / 200);
                    dlp.addRule(14);
                    dlp.addRule(RelativeLayout.BELOW, root.getId());
                    dlp.setMargins(0, frag.screenHeightPx / 60, 0, 0);
                    View divider = h.divider;
                    divider.setLayoutParams(dlp);
                    divider.setVisibility(View.INVISIBLE);
                    // The same height feeds the background loader and the size report below.
                    int actualWidgetHeight = finalHeight;
                    ThemeManager mgr = ThemeManager.getInstance(context);
                    String bgUrl2 = mgr.getWidgetRoundedBgUrl();
                    if (bgUrl2 != null) {
                        root.setClipToOutline(false);
                        root.setPadding(0, 0, 0, 0);
                        ThemeManager.loadImageToBackground(context, bgUrl2, root, finalWidth, actualWidgetHeight);
                    } else {
                        float density2 = context.getResources().getDisplayMetrics().density;
                        GradientDrawable bg = new GradientDrawable();
                        bg.setShape(GradientDrawable.RECTANGLE);
                        bg.setColor(1291845632);
                        bg.setCornerRadius(14f * density2);
                        // The border keeps the accent colour's RGB and replaces its alpha byte
                        // with 0x40. The stroke is at least 1px even at low density.
                        int baseColor = OrbitUtils.getAccentColor(context) & 0xFFFFFF;
                        int borderColor = 0x40000000 | baseColor;
                        int strokeW = Math.max(1, Math.round(0.5f * density2));
                        bg.setStroke(strokeW, borderColor);
                        root.setBackground(bg);
                        root.setClipToOutline(true);
                        int pad2 = Math.round(8f * density2);
                        root.setPadding(pad2, pad2, pad2, pad2);
                    }
                    // The hosted widget is always drawn at 0.7 opacity, in and out of edit mode.
                    View hostView2 = root.getChildAt(0);
                    if (hostView2 != null) {
                        hostView2.setAlpha(0.7f);
                    }
                    // Report the real content size (in dp) to the widget provider once per size
                    if (hostView2 instanceof AppWidgetHostView) {
                        AppWidgetHostView ahv = (AppWidgetHostView) hostView2;
                        // These values are pixels inside the root's padding and become dp only
                        // after dividing by density. For example, a 972px width minus 22px padding
                        // on each side is 928px, which at 2.75 gives 337dp.
                        int widthDp = (finalWidth - root.getPaddingLeft() - root.getPaddingRight());
                        int heightDp = (actualWidgetHeight - root.getPaddingTop() - root.getPaddingBottom());
                        if (widthDp > 0 && heightDp > 0) {
                            float density3 = ahv.getResources().getDisplayMetrics().density;
                            int wDp = Math.max(1, Math.round(widthDp / density3));
                            int hDp = Math.max(1, Math.round(heightDp / density3));
                            String sizeKey = wDp + "x" + hDp;
                            // The last reported size is cached as a tag on the host view, so the
                            // provider hears about a size only when the rounded dp pair changes.
                            if (!sizeKey.equals(ahv.getTag(R.id.orbit_widget_size_key))) {
                                ahv.setTag(R.id.orbit_widget_size_key, sizeKey);
                                try {
                                    // Android 12 and later take a list of exact sizes. Older
                                    // versions get the same width and height as both minimum and
                                    // maximum.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                        java.util.ArrayList<SizeF> sizes = new java.util.ArrayList<>(1);
                                        sizes.add(new SizeF(wDp, hDp));
                                        ahv.updateAppWidgetSize(new Bundle(), sizes);
                                    } else {
                                        ahv.updateAppWidgetSize(null, wDp, hDp, wDp, hDp);
                                    }
                                } catch (Exception e2) {
                                    Log.w("WidgetPage", "could not report widget size", e2);
                                }
                            }
                        }
                    }
                    // Same pulse and overlay as built-in widgets, but the edge arrows depend on
                    // position and the buttons use codes 0 to 2.
                    if (WidgetPageFragment.sEnabled) {
                        if (h.animator == null) {
                            PropertyValuesHolder hx2 = PropertyValuesHolder.ofFloat("scaleX", 0.95f);
                            PropertyValuesHolder hy2 = PropertyValuesHolder.ofFloat("scaleY", 0.95f);
                            h.animator = ObjectAnimator.ofPropertyValuesHolder(root, hx2, hy2);
                            h.animator.setDuration(1000L);
                            h.animator.setRepeatCount(ValueAnimator.INFINITE);
                            h.animator.setRepeatMode(ValueAnimator.REVERSE);
                        }
                        if (!h.animator.isRunning()) {
                            h.animator.start();
                        }
                        h.bottomBar.setVisibility(View.VISIBLE);
                        h.badge.setVisibility(View.VISIBLE);
                        h.badge.setOnClickListener(new WidgetPageClickListener(this, h, 0));
                        h.labelRow.setVisibility(View.VISIBLE);
                        // The left arrow is hidden on the first card and the right arrow when
                        // position is the last index of frag.widgetIds, since moveItem cannot go
                        // past either end.
                        h.leftIcon.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                        h.rightIcon.setVisibility(position == frag.widgetIds.size() - 1 ? View.GONE : View.VISIBLE);
                        h.leftIcon.setOnClickListener(new WidgetPageClickListener(this, h, 1));
                        h.rightIcon.setOnClickListener(new WidgetPageClickListener(this, h, 2));
                        h.icon.setVisibility(View.VISIBLE);
                        GradientDrawable deleteBg = new GradientDrawable();
                        deleteBg.setColor(Color.parseColor("#CC111111"));
                        deleteBg.setCornerRadius(30f);
                        deleteBg.setStroke(2, Color.parseColor("#55ffffff"));
                        h.bottomBar.setBackground(deleteBg);
                        h.bottomBar.setPadding(10, 10, 10, 10);
                        GradientDrawable labelBg2 = new GradientDrawable();
                        labelBg2.setColor(Color.parseColor("#CC111111"));
                        labelBg2.setCornerRadius(30f);
                        labelBg2.setStroke(2, Color.parseColor("#55ffffff"));
                        h.labelRow.setBackground(labelBg2);
                        h.labelRow.setPadding(10, 10, 10, 10);
                        h.badge.setColorFilter(-1);
                        h.icon.setColorFilter(-1);
                        h.leftIcon.setColorFilter(-1);
                        h.rightIcon.setColorFilter(-1);
                        // The settings button gets the widget id, not the holder position.
                        h.icon.setOnClickListener(new GenericClickListener(this, h, widgetId));
                    } else {
                        if (h.animator != null) {
                            h.animator.cancel();
                        }
                        root.setScaleX(1f);
                        root.setScaleY(1f);
                        h.badge.setVisibility(View.GONE);
                        h.labelRow.setVisibility(View.GONE);
                        h.icon.setVisibility(View.GONE);
                        h.icon.setVisibility(View.GONE);
                    }
                }
                return;
            }
            // Time zone rows: type 0 is a header, type 2 a place result, and any other type a zone
            // entry.
            case 2: {
                final RowViewHolder h = (RowViewHolder) holder;
                final ListRow row = (ListRow) this.items.get(position);
                Locale locale = Locale.getDefault();
                View.OnClickListener listener;
                // Header rows show their subtitle in the right-hand view and drop any listener
                // left over from a reused holder.
                if (row.type == 0) {
                    TextView tv = h.titleView;
                    tv.setText(row.title);
                    tv.setTextColor(TimeZonePicker.withAlpha(((TimeZonePicker) owner).strokeColor, 0.7f));
                    h.offsetView.setText(row.subtitle);
                    h.offsetView.setTextColor(((TimeZonePicker) owner).strokeColor);
                    h.itemView.setOnClickListener(null);
                    h.itemView.setClickable(false);
                } else if (row.type == 2) {
                    PlaceResult place = row.place;
                    h.titleView.setText(place.name);
                    h.subtitleView.setText(place.getDetails());
                    h.subtitleView.setVisibility(TextUtils.isEmpty(place.getDetails()) ? View.GONE : View.VISIBLE);
                    h.offsetView.setText("");
                    // Place results are always drawn unselected. Their click handler uses code 0
                    // and zone rows use code 1.
                    this.setSelectedStyle(h, false);
                    listener = new RowClickListener(this, row, 0);
                    h.itemView.setOnClickListener(listener);
                } else {
                    Instant now = Instant.now();
                    boolean is12 = OrbitUtils.isTwelveHour(((TimeZonePicker) owner).context);
                    ZoneId local = ZoneId.systemDefault();
                    LocationInfo info = row.zone;
                    ZoneId target = ZoneId.of(info.zoneId);
                    // The shift is computed from now between the system zone and the target zone.
                    // ZoneId.of throws if info.zoneId is not a valid zone id.
                    ViewPosition shift = ZoneUtils.computeShift(now, local, target);
                    Context ctx = ((TimeZonePicker) owner).context;
                    String offsetLabel = ZoneFormat.formatOffsetLabel(ctx, shift.left, locale);
                    // A nonzero top field appends a day label after a middle dot, for example "+5h
                    // · Tomorrow".
                    if (shift.top != 0) {
                        offsetLabel = (offsetLabel + " \u00b7 ") + ZoneFormat.formatDayLabel(ctx, Date.from(now), info, shift, locale);
                    }
                    h.titleView.setText(ZoneFormat.localizedName(info, locale));
                    h.subtitleView.setText(offsetLabel);
                    h.subtitleView.setVisibility(View.VISIBLE);
                    Date nowDate = Date.from(now);
                    // The clock shows the current time in the target zone, in the 12-hour or
                    // 24-hour pattern picked by the user's setting.
                    String timePattern = is12 ? "hh:mm a" : "HH:mm";
                    SimpleDateFormat sdf = new SimpleDateFormat(timePattern, locale);
                    sdf.setTimeZone(TimeZone.getTimeZone(info.zoneId));
                    String timeStr = sdf.format(nowDate);
                    h.offsetView.setText(timeStr);
                    // extra must hold the selected zone key as a String. A row is highlighted when
                    // its ZoneUtils.toKey value equals it exactly.
                    boolean selectedTz = ((String) this.extra).equals(ZoneUtils.toKey(info));
                    this.setSelectedStyle(h, selectedTz);
                    listener = new RowClickListener(this, row, 1);
                    h.itemView.setOnClickListener(listener);
                }
                return;
            }
            // Selectable title rows: the selected item gets the accent text colour and a visible
            // tinted check, and the others are hidden again on rebind.
            case 3: {
                PlaceholderViewHolder h = (PlaceholderViewHolder) holder;
                LanguageItem item = (LanguageItem) this.items.get(position);
                View itemView = h.itemView;
                TextView tv = itemView.findViewById(R.id.nameView);
                tv.setText(item.title);
                SettingsCategoryActivity activity = (SettingsCategoryActivity) this.extra;
                Typeface typeface = OrbitUtils.getAppTypeface(activity);
                tv.setTypeface(typeface);
                boolean selected = item.selected;
                int txtColor2 = activity.getColor(selected ? 2131100467 : 2131100503);
                tv.setTextColor(txtColor2);
                ImageView check = itemView.findViewById(R.id.checkIcon);
                check.setImageResource(2131230867);
                int checkColor = activity.getColor(2131100467);
                check.setColorFilter(checkColor);
                int checkVis = selected ? View.VISIBLE : View.GONE;
                check.setVisibility(checkVis);
                // Click code 0 with the item.
                View.OnClickListener listener = new ClickActionListener(this, 0, item);
                itemView.setOnClickListener(listener);
                return;
            }
            // Icon rows show the entry's label and drawable. Click code 7 with the item.
            case 4: {
                ImageViewHolder h = (ImageViewHolder) holder;
                IconEntry item = (IconEntry) this.items.get(position);
                h.label.setText(item.label);
                h.icon.setImageDrawable(item.icon);
                View.OnClickListener listener = new ClickActionListener(this, 7, item);
                h.itemView.setOnClickListener(listener);
                return;
            }
            // Every unlisted mode binds app tiles and requires AppListLoader rows.
            default: {
                final TileViewHolder h = (TileViewHolder) holder;
                final AppListLoader entry = (AppListLoader) this.items.get(position);
                String packageName = entry.packageName;
                String className = entry.className;
                // Clears the image a recycled tile may still show. The click handler gets the
                // package, class, holder and entry.
                h.artworkView.setImageDrawable(null);
                String label = entry.label;
                h.titleView.setText(label);
                View.OnClickListener listener = new HomeAppTagClickListener(this, packageName, className, h, entry);
                h.container.setOnClickListener(listener);
                return;
            }
        }
    }

    /**
     * Builds a holder for this adapter's mode. The viewType parameter matters only in mode 2,
     * where it is the row type.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Object owner = this.owner;
        switch (this.viewType) {
            case 0: {
                View v = g_2.n(parent, 2131558540, parent, false);
                FontItemHolder holder = new FontItemHolder(this, v);
                return holder;
            }
            case 1: {
                View v = g_2.n(parent, 2131558723, parent, false);
                Context ctx = v.getContext();
                // Shrink the controls when the usable width is below the smallest screen width
                DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
                // The ratio compares ScreenMetrics.getAvailableWidth with the smallest screen
                // width in pixels. For example, 900px against 411dp at 2.625 (1079px) gives 0.83.
                // A ratio of 1 or more leaves the controls at full size.
                float smallestWidthPx = ctx.getResources().getConfiguration().smallestScreenWidthDp * dm.density;
                float scale = 1f;
                if (smallestWidthPx > 0f) {
                    float ratio = ScreenMetrics.getAvailableWidth(ctx) / smallestWidthPx;
                    if (ratio < 1f) {
                        scale = ratio;
                    }
                }
                if (scale < 1f) {
                    scaleView(v.findViewById(R.id.labelView), scale);
                    scaleView(v.findViewById(R.id.iconView), scale);
                    scaleView(v.findViewById(R.id.iconLeft), scale);
                    scaleView(v.findViewById(R.id.iconRight), scale);
                    // Only the bottom bar's end margin is scaled. Its own size and padding stay as
                    // inflated.
                    View barView = v.findViewById(R.id.bottomBar);
                    if (barView != null && barView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) barView.getLayoutParams();
                        mlp.setMarginEnd(Math.round(mlp.getMarginEnd() * scale));
                        barView.setLayoutParams(mlp);
                    }
                }
                // Holder fields are wired once here. Binding reads them without further lookups.
                ItemViewHolder holder = new ItemViewHolder(v);
                holder.root = v.findViewById(R.id.root);
                holder.divider = v.findViewById(R.id.divider);
                holder.badge = v.findViewById(R.id.labelView);
                holder.container = v.findViewById(R.id.card);
                holder.labelRow = v.findViewById(R.id.bottomLabel);
                holder.leftIcon = v.findViewById(R.id.iconLeft);
                holder.rightIcon = v.findViewById(R.id.iconRight);
                holder.icon = v.findViewById(R.id.iconView);
                holder.bottomBar = v.findViewById(R.id.bottomBar);
                return holder;
            }
            // Rows are built in code with the picker's typeface and dp helper rather than inflated
            // from a layout.
            case 2: {
                TimeZonePicker picker = (TimeZonePicker) owner;
                LinearLayout row = new LinearLayout(picker.context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                // This is the row type from getItemViewType, not the adapter mode.
                boolean isHeader = viewType == 0;
                int padH = picker.dp(20f);
                int padTop = isHeader ? picker.dp(10f) : 0;
                int padRight = picker.dp(20f);
                row.setPadding(padH, padTop, padRight, 0);
                // Headers are 34dp tall with 10dp top padding. Other rows are 56dp with no top
                // padding.
                int rowHeight = picker.dp(isHeader ? 34f : 56f);
                RecyclerView.LayoutParams rowLp = new RecyclerView.LayoutParams(-1, rowHeight);
                row.setLayoutParams(rowLp);
                LinearLayout textBlock = new LinearLayout(picker.context);
                textBlock.setOrientation(LinearLayout.VERTICAL);
                TextView titleView = new TextView(picker.context);
                titleView.setMaxLines(1);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                titleView.setTypeface(picker.typeface);
                TextView subtitleView = new TextView(picker.context);
                subtitleView.setMaxLines(1);
                subtitleView.setEllipsize(TextUtils.TruncateAt.END);
                subtitleView.setTypeface(picker.typeface);
                textBlock.addView(titleView);
                textBlock.addView(subtitleView);
                // A zero width with weight 1 lets the text block take all space not used by the
                // right-hand view.
                LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(0, -2, 1f);
                row.addView(textBlock, textLp);
                TextView offsetView = new TextView(picker.context);
                offsetView.setMaxLines(1);
                offsetView.setTypeface(picker.typeface);
                LinearLayout.LayoutParams offsetLp = new LinearLayout.LayoutParams(-2, -2);
                int offsetMargin = picker.dp(12f);
                offsetLp.setMarginStart(offsetMargin);
                row.addView(offsetView, offsetLp);
                // Headers use small, widely spaced capitals and hide the subtitle. Entry rows get
                // larger title and time text.
                if (isHeader) {
                    titleView.setTextSize(2, 10f);
                    titleView.setLetterSpacing(0.14f);
                    titleView.setAllCaps(true);
                    offsetView.setTextSize(2, 10f);
                    offsetView.setLetterSpacing(0.14f);
                    offsetView.setAllCaps(true);
                    subtitleView.setVisibility(View.GONE);
                } else {
                    titleView.setTextSize(2, 15f);
                    subtitleView.setTextSize(2, 11f);
                    offsetView.setTextSize(2, 14f);
                }
                RowViewHolder holder = new RowViewHolder(row, titleView, subtitleView, offsetView);
                return holder;
            }
            case 3: {
                SettingsCategoryActivity activity = (SettingsCategoryActivity) this.extra;
                LayoutInflater inflater = LayoutInflater.from(activity);
                View v = inflater.inflate(2131558681, parent, false);
                ImageView iconView = v.findViewById(2131363402);
                // Both images start hidden. Binding shows the check only for the selected item.
                iconView.setVisibility(View.GONE);
                ImageView checkIcon = v.findViewById(R.id.checkIcon);
                checkIcon.setVisibility(View.GONE);
                PlaceholderViewHolder holder = new PlaceholderViewHolder(v);
                return holder;
            }
            // extra must be a ShortcutPickerActivity here. The label typeface and icon shape are
            // applied once per holder.
            case 4: {
                ShortcutPickerActivity activity = (ShortcutPickerActivity) this.extra;
                LayoutInflater inflater = LayoutInflater.from(activity);
                View v = inflater.inflate(2131558581, parent, false);
                ImageViewHolder holder = new ImageViewHolder(v);
                holder.label = v.findViewById(R.id.appName);
                holder.icon = v.findViewById(R.id.appIcon);
                Typeface typeface = OrbitUtils.getAppTypeface(activity);
                holder.label.setTypeface(typeface);
                OrbitUtils.applyShapeAppearance(activity, holder.icon);
                return holder;
            }
            default: {
                View v = g_2.n(parent, 2131558472, parent, false);
                TileViewHolder holder = new TileViewHolder(v);
                holder.artworkView = v.findViewById(R.id.appIconIV);
                holder.titleView = v.findViewById(R.id.appLabelTV);
                holder.container = v.findViewById(R.id.iconContainer);
                // The tile mode needs an AppGridFragment as owner and a Context as extra.
                AppGridFragment frag = (AppGridFragment) owner;
                holder.titleView.setTypeface(frag.typeface);
                Context ctx = (Context) this.extra;
                OrbitUtils.applyShapeAppearance(ctx, holder.artworkView);
                return holder;
            }
        }
    }

    /**
     * Moves a widget card one step left or right by swapping its id with its neighbour's, then
     * saves the new order.
     */
    public void moveItem(ItemViewHolder h, int offset) {
        int from = h.getAdapterPosition();
        int to = from + offset;
        // Returns early when the holder has no position (-1) or the target falls before 0. For
        // example, moving the card at 0 by -1 does nothing.
        if (from != -1 && to >= 0) {
            WidgetPageFragment frag = (WidgetPageFragment) this.owner;
            // The upper bound is checked against the fragment's widget list, so the last card
            // cannot move right.
            if (to < frag.widgetIds.size()) {
                Collections.swap(frag.widgetIds, from, to);
                frag.widgetStore.putStringList("widget_page", frag.widgetIds);
                // The new order is saved under "widget_page" before the fragment's adapter is
                // notified of the move.
                frag.widgetAdapter.notifyItemMoved(from, to);
                // Both positions are rebound after the move so their edge-arrow visibility matches
                // their new places.
                frag.widgetAdapter.notifyItemChanged(from);
                frag.widgetAdapter.notifyItemChanged(to);
            }
        }
    }

    /**
     * Styles a zone or place row as selected or not, always setting every colour, because holders
     * are reused between both states.
     */
    public void setSelectedStyle(RowViewHolder h, boolean selected) {
        View itemView = h.itemView;
        TimeZonePicker picker = (TimeZonePicker) this.owner;
        // The selected background is the stroke colour at 12% alpha. Unselected rows have their
        // background removed entirely.
        if (selected) {
            GradientDrawable row = new GradientDrawable();
            row.setColor(TimeZonePicker.withAlpha(picker.strokeColor, 0.12f));
            itemView.setBackground(row);
        } else {
            itemView.setBackground(null);
        }
        TextView titleView = h.titleView;
        int titleColor = selected ? picker.strokeColor : picker.textColor;
        titleView.setTextColor(titleColor);
        TextView subtitleView = h.subtitleView;
        // The subtitle uses the hint colour in both states. Title and time switch between the
        // stroke colour and the text colour, with time at 80% alpha when unselected.
        subtitleView.setTextColor(picker.hintColor);
        int offsetColor = selected
                ? picker.strokeColor
                : TimeZonePicker.withAlpha(picker.textColor, 0.8f);
        h.offsetView.setTextColor(offsetColor);
    }
}
