/*
 * Plays a timed arrival animation for one item on the clock face, driven only by elapsedTime in
 * milliseconds, where a negative value draws nothing. In the first 900 ms a fading ring, a
 * sweeping arc and an expanding circle play around the model centre. From 120 to 3220 ms a card
 * with icon, app name, title and subtitle pops in, holds, then flies along a curve to touchPoint
 * while shrinking and fading. A ripple then spreads at touchPoint until 3720 ms. resetAnimation
 * stops the animator, returns to the idle state and restores the model's text layer and animating
 * flag.
 */
package app.clockface;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.Locale;

import zennotec.launcher.evviro.R;
import util.ColorMath;
import app.launcher.recent.ItemInfo;
import mathutil.MathUtils;

public final class PulseCardView extends View {
    public final BadgeRingView model;
    /**
     * The animator is kept so resetAnimation can strip its listeners and cancel it.
     */
    public ValueAnimator animator;
    public boolean running;

    public final Paint ringPaint, cardFillPaint, textPaint;
    public final RectF cardRect = new RectF();
    public ItemInfo info;
    public Drawable icon;
    public String appName = "";
    /**
     * This is the time in milliseconds into the animation; -1 means idle, and onDraw returns at
     * once.
     */
    public long elapsedTime = -1;
    /**
     * Holds the target x and y in the same coordinates as the model centre; the card flies here
     * and the ripple is centred here.
     */
    public float[] touchPoint = { 0f, 0f };

