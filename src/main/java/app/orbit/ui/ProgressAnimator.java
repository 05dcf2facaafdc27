package app.orbit.ui;

import android.os.Handler;

import com.marcinmoskala.arcseekbar.ArcSeekBar;

public final class ProgressAnimator implements Runnable {
    public final TopWidgetFragment owner;
    public final int maxProgress;
    public final ArcSeekBar bar;
    public final Handler handler;
    public int progress;


    public ProgressAnimator(TopWidgetFragment owner, int maxProgress, ArcSeekBar bar, Handler handler){
        this.owner = owner;
        this.maxProgress = maxProgress;
        this.bar = bar;
        this.handler = handler;
        progress = 0;
    }

    @Override
    public final void run() {
        // Steps the seek bar from 0 up to maxProgress, reposting itself after each step
        if (progress <= maxProgress) {
            var isBarNull = bar ==null;
            // If the bar is null, the owner has no host or is detached, nothing is reposted
            // and the animation stops for good.
            if (!isBarNull && owner.getHost() != null && owner.isAdded()) {
                bar.setProgress(progress);
                // Progress moves in steps of animationFrames, so the last value set is the largest
                // step not above maxProgress. For example, max 100 with steps of 30 shows 0, 30,
                // 60, 90.
                progress = progress + owner.animationFrames;
                handler.postDelayed(this, owner.animationStepMs);
            }
        }
    }
}
