/*
 * Supplies a view outline as a rounded rectangle, shrunk by a fixed inset on every side.
 */
package app.icon;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class RoundRectOutlineProvider extends ViewOutlineProvider {
    public final int inset;
    public final float radius;

    public RoundRectOutlineProvider(int inset, float radius) {
        this.inset = inset;
        this.radius = radius;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        // Inset 4 on a 100x60 view gives the rect (4,4) to (96,56) with rounded corners.
        outline.setRoundRect(inset, inset, view.getWidth() - inset,
                view.getHeight() - inset, radius);
    }
}
