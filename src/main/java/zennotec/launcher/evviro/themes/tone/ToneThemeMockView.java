/*
 * Draws a small home-screen preview for a ColorTheme. It draws a rounded phone frame filled either
 * with the cropped wallpaper under a tone-dependent dim or with a vertical accent gradient. On top
 * come small pills along the top, two centred bars, two orbit rings with an arc and five icon
 * dots, a four-dot row near the bottom and a pill above it. setTheme and setWallpaper each store
 * their value and call invalidate, and onDraw reads both together with OrbitUtils palette lookups
 * keyed by theme.toneMode. Every drawing step shares two Paint objects and one scratch RectF, so
 * each step sets its colour, stroke width or shader before drawing.
 */
package zennotec.launcher.evviro.themes.tone;

import color.ColorUtils;

import app.solvania.ScreenMetrics;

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
import android.view.View;

import app.orbit.themes.ColorTheme;

import app.color2.OrbitUtils;

import mathutil.MathUtils;

public class ToneThemeMockView extends View {
    /**
     * Phone frame rectangle, recomputed on every onDraw; it also gives the clip path and the final
     * outline.
     */
    public final RectF bounds = new RectF();
    /**
     * Scratch rectangle overwritten before each pill, bar and arc is drawn, so its contents never
     * carry over from one shape to the next.
     */
    public final RectF cardBounds = new RectF();
    /**
     * Flag 1 enables anti-aliasing; the constructor sets the FILL style, and onDraw changes only
     * colour and shader.
     */
    public final Paint fillPaint = new Paint(1);
    /**
     * Read once at construction and used to turn every dp size in onDraw into pixels.
     */
    public final float density = getContext().getResources().getDisplayMetrics().density;
    public final Paint strokePaint = new Paint(1);
    public ColorTheme theme;
    public Bitmap wallpaper;
    /**
     * Flags 3 combine anti-aliasing with bitmap filtering, which smooths the wallpaper when it is
     * scaled into the frame.
     */
    public final Paint bitmapPaint = new Paint(3);
    /**
     * Integer source and destination rectangles for drawBitmap, kept as fields and reset on each
     * draw.
     */
    public final Rect srcRect = new Rect();
    public final Rect dstRect = new Rect();

