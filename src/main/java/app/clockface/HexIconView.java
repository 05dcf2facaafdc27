/*
 * Draws a hexagon badge with an optional icon centred in it, with every size taken from the shared
 * model's radius. onMeasure makes the view square, and onDraw builds the hexagon around the centre
 * of that square. Nothing is drawn until an entry is set.
 */
package app.clockface;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.home.ViewClickHandler;

public final class HexIconView extends View {
    public final BadgeRingView model;
    public final Paint hexFillPaint, hexStrokePaint;
    public final Path hexPath = new Path();
    public AppEntry entry;
    public Drawable icon;

    public HexIconView(BadgeRingView model, Context context) {
        super(context);
        this.model = model;
        hexFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hexStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hexStrokePaint.setStyle(Paint.Style.STROKE);
        hexStrokePaint.setStrokeJoin(Paint.Join.ROUND);
        // shared click dispatcher; 29 selects the action for this view
        setOnClickListener(new ViewClickHandler(29, this));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (entry == null)
            return;
        // Only the width gives the centre, and both coordinates use it, so this relies on the
        // square size from onMeasure.
        float cx = getWidth() / 2f;
        // This is the hexagon's circumradius; with radius 400 it is 34 px, inside the 88 px view.
        float outer = model.radius * 0.085f;
        Path hexPath = this.hexPath;
        // The path is reused each frame, so it must be reset before new vertices are added.
        hexPath.reset();
        for (int i = 0; i < 6; i++) {
            // Starting at -90 degrees puts the first vertex straight up (i=0 gives cx, cx-outer),
            // and each step turns 60 degrees.
            double angle = Math.toRadians(60 * i - 90);
            float x = cx + outer * (float) Math.cos(angle);
            float y = cx + outer * (float) Math.sin(angle);
            if (i == 0)
                hexPath.moveTo(x, y);
            else
                hexPath.lineTo(x, y);
        }
        hexPath.close();
        Paint fill = hexFillPaint;
        fill.setColor(BadgeRingView.pickContrastColor(model, 0.82f));
        canvas.drawPath(hexPath, fill);
        Paint stroke = hexStrokePaint;
        stroke.setColor(model.secondaryColor);
        // The stroke is at least 1 px, so a small radius still shows an outline.
        stroke.setStrokeWidth(Math.max(1f, 0.006f * model.radius));
        canvas.drawPath(hexPath, stroke);
        // The icon square is 12% of the radius wide; radius 400 gives half 24, a 48 px square
        // centred on cx.
        float half = model.radius * 0.12f / 2;
        if (icon != null) {
            icon.setBounds(Math.round(cx - half), Math.round(cx - half),
                    Math.round(cx + half), Math.round(cx + half));
            icon.draw(canvas);
        }
    }

    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        // The side is 22% of the radius and at least 2 px; radius 400 gives 88.
        int s = Math.max(2, Math.round(model.radius * 0.22f));
        setMeasuredDimension(s, s);
    }
}
