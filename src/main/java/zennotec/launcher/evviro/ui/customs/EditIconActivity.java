/*
 * Shows an editor for one app's launcher icon: the icon source (default, a themed style, or an
 * installed icon pack) and a tint color. onCreate reads the target app from the launch extras,
 * binds and styles the views, builds the color swatch grid and wires the click listeners. It then
 * hands the building of the icon choices to a task on OrbitUtils.iconExecutor. The entries list
 * and selectedPosition are the shared state: populateIconList turns entries into rows,
 * updateSelection restyles the rows and preview for entries[selectedPosition], and
 * onActivityResult applies a variant picked from an icon pack.
 */
package zennotec.launcher.evviro.ui.customs;

import app.home.TaskRunnable;

import app.home.UiActionRunnable;

import app.launcher.util.LauncherHelpers;

import app.widget.IconLoader;


import androidx.core.view.ViewCompat;


import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.datastore.preferences.protobuf.g_2;

import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;
import java.util.WeakHashMap;

import zennotec.launcher.evviro.R;

import app.color2.OrbitUtils;

import theme.ThemeColors;

import app.badge3.WallpaperPickUtils;

import app.launcher.recent.HalfDialView;
import app.launcher.recent.EditIconClickListener;
import app.launcher.recent.ColorPickListener;
import app.launcher.recent.InsetsPaddingListener;
import app.launcher.recent.IconEntry;

import app.icon2.IconColorStore;
import app.icon2.IconInset;


/**
 * Fields are public, and the activity is handed as `this` to the listener and task objects created
 * below.
 */
@SuppressWarnings("unused")
public class EditIconActivity extends Activity {

    /**
     * onActivityResult only handles results whose request code equals this value.
     */
    private static final int REQ_ICON_PICKER = 4021;

    /**
     * Set to `this` in onCreate and used as the Context for every resource, color and helper call.
     */
    public EditIconActivity   activity;
    public int                screenWidth;
    public Typeface           typeface;
    /**
     * Required launch extra: without it onCreate finishes before any view is bound.
     */
    public String             compareString;
    public String             packageName;
    /**
     * Replaced with an empty string when the extra is absent, so loadAppIcon always builds its
     * ComponentName from a non-null class name.
     */
    public String             launchName;
    public String             appLabel;
    public IconColorStore     colorStore;
    public RelativeLayout     rootLayout;
    public RelativeLayout     contentLayout;
    public ShapeableImageView iconPreview;
    public TextView           appNameView;
    public TextView           packageView;
    public View               previewBackground;
    public TextView           labelView;
    public TextView           warningView;
    public LinearLayout       iconListContainer;
    public LinearLayout       sectionLayout;
    public GridLayout         colorGrid;
    public View               resetView;
    public View               colorDot;
    public TextView           extraLabel;
    public ImageView          emptyIcon;
    public TextView           secondaryButton;
    public TextView           footerButton;
    /** Shown while the icon list loads; BackgroundTask hides it once the rows are built. */
    public ProgressBar        progressBar;
    public View               packHintContainer;
    public TextView           packHint;
    public boolean            isOrbit;
    /**
     * Both color fields start from the value stored for packageName in colorStore.
     */
    public int                initialColor;
    /**
     * Compared against each swatch tag in updateColorSelection. Color.WHITE is 0xFFFFFFFF, which
     * is -1 as a signed int, so the `!= -1` test there means the white swatch never gets the
     * selected stroke; emptyIcon marks white instead.
     */
    public int                selectedColor;
    /**
     * Row i in iconListContainer is built from entries[i], so one index serves both lists.
     */
    public final ArrayList<IconEntry> entries = new ArrayList<>();
    /**
     * Must be a valid index into entries whenever updateSelection or loadPreviewIcon runs, because
     * both call entries.get on it.
     */
    public int selectedPosition = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherHelpers.applyScreenOrientation(this);
        activity = this;
        setContentView(R.layout.activity_editicon);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        typeface = OrbitUtils.getAppTypeface(activity);
        colorStore = IconColorStore.getInstance(activity);

        // Finishing and returning here skips all view binding, so no later part of onCreate runs
        // with missing extras.
        Bundle extras = getIntent().getExtras();
        if (extras == null || extras.getString("compareString") == null) {
            finish();
            return;
        }
        compareString = extras.getString("compareString");
        packageName = extras.getString("packagename");
        launchName = extras.getString("launchname");
        if (launchName == null) launchName = "";

