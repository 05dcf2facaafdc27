package render;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import app.icons.FrameExtractor;

import zennotec.launcher.evviro.wallpapers.own.VideoTrimRangeView;

/**
 * Extracts one thumbnail of the trim strip on the extractor's single thread and hands it to the
 * view on the UI thread. A result for an older generation (the strip was resized or released
 * meanwhile) is dropped.
 */
public final class FrameExtractTask implements Runnable {
    public final VideoTrimRangeView view;
    public final FrameExtractor extractor;
    public final long timeUs;
    public final int width;
    public final int height;
    public final int frameIndex;
    public final int generation;

    public FrameExtractTask(VideoTrimRangeView view, FrameExtractor extractor, long timeUs, int width,
            int height, int frameIndex, int generation) {
        this.view = view;
        this.extractor = extractor;
        this.timeUs = timeUs;
        this.width = width;
        this.height = height;
        this.frameIndex = frameIndex;
        this.generation = generation;
    }

    @Override
    public final void run() {
        Bitmap frame = null;
        try {
            // One retriever per extractor, opened on first use and released by its release task.
            MediaMetadataRetriever retriever = (MediaMetadataRetriever) extractor.retriever;
            if (retriever == null) {
                retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(extractor.context, extractor.uri);
                } catch (RuntimeException e) {
                    retriever.release();
                    throw e;
                }
                extractor.retriever = retriever;
            }
            frame = retriever.getScaledFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, width, height);
        } catch (Exception e) {
            frame = null;
        }
        final Bitmap result = frame;
        view.post(() -> {
            if (generation != view.frameGeneration) {
                if (result != null) result.recycle();
                return;
            }
            view.pendingFrames.remove(frameIndex);
            // A failed slot is not retried until the strip is reset.
            if (result == null) {
                view.failedFrames.add(frameIndex);
            } else {
                view.frameCache.put(frameIndex, result);
            }
            view.invalidate();
        });
    }
}
