/*
 * Shows four custom color swatches with their hex codes and two quota lines, and applies the app
 * typeface to every text on the screen. Six buttons get DiyClickListener instances numbered 0 to
 * 5, each holding a reference back to this fragment. refreshQuotas redraws the swatches from
 * OrbitUtils and the quota text from shared preferences. It runs after inflation and again on each
 * resume, so colors or counts changed elsewhere show up on return. openPicker opens the color
 * picker only while color quota remains, and passes the requested mode on to a
 * ColorSliderCallback.
 */
package app.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.backup.AppUtils;
import app.color2.OrbitUtils;
import app.util.AppUtilsKt;
import app.pulse.controls.OrientationViews;
import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;

public class DiyColorFragment extends androidx.fragment.app.Fragment {
    /**
     * Set in onAttach and null before it; getQuotaUsed, the swatch binding and openPicker all read
     * it.
     */
    public Context context;

    /**
     * These views stay null until onCreateView runs, and refreshQuotas tests swatch1Text to detect
     * that.
     */
    public TextView swatch1Text;
    public TextView swatch2Text;
    public TextView swatch3Text;
    public TextView swatch4Text;
    public View swatch1Row;
    public View swatch2Row;
    public View swatch3Row;
    public View swatch4Row;
    public TextView colorQuotaText;
    public TextView randomQuotaText;
    public Typeface typeface;

    @Override
    public final void onAttach(@NonNull android.content.Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diy_color, container, false);

        // Read once per view creation and reused for every text view in the loop below.
        typeface = OrbitUtils.getAppTypeface(context);


        View content = view.findViewById(R.id.diy_color_content);
        OrientationViews.applyMaxWidth(content);

        swatch1Text = view.findViewById(R.id.diy_swatch1_text);
        swatch2Text = view.findViewById(R.id.diy_swatch2_text);
        swatch3Text = view.findViewById(R.id.diy_swatch3_text);
        swatch4Text = view.findViewById(R.id.diy_swatch4_text);
        swatch1Row = view.findViewById(R.id.diy_swatch1_row);
        swatch2Row = view.findViewById(R.id.diy_swatch2_row);
        swatch3Row = view.findViewById(R.id.diy_swatch3_row);
        swatch4Row = view.findViewById(R.id.diy_swatch4_row);
        colorQuotaText = view.findViewById(R.id.diy_color_quota);
        randomQuotaText = view.findViewById(R.id.diy_random_quota);

        // Every id here must exist in fragment_diy_color, or findViewById returns null and the
        // setTypeface call throws.
        int[] textIds = {
                R.id.diy_color_title,
                R.id.diy_swatch1_label,
                R.id.diy_swatch2_label,
                R.id.diy_swatch3_label,
                R.id.diy_swatch4_label,
                R.id.mode_label,
                R.id.diy_swatch1_text,
                R.id.diy_swatch2_text,
                R.id.diy_swatch3_text,
                R.id.diy_swatch4_text,
                R.id.diy_color_quota,
                R.id.diy_reset_text,
                R.id.diy_random_title,
                R.id.diy_random_quota
        };
        for (int id : textIds) {
            TextView tv = view.findViewById(id);
            tv.setTypeface(typeface);
        }

        // The numbers 0 to 5 are stored in each listener and tell the fragment which control was
        // tapped.
        view.findViewById(R.id.diy_swatch_1).setOnClickListener(new DiyClickListener(this, 0));
        view.findViewById(R.id.diy_swatch_2).setOnClickListener(new DiyClickListener(this, 1));
        view.findViewById(R.id.diy_swatch_3).setOnClickListener(new DiyClickListener(this, 2));
        view.findViewById(R.id.diy_swatch_4).setOnClickListener(new DiyClickListener(this, 3));
        view.findViewById(R.id.reset_button).setOnClickListener(new DiyClickListener(this, 4));
        view.findViewById(R.id.diy_random_button).setOnClickListener(new DiyClickListener(this, 5));

