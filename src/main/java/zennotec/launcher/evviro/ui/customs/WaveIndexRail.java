/*
 * Draws the labels of a SectionIndexer as a narrow vertical column along the view's right edge and
 * turns drags on that edge into section jumps. layoutSections fits the column into the padded
 * height and stores the spacing and top in sectionDy and sectionBaseY. onDraw, onTouchEvent and
 * updateSelection all read those two fields, so it runs before any of them use them. A press in
 * the rightmost strip animates waveStrength up; while it is above zero, labels near the finger
 * bulge left, grow and shift toward the accent color. Each change of section scrolls the picked
 * listener's list and updates its ghost label, and release animates the wave back down and hides
 * the ghost.
 */
package zennotec.launcher.evviro.ui.customs;

import app.common.ComicBackground;

import app.home.AnimationUpdateListener;
import app.home.AppListAdapter3;
import app.home.RecyclerObserver;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SectionIndexer;

import androidx.annotation.Nullable;

import tornezo.android.library.turn.TurnLayoutManager;

import app.color2.OrbitUtils;

import mathutil.MathUtils;

import adapters.AdapterBase;

import androidx.recyclerview.widget.RecyclerView;


public class WaveIndexRail extends View {

    // ── Wave geometry ────────────────────────────────────────────────────────────
    private static final float MAX_WAVE_AMPLITUDE   = 40f;   // max dp to curve left
    private static final float PEAK_SCALE           = 1.0999999f; // max text scale at wave peak
    private static final float BASE_TEXT_SIZE_SP    = 9f;    // sp
    /**
     * Wave reach on each side of its center, in label spacings; with sectionDy 20 px, labels more
     * than 120 px from the center are untouched.
     */
    private static final float WAVE_RADIUS_SECTIONS = 6f;

    // ── Section layout ───────────────────────────────────────────────────────────
    private static final float TOUCH_INSET_DP  = 30f;
    /**
     * Largest spacing between label centers, in dp; layoutSections scales it by density and
     * shrinks it further when all sections would not fit.
     */
    private static final float MAX_SECTION_DY  = 16f;
    /**
     * Distance in dp from the right edge to the centered x of labels that are not bent.
     */
    private static final float BEHOLD_INSET_DP = 15f;

    // ── Paint ────────────────────────────────────────────────────────────────────
    public final Paint textPaint      = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint circlePaint    = new Paint(Paint.ANTI_ALIAS_FLAG); // glow behind sections near the touch

    // ── State ────────────────────────────────────────────────────────────────────
    public RecyclerView.Adapter adapter;
    public SectionIndexer       sectionIndexer;
    public ComicBackground sectionPickedListener;
    /**
     * Tracks whether adapterObserver is registered on adapter, so attach, detach and
     * setSectionSource never register it twice or unregister it when it is absent.
     */
    public boolean               adapterObserverRegistered = false;
    public final RecyclerObserver  adapterObserver     = new RecyclerObserver(4, this);

    public float    waveStrength = 0f;
    public ValueAnimator scrollAnimator;

    /**
     * Last touch y in view pixels; release does not reset it, so the wave keeps its center while
     * it animates down.
     */
    public float   touchY        = 0f;
    public boolean isDragging    = false;
    public int selectedSectionIndex = -1; // fires listener only on change

    // Computed by layoutSections, used in onDraw and onTouchEvent
    public float sectionBaseY    = 0f;
    public float sectionDy       = 0f;

    public static final android.view.animation.DecelerateInterpolator SHOW_INTERPOLATOR = new android.view.animation.DecelerateInterpolator(1.5f);
    public static final android.view.animation.DecelerateInterpolator HIDE_INTERPOLATOR = new android.view.animation.DecelerateInterpolator(1.8f);

    public WaveIndexRail(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(OrbitUtils.getAppTypeface(context));
        circlePaint.setStyle(Paint.Style.FILL);
    }

    // ── Animate wave strength ────────────────────────────────────────────────────

    public final void animateWaveTo(float toStrength, long dur, android.view.animation.DecelerateInterpolator interp) {
        // Cancelling first and starting from the current waveStrength lets a release during the
        // show animation reverse smoothly from wherever the wave is.
        if (scrollAnimator != null) scrollAnimator.cancel();
        float from = waveStrength;
        // Nothing to animate when already at the target, but any running animator has still been
        // cancelled.
        if (from == toStrength) return;
        scrollAnimator = ValueAnimator.ofFloat(from, toStrength);
        scrollAnimator.setDuration(dur);
        scrollAnimator.setInterpolator(interp);
        scrollAnimator.addUpdateListener(new AnimationUpdateListener(19, this));
        scrollAnimator.start();
    }

    // ── Drawing ──────────────────────────────────────────────────────────────────

    @Override
    public final void onDraw(Canvas canvas) {
        Object[] sections = sectionIndexer == null ? null : sectionIndexer.getSections();
        int count = sections == null ? 0 : sections.length;
        if (count == 0) return;
        // False when the padded height is zero or less, for example before the first layout.
        if (!layoutSections(count)) return;

        int pColor = OrbitUtils.getColor2(getContext());
        int colAccent  = OrbitUtils.getColor1(getContext());
        boolean hudGlow = OrbitUtils.isHudGlow(getContext());

        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, BASE_TEXT_SIZE_SP, getResources().getDisplayMetrics());

