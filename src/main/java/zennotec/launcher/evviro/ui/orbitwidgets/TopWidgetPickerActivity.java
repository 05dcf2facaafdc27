/*
 * Lists the top-widget styles from OrbitUtils.tabOrder as cards, each holding a live
 * TopStyleLivePreview, a title and a description, and marks the stored style as selected. onCreate
 * reads the stored style and builds the list; onResume rebuilds it only when the stored style or
 * the isTopWidgetAllowed result differs from what the last build used. Styles that OrbitUtils
 * rejects are dimmed and unclickable, and when that flag is false every valid style other than 0,
 * 1, 2 and 6 shows a lock badge. Taps go to a PreviewClickListener carrying the card's style.
 */
package zennotec.launcher.evviro.ui.orbitwidgets;

import app.launcher.util.LauncherHelpers;

import app.orbit.ui.PreviewClickListener;

import app.pulse.controls.OrientationViews;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.color2.OrbitUtils;

public class TopWidgetPickerActivity extends AppCompatActivity {
    public static final int defaultStyle;
    /**
     * Cards in tabOrder order; the selection pass relies on card i matching tabOrder[i].
     */
    public final ArrayList styleViews = new ArrayList();
    /**
     * Result of isTopWidgetAllowed at the last rebuild, compared in onResume to detect a change.
     */
    public boolean darkMode;
    /**
     * Stored style read at creation and again before each rebuild that onResume triggers.
     */
    public int selectedStyle;

    static {
        defaultStyle = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherHelpers.applyScreenOrientation(this);
        this.setContentView(2131558465);
        View mainView = this.findViewById(2131363271);
        OrientationViews.applyInsetsListener(mainView);
        OrientationViews.applyMaxWidth(mainView);
        OrientationViews.setToolbarTitle(this, this.getString(2131953734), null);
        TextView[] headerViews = new TextView[]{(TextView)this.findViewById(2131363326), (TextView)this.findViewById(2131363537)};
        Typeface typeface = OrbitUtils.getAppTypeface(this);
        if(typeface != null) {
            // Both headers get the app typeface when one is configured; null headers are skipped.
            for(int index = 0; index < 2; ++index) {
                TextView header = headerViews[index];
                if(header != null) {
                    header.setTypeface(typeface);
                }
            }
        }

        this.selectedStyle = OrbitUtils.getTopWidgetStyle(this);
        this.populateStyleList();
    }

    @Override
    public final void onResume() {
        super.onResume();
        boolean previousAllowed = this.darkMode;
        boolean currentAllowed = OrbitUtils.isTopWidgetAllowed(this);
        // When neither value changed the list is kept, since each rebuild inflates a new card and
        // preview for every style.
        if(previousAllowed != currentAllowed || this.selectedStyle != OrbitUtils.getTopWidgetStyle(this)) {
            this.selectedStyle = OrbitUtils.getTopWidgetStyle(this);
            this.populateStyleList();
        }

    }

    public final void populateStyleList() {
        LinearLayout styleList = this.findViewById(2131363535);
        // Old cards are removed from both the layout and styleViews so the two stay in step.
        styleList.removeAllViews();
        this.styleViews.clear();
        LayoutInflater from = LayoutInflater.from(this);
        this.darkMode = OrbitUtils.isTopWidgetAllowed(this);
        for(int tone : OrbitUtils.tabOrder) {
            View card = from.inflate(2131558587, styleList, false);
            ((TopStyleLivePreview)card.findViewById(2131363536)).setStyle(tone);
            TextView title = card.findViewById(2131363539);
            TextView desc = card.findViewById(2131363534);
            title.setText(OrbitUtils.getToneStringId(tone));
            int descRes;
            switch (tone) {
                case 1:
                    descRes = 2131953723;
                    break;
                case 2:
                    descRes = 2131953730;
                    break;
                case 3:
                    descRes = 2131953727;
                    break;
                case 4:
                    descRes = 2131953721;
                    break;
                case 5:
                    descRes = 2131953716;
                    break;
                case 6:
                    descRes = 2131953719;
                    break;
                default:
                    descRes = 2131953725;
                    break;
            }
            desc.setText(descRes);

            TextView[] labels = { title, desc };
            Typeface typeface = OrbitUtils.getAppTypeface(this);
            if (typeface != null) {
                for (TextView label : labels) {
                    if (label != null) {
                        label.setTypeface(typeface);
                    }
                }
            }

            boolean valid = OrbitUtils.isValidTopStyle(tone);
            // The lock applies only to valid styles, only while the flag is false, and never to
            // styles 0, 1, 2 or 6.
            boolean locked = valid && !this.darkMode && tone != 0 && tone != 1 && tone != 2 && tone != 6;

            View badge = card.findViewById(2131363532);
            badge.setVisibility(locked ? View.VISIBLE : View.GONE);

            // Invalid styles are dimmed to 45 % opacity and get no click listener; locked styles
            // stay clickable and add an extra suffix to their content description.
            if (!valid) {
                card.setAlpha(0.45f);
                card.setClickable(false);
            } else {
                card.setOnClickListener(new PreviewClickListener(this, tone, 0));
                if (locked) {
                    card.setContentDescription(getString(OrbitUtils.getToneStringId(tone)) + ", " + getString(2131953439));
                }
            }

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) card.getLayoutParams();
            params.bottomMargin = this.getResources().getDimensionPixelSize(2131166751);
            card.setLayoutParams(params);
            styleViews.add(card);
            styleList.addView(card);
        }

        for (int index = 0; index < styleViews.size(); index++) {
            View cardView = (View) styleViews.get(index);
            // A stored style that is absent from tabOrder leaves every card unselected.
            boolean selected = OrbitUtils.tabOrder[index] == selectedStyle;
            cardView.setSelected(selected);
            ((ImageView) cardView.findViewById(2131363533)).setVisibility(selected ? View.VISIBLE : View.GONE);
        }

    }
}