        // Fills in the swatches and quotas before the view is returned, so the screen never first
        // shows empty values.
        refreshQuotas();

        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        refreshQuotas();
    }

    public final void bindSwatch(TextView text, View root, int color) {
        // The mask drops the alpha byte, so 0xFF3366CC is shown as #3366CC and 0x803366CC is shown
        // the same way.
        text.setText(String.format("#%06X", (0xFFFFFF & color)));

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        // The stroke keeps a swatch visible even when its fill matches the background.
        drawable.setStroke(
                getResources().getDimensionPixelSize(R.dimen.theme_swatch_stroke),
                context.getColor(R.color.theme_swatch_stroke)
        );
        root.setBackground(drawable);
    }

    public final void refreshQuotas() {
        // onResume can run before the views exist or after the fragment is detached, and this
        // check makes both cases a no-op.
        if (!isAdded() || context == null || swatch1Text == null) {
            return;
        }

        bindSwatch(swatch1Text, swatch1Row, OrbitUtils.getColor1(context));
        bindSwatch(swatch2Text, swatch2Row, OrbitUtils.getColor2(context));
        bindSwatch(swatch3Text, swatch3Row, OrbitUtils.getColor3(context));
        // The fourth swatch reads getColor4Text, which is the same getter openPicker uses for
        // modes other than 1 to 3.
        bindSwatch(swatch4Text, swatch4Row, OrbitUtils.getColor4Text(context));

        boolean isPremium = OrbitUtils.isTopWidgetAllowed(context);
        if (isPremium) {
            // Show only unlimited for premium users
            colorQuotaText.setVisibility(View.GONE);
            randomQuotaText.setText(R.string.quota_unlimited);
        } else {
            // Despite the names, these hold the remaining counts from getQuotaUsed: a stored count
            // of 3 gives 5 - 3 = 2, so the line reads 2 of 5.
            int colorUsed = getQuotaUsed(context, "diy_quota_color_used");
            int randomUsed = getQuotaUsed(context, "diy_quota_random_used");

            colorQuotaText.setVisibility(View.VISIBLE);
            // Zero remaining switches the line to the exhausted text; a stored count of 7 gives
            // max(0, -2) = 0 and lands here.
            colorQuotaText.setText(colorUsed > 0
                    ? getString(R.string.quota_color_format_, colorUsed, 5)
                    : getString(R.string.quota_exhausted));

            randomQuotaText.setText(randomUsed > 0
                    ? getString(R.string.quota_random_format_, randomUsed, 5)
                    : getString(R.string.quota_exhausted));
        }
    }

    /**
     * Returns the remaining quota for a given feature key.
     * Calls resetDailyQuota() before reading the count.
     */
    private int getQuotaUsed(Context ctx, String quotaKey) {
        if (ctx == null) return 0;
        // Callers only compare the result against zero, so 5 here keeps the allowed case off the
        // exhausted and dialog paths.
        if (OrbitUtils.isTopWidgetAllowed(ctx)) return 5;  // Premium: show unlimited
        SharedPreferences prefs = MainActivity.getPrefs(ctx);
        if (prefs == null) return 5;
        // The count is read only after this call, so the read sees any change that call writes to
        // prefs.
        AppUtils.resetDailyQuota(prefs);
        // Math.max clamps counts above 5 to 0 instead of returning a negative value.
        return Math.max(0, 5 - prefs.getInt(quotaKey, 0));
    }

    public final void openPicker(int mode) {
        // Check quota before opening any picker
        int colorRemaining = (context == null) ? 0 : getQuotaUsed(context, "diy_quota_color_used");
        if (colorRemaining <= 0) {
            OrbitUtils.showPrimeDialog(context, R.string.quota_color_limit_title);
            return;
        }

        // Modes 1-3 start from colors 1-3, any other mode from color 4
        int initialColor;
        if (mode == 1) {
            initialColor = OrbitUtils.getColor1(context);
        } else if (mode == 2) {
            initialColor = OrbitUtils.getColor2(context);
        } else if (mode == 3) {
            initialColor = OrbitUtils.getColor3(context);
        } else {
            initialColor = OrbitUtils.getColor4Text(context);
        }

        // The callback receives the same mode, so it can tell which swatch the chosen color
        // belongs to.
        AppUtilsKt.showColorPickerDialog(context, initialColor,
                new ColorSliderCallback(mode, this));
    }




}