    public ToneThemeMockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.strokePaint.setStyle(Paint.Style.STROKE);
    }

    public void setTheme(ColorTheme theme) {
        this.theme = theme;
        invalidate();
    }

    public void setWallpaper(Bitmap wallpaper) {
        this.wallpaper = wallpaper;
        invalidate();
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        int gradientEnd;
        super.onDraw(canvas);
        // Nothing is drawn until setTheme supplies a theme, because every later step reads its
        // fields.
        if (this.theme == null) {
            return;
        }
        int canvasWidth = getWidth();
        int canvasHeight = getHeight();
        // Skips drawing at zero size, for example before layout, so the divisions below never work
        // on an empty view.
        if (canvasWidth <= 0 || canvasHeight <= 0) {
            return;
        }
        // Fit a 6:13 phone frame inside the view, centered.
        float phoneWidth = canvasHeight * 0.46153846f;
        float phoneHeight = canvasHeight;
        // A view too narrow for the ratio uses its full width and derives the height instead. For
        // a 300x800 view, 800*0.4615 is about 369, which is more than 300, so the frame becomes
        // 300x650.
        if (phoneWidth > canvasWidth) {
            phoneWidth = canvasWidth;
            phoneHeight = canvasWidth / 0.46153846f;
        }
        // Centres the frame. In the 300x800 example this gives left 0 and top (800-650)/2 = 75.
        float mockLeft = (canvasWidth - phoneWidth) / 2.0f;
        float mockTop = (canvasHeight - phoneHeight) / 2.0f;
        RectF mockBounds = this.bounds;
        mockBounds.set(mockLeft, mockTop, mockLeft + phoneWidth, mockTop + phoneHeight);
        float cornerRadius = 20.0f * this.density;
        // The save is paired with the restore near the end, so the rounded clip covers every inner
        // shape but not the outline drawn after it.
        canvas.save();
        Path clipPath = new Path();
        clipPath.addRoundRect(mockBounds, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        // Only the no-wallpaper branch below uses this colour.
        int systemBgColor = OrbitUtils.getPaletteColor(this.theme.toneMode);
        // A recycled bitmap can no longer be drawn, so it falls back to the gradient background
        // just like a null one.
        if (this.wallpaper != null && !this.wallpaper.isRecycled()) {
            // Center-crop the wallpaper into the frame, then dim it with the tone's tint.
            float wallpaperScale = Math.max(phoneWidth / this.wallpaper.getWidth(), phoneHeight / this.wallpaper.getHeight());
            int cropW = Math.round(phoneWidth / wallpaperScale);
            int cropH = Math.round(phoneHeight / wallpaperScale);
            // The max and min clamps keep the crop inside the bitmap when rounding makes it a
            // pixel larger than the image.
            int srcLeft = Math.max(0, (this.wallpaper.getWidth() - cropW) / 2);
            int srcTop = Math.max(0, (this.wallpaper.getHeight() - cropH) / 2);
            int srcRight = Math.min(this.wallpaper.getWidth(), srcLeft + cropW);
            int srcBottom = Math.min(this.wallpaper.getHeight(), srcTop + cropH);
            this.srcRect.set(srcLeft, srcTop, srcRight, srcBottom);
            int dstLeft = Math.round(this.bounds.left);
            int dstTop = Math.round(this.bounds.top);
            int dstRight = Math.round(this.bounds.right);
            int dstBottom = Math.round(this.bounds.bottom);
            this.dstRect.set(dstLeft, dstTop, dstRight, dstBottom);
            canvas.drawBitmap(this.wallpaper, this.srcRect, this.dstRect, this.bitmapPaint);
            // clampTone keeps the index valid for both tables. The intensity is scaled from 0..100
            // to 0..255, so 40 gives 40*255/100 = 102, and that value is ORed into bits 24 to 31
            // of the tint.
            int toneLevel = OrbitUtils.clampTone(this.theme.toneMode);
            int alpha = (OrbitUtils.dimIntensities[toneLevel] * 255) / 100;
            this.fillPaint.setColor(OrbitUtils.tintColors[toneLevel] | (alpha << 24));
            canvas.drawRect(this.bounds, this.fillPaint);
        } else {
            this.fillPaint.setColor(systemBgColor);
            canvas.drawRect(this.bounds, this.fillPaint);
            // The accent is forced to full alpha and then passed through scaleColor with 0.15
            // before it is used as the gradient's bottom colour.
            int accent = OrbitUtils.scaleColor(OrbitUtils.withAlpha(this.theme.accentColor, 255), 0.15f);
            // toneMode 0 uses the scaled accent unchanged. Mode 2 blends it with the background at
            // 0.8, and every other mode blends at 0.55.
            if (this.theme.toneMode == 0) {
                gradientEnd = accent;
            } else {
                float overlayStrength = this.theme.toneMode == 2 ? 0.8f : 0.55f;
                gradientEnd = ColorUtils.blendColors(overlayStrength, accent, systemBgColor);
            }
            // The gradient runs from gradientEnd at the bottom edge to systemBgColor a quarter of
            // the height below the top. CLAMP fills the top quarter with solid systemBgColor.
            this.fillPaint.setShader(new LinearGradient(0.0f, this.bounds.bottom, 0.0f, this.bounds.top + (this.bounds.height() * 0.25f), gradientEnd, systemBgColor, Shader.TileMode.CLAMP));
            canvas.drawRect(this.bounds, this.fillPaint);
            // The shader must be cleared because fillPaint is reused, and a shader left on it
            // would override the colours set for later shapes.
            this.fillPaint.setShader(null);
        }
        int statusBarBgColor = OrbitUtils.getToneBackgroundColor(this.theme.toneMode);
        // The top pills start 16dp below the frame top and are 4dp tall. The first one is 24dp
        // wide and sits 16dp in from the left edge.
        float statusBarTop = this.bounds.top + (16.0f * this.density);
        float barCenterY = this.bounds.left + (16.0f * this.density);
        float barSelectY = statusBarTop + (4.0f * this.density);
        this.fillPaint.setColor(ColorUtils.withAlpha(statusBarBgColor, 221));
        this.cardBounds.set(barCenterY, statusBarTop, barCenterY + (24.0f * this.density), barSelectY);
        float barRadius = (4.0f * this.density) / 2.0f;
        canvas.drawRoundRect(this.cardBounds, barRadius, barRadius, this.fillPaint);
        // Three 7dp pills step leftward from a 16dp right inset, each 11dp further left. At
        // density 2, pill i starts at right - 32 - 22*(i+1) and is 14px wide.
        for (int i = 0; i < 3; i++) {
            float barHalfWidth = (7.0f * this.density) + (4.0f * this.density);
            float barRight = (this.bounds.right - (16.0f * this.density)) - ((i + 1) * barHalfWidth);
            this.cardBounds.set(barRight, statusBarTop, barRight + (7.0f * this.density), barSelectY);
            canvas.drawRoundRect(this.cardBounds, barRadius, barRadius, this.fillPaint);
        }
        int barBgColor = OrbitUtils.getToneBackgroundColor(this.theme.toneMode);
        int cardBgColor = OrbitUtils.paletteMuted[OrbitUtils.clampTone(this.theme.toneMode)];
        float barHalfWidth2 = this.bounds.centerX();
        // A wide bar, 40% of the frame width and 13dp tall, is centred at 13% of the frame height.
        float barRight2 = this.bounds.top + (this.bounds.height() * 0.13f);
        this.fillPaint.setColor(barBgColor);
        float cardWidth = this.bounds.width() * 0.4f;
        float cardHalfWidth = cardWidth / 2.0f;
        this.cardBounds.set(barHalfWidth2 - cardHalfWidth, barRight2, cardHalfWidth + barHalfWidth2, (13.0f * this.density) + barRight2);
        float cardRadius = 3.0f * this.density;
        canvas.drawRoundRect(this.cardBounds, cardRadius, cardRadius, this.fillPaint);
        this.fillPaint.setColor(cardBgColor);
        float textHeight = 5.0f * this.density;
        float knobTop = this.bounds.width() * 0.26f;
        // The narrower bar, 26% of the width and 5dp tall, starts cornerRadius (20dp) below the
        // wide bar's top, which is 7dp below its bottom.
        float knobHalfWidth = barRight2 + cornerRadius;
        float knobHalfHeight = knobTop / 2.0f;
        this.cardBounds.set(barHalfWidth2 - knobHalfHeight, knobHalfWidth, knobHalfHeight + barHalfWidth2, knobHalfWidth + textHeight);
        float knobRadius = textHeight / 2.0f;
        canvas.drawRoundRect(this.cardBounds, knobRadius, knobRadius, this.fillPaint);
        float screenCenterX = this.bounds.centerX();
        float screenCenterY = (0.46f * phoneHeight) + this.bounds.top;
        // Both ring radii are fractions of the frame width read from float resources through
        // ScreenMetrics.
        float screenOuterRadius = phoneWidth * ScreenMetrics.readFloatResource(getContext(), 2131166049);
        float screenInnerRadius = phoneWidth * ScreenMetrics.readFloatResource(getContext(), 2131166050);
        this.strokePaint.setStrokeWidth(1.6f * this.density);
        this.strokePaint.setColor(ColorUtils.withAlpha(this.theme.accentColor, 156));
        canvas.drawCircle(screenCenterX, screenCenterY, screenOuterRadius, this.strokePaint);
        this.strokePaint.setStrokeWidth(1.4f * this.density);
        this.strokePaint.setColor(ColorUtils.withAlpha(this.theme.accentColor, 136));
        canvas.drawCircle(screenCenterX, screenCenterY, screenInnerRadius, this.strokePaint);
        this.strokePaint.setStrokeWidth(1.4f * this.density);
        this.strokePaint.setColor(ColorUtils.withAlpha(this.theme.secondaryColor, 160));
        // The arc sits at 62% of the outer radius and sweeps 250 degrees clockwise from -40
        // degrees; it is stroked, not filled.
        float orbRadius = screenOuterRadius * 0.62f;
        this.cardBounds.set(screenCenterX - orbRadius, screenCenterY - orbRadius, screenCenterX + orbRadius, screenCenterY + orbRadius);
        canvas.drawArc(this.cardBounds, -40.0f, 250.0f, false, this.strokePaint);
        // carouselCenterY holds the dot fill colour and carouselCenterX holds the dot border
        // colour.
        int carouselCenterY = OrbitUtils.getCardColor(this.theme.toneMode, this.theme.accentColor);
        int carouselCenterX = OrbitUtils.getPanelColor(this.theme.toneMode);
        float dotRadius = 15.0f * this.density;
        // Five icons spread over a 300 degree arc around the orbit center.
        for (int i = 0; i < 5; i++) {
            // For i = 0..4 this gives -150, -75, 0, 75 and 150 degrees. The point is then placed
            // with MathUtils.scaleAdd using the outer radius, 0.7 and the centre.
            double angle = Math.toRadians(-150.0f + ((i * 300.0f) / 4.0f));
            float cx = MathUtils.scaleAdd((float) Math.cos(angle), screenOuterRadius, 0.7f, screenCenterX);
            float cy = MathUtils.scaleAdd((float) Math.sin(angle), screenOuterRadius, 0.7f, screenCenterY);
            this.fillPaint.setColor(carouselCenterY);
            canvas.drawCircle(cx, cy, dotRadius, this.fillPaint);
            // The stroke width is reset on every pass because the rings above left strokePaint at
            // 1.4dp.
            this.strokePaint.setStrokeWidth(this.density);
            this.strokePaint.setColor(carouselCenterX);
            canvas.drawCircle(cx, cy, dotRadius, this.strokePaint);
            this.fillPaint.setColor(ColorUtils.withAlpha(this.theme.iconColor, 204));
            canvas.drawCircle(cx, cy, 0.38f * dotRadius, this.fillPaint);
        }
        this.fillPaint.setColor(this.theme.iconColor);
        canvas.drawCircle(screenCenterX, screenCenterY, 11.0f * this.density, this.fillPaint);
        // A translucent 19dp glow (alpha 85) is drawn over the solid 11dp iconColor dot, so the
        // dot shows through it.
        this.fillPaint.setColor(ColorUtils.withAlpha(this.theme.glowColor, 85));
        canvas.drawCircle(screenCenterX, screenCenterY, 19.0f * this.density, this.fillPaint);
        int dotBgColor = OrbitUtils.getCardColor(this.theme.toneMode, this.theme.accentColor);
        int dotBorderColor = OrbitUtils.getPanelColor(this.theme.toneMode);
        // The row sits 10% of the height above the bottom, with its four dots spaced 19% of the
        // width apart and the span of three gaps centred. At width 300 the spacing is 57 and the
        // first dot is at centreX - 85.5.
        float dotTop = this.bounds.bottom - (0.1f * phoneHeight);
        float dotSpacing = 0.19f * phoneWidth;
        float rowWidth = dotSpacing * 3.0f;
        float textWidth = this.bounds.centerX() - (rowWidth / 2.0f);
        for (int i = 0; i < 4; i++) {
            float dotCenterX = (i * dotSpacing) + textWidth;
            this.fillPaint.setColor(dotBgColor);
            canvas.drawCircle(dotCenterX, dotTop, dotRadius, this.fillPaint);
            this.strokePaint.setStrokeWidth(this.density);
            this.strokePaint.setColor(dotBorderColor);
            canvas.drawCircle(dotCenterX, dotTop, dotRadius, this.strokePaint);
            this.fillPaint.setColor(ColorUtils.withAlpha(this.theme.iconColor, 204));
            canvas.drawCircle(dotCenterX, dotTop, dotRadius * 0.38f, this.fillPaint);
        }
        float navBarHeight = 9.0f * this.density;
        // The pill top is 22dp above the top edge of the row's dots. The pill is 42% of the frame
        // width and 9dp tall, with fully rounded ends.
        float navBarTop = (dotTop - dotRadius) - (22.0f * this.density);
        this.fillPaint.setColor(ColorUtils.withAlpha(this.theme.iconColor, 224));
        float navBarHalfWidth = this.bounds.centerX();
        float navBarWidth = (0.42f * phoneWidth) / 2.0f;
        this.cardBounds.set(navBarHalfWidth - navBarWidth, navBarTop, navBarWidth + this.bounds.centerX(), navBarTop + navBarHeight);
        float navBarRadius = navBarHeight / 2.0f;
        canvas.drawRoundRect(this.cardBounds, navBarRadius, navBarRadius, this.fillPaint);
        // Restoring removes the clip, so the 1dp outline at alpha 51 straddles the frame edge.
        canvas.restore();
        this.strokePaint.setStrokeWidth(this.density);
        this.strokePaint.setColor(ColorUtils.withAlpha(OrbitUtils.getToneBackgroundColor(this.theme.toneMode), 51));
        canvas.drawRoundRect(this.bounds, cornerRadius, cornerRadius, this.strokePaint);
    }
}
