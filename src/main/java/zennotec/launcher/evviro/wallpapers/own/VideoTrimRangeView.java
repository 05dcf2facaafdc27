/*
 * Draws a horizontal video trim strip: a scrolling row of thumbnail tiles, dimmed areas outside
 * the selected range, a gradient frame with grip lines around it, and an optional playhead line.
 * onDraw asks for each visible tile that is missing. It creates a FrameExtractor with a
 * single-thread executor the first time one is needed, queues a FrameExtractTask per tile, and
 * uses pendingFrames and failedFrames to avoid repeat requests. Touches pick a drag mode on
 * ACTION_DOWN, and each move is recomputed from the values saved then. Range changes and drag
 * start and end are written straight into the VideoTrimActivity held by the listeners.
 * frameGeneration is bumped whenever cached tiles are thrown away, and the current value travels
 * with every extraction task.
 */
package zennotec.launcher.evviro.wallpapers.own;

import app.tasks2.TaskRunner;

import app.widget.BitmapCache;

import render.FrameExtractTask;
import render.DragStateListener;
import render.RangeChangeListener;

import app.icons.FrameExtractor;

import util.ColorMath;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.activities.VideoTrimActivity;

import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.evviro.callbacks.VideoTrimCallback;



public class VideoTrimRangeView extends View {

    public static final int DRAG_NONE = 0;

    public FrameExtractor frameExtractor;

    /**
     * Total video length in ms. onDraw and onTouchEvent do nothing while this is zero or negative.
     */
    public long durationMs;

    /**
     * Selected range start in ms. Drags keep it at or above zero and below endMs.
     */
    public long startMs;

    public long endMs;

    /**
     * Longest selectable range. It is also the span of time the visible track width shows when the
     * video is longer than this, because getPixelsPerMs divides by min(durationMs, maxDurationMs).
     */
    public long maxDurationMs = 15000L;

    public long minDurationMs = 500L;

    /**
     * Time shown by the playhead line. -1 means no line is drawn.
     */
    public long playheadMs = -1L;

    public Uri videoUri;


    // 1 idle, 2 start handle, 3 end handle, 4 whole range, 5 scroll
    public int dragMode = 1;

    // Drag starting point
    public float dragStartX;

    /**
     * startMs and endMs as they were at ACTION_DOWN. Each move adds the total finger delta to
     * these, so rounding errors do not build up across move events.
     */
    public long dragStartStartMs;

    public long dragStartEndMs;

    public DragStateListener dragListener;

    public RangeChangeListener rangeListener;


    // Scrolling
    public float scrollOffset;

    public float dragStartScrollOffset;

    // Cached values
    public int accentColor;


    // Paints
    public final Paint placeholderPaint = new Paint();

    public final Paint dimPaint = new Paint();

    public final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public final Paint gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final Paint gripPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final Paint playheadPaint = new Paint(Paint.ANTI_ALIAS_FLAG);


    // Paths
    public final Path clipPath = new Path();

    public final Path handlesPath = new Path();

    public final RectF trackRect = new RectF();

    public final Rect sourceRect = new Rect();

    public final RectF frameRect = new RectF();


    /**
     * Thumbnails keyed by tile index, which is valid only for the current tile layout.
     */
    public final BitmapCache frameCache = new BitmapCache(80, 1);

    /**
     * Tile indices whose extraction was queued in this generation. HashSet.add returns false for
     * an index already present, so onDraw queues each index at most once until the set is cleared.
     */
    public final HashSet<Integer> pendingFrames = new HashSet<>();

    /**
     * Tile indices that onDraw will not request again until the set is cleared.
     */
    public final HashSet<Integer> failedFrames = new HashSet<>();

    // Metrics
    public final float density = getResources().getDisplayMetrics().density;

    /**
     * Horizontal inset on each side of the track. It is also the width of each handle bar drawn
     * outside the selected range.
     */
    public final float edgePadding = 14f * density;

    public final float barInset = 3f * density;

    public final float cornerRadius = 6f * density;

    /**
     * Rounded so tile edges land on whole pixels.
     */
    public final float frameWidth
            = Math.round(48f * density);

    /**
     * Added to the handle hit zone so a slightly inaccurate touch still grabs a handle.
     */
    public final int touchSlop;




    public VideoTrimRangeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        placeholderPaint.setColor(context.getColor(R.color.strip_bg));

