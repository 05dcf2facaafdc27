/*
 * Base for animated, circular "reactor" drawables that redraw themselves about every 33 ms while
 * visible. draw() guards against failures, and drawReactor() then recomputes the center and radius
 * after each bounds change and calls rebuildShaders() once for the new geometry. Each frame it
 * advances time through advanceAnimation(), fades in over 0.75 s with an ease-out and a slight
 * scale-up, and hands the combined alpha to drawStyle(). In static mode, chosen when power saving
 * is on, it draws fully faded in and frozen, without scheduling frames. The paints, geometry,
 * colors and phase are shared with subclasses.
 */
package app.power;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import app.color2.OrbitUtils;

public abstract class BaseReactorDrawable extends Drawable implements Runnable {
	private static final int FRAME_MS = 33;
	private static final float ACTIVATION_SECONDS = 0.75f;

	public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public final RectF arcBounds = new RectF();
	public int primaryColor = 0xff00ffff;
	public int lightColor = 0xffffffff;
	public int deepColor = 0xff00ffff;
	public int accentColor = 0xffffffff;
	public int accentLightColor = 0xffffffff;
	public float centerX;
	public float centerY;
	public float radius;
	public float phase;
	public boolean boundsDirty = true;
	public boolean staticMode;
	public boolean parked;
	public boolean frameScheduled;
	public float fadeProgress;
	public long lastFrameTime;
	public int alpha = 255;
	public ColorFilter colorFilter;

	public BaseReactorDrawable(Context context) {
		this(OrbitUtils.getPrimaryColor(context), isPowerSaveActive(context), OrbitUtils.getAccentColor(context));
	}

	public static boolean isPowerSaveActive(Context context) {
		if (context == null) {
			// With no context, or when the power service call throws, the drawable starts in
			// static mode rather than animating.
			return true;
		}
		try {
			PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			return powerManager != null && powerManager.isPowerSaveMode();
		} catch (Exception ignored) {
			return true;
		}
	}

	public BaseReactorDrawable(int base, boolean powerSaveActive, int neutralBase) {
		strokePaint.setStyle(Paint.Style.STROKE);
		fillPaint.setStyle(Paint.Style.FILL);
		// Static mode starts fully faded in, since static mode never advances fadeProgress.
		staticMode = powerSaveActive;
		fadeProgress = powerSaveActive ? 1f : 0f;
		base = ensureVisibleColor(base);
		primaryColor = base;
		lightColor = blendWithWhite(base, 0.55f);
		float[] hsv = new float[3];
		Color.colorToHSV(base, hsv);
		// Saturation is boosted and capped at 1; for example, 0.4 becomes 0.4 * 1.45 + 0.1 = 0.68.
		hsv[1] = Math.min(1f, hsv[1] * 1.45f + 0.1f);
		hsv[2] = Math.min(1f, hsv[2] * 1.12f);
		deepColor = Color.HSVToColor(hsv);
		accentColor = ensureVisibleColor(neutralBase);
		accentLightColor = blendWithWhite(accentColor, 0.45f);
	}

	// Lightens colors that are too dark to read against the reactor background.
	public static int ensureVisibleColor(int color) {
		// Perceived luminance in 0..1. Pure blue gives 0.114, which gets a white blend of 0.25 +
		// 0.236 * 0.45 / 0.35 ≈ 0.553. Black gets the largest blend, 0.7.
		float luminance = (Color.red(color) * 0.299f
			+ Color.green(color) * 0.587f
			+ Color.blue(color) * 0.114f) / 255f;
		return luminance < 0.35f
			? blendWithWhite(color, 0.25f + (0.35f - luminance) * 0.45f / 0.35f)
			: color;
	}

	public static int blendWithWhite(int color, float amount) {
		// Alpha is forced to 255 and channels are truncated: red 100 blended at 0.5 gives 100 *
		// 0.5 + 255 * 0.5 = 177.5, stored as 177.
		return Color.argb(255,
			(int) (Color.red(color) * (1f - amount) + Color.red(Color.WHITE) * amount),
			(int) (Color.green(color) * (1f - amount) + Color.green(Color.WHITE) * amount),
			(int) (Color.blue(color) * (1f - amount) + Color.blue(Color.WHITE) * amount));
	}

	@Override
	public final void draw(Canvas canvas) {
		// A parked drawable draws nothing from then on, because no code clears the flag.
		if (parked) {
			return;
		}
		// Restoring to this count undoes any transforms a subclass left on the canvas, even when
		// it throws midway.
		int count = canvas.save();
		try {
			drawReactor(canvas);
		} catch (RuntimeException error) {
			// A style that fails once stops drawing instead of failing every frame.
			parked = true;
			unscheduleSelf(this);
			frameScheduled = false;
			Log.e("ArcReactor", "reactor style failed to draw; parking it", error);
		} finally {
			canvas.restoreToCount(count);
		}
	}

