/*
 * Selects one option in the icon studio when its view is clicked. The click does nothing if the
 * paired SelectionMatcher reports the option as already selected. Otherwise it writes the option
 * value into one GridItem field, chosen by the flags, then runs the pending refreshes and redraws
 * the preview.
 */
package app.color2;

import android.view.View;

import zennotec.launcher.evviro.ui.IconStudioActivity;

public final class OptionSelectListener implements View.OnClickListener {
    public final IconStudioActivity activity;
    public final SelectionMatcher matcher;
    public final boolean isWeightOption;
    public final GridItem state;
    public final String value;
    public final boolean isIconOption;
    public final boolean isSystemOption;

    public OptionSelectListener(IconStudioActivity iconStudioActivity, SelectionMatcher selectionMatcher, boolean isWeightOption, GridItem state, String value, boolean isIconOption, boolean isSystemOption) {
        this.activity = iconStudioActivity;
        this.matcher = selectionMatcher;
        this.isWeightOption = isWeightOption;
        this.state = state;
        this.value = value;
        this.isIconOption = isIconOption;
        this.isSystemOption = isSystemOption;
    }

    @Override
    public final void onClick(View view) {
        IconStudioActivity iconStudioActivity = this.activity;
        iconStudioActivity.getClass();
        // Clicking the option that is already selected does no work and triggers no refresh.
        if (!this.matcher.getAsBoolean()) {
            boolean isWeight = this.isWeightOption;
            GridItem state = this.state;
            String value = this.value;
            if (isWeight) {
                // strip the "weight:" prefix
                state.title = value.substring(7);
            } else if (this.isIconOption) {
                // strip the "icon:" prefix
                state.style.iconShape = value.substring(5);
            } else if (this.isSystemOption) {
                // Flat (system) options write the inset, matching useAlternate in SelectionMatcher.
                state.style.inset = value;
            } else {
                // Values of every other kind are stored as they are, with no prefix removed.
                state.style.mask = value;
            }

            // Pending refreshes run before the preview is redrawn, so the preview uses the new
            // state.
            iconStudioActivity.runPendingRefreshes();

            iconStudioActivity.refreshPreview();
        }
    }
}
