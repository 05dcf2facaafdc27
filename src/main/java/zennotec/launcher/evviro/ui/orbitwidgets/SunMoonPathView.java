/*
 * Draws a sun or moon path as an arc across the view. applyData turns an AppFilter's rise and set
 * times, phase percent and phase name into minute windows, formatted labels, phaseFraction and
 * isWaxing, then requests a redraw. Each onDraw reruns layoutArc to compute the arc's centre,
 * radius, start angle and sweep. It then uses the current clock minute to choose which body to
 * show and fills the arc in proportion to time elapsed in that body's window. The icon sits at
 * that point on the arc, and the two end labels and a caption follow. xAtProgress and yAtProgress
 * map a 0..1 progress onto the arc using the geometry fields layoutArc writes, and paints, paths
 * and drawables are reused across draws.
 */
package zennotec.launcher.evviro.ui.orbitwidgets;

import app.solvania.ScreenMetrics;

import model.AppFilter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;

import zennotec.launcher.evviro.themes.ThemeManager;
import zennotec.launcher.evviro.ui.customs.HubRingsView;

import app.color2.OrbitUtils;

import app.launcher.premium.PremiumThemeHelper;


import java.util.Calendar;
import java.util.Locale;

public class SunMoonPathView extends View {
    public String[] moonWindowLabels;
    public String[] sunWindowLabels;
    /**
     * Each window is {startMinute, endMinute} in minutes since midnight, with the end raised past
     * 1440 when the window crosses midnight. It is null when either time failed to parse.
     */
    public int[] moonWindow;
    public int[] sunWindow;
    public boolean isWaxing = true;
    /**
     * Lit fraction of the moon from 0 to 1, or -1 when the percent text was missing or unparsable;
     * onDraw treats -1 like a full moon.
     */
    public float phaseFraction = -1.0F;
    /**
     * Set by onDraw to the minute of day it drew for, and reset to -1 by applyData.
     */
    public int currentMinute = -1;

    public final Matrix gradientMatrix;
    public final Paint trackPaint;

    /**
     * Keyed by drawable resource id, it holds mutate()d drawables so the tint, alpha and bounds
     * set while drawing stay on this view's copy.
     */
    public final SparseArray drawableCache;
    public final Paint bodyPaint;

    /**
     * Written only by layoutArc, or zeroed by setPreviewAspect. A radius of 0 makes onDraw skip
     * drawing.
     */
    public float arcRadius;

    public float arcSweep;

    public float startAngle;

    public float arcCenterX;

    public float arcCenterY;

    /**
     * When above 0, layoutArc places the arc centre at width * 0.5 * ratio instead of asking
     * HubRingsView for the centre.
     */
    public float previewAspectRatio;

    public final Paint textPaint;

    public final Path circlePath;

    public final Paint glowPaint;

    public final Path phasePath;

    public final RectF arcOval;

    public final RectF clipOval;

    public final Path ellipsePath;

    /**
     * Cached halo shader, rebuilt only when gradientColor or gradientRadius no longer match the
     * current stroke colour and halo size.
     */
    public RadialGradient glowGradient;

    public int gradientColor;

    public float gradientRadius;
    /**
     * Paired by index with glowAlphas: the widest halo stroke is the faintest, and each later,
     * narrower stroke is more opaque.
     */
    public static final float[] glowWidths = new float[]{6.0F, 4.2F, 2.8F, 1.7F};
    public static final int[] glowAlphas = new int[]{10, 16, 26, 46};

