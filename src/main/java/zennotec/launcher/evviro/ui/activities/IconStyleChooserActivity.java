/*
 * Runs an onboarding step where the user picks one of two icon styles. The pick is held in
 * selectedStyle, which starts as "ORBIT". updatePreviews reads it to fill the chosen option's ring
 * and put a border around that option, leaving the other option as a grey outline. The options get
 * IconStyleChooserClick codes 1 and 2, and both buttons get code 0. Preview icon rows are loaded
 * off the main thread by a UiTask run on OrbitUtils.executor. Back logs a skip, applies the
 * default icon pack, marks the step done and restarts MainActivity in a new task.
 */
package zennotec.launcher.evviro.ui.activities;

import app.launcher.util.LauncherHelpers;

import app.orbit.OrbitHelper;

import androidx.core.view.ViewCompat;

import app.helpers.AppHelper;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;

import java.util.WeakHashMap;

import app.launcher.premium.UiTask;

import app.color2.OrbitUtils;

import app.evviro.callbacks.WindowInsetsPadder;
import app.evviro.callbacks.IconStyleChooserClick;

/**
 * Onboarding screen that lets the user pick an icon style.
 */
public class IconStyleChooserActivity extends AppCompatActivity {


    /**
     * Code given to IconStyleChooserClick for both the continue and the skip button.
     */
    public static final int ZERO = 0;

    /**
     * Kept as fields so the public updatePreviews can redraw them outside onCreate; each may be
     * null if the layout lacks its id.
     */
    public ImageView firstPreview;
    public ImageView secondPreview;
    public View firstOption;
    public View secondOption;
    /**
     * updatePreviews compares only against "ORBIT"; any other value counts as the flat style.
     */
    public String selectedStyle = "ORBIT";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherHelpers.applyScreenOrientation(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        OrbitHelper.setLightStatusBar(getWindow(), false);
        setContentView(R.layout.fragment_style_choice);

        TextView title = findViewById(R.id.titleText);
        TextView subtitle = findViewById(R.id.subtitleText);
        TextView firstName = findViewById(R.id.firstStyleName);
        TextView firstDesc = findViewById(R.id.firstStyleDesc);
        TextView secondName = findViewById(R.id.secondStyleName);
        TextView secondDesc = findViewById(R.id.secondStyleDesc);
        TextView cont = findViewById(R.id.continueButton);
        TextView skip = findViewById(R.id.skipButton);

        firstOption = findViewById(R.id.firstOption);
        secondOption = findViewById(R.id.secondOption);
        firstPreview = findViewById(R.id.firstStylePreview);
        secondPreview = findViewById(R.id.secondStylePreview);

        Typeface face = OrbitUtils.getAppTypeface(this);
        if (face != null) {
            TextView[] allTexts = {
                    title, subtitle, firstName, firstDesc,
                    secondName, secondDesc, cont, skip
            };
            for (TextView tv : allTexts) {
                if (tv != null) tv.setTypeface(face);
            }
        }

        // Inset-aware scroll padding
        ViewGroup content = findViewById(android.R.id.content);
        if (content != null && content.getChildCount() != 0) {
            View root = content.getChildAt(0);
            if (root instanceof ScrollView) {
                ScrollView scroll = (ScrollView) root;
                if (scroll.getChildCount() != 0) {
                    View inner = scroll.getChildAt(0);
                    WindowInsetsPadder padder = new WindowInsetsPadder(
                            inner.getPaddingLeft(),
                            inner.getPaddingTop(),
                            inner.getPaddingRight(),
                            inner.getPaddingBottom(),
                            1
                    );
                    ViewCompat.setOnApplyWindowInsetsListener(inner, padder);
                }
            }
        }

        // Despite the name, this comes from primaryColor; both buttons use it, so continue and
        // skip differ only in corner radius.
        int surfaceColor = getColor(R.color.primaryColor);
        int surfaceTextColor = getColor(R.color.onPrimaryColor);

        if (cont != null) {
            GradientDrawable btnBg = new GradientDrawable();
            btnBg.setShape(GradientDrawable.RECTANGLE);
            btnBg.setColor(surfaceColor);
            btnBg.setCornerRadius(getResources().getDimension(R.dimen.capsule_corner_radius));
            cont.setBackground(btnBg);
            cont.setTextColor(surfaceTextColor);
            cont.setOnClickListener(new IconStyleChooserClick(this, ZERO));
        }

        if (skip != null) {
            GradientDrawable skipBg = new GradientDrawable();
            skipBg.setShape(GradientDrawable.RECTANGLE);
            skipBg.setColor(surfaceColor);
            skipBg.setCornerRadius(getResources().getDimension(R.dimen.button_corner_radius_small));
            skip.setBackground(skipBg);
            skip.setTextColor(surfaceTextColor);
            // Skip shares code 0 with continue.
            skip.setOnClickListener(new IconStyleChooserClick(this, ZERO));
        }

        if (firstOption != null) {
            // The first option uses code 1 and the second uses code 2; updatePreviews treats the
            // first as the flat style.
            firstOption.setOnClickListener(new IconStyleChooserClick(this, 1));
        }
        if (secondOption != null) {
            secondOption.setOnClickListener(new IconStyleChooserClick(this, 2));
        }

        // Runs once with the initial "ORBIT" value, so the screen opens with the second option
        // filled and bordered.
        updatePreviews();

        // Load preview icons asynchronously
        LinearLayout gridContainer = findViewById(R.id.gridContainer);
        LinearLayout secondGridContainer = findViewById(R.id.secondGridContainer);
        // Icons load only when both row containers exist; the work runs on OrbitUtils.executor,
        // not on the main thread.
        if (gridContainer != null && secondGridContainer != null) {
            OrbitUtils.executor.execute(new UiTask(this, gridContainer, secondGridContainer, 4));
        }
    }


