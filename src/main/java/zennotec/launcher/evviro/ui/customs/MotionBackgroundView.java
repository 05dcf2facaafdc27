/*
 * Paints an animated backdrop: a dark diagonal gradient whose origin circles on an ellipse,
 * covered with 35 soft translucent dots that drift and reappear below the bottom edge once they
 * leave the top or a side. A 20-second repeating linear ValueAnimator writes its 0..1 value into
 * phase and invalidates. onDraw turns phase into the shader offset and moves every particle one
 * step per drawn frame. onSizeChanged builds the gradient and the particles, and
 * buildParticleBitmap builds the single blurred dot that every particle reuses at its own scale
 * and alpha. The animator runs only while both the view and its window are visible.
 */
package zennotec.launcher.evviro.ui.customs;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.datastore.preferences.protobuf.g_2;

import java.util.Random;

import app.launcher.recent.BoundsHolder;
import app.launcher.recent.MotionBackgroundTask;

public class MotionBackgroundView extends View {
    public static final int ANIMATION_DURATION = 20000;
    public static final int NONE;
    public LinearGradient gradientShader;
    public Paint gradientPaint;
    public Matrix shaderMatrix;
    public int gradientColor1, gradientColor2, gradientColor3, gradientColor4;
    public int backgroundColor;
    /**
     * One shared pre-blurred dot; every particle draws this same bitmap, so a colour change must
     * rebuild it.
     */
    public Bitmap particleBitmap;
    public Paint bitmapPaint;
    /**
     * Each BoundsHolder is one particle. startX/startY is its centre in px, endX/endY the distance
     * it moves per drawn frame, progress its drawn radius in px, and direction a packed ARGB
     * colour of which only the alpha byte is read when drawing.
     */
    public BoundsHolder[] particles;
    public final Matrix bitmapMatrix = new Matrix();
    public Random random;
    public int particleColor = Color.WHITE;
    public final float minParticleSize = 3f;
    public final float maxParticleSize = 7f;
    /**
     * Read only when a particle respawns, so a new factor reaches the particles one at a time as
     * each leaves the screen.
     */
    public float speedFactor = 1.0f;
    /**
     * Animator fraction from 0 to 1 over one 20-second cycle; onDraw maps it to a full turn of the
     * gradient offset.
     */
    public float phase = 0f;
    /** Flips on each animation frame that AnimationUpdateListener kind 17 hands over; only every other frame redraws. */
    public boolean invalidateNext;
    public ValueAnimator animator;
    public boolean running = true;

    static {
        NONE = 0;
    }

