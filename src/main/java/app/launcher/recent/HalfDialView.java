/*
 * Draws a rounded panel holding a circle split vertically into a left and a right half, each
 * filled with its own colour. outerBounds, arcBounds and all four paints must be assigned before
 * the first draw, since the constructor only calls super.
 */
package app.launcher.recent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

public final class HalfDialView extends View {
    public RectF outerBounds;
    public RectF arcBounds;
    public Paint leftPaint;
    public Paint rightPaint;
    public Paint backgroundPaint;
    public Paint ringPaint;
    public float cornerRadius;
    public int leftColor;
    public int rightColor;

    public HalfDialView(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        int width = getWidth();
        int height = getHeight();
        
        if (width <= 0 || height <= 0) return;
        
        float inset = 4f;
        outerBounds.set(inset, inset, width - inset, height - inset);
        // The corner radius and the padding are both 15% of the shorter side: a 200x100 view gets
        // 15, so the circle has radius 50 - 15 = 35 and is centred at (100, 50).
        cornerRadius = Math.min(width, height) * 0.15f;
        
        canvas.drawRoundRect(outerBounds, cornerRadius, cornerRadius, backgroundPaint);
        canvas.drawRoundRect(outerBounds, cornerRadius, cornerRadius, ringPaint);
        
        float padding = Math.min(width, height) * 0.15f;
        float centerX = width / 2f;
        float centerY = height / 2f;
        float radius = Math.min(width, height) / 2f - padding;
        
        arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        
        // Left half: sweeps from 90 to 270 degrees
        Path leftPath = new Path();
        leftPath.moveTo(centerX, centerY);
        // Android angles run clockwise from the positive x-axis, so 90 is the bottom and the sweep
        // passes the left side to reach the top. The moveTo makes arcTo join the centre, so
        // closing the path gives a half-disc.
        leftPath.arcTo(arcBounds, 90f, 180f);
        leftPath.close();
        leftPaint.setColor(leftColor);
        canvas.drawPath(leftPath, leftPaint);

        // Right half: sweeps from 270 to 90 degrees
        Path rightPath = new Path();
        rightPath.moveTo(centerX, centerY);
        rightPath.arcTo(arcBounds, 270f, 180f);
        rightPath.close();
        rightPaint.setColor(rightColor);
        canvas.drawPath(rightPath, rightPaint);
        
        // The style set here stays on ringPaint, which also outlines the rounded rectangle at the
        // start of later draws.
        ringPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(centerX, centerY, radius, ringPaint);
        ringPaint.setStyle(Paint.Style.STROKE);
        
    }

}
