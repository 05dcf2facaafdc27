/*
 * Draws a one-shot burst of 35 filled circles spreading out from a given point. burst() rebuilds
 * the shared particle list, giving each particle a random direction, a violet or cyan color, a
 * radius and a lifetime. It then starts a 450 ms decelerating animator whose update and end
 * listeners both receive this view. onDraw paints every particle in the list at its current
 * position, color, radius and alpha, so whatever changes those fields between frames decides the
 * motion.
 */
package zennotec.launcher.evviro.ui.customs;

import app.home.AnimListener;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.datastore.preferences.protobuf.g_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import app.launcher.recent.Particle;
import app.launcher.recent.ParticleUpdater;

public class ParticleBurstView extends View {

    public static final int VIOLET_COLOR = Color.parseColor("#7C3AED");
    public static final int CYAN_COLOR = Color.parseColor("#06B6D4");
    private static final int PARTICLE_COUNT = 35;
    /**
     * Written only by burst() and read by onDraw and the listeners that get this view; its
     * elements are Particle objects.
     */
    public final ArrayList particles = new ArrayList();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Random random = new Random();
    public ValueAnimator animator;

    public ParticleBurstView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        paint.setStyle(Paint.Style.FILL);
    }

    public final void burst(final float n, final float n2) {
        // A new burst cancels one still running before the list is cleared; cancelling also
        // notifies the old animator's listeners that it ended.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        particles.clear();
        int i = 0;
        while (i < ParticleBurstView.PARTICLE_COUNT) {
            final Particle particle = new Particle();
            particle.x = n;
            particle.y = n2;

            // Direction angle, uniform over a full turn of 0 to 2π radians.
            final double nextDouble =
                    random.nextDouble() * 2.0 * Math.PI;

            final float n3 =
                    g_2.i(random, 10.0f, 6.0f);

            particle.velocityX =
                    (float) (Math.cos(nextDouble) * n3);

            // The -4 shifts every particle toward the top of the screen, since screen y grows
            // downward; at angle 0 the particle starts with velocityY = -4.
            particle.velocityY =
                    (float) (Math.sin(nextDouble) * n3) - 4.0f;

            particle.color =
                    random.nextBoolean()
                            ? ParticleBurstView.VIOLET_COLOR
                            : ParticleBurstView.CYAN_COLOR;

            particle.radius =
                    g_2.i(random, 8.0f, 4.0f);

            // Both life fields start equal, so a particle begins with its full lifetime remaining.
            particle.lifeRemaining =
                    particle.lifeTotal =
                            g_2.i(random, 200.0f, 300.0f);

            particle.alpha = 1.0f;
            particles.add(particle);

            i++;
        }

        // The animator value runs from 0 to 1, eased by the interpolator, and each frame is handed
        // to the ParticleUpdater built with this view.
        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(450L);

        animator.setInterpolator(
                new DecelerateInterpolator()
        );

        animator.addUpdateListener(
                new ParticleUpdater(this)
        );

        animator.addListener(
                new AnimListener(11, this)
        );

        animator.start();
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        final Iterator iterator =
                particles.iterator();

        while (iterator.hasNext()) {
            final Particle particle =
                    (Particle) iterator.next();

            paint.setColor(particle.color);

            // Alpha 0..1 is mapped to the 0..255 paint range, for example 0.5 gives 127.
            paint.setAlpha(
                    (int) (particle.alpha * 255.0f)
            );

            canvas.drawCircle(
                    particle.x,
                    particle.y,
                    particle.radius,
                    paint
            );
        }
    }
}
