/*
 * Draws a touch keyboard inside one View and turns touches on it into text and editor actions.
 * onMeasure picks a key height, then layoutKeys turns the current page of the KeyboardLayout into
 * the keys list of KeyRegion rectangles, which onDraw paints and findKeyAt hit-tests. onTouchEvent
 * tracks the pressed key, posts delayed KeyboardTask callbacks for long presses and backspace, and
 * on release hands text or actions to the listener, which it casts to MultiHandler. Colors, stroke
 * widths and key outlines come from activeStyle and OrbitUtils and are recomputed by updateTheme
 * each time the view is attached. Shift has three states: off, on for one character, and locked.
 */
package zennotec.launcher.evviro.ui.keyboard;

import app.orbit.callbacks.HangulComposer;
import app.orbit.callbacks.Key;
import app.orbit.callbacks.KeyboardLayout;
import app.orbit.callbacks.KeyboardPage;
import app.orbit.callbacks.KeyRow;
import app.orbit.callbacks.KeyboardTask;
import app.orbit.callbacks.KeyboardTheme;
import app.orbit.callbacks.KeyListener;
import app.orbit.callbacks.KeyRegion;
import app.orbit.callbacks.AppBroadcastReceiver;
import app.orbit.callbacks.OrbitKeyboardController;

import util.ColorMath;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import app.color2.OrbitUtils;
import app.icons.IconBadge;


