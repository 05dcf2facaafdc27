/*
 * Draws a custom status strip and keeps it fed from shared, process-wide status sources. Attach
 * and visibility callbacks all lead to updateListening, which registers this view in
 * StatusBarStore.listeners, starts the provider list when none is running, and applies the shared
 * state. stopUpdates reverses this and stops the providers once the last listener leaves. setState
 * stores the latest StatusState and triggers onDraw, which lays content out from both edges inward
 * and then places the clock, moving it aside for a central cutout. Touch handling turns a tap or a
 * downward drag into the shade opener callback and posts a delayed runnable for long presses.
 */
package zennotec.launcher.evviro.ui.statusbar;

import app.home.AppListHolder;

import app.statusbar.AlertDialogBuilder;
import app.statusbar.BadgeEntry;
import app.statusbar.BadgeProvider;
import app.statusbar.ProviderLifecycle;
import app.statusbar.SignalMonitor;
import app.statusbar.StatusBarMetrics;
import app.statusbar.StatusBarPainter;
import app.statusbar.StatusBarPrefs;
import app.statusbar.StatusBarRefresher;
import app.statusbar.StatusBarStore;
import app.statusbar.StatusEventReceiver;
import app.statusbar.StatusIcons;
import app.statusbar.StatusState;
import app.statusbar.WallpaperLoader;

import androidx.core.view.ViewCompat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import util.ColorMath;
import mathutil.MathUtils;

/**
 * EvviRo status bar: a compact strip that draws the clock, cell signal,
 * Wi-Fi, battery, status icons and recent notification icons.
 */
public class OrbitStatusBarView extends View implements AlertDialogBuilder {

    public static final int idleState = 0;

    /**
     * Holds the paints, paths, reusable rects and display settings that onDraw, setState and
     * refresh share; reloadSettings refreshes the settings part.
     */
    public final StatusBarPainter painter;
    public Runnable shadeOpener;
    public Runnable barLongPress;
    public boolean previewMode;
    public boolean touchEnabled = true;
    /**
     * Starts as the shared StatusBarStore state and is replaced by setState; onDraw reads it once
     * per frame into a local.
     */
    public StatusState state = StatusBarStore.state;
    /**
     * Bounding rects from StatusBarMetrics last seen by updateExclusionRects; it starts empty, so
     * the first non-empty list counts as a change.
     */
    public List exclusionRects = Collections.emptyList();

    /**
     * Reused buffer for getLocationInWindow, so the window-offset lookup in every draw does not
     * allocate an array.
     */
    public final int[] location = new int[2];
    /**
     * Scaled touch slop in pixels. Movement inside it still counts as a tap, and three times it
     * downward counts as a shade pull.
     */
    public final int touchSlop;
    public float downX;
    public float downY;
    /**
     * True from ACTION_DOWN until the gesture becomes a shade pull, ends or is cancelled; it gates
     * both performClick on ACTION_UP and the drag-to-shade check.
     */
    public boolean tapPending;
    public final long longPressTimeout = ViewConfiguration.getLongPressTimeout();
    /**
     * Posted after longPressTimeout on ACTION_DOWN and removed on a move past the slop, on up, on
     * cancel and on detach, so it runs only for a finger held roughly still.
     */
    public final StatusBarRefresher longPressRunnable = new StatusBarRefresher(this, 1);
    /**
     * Whether this view is registered in StatusBarStore.listeners; it makes updateListening and
     * stopUpdates safe to call repeatedly from the visibility callbacks.
     */
    public boolean active;

    /**
     * Builds the painter against this view, reads the touch slop for the gesture thresholds, and
     * installs a window-insets listener.
     */
    public OrbitStatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        painter = new StatusBarPainter(context, this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
        ViewCompat.setOnApplyWindowInsetsListener(this, new AppListHolder(20, this));
    }

    /**
     * Insets are pushed into StatusBarMetrics before updateExclusionRects reads
     * StatusBarMetrics.boundingRects, so the rects match the window just attached to.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        StatusBarMetrics.updateInsets(ViewCompat.getRootWindowInsets(this));
        updateExclusionRects();
        updateListening();
    }

    /**
     * The pending long-press callback is dropped first so it cannot fire after detach, then this
     * view leaves the shared listener set.
     */
    @Override
    public final void onDetachedFromWindow() {
        removeCallbacks(longPressRunnable);
        stopUpdates();
        super.onDetachedFromWindow();
    }

