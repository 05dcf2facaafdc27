/*
 * Routes animator updates by kind. Kind 0 writes a ripple's progress into its RippleView slot; any
 * other kind cycles an unread-badge preview through badgeColorPalette. In the badge case, index
 * holds the palette size, the animated value's integer part picks a palette entry, and its
 * fraction blends toward the next entry.
 */
package app.animation.view;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;

import zennotec.launcher.evviro.ui.activities.UnreadNotificationBadge;
import app.badge2.HexagonBadgeDrawable;
import color.ColorUtils;

public final class PulseAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final int kind;
    public final KeyEvent.Callback target;
    public final int index;

    public PulseAnimatorUpdateListener(KeyEvent.Callback callback, int i, int i2) {
        this.kind = i2;
        this.target = callback;
        this.index = i;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // For kind 0 this is the ripple slot; in the badge case it is the palette length.
        int palSize = this.index;
        KeyEvent.Callback callback = this.target;
        switch (kind) {
            case 0:
                RippleView rippleView = (RippleView) callback;
                // Updates that arrive after the view stopped are ignored, so a stopped view keeps
                // its cleared progress.
                if (rippleView.running) {
                    float floatValue = (Float) valueAnimator.getAnimatedValue();
                    rippleView.progress[palSize] = floatValue;
                    // Progress is stored on every update, but a redraw is requested only when
                    // shouldDrawFrame allows it.
                    if (rippleView.shouldDrawFrame()) {
                        rippleView.invalidate();
                        return;
                    }
                    return;
                }
                return;
            default:
                int[] badgeStyles = UnreadNotificationBadge.previewBadgeStyles;

                UnreadNotificationBadge unreadNotificationBadge = (UnreadNotificationBadge) callback;

                float floatValue = (Float) valueAnimator.getAnimatedValue();
                // The remainder keeps the sign of the value, so negatives are shifted up into range. A value
                // of 7.3 with size 5 gives 2.
                int palPos = (int) Math.floor(floatValue) % palSize;
                if (palPos < 0) {
                    palPos += palSize;
                }
                // Fraction between the two palette entries; for 7.3 it is 0.3, blending entry 2
                // toward entry 3.
                float localPos = floatValue - (float) Math.floor(floatValue);
                int startColor = UnreadNotificationBadge.badgeColorPalette[palPos];
                // The modulo wraps the last entry back to the first.
                int endColor = UnreadNotificationBadge.badgeColorPalette[(palPos + 1) % palSize];
                int previewColor = ColorUtils.blendColors(localPos, startColor, endColor);
                if (unreadNotificationBadge.previewBadgeView != null) {
                    // Rebuilding the color with Color.rgb forces full opacity.
                    int color = Color.rgb(Color.red(previewColor), Color.green(previewColor), Color.blue(previewColor));
                    Drawable background = unreadNotificationBadge.previewBadgeView.getBackground();
                    if (background instanceof HexagonBadgeDrawable) {
                        HexagonBadgeDrawable hexagonBadgeDrawable = (HexagonBadgeDrawable) background;
                        hexagonBadgeDrawable.setFillColor(color);
                        double luminance = UnreadNotificationBadge.luminance(color);
                        int strokeColor;
                        // Very light fills get a grey stroke and dark fills get white (-1 is
                        // 0xFFFFFFFF); fills in between get a lightened copy of the fill.
                        if (luminance > 0.82d) {
                            strokeColor = Color.rgb(200, 205, 215);
                        } else if (luminance < 0.45d) {
                            strokeColor = -1;
                        } else {
                            // Lighten the fill color toward white.
                            float amount = Math.max(0f, Math.min(1f, 0.4f));
                            // Each channel moves 40% of the way to 255, so a channel of 100
                            // becomes 162.
                            strokeColor = Color.rgb(
                                    (int) ((255 - Color.red(color)) * amount + Color.red(color)),
                                    (int) ((255 - Color.green(color)) * amount + Color.green(color)),
                                    (int) ((255 - Color.blue(color)) * amount + Color.blue(color)));
                        }
                        hexagonBadgeDrawable.setStrokeColor(strokeColor);
                    }
                    // Text is dark on fills with luminance above 0.62 and white otherwise. It is
                    // set even when the background is not a hexagon badge.
                    unreadNotificationBadge.previewBadgeView.setTextColor(UnreadNotificationBadge.luminance(color) > 0.62d ? Color.rgb(20, 24, 32) : -1);
                    return;
                }
        }
    }
}