    public SunMoonPathView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.trackPaint = new Paint(1);
        this.glowPaint = new Paint(1);
        this.bodyPaint = new Paint(1);
        this.textPaint = new Paint(1);
        this.circlePath = new Path();
        this.ellipsePath = new Path();
        this.phasePath = new Path();
        this.arcOval = new RectF();
        this.clipOval = new RectF();
        this.drawableCache = new SparseArray();
        this.gradientMatrix = new Matrix();
        this.trackPaint.setStyle(Paint.Style.STROKE);
        this.trackPaint.setStrokeCap(Paint.Cap.ROUND);
        this.glowPaint.setStyle(Paint.Style.STROKE);
        this.glowPaint.setStrokeCap(Paint.Cap.ROUND);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Clears all derived state before parsing, so a failed field leaves null or -1 rather than
     * data from an earlier filter.
     */
    public final void applyData(AppFilter filter) {
        this.sunWindow = null;
        this.moonWindow = null;
        this.sunWindowLabels = null;
        this.moonWindowLabels = null;
        float fraction = -1.0F;
        this.phaseFraction = -1.0F;
        this.sunWindow = parseWindow((String) filter.sunStart, (String) filter.sunEnd);
        this.moonWindow = parseWindow((String) filter.moonStart, (String) filter.moonEnd);
        this.sunWindowLabels = this.formatWindowLabels(this.sunWindow);
        this.moonWindowLabels = this.formatWindowLabels(this.moonWindow);
        String percentText = (String) filter.percentText;
        if (percentText != null && !percentText.trim().isEmpty()) {
            try {
                // Integer.parseInt only accepts whole numbers. "42%" gives 0.42 and "150" clamps
                // to 1.0, while "42.5%" throws and leaves fraction at -1.
                fraction = Math.max(0.0F, Math.min(1.0F, Integer.parseInt(percentText.replace("%", "").trim()) / 100.0F));
            }
            catch (NumberFormatException ignored) {
            }
        }
        this.phaseFraction = fraction;
        String phaseName = (String) filter.phaseName;
        // A null name counts as waxing, and only a name containing "waning" in any case switches
        // the moon to waning.
        this.isWaxing = phaseName == null || !phaseName.toLowerCase(Locale.US).contains("waning");
        this.currentMinute = -1;
        this.invalidate();
    }

    /**
     * Returns null unless both times parse into 0..1439. Equal times give a full 24-hour window:
     * 600 and 600 become {600, 2040}.
     */
    public static int[] parseWindow(String start, String end) {
        int startMinutes = app.launcher.recent.OrbitUtils.parseTimeToMinutes(start);
        int endMinutes = app.launcher.recent.OrbitUtils.parseTimeToMinutes(end);
        if (startMinutes >= 0 && endMinutes >= 0 && startMinutes < 1440 && endMinutes < 1440) {
            // a window ending at or before its start runs past midnight
            if (endMinutes <= startMinutes) {
                // For example, 22:00 to 06:00 becomes {1320, 1800}.
                endMinutes += 1440;
            }

            return new int[]{startMinutes, endMinutes};
        } else {
            return null;
        }
    }

    public final String[] formatWindowLabels(int[] window) {
        // The modulo folds a wrapped end back into the day, so 1800 is formatted as 360.
        return window == null ? null : new String[]{app.launcher.recent.OrbitUtils.formatMinutesOfDay(this.getContext(), window[0] % 1440), app.launcher.recent.OrbitUtils.formatMinutesOfDay(this.getContext(), window[1] % 1440)};
    }

    public final float dpToPx(float dp) {
        return dp * this.getResources().getDisplayMetrics().density;
    }

    /**
     * Replaces the top byte of an ARGB colour and keeps the low 24 RGB bits. alpha must be 0..255
     * or it spills past the sign bit; withAlpha(0xFF3366CC, 85) gives 0x553366CC.
     */
    public static int withAlpha(int color, int alpha) {
        return alpha << 24 | color & 16777215;
    }

    public static boolean isMinuteInWindow(int[] window, int minute) {
        if (window != null) {
            // The second clause catches early-morning minutes in a wrapped window: for {1320,
            // 1800}, minute 300 becomes 1740, which is 1800 or less, so it counts as inside.
            return minute >= window[0] && minute <= window[1] || window[1] > 1440 && minute + 1440 <= window[1];
        } else {
            return false;
        }
    }

    /**
     * Canvas angles run clockwise from the +x axis with y pointing down, so 270 degrees is
     * straight up. Progress 0 is the left end, 0.5 the top and 1 the right end.
     */
    public final float xAtProgress(float progress) {
        return this.arcCenterX + this.arcRadius * (float) Math.cos(Math.toRadians(this.startAngle + this.arcSweep * progress));
    }

    public final float yAtProgress(float progress) {
        return this.arcCenterY + this.arcRadius * (float) Math.sin(Math.toRadians(this.startAngle + this.arcSweep * progress));
    }

