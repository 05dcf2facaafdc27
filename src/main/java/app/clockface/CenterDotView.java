/*
 * Draws the hub over the classic face's hands as two concentric dots at the view's centre. The
 * outer dot uses secondaryColor at 4.2% of the radius and the inner one primaryColor at 1.4%. It
 * borrows the face's centerPaint, so the colour is set again before each circle.
 */
package app.clockface;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import zennotec.launcher.evviro.ui.customs.ClockTicksView;

public final class CenterDotView extends View {
    public final ClassicClockFace face;

    public CenterDotView(ClassicClockFace face, Context context) {
        super(context);
        this.face = face;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int radius = ClockTicksView.computeRadius(this, getWidth(), getHeight());
        if (radius <= 0) return;
        face.centerPaint.setColor(face.secondaryColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * 0.042f, face.centerPaint);
        face.centerPaint.setColor(face.primaryColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * 0.014f, face.centerPaint);
    }
}
