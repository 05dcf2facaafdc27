package picker;

import android.content.DialogInterface;

import com.flask.colorpicker.ColorPickerView;

import app.home.TaggedHandler;

/**
 * OK button of the custom colour dialog: hands the picked colour and the preset slots to the
 * handler.
 */
public final class ColorPresetListener implements DialogInterface.OnClickListener {
    public final ColorPresetState state;
    public final TaggedHandler handler;

    public ColorPresetListener(ColorPresetState state, TaggedHandler handler) {
        this.state = state;
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ColorPickerView picker = (ColorPickerView) state.pickerView;
        handler.onClick(dialog, picker.getSelectedColor(), picker.y);
    }
}