        float baseX      = getWidth() - BEHOLD_INSET_DP * getResources().getDisplayMetrics().density;
        float maxAmp     = MAX_WAVE_AMPLITUDE * getResources().getDisplayMetrics().density;
        // The wave radius in pixels covers six label spacings.
        float waveRadius = sectionDy * WAVE_RADIUS_SECTIONS;

        // Clamp virtual wave center to valid section range
        float waveCenter = Math.max(sectionBaseY + 1, Math.min(sectionBaseY + sectionDy * count - 1, touchY));

        for (int i = 0; i < count; i++) {
            // Each label sits at the middle of its slot: with sectionBaseY 140 and sectionDy 32,
            // label 0 is at 156 and label 2 at 220.
            float sectionY = sectionBaseY + sectionDy * (i + 0.5f);

            float proximity = 0f;
            if (waveStrength > 0f) {
                float dist = Math.abs(sectionY - waveCenter);
                float t = dist / waveRadius;
                // Raised-cosine falloff: proximity equals waveStrength at the center (t 0), half
                // of it at t 0.5, and reaches 0 at t 1, so the bulge has no sharp edge.
                if (t < 1f) proximity = waveStrength * 0.5f * (1f + (float) Math.cos(t * Math.PI));
            }

            float sectionTextSize = MathUtils.mulAddScale(proximity, PEAK_SCALE, 1f, textSize);
            // Labels shift left by up to maxAmp pixels, for example 80 px at density 2 with full
            // proximity.
            float curveX = baseX - maxAmp * proximity;

            int color = pColor;
            if (proximity > 0f) {
                // Each ARGB channel moves linearly from pColor toward colAccent by proximity; at
                // 0.5 a red channel going from 0x40 to 0xC0 gives 0x80.
                int pA = (pColor >>> 24), pR = (pColor >> 16) & 0xFF, pG = (pColor >> 8) & 0xFF, pB = pColor & 0xFF;
                int aA = (colAccent >>> 24), aR = (colAccent >> 16) & 0xFF, aG = (colAccent >> 8) & 0xFF, aB = colAccent & 0xFF;
                int a = pA + (int)((aA - pA) * proximity);
                int r = pR + (int)((aR - pR) * proximity);
                int g = pG + (int)((aG - pG) * proximity);
                int b = pB + (int)((aB - pB) * proximity);
                color = (a << 24) | (r << 16) | (g << 8) | b;
            }

            textPaint.setTextSize(sectionTextSize);
            textPaint.setColor(color);

            // glow circle behind sections near the touch
            if (hudGlow && proximity > 0.05f) {
                // Accent RGB with alpha proximity*64, so the glow peaks near a quarter opacity at
                // the wave center; below 0.05 proximity no circle is drawn.
                circlePaint.setColor((colAccent & 0x00FFFFFF) | ((int)(proximity * 64) << 24));
                canvas.drawCircle(curveX, sectionY, sectionTextSize * 0.9f, circlePaint);
            }

            // Text is center-aligned at curveX, and adding 0.35 of the text size lowers the
            // baseline so the glyphs sit roughly centered on sectionY.
            canvas.drawText(String.valueOf(sections[i]), curveX, sectionY + sectionTextSize * 0.35f, textPaint);
        }

    }

    // ── Touch ────────────────────────────────────────────────────────────────────

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        Object[] sections = sectionIndexer == null ? null : sectionIndexer.getSections();
        int count = sections == null ? 0 : sections.length;
        if (count == 0) return false;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Only presses within TOUCH_INSET_DP of the right edge are taken; returning false
                // lets the gesture go to other views.
                if (event.getX() < getWidth() - TOUCH_INSET_DP * getResources().getDisplayMetrics().density) return false;
                if (!layoutSections(count)) return false;

                // Intercept so recycler doesn't get tap until we release
                getParent().requestDisallowInterceptTouchEvent(true);
                isDragging = true;
                animateWaveTo(1f, 160, SHOW_INTERPOLATOR);

                updateSelection(event.getY(), sections, count);
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // A gesture whose down was refused never sets isDragging, so its moves are
                // ignored.
                if (!isDragging) return false;
                layoutSections(count); // Refresh section positions as user scrolls
                updateSelection(event.getY(), sections, count);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (!isDragging) return false;
                getParent().requestDisallowInterceptTouchEvent(false);
                isDragging           = false;
                // Resetting the index makes the next drag fire the listener even if it starts on
                // the same section.
                selectedSectionIndex = -1;

                // Elegant return to original state height
                animateWaveTo(0f, 280, HIDE_INTERPOLATOR);

                if (sectionPickedListener != null) {
                    // ghostView must be a SectionGhostView or this cast throws.
                    SectionGhostView ghost = (SectionGhostView) ((ComicBackground) sectionPickedListener).ghostView;
                    if (ghost != null && ghost.active) {
                        ghost.active = false;
                        ghost.animateTo(0f, 280, SectionGhostView.DECELERATE_SLOW);
                    }
                }

                // performClick runs only on a real release; a cancel just resets state.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) super.performClick();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public final void updateSelection(float y, Object[] sections, int count) {
        touchY = y;
        // Same clamp as in onDraw; the 1 px margin keeps the index below count. With baseY 140, dy
        // 32 and count 10, y 1000 clamps to 459 and gives index 319/32 = 9, while y 200 gives
        // index 1.
        float clampedY  = Math.max(sectionBaseY + 1, Math.min(sectionBaseY + sectionDy * count - 1, touchY));
        int   sectionIndex = (int) ((clampedY - sectionBaseY) / sectionDy);
        sectionIndex        = Math.max(0, Math.min(count - 1, sectionIndex));
        // Haptic tick, scroll and ghost update happen only when the section changes; moves inside
        // one slot only redraw.
        if (sectionIndex != selectedSectionIndex) {
            selectedSectionIndex = sectionIndex;
            performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
            if (sectionPickedListener != null) {
                String sectionName = String.valueOf(sections[sectionIndex]);
                ComicBackground cm = (ComicBackground)sectionPickedListener;
                // cm.adapter must be an AppListAdapter3. The section's first position is passed to
                // the layout manager's scrollToPositionWithOffset.
                int pos = ((AppListAdapter3) cm.adapter).getPositionForSection(sectionIndex);
                ((TurnLayoutManager) cm.layoutManager).scrollToPositionWithOffset(pos, 0);

                SectionGhostView ghost = (SectionGhostView) cm.ghostView;
                if (ghost != null) {
                    // Typeface and fade-in are applied only when the ghost goes from inactive to
                    // active, and its text is replaced and redrawn only when the name differs.
                    boolean wasActive = ghost.active;
                    ghost.active = true;
                    if (!wasActive) {
                        ghost.textPaint.setTypeface(OrbitUtils.getAppTypeface(ghost.getContext()));
                    }
                    if (!sectionName.equals(ghost.text)) {
                        ghost.text = sectionName;
                        ghost.invalidate();
                    }
                    if (!wasActive) {
                        ghost.animateTo(1f, 160, SectionGhostView.DECELERATE_FAST);
                    }
                }
            }
        }
        // Always redraws, because touchY moved the wave even within the same section.
        invalidate();
    }

    public final boolean layoutSections(int count) {
        float top    = getPaddingTop();
        float height = getHeight() - top - getPaddingBottom();
        // Zero height or no sections leaves the previous spacing untouched and reports failure.
        if (height <= 0 || count <= 0) return false;

        float idealDy = MAX_SECTION_DY * getResources().getDisplayMetrics().density;
        // At density 2 idealDy is 32. A 600 px height with 26 sections gives 23.08 per section and
        // fills the height exactly, while 10 sections keep 32 each for a total of 320.
        sectionDy          = Math.min(idealDy, height / count);
        float totalHeight = sectionDy * count;
        // Leftover height is split above and below: 10 sections in 600 px start 140 px below the
        // top padding.
        sectionBaseY       = top + (height - totalHeight) / 2f;
        return true;
    }

    // ── Lifecycle ────────────────────────────────────────────────────────────────

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Covers a source set before attach, or one whose observer a detach unregistered.
        if (adapter != null && !adapterObserverRegistered) {
            adapter.registerAdapterDataObserver(adapterObserver);
            adapterObserverRegistered = true;
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // Stops any wave animation and clears drag state, so a reattached rail starts flat with
        // nothing selected.
        if (scrollAnimator != null) scrollAnimator.cancel();
        waveStrength         = 0f;
        isDragging           = false;
        selectedSectionIndex = -1;
        if (adapter != null && adapterObserverRegistered) {
            adapter.unregisterAdapterDataObserver(adapterObserver);
        }
        adapterObserverRegistered = false;
        super.onDetachedFromWindow();
    }

    // ── Public API ───────────────────────────────────────────────────────────────

    public void setOnSectionPickedListener(ComicBackground listener) {
        this.sectionPickedListener = listener;
    }

    public <T extends RecyclerView.Adapter & SectionIndexer> void setSectionSource(T adapter) {
        // Passing the same adapter again does nothing, which keeps the observer from being
        // registered twice.
        if (this.adapter == adapter) return;
        if (this.adapter != null && adapterObserverRegistered) {
            this.adapter.unregisterAdapterDataObserver(adapterObserver);
        }
        adapterObserverRegistered = false;
        this.adapter        = adapter;
        // One object serves as both the observed adapter and the SectionIndexer; null leaves both
        // null, so drawing and touch bail out.
        this.sectionIndexer = adapter;

        if (adapter != null) {
            // Registers at once even if not yet attached; the flag stops onAttachedToWindow from
            // doing it again.
            adapter.registerAdapterDataObserver(adapterObserver);
            adapterObserverRegistered = true;
        }
        selectedSectionIndex = -1;
        invalidate();
    }

}