        rootLayout = findViewById(R.id.root);
        contentLayout = findViewById(R.id.content_area);
        iconPreview = findViewById(R.id.iconPreview);
        appNameView = findViewById(R.id.appNameView);
        packageView = findViewById(R.id.appPackageView);
        previewBackground = findViewById(R.id.iconPreviewBg);
        labelView = findViewById(R.id.labelView);
        warningView = findViewById(R.id.warningView);
        iconListContainer = findViewById(R.id.iconListContainer);
        sectionLayout = findViewById(R.id.colorSection);
        colorGrid = findViewById(R.id.colorGrid);
        resetView = findViewById(R.id.resetView);
        colorDot = findViewById(R.id.colorDot);
        extraLabel = findViewById(R.id.extraColorsLabel);
        emptyIcon = findViewById(R.id.colorEmptyIcon);
        secondaryButton = findViewById(R.id.secondaryButton);
        footerButton = findViewById(R.id.footerButton);
        packHintContainer = findViewById(R.id.packHintContainer);
        packHint = findViewById(R.id.packHint);
        progressBar = findViewById(R.id.progressBar);

        TextView packActionBtn = findViewById(R.id.packAction);
        if (packActionBtn != null) packActionBtn.setTypeface(typeface);
        if (packHint != null) packHint.setTypeface(typeface);

        packHintContainer.setOnClickListener(new EditIconClickListener(this, 0));

