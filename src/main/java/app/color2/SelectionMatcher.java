/*
 * Reports whether an option value matches what the GridItem state holds now. Weight options
 * compare against "weight:" plus the title and icon options against "icon:" plus the icon shape.
 * Any other option compares against the inset when useAlternate is set, or the mask when it is
 * not. OptionSelectListener uses this to skip clicks on the current choice.
 */
package app.color2;

import zennotec.launcher.evviro.ui.IconStudioActivity;

import java.util.function.BooleanSupplier;

public final class SelectionMatcher implements BooleanSupplier {
    public final boolean isWeight;
    public final String value;
    public final GridItem state;
    public final boolean isIcon;
    public final boolean useAlternate;

    public SelectionMatcher(boolean isWeight, String value, GridItem state, boolean isIcon, boolean useAlternate) {
        this.isWeight = isWeight;
        this.value = value;
        this.state = state;
        this.isIcon = isIcon;
        this.useAlternate = useAlternate;
    }

    @Override
    public final boolean getAsBoolean() {
        boolean isWeight = this.isWeight;
        String value = this.value;
        GridItem state = this.state;
        boolean isIcon = this.isIcon;
        boolean useAlternate = this.useAlternate;
        if (isWeight) {
            StringBuilder sb = new StringBuilder("weight:");
            sb.append(state.title);
            // A null title is appended as "null", so it matches only the value "weight:null".
            return value.equals(sb.toString());
        } else if (isIcon) {
            StringBuilder sb2 = new StringBuilder("icon:");
            sb2.append((String) state.style.iconShape);
            return value.equals(sb2.toString());
        } else {
            // equals is called on value, so a null inset or mask is not a match and doesn't throw.
            return value.equals(useAlternate ? (String) state.style.inset : (String) state.style.mask);
        }
    }
}
