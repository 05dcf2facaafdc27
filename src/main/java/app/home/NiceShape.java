package app.home;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Pads a view by the system bar insets on the sides its mask names: bit 0 top, bit 1 left, bit 2
 * right, bit 3 bottom. 0b1110 keeps a bottom panel clear of the navigation bar and the side bars
 * but lets it reach up under nothing. The insets are passed on unconsumed.
 */
public final class NiceShape implements OnApplyWindowInsetsListener {
    public final int sides;

    public NiceShape(int sides) {
        this.sides = sides;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding((sides & 0b10) != 0 ? bars.left : 0,
                (sides & 0b1) != 0 ? bars.top : 0,
                (sides & 0b100) != 0 ? bars.right : 0,
                (sides & 0b1000) != 0 ? bars.bottom : 0);
        return insets;
    }
}
