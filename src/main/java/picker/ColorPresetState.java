package picker;

import android.view.View;

/**
 * What the custom colour dialog is built from: the picker, its two sliders and the optional row of
 * preset swatches.
 */
public final class ColorPresetState {
    public View pickerView;
    public View lightnessSlider;
    public View alphaSlider;
    public View extraRow;
    public boolean showExtraRow;

    /**
     * Index of the preset to start from: 0 while the first slot is the only one filled, else half
     * of the filled run, so (i + 1) / 2 for the last filled slot i.
     */
    public static Integer indexOfSelected(Integer[] colors) {
        int start = 0;
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == null) {
                return start;
            }
            start = (i + 1) / 2;
        }
        return start;
    }
}