        dimPaint.setColor(0x99000000);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1f * density);

        gripPaint.setStyle(Paint.Style.STROKE);
        gripPaint.setStrokeWidth(1.5f * density);
        gripPaint.setStrokeCap(Paint.Cap.ROUND);

        playheadPaint.setColor(0xFFFFFFFF);
        playheadPaint.setStrokeWidth(2f * density);
        playheadPaint.setShadowLayer(2f * density, 0f, 0f, 0xB3000000);

        // Accent color
        setAccent(context.getColor(R.color.on_surface));

    }



    /**
     * Example: with width 360 px at density 1, each side loses 14 px, leaving 332 px. For a 60000
     * ms video with a 15000 ms maximum this gives 332/15000 ≈ 0.0221 px/ms. For an 8000 ms video
     * it gives 332/8000, so the whole video fits. A zero duration would divide by zero, so callers
     * check durationMs first.
     */
    public final float getPixelsPerMs() {

        float availableWidth
                = Math.max(1f, getWidth() - edgePadding - edgePadding);

        float effectiveDuration =
                Math.min(durationMs, maxDurationMs);

        return availableWidth / effectiveDuration;
    }


    /**
     * Content width minus visible width. Example: 60000 × 0.0221 ≈ 1328 px minus 332 gives about
     * 996 px of scroll. When the video is no longer than maxDurationMs the two widths match and
     * the result is 0.
     */
    public final float getMaxScrollOffset() {

        float contentWidth =
                durationMs * getPixelsPerMs();

        float availableWidth
                = Math.max(1f, getWidth() - edgePadding - edgePadding);

        return Math.max(0f, contentWidth - availableWidth);
    }


    // X coordinate
    public final float msToX(long ms) {

        return edgePadding +
                (ms * getPixelsPerMs()) - scrollOffset;
    }


    /**
     * Builds a vertical gradient that is lighter than the accent at the top, the plain accent in
     * the middle and darker at the bottom. The gradient spans the view height, so it is skipped at
     * height 0 and rebuilt from onSizeChanged.
     */
    public final void updateGradient() {
        if (getHeight() == 0) {
            return;
        }
        gradientPaint.setShader(new LinearGradient(0f, 0f, 0f, getHeight(),
                new int[] {
                        ColorMath.blendColors(0.25f, accentColor, 0xFFFFFFFF),
                        accentColor,
                        ColorMath.blendColors(0.35f, accentColor, 0xFF000000),
                },
                new float[] {0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
    }


    /**
     * Bumps the generation and clears every tile set and the cache. A final TaskRunner is queued
     * on the extractor's single-thread executor before shutdown(). That task runs after all
     * extraction tasks already queued there, and the executor takes no new work. Nulling the field
     * makes the next missing tile create a new extractor.
     */
    public final void releaseFrames() {

        frameGeneration++;
        pendingFrames.clear();
        failedFrames.clear();
        frameCache.evictAll();

        if (frameExtractor != null) {
            ExecutorService executor = (ExecutorService) frameExtractor.executor;
            executor.execute(new TaskRunner(9, frameExtractor));
            executor.shutdown();
        }
        frameExtractor = null;
    }


    public long getEndMs() {
        return endMs;
    }

    public long getStartMs() {
        return startMs;
    }


    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseFrames();
    }


    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing can be laid out without a duration and a width.
        if (durationMs <= 0 || getWidth() == 0) {
            return;
        }

        float height = getHeight();

        trackRect.set(edgePadding, 0f,
                getWidth() - edgePadding,
                height);

        clipPath.reset();
        clipPath.addRoundRect(trackRect,
                cornerRadius,
                cornerRadius,
                Path.Direction.CW);

        // Frames
        canvas.save();
        // Tiles and dim areas are clipped to the rounded track, so partly scrolled tiles are cut
        // at the corners.
        canvas.clipPath(clipPath);

        float pixelsPerMs = getPixelsPerMs();

        // Video time covered by one tile. Example: 48 / 0.0221 ≈ 2172 ms.
        long spacingMs =
                Math.max(1L,
                        Math.round(frameWidth / pixelsPerMs));

        // Tiles needed for the whole video, using the same spacing as spacingMs. Example:
        // ceil(60000 / 2172) = 28.
        int frameCount = Math.max(1,
                (int) Math.ceil((double) durationMs /
                        Math.max(1L, Math.round(frameWidth / getPixelsPerMs()))));

        // Only tiles touching the visible area are drawn. Example: scrollOffset 100 gives first
        // index 2, and (100 + 332) / 48 gives last index 9.
        int firstIndex =
                (int) (scrollOffset / frameWidth);

        int lastIndex =
                (int) ((scrollOffset +
                        Math.max(1f, getWidth() - edgePadding - edgePadding))
                        / frameWidth);

        firstIndex = Math.max(0,
              Math.min(frameCount - 1, firstIndex));

        lastIndex = Math.max(0,
                Math.min(frameCount - 1, lastIndex));

        for (int frameIndex = firstIndex; frameIndex <= lastIndex;
                frameIndex++) {

            float frameLeft =
                    edgePadding + (frameIndex * frameWidth) - scrollOffset;

            frameRect.set(frameLeft,
                    0f,
                    frameLeft + frameWidth,
                    height);

            Bitmap bitmap = (Bitmap) frameCache.get(frameIndex);
            if (bitmap != null && !bitmap.isRecycled()) {
                // Center-crops the bitmap to the tile's aspect ratio. Example: a 1920×1080 frame
                // in a 48×56 tile has a view aspect of about 0.857. The visible width is then
                // about 925 px, taken from x ≈ 497.
                float bitmapAspect = (float) bitmap.getWidth() / bitmap.getHeight();

                float viewAspect = frameWidth / height;

                if (bitmapAspect > viewAspect) {

                    int visibleWidth =
                            (int) (bitmap.getHeight() * viewAspect);

                    int offsetX = (bitmap.getWidth() - visibleWidth) / 2;

                    sourceRect.set(offsetX,
                            0,
                            offsetX + visibleWidth,
                            bitmap.getHeight());

                } else {

                    int visibleHeight =
                        (int) (bitmap.getWidth() / viewAspect);

                    int offsetY =
                            (bitmap.getHeight() - visibleHeight) / 2;

                    sourceRect.set(0,
                            offsetY,
                            bitmap.getWidth(),
                            offsetY + visibleHeight);
                }

                canvas.drawBitmap(bitmap,
                        sourceRect,
                        frameRect,
                        bitmapPaint);

            } else {

                canvas.drawRect(frameRect, placeholderPaint);

                // pendingFrames.add is checked last, so an index is marked pending only when a
                // request will really be queued.
                boolean shouldExtract =
                        videoUri != null &&
                                !failedFrames.contains(frameIndex) &&
                                pendingFrames.add(frameIndex);

                if (shouldExtract) {

                    // Captured before the task is built, so the task carries the generation that
                    // was current when it was requested.
                    int generation = frameGeneration;

                    // Extractor is created lazily on first missing frame
                    if (frameExtractor == null) {
                        FrameExtractor extractor = new FrameExtractor();
                        extractor.executor = Executors.newSingleThreadExecutor();
                        extractor.context = getContext().getApplicationContext();
                        extractor.uri = videoUri;
                        frameExtractor = extractor;
                    }

                    // Samples the middle of the tile's time span. Example: index 3 with spacing
                    // 2172 gives 6516 + 1086 = 7602 ms. The value is capped at durationMs - 1 so
                    // the last tile's midpoint cannot pass the end, then turned into microseconds.
                    long extractionTimeMs =
                            frameIndex * spacingMs + spacingMs / 2;

                    long extractionTimeUs =
                            Math.min(extractionTimeMs,
                                    durationMs - 1) * 1000L;

                    ((ExecutorService) frameExtractor.executor).execute(
                            new FrameExtractTask(
                                    this,
                                    frameExtractor,
                                    extractionTimeUs,
                                    Math.max(1, (int) (frameWidth * 2f)),
                                    Math.max(1, getHeight() * 2),
                                    frameIndex,
                                    generation));
                }
            }
        }

        // Dim regions
        float leftHandleX = msToX(startMs);

        float rightHandleX = msToX(endMs);

        //left
        if (leftHandleX > edgePadding) {

            canvas.drawRect(
                    edgePadding,
                    0f,
                    leftHandleX,
                    height,
                    dimPaint);

        }

        //right
        if (rightHandleX < getWidth() - edgePadding) {

            canvas.drawRect(
                    rightHandleX,
                    0f,
                    getWidth() - edgePadding,
                    height,
                    dimPaint);
        }

        // Removes the clip so the handle frame below can extend into the side padding.
        canvas.restore();

        //border frame
        handlesPath.reset();
        // With even-odd fill, the inner rectangle cuts a hole in the outer rounded rectangle. This
        // leaves two handle bars edgePadding wide and top and bottom bars barInset tall.
        handlesPath.setFillType(Path.FillType.EVEN_ODD);

        trackRect.set(leftHandleX - edgePadding, 0f,
                rightHandleX + edgePadding,
                height);

        handlesPath.addRoundRect(trackRect,
                cornerRadius,
                cornerRadius,
                Path.Direction.CW);

        handlesPath.addRect(leftHandleX,
                barInset,
                rightHandleX,
                height - barInset,
                Path.Direction.CW);

        canvas.drawPath(handlesPath, gradientPaint);

        // Moves the border inward by half the stroke width so the whole stroke stays inside the
        // frame.
        float strokeInset = borderPaint.getStrokeWidth() / 2f;

        trackRect.inset(strokeInset, strokeInset);

        canvas.drawRoundRect(trackRect,
                cornerRadius,
                cornerRadius,
                borderPaint);

        //vertical lines
        float gripTop = height * 0.36f;
        float gripBottom = height * 0.64f;
        float gripOffset = edgePadding / 2f;

        float leadingX =
                leftHandleX - gripOffset;

        canvas.drawLine(leadingX - 2f * density, gripTop,
                leadingX - 2f * density, gripBottom, gripPaint);

        canvas.drawLine(leadingX + 2f * density, gripTop,
                    leadingX + 2f * density, gripBottom, gripPaint);


        float trailingX =
                rightHandleX + gripOffset;

        canvas.drawLine(trailingX - 2f * density, gripTop,
                trailingX - 2f * density, gripBottom, gripPaint);

        canvas.drawLine(trailingX + 2f * density, gripTop,
                trailingX + 2f * density, gripBottom, gripPaint);

        if (playheadMs >= 0) {
            // Kept between the two handles so the line never sits outside the selection.
            float playheadX = Math.max(leftHandleX, Math.min(rightHandleX, msToX(playheadMs)));
            canvas.drawLine(playheadX, barInset, playheadX,
                    height - barInset, playheadPaint);
        }

    }



    /**
     * A new size changes pixelsPerMs and the tile layout, so cached tiles and their indices no
     * longer match. The generation is bumped with them.
     */
    @Override
    public final void onSizeChanged(int width, int height,
                                 int oldWidth, int oldHeight) {

        super.onSizeChanged(width, height, oldWidth, oldHeight);
        updateGradient();
        frameCache.evictAll();
        pendingFrames.clear();
        failedFrames.clear();
        frameGeneration++;
    }



    @Override
    public final boolean onTouchEvent(MotionEvent ev) {

        if (durationMs <= 0) {
            return false;
        }

        ViewParent parent = getParent();

        switch (ev.getActionMasked()) {

            case MotionEvent.ACTION_DOWN: {

                float x = ev.getX();

                float startX = msToX(startMs);

                float endX = msToX(endMs);

                float handleHitWidth =
                        edgePadding + touchSlop;

                //drag start handle
                if (x >= startX - handleHitWidth &&
                        x <= startX + edgePadding / 2f) {

                    dragMode = 2;

                } else if (x <= endX + handleHitWidth &&
                        x >= endX - edgePadding / 2f) {

                    dragMode = 3;

                } else if (x > startX && x < endX) {

                    dragMode = 4;

                } else {

                    dragMode = 5;
                }

                dragStartX = ev.getX();
                dragStartStartMs = startMs;
                dragStartEndMs = endMs;
                dragStartScrollOffset = scrollOffset;

                if (parent != null) {

                    // Keeps a scrolling parent from taking over the gesture while dragging.
                    parent.requestDisallowInterceptTouchEvent(true);
                }

                if (dragListener != null) {

                    // The listener must be a VideoTrimCallback, or this cast throws
                    // ClassCastException.
                    VideoTrimActivity activity = ((VideoTrimCallback) dragListener).activity;
                    activity.scrubbing = true;
                    activity.pausePreview();
                }

                return true;
            }


            case MotionEvent.ACTION_MOVE: {

                if (dragMode == 1) {
                    return true;
                }

                float dx = ev.getX() - dragStartX;

                // Uses the total movement since ACTION_DOWN, not the last step.
                long deltaMs = Math.round(dx / getPixelsPerMs());

                boolean rangeChanged = false;


                // After subtracting one, the cases below are: 1 start handle, 2 end handle, 3
                // whole range, 4 scroll.
                switch (dragMode - 1) {

                    // start handle
                    case 1: {

                        // Example: end 20000, max 15000, min 500 gives allowed starts 5000..19500,
                        // so a new start of 3000 becomes 5000. Wrapping maxStart in max(minStart,
                        // ...) keeps the upper bound from dropping below the lower one.
                        long minStart = Math.max(0L, endMs - maxDurationMs);
                        long maxStart = endMs - minDurationMs;
                        long newStart = dragStartStartMs + deltaMs;

                        long clampedStart =
                                Math.max(minStart, Math.min(
                                        Math.max(minStart, maxStart), newStart));

                        if (clampedStart != startMs) {

                            startMs = clampedStart;
                            rangeChanged = true;
                        }

                        break;
                    }


                    // end handle
                    case 2: {

                        // Uses the current startMs. Example: start 5000 in a 12000 ms video gives
                        // allowed ends 5500..12000. Taking min(minEnd, maxEnd) as the lower bound
                        // keeps the result at or below maxEnd.
                        long minEnd =
                                startMs + minDurationMs;

                        long maxEnd =
                                Math.min(durationMs,
                                        startMs + maxDurationMs);

                        long newEnd = dragStartEndMs + deltaMs;

                        long clampedEnd =
                                Math.max(
                                        Math.min(minEnd, maxEnd),
                                        Math.min(maxEnd, newEnd));

                        if (clampedEnd != endMs) {
                            endMs = clampedEnd;
                            rangeChanged = true;
                        }
                        break;
                    }


                    // whole range
                    case 3: {

                        // The range keeps its length. Example: a 15000 ms range in a 60000 ms
                        // video can start anywhere from 0 to 45000.
                        long rangeLength = dragStartEndMs - dragStartStartMs;

                        long maxStart =
                                Math.max(0L,
                                        durationMs - rangeLength);

                        long newStart =
                                dragStartStartMs + deltaMs;

                        newStart = Math.max(0L,
                                Math.min(maxStart, newStart));

                        if (newStart != startMs) {

                            startMs = newStart;

                            endMs = newStart + rangeLength;

                            rangeChanged = true;
                        }

                        float handleLeftX = msToX(startMs);
                        float handleRightX = msToX(endMs);

                        // When a handle bar goes past a view edge, the strip scrolls by that
                        // overshoot, clamped to the scroll limits, so the dragged range stays in
                        // view.
                        if (handleLeftX - edgePadding < 0) {

                            scrollOffset =
                                    Math.max(0f,
                                            Math.min(getMaxScrollOffset(),
                                                    scrollOffset +
                                                            (handleLeftX - edgePadding)));

                        } else if (handleRightX + edgePadding > getWidth()) {

                            scrollOffset =
                                    Math.max(0f,
                                            Math.min(getMaxScrollOffset(),
                                                    scrollOffset +
                                                            (handleRightX + edgePadding - getWidth())));
                        }

                        break;
                    }


                    // scroll strip
                    case 4: {

                        // Dragging right gives a positive dx and a smaller offset, so the content
                        // follows the finger.
                        scrollOffset =
                                Math.max(0f,
                                        Math.min(getMaxScrollOffset(),
                                                dragStartScrollOffset - dx));
                        break;
                    }
                }

                invalidate();


                if (rangeChanged && rangeListener != null) {

                    VideoTrimActivity activity = ((VideoTrimCallback) rangeListener).activity;

                    // Seek to the end only when just the end handle moved
                    long seekMs = endMs != activity.trimEndMs && startMs == activity.trimStartMs
                            ? endMs : startMs;

                    activity.trimStartMs = startMs;
                    activity.trimEndMs = endMs;
                    activity.updateRangeLabel();
                    activity.seekPreview(seekMs);
                }

                return true;
            }


            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {

                // Back to idle, so later moves do nothing until the next ACTION_DOWN.
                dragMode = 1;

                if (parent != null) {

                    parent.requestDisallowInterceptTouchEvent(false);
                }

                if (dragListener != null) {

                    VideoTrimActivity activity = ((VideoTrimCallback) dragListener).activity;
                    activity.scrubbing = false;
                    activity.restartPlayback();
                }

                return true;
            }
        }

        return super.onTouchEvent(ev);
    }


    public void setAccent(int color) {
        // The alpha is forced to full, so the accent is always drawn opaque.
        accentColor = color | 0xFF000000;
        borderPaint.setColor(ColorMath.blendColors(0.55f, accentColor, 0xFF000000));
        double luminance = ColorMath.relativeLuminance(accentColor);
        // Grip lines are dark on light accents (luminance above 0.6) and light otherwise.
        gripPaint.setColor(luminance > 0.6 ? 0xCC000000 : 0xE6FFFFFF);
        updateGradient();
        invalidate();
    }

    public void setOnDragStateChangedListener(DragStateListener listener) {

        dragListener = listener;
    }

    public void setOnRangeChangedListener(RangeChangeListener listener) {
        rangeListener = listener;
    }

    public void setPlayhead(long playheadMs) {

        // Any time outside the selected range hides the playhead. Setting the same value again
        // does not redraw.
        if (playheadMs < startMs
                || playheadMs > endMs) {

            playheadMs = -1L;

        }

        if (playheadMs == this.playheadMs) {

            return;

        }

        this.playheadMs = playheadMs;

        invalidate();

    }

    /**
     * Bumped by releaseFrames and onSizeChanged each time cached tiles are discarded.
     */
    public int frameGeneration;

}
