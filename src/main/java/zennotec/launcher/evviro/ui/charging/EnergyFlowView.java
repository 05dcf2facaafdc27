/*
 * Holds a fixed set of particles and a repeating one-second animator that runs only while the view
 * is attached. Each tick goes to a listener object, which moves the particles, and onDraw paints
 * each one that is visible. onSizeChanged sets where particles start and where they head.
 */
package zennotec.launcher.evviro.ui.charging;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;

import app.color2.OrbitUtils;
import app.home.AnimationUpdateListener;
import app.particles.EnergyParticle;

/**
 * Charging screen: particles rise from the bottom edge (startY) into the charge ring's centre
 * (targetY). AnimationUpdateListener kind 13 steps them on every frame; this view only draws.
 */
public final class EnergyFlowView extends View {
    public static final int ANIMATION_DURATION = 1000;
    public final ArrayList<EnergyParticle> particles = new ArrayList<>();
    public final Paint particlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int startY;
    public float targetY;
    public ValueAnimator animator;

    public EnergyFlowView(Context context) {
        super(context);
        particlePaint.setColor(OrbitUtils.getAccentColor(context));
        // Particles start at progress 1, so the first frame respawns each of them in place.
        for (int i = 0; i < 24; i++) {
            EnergyParticle particle = new EnergyParticle();
            particle.progress = 1.1F;
            particles.add(particle);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        startY = h;
        // The target is 40 % of the way down; for a 1000 px tall view, particles start at y 1000
        // and head to y 400.
        targetY = h * 0.4F;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new animator is created on each attach, because onDetachedFromWindow cancels the old
        // one and drops it.
        animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        animator.setDuration(1000L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new AnimationUpdateListener(13, this));
        animator.start();
    }

    @Override
    public void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        for (EnergyParticle particle : particles) {
            // Particles with alpha 0 or below are skipped rather than drawn, which also saves the
            // setAlpha call.
            if (particle.alpha <= 0) continue;
            particlePaint.setAlpha(particle.alpha);
            // The particle's size is treated as a diameter, so the circle's radius is half of it.
            canvas.drawCircle(particle.x, particle.y, particle.size / 2.0F, particlePaint);
        }
    }
}