    public final void layoutArc(int width, int height) {
        // A zero radius tells onDraw there is nothing to draw.
        if (width <= 0 || height <= 0) {
            this.arcRadius = 0.0F;
            return;
        }

        this.arcCenterX = (float) width / 2.0F;
        this.arcCenterY = this.previewAspectRatio > 0.0F ? (float) width * 0.5F * this.previewAspectRatio : HubRingsView.getCenterY(this);
        float topNudge = ScreenMetrics.readFloatResource(this.getContext(), 2131166050) + ScreenMetrics.readFloatResource(this.getContext(), 2131166043) + 0.0873F;
        // The radius comes from screen-ratio scaling by ScreenMetrics and does not depend on this
        // view's width, so the angle limits below keep the arc inside the view.
        this.arcRadius = topNudge * ScreenMetrics.clampToRatio(this.getContext(), this.getResources().getDisplayMetrics().widthPixels, this.getResources().getDisplayMetrics().heightPixels);
        // The half-angle is limited so each end reaches at most 0.4 * width sideways from the
        // centre. For width 1000 and radius 800, asin(0.5) gives 30 degrees.
        double limitHalfAngleRad = Math.asin(Math.min(1.0, ((float) width * 0.4F) / this.arcRadius));
        float labelTextSize = TypedValue.applyDimension(2, 11.0F, this.getResources().getDisplayMetrics());
        // This is the lowest y an arc end may reach while leaving room for the time label that
        // drawTimeLabel puts 7dp plus 11sp below it.
        float timeLabelBottom = (float) height - (this.dpToPx(7.0F) + labelTextSize * 1.6F);
        double dropRadius = (this.arcCenterY - timeLabelBottom) / this.arcRadius;
        // keep the arc ends above the time labels
        if (dropRadius > -1.0 && dropRadius < 1.0) {
            // An end at half-angle θ lies at y = cy − r·cosθ, so the limit is θ ≤ acos((cy −
            // bottom)/r). For cy 900, bottom 500 and r 800, acos(0.5) is 60 degrees, and the
            // smaller 30-degree limit wins.
            limitHalfAngleRad = Math.min(limitHalfAngleRad, Math.acos(dropRadius));
        }

        // The arc is symmetric about the top, so a 30-degree half-angle gives a start of 240 and a
        // sweep of 60.
        this.startAngle = (float) (270.0 - Math.toDegrees(limitHalfAngleRad));
        this.arcSweep = (float) (Math.toDegrees(limitHalfAngleRad) * 2.0);
        this.arcOval.set(this.arcCenterX - this.arcRadius, this.arcCenterY - this.arcRadius, this.arcCenterX + this.arcRadius, this.arcCenterY + this.arcRadius);
    }

    /**
     * Bounds form a square of side 2 * outerRadius centred on the point. The drawable itself is
     * re-tinted, and a null source draws nothing.
     */
    public static void drawTintedIcon(Canvas canvas, Drawable source, float centerX, float centerY, float outerRadius, int tintColor, int alpha) {
        if (source != null) {
            source.setBounds(Math.round(centerX - outerRadius), Math.round(centerY - outerRadius), Math.round(centerX + outerRadius), Math.round(centerY + outerRadius));
            source.setTint(tintColor);
            source.setAlpha(Math.max(0, Math.min(255, alpha)));
            source.draw(canvas);
        }
    }

