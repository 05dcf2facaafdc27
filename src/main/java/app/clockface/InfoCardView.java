/*
 * Draws the centre text of the clock face in one of three states read from the shared model:
 * notification-access status, an all-clear message, or the pending count with a card for the
 * latest item. Every size and offset is a fraction of the model radius around the model centre.
 * The latest item comes either from the model's preview item or from a cached value read under a
 * shared lock. The label paint keeps 0.22 letter spacing as its resting value, and branches that
 * narrow it put it back.
 */
package app.clockface;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.receivers.OrbitNotificationListenerService;
import app.launcher.recent.ItemInfo;
import app.badge2.NotificationUtils;

import java.util.Locale;

public final class InfoCardView extends View {
    public final BadgeRingView model;
    /**
     * This is the card rectangle for the latest item, reused across frames and only set when a
     * card is drawn.
     */
    public final RectF textBounds = new RectF();
    public final Paint titlePaint, labelPaint, detailPaint, fillPaint, strokePaint;

    public InfoCardView(BadgeRingView model, Context context) {
        super(context);
        this.model = model;
        titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        detailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setLetterSpacing(0.22f);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        BadgeRingView m = this.model;
        float radius = m.radius;
        // Until the model has a positive radius, for example before layout, nothing is drawn.
        if (radius <= 0) return;
        Context ctx = getContext();
        float cx = m.centerX;
        float cy = m.centerY;

        RectF box = textBounds;
        // Clearing the box means it does not keep last frame's bounds when no card is drawn this
        // time.
        box.setEmpty();

        int state = m.state;
        // state 0: listener status, state 1: empty message, otherwise: count and latest item
        if (state == 0) {
            titlePaint.setColor(m.primaryColor);
            titlePaint.setTextSize(radius * 0.075f);
            canvas.drawText(ctx.getString(R.string.clock_app_name)
                    .toUpperCase(Locale.getDefault()), cx, cy - radius * 0.02f, titlePaint);
            labelPaint.setColor(BaseClockFace.withAlpha(m.primaryColor, 0.7f));
            labelPaint.setTextSize(radius * 0.058f);
            labelPaint.setLetterSpacing(0.02f);
            boolean listening = OrbitNotificationListenerService.isListenerEnabled(ctx);
            String status = ctx.getString(listening
                    ? R.string.access_granted : R.string.tap_grant_access);
            // The status line is cut to 1.3 radius so long translations stay inside the face.
            canvas.drawText(BadgeRingView.ellipsize(labelPaint, status, radius * 1.3f),
                    cx, cy + radius * 0.1f, labelPaint);
            labelPaint.setLetterSpacing(0.22f);

        } else if (state == 1) {
            titlePaint.setColor(m.primaryColor);
            titlePaint.setTextSize(radius * 0.09f);
            titlePaint.setLetterSpacing(0.18f);
            canvas.drawText(ctx.getString(R.string.all_clear)
                    .toUpperCase(Locale.getDefault()), cx, cy + radius * 0.03f, titlePaint);
            // Title spacing goes back to 0 because the other states draw the title without setting
            // spacing.
            titlePaint.setLetterSpacing(0f);
            labelPaint.setColor(BaseClockFace.withAlpha(m.primaryColor, 0.66f));
            labelPaint.setTextSize(radius * 0.06f);
            labelPaint.setLetterSpacing(0.02f);
            canvas.drawText(ctx.getString(R.string.no_pending_items),
                    cx, cy + radius * 0.15f, labelPaint);
            labelPaint.setLetterSpacing(0.22f);

        } else {
            titlePaint.setColor(m.primaryColor);
            titlePaint.setTextSize(radius * 0.27f);
            // The count is 27% of the radius tall, with its baseline just below centre.
            canvas.drawText(String.valueOf(m.totalWeight), cx, cy + radius * 0.07f, titlePaint);

            labelPaint.setColor(BaseClockFace.withAlpha(m.primaryColor, 0.66f));
            labelPaint.setTextSize(radius * 0.062f);
            canvas.drawText(ctx.getString(R.string.waiting)
                    .toUpperCase(Locale.getDefault()), cx, cy + radius * 0.19f, labelPaint);

            ItemInfo n;
            if (m.previewMode) {
                n = m.previewItem;
            } else {
                // Only the reference is taken while holding the cache lock; all drawing from it
                // happens after the lock is released.
                synchronized (NotificationUtils.cacheLock) {
                    n = NotificationUtils.latest;
                }
            }
            // With no item, only the count and label show, and the box stays empty.
            if (n == null) return;

            // The card is 1.18 radius wide and 0.33 radius tall, below the label; radius 400 gives
            // 472 by 132 px.
            float bw = radius * 0.59f;
            box.set(cx - bw, cy + radius * 0.29f, cx + bw,
                    cy + radius * 0.62f);
            fillPaint.setColor(BadgeRingView.pickContrastColor(m, 0.3f));
            strokePaint.setColor(BaseClockFace.withAlpha(m.primaryColor, 0.28f));
            strokePaint.setStrokeWidth(Math.max(1f, radius * 0.004f));
            // The fill is drawn before the stroke on the same rounded rectangle, so the outline
            // stays on top.
            canvas.drawRoundRect(box, radius * 0.05f, radius * 0.05f, fillPaint);
            canvas.drawRoundRect(box, radius * 0.05f, radius * 0.05f, strokePaint);

            float inset = radius * 0.06f;
            float left = box.left + inset;
            // Text width leaves a 0.06 radius margin on each side, matching the left inset.
            float maxW = box.width() - radius * 0.12f;
            Paint p = detailPaint;
            p.setTextAlign(Paint.Align.LEFT);
            p.setTextSize(radius * 0.056f);
            p.setColor(BaseClockFace.withAlpha(m.primaryColor, 0.66f));
            p.setFakeBoldText(false);
            // Age is in whole minutes and clamped at 0, so a timestamp in the future reads as just
            // now.
            long minutes = Math.max(0,
                    (System.currentTimeMillis() - n.timestamp) / 60_000);
            // For example, 90 minutes gives hours_ago with 1, and 3000 minutes gives days_ago with
            // 2 (3000 / 1440).
            String ago = minutes < 1 ? ctx.getString(R.string.just_now)
                    : minutes < 60 ? ctx.getString(R.string.mins_ago, minutes)
                    : minutes < 24 * 60 ? ctx.getString(R.string.hours_ago, minutes / 60)
                    : ctx.getString(R.string.days_ago, minutes / (24 * 60));
            String line1 = BadgeRingView.resolveLabel(m, (String) n.packageName) + " · " + ago;
            canvas.drawText(BadgeRingView.ellipsize(p, line1, maxW),
                    left, box.top + radius * 0.085f, p);
            // When text is hidden, the title becomes a placeholder and the subtitle line is
            // skipped.
            boolean hideContent = CentreFaceSettings.isNotifTextHidden(ctx);
            p.setColor(m.primaryColor);
            p.setTextSize(radius * 0.066f);
            p.setFakeBoldText(true);
            String title = hideContent ? ctx.getString(R.string.private_notification) : (String) n.title;
            canvas.drawText(BadgeRingView.ellipsize(p, title, maxW),
                    left, box.top + radius * 0.18f, p);
            p.setFakeBoldText(false);
            // The third line is drawn only when content is shown and the subtitle is not empty.
            if (!hideContent && !((String) n.subtitle).isEmpty()) {
                p.setTextSize(radius * 0.058f);
                p.setColor(BaseClockFace.withAlpha(m.primaryColor, 0.8f));
                canvas.drawText(BadgeRingView.ellipsize(p, (String) n.subtitle, maxW),
                        left, box.top + radius * 0.27f, p);
            }
        }
    }
}
