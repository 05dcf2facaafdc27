/*
 * Runs one of several deferred tasks, chosen by the integer kind; the other four fields hold that
 * task's inputs, and what each one holds depends on the kind. Kind 0 starts dragging a home-screen
 * item, and kind 1 finds, scrolls to and highlights a settings row that matches a search query,
 * re-queuing itself a bounded number of times. Kind 3 resolves an icon recipe and then posts a
 * kind 4 instance through the studio's mainHandler, which opens an editing session from that
 * result. Any other kind draws a shaded dotted globe bitmap and posts it, or null, to the clock
 * view through a UiActionRunnable.
 */
package app.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import app.backup.BillingManager;
import app.clockface.OrbitClockView;
import app.color2.GridItem;
import app.icon2.IconLineWeight;
import app.icon2.LaunchableApps;
import app.pixel.GlobeFrame;
import app.pixel.GlobeView;
import app.pixel.MapUtils;
import app.pixel.PixelBuffer;
import app.pulse.controls.SettingsSearchHighlighter;
import callbacks.SwitchedTask;
import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.IconStudioActivity;
import zennotec.launcher.evviro.ui.MainActivity;

import java.io.InputStream;
import java.util.Objects;

public final class DispatchRunnable3 implements Runnable{
    /**
     * Selects the branch taken in run; 0, 1, 3 and 4 are explicit and every other value draws the
     * globe.
     */
    public final int kind;
    /**
     * Owner of the work, cast in run to HomeFragment, Activity, IconStudioActivity or
     * OrbitClockView depending on kind.
     */
    public final Object host;
    public final Object target;
    /**
     * Extra integer whose meaning depends on kind: item index for kind 0, retry count for kind 1,
     * size index for kinds 3 and 4, and a value passed through unchanged to UiActionRunnable for
     * the globe.
     */
    public final int position;
    public final Object payload;

    /**
     * Stores flags in position and extra in payload; apart from parameter order it fills the same
     * fields as the other constructor.
     */
    public DispatchRunnable3(KeyEvent.Callback view, Object anchor, Object extra, int flags, int kind) {
        this.kind = kind;
        this.host = view;
        this.target = anchor;
        this.payload = extra;
        this.position = flags;
    }

