/*
 * Shows a tinted glass backdrop with a gradient strip when the active theme style is phosphor, and
 * stays hidden otherwise. applyTheme reads the style, color and variant, returns early when
 * nothing relevant has changed, and pushes tint and variant into the GlassBackgroundView child
 * before showing the view. While the view is running, setRunning and applyTheme re-arm a delayed
 * hideRunnable. stopGlow cancels that runnable, cancels any pulse animator and hides the strip.
 */
package zennotec.launcher.evviro.ui.retro;

import app.home.DispatchRunnable;

import glass.GlassBackgroundView;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.color2.OrbitUtils;

import app.orbit.themes.ThemePreviewHelper;

public class RetroGlassView extends FrameLayout {
    public final GlassBackgroundView glassBackground;
    public final DispatchRunnable hideRunnable;

    public ObjectAnimator pulseAnimator;
    /**
     * These four fields hold the last applied state, which applyTheme compares against to skip
     * redundant work; they start as false, false, 0 and null.
     */
    public boolean running;
    public boolean phosphorTheme;
    public int tintColor;
    public String themeKey;
    public final View strip;

    public RetroGlassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.hideRunnable = new DispatchRunnable(22, this);
        setClickable(false);
        setFocusable(false);
        setImportantForAccessibility(4);
        // Starts gone and is shown only when applyTheme finds the phosphor style.
        setVisibility(8);
        GlassBackgroundView background = new GlassBackgroundView(context);
        this.glassBackground = background;
        addView(background, new FrameLayout.LayoutParams(-1, -1));
        View stripView = new View(context);
        this.strip = stripView;
        stripView.setVisibility(4);
        // Full width and 120 dp tall, converted by screen density; at a density of 2.0 that is 240
        // px.
        addView(stripView, new FrameLayout.LayoutParams(-1, Math.round(120.0f * getResources().getDisplayMetrics().density)));
    }

    public final void applyTheme() {
        boolean newPhosphor = "phosphor".equals(ThemePreviewHelper.getActiveThemeStyle(getContext()));
        // The alpha byte is forced to opaque, so the stored tint is always a fully opaque color.
        int newColor = OrbitUtils.getColor2(getContext()) | 0xFF000000;
        String newKey = newPhosphor ? ThemePreviewHelper.getActiveThemeVariant(getContext()) : null;
        boolean sameTheme = (newKey == null ? themeKey == null : newKey.equals(themeKey));
        // Skips the work when the phosphor state is unchanged and either the style is not phosphor
        // or color and variant also match; for example, a color change while not phosphor returns
        // here.
        if (newPhosphor == phosphorTheme && (!newPhosphor || (newColor == tintColor && sameTheme))) {
            return;
        }
        phosphorTheme = newPhosphor;
        tintColor = newColor;
        themeKey = newKey;
        // Leaving the phosphor style cancels the glow and hides the whole view.
        if (!newPhosphor) {
            stopGlow();
            setVisibility(GONE);
            return;
        }
        GlassBackgroundView background = glassBackground;
        if (background.tintColor != newColor) {
            background.tintColor = newColor;
            // A tint change rebuilds the background at its current size, while a variant change
            // only needs a redraw.
            background.rebuild(background.getWidth(), background.getHeight());
            background.invalidate();
        }
        if (newKey == null ? background.themeKey != null : !newKey.equals(background.themeKey)) {
            background.themeKey = newKey;
            background.invalidate();
        }
        // Masking drops the alpha, so both gradient ends are fully transparent and the middle stop
        // has alpha 0x12.
        int rgb = newColor & 0x00FFFFFF;
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{rgb, 0x12000000 | rgb, rgb});
        strip.setBackground(gradient);
        setVisibility(VISIBLE);
        // While running, a theme change restarts the 1200 ms hideRunnable delay.
        if (running) {
            removeCallbacks(hideRunnable);
            postDelayed(hideRunnable, 1200L);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // Cancels pending callbacks and animation before the view leaves the window.
        stopGlow();
        super.onDetachedFromWindow();
    }

    public void setRunning(boolean running) {
        // Repeated calls with the same value do nothing, so the delay is not restarted.
        if (this.running == running) {
            return;
        }
        this.running = running;
        // hideRunnable is armed only under the phosphor style; stopping, or running without that
        // style, calls stopGlow.
        if (running && phosphorTheme) {
            removeCallbacks(hideRunnable);
            postDelayed(hideRunnable, 1200L);
        } else {
            stopGlow();
        }
    }

    public final void stopGlow() {
        removeCallbacks(hideRunnable);
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        // INVISIBLE keeps the strip's layout space while hiding it.
        strip.setVisibility(INVISIBLE);
    }
}
