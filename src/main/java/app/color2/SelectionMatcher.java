package app.color2;

import zennotec.launcher.evviro.ui.IconStudioActivity;

import java.util.function.BooleanSupplier;

/**
 * Tells whether value is the option currently selected in state. Weight values compare as
 * "weight:<lineWeight>" and icon values as "icon:<iconName>". Other values compare as they are,
 * against secondaryValue or primaryValue.
 */
public final class SelectionMatcher implements BooleanSupplier {
    public final boolean isWeight;
    public final String value;
    public final AnimListener state;
    public final boolean isIcon;
    public final boolean useAlternate;

    public SelectionMatcher(boolean isWeight, String value, AnimListener state, boolean isIcon, boolean useAlternate) {
        this.isWeight = isWeight;
        this.value = value;
        this.state = state;
        this.isIcon = isIcon;
        this.useAlternate = useAlternate;
    }

    @Override
    public final boolean getAsBoolean() {
        String[] studioStrings = IconStudioActivity.STUDIO_STRINGS;
        boolean isWeight = this.isWeight;
        String value = this.value;
        AnimListener state = this.state;
        boolean isIcon = this.isIcon;
        boolean useAlternate = this.useAlternate;
        // isWeight is checked before isIcon, so weight wins if both are true.
        if (isWeight) {
            StringBuilder sb = new StringBuilder("weight:");
            sb.append(state.lineWeight);
            // value must not be null, or equals throws NullPointerException.
            return value.equals(sb.toString());
        } else if (isIcon) {
            StringBuilder sb2 = new StringBuilder("icon:");
            sb2.append((String) state.style.iconName);
            return value.equals(sb2.toString());
        } else {
            return value.equals(useAlternate ? (String) state.style.secondaryValue : (String) state.style.primaryValue);
        }
    }
}