    /**
     * A change in window visibility can start or stop the shared providers, so listening is
     * re-evaluated.
     */
    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        updateListening();
    }

    /**
     * Visibility changes of this view or an ancestor affect isShown, so listening is re-evaluated
     * here too.
     */
    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateListening();
    }

    /**
     * Replaces the cached rects only when the lists differ by equals, then requests layout and a
     * redraw so the edge padding and clock placement pick up the new cutouts.
     */
    private void updateExclusionRects() {
        List rects = StatusBarMetrics.boundingRects;
        if (!rects.equals(exclusionRects)) {
            this.exclusionRects = rects;
            requestLayout();
            invalidate();
        }
    }

    /**
     * Listens only while attached, in a visible window and shown along with all ancestors. On the
     * switch from inactive to active it clears StatusIcons.loadingKeys so badge icons can be
     * requested again, reloads the painter settings and registers this view. If no providers are
     * running, it creates and starts eight of them with the application context. It ends by
     * applying the current shared state, so the bar is correct before the next update arrives.
     */
    public final void updateListening() {
        boolean shouldListen = isAttachedToWindow() && getWindowVisibility() == VISIBLE && isShown();
        if (shouldListen && !this.active) {
            this.active = true;
            StatusIcons.loadingKeys.clear();
            this.painter.reloadSettings();
            Context context = getContext();
            ArrayList listeners = StatusBarStore.listeners;
            if (!listeners.contains(this)) {
                listeners.add(this);
            }
            // An empty entries list means no provider set is running. The new list is stored in
            // StatusBarStore.entries as it is iterated, so a later view finds it non-empty and
            // shares it.
            if (StatusBarStore.entries.isEmpty()) {
                Context appContext = context.getApplicationContext();
                for (ProviderLifecycle provider : (List<ProviderLifecycle>) (StatusBarStore.entries = Arrays.asList(
                        new ProviderLifecycle[]{new StatusEventReceiver(3), new StatusEventReceiver(1),
                        new SignalMonitor(0), new SignalMonitor(1),
                        new StatusEventReceiver(2), new StatusEventReceiver(0),
                        new StatusEventReceiver(4), new BadgeProvider()}))) {
                    // Each start is wrapped separately, so one provider that throws still lets the
                    // rest start; the failing one stays in entries and still gets stop called
                    // later.
                    try {
                        provider.start(appContext);
                    } catch (Exception ignored) {
                    }
                }
            }
            setState(StatusBarStore.state);
        } else if (!shouldListen && this.active) {
            stopUpdates();
        }
    }

    /**
     * Does nothing unless active. Providers are stopped only when removing this view empties the
     * listener list. entries is swapped to an empty list before stopping, so the next
     * updateListening builds a fresh set instead of restarting stopped ones.
     */
    public final void stopUpdates() {
        if (!this.active) {
            return;
        }
        this.active = false;
        ArrayList listeners = StatusBarStore.listeners;
        if (listeners.remove(this) && listeners.isEmpty()) {
            List entries = StatusBarStore.entries;
            StatusBarStore.entries = Collections.emptyList();
            for (ProviderLifecycle provider : (List<ProviderLifecycle>) entries) {
                // Stop failures are swallowed per provider, so every remaining provider still gets
                // its stop call.
                try {
                    provider.stop();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Lays out in one pass: the fade background, then the left-side glyphs advancing left, then
     * the battery and right-side icons moving iconRight leftward, then the clock, which uses both
     * edges to dodge a central cutout. Several glyphs share outlinePath, fillPaint, strokePaint
     * and painter.bounds, so each one resets or sets them before use.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        StatusBarPainter painter = this.painter;

        int width = getWidth();
        // height is the status band only; bgHeight also covers the fade area that onMeasure adds
        // below it.
        int height = getStatusBarHeight();
        int bgHeight = getHeight();
        StatusState state = this.state;
        List exclusionRects = getBrowserExclusionRects();

        // Nothing is drawn at zero size, as before the first layout.
        if (width <= 0 || height <= 0) {
            return;
        }
        float statusBarWidth = width;
        float centerY = height / 2.0f;

        // leftExclusion becomes the first top-band rect whose centre lies strictly between 30% and
        // 70% of the width. On a 1080 px bar, that is a centre between 324 and 756 px. Only the
        // clock avoids it.
        Rect leftExclusion = null;
        for (Rect rect : (Iterable<Rect>) exclusionRects) {
            if (rect.top < height
                    && rect.centerX() > statusBarWidth * 0.3f
                    && rect.centerX() < statusBarWidth * 0.7f) {
                leftExclusion = rect;
                break;
            }
        }

        if (painter.showFade) {
            // The cache key packs bgHeight into the upper 32 bits and the tint into the lower 32.
            // The tint is masked so a negative color does not sign-extend over the height. The
            // gradient is rebuilt only when either value changes; painter.lastRefreshTime holds
            // that key.
            long key = ((long) bgHeight << 32) | (painter.iconTint & 0xFFFFFFFFL);
            long lastRefreshTime = painter.lastRefreshTime;
            Paint backgroundPaint = painter.backgroundPaint;
            if (lastRefreshTime != key) {
                painter.lastRefreshTime = key;
                // Vertical gradient from the tint at 45% alpha at the top to fully transparent at
                // bgHeight, clamped beyond that.
                backgroundPaint.setShader(new LinearGradient(0, 0, 0, bgHeight,
                        new int[]{StatusBarPainter.withAlpha(painter.iconTint, 0.45f),
                                StatusBarPainter.withAlpha(painter.iconTint, 0.0f)},
                        new float[]{0.0f, 1.0f}, Shader.TileMode.CLAMP));
            }
            canvas.drawRect(0, 0, statusBarWidth, bgHeight, backgroundPaint);
        }

        // These colors come from painter fields used as ARGB values and re-alphaed with withAlpha:
        // spacing is the base for textColor and iconSize for dimColor.
        int textColor = StatusBarPainter.withAlpha(painter.spacing, 0.85f);
        int dimColor = StatusBarPainter.withAlpha(painter.iconSize, 0.35f);
        float density = painter.density;
        float spacing = 6.0f * density;
        float margin = 12.0f * density;
        Paint textPaint = painter.textPaint;
        Paint fillPaint = painter.fillPaint;
        Path outlinePath = painter.outlinePath;
        Paint strokePaint = painter.strokePaint;
        float scaledDensity = painter.scaledDensity;

        // Each top-band rect centred in the left 30% pushes the left content to that rect's right
        // edge plus spacing, and the largest push wins; the 12 dp margin is then added. At density
        // 2 with a cutout ending at 100 px, left = 100 + 12 + 24 = 136.
        float left = 0.0f;
        for (Rect rect : (Iterable<Rect>) exclusionRects) {
            if (rect.top < height && rect.centerX() <= statusBarWidth * 0.3f) {
                left = Math.max(left, spacing + rect.right);
            }
        }
        left += margin;

        // Airplane mode replaces the cell section with a filled plane outline in a 10-unit box,
        // centred vertically on the band.
        if (state.airplaneMode) {
            float size = 10.0f * density;
            float unit = size / 10.0f;
            float top = centerY - size / 2.0f;
            outlinePath.reset();
            outlinePath.moveTo(left + unit * 0.5f, top + unit * 4.2f);
            outlinePath.lineTo(left + unit * 4.0f, top + unit * 4.2f);
            outlinePath.lineTo(left + unit * 1.5f, top + unit * 0.6f);
            outlinePath.lineTo(left + unit * 2.8f, top + unit * 0.6f);
            outlinePath.lineTo(left + unit * 6.5f, top + unit * 4.2f);
            outlinePath.lineTo(left + unit * 9.4f, top + unit * 4.2f);
            outlinePath.lineTo(left + unit * 10.0f, top + unit * 5.0f);
            outlinePath.lineTo(left + unit * 9.4f, top + unit * 5.8f);
            outlinePath.lineTo(left + unit * 6.5f, top + unit * 5.8f);
            outlinePath.lineTo(left + unit * 2.8f, top + unit * 9.4f);
            outlinePath.lineTo(left + unit * 1.5f, top + unit * 9.4f);
            outlinePath.lineTo(left + unit * 4.0f, top + unit * 5.8f);
            outlinePath.lineTo(left + unit * 0.5f, top + unit * 5.8f);
            outlinePath.close();
            fillPaint.setColor(textColor);
            canvas.drawPath(outlinePath, fillPaint);
            left += size + spacing;
        } else if (state.visible && !state.simReady) {
            String label = painter.label.toUpperCase(Locale.getDefault());
            painter.applyPaint(9.5f * scaledDensity, StatusBarPainter.withAlpha(painter.textSize, 0.85f),
                    0.12f, false);
            canvas.drawText(label, left, painter.centerY(centerY), textPaint);
            left += textPaint.measureText(label) + spacing;
        } else if (state.visible) {
            // Four bars are lit from the left while i is below cellLevel, and a negative cellLevel
            // dims all of them. Heights come from MathUtils.mulAddScale, and all bars share a
            // bottom 5 dp below centre.
            int activeBars = state.cellLevel;
            int barCount = 4;
            float barWidth = 1.25f * density;
            float barSpacing = 1.75f * density;
            float barsBottom = centerY + 5.0f * density;
            int barsTextColor = painter.spacing;
            int i = 0;
            while (i < barCount) {
                float barHeight = MathUtils.mulAddScale(i, 2.0f, 4.0f, density);
                int opaqueBarColor;
                if (activeBars >= 0 && i < activeBars) {
                    opaqueBarColor = barsTextColor;
                } else {
                    opaqueBarColor = dimColor;
                }
                fillPaint.setColor(opaqueBarColor);
                canvas.drawRect(left, barsBottom - barHeight, left + barWidth, barsBottom, fillPaint);
                left += barWidth + barSpacing;
                i++;
            }
            // Takes back the trailing bar spacing and adds the normal gap. At density 2, the loop
            // advances 4 × (2.5 + 3.5) = 24 px, so left moves 24 − 3.5 + 12 = 32.5 px in total.
            left = left - barSpacing + spacing;
            // The operator name is skipped when it is null or blank after trimming.
            if (painter.showCarrier && state.operatorName != null && !state.operatorName.trim().isEmpty()) {
                String operatorName = state.operatorName.toUpperCase(Locale.getDefault());
                painter.applyPaint(9.5f * scaledDensity,
                        StatusBarPainter.withAlpha(painter.textSize, 0.85f), 0.12f, false);
                canvas.drawText(operatorName, left, painter.centerY(centerY), textPaint);
                left += textPaint.measureText(operatorName) + spacing;
            }
            // The network type is framed by four corner brackets rather than a full box. The frame
            // is the text width plus spacing wide and 10 dp tall, and the text sits 3 dp inside
            // its left edge.
            if (painter.showCarrier && state.networkType != null) {
                String networkType = state.networkType;
                int badgeTextColor = StatusBarPainter.withAlpha(painter.iconSize, 0.75f);
                painter.applyPaint(7.5f * scaledDensity,
                        StatusBarPainter.withAlpha(painter.textSize, 0.8f), 0.08f, false);
                float badgeTextWidth = textPaint.measureText(networkType);
                float badgePadding = 3.0f * density;
                float badgeLeft = left;
                float badgeRight = badgeTextWidth + spacing + left;
                float badgeSize = 10.0f * density;
                float badgeTop = centerY - badgeSize / 2.0f;
                float badgeBottom = badgeTop + badgeSize;
                float cornerLength = 2.5f * density;
                strokePaint.setColor(badgeTextColor);
                strokePaint.setStrokeWidth(1.0f * density);
                // SQUARE caps extend the bracket strokes past their endpoints so the corners
                // close. The cap is set to ROUND afterwards, and later strokes on the shared paint
                // inherit that.
                strokePaint.setStrokeCap(Paint.Cap.SQUARE);
                outlinePath.reset();
                outlinePath.moveTo(badgeLeft, badgeTop + cornerLength);
                outlinePath.lineTo(badgeLeft, badgeTop);
                outlinePath.lineTo(badgeLeft + cornerLength, badgeTop);
                outlinePath.moveTo(badgeRight - cornerLength, badgeTop);
                outlinePath.lineTo(badgeRight, badgeTop);
                outlinePath.lineTo(badgeRight, badgeTop + cornerLength);
                outlinePath.moveTo(badgeLeft, badgeBottom - cornerLength);
                outlinePath.lineTo(badgeLeft, badgeBottom);
                outlinePath.lineTo(badgeLeft + cornerLength, badgeBottom);
                outlinePath.moveTo(badgeRight - cornerLength, badgeBottom);
                outlinePath.lineTo(badgeRight, badgeBottom);
                outlinePath.lineTo(badgeRight, badgeBottom - cornerLength);
                canvas.drawPath(outlinePath, strokePaint);
                strokePaint.setStrokeCap(Paint.Cap.ROUND);
                canvas.drawText(networkType, left + badgePadding,
                        painter.centerY(centerY + density * 0.2f), textPaint);
                left = badgeRight + spacing;
            }
        }

        // Drawn whenever mobileConnected is set outside airplane mode, even when state.visible is
        // false and the cell section above was skipped.
        if (!state.airplaneMode && state.mobileConnected) {
            float signalSize = 10.0f * density;
            int signalDbm = state.signalDbm;
            int signalTextColor = painter.spacing;
            float waveStroke = 1.25f * density;
            float signalLeft = left;
            float signalIconWidth = 1.3f * signalSize;
            float signalCenterX = signalLeft + signalSize * 0.65f;
            float signalCenterY = centerY + signalSize * 0.42f;
            // signalDbm is clamped to 0..3 lit arcs: 2 lights the two inner arcs and 5 lights all
            // three. A negative value dims the dot as well as every arc.
            int signalLevel = Math.max(0, Math.min(3, signalDbm));
            fillPaint.setColor(signalDbm >= 0 ? signalTextColor : dimColor);
            canvas.drawCircle(signalCenterX, signalCenterY, signalSize * 0.1f, fillPaint);
            strokePaint.setStrokeWidth(waveStroke);
            float[] radii = {0.36f * signalSize, 0.62f * signalSize, 0.88f * signalSize};
            for (int i2 = 0; i2 < 3; i2++) {
                strokePaint.setColor(i2 < signalLevel ? signalTextColor : dimColor);
                float signalRadius = radii[i2];
                RectF signalArcRect = painter.bounds;
                signalArcRect.set(signalCenterX - signalRadius, signalCenterY - signalRadius,
                        signalCenterX + signalRadius, signalCenterY + signalRadius);
                // A 90° sweep starting at 225° is the upper quarter centred on the vertical, so
                // the arcs fan upward from the dot.
                canvas.drawArc(signalArcRect, 225.0f, 90.0f, false, strokePaint);
            }
            left += signalIconWidth + spacing;
        }

        // The right side starts at the width minus the margin, pulled further left by any top-band
        // rect centred in the right 30%, by spacing plus its distance from the right edge. With
        // width 1080, rect.left 980 and density 2, batteryRight = 1080 − 24 − (12 + 100) = 944.
        float batteryRight = statusBarWidth - margin;
        float rightExclusion = 0.0f;
        for (Rect rect : (Iterable<Rect>) exclusionRects) {
            if (rect.top < height && rect.centerX() >= statusBarWidth * 0.7f) {
                rightExclusion = Math.max(rightExclusion, spacing + (width - rect.left));
            }
        }
        batteryRight -= rightExclusion;

        float batteryWidth = 12.0f * density;
        float batteryHeight = 8.0f * density;
        float batteryCap = 2.0f * density;
        // The outline stroke is 0.9 dp but at least 1 px. The body rect is inset by half of it, so
        // the stroke stays inside the 12 × 8 dp body.
        float batteryCapWidth = Math.max(1.0f, 0.9f * density);
        float batteryBodyRight = batteryRight - batteryCap;
        float batteryLeft = batteryBodyRight - batteryWidth;
        float batteryTop = centerY - batteryHeight / 2.0f;
        float batteryBottom = batteryTop + batteryHeight;
        strokePaint.setColor(StatusBarPainter.withAlpha(painter.iconSize, 0.9f));
        strokePaint.setStrokeWidth(batteryCapWidth);
        float batteryStrokeInset = batteryCapWidth / 2.0f;
        RectF batteryBodyRect = painter.bounds;
        batteryBodyRect.set(batteryLeft + batteryStrokeInset, batteryTop + batteryStrokeInset,
                batteryLeft + batteryWidth - batteryStrokeInset, batteryBottom - batteryStrokeInset);
        float batteryRadius = 1.5f * density;
        canvas.drawRoundRect(batteryBodyRect, batteryRadius, batteryRadius, strokePaint);
        fillPaint.setColor(painter.iconSize);
        // The nub is a filled rect 2 dp wide and 4 dp tall to the right of the body, reusing
        // painter.bounds.
        batteryBodyRect.set(batteryBodyRight, centerY - batteryCap, batteryRight, centerY + batteryCap);
        float batteryCapRadius = 0.4f * density;
        canvas.drawRoundRect(batteryBodyRect, batteryCapRadius, batteryCapRadius, fillPaint);
        // state.wifiLevel is the value drawn as the fill level, and a negative value draws a full
        // bar. At density 2, padding is 1.8 + 1 = 2.8 px, the track is 24 − 5.6 = 18.4 px, and 50
        // gives a 9.2 px fill.
        int batteryPercent = state.wifiLevel;
        float batteryPadding = batteryCapWidth + 0.5f * density;
        float fillMaxWidth = batteryWidth - batteryPadding * 2.0f;
        float ratio = batteryPercent >= 0 ? batteryPercent / 100.0f : 1.0f;
        float fillWidth = fillMaxWidth * ratio;
        if (fillWidth > 0) {
            // wifiConnected takes a fixed color first. Otherwise 0 to 15 takes one fixed color, 16
            // to 25 another, and negative values or values above 25 use the spacing color at 85%
            // alpha.
            int fillColor;
            if (state.wifiConnected) {
                fillColor = 0xFF4ADE80;
            } else if (batteryPercent < 0 || batteryPercent > 15) {
                if (batteryPercent >= 0 && batteryPercent <= 25) {
                    fillColor = 0xFFFAC775;
                } else {
                    fillColor = StatusBarPainter.withAlpha(painter.spacing, 0.85f);
                }
            } else {
                fillColor = 0xFFE05050;
            }
            fillPaint.setColor(fillColor);
            batteryBodyRect.set(batteryLeft + batteryPadding, batteryTop + batteryPadding,
                    batteryLeft + batteryPadding + fillWidth, batteryBottom - batteryPadding);
            float fillRadius = 0.6f * density;
            canvas.drawRoundRect(batteryBodyRect, fillRadius, fillRadius, fillPaint);
        }
        // While wifiConnected is set, a bolt 5.2 dp wide and centred on the body is filled over
        // the battery in the opaque tint.
        if (state.wifiConnected) {
            fillPaint.setColor(painter.iconTint | 0xFF000000);
            float boltLeft = batteryLeft + batteryWidth / 2.0f - 2.6f * density;
            float boltWidth = 5.2f * density;
            outlinePath.reset();
            outlinePath.moveTo(boltLeft + boltWidth * 0.65f, batteryTop);
            outlinePath.lineTo(boltLeft, batteryTop + batteryHeight * 0.58f);
            outlinePath.lineTo(boltLeft + boltWidth * 0.42f, batteryTop + batteryHeight * 0.58f);
            outlinePath.lineTo(boltLeft + boltWidth * 0.35f, batteryBottom);
            outlinePath.lineTo(boltLeft + boltWidth, batteryTop + batteryHeight * 0.45f);
            outlinePath.lineTo(boltLeft + boltWidth * 0.58f, batteryTop + batteryHeight * 0.45f);
            outlinePath.close();
            canvas.drawPath(outlinePath, fillPaint);
        }
        // Right-side icons start 4 dp left of the battery body, since the nub lies to the body's
        // right.
        batteryRight = batteryLeft - 4.0f * density;

        float iconRight = batteryRight;
        // The percent text is right-aligned to iconRight, and the gap left after it equals
        // batteryHeight, 8 dp.
        if (painter.showBatteryPercent && state.wifiLevel >= 0) {
            String batteryText = ColorMath.concat(new StringBuilder(), state.wifiLevel, "%");
            painter.applyPaint(9.0f * scaledDensity,
                    state.wifiConnected ? painter.spacing : textColor, 0.06f, false);
            float batteryTextWidth = textPaint.measureText(batteryText);
            canvas.drawText(batteryText, iconRight - batteryTextWidth, painter.centerY(centerY), textPaint);
            iconRight -= batteryHeight + batteryTextWidth;
        }

        int textLeftEdge = StatusBarPainter.withAlpha(painter.textSize, 0.85f);
        float strokeWidth = 1.0f * density;
        float iconSize = 10.0f * density;
        // Each icon below is drawn only when its painter toggle and its state flag are both set.
        // It takes its right edge from iconRight and then moves iconRight left past itself plus
        // spacing, so later icons pack toward the centre.
        if (painter.showDnd && state.notificationsEnabled) {
            float iconLeft = iconRight - iconSize;
            float iconTop = centerY - iconSize / 2.0f;
            float iconUnit = iconSize / 10.0f;
            Path dndPath = painter.clipPath;
            dndPath.reset();
            Path.Direction clockwise = Path.Direction.CW;
            // The glyph is a crescent: a circle minus an offset circle up and to the right,
            // combined into outlinePath. clipPath and fillPath serve only as scratch operands
            // here.
            dndPath.addCircle(iconLeft + iconUnit * 5.0f, iconTop + iconUnit * 5.5f, iconUnit * 4.6f, clockwise);
            Path dndInnerPath = painter.fillPath;
            dndInnerPath.reset();
            dndInnerPath.addCircle(iconLeft + iconUnit * 7.4f, iconTop + iconUnit * 3.8f, iconUnit * 4.2f, clockwise);
            outlinePath.reset();
            outlinePath.op(dndPath, dndInnerPath, Path.Op.DIFFERENCE);
            fillPaint.setColor(textLeftEdge);
            canvas.drawPath(outlinePath, fillPaint);
            iconRight = iconLeft - spacing;
        }
        // A stroked 10 dp face with two hands and two short ticks above it.
        if (painter.showAlarm && state.dataEnabled) {
            float alarmLeft = iconRight - iconSize;
            float alarmTop = centerY - iconSize / 2.0f;
            float alarmUnit = iconSize / 10.0f;
            strokePaint.setColor(textLeftEdge);
            strokePaint.setStrokeWidth(strokeWidth);
            canvas.drawCircle(alarmLeft + alarmUnit * 5.0f, alarmTop + alarmUnit * 5.8f,
                    alarmUnit * 3.5f, strokePaint);
            outlinePath.reset();
            outlinePath.moveTo(alarmLeft + alarmUnit * 5.0f, alarmTop + alarmUnit * 3.9f);
            outlinePath.lineTo(alarmLeft + alarmUnit * 5.0f, alarmTop + alarmUnit * 6.1f);
            outlinePath.lineTo(alarmLeft + alarmUnit * 6.5f, alarmTop + alarmUnit * 7.0f);
            outlinePath.moveTo(alarmLeft + alarmUnit * 1.4f, alarmTop + alarmUnit * 2.2f);
            outlinePath.lineTo(alarmLeft + alarmUnit * 3.0f, alarmTop + alarmUnit * 0.9f);
            outlinePath.moveTo(alarmLeft + alarmUnit * 8.6f, alarmTop + alarmUnit * 2.2f);
            outlinePath.lineTo(alarmLeft + alarmUnit * 7.0f, alarmTop + alarmUnit * 0.9f);
            canvas.drawPath(outlinePath, strokePaint);
            iconRight = alarmLeft - spacing;
        }
        // A stroked zigzag 0.62 of the icon size wide and the full icon size tall.
        if (painter.showBluetooth && state.roaming) {
            float btWidth = 0.62f * iconSize;
            float btLeft = iconRight - btWidth;
            float btTop = centerY - iconSize / 2.0f;
            strokePaint.setColor(textLeftEdge);
            strokePaint.setStrokeWidth(strokeWidth);
            outlinePath.reset();
            outlinePath.moveTo(btLeft, btTop + iconSize * 0.28f);
            outlinePath.lineTo(btLeft + btWidth, btTop + iconSize * 0.76f);
            outlinePath.lineTo(btLeft + btWidth * 0.5f, btTop + iconSize);
            outlinePath.lineTo(btLeft + btWidth * 0.5f, btTop);
            outlinePath.lineTo(btLeft + btWidth, btTop + iconSize * 0.24f);
            outlinePath.lineTo(btLeft, btTop + iconSize * 0.72f);
            canvas.drawPath(outlinePath, strokePaint);
            iconRight = btLeft - spacing;
        }
        // At most three badge icons are drawn, each 11 dp square truncated to whole pixels. A slot
        // is reserved even while its bitmap is still loading, so the positions of later icons and
        // the clock's collision check do not depend on load progress.
        if (painter.showUnread && !state.badges.isEmpty()) {
            int badgeSide = (int) (11.0f * density);
            int maxCount = 3;
            int badgeColor = StatusBarPainter.withAlpha(painter.textSize, 0.85f);
            int count = 0;
            for (BadgeEntry badge : (Iterable<BadgeEntry>) state.badges) {
                if (count >= maxCount) {
                    break;
                }
                float badgeRight = iconRight - badgeSide;
                String packageName = badge.packageName;
                Bitmap badgeBitmap;
                if (badgeSide <= 0) {
                    badgeBitmap = null;
                } else {
                    // The key joins package, size and color, so a changed size or tint requests a
                    // separate bitmap instead of reusing one drawn for other values.
                    String cacheKey = packageName + "@" + badgeSide + "@" + badgeColor;
                    badgeBitmap = (Bitmap) StatusIcons.iconCache.get(cacheKey);
                    if (badgeBitmap == null) {
                        // Load the tinted icon in the background unless it was already requested.
                        if (!StatusIcons.loadingKeys.contains(cacheKey) && StatusIcons.pendingKeys.add(cacheKey)) {
                            // A key is queued only when pendingKeys.add returns true, so a key
                            // already pending is not submitted again. The loader gets the
                            // application context and painter.refresher.
                            Context appContext = painter.context.getApplicationContext();
                            WallpaperLoader loader = new WallpaperLoader(appContext, packageName, badgeSide,
                                    badgeColor, cacheKey, painter.refresher);
                            StatusIcons.executor.execute(loader);
                        }
                        badgeBitmap = null;
                    }
                }
                if (badgeBitmap != null) {
                    int bitmapTop = (int) (centerY - badgeSide / 2.0f);
                    int bitmapLeft = (int) badgeRight;
                    Rect bitmapBounds = painter.clipBounds;
                    bitmapBounds.set(bitmapLeft, bitmapTop, bitmapLeft + badgeSide, bitmapTop + badgeSide);
                    canvas.drawBitmap(badgeBitmap, null, bitmapBounds, painter.maskPaint);
                }
                iconRight = badgeRight - spacing;
                count++;
            }
        }

        // The clock uses the 12 sp style with the last flag set, and is first centred over the
        // full width.
        String clock = painter.formatTime(state);
        painter.applyPaint(12.0f * scaledDensity, painter.textSize, 0.06f, true);
        float clockWidth = textPaint.measureText(clock);
        float textX = (statusBarWidth - clockWidth) / 2.0f;
        // The clock is moved only when the centred text overlaps the central cutout widened by 8
        // dp per side. It goes 3 dp right of that zone, unless that hits the right icons while the
        // left spot still clears the left content by 8 dp. At density 2, a cutout at 500..580
        // gives a zone of 484..596. An 80 px clock then gets right 602 or left 398; with iconRight
        // 650, 682 > 634, so it goes left.
        if (leftExclusion != null) {
            float batteryGap = 8.0f * density;
            float blockLeft = leftExclusion.left - batteryGap;
            float blockRight = leftExclusion.right + batteryGap;
            float textRight = textX + clockWidth;
            if (textX < blockRight && textRight > blockLeft) {
                float clockMargin = 3.0f * density;
                float rightTextX = blockRight + clockMargin;
                float leftTextX = blockLeft - clockMargin - clockWidth;
                if (rightTextX + clockWidth > iconRight - batteryGap
                        && leftTextX >= left + batteryGap) {
                    textX = leftTextX;
                } else {
                    textX = rightTextX;
                }
            }
        }
        canvas.drawText(clock, textX, painter.centerY(centerY), textPaint);
    }

    /**
     * Returns the cached list unchanged when it is empty, and otherwise the rects shifted into
     * this view's coordinates.
     */
    private List getBrowserExclusionRects() {
        return exclusionRects.isEmpty() ? this.exclusionRects : getRectsInsideWindow();
    }

    /**
     * The rects are taken as window coordinates, and subtracting this view's window position moves
     * them into local space. Rects not overlapping the band from 0 to the width and 0 to the
     * status height are dropped. At position (0, 0), the cached list is returned as is.
     */
    private List getRectsInsideWindow() {
        getLocationInWindow(location);
        int offsetX = location[0];
        int offsetY = location[1];
        if (offsetX == 0 && offsetY == 0) {
            return this.exclusionRects;
        }
        ArrayList windowRects = new ArrayList(this.exclusionRects.size());
        int height = getStatusBarHeight();
        for (Iterator iterator = this.exclusionRects.iterator(); iterator.hasNext(); ) {
            Rect rect = (Rect) iterator.next();
            Rect windowRect = new Rect(rect.left - offsetX, rect.top - offsetY,
                    rect.right - offsetX, rect.bottom - offsetY);
            if (windowRect.bottom > 0 && windowRect.top < height && windowRect.right > 0
                    && windowRect.left < getWidth()) {
                windowRects.add(windowRect);
            }
        }
        return windowRects;
    }

    /**
     * Width takes the spec size whatever the mode. Height is the status band, plus 60% of it for
     * the fade when showFade is set: a 72 px band measures 72 + 43 = 115 px.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultWidth = MeasureSpec.getSize(widthMeasureSpec);
        int statusBarHeight = getStatusBarHeight();
        int defaultHeight = statusBarHeight;
        if (this.painter.showFade) {
            defaultHeight += (int) ((float) statusBarHeight * 0.6f);
        }
        setMeasuredDimension(defaultWidth, defaultHeight);
    }

    /**
     * Preview mode uses a fixed 30 dp. Otherwise this returns the largest of the platform
     * status_bar_height dimen (0 if it is missing), the inset height from StatusBarMetrics, and 24
     * dp.
     */
    public final int getStatusBarHeight() {
        if (previewMode) {
            return Math.round(TypedValue.applyDimension(1, 30.0f,
                    getContext().getResources().getDisplayMetrics()));
        }
        Context context = getContext();
        int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int systemHeight = identifier > 0 ? context.getResources().getDimensionPixelSize(identifier) : 0;
        return Math.max(Math.max(systemHeight, StatusBarMetrics.insetHeight),
                Math.round(TypedValue.applyDimension(1, 24.0f, context.getResources().getDisplayMetrics())));
    }

    /**
     * Stores the state and builds the content description from the formatted time, appending a
     * separator and the percentage when wifiLevel is not negative, then redraws. The state's
     * fields are read directly, so it must not be null.
     */
    public final void setState(StatusState state) {
        this.state = state;
        String time = this.painter.formatTime(state);
        if (state.wifiLevel >= 0) {
            time = ColorMath.concat(ColorMath.builder(time, " \u00B7 "), state.wifiLevel, "%");
        }
        this.setContentDescription(time);
        this.invalidate();
    }

    /**
     * Re-reads the painter settings and remeasures as well as redrawing, since showFade changes
     * the measured height.
     */
    public final void refresh() {
        this.painter.reloadSettings();
        this.requestLayout();
        this.invalidate();
    }

    /**
     * With touch disabled, as in preview mode, this returns false so events pass to views
     * underneath.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!this.touchEnabled) {
            return false;
        }
        int action = event.getActionMasked();
        StatusBarRefresher statusBarRefreshRunnable = this.longPressRunnable;
        switch (action) {
            case MotionEvent.ACTION_DOWN -> {
                // Touches in the fade area below the status band are declined, so the views
                // beneath receive them.
                if (event.getY() > this.getStatusBarHeight()) {
                    return false;
                }
                this.downX = event.getX();
                this.downY = event.getY();
                this.tapPending = true;
                this.removeCallbacks(statusBarRefreshRunnable);
                // Any earlier long-press post is removed first, so one gesture never has two
                // queued.
                this.postDelayed(statusBarRefreshRunnable, this.longPressTimeout);
                return true;
            }
            case MotionEvent.ACTION_MOVE -> {
                if (!this.tapPending) {
                    return true;
                }
                // Leaving the slop in either axis cancels the long press but keeps tapPending, so
                // a drag can still open the shade. A downward drag past three times the slop, 72
                // px with a 24 px slop, ends the tap and runs the opener when the
                // status_bar_tap_shade setting is on.
                if (Math.abs(event.getX() - this.downX) > this.touchSlop || Math.abs(event.getY() - this.downY) > this.touchSlop) {
                    this.removeCallbacks(statusBarRefreshRunnable);
                }
                if (event.getY() - this.downY > (float) (this.touchSlop * 3)) {
                    this.tapPending = false;
                    if (this.shadeOpener != null && StatusBarPrefs.getBooleanSetting(getContext(), "status_bar_tap_shade")) {
                        this.shadeOpener.run();
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP -> {
                this.removeCallbacks(statusBarRefreshRunnable);
                // It counts as a tap only while still pending and strictly within the slop on both
                // axes.
                if (this.tapPending && Math.abs(event.getX() - this.downX) < this.touchSlop && Math.abs(event.getY() - this.downY) < this.touchSlop) {
                    performClick();
                }
                this.tapPending = false;
                return true;
            }
            case MotionEvent.ACTION_CANCEL -> {
                this.removeCallbacks(statusBarRefreshRunnable);
                this.tapPending = false;
                return true;
            }
            // Other actions, such as extra pointers, go to the default View handling.
            default -> {
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * After the standard click handling, this opens the shade when an opener is set and the
     * status_bar_tap_shade setting is on, and it reports the click as handled either way.
     */
    @Override
    public final boolean performClick() {
        super.performClick();
        if (this.shadeOpener != null && StatusBarPrefs.getBooleanSetting(this.getContext(), "status_bar_tap_shade")) {
            this.shadeOpener.run();
        }
        return true;
    }

    public void setShadeOpener(Runnable openShade) {
        this.shadeOpener = openShade;
    }

    public void setOnBarLongPress(Runnable showMenu) {
        this.barLongPress = showMenu;
    }

    /**
     * Preview mode switches getStatusBarHeight to the fixed 30 dp and turns touch off; the
     * relayout applies the new height.
     */
    public void setPreviewMode(boolean enabled) {
        this.previewMode = enabled;
        this.touchEnabled = !enabled;
        this.requestLayout();
        this.invalidate();
    }
}
