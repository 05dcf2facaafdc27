/*
 * Builds a quick-settings panel from a layout resource. It hides the action bar, applies immersive
 * window flags, and gives each tile a QuickSettingsClickListener with its own numeric code. A
 * GestureDetector and two QuickSettingsTouchListener instances are attached as well. A top widget
 * row is shown or hidden depending on whether the app is the default home and whether the top
 * widget is allowed. On landscape tablets the sections are regrouped into one two-column row;
 * otherwise the shortcuts card is narrowed to a fixed width on wider screens. Both back presses
 * and closeWithTransition play the same exit animation.
 */
package zennotec.launcher.evviro.ui.activities;

import app.home.GestureHandler;

import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.color2.OrbitUtils;

import app.evviro.callbacks.QuickSettingsTouchListener;
import app.evviro.callbacks.QuickSettingsClickListener;

import app.badge3.WallpaperPickUtils;

public class QuickSettingsActivity extends AppCompatActivity {
    
    public static final int REQUEST_NONE = 0;
    
    /**
     * Self-reference handed to helpers and listeners; it is set right after setContentView, before
     * any of them are created.
     */
    public QuickSettingsActivity activity;
    public GestureDetector gestureDetector;
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558454);
        activity = this;
        
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        
        OrbitUtils.applyImmersiveFlags(getWindow());
        
        LinearLayout widgetLayout = (LinearLayout) findViewById(2131362697);
        TextView widgetTextView = (TextView) findViewById(2131363617);
        
        // Three exclusive cases. If the app is not the default home, the row is shown with click
        // code 5. If it is the default home but the top widget is not allowed, the row is shown in
        // a locked style with code 9. Otherwise the row is GONE, so it takes no space.
        if (!WallpaperPickUtils.isAppDefaultHome(activity)) {
            widgetLayout.setVisibility(View.VISIBLE);
            widgetTextView.setText(getString(2131953389));
            widgetLayout.setOnClickListener(new QuickSettingsClickListener(this, 5));
        } else if (!OrbitUtils.isTopWidgetAllowed(activity)) {
            widgetLayout.setVisibility(View.VISIBLE);
            widgetTextView.setText(getString(2131952435));
            widgetLayout.setBackgroundResource(2131230935);
            ImageView lockIcon = (ImageView) widgetLayout.findViewById(2131362606);
            // findViewById can return null here, so the gold tint is applied only when the icon
            // view exists.
            if (lockIcon != null) {
                lockIcon.setColorFilter(Color.parseColor("#FFD700"));
            }
            widgetLayout.setOnClickListener(new QuickSettingsClickListener(this, 9));
        } else {
            widgetLayout.setVisibility(View.GONE);
        }
        
        // Button click listeners
        findViewById(2131363006).setOnClickListener(new QuickSettingsClickListener(this, 10));
        findViewById(2131362057).setOnClickListener(new QuickSettingsClickListener(this, 11));
        findViewById(2131362036).setOnClickListener(new QuickSettingsClickListener(this, 12));
        findViewById(2131362062).setOnClickListener(new QuickSettingsClickListener(this, 0));
        findViewById(2131362049).setOnClickListener(new QuickSettingsClickListener(this, 1));
        findViewById(2131362058).setOnClickListener(new QuickSettingsClickListener(this, 2));
        findViewById(2131362065).setOnClickListener(new QuickSettingsClickListener(this, 3));
        findViewById(2131362038).setOnClickListener(new QuickSettingsClickListener(this, 4));
        findViewById(2131362046).setOnClickListener(new QuickSettingsClickListener(this, 6));
        findViewById(2131362060).setOnClickListener(new QuickSettingsClickListener(this, 7));
        findViewById(2131362051).setOnClickListener(new QuickSettingsClickListener(this, 8));
        
        // Assigned to the public field before the touch listeners below are attached, so it is
        // already set when a touch reaches those views.
        gestureDetector = new GestureDetector(this, new GestureHandler(4, this));
        
        // This view also received click code 10 above, so it carries both a click listener and a
        // touch listener.
        findViewById(2131363006).setOnTouchListener(new QuickSettingsTouchListener(this, 0));
        findViewById(2131363156).setOnTouchListener(new QuickSettingsTouchListener(this, 1));

        ViewGroup shortcutsCard = (ViewGroup) findViewById(2131363156);
        // Runs before any restructuring, so the TextViews in the shortcuts card get the app
        // typeface whichever layout path follows.
        styleTextViews(shortcutsCard);

        // Boolean resource for the current configuration. When it is true and all four section
        // views exist, the layout is rebuilt and onCreate returns early, skipping the width clamp
        // at the end.
        boolean isLandTablet = getResources().getBoolean(2131034135);
        if (isLandTablet) {
            View sectionVolume   = findViewById(2131362514);
            View sectionUtilities = findViewById(2131362511);
            View statusBar       = findViewById(2131362057);

            ViewGroup volumeAndBrightnessRoot = (ViewGroup) findViewById(2131362499);
            ViewGroup utilitiesGridContainer  = (ViewGroup) findViewById(2131362498);

            if (sectionVolume != null
                && sectionUtilities != null
                && volumeAndBrightnessRoot != null
                && utilitiesGridContainer != null
                && sectionVolume.getParent() instanceof View) {

                View outerLayoutContainer = (View) sectionVolume.getParent();
                if (outerLayoutContainer.getParent() instanceof ViewGroup) {
                    ViewGroup layoutRoot = (ViewGroup) outerLayoutContainer.getParent();
                    // The index is recorded before the removals so the new row can be inserted
                    // where the outer container stood.
                    int originalIndex = layoutRoot.indexOfChild(outerLayoutContainer);

                    // Each view is detached from its parent first, because addView throws when a
                    // child still has a parent.
                    layoutRoot.removeView(outerLayoutContainer);
                    layoutRoot.removeView(volumeAndBrightnessRoot);
                    layoutRoot.removeView(sectionUtilities);
                    layoutRoot.removeView(utilitiesGridContainer);

                    if (statusBar != null && statusBar.getParent() instanceof ViewGroup) {
                        ((ViewGroup) statusBar.getParent()).removeView(statusBar);
                    }

                    // Remove the top margin of the utilities section
                    if (sectionUtilities.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) sectionUtilities.getLayoutParams()).topMargin = 0;
                    }
                    
                    // Six columns are set only when the container really is a GridLayout; any
                    // other ViewGroup keeps its own arrangement.
                    if (utilitiesGridContainer instanceof GridLayout) {
                        ((GridLayout) utilitiesGridContainer).setColumnCount(6);
                    }

                    LinearLayout leftColumn = new LinearLayout(this);
                    leftColumn.setOrientation(LinearLayout.VERTICAL);
                    leftColumn.addView(outerLayoutContainer);
                    leftColumn.addView(volumeAndBrightnessRoot);

                    LinearLayout rightColumn = new LinearLayout(this);
                    rightColumn.setOrientation(LinearLayout.VERTICAL);
                    rightColumn.addView(sectionUtilities);
                    rightColumn.addView(utilitiesGridContainer);

                    LinearLayout twoColumnContainer = new LinearLayout(this);
                    twoColumnContainer.setOrientation(LinearLayout.HORIZONTAL);

                    // Zero width with weights 3 and 6 splits the leftover width one third to two
                    // thirds. For example, 900 px left after the status bar and margins gives 300
                    // px to the left column and 600 px to the right.
                    LinearLayout.LayoutParams leftParams =
                        new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3f);
                    twoColumnContainer.addView(leftColumn, leftParams);

                    LinearLayout.LayoutParams rightParams =
                        new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 6f);
                    // Converts dp to pixels with the display density: 16 dp at density 2.625 gives
                    // round(42.0) = 42 px.
                    rightParams.setMarginStart(Math.round(16 * getResources().getDisplayMetrics().density));
                    twoColumnContainer.addView(rightColumn, rightParams);

                    // The status bar joins the row only if it was found. It keeps its wrapped
                    // size, is pinned to the top and gets a 12 dp start margin.
                    if (statusBar != null) {
                        LinearLayout.LayoutParams statusParams =
                            new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            );
                        statusParams.gravity = Gravity.TOP;
                        statusParams.setMarginStart(Math.round(12 * getResources().getDisplayMetrics().density));
                        twoColumnContainer.addView(statusBar, statusParams);
                    }

                    LinearLayout.LayoutParams rootParams =
                        new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        );

                    layoutRoot.addView(twoColumnContainer, originalIndex, rootParams);
                    return;
                }
            }
        }
        
        // Pixel size from a dimension resource. The card is narrowed only when that size is
        // positive and the screen is wider: 600 px on a 1080 px screen sets the width to 600,
        // while a 540 px screen leaves the card as laid out. setLayoutParams is skipped when the
        // width already matches.
        int shortcutsWidth = getResources().getDimensionPixelSize(2131166784);
        if (shortcutsWidth > 0 && getResources().getDisplayMetrics().widthPixels > shortcutsWidth) {
            ViewGroup.LayoutParams params = shortcutsCard.getLayoutParams();
            if (params != null && params.width != shortcutsWidth) {
                params.width = shortcutsWidth;
                shortcutsCard.setLayoutParams(params);
            }
        }
    }
    
    /**
     * Depth-first walk that applies the app typeface to every TextView in the tree, including
     * subclasses such as Button and EditText. The typeface is fetched once per TextView through
     * the activity field, so that field must already be set.
     */
    public final void styleTextViews(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                styleTextViews((ViewGroup) child);
            } else if (child instanceof TextView) {
                ((TextView) child).setTypeface(OrbitUtils.getAppTypeface(this.activity));
            }
        }
    }
    
    /**
     * Finishes the activity with an exit transition.
     */
    public final void closeWithTransition() {
        // finish comes first, because overridePendingTransition must follow it to replace the exit
        // animation; 0 means no animation for the screen coming back.
        finish();
        overridePendingTransition(0, 2130772018);
    }
    
    /**
     * Back presses go through closeWithTransition, so they use the same custom exit animation as
     * that method.
     */
    @Override
    public final void onBackPressed() {
        closeWithTransition();
    }
}
