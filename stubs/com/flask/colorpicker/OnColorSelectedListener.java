// Stand-in for the colour picker view library (com.github.QuadFlask:colorpicker), which the
// registry does not serve: told of the colour a finished touch on the wheel settles on.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int color);
}
