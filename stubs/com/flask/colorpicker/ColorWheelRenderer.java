// Stand-in for the colour picker view library (com.github.QuadFlask:colorpicker), which the
// registry does not serve: draws the wheel's colour dots for a ColorPickerView.
package com.flask.colorpicker;

import android.graphics.Canvas;

public interface ColorWheelRenderer {
    /**
     * Draws density rings of dots around (cx, cy) out to radius: hue by angle, saturation by
     * distance from the centre, at the given lightness (HSV value) and alpha, both 0..1.
     */
    void draw(Canvas canvas, float cx, float cy, float radius, int density, float lightness, float alpha);
}