    public MotionBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gradientColor1 = 0xFF000103;
        gradientColor2 = 0xFF05070D;
        gradientColor3 = 0xFF0A1520;
        gradientColor4 = 0xFF0C1E28;
        backgroundColor = 0xFF000204;
        // Any failure during setup leaves animator null; the lifecycle methods check for null, so
        // the view then draws without moving.
        try {
            setLayerType(LAYER_TYPE_HARDWARE, null);

            gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            shaderMatrix = new Matrix();
            bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            bitmapPaint.setFilterBitmap(true);
            random = new Random();

            buildParticleBitmap();

            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(20000);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(animation -> {
                try {
                    // A non-Float animated value falls back to 0, which puts the gradient at its
                    // starting offset.
                    phase = animation.getAnimatedValue() instanceof Float ? (Float) animation.getAnimatedValue() : 0f;
                    invalidate();
                } catch (Throwable ignored) {
                }
            });
        } catch (Throwable t) {
            animator = null;
        }
    }

    public final void initParticles(int w, int h) {
        int numParticles = 35;

        particles = new BoundsHolder[numParticles];
        float density = getResources().getDisplayMetrics().density;

        for (int i = 0; i < numParticles; i++) {
            BoundsHolder particle = new BoundsHolder();
            particle.startX = random.nextFloat() * w;
            particle.startY = random.nextFloat() * h;
            // Radius is 3 to 7 dp; at density 2 a draw of 0.5 gives 5 dp, so progress is 10 px.
            float sizeRange = minParticleSize + random.nextFloat() * (maxParticleSize - minParticleSize);
            particle.progress = sizeRange * density;
            // Horizontal step is ±0.03 dp per frame, half the spread that respawned particles get.
            particle.endX = (random.nextFloat() - 0.5f) * (0.06f * density);
            // Vertical step is the negation of what g_2.i returns for these arguments, scaled to
            // px.
            particle.endY = -g_2.i(random, 0.04f, 0.015f) * density;
            // nextInt(40) gives 0..39, so alpha runs from 35 to 74 out of 255.
            int alpha = 35 + random.nextInt(40);
            int baseColor = particleColor;
            int r = (baseColor >> 16) & 0xFF;
            int g = (baseColor >> 8) & 0xFF;
            int b = baseColor & 0xFF;
            // Keeps the RGB of particleColor and swaps in the random alpha; onDraw reads back only
            // the top byte.
            particle.direction = (alpha << 24) | (r << 16) | (g << 8) | b;
            particles[i] = particle;
        }
    }

    public final void buildParticleBitmap() {
        try {
            // The old bitmap is recycled before it is replaced, so nothing may keep drawing it
            // after a rebuild.
            if (particleBitmap != null && !particleBitmap.isRecycled()) {
                particleBitmap.recycle();
            }
            float density = getResources().getDisplayMetrics().density;
            float maxSizePx = maxParticleSize * density;
            int blurMargin = 6;
            // Leaves room for the blur on both sides. At density 2, maxSizePx is 14 and the size
            // is ceil(28 + 12) + 4 = 44 px square.
            int diameter = (int) Math.ceil(maxSizePx * 2 + blurMargin * 2) + 4;
            particleBitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(particleBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Drawn fully opaque; each particle's transparency comes from bitmapPaint's alpha in
            // onDraw.
            paint.setColor(particleColor | 0xFF000000);
            paint.setStyle(Paint.Style.FILL);
            paint.setMaskFilter(new BlurMaskFilter(blurMargin, BlurMaskFilter.Blur.NORMAL));
            float cx = diameter / 2f;
            float cy = diameter / 2f;
            // The radius is maxSizePx, so scaling by progress / maxSizePx gives a circle whose
            // radius equals that particle's progress.
            canvas.drawCircle(cx, cy, maxSizePx, paint);
        } catch (Throwable t) {
            // A null bitmap makes onDraw fall back to the plain gradient and post a
            // MotionBackgroundTask of mode 1.
            particleBitmap = null;
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        boolean shouldRun = getVisibility() == VISIBLE && getWindowVisibility() == VISIBLE;
        // The isStarted check means start is called only on an animator that is idle.
        if (shouldRun && animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (animator == null) return;
        boolean shouldRun = visibility == VISIBLE && getVisibility() == VISIBLE;
        if (shouldRun) {
            if (!animator.isStarted()) {
                animator.start();
            }
        } else {
            // cancel leaves phase at its last value; a later start begins the cycle again from 0.
            if (animator.isRunning()) {
                animator.cancel();
            }
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size gets no shader or particles here; onDraw builds the shader itself once the
        // view has a size.
        if (w == 0 || h == 0) return;
        try {
            int color1 = gradientColor1;
            int color2 = gradientColor2;
            int color3 = gradientColor3;
            int color4 = gradientColor4;
            int bg = backgroundColor;
            int[] colors = new int[]{color1, color2, color3, color4, bg, bg};
            float[] positions = new float[]{0f, 0.15f, 0.35f, 0.55f, 0.85f, 1f};
            // The gradient runs from the top-left to 1.5 times the view size, and CLAMP extends
            // the end colours. When onDraw shifts the gradient by up to 18% of the width and 12%
            // of the height, the view therefore stays covered. The four tint colours sit at
            // 0–0.55, and backgroundColor fills 0.85 to the end.
            gradientShader = new LinearGradient(0, 0, w * 1.5f, h * 1.5f, colors, positions, Shader.TileMode.CLAMP);
            if (gradientPaint != null) {
                gradientPaint.setShader(gradientShader);
            }
            initParticles(w, h);
        } catch (Throwable t) {
            // If this fails, particles is null, and onDraw posts a MotionBackgroundTask of mode 0
            // and draws only the gradient meanwhile.
            particles = null;
        }
    }

    /** Builds the particles that a failed onSizeChanged left out (MotionBackgroundTask mode 0). */
    public final void onSizeReady(int w, int h) {
        initParticles(w, h);
        invalidate();
    }

    /** Rebuilds the particle bitmap that a failed build left out (MotionBackgroundTask mode 1). */
    public final void refresh() {
        buildParticleBitmap();
        invalidate();
    }

    /**
     * A colour change scatters every particle to new random positions, because initParticles
     * replaces the array rather than recolouring it.
     */
    public void setParticleColor(int color) {
        try {
            particleColor = color;
            initParticles(getWidth(), getHeight());
            buildParticleBitmap();
            invalidate();
        } catch (Throwable ignored) {
        }
    }

    public void setParticleSpeedFactor(float factor) {
        speedFactor = factor;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Fields are read once into locals so the whole frame uses the same objects.
        Paint localPaint = bitmapPaint;
        Matrix localShaderMatrix = shaderMatrix;
        LinearGradient localShader = gradientShader;
        Paint localGradientPaint = gradientPaint;
        Random localRandom = random;
        super.onDraw(canvas);
        try {
            int w = getWidth();
            int h = getHeight();
            // Builds the same gradient as onSizeChanged when that call skipped it or failed after
            // the view was sized.
            if (localShader == null && w > 0 && h > 0) {
                localShader = new LinearGradient(0, 0, w * 1.5f, h * 1.5f,
                        new int[]{gradientColor1, gradientColor2, gradientColor3, gradientColor4, backgroundColor, backgroundColor},
                        new float[]{0f, 0.15f, 0.35f, 0.55f, 0.85f, 1f},
                        Shader.TileMode.CLAMP);
                gradientShader = localShader;
                if (localGradientPaint != null) {
                    localGradientPaint.setShader(localShader);
                }
            }
            // Without a shader or paint only the flat background colour is drawn.
            if (localShader == null || localGradientPaint == null) {
                canvas.drawColor(backgroundColor);
                return;
            }

            // Each draw that finds the data still missing posts another task and, for this frame,
            // shows only the gradient.
            if (particles == null && w > 0 && h > 0) {
                post(new MotionBackgroundTask(this, 0));
            }
            if (particleBitmap == null || particleBitmap.isRecycled()) {
                post(new MotionBackgroundTask(this, 1));
            }

            if (particles == null || particleBitmap == null || particleBitmap.isRecycled()) {
                canvas.drawRect(0, 0, w, h, localGradientPaint);
                return;
            }

            // Example: phase 0.25 gives angle π/2, so offsetX is 0 and offsetY is 0.12h, which is
            // 240 px on a 2000 px tall view.
            double angle = (float) (phase * 2 * Math.PI);
            float offsetX = (float) (Math.cos(angle) * (0.18f * w));
            float offsetY = (float) (Math.sin(angle) * (h * 0.12f));
            if (localShaderMatrix != null) {
                localShaderMatrix.setTranslate(offsetX, offsetY);
                localShader.setLocalMatrix(localShaderMatrix);
            }

            canvas.drawRect(0, 0, w, h, localGradientPaint);

            float centerX = particleBitmap.getWidth() / 2f;
            float centerY = particleBitmap.getHeight() / 2f;
            float density = getResources().getDisplayMetrics().density;
            float maxSizePx = maxParticleSize * density;

            for (BoundsHolder particle : particles) {
                particle.startX += particle.endX;
                particle.startY += particle.endY;
                float progress = particle.progress;
                // A particle respawns once its whole circle (progress is its radius) is past the
                // top, left or right edge. It reappears 6 dp below the bottom at a random x, with
                // new steps scaled by speedFactor.
                if (particle.startY + progress < 0 || particle.startX + progress < 0 || particle.startX - progress > w) {
                    float d = getResources().getDisplayMetrics().density;
                    particle.startX = localRandom.nextFloat() * w;
                    particle.startY = h + 6f * d;
                    particle.endX = (localRandom.nextFloat() - 0.5f) * (d * 0.12f * speedFactor);
                    // Upward speed is 0.03 to 0.09 dp per frame, times speedFactor.
                    particle.endY = -(0.03f + localRandom.nextFloat() * 0.06f) * d * speedFactor;
                }

                int alpha = (particle.direction >> 24) & 0xFF;
                if (localPaint != null) {
                    localPaint.setAlpha(alpha);
                }

                // Example: a progress of 10 px with maxSizePx 14 gives a scale of about 0.71.
                float scale = maxSizePx > 0 ? (particle.progress / maxSizePx) : 1f;

                Matrix bm = bitmapMatrix;
                if (bm != null) {
                    // The matrix moves the bitmap centre to the origin, then scales, then moves it
                    // to the particle centre, so the dot stays centred at any size.
                    bm.reset();
                    bm.setTranslate(-centerX, -centerY);
                    bm.postScale(scale, scale);
                    bm.postTranslate(particle.startX, particle.startY);
                }
                canvas.drawBitmap(particleBitmap, bm, localPaint);
            }
        } catch (Throwable t) {
            // Fail-safe: draw solid background instead of crashing
            canvas.drawColor(backgroundColor);
        }
    }
}
