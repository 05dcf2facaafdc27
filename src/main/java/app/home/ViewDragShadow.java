/*
 * Builds a drag shadow 1.5 times the size of the source view. The constructor snapshots the view
 * into a bitmap. onProvideShadowMetrics records the enlarged size. onDrawShadow scales the canvas
 * to that size and draws the snapshot, or the live view if there is none. The drag framework asks
 * for metrics before drawing, so shadowSize is set by the time onDrawShadow runs.
 */
package app.home;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

public final class ViewDragShadow extends View.DragShadowBuilder {
    public Point shadowSize;
    public Bitmap snapshot;

    public ViewDragShadow(View v) {
        super(v);
        int w = getView().getWidth();
        int h = getView().getHeight();
        // A view that is not laid out has zero size; no snapshot is taken then, and the live view
        // is drawn instead.
        if (w > 0 && h > 0) {
            try {
                snapshot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(snapshot);
                getView().draw(c);
            } catch (Exception e) {
                // Any exception while drawing leaves snapshot null, so the live-view fallback is
                // used.
                snapshot = null;
            }
        }
    }

    @Override
    public final void onDrawShadow(Canvas canvas) {
        if (snapshot != null && !snapshot.isRecycled()) {
            // Scale is shadow size over view size; e.g. a 100-pixel-wide view gets a 150-pixel
            // shadow and a factor of 1.5.
            float scale = (float) shadowSize.x / getView().getWidth();
            float scaleY = (float) shadowSize.y / getView().getHeight();
            canvas.scale(scale, scaleY);
            canvas.drawBitmap(snapshot, 0, 0, null);
        } else {
            float scale = (float) shadowSize.x / getView().getWidth();
            float scaleY = (float) shadowSize.y / getView().getHeight();
            canvas.scale(scale, scaleY);
            getView().draw(canvas);
        }

    }

    @Override
    public final void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint) {
        // Shadow is 1.5x the view, touch point at its centre.
        int width = getView().getWidth() + getView().getWidth() / 2;
        // Integer division rounds the added half down: a height of 101 gives 151.
        int height = getView().getHeight() + getView().getHeight() / 2;
        shadowSize.set(width, height);
        // Kept so onDrawShadow can derive its scale factors.
        this.shadowSize = shadowSize;
        shadowTouchPoint.set(width / 2, height / 2);
    }
}