        // The listener is given the root's padding and the bottom bar's margin as they are before
        // any inset is applied. requestApplyInsets then asks the framework to dispatch insets so
        // the listener runs at least once.
        rootLayout.setBackground(OrbitUtils.createCardBackground(activity, 0, false));
        View bottomBar = findViewById(R.id.bottomBar);
        // Falls back to 0 when the bar is absent or its params carry no margins.
        int bottomMargin = bottomBar != null && bottomBar.getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                ? ((ViewGroup.MarginLayoutParams) bottomBar.getLayoutParams()).bottomMargin : 0;
        InsetsPaddingListener insetsListener = new InsetsPaddingListener(
                rootLayout.getPaddingLeft(), rootLayout.getPaddingTop(),
                rootLayout.getPaddingRight(), rootLayout.getPaddingBottom(),
                bottomMargin, bottomBar);
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, insetsListener);

        ViewCompat.requestApplyInsets(rootLayout);

        String label;
        try {
            // Any failure in the lookup falls back to the package name. A label that is blank
            // after trimming does too, so "  " is shown as the package name.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(packageName, 0);
            CharSequence appLabelStr = getPackageManager().getApplicationLabel(appInfo);
            label = appLabelStr != null && appLabelStr.toString().trim().length() > 0
                    ? appLabelStr.toString() : packageName;
        } catch (Exception e) {
            label = packageName;
        }
        appLabel = label;

        appNameView.setText(label);
        packageView.setText(packageName);
        appNameView.setTypeface(typeface);
        packageView.setTypeface(typeface);
        labelView.setTypeface(typeface);
        warningView.setTypeface(typeface);
        extraLabel.setTypeface(typeface);
        secondaryButton.setTypeface(typeface);
        footerButton.setTypeface(typeface);

        TextView colorLabel = findViewById(R.id.colorLabel);
        TextView iconLabel = findViewById(R.id.iconLabel);
        if (colorLabel != null) colorLabel.setTypeface(typeface);
        if (iconLabel != null) iconLabel.setTypeface(typeface);

        OrbitUtils.applyShapeAppearance(activity, iconPreview);
        iconPreview.setStrokeWidth(dpToPx(1));
        iconPreview.setStrokeColor(
                ColorStateList.valueOf(activity.getColor(R.color.app_xBorder)));

        // The same OrbitUtils.isTopWidgetAllowed check gates ensurePrime, so the warning is
        // visible exactly when that method would show the dialog.
        if (!OrbitUtils.isTopWidgetAllowed(activity)) {
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(getResources().getDimension(R.dimen.auth_button_corner_radius));
            bg.setColor(activity.getColor(R.color.app_warning));
            warningView.setBackground(bg);
            warningView.setVisibility(View.VISIBLE);
        } else {
            warningView.setVisibility(View.GONE);
        }

        // Chained assignment: selectedColor can change later while initialColor keeps the stored
        // value.
        selectedColor = initialColor = colorStore.getColor(packageName);
        colorGrid.removeAllViews();
        // Each swatch is a ninth of the screen width, e.g. 1080 px gives 120 px squares, plus 3 dp
        // margins on every side.
        int swatchSize = screenWidth / 9;
        int swatchPadding = dpToPx(3);
        // One swatch per ICON_COLORS value in array order, so the grid has 18 cells;
        // updateColorSelection then marks the one matching selectedColor.
        for (int c : ICON_COLORS) buildSwatch(c, swatchSize, swatchPadding);
        updateColorSelection();
        emptyIcon.setVisibility(selectedColor == Color.WHITE ? View.VISIBLE : View.GONE);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(OrbitUtils.getColor3(activity));
        colorDot.setBackground(dot);
        // The integer argument selects which action EditIconClickListener performs; the pack hint
        // uses 0 and these views use 1 to 4.
        resetView.setOnClickListener(new EditIconClickListener(this, 1));
        sectionLayout.setOnClickListener(new EditIconClickListener(this, 2));
        secondaryButton.setOnClickListener(new EditIconClickListener(this, 3));
        footerButton.setOnClickListener(new EditIconClickListener(this, 4));
        contentLayout.setVisibility(View.VISIBLE);

        // The icon entries are built off the main thread. Until that task fills entries, the list
        // is empty and updateSelection must not run.
        OrbitUtils.iconExecutor.execute(new launcher.tasks.TaskRunnable(21, this));
    }

    /**
     * Returns 0 both for a match at the first entry and for no match at all, including an empty
     * list, so a caller cannot tell the two apart.
     */
    public final int findTypeIndex(String type) {
        for (int i = 0; i < entries.size(); i++)
            if (type.equals(entries.get(i).type))
                return i;

        return 0;
    }

    /**
     * Only entries of type "PACK" are checked; -1 means no such pack. pack must be non-null, which
     * onActivityResult checks before calling.
     */
    public final int findPackIndex(String pack) {
        for (int i = 0; i < entries.size(); i++) {
            IconEntry e = entries.get(i);
            if ("PACK".equals(e.type) && pack.equals(e.packName))
                return i;

        }
        return -1;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the icon picker with data is processed; other codes and
        // cancelled results are ignored.
        if (requestCode == REQ_ICON_PICKER && resultCode == RESULT_OK && data != null) {
            String pack = data.getStringExtra("pack");
            String drawableName = data.getStringExtra("drawable");
            // Both extras are needed to locate the pack entry and the chosen drawable, so a result
            // missing either changes nothing.
            if (pack == null || drawableName == null) return;
            int idx = findPackIndex(pack);
            if (idx < 0) return;
            IconEntry e = entries.get(idx);
            // The entry is updated and selected before the UI refresh, so updateSelection already
            // shows this pack's row as selected. The task with code 15 then runs on the executor
            // with the pack, drawable name and entry.
            e.variant = drawableName;
            selectedPosition = idx;
            updateSelection();
            OrbitUtils.iconExecutor.execute(new TaskRunnable(this, pack, drawableName, e, 15));
        }
    }

    /**
     * Array order is the order of the swatches in colorGrid; each value also becomes its swatch's
     * tag.
     */
    public static final int[] ICON_COLORS = {
            0xFFFF6B6B, 0xFFFF8C42, 0xFFE5A100, 0xFFFBBF24, 0xFFA3E635,
            0xFF34D399, 0xFF22D3EE, 0xFF4EA8DE, 0xFF7B68EE, 0xFFF472B6,
            0xFFEF4444, 0xFF3B82F6, 0xFF8B5CF6, 0xFF10B981, 0xFF06B6D4,
            Color.WHITE, 0xFFB0B0B0, 0xFF6B7280};

    public static final String[] THEME_PACKAGES = {
            "com.novalauncher.THEME",
            "org.adw.launcher.THEMES",
            "com.teslacoilsw.launcher.THEME",
            "com.gau.go.launcherex.theme",
            "com.dlto.atom.launcher.THEME",
            "app.flavor.flavor.FLAVOR_ICON_PACK"};

    /**
     * Wraps a HalfDialView in a padded LinearLayout cell. The cell's tag holds the color for
     * updateColorSelection, and its ColorPickListener gets the color with mode 1, whereas list
     * rows get their index with mode 0.
     */
    private void buildSwatch(int color, int size, int padding) {
        LinearLayout swatch = new LinearLayout(activity);
        GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
        lp.width = size;
        lp.height = size;
        lp.setMargins(dpToPx(3), dpToPx(3), dpToPx(3), dpToPx(3));
        swatch.setLayoutParams(lp);
        swatch.setPadding(padding, padding, padding, padding);
        swatch.setTag(color);
        swatch.setBackground(createSwatchBackground(false));
        HalfDialView dial = new HalfDialView(activity);
        // Set up the dial's colors, bounds and paints
        dial.leftColor = Color.WHITE;
        dial.rightColor = Color.GRAY;
        dial.outerBounds = new RectF();
        dial.arcBounds = new RectF();
        dial.cornerRadius = 0f;
        dial.leftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dial.leftPaint.setStyle(Paint.Style.FILL);
        dial.rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dial.rightPaint.setStyle(Paint.Style.FILL);
        dial.ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dial.ringPaint.setStyle(Paint.Style.STROKE);
        dial.ringPaint.setColor(Color.argb(120, 255, 255, 255));
        dial.backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dial.backgroundPaint.setStyle(Paint.Style.FILL);
        dial.backgroundPaint.setColor(Color.argb(40, 0, 0, 0));
        // Ring stroke is one density unit, e.g. 2.75 px on a 2.75x screen.
        float density = dial.getContext().getResources().getDisplayMetrics().density;
        dial.ringPaint.setStrokeWidth(density * 1.0f);
        dial.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // Both halves are set to the swatch color, replacing the white and gray set above, so each
        // dial draws as a single color.
        dial.leftColor = color;
        dial.rightColor = color;
        dial.leftPaint.setColor(color);
        dial.rightPaint.setColor(color);
        dial.invalidate();
        swatch.addView(dial);
        swatch.setOnClickListener(new ColorPickListener(this, color, 1));
        colorGrid.addView(swatch);
    }

    /**
     * Selected swatches get a 2 dp stroke in app_xInfo, others a 1 dp stroke in app_xBorder, both
     * with a 10 dp radius and transparent fill.
     */
    public final GradientDrawable createSwatchBackground(boolean selected) {
        GradientDrawable bg = g_2.m(0);
        bg.setCornerRadius(dpToPx(10));
        bg.setColor(Color.TRANSPARENT);
        if (selected) bg.setStroke(dpToPx(2), activity.getColor(R.color.app_xInfo));
        else bg.setStroke(dpToPx(1), activity.getColor(R.color.app_xBorder));

        return bg;
    }

    /**
     * Throws if entries is empty or selectedPosition is out of range. Every row's background is
     * rebuilt on each call, so the previous selection loses its highlight without being tracked.
     */
    public final void updateSelection() {
        IconEntry entry = entries.get(selectedPosition);

        for (int i = 0; i < iconListContainer.getChildCount(); i++) {
            View child = iconListContainer.getChildAt(i);
            boolean sel = i == selectedPosition;
            GradientDrawable bg = g_2.m(0);
            bg.setCornerRadius(dpToPx(14));
            bg.setColor(activity.getColor(R.color.app_xSurface2));
            if (sel) bg.setStroke(dpToPx(2), activity.getColor(R.color.app_xInfo));
            else bg.setStroke(dpToPx(1), activity.getColor(R.color.app_xBorder));
            child.setBackground(bg);
        }

        int targetColor;
        String infoText;
        // The preview circle's fill and label depend on the entry type: "DEFAULT" uses
        // app_xBackgroundShade with "default", and icon-pack or other entries use
        // OrbitUtils.getColor2 with the entry's title.
        if ("ORBIT".equals(entry.type)) {
            int themeIdx = ThemeColors.findThemeIndex(activity, packageName);
            targetColor = themeIdx;
            infoText = "orbit";
        } else if ("DEFAULT".equals(entry.type)) {
            targetColor = activity.getColor(R.color.app_xBackgroundShade);
            infoText = "default";
        } else {
            targetColor = OrbitUtils.getColor2(activity);
            infoText = entry.title;
        }
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(targetColor);
        previewBackground.setBackground(circle);
        labelView.setText(infoText);

        // For "ORBIT" entries the preview image arrives later from the executor; for others it is
        // set at once.
        loadPreviewIcon();
        // The pick-from-pack hint appears only for "PACK" entries that name a pack, and its text
        // includes the entry's title.
        boolean isPack = "PACK".equals(entry.type) && entry.packName != null;
        packHintContainer.setVisibility(isPack ? View.VISIBLE : View.GONE);
        if (isPack) packHint.setText(getString(R.string.dialog_select_icon_from, entry.title));
        isOrbit = "ORBIT".equals(entry.type);
        // The color section stays attached to its listener but is dimmed to 30% alpha unless the
        // selected source is "ORBIT".
        sectionLayout.setAlpha(isOrbit ? 1.0f : 0.3f);
    }

    public final void loadPreviewIcon() {
        IconEntry e = entries.get(selectedPosition);
        if ("ORBIT".equals(e.type)) {
            int themeIdx = ThemeColors.findThemeIndex(activity, packageName);
            // The themed preview is produced off the main thread by a UiActionRunnable with code
            // 10, given the theme index and the entry.
            OrbitUtils.iconExecutor.execute(new UiActionRunnable(this, themeIdx, e, 10));
        } else {
            // Other types reuse the drawable already stored on the entry; a null icon clears the
            // preview.
            iconPreview.setImageDrawable(e.icon);
        }
    }

    /**
     * Tries the launch activity's icon first, then the application icon; each failure is
     * swallowed, so the result is null only if both lookups fail.
     */
    public final Drawable loadAppIcon() {
        Drawable appIcon = null;
        try {
            appIcon = getPackageManager().getActivityIcon(new ComponentName(packageName, launchName));
        } catch (Exception ignored) {
        }
        if (appIcon == null) {
            try {
                appIcon = getPackageManager().getApplicationIcon(packageName);
            } catch (Exception ignored) {
            }
        }
        return appIcon;
    }

    /**
     * Prefers a cached server icon for the package. Otherwise it builds a 108-size icon tinted
     * with backColor, then composes it into a tile over the icon background. If the built icon has
     * no bitmap, the drawable is first rasterized and the temporary bitmap is recycled once
     * composed. Falls back to the untiled preview when no tile results, and to the raw app icon on
     * any exception.
     */
    public final Drawable loadIcon(int backColor) {
        try {
            if (WallpaperPickUtils.hasCachedIcon(activity, packageName)) {
                Bitmap serverBmp = WallpaperPickUtils.loadServerIcon(activity, packageName, backColor, 108, OrbitUtils.getIconBackground(activity));
                if (serverBmp != null) return new android.graphics.drawable.BitmapDrawable(getResources(), serverBmp);
            }
            Drawable appIcon = loadAppIcon();
            BitmapDrawable preview = IconLoader.buildIcon(activity, appIcon, 108, backColor, appLabel, 1f);
            Bitmap tileBitmap = null;
            if (preview.getBitmap() != null) {
                if (activity != null) {
                    tileBitmap = WallpaperPickUtils.composeOrbitTile(activity, preview.getBitmap(), backColor, 108, true, OrbitUtils.getIconBackground(activity));
                }
            } else if (activity != null) {
                int bg = OrbitUtils.getIconBackground(activity);
                IconInset.getInset(activity);
                Bitmap fullTile = WallpaperPickUtils.rasterizeGlyph(preview, 108, bg);
                if (fullTile != null) {
                    try { tileBitmap = WallpaperPickUtils.composeOrbitTile(activity, fullTile, backColor, 108, true, bg); } finally { fullTile.recycle(); }
                }
            }
            if (tileBitmap != null) return new android.graphics.drawable.BitmapDrawable(getResources(), tileBitmap);
            return preview;
        } catch (Exception ignored) {

        }
        return loadAppIcon();
    }

    public final void updateColorSelection() {
        for (int i = 0; i < colorGrid.getChildCount(); i++) {
            View child = colorGrid.getChildAt(i);
            Object tag = child.getTag();
            // A swatch counts as selected only when its Integer tag equals selectedColor; white
            // (-1) never matches.
            boolean sel = tag instanceof Integer && selectedColor != -1 && ((Integer) tag) == selectedColor;
            child.setBackground(createSwatchBackground(sel));
        }
    }

    /**
     * Rounds to the nearest pixel, e.g. 3 dp at density 2.625 is 7.875, which becomes 8 px.
     */
    public final int dpToPx(float dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Returns true when OrbitUtils.isTopWidgetAllowed passes. Otherwise it shows the prime dialog
     * unless the activity is finishing and returns false, so callers should abandon the action on
     * false.
     */
    public final boolean ensurePrime() {
        if (OrbitUtils.isTopWidgetAllowed(this)) return true;
        if (!isFinishing()) OrbitUtils.showPrimeDialog(this, 0);
        return false;
    }

    /**
     * Clears and rebuilds every row from entries, so calling it again after entries change leaves
     * no stale rows. Each row's listener receives its index with mode 0, matching
     * selectedPosition.
     */
    public final void populateIconList() {
        iconListContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(activity);

        for (int i = 0; i < entries.size(); i++) {
            IconEntry entry = entries.get(i);
            View row = inflater.inflate(R.layout.item_icon_row, iconListContainer, false);
            
            // Copies the inflated row's params into LinearLayout params so a 10 dp right margin
            // can space the rows apart.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(row.getLayoutParams());
            lp.setMargins(0, 0, dpToPx(10), 0);
            row.setLayoutParams(lp);

            ImageView icon = row.findViewById(R.id.icon);
            TextView title = row.findViewById(R.id.title);
            icon.setImageDrawable(entry.icon);
            title.setText(entry.title);
            title.setTypeface(typeface);
            row.setOnClickListener(new ColorPickListener(this, i, 0));
            iconListContainer.addView(row);
        }
    }

}
