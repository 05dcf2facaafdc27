/*
 * Supplies a ShapeableImageView's outline from its shape. When the view's B is set, A is built
 * from it once and stored on the view. A is then sized to the rounded `u` rectangle and fills the
 * outline.
 */
package app.ui.outline;

import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.imageview.ShapeableImageView;

import j4.g_2;

public final class ShapeOutlineProvider extends ViewOutlineProvider {
    public final Rect outlineBounds = new Rect();
    public final ShapeableImageView view;

    public ShapeOutlineProvider(ShapeableImageView view) {
        this.view = view;
    }

    // Builds the shape drawable lazily and copies its outline for the view's bounds.
    @Override
    public final void getOutline(View view, Outline outline) {
        // With B null, the outline is left as the framework passed it in.
        if (this.view.B == null) {
            return;
        }
        if (this.view.A == null) {
            this.view.A = new g_2(this.view.B);
        }
        RectF bounds = this.view.u;
        // Rounding into the reused Rect gives integer bounds without allocating on each call.
        bounds.round(this.outlineBounds);
        this.view.A.setBounds(this.outlineBounds);
        this.view.A.getOutline(outline);
    }
}