import app.launcher.bridge.MultiHandler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class OrbitKeyboardView extends View {
    /**
     * Used by setLayout as the page index a new layout starts on.
     */
    public static final int DEFAULT_FLAGS = 0;
    /**
     * Key under the finger; onDraw gives it the pressed fill, the enlarged preview and the corner
     * brackets. It is null while no finger is down, and ACTION_UP clears it before dispatching so
     * the redraw shows the key released.
     */
    public KeyRegion pressedKey;
    public KeyboardLayout layout;
    public KeyListener listener;
    /**
     * Its id picks the key outline in buildKeyShape, rows the fill treatment, columns the stroke
     * treatment, layer the number of glow passes and hasFlag the optional decorations; updateTheme
     * replaces it.
     */
    public KeyboardTheme activeStyle = KeyboardTheme.DEFAULT;
    /**
     * When set, onMeasure sizes keys to fill the height it is given and onTouchEvent refuses every
     * touch.
     */
    public KeyboardTheme customTheme;
    public int backgroundColor = Color.BLACK;
    public LinearGradient keyGradient;
    public int separatorColor = Color.DKGRAY;
    public int keyFillColor = Color.DKGRAY;
    public int keyStrokeColor = Color.GRAY;
    public float strokeWidth = 0f;
    public int specialKeyColor = 0;
    public int textColor = Color.WHITE;
    public int iconColor = Color.LTGRAY;

    public int activeColor = Color.CYAN;
    /**
     * Stays 0 until updateTheme runs; onDraw treats a fill of 0 as no overlay.
     */
    public int pressedColor = 0;

    public int accentTextColor = Color.BLACK;
    public int secondaryTextColor = Color.GRAY;
    public int highlightColor = Color.CYAN;

    public int hintColor = Color.GRAY;
    /**
     * Field initializers run after the View constructor and in textual order, so getResources is
     * usable here and the dimensions below can be derived from density.
     */
    public final float density = getResources().getDisplayMetrics().density;

    public final float keyGap = 6f * density;
    public final float rowGap = 9f * density;
    public final float verticalPadding = 8f * density;
    public final float horizontalPadding = 3f * density;
    public final float bottomPadding = keyGap;

    /**
     * Starting value only; every onMeasure overwrites it.
     */
    public float keyHeight = 42f * density;

    /**
     * Height of the band above the keys: onDraw paints from here down, layoutKeys starts the first
     * row below it, and an ACTION_DOWN inside it is not consumed.
     */
    public float headerHeight = 46f * density;
    /**
     * Set by onMeasure: the key area plus its overhead without the header in the default branch,
     * but the whole given height when customTheme is set.
     */
    public int bodyHeight = 0;

    /**
     * Extra space below the keys, counted only in the default branch of onMeasure.
     */
    public int bottomInset = 0;

    /**
     * These paints, paths and rectangles are shared scratch objects reused for every key, so each
     * drawing step sets the color, size, shader, style or alignment it needs instead of relying on
     * what the previous key left.
     */
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint separatorPaint = new Paint();

    public final RectF tempRect = new RectF();
    public final Path keyShapePath = new Path();
    public Typeface typeface = Typeface.DEFAULT;
    public Typeface boldTypeface = Typeface.DEFAULT_BOLD;
    public int pressedTopColor = 0;

    public int pageIndex = 0;
    /**
     * Rebuilt by layoutKeys row by row, left to right; the row separators in onDraw depend on that
     * order to spot a new row by a change in bottom edge.
     */
    public final java.util.ArrayList<KeyRegion> keys = new java.util.ArrayList<>();
    /**
     * Width of one layout unit; a key's width is its weight times this.
     */
    public float keyWidth = 0;
    /**
     * Left edge of the key area, equal to horizontalPadding after layoutKeys.
     */
    public float startX = 0;
    /**
     * The current page's width in units; onDraw draws one column tick for each boundary below it.
     */
    public float rowWeight = 0;


    /**
     * One of SHIFT_OFF, SHIFT_ON or SHIFT_LOCKED; these are static constants, so using them before
     * their declaration is legal.
     */
    public int shiftState = SHIFT_OFF;
    /**
     * Time of the previous shift tap, used to detect a double tap.
     */
    public long lastTapTime = 0;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted after longPressTimeout when a key with popupChars is pressed or slid onto;
     * cancelLongPress removes it.
     */
    public final KeyboardTask longPressRunnable = new KeyboardTask(this, 0);
    /**
     * Set when backspace goes down, which stops ACTION_MOVE from sliding the press to another key;
     * cancelLongPress clears it.
     */
    public boolean popupShown = false;
    /**
     * Text drawn on the enter key; onDraw shrinks it to fit the key width.
     */
    public String enterLabel = "Search";

    public OrbitKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrbitKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        // textPaint, linePaint and the other paints are declared after this constructor, but every
        // field initializer has run before the constructor body, so they already exist here.
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.SQUARE);
        setFocusable(false);
        setFocusableInTouchMode(false);
        setClickable(true);
    }

    public final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public KeyRegion popupKey;
    public final Path shiftPath = new Path();

    /**
     * Upper limit on the corner cut in buildKeyShape and on the hint's corner reserve; equal to
     * rowGap, which is initialized earlier in textual order.
     */
    public final float cornerSize = rowGap;

    public final Path popupPath = new Path();

    /**
     * Registered in onAttachedToWindow for the "slot_chrome_apply_change" action and unregistered
     * in onDetachedFromWindow.
     */
    public final AppBroadcastReceiver chromeReceiver = new AppBroadcastReceiver(
            1, this);

    private static final int SHIFT_OFF = 1;
    private static final int SHIFT_ON = 2;
    private static final int SHIFT_LOCKED = 3;

    /**
     * Candidates shown across suggestionBarRect while popupKey is set; selectedSuggestion indexes
     * the highlighted cell, which ACTION_UP commits.
     */
    public ArrayList<String> suggestions = new ArrayList<>();
    public int selectedSuggestion = 0;
    public final RectF suggestionBarRect = new RectF();

    /**
     * Read once when the view is built; a press waits this long before longPressRunnable runs.
     */
    public final long longPressTimeout = ViewConfiguration.getLongPressTimeout();

    /**
     * Posted 400 ms after backspace goes down; removed by cancelLongPress on release, cancel or
     * detach.
     */
    public final KeyboardTask popupRunnable = new KeyboardTask(this, 1);

    @Override
    public final void onDraw(Canvas canvas) {
        // With no keys, from no layout, an out-of-range page or a zero width, nothing is drawn at
        // all, background included.
        if (keys.isEmpty()) return;
        float kbTop = headerHeight;

        // Cleared so the background is a flat color whatever shader fillPaint last held.
        fillPaint.setShader(null);
        fillPaint.setColor(backgroundColor);
        canvas.drawRect(0, kbTop, getWidth(), getHeight(), fillPaint);

        separatorPaint.setColor(separatorColor);
        canvas.drawRect(0, kbTop, getWidth(), kbTop + density * 1f, separatorPaint);

        // Flag 1: accent strip on the top edge with a tick between columns
        if (activeStyle.hasFlag(1) && keyWidth > 0) {

            separatorPaint.setColor(highlightColor);
            // The strip covers the leftmost fifth of the width and is 1.5dp tall.
            canvas.drawRect(0, kbTop, getWidth() * 0.2f, kbTop + density * 1.5f, separatorPaint);


            linePaint.setColor(separatorColor);
            linePaint.setStrokeWidth(density);
            float tickH = density * 4f;
            for (int i = 1; i < (int) rowWeight; i++) {
                // Each tick sits in the middle of the gap before column i: with startX 6, keyWidth
                // 96 and keyGap 12, column 1's tick is at 6 + 108 - 6 = 108, halfway between 102
                // and 114.
                float tickX = startX + i * (keyWidth + keyGap) - keyGap / 2f;
                canvas.drawLine(tickX, kbTop, tickX, kbTop + tickH, linePaint);
            }
        }
        // Flag 16: a thin line below every key row
        if (activeStyle.hasFlag(16)) {
            float lastBottom = -1f;
            separatorPaint.setColor(separatorColor);
            for (KeyRegion key : keys) {
                float rowBottom = key.bounds.bottom;
                if (rowBottom != lastBottom) {
                    // The line sits about a third of the way into the gap below each row, so one
                    // is also drawn below the last row.
                    float y = rowBottom + rowGap * 0.32f;
                    canvas.drawRect(horizontalPadding, y, getWidth() - horizontalPadding, y + density * 0.75f, separatorPaint);
                    lastBottom = rowBottom;
                }
            }
        }
        for (KeyRegion kr : keys) {
            Key key = kr.key;
            // Only the pressed key, compared by identity with pressedKey.
            boolean isPressed = kr == pressedKey;
            // Type 1 is a character key and type 5 the space bar; all others are action keys
            boolean actionKey = key.type != 1 && key.type != 5;
            boolean enterKey = key.type == 6;
            boolean shiftKeyActive = key.type == 2 && isShiftOn();

            // The overlay takes one color in priority order: pressed, enter, active shift, other
            // action keys; 0 leaves the base fill alone.
            int fill;
            if (isPressed) {
                fill = pressedColor;
            } else if (enterKey) {
                fill = activeColor;
            } else if (shiftKeyActive) {
                fill = pressedColor;
            } else if (actionKey) {
                fill = specialKeyColor;
            } else {
                fill = 0;
            }

            float radius = getCornerRadius();
            // When buildKeyShape returns true the outline is in keyShapePath; otherwise a rounded
            // rectangle with radius is drawn.
            boolean chamfer = buildKeyShape(kr.bounds);

            // When activeStyle.rows is 5 no base fill is drawn; every other value paints
            // keyFillColor first.
            if (activeStyle.rows != 5) {
                fillPaint.setShader(null);
                fillPaint.setColor(keyFillColor);
                if (chamfer) canvas.drawPath(keyShapePath, fillPaint);
                else canvas.drawRoundRect(kr.bounds, radius, radius, fillPaint);

                // Rows value 4 lays the view-wide gradient over the base; the shader is in canvas
                // coordinates, so each key shows the slice at its own height.
                if (activeStyle.rows == 4 && keyGradient != null) {

                    fillPaint.setShader(keyGradient);
                    // Opaque white so the paint adds no tint or fade of its own to the gradient
                    // colors.
                    fillPaint.setColor(Color.WHITE);
                    if (chamfer) canvas.drawPath(keyShapePath, fillPaint);
                    else canvas.drawRoundRect(kr.bounds, radius, radius, fillPaint);
                    fillPaint.setShader(null);
                }
                if (activeStyle.rows == 4) {

                    // The save and restore keep the clip to this highlight, which tints the top
                    // 42% of the key with pressedTopColor.
                    canvas.save();
                    canvas.clipRect(kr.bounds.left, kr.bounds.top,
                            kr.bounds.right, kr.bounds.top + kr.bounds.height() * 0.42f);
                    fillPaint.setShader(null);
                    fillPaint.setColor(pressedTopColor);
                    if (chamfer) canvas.drawPath(keyShapePath, fillPaint);
                    else canvas.drawRoundRect(kr.bounds, radius, radius, fillPaint);
                    canvas.restore();
                }
            }
            // Drawn over the base fill, so translucent colors such as pressedColor tint the key
            // rather than replace it.
            if (fill != 0) {
                fillPaint.setShader(null);
                fillPaint.setColor(fill);
                if (chamfer) canvas.drawPath(keyShapePath, fillPaint);
                else canvas.drawRoundRect(kr.bounds, radius, radius, fillPaint);
            }


            // The rectangle is inset by half the stroke so the whole stroke stays inside the key
            // bounds.
            if (strokeWidth > 0) {
                float half = strokeWidth / 2f;
                tempRect.set(kr.bounds.left + half, kr.bounds.top + half,
                        kr.bounds.right - half, kr.bounds.bottom - half);
                // This call overwrites keyShapePath with the inset outline; the fill above has
                // already used the earlier one.
                boolean tempChamfer = buildKeyShape(tempRect);
                // Wider, fainter strokes first to build up a glow
                for (int i = activeStyle.layer; i >= 1; i--) {
                    // Pass i is strokeWidth times (1 + 1.6i) wide with alpha 64 / (i * i) in
                    // integer math, so a layer of 3 gives alphas 7, 16 and 64 at 5.8, 4.2 and 2.6
                    // times the width.
                    strokePaint.setColor(OrbitUtils.withAlpha(keyStrokeColor, (int) (64 / (i * i))));
                    strokePaint.setStrokeWidth(strokeWidth * (1f + i * 1.6f));
                    float r = getCornerRadius();
                    if (tempChamfer) canvas.drawPath(keyShapePath, strokePaint);
                    else canvas.drawRoundRect(tempRect, r, r, strokePaint);
                }
                // A last pass at the plain stroke color and width gives the sharp edge on top of
                // the glow.
                strokePaint.setColor(keyStrokeColor);
                strokePaint.setStrokeWidth(strokeWidth);
                float r = getCornerRadius();
                if (tempChamfer) canvas.drawPath(keyShapePath, strokePaint);
                else canvas.drawRoundRect(tempRect, r, r, strokePaint);
            }


            // Cases are key.type minus 1: 1 shift, 2 backspace, 3 a label in the icon color, 4
            // space, 5 enter; the default covers character keys and any other type.
            switch (key.type - 1) {
                case 2:
                    // Backspace
                    float w = Math.min(kr.bounds.width() * 0.52f, 26f * density);
                    float iconCx = kr.bounds.centerX();
                    float iconCy = kr.bounds.centerY();
                    float half = w / 2f;
                    float left = iconCx - half;
                    float right = iconCx + half;
                    // The left-pointing tip is 68% of the icon width tall: with w 40 the body runs
                    // from 13.6 above to 13.6 below the center.
                    float notch = w * 0.68f / 2f;

                    shiftPath.reset();

                    shiftPath.moveTo(left, iconCy);
                    shiftPath.lineTo(left + notch, iconCy - notch);
                    shiftPath.lineTo(right, iconCy - notch);
                    shiftPath.lineTo(right, iconCy + notch);
                    shiftPath.lineTo(left + notch, iconCy + notch);

                    shiftPath.close();

                    iconPaint.setStyle(Paint.Style.FILL);
                    iconPaint.setColor(isPressed ? activeColor : iconColor);
                    canvas.drawPath(shiftPath, iconPaint);

                    iconPaint.setStyle(Paint.Style.STROKE);
                    iconPaint.setStrokeWidth(density * 1.8f);
                    // The cross uses the key's fill color forced opaque, so it reads as a cut-out
                    // through the filled icon.
                    iconPaint.setColor(keyFillColor | 0xFF000000);
                    // The cross arms reach 16% of the width from a center shifted 12% right,
                    // inside the body and away from the tip.
                    float xs = w * 0.16f;
                    float xCx = iconCx + w * 0.12f;
                    canvas.drawLine(xCx - xs, iconCy - xs, xCx + xs, iconCy + xs, iconPaint);
                    canvas.drawLine(xCx + xs, iconCy - xs, xCx - xs, iconCy + xs, iconPaint);

                    iconPaint.setStyle(Paint.Style.FILL);
                    break;

                case 5:
                    // Enter
                    textPaint.setColor(accentTextColor);
                    textPaint.setTypeface(boldTypeface);

                    String enterTxt = enterLabel;
                    // The label starts at 13sp and shrinks in proportion when wider than the key
                    // minus 8dp, never below 8sp: a 120 px label with 80 px of room is drawn at
                    // 13sp × 80 / 120, about 8.7sp.
                    float tsz = spToPx(13);
                    textPaint.setTextSize(tsz);

                    float maxW = kr.bounds.width() - 8f * density;
                    float mw = textPaint.measureText(enterTxt);

                    // Both widths must be positive, so an empty label or a key narrower than 8dp
                    // skips the scaling.
                    if (mw > maxW && mw > 0 && maxW > 0) {
                        textPaint.setTextSize(Math.max(tsz * maxW / mw, spToPx(8)));
                    }

                    drawCenteredText(canvas, enterTxt, kr.bounds);
                    // Puts back the regular typeface so later keys are not drawn bold.
                    textPaint.setTypeface(typeface);
                    break;

                case 3:
                    // Type 4 labels are drawn at 15sp in the icon color and ignore shift.
                    textPaint.setColor(isPressed ? activeColor : iconColor);
                    textPaint.setTextSize(spToPx(15));
                    drawCenteredText(canvas, key.label, kr.bounds);
                    break;

                default:
                    textPaint.setColor(isPressed ? activeColor : textColor);
                    String lbl = key.label;
                    // A single character is drawn at 21sp, a longer label at 15sp; the size comes
                    // from the unshifted label even when the shifted one is shown.
                    textPaint.setTextSize(lbl.length() > 1 ? spToPx(15) : spToPx(21));
                    String displayLabel = isShiftOn() ? key.shift : lbl;
                    drawCenteredText(canvas, displayLabel, kr.bounds);

                    // The hint shows the first popup character, only with flag 8 and on keys at
                    // least 30dp wide.
                    if (activeStyle.hasFlag(8) && !key.popupChars.isEmpty() && kr.bounds.width() >= 30f * density) {
                        String h = String.valueOf(key.popupChars.charAt(0));
                        // Uppercased in the layout's locale, or Locale.ROOT without a layout, to
                        // match the shifted label.
                        if (isShiftOn()) h = h.toUpperCase(layout != null ? layout.locale : Locale.ROOT);
                        float hsz = spToPx(9);
                        textPaint.setColor(hintColor);
                        textPaint.setTextSize(hsz);
                        // Right alignment makes hx the text's right edge; CENTER is restored after
                        // drawing because drawCenteredText depends on it.
                        textPaint.setTextAlign(Paint.Align.RIGHT);
                        float inset = 3f * density;
                        // Keep the hint clear of the key's corner shape
                        float radiusReserve;
                        // Each case matches the corner cut buildKeyShape makes for the same style
                        // id, so the hint stays inside the outline at the top.
                        switch (activeStyle.id - 1) {
                            case 1:
                                radiusReserve = Math.min(Math.min(kr.bounds.height() * 0.2f, kr.bounds.width() * 0.22f), cornerSize);
                                break;
                            case 2:
                                radiusReserve = Math.min(kr.bounds.width() * 0.2f, cornerSize * 1.6f);
                                break;
                            default:
                                radiusReserve = getCornerRadius() * 0.35f;
                                break;
                        }
                        float hx = kr.bounds.right - radiusReserve - inset;
                        // Baseline 5dp below the key top plus 80% of the hint size, placing the
                        // small glyph in the top right corner.
                        float hy = kr.bounds.top + 5f * density + hsz * 0.8f;
                        canvas.drawText(h, hx, hy, textPaint);
                        textPaint.setTextAlign(Paint.Align.CENTER);
                    }
                    break;

                case 4:
                    // Space bar
                    if (activeStyle.hasFlag(2)) {
                        // The bar spans the middle 34% of the key, with 8dp tall ticks at both
                        // ends.
                        float arrowW = kr.bounds.width() * 0.17f;
                        float acx = kr.bounds.centerX(), acy = kr.bounds.centerY();
                        float head = 4f * density;
                        linePaint.setColor(isPressed ? activeColor : secondaryTextColor);
                        linePaint.setStrokeWidth(density * 1.4f);
                        canvas.drawLine(acx - arrowW, acy, acx + arrowW, acy, linePaint);
                        canvas.drawLine(acx - arrowW, acy - head, acx - arrowW, acy + head, linePaint);
                        canvas.drawLine(acx + arrowW, acy - head, acx + arrowW, acy + head, linePaint);
                    }
                    break;

                case 1:
                    // Shift
                    float ms = Math.min(kr.bounds.width(), kr.bounds.height()) * 0.46f;
                    float msc = kr.bounds.centerX(), msy = kr.bounds.centerY();
                    float mh = ms / 2f;
                    float tw = ms * 0.22f;
                    float th = mh * 0.72f;

                    shiftPath.reset();
                    shiftPath.moveTo(msc, msy - mh);
                    shiftPath.lineTo(msc + mh, msy);
                    shiftPath.lineTo(msc + tw, msy);
                    shiftPath.lineTo(msc + tw, msy + th);
                    shiftPath.lineTo(msc - tw, msy + th);
                    shiftPath.lineTo(msc - tw, msy);
                    shiftPath.lineTo(msc - mh, msy);
                    shiftPath.close();

                    iconPaint.setStyle(Paint.Style.FILL);
                    // The arrow takes the active color while pressed and while shift is on or
                    // locked.
                    iconPaint.setColor(isPressed || shiftKeyActive || shiftState == SHIFT_LOCKED ? activeColor : iconColor);
                    canvas.drawPath(shiftPath, iconPaint);

                    // Locked shift adds a 2dp bar just below the stem, twice as wide as the stem
                    // is deep.
                    if (shiftState == SHIFT_LOCKED) {
                        float by = msy + mh * 0.9f;
                        canvas.drawRect(msc - th, by, msc + th, by + density * 2f, iconPaint);
                    }
                    break;
            }
        }

        // Flag 4: corner brackets around the pressed key
        if (activeStyle.hasFlag(4)) {
            // Brackets follow pressedKey, so they vanish on release.
            KeyRegion focusKey = pressedKey;
            if (focusKey != null) {
                RectF fb = focusKey.bounds;
                float inset = 2.5f * density;
                // Each bracket arm is 34% of the key's shorter side, capped at 11dp, and the
                // brackets sit 2.5dp outside the key.
                float c = Math.min(11f * density, Math.min(fb.width(), fb.height()) * 0.34f);
                float fl = fb.left - inset, ft = fb.top - inset, fr = fb.right + inset, fbt = fb.bottom + inset;
                linePaint.setColor(activeColor);
                linePaint.setStrokeWidth(density * 1.5f);

                canvas.drawLine(fl, ft + c, fl, ft, linePaint);
                canvas.drawLine(fl, ft, fl + c, ft, linePaint);
                canvas.drawLine(fr - c, ft, fr, ft, linePaint);
                canvas.drawLine(fr, ft, fr, ft + c, linePaint);
                canvas.drawLine(fl, fbt - c, fl, fbt, linePaint);
                canvas.drawLine(fl, fbt, fl + c, fbt, linePaint);
                canvas.drawLine(fr - c, fbt, fr, fbt, linePaint);
                canvas.drawLine(fr, fbt - c, fr, fbt, linePaint);
            }
        }

        // Enlarged preview above a pressed character key
        if (popupKey == null && pressedKey != null && pressedKey.key.type == 1) {
            // Drawn only while no popupKey is set and only for type 1 keys; other key types get no
            // preview.
            RectF kb = pressedKey.bounds;
            // The bubble is 1.42 times the key's width and 1.15 times keyHeight tall, and its
            // bottom sits 7dp above the key.
            float pw = kb.width() * 1.42f;
            float ph = keyHeight * 1.15f;
            float pr = getCornerRadius();
            float edge = density * 1f;
            // The left edge is centered on the key but clamped 1dp inside the view: on a 1080 px
            // view with pw 136 and edge 2, a key centered at 50 gives max(2, min(-18, 942)) = 2.
            float px = Math.max(edge, Math.min(kb.centerX() - pw / 2f,
                    Math.max(edge, getWidth() - edge - pw)));
            float py = kb.top - 7f * density;
            float pjTop = py - ph;

            popupPath.reset();

            tempRect.set(px, pjTop, px + pw, py);
            if (buildKeyShape(tempRect)) popupPath.addPath(keyShapePath);
            else popupPath.addRoundRect(tempRect, pr, pr, Path.Direction.CW);
            // A trapezoid from just inside the key's top up to the bubble's bottom joins key and
            // bubble into one path.
            popupPath.moveTo(kb.left + edge, kb.top + pr);
            popupPath.lineTo(kb.left - edge, py - edge);
            popupPath.lineTo(kb.right + edge, py - edge);
            popupPath.lineTo(kb.right - edge, kb.top + pr);
            popupPath.close();


            fillPaint.setShader(null);
            // Painted opaque first and then overlaid with the translucent pressed color, so keys
            // underneath do not show through the bubble.
            fillPaint.setColor(backgroundColor);
            canvas.drawPath(popupPath, fillPaint);
            fillPaint.setColor(pressedColor);
            canvas.drawPath(popupPath, fillPaint);

            // Columns value 1 sets strokeWidth to 0 in updateTheme, so the preview and suggestion
            // bar fall back to a 1dp outline there.
            float pStroke = (activeStyle.columns == 1) ? density * 1f : strokeWidth;
            if (pStroke > 0) {
                strokePaint.setColor(activeColor);
                strokePaint.setStrokeWidth(pStroke);
                canvas.drawPath(popupPath, strokePaint);
            }
            textPaint.setColor(textColor);
            String popupLabel = pressedKey.key.label;
            boolean shiftActive = isShiftOn();
            // 30sp for a single-character label, 20sp otherwise.
            float psz = popupLabel.length() > 1 ? spToPx(20) : spToPx(30);
            textPaint.setTextSize(psz);
            tempRect.set(px, pjTop, px + pw, py);
            drawCenteredText(canvas, shiftActive ? pressedKey.key.shift : popupLabel, tempRect);
        }

        // While popupKey is set, the suggestion bar is drawn in place of the preview.
        if (popupKey != null && !suggestions.isEmpty()) {
            float pr = getCornerRadius();
            boolean chamfer = buildKeyShape(suggestionBarRect);
            fillPaint.setShader(null);
            fillPaint.setColor(backgroundColor);
            if (chamfer) canvas.drawPath(keyShapePath, fillPaint);
            else canvas.drawRoundRect(suggestionBarRect, pr, pr, fillPaint);
            float pStroke = (activeStyle.columns == 1) ? density * 1f : strokeWidth;
            if (pStroke > 0) {
                strokePaint.setColor(keyStrokeColor);
                strokePaint.setStrokeWidth(pStroke);
                if (chamfer) canvas.drawPath(keyShapePath, strokePaint);
                else canvas.drawRoundRect(suggestionBarRect, pr, pr, strokePaint);
            }
            // Cells share the bar width equally: a 300 px bar with 3 suggestions gives 100 px
            // cells.
            float sw = suggestionBarRect.width() / suggestions.size();
            for (int i = 0; i < suggestions.size(); i++) {
                float sx = suggestionBarRect.left + i * sw;
                tempRect.set(sx, suggestionBarRect.top, sx + sw, suggestionBarRect.bottom);
                // The selected cell is filled with the active color and its text switches to
                // accentTextColor for contrast.
                if (i == selectedSuggestion) {
                    fillPaint.setColor(activeColor);
                    canvas.drawRoundRect(tempRect, pr, pr, fillPaint);
                }
                textPaint.setColor(i == selectedSuggestion ? accentTextColor : textColor);
                textPaint.setTextSize(spToPx(20));
                drawCenteredText(canvas, suggestions.get(i), tempRect);
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        KeyboardPage page = currentPage();
        // Without a page the height is computed as if for 5 rows.
        int rows = page != null ? page.rows.size() : 5;

        if (customTheme != null) {
            int h = MeasureSpec.getSize(heightMeasureSpec);
            // A custom theme fills the given height below the header. For example, with 1000 px
            // below the header and density 2, the overhead is 16 + 12 + 72 = 100, giving 180 per
            // row for 5 rows. The floor is 12dp.
            keyHeight = Math.max((h - headerHeight - (verticalPadding + bottomPadding + rowGap * (rows - 1))) / rows, 12f * density);
            bodyHeight = h;
            setMeasuredDimension(width, h);
            layoutKeys(width);
        } else {
            // The default height comes from the whole display height, not from the height the
            // parent offers.
            int screenH = getResources().getDisplayMetrics().heightPixels;
            float overhead = verticalPadding + bottomPadding + rowGap * (rows - 1) + bottomInset;


            // Key height is capped at 42dp and floored at 30dp, and otherwise keeps the key area
            // to 46% of the screen: with density 2, 4 rows, no inset and an 800 px screen,
            // overhead is 16 + 12 + 54 = 82 and the key height is (368 - 82) / 4 = 71.5.
            float hBased = Math.min(42f * density,
                    (screenH * 0.46f - overhead) / rows);
            keyHeight = Math.max(hBased, 30f * density);
            // bodyHeight excludes the header, which is added back in the measured height.
            bodyHeight = (int) (keyHeight * rows + overhead);
            setMeasuredDimension(width, bodyHeight + (int) headerHeight);
            // Keys are laid out here because their positions depend on the key height just chosen.
            layoutKeys(width);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient spans the view height, so it is rebuilt whenever the size changes.
        updateGradient();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // With customTheme set the view consumes no touches at all.
        if (customTheme != null) return false;
        // Not consuming ACTION_DOWN in the header means the rest of that gesture is not delivered
        // to this view.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && event.getY() < headerHeight)
            return false;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                KeyRegion found = findKeyAt(event.getX(), event.getY());
                // A down on no key is still consumed, so the gesture stays with the view with
                // nothing pressed.
                if (found == null) return true;
                pressedKey = found;
                popupShown = false;
                // Backspace deletes at once and then starts repeating
                if (found.key.type == 3) {
                    // Backspace deletes on the down itself; the listener must be a MultiHandler or
                    // the cast throws.
                    if (listener != null) ((MultiHandler) listener).handleBackspace();
                    playClick(7);
                    performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
                    // popupShown pins the press to backspace so sliding does not move it to
                    // another key.
                    popupShown = true;
                    handler.postDelayed(popupRunnable, 400);
                } else {
                    performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
                    // Long-press handling is scheduled only for keys that have popup characters.
                    if (!found.key.popupChars.isEmpty())
                        handler.postDelayed(longPressRunnable, longPressTimeout);
                }
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // While a popup is open, movement only chooses a suggestion; keys are not
                // hit-tested.
                if (popupKey != null) {
                    float mx = event.getX();
                    if (!suggestions.isEmpty()) {
                        float sw = suggestionBarRect.width() / suggestions.size();
                        // The x position picks a cell, clamped to the list: with the bar at 100,
                        // 100 px cells and 3 suggestions, x = 260 gives 1, x = 20 gives 0 and x =
                        // 900 gives 2.
                        int index = Math.max(0, Math.min((int) ((mx - suggestionBarRect.left) / sw), suggestions.size() - 1));
                        if (index != selectedSuggestion) {
                            selectedSuggestion = index;
                            performHapticFeedback(HapticFeedbackConstants.KEYBOARD_PRESS);
                            invalidate();
                        }
                    }
                    return true;
                }
                KeyRegion key = findKeyAt(event.getX(), event.getY());
                // Sliding onto another key moves the press there and restarts the long-press timer
                // for it; a null result leaves the last key pressed.
                if (key != pressedKey && key != null && !popupShown) {
                    cancelLongPress();
                    pressedKey = key;
                    if (!key.key.popupChars.isEmpty())
                        handler.postDelayed(longPressRunnable, longPressTimeout);
                    invalidate();
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                // On release with a popup open, the selected suggestion is sent as text and
                // one-shot shift ends, then the popup closes.
                if (popupKey != null) {

                    if (selectedSuggestion >= 0 && selectedSuggestion < suggestions.size()) {
                        if (listener != null)
                            ((MultiHandler) listener).handleInput(suggestions.get(selectedSuggestion));
                        if (shiftState == SHIFT_ON) {
                            shiftState = SHIFT_OFF;
                            invalidate();
                        }
                    }
                    playClick(5);
                    cancelLongPress();
                    popupKey = null;
                    pressedKey = null;
                    invalidate();
                    return true;
                }
                // pressedKey is cleared before dispatch so the final redraw shows no key pressed.
                KeyRegion current = pressedKey;
                cancelLongPress();
                pressedKey = null;
                if (current == null) {
                    invalidate();
                    return true;
                }

                Key key = current.key;
                // Cases are key.type minus 1; backspace has none because it deleted on
                // ACTION_DOWN.
                switch (key.type - 1) {
                    case 0:
                        if (listener != null)
                            ((MultiHandler) listener).handleInput(isShiftOn() ? key.shiftOutput : key.output);
                        playClick(5);
                        // One-shot shift ends after a character; locked shift stays.
                        if (shiftState == SHIFT_ON) {
                            shiftState = SHIFT_OFF;
                            invalidate();
                        }
                        break;
                    case 1: {
                        // A second tap within the double-tap timeout locks shift
                        long currentTime = SystemClock.uptimeMillis();
                        // With a 300 ms timeout, a tap at 1000 ms turns shift on, a second at 1200
                        // ms locks it and any later tap turns it off; a second tap after more than
                        // 300 ms also turns it off.
                        if (shiftState == SHIFT_ON && currentTime - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
                            shiftState = SHIFT_LOCKED;
                        } else if (shiftState == SHIFT_OFF) {
                            shiftState = SHIFT_ON;
                        } else {
                            shiftState = SHIFT_OFF;
                        }
                        lastTapTime = currentTime;
                        invalidate();
                        break;
                    }
                    case 3:
                        // The page index is taken as given; an out-of-range value makes
                        // currentPage return null and leaves the keyboard without keys.
                        pageIndex = key.switchPage;
                        if (pageIndex != 0) shiftState = SHIFT_OFF;
                        playClick(5);
                        // Needed because onMeasure rebuilds keys for the new page, whose row count
                        // may change the height.
                        requestLayout();
                        break;
                    case 4:
                        // The space bar sends a single space and, like a character, ends one-shot
                        // shift.
                        if (listener != null) ((MultiHandler) listener).handleInput(" ");
                        playClick(6);
                        if (shiftState == SHIFT_ON) {
                            shiftState = SHIFT_OFF;
                            invalidate();
                        }
                        break;
                    case 5:
                        if (listener != null) {
                            // Enter needs the listener's payload to be an OrbitKeyboardController
                            // with a non-null editText.
                            OrbitKeyboardController controller = (OrbitKeyboardController) ((MultiHandler) listener).payload;
                            HangulComposer composer = controller.popupState;
                            // Any pending composition is reset before the enter is handled.
                            if (composer != null) composer.reset();
                            TextView field = controller.editText;
                            // Multi-line fields get a newline inserted; single-line fields run
                            // their IME action and the keyboard hides.
                            boolean multiline = (field.getInputType() & android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0;
                            if (multiline) {
                                OrbitKeyboardController.replaceSelection(controller, "\n");
                            } else {
                                // An unspecified action is sent as IME_ACTION_SEARCH.
                                int action = field.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION;
                                if (action == android.view.inputmethod.EditorInfo.IME_ACTION_UNSPECIFIED)
                                    action = android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH;
                                field.onEditorAction(action);
                                controller.hide();
                            }
                        }
                        playClick(8);
                        break;
                }
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_CANCEL: {
                // Cancel drops the press and any popup without sending anything.
                cancelLongPress();
                pressedKey = null;
                popupKey = null;
                invalidate();
                return true;
            }
        }
        return true;
    }

    /**
     * Corner radius is 26% of keyHeight capped at 12dp: with density 2 and keyHeight 84 it is
     * min(21.84, 24) = 21.84.
     */
    public final float getCornerRadius() {
        return Math.min(keyHeight * 0.26f, 12f * density);
    }

    /**
     * Writes the outline for bounds into the shared keyShapePath and returns true for style ids 2
     * and 3; other ids return false and leave the path untouched, so callers draw a rounded
     * rectangle. The path must be used before the next call.
     */
    public final boolean buildKeyShape(RectF bounds) {
        float l = bounds.left, t = bounds.top, r = bounds.right, b = bounds.bottom;
        float c = cornerSize;
        // Shape 1 cuts off the corners, shape 2 points the left and right sides
        switch (activeStyle.id - 1) {
            case 1:
                // The cut is the smallest of 20% of the height, 22% of the width and cornerSize: a
                // 96 × 84 key with cornerSize 18 gets min(16.8, 21.12, 18) = 16.8.
                float chamf = Math.min(Math.min(bounds.height() * 0.2f, bounds.width() * 0.22f), c);
                keyShapePath.reset();
                keyShapePath.moveTo(l + chamf, t);
                keyShapePath.lineTo(r - chamf, t);
                keyShapePath.lineTo(r, t + chamf);
                keyShapePath.lineTo(r, b - chamf);
                keyShapePath.lineTo(r - chamf, b);
                keyShapePath.lineTo(l + chamf, b);
                keyShapePath.lineTo(l, b - chamf);
                keyShapePath.lineTo(l, t + chamf);
                keyShapePath.close();
                return true;
            case 2:
                // The side points reach in by 20% of the width, capped at 1.6 times cornerSize,
                // and meet at the vertical center.
                float dip = Math.min(bounds.width() * 0.2f, c * 1.6f);
                float midY = bounds.centerY();
                keyShapePath.reset();
                keyShapePath.moveTo(l, midY);
                keyShapePath.lineTo(l + dip, t);
                keyShapePath.lineTo(r - dip, t);
                keyShapePath.lineTo(r, midY);
                keyShapePath.lineTo(r - dip, b);
                keyShapePath.lineTo(l + dip, b);
                keyShapePath.close();
                return true;
            default:
                return false;
        }
    }

    public final void drawCenteredText(Canvas canvas, String text, RectF bounds) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Centers the text's ascent-to-descent box on the rectangle; the x relies on textPaint
        // being center aligned.
        float y = bounds.centerY() - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text, bounds.centerX(), y, textPaint);
    }

    /**
     * Converts with scaledDensity so labels follow the user's font scale.
     */
    public final float spToPx(float sp) {
        return sp * getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * Returns the key containing the point, else the nearest key by distance to its rectangle, so
     * touches in the gaps still land; null when there are no keys or the point is more than rowGap
     * above or below that key.
     */
    public final KeyRegion findKeyAt(float x, float y) {
        for (KeyRegion key : keys) {
            if (key.bounds.contains(x, y)) return key;
        }
        KeyRegion best = null;
        float bestDist = Float.MAX_VALUE;
        for (KeyRegion key : keys) {
            // dx and dy are 0 on an axis where the point lies within the key's span, so dist is
            // the squared distance to the key's edge; ties keep the first key in list order.
            float dx = Math.max(0, Math.max(key.bounds.left - x, x - key.bounds.right));
            float dy = Math.max(0, Math.max(key.bounds.top - y, y - key.bounds.bottom));
            float dist = dx * dx + dy * dy;
            if (dist < bestDist) {
                bestDist = dist;
                best = key;
            }
        }
        if (best == null) return null;
        // Only the vertical distance is limited; a point far to the side of a row still maps to
        // its nearest key.
        if (y < best.bounds.top - rowGap || y > best.bounds.bottom + rowGap) return null;
        return best;
    }

    public final void playClick(int effect) {
        // Plays nothing when the keyboard sound preference is off; it defaults to on.
        if (!IconBadge.getKeyboardPrefs(getContext()).getBoolean("orbit_keyboard_sound", true))
            return;
        Object svc = getContext().getSystemService(Context.AUDIO_SERVICE);
        // Skips playing when the service is absent or not an AudioManager.
        if (svc instanceof AudioManager)
            ((AudioManager) svc).playSoundEffect(effect);
    }

    /**
     * Removes both pending callbacks and clears popupShown; it leaves pressedKey and popupKey
     * alone.
     */
    public final void cancelLongPress() {
        handler.removeCallbacks(longPressRunnable);
        handler.removeCallbacks(popupRunnable);
        popupShown = false;
    }

    public final KeyboardPage currentPage() {
        // layout.rows holds the pages; no layout or an index outside the list yields null.
        if (layout == null || pageIndex < 0 || pageIndex >= layout.rows.size()) return null;
        return (KeyboardPage) layout.rows.get(pageIndex);
    }

    public final void layoutKeys(float viewWidth) {
        // Cleared first, so without a page or width the keyboard has no keys.
        keys.clear();
        KeyboardPage page = currentPage();
        if (page == null || viewWidth <= 0) return;

        float totalWidth = viewWidth - horizontalPadding * 2;
        float currentY = headerHeight + verticalPadding;
        // The unit width shares the inner width among page.width units after the gaps: a 1080 px
        // view at density 2 has 1068 px inside and, for 10 units, (1068 - 9 × 12) / 10 = 96.
        keyWidth = (totalWidth - (page.width - 1) * keyGap) / page.width;
        startX = horizontalPadding;
        rowWeight = page.width;

        for (KeyRow row : (java.util.List<KeyRow>) page.rows) {
            float rowWidth = row.totalWidth * keyWidth;
            // Each row is centered: 9 keys of weight 1 take 9 × 96 + 8 × 12 = 960 px, so the row
            // starts at 6 + (1068 - 960) / 2 = 60.
            float rowStart = startX + (totalWidth - (rowWidth + (row.keys.size() - 1) * keyGap)) / 2f;
            float currentX = rowStart;

            for (Key k : (java.util.List<Key>) row.keys) {
                // The local keyWidth shadows the field, reached as this.keyWidth; a weight-2 key
                // is two units wide with nothing added for the gap it spans.
                float keyWidth = k.weight * this.keyWidth;
                keys.add(new KeyRegion(k, new RectF(currentX, currentY, currentX + keyWidth, currentY + keyHeight)));
                currentX += keyWidth + keyGap;
            }
            // Rows step by keyHeight plus rowGap, matching the overhead onMeasure reserved.
            currentY += keyHeight + rowGap;
        }
    }


    public final boolean isShiftOn() {
        // Locked counts as on.
        return shiftState != SHIFT_OFF;
    }

    public final void updateGradient() {
        // Builds the gradient only when activeStyle.rows is 4 and the view has a height; otherwise
        // drops it so onDraw skips the overlay.
        if (activeStyle.rows == 4 && getHeight() > 0) {
            Context ctx = getContext();
            int top = OrbitUtils.withAlpha(OrbitUtils.getThemeColor(ctx), 0x6C);
            int mid = OrbitUtils.withAlpha(OrbitUtils.getSystemColor(ctx), 0x4C);
            int bot = OrbitUtils.withAlpha(OrbitUtils.getSystemColor(ctx), 0x28);

            // Runs from below the header to the bottom, from the theme color at alpha 0x6C to the
            // system color at 0x4C and then 0x28.
            keyGradient = new LinearGradient(0, headerHeight, 0, getHeight(),
                    new int[]{top, mid, bot},
                    new float[]{0f, 0.55f, 1f},
                    Shader.TileMode.CLAMP);
            // Tint for the top highlight of rows value 4 keys.
            pressedTopColor = OrbitUtils.withAlpha(OrbitUtils.getHomeTone(ctx), 0x1A);
        } else {
            keyGradient = null;
        }
    }

    public final void updateTheme() {
        Context ctx = getContext();
        // onDraw reads only the fields set here, so a theme change shows once this runs.
        activeStyle = customTheme != null ? customTheme : IconBadge.getKeyboardSkin(ctx);

        // The background is always opaque.
        backgroundColor = 0xFF000000 | OrbitUtils.getAccentColor(ctx);
        int accentColor = OrbitUtils.getThemeColor(ctx);
        int systemColor = OrbitUtils.getSystemColor(ctx);


        separatorColor = OrbitUtils.withAlpha(accentColor, 0x4D);
        // Rows values 1 and 2 blend background and accent with factors 0.12 and 0.07, 3 and 4 use
        // the background, and any other, 5 included, gives 0.
        switch (activeStyle.rows - 1) {
            case 0:
                keyFillColor = 0xFF000000 | ColorMath.blendColors(0.12f, backgroundColor, accentColor);
                break;
            case 1:
                keyFillColor = 0xFF000000 | ColorMath.blendColors(0.07f, backgroundColor, accentColor);
                break;
            case 2:
                keyFillColor = backgroundColor;
                break;
            case 3:
                keyFillColor = backgroundColor;
                break;
            default:
                keyFillColor = 0;
                break;
        }

        // At least 1 px even on low densities.
        float baseStroke = Math.max(1f * density, 1f);
        // Columns value 1 draws no outline and 4 a heavier one.
        switch (activeStyle.columns - 1) {
            case 0:
                strokeWidth = 0f;
                break;
            case 3:
                strokeWidth = baseStroke * 1.7f;
                break;
            default:
                strokeWidth = baseStroke;
                break;
        }

        // Heavier stroke treatments get more opaque colors: full accent for 4, alpha 0x99 for 3,
        // 0x4D otherwise.
        switch (activeStyle.columns - 1) {
            case 3:
                keyStrokeColor = accentColor;
                break;
            case 2:
                keyStrokeColor = OrbitUtils.withAlpha(accentColor, 0x99);
                break;
            default:
                keyStrokeColor = OrbitUtils.withAlpha(accentColor, 0x4D);
                break;
        }

        // Action keys get a faint accent tint.
        specialKeyColor = OrbitUtils.withAlpha(accentColor, 0x26);

        textColor = OrbitUtils.getHomeTone(ctx);
        iconColor = OrbitUtils.getHomeAccentColor(ctx);
        highlightColor = accentColor;
        secondaryTextColor = OrbitUtils.withAlpha(accentColor, 0x99);
        hintColor = OrbitUtils.withAlpha(OrbitUtils.getHomeAccentColor(ctx), 0x99);


        activeColor = systemColor;
        // The system color at alpha 0x4D, drawn over the key fill for pressed keys and active
        // shift.
        pressedColor = OrbitUtils.withAlpha(systemColor, 0x4D);

        // Dark text on a light active color, light text otherwise
        accentTextColor = ColorMath.relativeLuminance(systemColor) > 0.5
                ? 0xFF10141A
                : 0xFFF2F4F7;


        typeface = OrbitUtils.getAppTypeface(ctx);
        // Falls back to the default typeface when none is configured.
        if (typeface == null) typeface = Typeface.DEFAULT;
        // The bold face for the enter label is derived from the chosen typeface.
        boldTypeface = Typeface.create(typeface, Typeface.BOLD);
        textPaint.setTypeface(typeface);

        separatorPaint.setColor(separatorColor);
        // The gradient colors depend on the theme, so it is rebuilt too.
        updateGradient();
        invalidate();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The theme is applied on every attach, before the first draw.
        updateTheme();
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(chromeReceiver, new IntentFilter("slot_chrome_apply_change"));
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow, and removes pending callbacks so they
        // do not run on a detached view.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(chromeReceiver);
        cancelLongPress();
    }

    public void setListener(KeyListener listener) {
        this.listener = listener;
    }

    public void setLayout(KeyboardLayout layout) {
        // A new layout starts on the first page with shift off; requestLayout makes onMeasure
        // rebuild the keys.
        this.layout = layout;
        pageIndex = DEFAULT_FLAGS;
        shiftState = SHIFT_OFF;
        requestLayout();
        invalidate();
    }

    public void setEnterLabel(String label) {
        // Only a redraw is needed; the label is fitted in onDraw.
        this.enterLabel = label;
        invalidate();
    }

    public void setBottomInset(int insetPx) {
        // Skips the relayout when unchanged; the inset only affects the default branch of
        // onMeasure.
        if (bottomInset == insetPx) return;
        bottomInset = insetPx;
        requestLayout();
    }

    public int getBodyHeight() {
        // Value from the last onMeasure, 0 before the first one.
        return bodyHeight;
    }
}