    public final void drawTimeLabel(Canvas canvas, String label, float progress) {
        float halfLabelWidth = this.textPaint.measureText(label) / 2.0F;
        float edgePadding = this.dpToPx(6.0F);
        float x = this.xAtProgress(progress);
        // TextPaint is centre-aligned, so x is clamped to keep the whole label and 6dp of padding
        // inside the view width.
        float clampedX = Math.max(halfLabelWidth + edgePadding, Math.min((float) this.getWidth() - halfLabelWidth - edgePadding, x));
        float y = this.yAtProgress(progress) + this.dpToPx(7.0F) + TypedValue.applyDimension(2, 11.0F, this.getResources().getDisplayMetrics());
        canvas.drawText(label, clampedX, y, this.textPaint);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Geometry is recomputed on every draw, so a cleared radius from setPreviewAspect or a
        // changed size takes effect here.
        this.layoutArc(this.getWidth(), this.getHeight());
        if (!(this.arcRadius <= 0.0F) && !(this.arcSweep <= 0.0F)) {
            Context context = this.getContext();
            int iconTint = OrbitUtils.getIconTintColor(context);
            int activeStroke = OrbitUtils.getColor3(context);
            int textColor = PremiumThemeHelper.themeTopTextColor(
                    ThemeManager.getInstance(context).theme,
                    OrbitUtils.getColor4Text(context)
            );
            Calendar now = Calendar.getInstance();
            // The minute of day is always 0..1439, matching the un-wrapped start of each window.
            int nowMinute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
            this.currentMinute = nowMinute;
            // 0 = nothing, 1 = sun, 2 = moon; outside both windows the body that rises next is shown
            int activeBody;
            if (isMinuteInWindow(this.sunWindow, nowMinute)) {
                activeBody = 1;
            } else if (isMinuteInWindow(this.moonWindow, nowMinute)) {
                activeBody = 2;
            } else {
                // The double modulo gives minutes until the next start, in 0..1439. With sunrise
                // 360 and now 1380, (−1020 % 1440 + 1440) % 1440 is 420.
                int minutesToSunrise = this.sunWindow == null ? -1 : ((this.sunWindow[0] - nowMinute) % 1440 + 1440) % 1440;
                int minutesToMoonrise = this.moonWindow == null ? -1 : ((this.moonWindow[0] - nowMinute) % 1440 + 1440) % 1440;
                if (minutesToSunrise < 0 && minutesToMoonrise < 0) {
                    activeBody = 0;
                } else if (minutesToMoonrise < 0) {
                    activeBody = 1;
                } else if (minutesToSunrise >= 0) {
                    // Ties go to the sun.
                    activeBody = minutesToSunrise <= minutesToMoonrise ? 1 : 2;
                } else {
                    activeBody = 2;
                }
            }
            int[] activeWindow = activeBody == 2 ? this.moonWindow : (activeBody == 1 ? this.sunWindow : null);
            String[] activeLabels = activeBody == 2 ? this.moonWindowLabels : (activeBody == 1 ? this.sunWindowLabels : null);
            // An upcoming body chosen above is not in its window, so its progress stays 0 and its
            // icon waits dimmed at the left end.
            boolean currentInWindow = isMinuteInWindow(activeWindow, nowMinute);
            float progress = 0.0F;
            if (currentInWindow && activeWindow != null && activeWindow[1] > activeWindow[0]) {
                // For window {1320, 1800} at minute 300, the minute is shifted to 1740, giving
                // progress (1740 − 1320) / 480 = 0.875.
                int adjustedMinute = activeWindow[1] > 1440 && nowMinute < activeWindow[0] ? nowMinute + 1440 : nowMinute;
                progress = Math.max(0.0F, Math.min(1.0F, (float) (adjustedMinute - activeWindow[0]) / (activeWindow[1] - activeWindow[0])));
            }

            this.trackPaint.setColor(withAlpha(iconTint, 85));
            this.trackPaint.setStrokeWidth(this.dpToPx(1.4F));
            // The full track is always drawn faintly, and the filled part is layered on top from
            // the same start angle.
            canvas.drawArc(this.arcOval, this.startAngle, this.arcSweep, false, this.trackPaint);
            if (currentInWindow && progress > 0.0F) {
                float filledSweep = this.arcSweep * progress;
                float baseStroke = this.dpToPx(1.8F);

                if (OrbitUtils.isHudGlow(context)) {
                    // Halo strokes are drawn before the solid stroke so it stays crisp on top.
                    for (int i = 0; i < 4; ++i) {
                        this.glowPaint.setStrokeWidth(glowWidths[i] * baseStroke);
                        this.glowPaint.setColor(withAlpha(activeStroke, glowAlphas[i]));
                        canvas.drawArc(this.arcOval, this.startAngle, filledSweep, false, this.glowPaint);
                    }
                }

                this.glowPaint.setStrokeWidth(baseStroke);
                this.glowPaint.setColor(activeStroke);
                canvas.drawArc(this.arcOval, this.startAngle, filledSweep, false, this.glowPaint);
            }

            this.bodyPaint.setStyle(Paint.Style.FILL);
            this.bodyPaint.setColor(withAlpha(iconTint, 153));
            // Small dots mark both ends of the arc at progress 0 and 1.
            canvas.drawCircle(this.xAtProgress(0.0F), this.yAtProgress(0.0F), this.dpToPx(2.2F), this.bodyPaint);
            canvas.drawCircle(this.xAtProgress(1.0F), this.yAtProgress(1.0F), this.dpToPx(2.2F), this.bodyPaint);
            if (activeBody != 0) {
                // The icon is fully opaque inside the window and about one third opaque while
                // waiting for the next rise.
                int iconAlpha = currentInWindow ? 255 : 89;
                float iconX = this.xAtProgress(progress);
                float iconY = this.yAtProgress(progress);
                float outerRadius = activeBody == 2 ? this.dpToPx(9.0F) : this.dpToPx(11.0F);
                Drawable icon = null;
                if (OrbitUtils.isHudGlow(this.getContext())) {
                    float haloRadius = 2.8F * outerRadius;

                    // The gradient is centred at the origin and moved to the icon through its
                    // local matrix, so the cached shader is reused as the icon moves along the
                    // arc.
                    if (this.glowGradient == null || this.gradientColor != activeStroke || this.gradientRadius != haloRadius) {
                        this.glowGradient = new RadialGradient(
                                0.0F,
                                0.0F,
                                haloRadius,
                                new int[]{
                                        withAlpha(activeStroke, 48),
                                        withAlpha(activeStroke, 20),
                                        activeStroke & 16777215
                                },
                                new float[]{0.0F, 0.45F, 1.0F},
                                Shader.TileMode.CLAMP
                        );
                        this.gradientColor = activeStroke;
                        this.gradientRadius = haloRadius;
                    }

                    if (this.glowGradient != null) {
                        this.gradientMatrix.setTranslate(iconX, iconY);
                        this.glowGradient.setLocalMatrix(this.gradientMatrix);
                        this.bodyPaint.setStyle(Paint.Style.FILL);
                        this.bodyPaint.setShader(this.glowGradient);
                        // Paint alpha scales the shader's colours, so the halo dims along with the
                        // icon.
                        this.bodyPaint.setAlpha(iconAlpha);
                        canvas.drawCircle(iconX, iconY, haloRadius, this.bodyPaint);
                        // The shader and alpha are cleared so later fills with bodyPaint are solid
                        // again.
                        this.bodyPaint.setShader(null);
                        this.bodyPaint.setAlpha(255);
                    }
                }

                if (activeBody == 2) {
                    Drawable moon = (Drawable) this.drawableCache.get(2131231063);
                    if (moon == null) {
                        // If the drawable cannot be loaded, moon stays null and drawTintedIcon
                        // draws nothing.
                        Drawable moonSource = this.getContext().getDrawable(2131231063);
                        if (moonSource != null) {
                            moon = moonSource.mutate();
                            this.drawableCache.put(2131231063, moon);
                        }
                    }

                    // At 97 percent or more, or with an unknown phase, the full icon is drawn. At
                    // 3 percent or less, a faint whole disc at a quarter of the alpha is drawn:
                    // 255 becomes 64, and 89 becomes 22.
                    if (!(this.phaseFraction >= 0.97F) && this.phaseFraction != -1.0F) {
                        if (this.phaseFraction <= 0.03F) {
                            drawTintedIcon(canvas, moon, iconX, iconY, outerRadius, activeStroke, iconAlpha * 64 / 255);
                        } else {
                            // clip the moon icon to the lit part of the disc
                            this.circlePath.reset();
                            this.circlePath.addCircle(iconX, iconY, outerRadius, Path.Direction.CW);
                            this.phasePath.reset();
                            // The lit half is on the right while waxing and on the left while
                            // waning, and is then intersected with the disc.
                            if (this.isWaxing) {
                                this.phasePath.addRect(iconX, iconY - outerRadius, iconX + outerRadius, iconY + outerRadius, Path.Direction.CW);
                            } else {
                                this.phasePath.addRect(iconX - outerRadius, iconY - outerRadius, iconX, iconY + outerRadius, Path.Direction.CW);
                            }

                            this.phasePath.op(this.circlePath, Path.Op.INTERSECT);
                            // Horizontal half-width of the terminator ellipse. A phase of 0.25 or
                            // 0.75 gives 0.5 * outerRadius, and 0.5 gives 0, leaving exactly the
                            // half disc.
                            float crescentRadius = Math.abs(1.0F - this.phaseFraction * 2.0F) * outerRadius;
                            this.clipOval.set(iconX - crescentRadius, iconY - outerRadius, crescentRadius + iconX, iconY + outerRadius);
                            this.ellipsePath.reset();
                            this.ellipsePath.addOval(this.clipOval, Path.Direction.CW);
                            // Below half lit, the ellipse is cut out of the lit half to leave a
                            // crescent. From half upward, it is added to make a gibbous shape.
                            this.phasePath.op(this.ellipsePath, this.phaseFraction < 0.5F ? Path.Op.DIFFERENCE : Path.Op.UNION);
                            // save and restore keep the clip on the moon icon only, so labels
                            // drawn afterwards are not clipped.
                            canvas.save();
                            canvas.clipPath(this.phasePath);
                            drawTintedIcon(canvas, moon, iconX, iconY, outerRadius, activeStroke, iconAlpha);
                            canvas.restore();
                        }
                    } else {
                        drawTintedIcon(canvas, moon, iconX, iconY, outerRadius, activeStroke, iconAlpha);
                    }
                } else {
                    // The sun icon uses the same load-once, mutate-and-cache pattern as the moon.
                    icon = (Drawable) this.drawableCache.get(2131231084);
                    if (icon == null) {
                        Drawable sunSource = this.getContext().getDrawable(2131231084);
                        if (sunSource != null) {
                            icon = sunSource.mutate();
                            this.drawableCache.put(2131231084, icon);
                        }
                    }

                    drawTintedIcon(canvas, icon, iconX, iconY, outerRadius, activeStroke, iconAlpha);
                }
            }

            this.textPaint.setTypeface(OrbitUtils.getAppTypeface(context));
            this.textPaint.setTextSize(TypedValue.applyDimension(2, 11.0F, this.getResources().getDisplayMetrics()));
            // Labels are slightly stronger while a window is active. "--:--" stands in when no
            // body is shown or its times did not parse.
            this.textPaint.setColor(withAlpha(textColor, currentInWindow ? 66 : 51));
            this.drawTimeLabel(canvas, activeLabels != null ? activeLabels[0] : "--:--", 0.0F);
            this.drawTimeLabel(canvas, activeLabels != null ? activeLabels[1] : "--:--", 1.0F);
            if (activeBody != 0) {
                this.textPaint.setTextSize(TypedValue.applyDimension(2, 9.0F, this.getResources().getDisplayMetrics()));
                this.textPaint.setLetterSpacing(0.2F);
                this.textPaint.setColor(withAlpha(textColor, 51));
                String bodyLabel = this.getContext().getString(activeBody == 2 ? 2131953583 : 2131953584);
                // arcCenterY − arcRadius is the top of the arc, and the caption's baseline sits
                // 9dp plus one 9sp line below it.
                canvas.drawText(bodyLabel, this.arcCenterX, this.arcCenterY - this.arcRadius + this.dpToPx(9.0F) + TypedValue.applyDimension(2, 9.0F, this.getResources().getDisplayMetrics()), this.textPaint);
                // Letter spacing is reset so the next draw's time labels are not spaced out.
                this.textPaint.setLetterSpacing(0.0F);
            }
        }
    }

    @Override
    public final void onSizeChanged(int width, int height, int previousWidth, int previousHeight) {
        super.onSizeChanged(width, height, previousWidth, previousHeight);
        // Geometry is refreshed for the new size, although onDraw computes it again anyway.
        this.layoutArc(width, height);
    }

    public void setPreviewAspect(float aspect) {
        // Only a changed aspect triggers work. The radius is zeroed until the next onDraw reruns
        // layoutArc with the new centre.
        if (this.previewAspectRatio != aspect) {
            this.previewAspectRatio = aspect;
            this.arcRadius = 0.0F;
            this.invalidate();
        }
    }

}
