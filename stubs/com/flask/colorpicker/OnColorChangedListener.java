// Stand-in for the colour picker view library (com.github.QuadFlask:colorpicker), which the
// registry does not serve: told of every colour while the wheel or a slider is being moved.
package com.flask.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
