package app.animation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.Random;

/**
 * Background style 6 and the preview of its option sheet: twelve columns of glyphs falling down
 * the view. With a text set, the letters stand on the middle row and a column that passes by
 * flickers one of them for a moment. RainTicker runs the frames (mode 1) and restarts columns
 * that have fallen off (mode 0).
 */
public final class MatrixRainPopup extends IdleAwareView {
    /** Glyph slots of a column; its trail repeats them from the top of the view down. */
    private static final int SLOTS = 18;

    public final RainColumn[] columns = new RainColumn[12];
    public final Random random = new Random();
    public final Paint glyphPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final char[] measureBuf = new char[1];
    public final RainTicker frameTask = new RainTicker(this, 1);
    public final RainTicker spawnTask = new RainTicker(this, 0);
    /** Rows the heads fall per second. */
    public float speedFactor;
    public float cellHeight;
    public int rows;
    public int color;
    /** True while a text is set; sources then holds its letters, null for a blank. */
    public boolean sourceMode;
    public String[] sources = new String[0];
    public int sourceCount;

    public MatrixRainPopup(Context context) {
        super(context);
        glyphPaint.setTypeface(Typeface.MONOSPACE);
        glyphPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < columns.length; i++) {
            RainColumn column = new RainColumn();
            column.index = i;
            column.glyphs = new char[SLOTS];
            column.sourceIndex = -1;
            columns[i] = column;
        }
        BackgroundSettings settings = BackgroundSettingsLoader.load(context);
        applySettings(settings.text, settings.sizeSp, settings.color);
    }

    /**
     * Takes the sheet's text, glyph size in sp and colour (0 is the theme colour). Larger glyphs
     * fall fewer rows per second, so the rain keeps the same pace on screen.
     */
    public void applySettings(String text, int sizeSp, int color) {
        float size = Math.max(1, sizeSp) * getResources().getDisplayMetrics().scaledDensity;
        glyphPaint.setTextSize(size);
        cellHeight = size * 1.2f;
        speedFactor = 160f / Math.max(1, sizeSp);
        rows = (int) Math.ceil(getHeight() / cellHeight);
        this.color = color;
        String trimmed = text == null ? "" : text.trim();
        sourceMode = !trimmed.isEmpty();
        sourceCount = trimmed.length();
        sources = new String[sourceCount];
        for (int i = 0; i < sourceCount; i++) {
            char letter = trimmed.charAt(i);
            sources[i] = Character.isWhitespace(letter) ? null : String.valueOf(letter);
        }
        for (RainColumn column : columns) {
            column.sourceIndex = -1;
        }
        invalidate();
    }

    /** The option sheet reports every edit here, so the preview follows it at once. */
    public void onOptionChanged(String title, int scale, int selectedColor) {
        applySettings(title, scale, selectedColor);
    }

    /**
     * Starts again every column whose trail has left the view: its head a random distance above
     * startY, a new length of 6 to 17 rows and fresh glyphs.
     */
    public void resetColumns(float startY) {
        for (RainColumn column : columns) {
            if (column.active && column.headY - column.length < rows) continue;
            column.active = true;
            column.headY = startY - random.nextFloat() * rows;
            column.length = 6 + random.nextInt(12);
            column.startTime = System.currentTimeMillis();
            column.sourceIndex = -1;
            for (int i = 0; i < SLOTS; i++) {
                column.glyphs[i] = RainTicker.GLYPHS.charAt(random.nextInt(64));
            }
        }
    }

    public void start() {
        startAnimation();
    }

    public void stop() {
        stopAnimation();
    }

    @Override
    public final void startAnimation() {
        if (running) return;
        running = true;
        resetColumns(0f);
        if (isPowerSaving()) {
            invalidate();
            return;
        }
        scheduleIdlePark();
        handler.post(frameTask);
        handler.postDelayed(spawnTask, 700L);
    }

    @Override
    public final void stopAnimation() {
        running = false;
        handler.removeCallbacks(frameTask);
        handler.removeCallbacks(spawnTask);
        stopIdleTimer();
    }

    @Override
    public final void resumeLoop() {
        handler.post(frameTask);
    }

    @Override
    public final void onHidden() {
        handler.removeCallbacks(frameTask);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rows = (int) Math.ceil(h / cellHeight);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int w = getWidth();
        if (w <= 0 || rows <= 0) return;
        int rgb = (color == 0 ? themeColor : color) & 0xFFFFFF;
        float base = getBaseAlpha();
        float columnWidth = w / (float) columns.length;
        float ascent = -glyphPaint.ascent();
        for (RainColumn column : columns) {
            if (!column.active) continue;
            float x = (column.index + 0.5f) * columnWidth;
            int head = (int) Math.floor(column.headY);
            for (int k = 0; k < column.length; k++) {
                int row = head - k;
                if (row < 0 || row >= rows) continue;
                // The head is drawn white; the trail fades out towards its end.
                float fade = 1f - k / column.length;
                int alpha = (int) (255f * fade * base);
                glyphPaint.setColor(k == 0 ? (alpha << 24) | 0xFFFFFF : (alpha << 24) | rgb);
                measureBuf[0] = column.glyphs[row % SLOTS];
                canvas.drawText(measureBuf, 0, 1, x, row * cellHeight + ascent, glyphPaint);
            }
        }
        if (!sourceMode) return;
        // The letters share the middle row, each in a cell as wide as the glyph size allows.
        float cell = Math.min(glyphPaint.getTextSize() * 1.1f, w / (float) sourceCount);
        float left = (w - cell * sourceCount) / 2f;
        float y = (rows / 2) * cellHeight + ascent;
        long now = System.currentTimeMillis();
        for (int i = 0; i < sourceCount; i++) {
            if (sources[i] == null) continue;
            float cx = left + (i + 0.5f) * cell;
            glyphPaint.setColor(((int) (255f * base) << 24) | rgb);
            RainColumn link = null;
            for (RainColumn column : columns) {
                if (column.sourceIndex == i && now < column.changeTime) link = column;
            }
            if (link == null) {
                canvas.drawText(sources[i], cx, y, glyphPaint);
            } else {
                // A flickering glyph is drawn from its measured left edge, so it sits centred in
                // the letter's cell.
                glyphPaint.setTextAlign(Paint.Align.LEFT);
                measureBuf[0] = link.glyph;
                canvas.drawText(measureBuf, 0, 1, cx - link.glyphWidth / 2f, y, glyphPaint);
                glyphPaint.setTextAlign(Paint.Align.CENTER);
            }
        }
    }
}