	public final void drawReactor(Canvas canvas) {
		Rect bounds = getBounds();
		if (bounds.width() <= 0 || bounds.height() <= 0) {
			return;
		}
		if (boundsDirty) {
			centerX = bounds.exactCenterX();
			centerY = bounds.exactCenterY();
			// The radius fits the smaller side, so non-square bounds get a centered circle.
			radius = Math.min(bounds.width(), bounds.height()) / 2f;
			if (radius <= 0f) {
				return;
			}
			// Subclass geometry depends on the center and radius set just above, so it must be
			// rebuilt after them and only when the bounds have changed.
			rebuildShaders();
			boundsDirty = false;
		}
		long now = SystemClock.uptimeMillis();
		// Clamp the frame step so a long pause does not make the animation jump.
		float delta = lastFrameTime == 0 ? 0.016f : Math.min(0.05f, (now - lastFrameTime) / 1000f);
		lastFrameTime = now;
		if (!staticMode) {
			if (fadeProgress < 1f) {
				fadeProgress = Math.min(1f, fadeProgress + delta / ACTIVATION_SECONDS);
			}
			phase += delta;
			advanceAnimation(delta);
		}
		float progress = easeOutCubic(fadeProgress);
		float visibleAlpha = alpha / 255f * progress;
		// Below about one 8-bit alpha step, nothing visible would be drawn, but the next frame is
		// still scheduled so the fade keeps going.
		if (visibleAlpha <= 0.004f) {
			scheduleNextFrame(now);
			return;
		}
		int count = canvas.save();
		if (progress < 1f) {
			// The reactor grows from 86 % to full size as the fade completes.
			float scale = 0.86f + 0.14f * progress;
			canvas.scale(scale, scale, centerX, centerY);
		}
		drawStyle(canvas, visibleAlpha);
		canvas.restoreToCount(count);
		scheduleNextFrame(now);
	}

	public abstract void rebuildShaders();

	public abstract void advanceAnimation(float delta);

	public abstract void drawStyle(Canvas canvas, float alpha);

	public final void scheduleNextFrame(long now) {
		// frameScheduled stops a second callback from being posted while one is pending. Without a
		// callback, or when hidden or static, no frame is queued.
		if (!frameScheduled && !staticMode && isVisible() && getCallback() != null) {
			frameScheduled = true;
			scheduleSelf(this, now + FRAME_MS);
		}
	}

	public final void setStaticMode(boolean staticMode) {
		if (this.staticMode == staticMode) {
			return;
		}
		this.staticMode = staticMode;
		if (staticMode) {
			fadeProgress = 1f;
			unscheduleSelf(this);
			frameScheduled = false;
		} else {
			// Leaving static mode replays the fade-in, and the zeroed time makes the next frame
			// use the default step.
			fadeProgress = 0f;
			lastFrameTime = 0;
		}
		invalidateSelf();
	}

	@Override
	public final void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		boundsDirty = true;
	}

	@Override
	public final void run() {
		// The flag is cleared before invalidating so the redraw triggered here can queue the
		// following frame.
		frameScheduled = false;
		invalidateSelf();
	}

	@Override
	public final void setAlpha(int alpha) {
		this.alpha = alpha;
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		this.colorFilter = colorFilter;
		strokePaint.setColorFilter(colorFilter);
		fillPaint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public final int getAlpha() {
		return alpha;
	}

	@Override
	public final ColorFilter getColorFilter() {
		return colorFilter;
	}

	@Override
	public final int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public final boolean setVisible(boolean visible, boolean restart) {
		boolean changed = super.setVisible(visible, restart);
		if (visible) {
			// Time spent hidden is discarded, so the first visible frame uses the default 16 ms
			// step.
			lastFrameTime = 0;
			if (restart) {
				fadeProgress = staticMode ? 1f : 0f;
			}
			invalidateSelf();
		} else {
			unscheduleSelf(this);
			frameScheduled = false;
		}
		return changed;
	}

	public static float easeOutCubic(float value) {
		float inverse = 1f - value;
		// Example: 0.5 maps to 1 - 0.5³ = 0.875, so most of the change happens early.
		return 1f - inverse * inverse * inverse;
	}

	public static int clampAlpha(float value) {
		// Out-of-range values are clamped first, then fractions are truncated: 300 gives 255, -5
		// gives 0, 12.7 gives 12.
		return value < 0 ? 0 : value > 255 ? 255 : (int) value;
	}

	public static int withAlpha(int color, int alpha) {
		return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
	}
}