    /**
     * Parameter names do not match the fields: label is stored in target and target is stored in
     * payload, so callers must pass arguments in the order run expects for their kind.
     */
    public DispatchRunnable3(Object anchor, Object label, int x, Object target, int kind) {
        this.kind = kind;
        this.host = anchor;
        this.target = label;
        this.position = x;
        this.payload = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                final HomeFragment frag = (HomeFragment) host;
                final RelativeLayout v = (RelativeLayout) target;
                
                // Haptic feedback is only requested while the fragment is attached to an activity.
                if (frag.getActivity() != null) {
                    v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                }
                
                frag.dragMoved = false;
                frag.pressX = frag.touchY;
                frag.pressY = frag.touchX;
                
                // The view itself is passed as the drag's local state, so drop handlers can get
                // the dragged view back from the drag event.
                boolean started = v.startDragAndDrop(null, new ViewDragShadow(v), v, 0);
                
                // On success the original view is hidden and tagged so the drag shadow stands in
                // for it; the remove option is shown either way, with the boolean telling it
                // whether a drag is actually in progress.
                if (started) {
                    v.setVisibility(View.INVISIBLE);
                    v.setTag("HOME_APPS_DRAG_TAG");
                    frag.dragArmed = true;
                    frag.showRemoveOption(v, position, (String) payload, true);
                } else {
                    frag.dragArmed = false;
                    frag.showRemoveOption(v, position, (String) payload, false);
                }
                break;
                
            case 1:
                Activity activity = (Activity) host;
                // The task may run after the screen has closed, so it stops before touching the
                // view tree.
                if (activity.isFinishing() || activity.isDestroyed()) break;
                String settingQuery = (String) payload;
                View root = (View) target;
                TextView matchedView = SettingsSearchHighlighter.findTextViewMatching(root, settingQuery);
                
                if (matchedView == null) {
                    // Retries are limited: with position 3 a retry is scheduled with 4, but with
                    // position 4 the check 5 < 5 fails and searching stops, so a search that
                    // starts at 0 runs at most five times.
                    if (position + 1 < 5) {
                        SettingsSearchHighlighter.scheduleHighlight(activity, settingQuery, position + 1);
                    }
                    break;
                }
                
                CharSequence foundText = matchedView.getText();
                foundText.toString();
                
                View targetToScroll = matchedView;
                // A plain label is not a good target to scroll to and highlight, so a nearby
                // clickable container is looked for in its place.
                if (!matchedView.isClickable()) {
                    ViewParent parent = matchedView.getParent();
                    View bestAlternative = null;
                    
                    // Climbs at most four ancestors and stops at the first ScrollView or
                    // NestedScrollView, so the search never leaves the scrolling content.
                    for (int i = 0; i < 4 && parent instanceof View; i++) {
                        View parentView = (View) parent;
                        if (parentView instanceof ScrollView || parentView instanceof NestedScrollView) break;
                        // A row root with this id wins at once; otherwise only the first clickable
                        // ancestor is kept, because bestAlternative is set only while it is still
                        // null.
                        if (parentView.getId() == R.id.extras_item_root) {
                            bestAlternative = parentView;
                            break;
                        }
                        if (bestAlternative == null && parentView.isClickable()) {
                            bestAlternative = parentView;
                        }
                        parent = parentView.getParent();
                    }
                    
                    if (bestAlternative != null) {
                        targetToScroll = bestAlternative;
                    }
                }
                
                SettingsSearchHighlighter.scrollIntoView(targetToScroll);
                // The highlight animation is posted 260 ms later, after the scroll has been
                // started, on the same view that was scrolled to.
                targetToScroll.postDelayed(new ViewAnimationTask(targetToScroll, 3), 260);
                break;
                
            case 3:
                Context appContext = (Context) target;
                String packageName = (String) payload;
                IconStudioActivity studio = (IconStudioActivity) host;
                Exception exception = null;
                BillingManager baseConfig = null;
                
                try {
                    // The resolved recipe is copied before use. If this line succeeds and
                    // buildGroup then throws, baseConfig stays non-null and is still handed to
                    // kind 4.
                    baseConfig = BillingManager.resolveRecipe(appContext, packageName).copy();
                    if (BillingManager.isCustomPack(packageName)) {
                        LaunchableApps.buildGroup(appContext, packageName);
                    }
                } catch (Exception ex) {
                    exception = ex;
                }
                
                // Failures are only logged; kind 4 is posted either way, so it can clear the
                // loading state even when no recipe was produced.
                if (exception != null) {
                    Log.w("IconStudio", "could not open a draft", exception);
                }
                
                // Uses the second constructor, so studio becomes host, baseConfig becomes target,
                // position is kept and packageName becomes payload, which is the layout that kind
                // 4 reads.
                studio.mainHandler.post(new DispatchRunnable3(studio, baseConfig, position, packageName, 4));
                break;
                
            case 4:
                BillingManager resultConfig = (BillingManager) target;
                IconStudioActivity self = (IconStudioActivity) host;
                // Loading state is cleared before the early-exit checks, so the spinner is hidden
                // even when no session is opened.
                self.isPreloading = false;
                self.progressBar.setVisibility(View.GONE);
                
                // No session is opened if there is no recipe, if the activity is gone, or if a
                // session is already open, so a late result cannot replace the current one.
                if (resultConfig == null || self.isGone() || self.currentSession != null) break;
                
                self.startIndex = self.scrollView.getScrollY();
                int sizeIndex = position;
                String sizePackageName = (String) payload;
                // A nonzero size index fixes the choice to that single size; zero means the
                // package's own list of scale options is used.
                int[] scaleOptions = (sizeIndex != 0) ? new int[]{sizeIndex} : IconStudioActivity.iconScaleOptions(sizePackageName);
                String labelStr = self.labelFor(sizePackageName);
                // Stored scale indexes are clamped to 0 through 4, with defaults 1 and 2; for
                // example a stored 7 becomes 4 and a stored -1 becomes 0.
                int normalSize = Math.max(0, Math.min(4, MainActivity.getPrefs(self).getInt("icon_scale_size", 1)));
                int drawerNormal = Math.max(0, Math.min(4, MainActivity.getPrefs(self).getInt("all_apps_icon_scale_size", 2)));
                
                self.currentSession = new GridItem(
                    sizePackageName, labelStr, resultConfig, normalSize, drawerNormal, scaleOptions, sizeIndex != 0
                );
                self.currentSession.title = IconLineWeight.getWeight(self);
                self.scrollToPage(0, true);
                break;
                
            default:
                OrbitClockView view = (OrbitClockView) host;
                Context viewContext = (Context) target;
                GlobeFrame frame = (GlobeFrame) payload;
                int postPosition = position;
                int radius = frame.radius;
                Bitmap texture = null;
                
                // Globes with a radius below 8 are not drawn, and a null texture is posted at the
                // end instead.
                if (radius >= 8) {
                    float radiusF = radius;
                    // The padding leaves room for the rim glow. For radius 100: pad = round(10) +
                    // 2 = 12, size = 224, centre 112, and scale = 100 / 238, about 0.42, which
                    // sizes strokes and dots against a 238-pixel reference radius.
                    int pad = Math.round(radiusF * 0.1F) + 2;
                    int size = (radius + pad) * 2;
                    float centerF = size / 2.0F;
                    float scale = radiusF / 238.0F;
                    
                    try {
                        texture = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                    } catch (OutOfMemoryError e) {
                        Bitmap fallbackTexture = null;
                        view.post(new UiActionRunnable(view, postPosition, fallbackTexture, 8));
                        break;
                    }
                    
                    Canvas canvas = new Canvas(texture);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    
                    int bgColor;
                    // Animated frames take their colours by blending toward black and other frames
                    // by blending toward white, each with its own fraction for fill, border and
                    // text colour.
                    if (frame.animated) {
                        bgColor = MapUtils.interpolateColor(0.15F, frame.width, Color.BLACK);
                    } else {
                        bgColor = MapUtils.interpolateColor(0.3F, frame.width, Color.WHITE);
                    }
                    
                    int borderColor = frame.animated ? MapUtils.interpolateColor(0.25F, frame.width, Color.BLACK) 
                                                     : MapUtils.interpolateColor(0.58F, frame.width, Color.WHITE);
                    int textColor = frame.animated ? MapUtils.interpolateColor(0.1F, frame.height, Color.BLACK) 
                                                   : MapUtils.interpolateColor(0.35F, frame.height, Color.WHITE);
                    
                    paint.setStyle(Paint.Style.FILL);
                    // The gradient centre is moved up and to the left by 0.25 and 0.3 of the
                    // radius, and its radius is 1.25 times the globe's.
                    paint.setShader(new RadialGradient(
                        centerF - 0.25F * radiusF, centerF - 0.3F * radiusF, radiusF * 1.25F,
                        new int[]{MapUtils.withAlpha(frame.width, 0.09F), MapUtils.withAlpha(frame.width, 0.14F), MapUtils.withAlpha(bgColor, 0.34F)},
                        new float[]{0.0F, 0.72F, 1.0F}, Shader.TileMode.CLAMP
                    ));
                    canvas.drawCircle(centerF, centerF, radiusF, paint);
                    paint.setShader(null);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(Math.max(1.0F, scale));
                    paint.setColor(MapUtils.withAlpha(bgColor, 0.22F));
                    
                    double[] globePoint = new double[3];
                    // Draws twelve meridians, one every 30 degrees, each sampled every 2 degrees
                    // of latitude.
                    for (int lon = -180; lon < 180; lon += 30) {
                        Path arcPath = new Path();
                        boolean penDown = false;
                        
                        for (int lat = -90; lat <= 90; lat += 2) {
                            frame.view.projectLatLon(lat, lon, globePoint);
                            // Only points with positive z, on the visible hemisphere, are drawn;
                            // lifting the pen on hidden points keeps segments on either side of a
                            // hidden stretch from being joined across the globe.
                            if (globePoint[2] > 0.0) {
                                float x = centerF + (float) globePoint[0] * radiusF;
                                float y = centerF - (float) globePoint[1] * radiusF;
                                if (penDown) arcPath.lineTo(x, y);
                                else arcPath.moveTo(x, y);
                                penDown = true;
                            } else {
                                penDown = false;
                            }
                        }
                        canvas.drawPath(arcPath, paint);
                    }
                    
                    // Draws five parallels, from -60 to 60 degrees, sampled every 2 degrees of
                    // longitude and including 180 so that each ring closes.
                    for (int lat = -60; lat <= 60; lat += 30) {
                        Path arcPath = new Path();
                        boolean penDown = false;
                        for (int lon = -180; lon <= 180; lon += 2) {
                            frame.view.projectLatLon(lat, lon, globePoint);
                            if (globePoint[2] > 0.0) {
                                float x = centerF + (float) globePoint[0] * radiusF;
                                float y = centerF - (float) globePoint[1] * radiusF;
                                if (penDown) arcPath.lineTo(x, y);
                                else arcPath.moveTo(x, y);
                                penDown = true;
                            } else {
                                penDown = false;
                            }
                        }
                        canvas.drawPath(arcPath, paint);
                    }
                    
                    paint.setStyle(Paint.Style.FILL);
                    PixelBuffer landMask = null;
                    // The land mask is loaded once and shared. The second null check inside the
                    // lock stops two threads that both saw null from both decoding the asset.
                    if (PixelBuffer.sharedInstance != null) {
                        landMask = PixelBuffer.sharedInstance;
                    } else {
                        synchronized (PixelBuffer.class) {
                            if (PixelBuffer.sharedInstance != null) {
                                landMask = PixelBuffer.sharedInstance;
                            } else {
                                try (InputStream is = viewContext.getApplicationContext().getAssets().open("globe/land_mask.png")) {
                                    BitmapFactory.Options opts = new BitmapFactory.Options();
                                    // Turning off density scaling keeps the bitmap at the file's
                                    // own pixel size, so mask indexes line up with latitude and
                                    // longitude.
                                    opts.inScaled = false;
                                    Bitmap maskBmp = BitmapFactory.decodeStream(is, null, opts);
                                    if (maskBmp != null) {
                                        int w = maskBmp.getWidth();
                                        int h = maskBmp.getHeight();
                                        int[] pixels = new int[w * h];
                                        maskBmp.getPixels(pixels, 0, w, 0, 0, w, h);
                                        maskBmp.recycle();
                                        boolean[] boolMask = new boolean[w * h];
                                        for (int i = 0; i < boolMask.length; i++) {
                                            int red = (pixels[i] >> 16) & 0xFF;
                                            // A pixel counts as land when its red channel is above
                                            // 127.
                                            boolMask[i] = red > 127;
                                        }
                                        PixelBuffer.sharedInstance = new PixelBuffer(boolMask, w, h);
                                    }
                                } catch (Exception e) {
                                    // Asset error ignored
                                }
                                // If decoding failed, sharedInstance is still null here; this
                                // frame then draws ocean-only dots, and the next frame tries to
                                // load the mask again.
                                landMask = PixelBuffer.sharedInstance;
                            }
                        }
                    }
                    
                    double[] sunPoint = frame.point;
                    // Dots are at least 3 pixels apart, or radius / 38 apart on large globes.
                    float stepPx = Math.max(3.0F, radiusF / 38.0F);
                    
                    for (float y = -radius; y <= radiusF; y += stepPx) {
                        for (float x = -radius; x <= radiusF; x += stepPx) {
                            double edgeX = x / radiusF;
                            double edgeY = -y / radiusF;
                            // The 0.995 limit on squared distance leaves out a thin ring at the
                            // rim, where depth is near zero.
                            if (edgeX * edgeX + edgeY * edgeY <= 0.995) {
                                double edgeZ = Math.sqrt(1.0 - (edgeX * edgeX + edgeY * edgeY));
                                // map the screen point back onto the rotated globe
                                GlobeView globeView = frame.view;
                                double depth = Math.sqrt(Math.max(0.0, 1.0 - edgeX * edgeX - edgeY * edgeY));
                                // Undoes the tilt with cosTilt and sinTilt, then adds bearing to
                                // the angle in radians before converting to degrees, giving the
                                // latitude and longitude seen at this screen point.
                                double lat = Math.toDegrees(Math.asin(Math.max(-1.0,
                                        Math.min(1.0, edgeY * globeView.cosTilt + depth * globeView.sinTilt))));
                                double lon = Math.toDegrees(Math.atan2(edgeX, depth * globeView.cosTilt - edgeY * globeView.sinTilt)
                                        + globeView.bearing);
                                
                                double latRad = Math.toRadians(lat);
                                double lonRad = Math.toRadians(lon);
                                // The dot product of the surface unit vector with sunPoint:
                                // positive means the sun's side, negative the far side, and values
                                // near zero the boundary.
                                double sunX = Math.cos(latRad) * Math.cos(lonRad) * sunPoint[0] + 
                                              Math.cos(latRad) * Math.sin(lonRad) * sunPoint[1] + 
                                              Math.sin(latRad) * sunPoint[2];
                                // Shading runs from 0.35 at the rim to 1.0 at the globe's centre.
                                float lightFactor = (float) (edgeZ * 0.65 + 0.35);
                                int pixelColor;
                                float dotSizeMult;
                                
                                if (landMask != null) {
                                    int mapX = (int)Math.floor((lon + 180.0) / 360.0 * landMask.width);
                                    int mapY = (int)Math.floor((90.0 - lat) / 180.0 * landMask.height);
                                    // Longitude wraps instead of clamping: at lon 180 mapX equals
                                    // the width and wraps to 0, and a negative mapX wraps in from
                                    // the right; latitude is only clamped to the mask's rows.
                                    mapX = ((mapX % landMask.width) + landMask.width) % landMask.width;
                                    mapY = Math.max(0, Math.min(landMask.height - 1, mapY));
                                    
                                    if (((boolean[]) landMask.data)[mapY * landMask.width + mapX]) {
                                        // Land within 0.06 of the boundary uses the text colour
                                        // with larger dots, so the day/night edge stands out.
                                        if (Math.abs(sunX) < 0.06) {
                                            pixelColor = MapUtils.withAlpha(textColor, lightFactor * 0.9F);
                                            dotSizeMult = 2.1F;
                                        } else if (sunX > 0.0) {
                                            pixelColor = MapUtils.withAlpha(borderColor, lightFactor * 0.95F);
                                            dotSizeMult = 2.2F;
                                        } else {
                                            // Hashes the half-degree cell with fract(sin(n) *
                                            // 43758.5453), so the same dots light up on every
                                            // render; about 16% of night land dots pass the check
                                            // and use the brighter colour.
                                            double noise = Math.round(2.0 * lon) * 78.233 + Math.round(lat * 2.0) * 12.9898;
                                            double rawNoise = Math.sin(noise) * 43758.5453;
                                            if (rawNoise - Math.floor(rawNoise) < 0.16) {
                                                pixelColor = MapUtils.withAlpha(frame.height, lightFactor * 0.95F);
                                                dotSizeMult = 1.7F;
                                            } else {
                                                pixelColor = MapUtils.withAlpha(bgColor, lightFactor * 0.5F);
                                                dotSizeMult = 1.8F;
                                            }
                                        }
                                    } else {
                                        // Ocean dots are faint and small, twice as opaque on the
                                        // sun's side as on the far side.
                                        pixelColor = MapUtils.withAlpha(bgColor, (sunX > 0.0 ? 0.2F : 0.1F) * lightFactor);
                                        dotSizeMult = 1.1F;
                                    }
                                } else {
                                    if (sunX > 0.0) {
                                        pixelColor = MapUtils.withAlpha(bgColor, lightFactor * 0.2F);
                                    } else {
                                        pixelColor = MapUtils.withAlpha(bgColor, lightFactor * 0.1F);
                                    }
                                    dotSizeMult = 1.1F;
                                }
                                
                                paint.setColor(pixelColor);
                                // Dots keep a radius of at least 0.8 pixels however small the
                                // globe is.
                                float dotSize = Math.max(0.8F, scale * dotSizeMult);
                                canvas.drawCircle(centerF + x, centerF + y, dotSize, paint);
                            }
                        }
                    }
                    
                    // Builds a unit vector perpendicular to sunPoint in the x-y plane; when
                    // sunPoint lies along the z axis that vector has length near zero, so the x
                    // axis is used.
                    double[] vectorA = new double[]{-sunPoint[1], sunPoint[0], 0.0};
                    double len = Math.hypot(vectorA[0], vectorA[1]);
                    if (len < 1.0E-9) {
                        vectorA = new double[]{1.0, 0.0, 0.0};
                    } else {
                        vectorA[0] /= len;
                        vectorA[1] /= len;
                    }
                    // vectorB is sunPoint crossed with vectorA, so both vectors are orthogonal to
                    // sunPoint and together span the great circle of points orthogonal to it,
                    // which is the day/night boundary.
                    double[] vectorB = new double[]{
                        sunPoint[1] * vectorA[2] - sunPoint[2] * vectorA[1],
                        sunPoint[2] * vectorA[0] - sunPoint[0] * vectorA[2],
                        sunPoint[0] * vectorA[1] - sunPoint[1] * vectorA[0]
                    };
                    
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(Math.max(1.0F, scale * 1.6F));
                    paint.setColor(MapUtils.withAlpha(textColor, 0.55F));
                    Path limbPath = new Path();
                    boolean penDown = false;
                    
                    // Walks that circle in 2-degree steps up to 360 inclusive so it closes, using
                    // the same hidden-side pen lifting as the grid lines.
                    for (int deg = 0; deg <= 360; deg += 2) {
                        double rad = Math.toRadians(deg);
                        double px = vectorA[0] * Math.cos(rad) + vectorB[0] * Math.sin(rad);
                        double py = vectorA[1] * Math.cos(rad) + vectorB[1] * Math.sin(rad);
                        double pz = vectorA[2] * Math.cos(rad) + vectorB[2] * Math.sin(rad);
                        double[] limbPoint = new double[]{px, py, pz};
                        frame.view.projectVector(limbPoint, globePoint);
                        
                        if (globePoint[2] > 0.0) {
                            float x = centerF + (float) globePoint[0] * radiusF;
                            float y = centerF - (float) globePoint[1] * radiusF;
                            if (penDown) limbPath.lineTo(x, y);
                            else limbPath.moveTo(x, y);
                            penDown = true;
                        } else {
                            penDown = false;
                        }
                    }
                    
                    canvas.drawPath(limbPath, paint);
                    paint.setStrokeWidth(Math.max(1.0F, scale * 2.0F));
                    paint.setColor(MapUtils.withAlpha(bgColor, 0.8F));
                    // Strokes the rim with a soft glow sized by scale; the shadow layer is cleared
                    // afterwards because the paint still holds it.
                    paint.setShadowLayer(scale * 14.0F, 0.0F, 0.0F, MapUtils.withAlpha(bgColor, 0.75F));
                    canvas.drawCircle(centerF, centerF, radiusF, paint);
                    paint.clearShadowLayer();
                }
                
                // Posts the finished bitmap, or null when the radius was below 8, back to the
                // view.
                view.post(new UiActionRunnable(view, postPosition, texture, 8));
                break;
        }
    }
}