    // ── Preview Helpers ──────────────────────────────────────────────────────

    public final int dpToPx(float dp) {
        // Rounds to the nearest pixel: 44dp at density 2.625 is 115.5, which gives 116px; 2dp at
        // density 1.5 gives 3px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Sends the pick to Firebase Analytics as "first_run_icon_choice" with "choice" and "via"
     * parameters; any exception from logging is caught so onboarding carries on.
     */
    public final void logIconChoice(String value, String source) {
        try {
            Bundle b = new Bundle();
            b.putString("choice", value);
            b.putString("via", source);
            FirebaseAnalytics.getInstance(this).logEvent("first_run_icon_choice", b);
        } catch (Exception ignored) {
        }
    }


    /**
     * Builds a transparent rectangle with a 2dp primaryColor stroke to mark the selected option.
     * Each call makes a new instance, so the two options never share one drawable.
     */
    public final GradientDrawable createSelectionBorder() {
        GradientDrawable stroke = new GradientDrawable();
        stroke.setShape(GradientDrawable.RECTANGLE);
        stroke.setColor(Color.TRANSPARENT);
        stroke.setCornerRadius(getResources().getDimension(R.dimen.preview_grid_corner_radius));
        stroke.setStroke(dpToPx(2f), getColor(R.color.primaryColor));
        return stroke;
    }

    /**
     * Builds a 44dp square icon with 4dp left and right margins for a horizontal LinearLayout row.
     * If isRounded is true, it is a ShapeableImageView shaped by OrbitUtils.applyShapeAppearance;
     * otherwise it is a plain ImageView.
     */
    public final ImageView createIconView(Drawable drawable, boolean isRounded) {
        int size = dpToPx(44f);
        int spacing = dpToPx(4f);
        ImageView view;
        if (isRounded) {
            view = new com.google.android.material.imageview.ShapeableImageView(this, null, 0);
            OrbitUtils.applyShapeAppearance(this, (com.google.android.material.imageview.ShapeableImageView) view);
        } else {
            view = new ImageView(this);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.setMargins(spacing, 0, spacing, 0);
        lp.gravity = android.view.Gravity.CENTER_VERTICAL;
        view.setLayoutParams(lp);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setImageDrawable(drawable);
        return view;
    }

    public final LayerDrawable createRingDrawable() {
        int selectionColor = getColor(R.color.primaryColor);

        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        ring.setColor(Color.TRANSPARENT);
        ring.setStroke(dpToPx(2f), selectionColor);

        GradientDrawable fill = new GradientDrawable();
        fill.setShape(GradientDrawable.OVAL);
        fill.setColor(selectionColor);

        LayerDrawable layer = new LayerDrawable(new android.graphics.drawable.Drawable[]{ring, fill});
        int gap = dpToPx(6f);
        // Layer 1, the fill, is inset 6dp on every side, which leaves a gap between the 2dp outer
        // ring and the dot; in a 48dp-wide view the dot is 36dp across.
        layer.setLayerInset(1, gap, gap, gap, gap);
        return layer;
    }

    public final void updatePreviews() {
        // The two preview blocks below mirror each other: the second preview is filled when isFlat
        // is false, and the first is filled when isFlat is true.
        boolean isFlat = !selectedStyle.equals("ORBIT");
        // Orbit (second): outline normally, filled when selected
        if (secondPreview != null) {
            android.graphics.drawable.Drawable orbitRing;
            if (isFlat) {
                GradientDrawable outline = new GradientDrawable();
                outline.setShape(GradientDrawable.OVAL);
                outline.setColor(Color.TRANSPARENT);
                outline.setStroke(dpToPx(2f), getColor(R.color.onSurfaceVariantColor));
                orbitRing = outline;
            } else {
                orbitRing = createRingDrawable();
            }
            secondPreview.setImageDrawable(orbitRing);
        }

        // Flat (first): filled when selected, outline normally
        if (firstPreview != null) {
            android.graphics.drawable.Drawable expertRing;
            if (isFlat) {
                expertRing = createRingDrawable();
            } else {
                GradientDrawable outline = new GradientDrawable();
                outline.setShape(GradientDrawable.OVAL);
                outline.setColor(Color.TRANSPARENT);
                outline.setStroke(dpToPx(2f), getColor(R.color.onSurfaceVariantColor));
                expertRing = outline;
            }
            firstPreview.setImageDrawable(expertRing);
        }

        // Border on the selected option
        if (secondOption != null) {
            // The two tests are complements, so exactly one option gets a border; setting a null
            // foreground removes a border left by an earlier call.
            secondOption.setForeground(selectedStyle.equals("ORBIT") ? createSelectionBorder() : null);
        }
        if (firstOption != null) {
            firstOption.setForeground(isFlat ? createSelectionBorder() : null);
        }
    }

    @Override
    public final void onBackPressed() {
        // Back is treated as a skip: it records source "skip_back" and applies the "default_app"
        // icon pack before marking the step done.
        logIconChoice("system", "skip_back");
        AppHelper.applyIconPack(this, "default_app");
        MainActivity.markIconStyleChosen(this);
        // CLEAR_TASK together with NEW_TASK drops the current task, so this screen is not left
        // beneath the restarted MainActivity.
        Intent i = new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }


}
