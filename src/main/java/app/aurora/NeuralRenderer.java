/*
 * Canvas-drawn scene of a background, stars, a rotating wireframe globe, distance-linked glowing
 * nodes and fading particles, all tinted from one accent colour. drawFrame needs positive width
 * and height; each call also advances rotation, pulse decay and node and particle motion, so
 * animation speed follows the frame rate. The accent colour is read by AccentColorLoader on a
 * single-thread executor and handed back through the main-looper handler; the watcher's dirty flag
 * or every 1800th frame triggers another read.
 */
package app.aurora;

import app.backup.FileWatchRegistration;
import app.color2.OrbitUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class NeuralRenderer {

    public final Context context;

    public int width;

    public int height;

    public final ArrayList<Particle2> nodes;

    /**
     * Holds Mote items; each one's speed field serves as its draw alpha.
     */
    public final ArrayList stars;

    /**
     * Holds Particle items, removed once their life runs out.
     */
    public final ArrayList particles;

    public final Random random;

    /**
     * Single thread, so colour reads run one at a time in submission order.
     */
    public final ExecutorService executor;

    public final Handler handler;

    /**
     * ARGB accent starting at 0xFF00DCFF; AccentColorLoader falls back to the current value when
     * the file cannot be read.
     */
    public int accentColor;

    public int frameCounter;

    /**
     * Globe rotation in radians, wrapped back below 2π by drawFrame.
     */
    public float rotation;

    /**
     * Glow strength decaying by 0.96 per frame; from 1.0 it drops below the 0.08 drawing threshold
     * after about 62 frames.
     */
    public float pulse;

    public final Paint backgroundPaint;

    public final Paint nodePaint;

    public final Paint glowPaint;

    public final Paint linkPaint;
    public final Paint starPaint;

    public final Paint particlePaint;

    public final Paint gridPaint;

    public final Paint outlinePaint;
    /**
     * Volatile so a write from the watcher task's thread is seen by drawFrame.
     */
    public volatile boolean colorDirty;

    public final FileWatchRegistration colorWatcher;

    public NeuralRenderer(Context context) {
        this.nodes = new ArrayList();
        this.stars = new ArrayList();
        this.particles = new ArrayList();
        this.random = new Random();
        this.executor = Executors.newSingleThreadExecutor();
        this.handler = new Handler(Looper.getMainLooper());
        this.accentColor = 0xFF00DCFF;
        this.rotation = 0.0f;
        this.pulse = 0.0f;
        this.colorDirty = false;
        this.context = context.getApplicationContext();
        // The watcher gets action 0, which only flags a reload; action 1 reads the file right
        // away.
        this.colorWatcher = new FileWatchRegistration(this.context, "neural_accent_color", new AccentColorLoader(this, 0));
        this.executor.execute(new AccentColorLoader(this, 1));
        Paint background = new Paint(1);
        this.backgroundPaint = background;
        background.setColor(0xFF020D14);
        background.setStyle(Paint.Style.FILL);
        Paint node = new Paint(1);
        this.nodePaint = node;
        node.setStyle(Paint.Style.FILL);
        Paint glow = new Paint(1);
        this.glowPaint = glow;
        glow.setStyle(Paint.Style.FILL);
        Paint link = new Paint(1);
        this.linkPaint = link;
        link.setStyle(Paint.Style.STROKE);
        link.setStrokeWidth(3.0f);
        Paint star = new Paint(1);
        this.starPaint = star;
        star.setStyle(Paint.Style.FILL);
        Paint particle = new Paint(1);
        this.particlePaint = particle;
        particle.setStyle(Paint.Style.FILL);
        Paint grid = new Paint(1);
        this.gridPaint = grid;
        grid.setStyle(Paint.Style.STROKE);
        grid.setStrokeWidth(1.5f);
        Paint outline = new Paint(1);
        this.outlinePaint = outline;
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(1.0f);
        // Gives every paint the default accent before the first read returns.
        this.updatePaintColors();
    }

    /**
     * Recolours the accent paints from accentColor; drawFrame sets each one's alpha right before
     * drawing, so only the RGB chosen here carries into a frame.
     */
    public final void updatePaintColors() {
        this.nodePaint.setColor(this.accentColor);
        this.glowPaint.setColor(this.accentColor);
        this.linkPaint.setColor(OrbitUtils.withAlpha(this.accentColor, 80));
        this.starPaint.setColor(OrbitUtils.scaleColor(this.accentColor, 1.15f));
        this.particlePaint.setColor(OrbitUtils.withAlpha(this.accentColor, 0xFF));
        this.gridPaint.setColor(this.accentColor);
        this.outlinePaint.setColor(OrbitUtils.withAlpha(this.accentColor, 60));
    }

    public final void drawFrame(Canvas canvas) {
        int gridAlpha;
        int width = this.width;
        if(width <= 0 || this.height <= 0) {
            return;
        }
        ++this.frameCounter;
        // Reload the accent colour when it changed, and every 1800 frames.
        if(this.colorDirty || this.frameCounter % 1800 == 0) {
            // Cleared before queuing, so a change arriving during the read sets it again and
            // triggers another load.
            this.colorDirty = false;
            this.executor.execute(new AccentColorLoader(this, 1));
        }
        canvas.drawRect(0.0f, 0.0f, ((float)width), ((float)this.height), this.backgroundPaint);
        Iterator starIterator = this.stars.iterator();
        while(starIterator.hasNext()) {
            Mote star = (Mote)starIterator.next();
            this.starPaint.setAlpha(((int)(star.speed)));
            canvas.drawCircle(star.posX, star.posY, star.size, this.starPaint);
        }
        float centerX = width * 0.5f;
        int height = this.height;
        float centerY = height * 0.5f;
        // Example: a 1080 by 2400 view gives radius 615.6 around (540, 1200).
        float radius = Math.min(width, height) * 0.57f;
        float pulse = this.pulse * 0.96f;
        this.pulse = pulse;
        // 0.002 radians per frame is one full turn in about 3142 frames.
        float rotation = this.rotation + 0.002f;
        this.rotation = rotation;
        if(rotation > 6.283185307179586) {
            this.rotation = rotation - 6.2831855f;
        }
        if(pulse > 0.08f) {
            this.glowPaint.setAlpha(((int)(pulse * 80.0f)));
            canvas.drawCircle(centerX, centerY, 25.0f * pulse + (15.0f + radius), this.glowPaint);
        }
        float currentPulse = this.pulse;
        int outlineAlpha = 25;
        if(currentPulse > 0.08f) {
            // Example: pulse 1.0 gives boost 120, grid alpha min(175, 175) = 175 and outline alpha
            // min(90, 85) = 85; at or below 0.08 they rest at 55 and 25.
            int boost = (int)(currentPulse * 120.0f);
            int boostedGrid = Math.min(175, boost + 55);
            int boostedOutline = Math.min(90, boost / 2 + 25);
            gridAlpha = boostedGrid;
            outlineAlpha = boostedOutline;
        }
        else {
            gridAlpha = 55;
        }
        this.gridPaint.setAlpha(gridAlpha);
        this.outlinePaint.setAlpha(outlineAlpha);
        float cosRotation = (float)Math.cos(this.rotation);
        // Orthographic side view: the globe turns about its vertical axis, so x reduces to
        // radius·cos(lat)·cos(lon + rotation) + centerX, while y depends only on latitude.
        float sinRotation = (float)Math.sin(this.rotation);
        // Latitude rings of the rotating globe.
        for(int ring = 1; ring < 7; ++ring) {
            // Rings 1 to 6 span latitudes -5π/14 to 5π/14, leaving out the poles; each ring sits
            // at one height, so it draws as a horizontal line swept back and forth.
            float latitude = (float)((ring / 7.0f - 0.5) * 3.141592653589793);
            // NaN marks that no previous point exists, so the first step draws no segment.
            float prevX = Float.NaN;
            float prevY = Float.NaN;
            // Step 12 lands back at longitude 2π, closing the ring with 12 segments.
            for(int step = 0; step <= 12; ++step) {
                double longitude = (float)(step * 6.283185307179586 / 12.0);
                double ringRadius = Math.cos(latitude) * radius;
                float depth = (float)(Math.sin(longitude) * ringRadius);
                float x = (float)(Math.cos(longitude) * ringRadius) * cosRotation - depth * sinRotation + centerX;
                float y = centerY - (float)(Math.sin(latitude) * radius);
                if(!Float.isNaN(prevX)) {
                    canvas.drawLine(prevX, prevY, x, y, this.gridPaint);
                }
                prevX = x;
                prevY = y;
            }
        }
        // Meridians of the rotating globe.
        for(int meridian = 0; meridian < 12; ++meridian) {
            float longitude = (float)(meridian * 6.283185307179586 / 12.0);
            float prevX = Float.NaN;
            float prevY = Float.NaN;
            // 21 points run from latitude -π/2 at the bottom to π/2 at the top, giving 20 segments
            // per meridian.
            for(int step = 0; step <= 20; ++step) {
                double latitude = (float)(((float)step / 20 - 0.5) * 3.141592653589793);
                double ringRadius = Math.cos(latitude) * radius;
                float depth = (float)(Math.sin(longitude) * ringRadius);
                float x = (float)(Math.cos(longitude) * ringRadius) * cosRotation - depth * sinRotation + centerX;
                float y = centerY - (float)(Math.sin(latitude) * radius);
                if(!Float.isNaN(prevX)) {
                    canvas.drawLine(prevX, prevY, x, y, this.gridPaint);
                }
                prevX = x;
                prevY = y;
            }
        }
        canvas.drawCircle(centerX, centerY, radius + 2.0f, this.outlinePaint);
        ArrayList nodes = this.nodes;
        // Link nodes closer than 180 px, fading with distance.
        for(int first = 0; first < nodes.size(); ++first) {
            for(int second = first + 1; second < nodes.size(); ++second) {
                Particle2 from = (Particle2)nodes.get(first);
                Particle2 to = (Particle2)nodes.get(second);
                float dx = from.posX - to.posX;
                float dy = from.posY - to.posY;
                float distance = (float)Math.sqrt(((double)(dx * dx + dy * dy)));
                if(distance < 180.0f) {
                    this.linkPaint.setAlpha(((int)((1.0f - distance / 180.0f) * 80.0f)));
                    canvas.drawLine(from.posX, from.posY, to.posX, to.posY, this.linkPaint);
                }
            }
        }
        for(Object item: nodes) {
            Particle2 node = (Particle2)item;
            int maxX = this.width;
            int maxY = this.height;
            float velX = node.velX;
            float posX = node.posX + velX;
            node.posX = posX;
            float velY = node.velY;
            float posY = node.posY + velY;
            node.posY = posY;
            float angle = node.angle + 0.02f;
            node.angle = angle;
            node.glow *= 0.96f;
            // Bouncing only reverses velocity without clamping, so a node past an edge moves back
            // inside over the following frames.
            if(posX < 0.0f || posX > ((float)maxX)) {
                node.velX = -velX;
            }
            if(posY < 0.0f || posY > ((float)maxY)) {
                node.velY = -velY;
            }
            // Radius oscillates between 4 and 8 px as angle advances 0.02 per frame.
            float nodeRadius = 6.0f + (float)(Math.sin(angle) * 2.0);
            float glow = node.glow;
            if(glow > 0.08f) {
                this.glowPaint.setAlpha(((int)(glow * 100.0f)));
                canvas.drawCircle(node.posX, node.posY, 18.0f * glow + (12.0f + nodeRadius), this.glowPaint);
            }
            // Base alpha 220 plus glow, capped at 255: glow 0.1 gives 242, and glow from about
            // 0.16 up reaches the cap.
            int alpha = (int)(node.glow * 220.0f) + 220;
            if(alpha > 0xFF) {
                alpha = 0xFF;
            }
            this.nodePaint.setAlpha(alpha);
            canvas.drawCircle(node.posX, node.posY, nodeRadius, this.nodePaint);
        }
        Iterator particleIterator = this.particles.iterator();
        while(particleIterator.hasNext()) {
            Particle particle = (Particle)particleIterator.next();
            particle.x += particle.velocityX;
            particle.y += particle.velocityY;
            // Life drops 0.025 per frame, so a particle starting at 1.0 lasts about 40 frames;
            // removal goes through the iterator so the loop stays valid.
            float life = particle.life - 0.025f;
            particle.life = life;
            if(life <= 0.0f) {
                particleIterator.remove();
            }
            else {
                this.particlePaint.setAlpha(((int)(life * 220.0f)));
                canvas.drawCircle(particle.x, particle.y, particle.radius, this.particlePaint);
            }
        }
    }
}
