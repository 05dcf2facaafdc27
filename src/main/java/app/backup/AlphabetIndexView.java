/*
 * Draws a vertical index of letters in equal-height cells and reports the letter under a finger to
 * a LetterSelectionListener. onDraw derives the cell height from the view height and shrinks the
 * font to fit it. onTouchEvent computes the same cell height itself instead of reading the field,
 * so touches map correctly even before the first draw.
 */
package app.backup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import app.color2.OrbitUtils;

/**
 * Vertical strip of 27 letters in equal cells. Touches map to letters by the same cell height.
 */
public final class AlphabetIndexView extends View {
    /**
     * The order here sets both the top-to-bottom drawing order and the index a touch maps to, and
     * the array length sets the cell count.
     */
    public final String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    public final Paint paint;
    public LetterSelectionListener listener;
    public int cellHeight;


    public AlphabetIndexView(Context context) {
        super(context);

        this.paint = new Paint();
        this.paint.setColor(Color.WHITE);
        this.paint.setAntiAlias(true);
        this.paint.setTextSize(24.0f);
        this.paint.setTextAlign(Paint.Align.CENTER);

        try {
            final Context ctx = context;
            final Typeface typeface = OrbitUtils.getAppTypeface(ctx);
            if (typeface != null) {
                this.paint.setTypeface(typeface);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnAlphabetListener(LetterSelectionListener onAlphabetListener) {
        this.listener = onAlphabetListener;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();

        // Integer division leaves any remainder as spare space below the last cell; for example, a
        // 540 px view gives 20 px cells and a font of min(24, 16) = 16.
        this.cellHeight = height / this.letters.length;
        float fontSize = Math.min(24.0f, this.cellHeight * 0.8f);
        this.paint.setTextSize(fontSize);

        for (int i = 0; i < this.letters.length; i++) {
            // Adding a third of the text size lowers the baseline so the glyph looks centred in
            // its cell; with 20 px cells and 16 px text the first baseline is 0 + 10 + 5.33 ≈ 15.3
            // px.
            float yOffset = (this.cellHeight * i) + (this.cellHeight / 2.0f) + (this.paint.getTextSize() / 3.0f);
            canvas.drawText(this.letters[i], width / 2.0f, yOffset, this.paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Only ACTION_DOWN (0) and ACTION_MOVE (2) select letters, so dragging along the strip
        // keeps reporting letters, and both are consumed.
        if (action == 0 || action == 2) {
            float yPos = event.getY();
            float height = getHeight();

            int cell = (int) height / this.letters.length;
            // A view shorter than the letter count gives an integer cell of 0, so the code falls
            // back to a proportional mapping; otherwise y = 250 with 20 px cells gives index 12,
            // "M".
            int idx = cell > 0 ? (int) (yPos / cell) : (int) ((yPos / height) * this.letters.length);
            // An index past the last cell, such as a touch in the spare bottom space, is dropped,
            // but the touch is still consumed.
            if (idx >= 0 && idx < this.letters.length && this.listener != null) {
                this.listener.onLetterSelected(this.letters[idx]);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

}
