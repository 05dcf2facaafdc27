package orbit.timezone;

import android.net.Uri;
import android.view.Surface;

import app.evviro.callbacks.VideoSurfaceListener;
import app.evviro.callbacks.VideoTrimCallback;

import zennotec.launcher.evviro.ui.activities.VideoTrimActivity;
import zennotec.launcher.evviro.wallpapers.own.VideoTrimRangeView;

/**
 * Posted to the UI thread by the trim screen's probe (kind 2, the only one built) once the video's
 * length is read: the timeline starts on the first maxDurationMs of the video and the preview
 * opens on the texture's surface. A length of 0 (unreadable) leaves the timeline empty and saving
 * off.
 */
public final class VideoDurationRunnable implements Runnable {
    public final int kind;
    public final long durationMs;
    public final VideoTrimActivity activity;
    public final Uri uri;

    public VideoDurationRunnable(int kind, long durationMs, VideoTrimActivity activity, Uri uri) {
        this.kind = kind;
        this.durationMs = durationMs;
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public final void run() {
        VideoTrimActivity activity = this.activity;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.durationMs = durationMs;
        VideoTrimRangeView range = activity.rangeView;
        range.videoUri = uri;
        range.durationMs = durationMs;
        range.startMs = 0L;
        range.endMs = Math.min(durationMs, range.maxDurationMs);
        activity.trimStartMs = range.startMs;
        activity.trimEndMs = range.endMs;
        VideoTrimCallback callback = new VideoTrimCallback(activity);
        range.setOnRangeChangedListener(callback);
        range.setOnDragStateChangedListener(callback);
        range.invalidate();
        activity.updateRangeLabel();
        activity.saveButton.setEnabled(durationMs > 0);
        activity.videoView.setSurfaceTextureListener(new VideoSurfaceListener(activity));
        // A texture that is already up gets no availability callback, so the preview opens here.
        if (activity.videoView.isAvailable()) {
            activity.openPreview(new Surface(activity.videoView.getSurfaceTexture()));
        }
    }
}
