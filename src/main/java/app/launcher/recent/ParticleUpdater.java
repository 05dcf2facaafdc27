package app.launcher.recent;

import android.animation.ValueAnimator;

import zennotec.launcher.evviro.ui.customs.ParticleBurstView;

import java.util.Iterator;

// Advances particle physics each frame, scaling motion and gravity to a 16 ms frame.
public final class ParticleUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final ParticleBurstView burstView;
    public long lastFrameTime;

    public ParticleUpdater(ParticleBurstView burstView) {
        this.burstView = burstView;
        this.lastFrameTime = System.currentTimeMillis();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        long now = System.currentTimeMillis();
        float frameDeltaMs = now - lastFrameTime;
        lastFrameTime = now;

        // Treat pause/resume gaps and clock jumps as one nominal frame so particles don't jump.
        if (frameDeltaMs <= 0 || frameDeltaMs > 100) {
            frameDeltaMs = 16;
        }

        Iterator<Particle> it = burstView.particles.iterator();

        while (it.hasNext()) {
            Particle p = it.next();

            // Velocity is in pixels per 16 ms frame, so a 32 ms frame moves a particle twice its
            // velocity.
            p.x += p.velocityX * (frameDeltaMs / 16f);
            p.y += p.velocityY * (frameDeltaMs / 16f);

            // The 2% drag applies once per update, whatever the frame length.
            p.velocityX *= 0.98f;
            // Gravity is added before the drag is applied.
            p.velocityY = ((frameDeltaMs / 16f) * 0.2f + p.velocityY) * 0.98f;

            p.lifeRemaining -= frameDeltaMs;
            // Alpha falls linearly from 1 to 0 over the particle's life and is clamped so it never
            // goes negative.
            p.alpha = Math.max(0f, p.lifeRemaining / p.lifeTotal);

            if (p.lifeRemaining <= 0) {
                // Removing through the iterator, not the collection, keeps the iteration valid.
                it.remove();
            }
        }

        burstView.invalidate();
    }

}
