/*
 * Draws a low-resolution pixel scene scaled up in square blocks, with stars animated on a timer.
 * Each draw sizes a cell buffer from the bounds and copies in a static scene kept in Scenery's
 * static fields, shared between instances under a lock on Scenery.class. It then paints the stars
 * for the current frame into the copy and uploads it to the bitmap. run() advances the frame and
 * invalidates. Draw schedules the next run about 260 ms later only while animators are enabled,
 * the drawable is visible with a callback, and power saving is off.
 */
package app.orbit.themes;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import app.pixel.PixelBuffer;
import app.power.BaseReactorDrawable;

public final class PixelNoiseDrawable extends Drawable implements Runnable {

	public final Context context;
	public final Paint paint = new Paint();
	public final Rect destRect = new Rect();
	public final Palette config;

	public Bitmap bitmap;
	public int[] pixels;
	public int bufferWidth;
	public int bufferHeight;
	public int frame;
	public int lastFrame = -1;
	public boolean scheduled;
	public int powerCheckCountdown;
	public boolean powerSaving;

	public PixelNoiseDrawable(Context context, Palette config){
		this.context = context;
		this.config = config;
		paint.setFilterBitmap(false);
		paint.setAntiAlias(false);
	}

	@Override
	public void draw(Canvas canvas){
		Rect bounds = getBounds();
		if(bounds.isEmpty()){
			return;
		}
		// Scales the block size to the shorter side, with at least 2 px per block; e.g. 1080x1920
		// bounds give 1080/180 = 6 px blocks.
		int blockSize = Math.max(2, Math.round(Math.min(bounds.width(), bounds.height()) / 180f));
		// Ceiling division so the cells cover the last partial block: 1080 px at 6 px gives 180
		// cells and 1920 gives 320, so the drawn rect may overhang the bounds by up to blockSize-1
		// px.
		int cellWidth = (bounds.width() + blockSize - 1) / blockSize;
		int cellHeight = (bounds.height() + blockSize - 1) / blockSize;
		if(bitmap == null || bufferWidth != cellWidth || bufferHeight != cellHeight){
			bitmap = Bitmap.createBitmap(cellWidth, cellHeight, Bitmap.Config.ARGB_8888);
			pixels = new int[cellWidth * cellHeight];
			bufferWidth = cellWidth;
			bufferHeight = cellHeight;
			// Resetting lastFrame forces the new, empty buffer to be filled in this same draw.
			lastFrame = -1;
		}
		if(lastFrame != frame){
			PixelBuffer scene;
			// The static scene is cached per palette and size; only the stars are redrawn each frame.
			synchronized(Scenery.class){
				// The key joins palette id and cell size, so a change in either rebuilds the
				// shared scene.
				String sceneKey = config.id + cellWidth + "x" + cellHeight;
				if(Scenery.sharedBuffer == null || !sceneKey.equals(Scenery.sharedKey)){
					PixelBuffer freshScene = new PixelBuffer(cellWidth, cellHeight, 3);
					Scenery.drawScene(freshScene, config);
					Scenery.sharedBuffer = freshScene;
					Scenery.sharedKey = sceneKey;
				}
				scene = Scenery.sharedBuffer;
			}
			// Stars are drawn into a private copy so the shared cached scene stays untouched for
			// other draws.
			System.arraycopy(((int[]) scene.data), 0, pixels, 0, pixels.length);
			Scenery.drawStars(new PixelBuffer(cellWidth, cellHeight, pixels), config, frame);
			bitmap.setPixels(pixels, 0, cellWidth, 0, 0, cellWidth, cellHeight);
			lastFrame = frame;
		}
		destRect.set(
			bounds.left,
			bounds.top,
			bounds.left + cellWidth * blockSize,
			bounds.top + cellHeight * blockSize
		);
		canvas.drawBitmap(bitmap, null, destRect, paint);
		boolean shouldAnimate = ValueAnimator.areAnimatorsEnabled() && isVisible() && getCallback() != null;
		if(shouldAnimate){
			// Rechecks power-save only when the countdown, tested before decrementing, has reached
			// 0; starting from 0 that is once every 21 animated draws.
			if(powerCheckCountdown-- <= 0){
				powerCheckCountdown = 20;
				powerSaving = BaseReactorDrawable.isPowerSaveActive(context);
			}
			shouldAnimate = !powerSaving;
		}
		// The scheduled flag keeps extra draws within one tick from queuing more than one pending
		// run.
		if(shouldAnimate && !scheduled){
			scheduled = true;
			scheduleSelf(this, SystemClock.uptimeMillis() + 260);
		}
	}

	@Override
	public void setAlpha(int alpha){
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter){
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity(){
		return PixelFormat.OPAQUE;
	}

	@Override
	public void run(){
		// Clearing the flag lets the draw that follows invalidation schedule the next tick.
		scheduled = false;
		frame++;
		invalidateSelf();
	}

	@Override
	public boolean setVisible(boolean visible, boolean restart){
		boolean changed = super.setVisible(visible, restart);
		if(!visible){
			unscheduleSelf(this);
			scheduled = false;
		}else if(changed){
			// A zero countdown makes the first draw after becoming visible check power-save at
			// once.
			powerCheckCountdown = 0;
			invalidateSelf();
		}
		return changed;
	}

}