    public PulseCardView(BadgeRingView model, Context context) {
        super(context);
        this.model = model;
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cardFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public final void resetAnimation() {
        if (animator != null) {
            // Removing listeners first stops cancel() from running their cancel and end callbacks.
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        elapsedTime = -1;
        model.textLayer.setAlpha(1f);
        model.animating = false;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (elapsedTime < 0) return;
        int radiusPx = model.radius;
        if (radiusPx <= 0) return;

        float r = radiusPx, cx = model.centerX, cy = model.centerY;
        // The sweeping arc runs just inside the outer ring.
        float sweepR = radiusPx * 0.985f;

        // secondary colour lightened 60% towards white
        int s = model.secondaryColor;
        int sweepColor = 0xff000000 | (ColorMath.lerp(0xff - ((s >> 16) & 0xff), 0.6f, (s >> 16) & 0xff) << 16)
                | (ColorMath.lerp(0xff - ((s >> 8) & 0xff), 0.6f, (s >> 8) & 0xff) << 8)
                | ColorMath.lerp(0xff - (s & 0xff), 0.6f, s & 0xff);

        long elapsed = elapsedTime;

        Paint paint = ringPaint;

        if (elapsed < 900) {
            float progress = elapsed / 900f;
            // This is an ease-out cubic; at progress 0.5 ease is 0.875, giving ring alpha 0.1125
            // and width 0.015 r.
            float ease = 1f - (1f - progress) * (1f - progress) * (1f - progress);
            paint.setColor(BaseClockFace.withAlpha(model.secondaryColor, (1f - ease) * 0.9f));
            paint.setStrokeWidth(r * (0.05f - 0.04f * ease));
            canvas.drawCircle(cx, cy, r * 0.97f, paint);
        }

        if (elapsed < 800) {
            float progress = elapsed / 800f;
            // The arc head makes one eased full turn from the top, and a 28-degree tail trails
            // behind it.
            float angle = 360f * BadgeRingView.easeInOutCubic(progress) - 90f;
            // The arc stays opaque until 80%, then fades linearly to 0 at 800 ms; progress 0.9
            // gives 0.5.
            float fade = progress < 0.8f ? 1f : (1f - progress) * 5f;
            paint.setColor(BaseClockFace.withAlpha(sweepColor, fade));
            paint.setStrokeWidth(r * 0.025f);
            cardRect.set(cx - sweepR, cy - sweepR, cx + sweepR, cy + sweepR);
            canvas.drawArc(cardRect, angle - 28f, 28f, false, paint);
        }

        if (elapsed < 750) {
            float progress = elapsed / 750f;
            float ease = 1f - (1f - progress) * (1f - progress) * (1f - progress);
            paint.setColor(BaseClockFace.withAlpha(model.secondaryColor, (1f - ease) * 0.8f));
            paint.setStrokeWidth(r * 0.012f);
            // The circle grows from 0.10 r to 0.97 r as it fades.
            canvas.drawCircle(cx, cy, r * (0.10f + 0.87f * ease), paint);
        }

        // The ripple starts once the card reaches touchPoint at 3220 ms and lasts 500 ms.
        if (elapsed >= 3220 && elapsed < 3720) {
            float progress = (elapsed - 3220) / 500f;
            paint.setColor(BaseClockFace.withAlpha(model.secondaryColor, 1f - progress));
            paint.setStrokeWidth(r * 0.01f);
            canvas.drawCircle(touchPoint[0], touchPoint[1], MathUtils.mulAddScale(progress, 0.1f, 0.1f, r), paint);
        }

        if (elapsed >= 120 && elapsed < 3220) {
            // card position, card scale (intentX) and card opacity (intentY)
            float className = model.centerX, scaledY = model.centerY, intentX, intentY;
            if (elapsed < 500) {
                float progress = (elapsed - 120) / 380f;
                // This is a back-out curve, 2.70158(p-1)^3 + 1 + 1.70158(p-1)^2. It is 0 at p=0,
                // so scale is 0.5, and 1 at p=1. At p=0.8 it is about 1.047, so the card
                // overshoots to scale 1.023.
                float fall = (float) Math.pow(progress - 1, 3) * 2.70158f + 1
                        + (float) Math.pow(progress - 1, 2) * 1.70158f;
                intentX = 0.5f + 0.5f * fall;
                // Opacity reaches 1 at progress 0.625, which is about 358 ms.
                intentY = Math.min(1f, progress * 1.6f);
            } else if (elapsed < 2600) {
                intentX = 1f;
                intentY = 1f;
            } else {
                // quadratic curve from the centre towards the touch point
                float progress = BadgeRingView.easeInOutCubic((elapsed - 2600) / 620f);
                // The control point sits 0.22 r to the side away from the centre and 0.22 r above
                // the higher of the two points, so the path bows outward and up.
                float midX = (model.centerX + touchPoint[0]) / 2f +
                        (touchPoint[0] < model.centerX ? -r * 0.22f : r * 0.22f);
                float midY = Math.min(model.centerY, touchPoint[1]) - r * 0.22f;
                float inverse = 1f - progress;
                // This is the quadratic Bézier (1-t)^2 P0 + 2(1-t)t P1 + t^2 P2, running from the
                // centre (t=0) to touchPoint (t=1).
                className = inverse * inverse * model.centerX + 2f * inverse * progress * midX
                        + progress * progress * touchPoint[0];
                scaledY = inverse * inverse * model.centerY + 2f * inverse * progress * midY
                        + progress * progress * touchPoint[1];
                // Scale shrinks from 1 to 0.14, and opacity holds until 75% then falls as 4(1-p)
                // to 0.
                intentX = 1f - 0.86f * progress;
                intentY = progress < 0.75f ? 1f : 4f * inverse;
            }
            if (info != null) {
                int save = canvas.save();
                canvas.translate(className, scaledY);
                canvas.scale(intentX, intentX);
                int alpha = Math.round(intentY * 0xff);
                // The card is drawn around the origin, 1.32 r wide and 0.68 r tall.
                float scaledR = 0.66f * r, prefZ = 0.34f * r;
                cardRect.set(-scaledR, -prefZ, scaledR, prefZ);
                Paint fill = cardFillPaint;
                fill.setColor(BadgeRingView.pickContrastColor(model, 0.88f));
                // The fill alpha is scaled by opacity on top of the alpha the picked colour
                // already has.
                fill.setAlpha(Math.round(fill.getAlpha() * intentY));
                canvas.drawRoundRect(cardRect, r * 0.07f, r * 0.07f, fill);
                paint.setColor(model.secondaryColor);
                paint.setAlpha(alpha);
                paint.setStrokeWidth(r * 0.012f);
                canvas.drawRoundRect(cardRect, r * 0.07f, r * 0.07f, paint);
                // The icon is centred at (-0.5 r, -0.16 r) in card space with a half-size of 0.095
                // r.
                float iconR = r * 0.095f, labelH = -r * 0.5f, labelW = -r * 0.16f;
                if (icon != null) {
                    icon.setBounds(Math.round(labelH - iconR), Math.round(labelW - iconR),
                            Math.round(labelH + iconR), Math.round(labelW + iconR));
                    icon.setAlpha(alpha);
                    icon.draw(canvas);
                    // Alpha is put back to full so later draws of the same drawable are not left
                    // faded.
                    icon.setAlpha(0xff);
                }

                Context ctx = getContext();
                boolean hideText = CentreFaceSettings.isNotifTextHidden(ctx);
                float textLeft = -r * 0.36f, textWidth = r * 0.96f;
                Paint tp = textPaint;
                tp.setTextAlign(Paint.Align.LEFT);
                tp.setTextSize(r * 0.056f);
                tp.setLetterSpacing(0.12f);
                tp.setColor(BaseClockFace.withAlpha(model.primaryColor, 0.7f * intentY));
                String label = appName + " · " + ctx.getString(R.string.just_now);
                canvas.drawText(BadgeRingView.ellipsize(tp,
                        label.toUpperCase(Locale.getDefault()), textWidth),
                        textLeft, -r * 0.19f, tp);
                tp.setLetterSpacing(0f);
                tp.setTextSize(r * 0.085f);
                tp.setFakeBoldText(true);
                tp.setColor(BaseClockFace.withAlpha(model.primaryColor, intentY));
                String title = hideText ? ctx.getString(R.string.private_notification) : (String) info.title;
                canvas.drawText(BadgeRingView.ellipsize(tp,
                        title, textWidth), textLeft, -0.08f * r, tp);
                tp.setFakeBoldText(false);
                if (!hideText) {
                    tp.setTextSize(r * 0.066f);
                    tp.setColor(BaseClockFace.withAlpha(model.primaryColor, 0.88f * intentY));
                    String str = (String) info.subtitle;
                    // at most two lines: wrap at the last space, ellipsize the rest
                    String lines[];
                    if (str == null || str.isEmpty()) {
                        lines = new String[0];
                    } else if (tp.measureText(str) <= r * 1.14f) {
                        lines = new String[] { str };
                    } else {
                        // breakText counts the characters that fit, and lastIndexOf looks back
                        // from there for a space. If it finds one past index 0, the split is
                        // there; otherwise it splits hard at that count, and the rest is
                        // ellipsized.
                        int c = tp.breakText(str, true, r * 1.14f, null);
                        int i = str.lastIndexOf(' ', c);
                        lines = new String[] { str.substring(0, i > 0 ? i : c).trim(),
                                BadgeRingView.ellipsize(tp, str
                                        .substring(i > 0 ? i : c).trim(), r * 1.14f) };
                    }
                    for (int i = 0; i < lines.length; i++) {
                        // Subtitle lines start further left than the other text, and each line is
                        // placed lower by its index.
                        canvas.drawText(lines[i], -r * 0.57f, MathUtils.mulAddScale(i, 0.1f, 0.09f, r), tp);
                    }
                }
                canvas.restoreToCount(save);
            }
        }
    }
}
