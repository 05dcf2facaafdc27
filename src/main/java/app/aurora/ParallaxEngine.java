/*
 * Live wallpaper engine that owns a NeuralRenderer, reseeds its node and mote lists whenever the
 * surface size changes, and turns touches into pulse, glow, burst and rotation changes on that
 * renderer. The renderer is created in onCreate, so onSurfaceChanged and onTouchEvent rely on that
 * having run first, while onVisibilityChanged and onDestroy check it for null. frameTask is posted
 * to the main looper when the wallpaper becomes visible and removed when it is hidden or
 * destroyed. The renderer's colour watcher is started on show and stopped on hide and destroy, and
 * onDestroy also shuts down the renderer's executor.
 */
package app.aurora;

import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import androidx.datastore.preferences.protobuf.g_2;

import app.home.DispatchRunnable2;

import zennotec.launcher.evviro.wallpapers.NeuralWallpaperService;

import java.util.ArrayList;

public final class ParallaxEngine extends WallpaperService.Engine {

    public final NeuralWallpaperService service;
    public NeuralRenderer state;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean visible = false;
    public final DispatchRunnable2 frameTask = new DispatchRunnable2(27, this);
    /**
     * -1 means no drag is in progress; action 2 only rotates while this is 0 or more.
     */
    public float lastTouchX = -1;

    public ParallaxEngine(NeuralWallpaperService service) {
        // The qualified super call is needed because WallpaperService.Engine is an inner class of
        // the service.
        service.super();
        this.service = service;
    }

    @Override
    public final void onCreate(SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);
        // Without this the engine receives no onTouchEvent calls.
        setTouchEventsEnabled(true);
        state = new NeuralRenderer(service);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(frameTask);
        NeuralRenderer s = state;
        if (s != null) {
            s.colorWatcher.stopWatching();
            s.executor.shutdown();
        }
    }

    @Override
    public final void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.onSurfaceChanged(holder, format, width, height);
        NeuralRenderer s = state;
        s.width = width;
        s.height = height;
        ArrayList<Particle2> nodes = s.nodes;
        // Both lists are cleared first, so each size change reseeds exactly 40 nodes and 120 motes
        // instead of appending to them.
        nodes.clear();
        for (int i = 0; i < 40; i++) {
            float px = s.random.nextFloat() * s.width;
            float py = s.random.nextFloat() * s.height;
            // Each velocity component falls between -0.4 and 0.4: (0..1 - 0.5) * 0.8.
            float vx = (s.random.nextFloat() - 0.5f) * 0.8f;
            float vy = (s.random.nextFloat() - 0.5f) * 0.8f;
            Particle2 node = new Particle2();
            node.posX = px;
            node.posY = py;
            node.velX = vx;
            node.velY = vy;
            // The angle comes from Math.random rather than s.random, so it does not follow the
            // renderer's random sequence.
            node.angle = (float) (Math.random() * Math.PI * 2);
            nodes.add(node);
        }
        ArrayList<Mote> pulses = s.stars;
        pulses.clear();
        for (int i = 0; i < 120; i++) {
            float px = s.random.nextFloat() * s.width;
            float py = s.random.nextFloat() * s.height;
            float pulseSize = g_2.i(s.random, 2.0f, 1.0f);
            // Speed ranges from 60 up to just under 180.
            float pulseSpeed = s.random.nextFloat() * 120.0f + 60.0f;
            s.random.nextFloat();
            Mote pulse = new Mote();
            pulse.posX = px;
            pulse.posY = py;
            pulse.size = pulseSize;
            pulse.speed = pulseSpeed;
            pulses.add(pulse);
        }
    }

    @Override
    public final void onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        float x = event.getX();
        if (action == 0) {
            lastTouchX = x;
            NeuralRenderer r = state;
            float y = event.getY();
            int w = r.width;
            int h = r.height;
            // Radius of the pulse zone is the shorter side times 0.798; on a 1080x1920 surface
            // that is about 862 px.
            float maxDist = Math.min(w, h) * 0.57f * 1.4f;
            float dx = x - w * 0.5f;
            float dy = y - h * 0.5f;
            float dist = (float) Math.sqrt(dy * dy + dx * dx);
            if (dist < maxDist) {
                // p runs from 0 at the centre to 0.5 at the radius edge, so a tap raises
                // pulse to between 0.5 and 1.0. It never lowers an existing stronger
                // pulse.
                float p = (dist / maxDist) * 0.5f;
                if (1.0f - p > r.pulse) {
                    r.pulse = 1.0f - p;
                }
            }
            for (Particle2 p2 : r.nodes) {
                float dx2 = p2.posX - x;
                float dy2 = p2.posY - y;
                float d2 = (float) Math.sqrt(dy2 * dy2 + dx2 * dx2);
                // Nodes within 220 px of the touch glow: f2 falls from 1.0 at the touch to 0.6 at
                // the edge, e.g. 110 px away gives 0.8, and like pulse it only ever raises an
                // existing glow.
                if (d2 < 220.0f) {
                    float f2 = 1.0f - (d2 / 220.0f) * 0.4f;
                    if (f2 > 0.15f && f2 > p2.glow) {
                        p2.glow = f2;
                    }
                }
            }
            // Each tap also appends 18 particles at the touch point, each with a random direction
            // and life 1.0; earlier particles are kept.
            for (int i2 = 0; i2 < 18; i2++) {
                double angle = r.random.nextDouble() * Math.PI * 2.0;
                float speed = g_2.i(r.random, 6.0f, 3.0f);
                float vx = (float) (Math.cos(angle) * speed);
                float vy = (float) (Math.sin(angle) * speed);
                float radius = g_2.i(r.random, 2.5f, 1.5f);
                ArrayList<Particle> particles = r.particles;
                Particle part = new Particle();
                part.life = 1.0f;
                part.x = x;
                part.y = y;
                part.velocityX = vx;
                part.velocityY = vy;
                part.radius = radius;
                particles.add(part);
            }
        } else if (action == 2 && lastTouchX >= 0.0f) {
            NeuralRenderer r = state;
            // Horizontal drag adds 0.006 per pixel to rotation, so a 100 px drag adds 0.6;
            // lastTouchX advances on each move so no distance is counted twice.
            r.rotation += (x - lastTouchX) * 0.006f;
            lastTouchX = x;
        } else if (action == 1 || action == 3) {
            // Actions 1 and 3 end the drag by restoring the sentinel, so later moves do not rotate
            // until a new action 0.
            lastTouchX = -1.0f;
        }
    }

    @Override
    public final void onVisibilityChanged(boolean nowVisible) {
        visible = nowVisible;
        if (nowVisible) {
            NeuralRenderer s = state;
            if (s != null) {
                s.colorWatcher.startWatching();
                // colorDirty is set on every show, because the watcher was stopped while the
                // wallpaper was hidden.
                s.colorDirty = true;
            }
            handler.post(frameTask);
        } else {
            // Removing the callback drops any pending frameTask post while the wallpaper is
            // hidden.
            handler.removeCallbacks(frameTask);
            NeuralRenderer s = state;
            if (s != null) {
                s.colorWatcher.stopWatching();
            }
        }
    }
}
