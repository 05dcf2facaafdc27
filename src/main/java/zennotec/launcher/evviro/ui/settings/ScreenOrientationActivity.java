/*
 * Lets a phone user pick one of three screen orientation modes. Each row shows a check mark on the
 * current mode, and its click goes to a PreviewClickListener created with that mode. Tablets
 * finish the screen right away. A "pro" label shows when OrbitUtils.isTopWidgetAllowed is false,
 * and an open event is logged only on fresh creation. In landscape layouts the title, options,
 * description and pro label are moved from the content column into two side-by-side columns.
 */
package zennotec.launcher.evviro.ui.settings;

import app.home.ViewClickHandler;

import app.launcher.util.LauncherHelpers;

import app.pulse.controls.OrientationViews;

import app.orbit.ui.PreviewClickListener;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zennotec.launcher.evviro.R;

import androidx.appcompat.app.AppCompatActivity;

import app.color2.OrbitUtils;

public class ScreenOrientationActivity extends AppCompatActivity {

    /**
     * The row order follows this array. The values are compared with
     * OrbitUtils.getScreenOrientationMode, where 1 is portrait, 2 is landscape and 0 is auto.
     */
    public static final int[] MODES = {0, 1, 2};
    public LinearLayout optionsLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved orientation is applied before the tablet check and before any layout is
        // inflated.
        LauncherHelpers.applyScreenOrientation(this);

        if (LauncherHelpers.isTablet(this)) {
            finish();
            return;
        }

        setContentView(R.layout.settings_screen_orientation);
        OrientationViews.applyInsetsListener(findViewById(R.id.root));
        OrientationViews.applyMaxWidth(findViewById(R.id.content));
        OrientationViews.setToolbarTitle(this, getString(R.string.screen_orientation), null);
        optionsLayout = findViewById(R.id.options);
        populateOptions();
        findViewById(R.id.pro_label).setVisibility(OrbitUtils.isTopWidgetAllowed(this) ? View.GONE : View.VISIBLE);
        findViewById(R.id.manage_subscription).setOnClickListener(new ViewClickHandler(14, this));
        // A restored instance has a non-null bundle, so recreation such as a rotation does not log
        // a second open event.
        if (savedInstanceState == null) {
            Bundle params = new Bundle();
            params.putString("from_mode", OrientationViews.orientationName(OrbitUtils.getScreenOrientationMode(this)));
            params.putString("is_prime", OrbitUtils.isTopWidgetAllowed(this) ? "yes" : "no");
            OrientationViews.logEvent(this, "orientation_screen_open", params);
        }
        // On wide layouts, place the options and the description side by side.
        if (getResources().getBoolean(R.bool.is_landscape)) {
            ViewGroup content = findViewById(R.id.content);
            View description = findViewById(R.id.description);
            View proLabel = findViewById(R.id.pro_label);
            View titleView = null;
            // The first TextView among the content's direct children is taken as the title.
            for (int i = 0; i < content.getChildCount(); i++) {
                View child = content.getChildAt(i);
                if (child instanceof TextView) {
                    titleView = child;
                    break;
                }
            }
            // When the content has no TextView child, the layout is left unchanged.
            if (titleView != null) {
                int titleIndex = content.indexOfChild(titleView);
                // Each view is detached first, because adding a view that still has a parent
                // throws IllegalStateException.
                content.removeView(description);
                content.removeView(titleView);
                content.removeView(optionsLayout);
                content.removeView(proLabel);

                LinearLayout left = new LinearLayout(this);
                left.setOrientation(LinearLayout.VERTICAL);
                left.addView(titleView);
                left.addView(optionsLayout);
                LinearLayout right = new LinearLayout(this);
                right.setOrientation(LinearLayout.VERTICAL);
                right.addView(description);
                right.addView(proLabel);
                LinearLayout wrapper = new LinearLayout(this);
                wrapper.setOrientation(LinearLayout.HORIZONTAL);
                // Zero width with weight 1 on both columns splits the width evenly. The right
                // column also has a 32-space start margin.
                wrapper.addView(left, new LinearLayout.LayoutParams(0, -2, 1f));
                LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(0, -2, 1f);
                rightParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.orbit_space_32));
                wrapper.addView(right, rightParams);
                // The wrapper goes back at the title's old index, clamped to the remaining child
                // count. A title at index 3 with only 2 children left is appended at index 2.
                content.addView(wrapper, Math.min(titleIndex, content.getChildCount()));
            }
        }
        OrientationViews.setTypefaceKeepStyle(findViewById(R.id.root), OrbitUtils.getAppTypeface(this));
    }

    /**
     * Rebuilds one row per mode, mapping each mode to its icon, title and summary, with any
     * unknown value falling back to the auto resources. The selected row gets a filled check and a
     * white right icon, and dividers are added after all rows.
     */
    public final void populateOptions() {
        optionsLayout.removeAllViews();

        int mode = OrbitUtils.getScreenOrientationMode(this);
        for (int option : MODES) {
            int titleRes = switch (option) {
                case 1 -> R.string.screen_orientation_mode_portrait;
                case 2 -> R.string.screen_orientation_mode_landscape;
                default -> R.string.screen_orientation_mode_auto;
            };
            int iconRes = option == 2
                    ? R.drawable.fluent_screen_landscape_24_regular
                    : option == 1
                    ? R.drawable.fluent_screen_portrait_24_regular
                    : R.drawable.fluent_rotate_and_zoom_24_regular;
            int summaryRes = option == 2
                    ? R.string.screen_orientation_mode_landscape_summary
                    : option == 1
                    ? R.string.screen_orientation_mode_portrait_summary
                    : R.string.screen_orientation_mode_auto_summary;
            View row = OrientationViews.createOptionRowFromRes(this, iconRes, titleRes, summaryRes);

            boolean selected = option == mode;

            ImageView selector = (ImageView) row.findViewById(R.id.imageViewLeft);
            selector.setVisibility(View.VISIBLE);
            selector.setImageResource(selected ? R.drawable.check_outline_filled : R.drawable.circle_outline_thin);
            ((ImageView) row.findViewById(R.id.imageViewRight)).setColorFilter(getColor(selected ? R.color.orbit_white : 2131100504));
            row.setOnClickListener(new PreviewClickListener(this, option, 2));

            optionsLayout.addView(row, new LinearLayout.LayoutParams(-1, -2));
        }

        OrientationViews.addDividers(optionsLayout);
    }
}
