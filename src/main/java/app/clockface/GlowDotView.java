package app.clockface;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.View;

public final class GlowDotView extends View {
    public final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint haloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public int color = 0xFFF26B3A;
    public int accentColor = 0xFFFFC9A8;
    public float radius;

    public GlowDotView(Context context) {
        super(context);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (radius <= 0) return;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;

        haloPaint.setShader(new RadialGradient(cx, cy, radius * 3f,
                new int[]{(color & 0x00FFFFFF) | 0x61000000, (color & 0x00FFFFFF) | 0x1A000000, color & 0x00FFFFFF},
                new float[]{0f, 0.45f, 1f}, Shader.TileMode.CLAMP));
        canvas.drawCircle(cx, cy, radius * 3f, haloPaint);

        tickPaint.setColor((0x8C << 24) | (color & 0x00FFFFFF));
        tickPaint.setStrokeWidth(Math.max(1f, radius * 0.07f));
        for (int i = 0; i < 12; i++) {
            double a = Math.toRadians(15 + i * 30);
            float sin = (float) Math.sin(a);
            float cos = (float) Math.cos(a);
            float r1 = radius * 1.35f;
            float r2 = radius * (i % 2 == 0 ? 1.85f : 1.6f);
            canvas.drawLine(cx + sin * r1, cy - cos * r1, cx + sin * r2, cy - cos * r2, tickPaint);
        }

        centerPaint.setShader(new RadialGradient(cx - radius * 0.3f, cy - radius * 0.3f,
                radius * 1.3f, new int[]{accentColor, color}, null, Shader.TileMode.CLAMP));
        canvas.drawCircle(cx, cy, radius, centerPaint);
    }
}
