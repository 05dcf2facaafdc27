/*
 * Draws a clock face with a globe bitmap, a dashed great-circle arc from the local city to a
 * second city, each city's time in a side column, and a status pill. The constructor calls
 * loadLocation, which builds both cities and the GlobeView projector. onSizeReady then derives all
 * geometry from the face radius, projects the arc and calls applyColors, which forces a globe
 * render on the shared background thread. refreshTime recomputes the status text and redraws, and
 * it re-renders the globe only when the ten-minute throttle has passed. updateVisibility posts or
 * cancels pendingRefresh and shows or hides the markers as the view becomes active or idle.
 */
package app.clockface;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.os.PowerManager;
import android.text.format.DateFormat;
import android.view.GestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.x_2;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;
import app.home.DispatchRunnable3;
import app.home.GestureHandler;
import app.icon.NamedThreadFactory;
import app.color2.OrbitUtils;
import app.pixel.City;
import app.pixel.GlobeFrame;
import app.pixel.GlobeView;
import app.pixel.MapUtils;
import orbit.timezone.LocationInfo;
import orbit.timezone.ViewPosition;
import orbit.timezone.ZoneFormat;
import orbit.timezone.ZoneUtils;
import orbit.timezone.SecondCityStore;
import util.ColorMath;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Clock face with a globe showing the local city and a second city joined by
// a dashed arc, with the time of each city drawn beside it.
public final class OrbitClockView extends BaseClockFace {

    // Single background thread, shared by all instances, for rendering the globe.
    public static final ExecutorService RENDER_EXECUTOR =
            Executors.newSingleThreadExecutor(new NamedThreadFactory(11));

    /**
     * Globe centre and radius in pixels, set in onSizeReady. The centre sits 5% of the face radius
     * below the face centre, and the globe radius is 46% of the face radius. For a face radius of
     * 400, the centre is 20 px lower and radius2 is 184.
     */
    public float centerX2, centerY2, radius2;
    /**
     * homeLocation is the second city from SecondCityStore, and currentLocation is the local city;
     * loadLocation sets both. updateOrbitPath, refreshSunImage and onDraw dereference them once
     * projector exists.
     */
    public City homeLocation, currentLocation;

    public final Paint orbitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path orbitPath = new Path();
    public final Path arcPath = new Path();
    public final PathMeasure orbitMeasure = new PathMeasure();
    public final float[] pointBuffer = new float[2];
    public final RectF statusRect = new RectF();
    public final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Posted when updateVisibility finds the view active, and removed when it turns idle or the
     * view detaches.
     */
    public final x_2 pendingRefresh = new x_2(25, this);
    public final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint datePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint statusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint arcTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // Globe image rendered off the UI thread; re-rendered at most every ten
    // minutes unless a render is forced.
    public Bitmap sunBitmap;
    /**
     * lastRenderTime holds the wall-clock millis when the last render was dispatched. renderCount
     * is incremented per dispatch, and the new value is handed to the background task as its
     * render id.
     */
    public long lastRenderTime;
    public int renderCount;
    // Screen positions of the local city and of the second city.
    public final float[] sunPoint = new float[2];
    public final float[] homePoint = new float[2];
    /**
     * True when the local city projects at or left of the second city. It decides which column
     * each city's leader line and labels use.
     */
    public boolean sunLeft = true;

    /**
     * First comma-separated part of the weather location, or the local city's own name when that
     * is empty.
     */
    public String cityName = "";
    // Dashed rings around the globe and the three markers.
    public final DashedRingView outerRing, innerRing;
    public final DotIndicatorView sunMarker, dayMarker, nightMarker;

    /**
     * Mirrors the last decision of updateVisibility, so that method only acts when the active
     * state actually changes.
     */
    public boolean attached;
    /**
     * Registered in SecondCityStore.listeners only between attach and detach.
     */
    public final LayoutRunnable updateListener = new LayoutRunnable(this, 1);
    public String statusText = "";
    /**
     * Built by loadLocation. The null checks in updateOrbitPath and refreshSunImage skip work
     * until it exists.
     */
    public GlobeView projector;

    public OrbitClockView(Context context) {
        super(context);

        outerRing = new DashedRingView(context);
        innerRing = new DashedRingView(context);
        addView(outerRing, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        addView(innerRing, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        sunMarker = new DotIndicatorView(context, true);
        dayMarker = new DotIndicatorView(context, false);
        nightMarker = new DotIndicatorView(context, false);
        // FrameLayout draws later children on top, so the rings lie beneath the day and night
        // markers, and sunMarker is topmost.
        addView(dayMarker, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        addView(nightMarker, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        addView(sunMarker, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        // Centre alignment makes the x given to drawText the text's midpoint, which drawLabels and
        // the status pill rely on to centre lines on a column.
        for (Paint paint : new Paint[]{titlePaint, timePaint, datePaint, statusPaint,
                arcTextPaint}) {
            paint.setTextAlign(Paint.Align.CENTER);
        }
        titlePaint.setLetterSpacing(0.12f);
        datePaint.setLetterSpacing(0.06f);
        arcTextPaint.setLetterSpacing(0.25f);

        orbitPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        outlinePaint.setStyle(Paint.Style.STROKE);

        GestureDetector gestures = new GestureDetector(context, new GestureHandler(7, this));
        setOnTouchListener((view, event) -> gestures.onTouchEvent(event));

        // Runs during construction so that location, both cities and the projector exist before
        // the first onSizeReady or onDraw.
        loadLocation();
    }

    @Override
    public final void onSizeReady() {
        float min = radius;
        centerX2 = centerX;
        centerY2 = centerY + 0.05f * min;
        radius2 = 0.46f * min;

        titlePaint.setTextSize(0.056f * min);
        timePaint.setTextSize(0.130f * min);
        datePaint.setTextSize(0.052f * min);
        statusPaint.setTextSize(0.052f * min);
        arcTextPaint.setTextSize(0.052f * min);

        // The floors keep thin strokes visible on small faces: at radius 200, 0.004·200 = 0.8 is
        // raised to 1 px.
        orbitPaint.setStrokeWidth(Math.max(1f, 0.004f * min));
        pathPaint.setStrokeWidth(Math.max(1.5f, 0.007f * min));
        // Dash lengths scale with the face: at radius 400, dashes are 8.8 px with 5.6 px gaps.
        pathPaint.setPathEffect(new DashPathEffect(
                new float[]{0.022f * min, 0.014f * min}, 0));
        outlinePaint.setStrokeWidth(Math.max(1f, 0.005f * min));

        // Arc across the top of the face that carries the curved title text.
        arcPath.reset();
        // Canvas angles grow clockwise from the positive x axis, so a 60° sweep starting at 240°
        // is centred on 270°, straight above the centre, at 82% of the radius.
        float ring = 0.82f * min;
        arcPath.addArc(centerX - ring, centerY - ring, centerX + ring, centerY + ring,
                240f, 60f);

        // Both rings share the globe centre and sit just outside the globe's 0.46 radius, at 0.51
        // and 0.555.
        float outerR = 0.51f * min;
        outerRing.configure(centerX2, centerY2, outerR,
                new float[]{0.008f * min, 0.03f * min},
                0.004f * min);
        float innerR = 0.555f * min;
        innerRing.configure(centerX2, centerY2, innerR,
                new float[]{0.14f * min, 0.05f * min, 0.03f * min, 0.05f * min},
                0.005f * min);

        // Marker sizes are rounded to whole pixels with a floor of 2.
        sunMarker.size = Math.max(2, Math.round(0.05f * min));
        dayMarker.size = Math.max(2, Math.round(0.12f * min));
        nightMarker.size = Math.max(2, Math.round(0.12f * min));

        // The arc is rebuilt before applyColors, because applyColors forces a globe render that
        // uses the new radius2. The LayoutRunnable is queued to run after this callback returns.
        updateOrbitPath();
        applyColors();
        post(new LayoutRunnable(this, 0));
    }

    @Override
    public final void refreshTime() {
        // Called per clock tick. The status text is rebuilt each time, but refreshSunImage(false)
        // returns early inside the ten-minute window, so most ticks only redraw.
        updateStatusText();
        refreshSunImage(false);
        invalidate();
    }

    // Blends two colours per RGB channel; the result is opaque.
    public static int blendColor(float amount, int from, int to) {
        // Each channel is pulled out with a shift and a 0xff mask and handed to ColorMath.lerp as
        // difference, amount and start value, then shifted back. Alpha from both inputs is
        // discarded and forced to 0xff.
        return 0xff000000
                | (ColorMath.lerp(((to >> 16) & 0xff) - ((from >> 16) & 0xff), amount, (from >> 16) & 0xff) << 16)
                | (ColorMath.lerp(((to >> 8) & 0xff) - ((from >> 8) & 0xff), amount, (from >> 8) & 0xff) << 8)
                | ColorMath.lerp((to & 0xff) - (from & 0xff), amount, from & 0xff);
    }

    // Draws one line of text, shrinking it to fit maxWidth down to 70% of its
    // size and cutting it off with an ellipsis beyond that.
    public static void drawFittedText(Canvas canvas, String text, float x, float y,
                                      Paint paint, float maxWidth) {
        // Null or empty text draws nothing and leaves the paint untouched.
        if (text == null || text.isEmpty()) return;
        float size = paint.getTextSize();
        float width = paint.measureText(text);
        if (width > maxWidth) {
            // Width 200 with maxWidth 160 gives 0.8, so the size is scaled by 0.8 and the text
            // just fits. Width 300 gives 0.53, below 0.7, so the size is fixed at 70%. breakText
            // then counts how many characters fit in maxWidth minus the ellipsis width; if none
            // fit, an empty string is drawn.
            float fitted = maxWidth / width;
            if (fitted >= 0.7f) {
                paint.setTextSize(size * fitted);
            } else {
                paint.setTextSize(size * 0.7f);
                int count = paint.breakText(text, true,
                        maxWidth - paint.measureText("\u2026"), null);
                text = count > 0 ? text.substring(0, count).trim() + "\u2026" : "";
            }
        }
        canvas.drawText(text, x, y, paint);
        // Restores the size because the same paints are reused across calls and frames with the
        // size set in onSizeReady.
        paint.setTextSize(size);
    }

    // Unit vector for a latitude/longitude given in degrees.
    public static double[] unitVector(double latitude, double longitude) {
        // Latitude 0, longitude 90 gives about (0, 1, 0), and latitude 90 gives about (0, 0, 1).
        // The same axis order is used for the sun vector in refreshSunImage.
        double lat = Math.toRadians(latitude);
        double lon = Math.toRadians(longitude);
        return new double[]{
                Math.cos(lat) * Math.cos(lon),
                Math.cos(lat) * Math.sin(lon),
                Math.sin(lat)
        };
    }

    // Joins two segments with the center dot only when both exist.
    public static String joinNonEmpty(String left, String right) {
        // ("", "Today") gives "Today", ("PM", "Today") gives "PM · Today", and two nulls give "".
        if (left == null || left.isEmpty()) return right == null ? "" : right;
        if (right == null || right.isEmpty()) return left;
        return ColorMath.concat(left, " \u00b7 ", right);
    }

    // Centres a marker on a point, growing it and fading it out as depth rises.
    public static void placeMarker(DotIndicatorView dot, float[] point, float depth) {
        // Subtracting half the view's size puts its centre on the point. Depth 0 gives scale 0.3
        // and alpha 0.85; depth 1 gives full scale and alpha 0.
        dot.setTranslationX(point[0] - dot.getWidth() / 2f);
        dot.setTranslationY(point[1] - dot.getHeight() / 2f);
        dot.setScaleX(0.3f + 0.7f * depth);
        dot.setScaleY(0.3f + 0.7f * depth);
        dot.setAlpha(0.85f * (1f - depth));
    }

    // Projects both cities and builds the dashed arc between them, lifted
    // towards its middle and broken where it passes behind the globe.
    public final void updateOrbitPath() {
        if (radius <= 0 || projector == null) return;
        // Also refreshes sunPoint and homePoint, which onDraw uses for the dots and leader lines.
        projectToScreen(currentLocation.latitude, currentLocation.longitude, sunPoint);
        projectToScreen(homeLocation.latitude, homeLocation.longitude, homePoint);
        orbitPath.reset();
        double[] from = unitVector(currentLocation.latitude, currentLocation.longitude);
        double[] to = unitVector(homeLocation.latitude, homeLocation.longitude);
        // The dot product of the two unit vectors is clamped to [-1, 1], because rounding can push
        // it slightly past and acos would then return NaN.
        double angle = Math.acos(Math.max(-1.0, Math.min(1.0,
                from[0] * to[0] + from[1] * to[1] + from[2] * to[2])));
        double sinAngle = Math.sin(angle);
        double[] projected = new double[3];
        boolean drawing = false;
        // 49 samples, with t stepping by 1/48 from the local city to the second city.
        for (int step = 0; step <= 48; step++) {
            double t = step / 48.0;
            // Spherical interpolation weights keep samples on the great circle. When sinAngle is
            // below 1e-6 (the same or opposite points), linear weights avoid dividing by almost
            // zero.
            double fromWeight = sinAngle < 1e-06 ? 1.0 - t : Math.sin((1.0 - t) * angle) / sinAngle;
            double toWeight = sinAngle < 1e-06 ? t : Math.sin(t * angle) / sinAngle;
            // Lift is 1 at both ends and 1.22 at t = 0.5, raising the arc's middle above the globe
            // surface.
            double lift = Math.sin(t * Math.PI) * 0.22 + 1.0;
            double[] point = {
                    (from[0] * fromWeight + to[0] * toWeight) * lift,
                    (from[1] * fromWeight + to[1] * toWeight) * lift,
                    (from[2] * fromWeight + to[2] * toWeight) * lift
            };
            projector.projectVector(point, projected);
            // Samples whose third projected coordinate is below -0.05 are dropped and reset
            // drawing. The next kept sample then starts a new subpath with moveTo, which leaves a
            // gap.
            if (projected[2] < -0.05) {
                drawing = false;
            } else {
                float x = (float) projected[0] * radius2 + centerX2;
                // Projected y is subtracted because screen y grows downward.
                float y = centerY2 - (float) projected[1] * radius2;
                if (drawing) {
                    orbitPath.lineTo(x, y);
                } else {
                    orbitPath.moveTo(x, y);
                }
                drawing = true;
            }
        }
        orbitMeasure.setPath(orbitPath, false);
    }

    /**
     * Uses the same mapping as the arc. Projected (0.5, 0.5) with radius2 184 and centre (400,
     * 420) lands at (492, 328).
     */
    public final void projectToScreen(double latitude, double longitude, float[] out) {
        double[] projected = new double[3];
        projector.project(latitude, longitude, projected);
        out[0] = (float) projected[0] * radius2 + centerX2;
        out[1] = centerY2 - (float) projected[1] * radius2;
    }

    public final void refreshSunImage(boolean forceRender) {
        if (radius <= 0 || projector == null) return;
        long now = System.currentTimeMillis();
        // 600 000 ms is ten minutes. A forced call, or a missing bitmap, always proceeds.
        if (!forceRender && sunBitmap != null && now - lastRenderTime < 600_000) return;
        lastRenderTime = now;
        // lastRenderTime is stamped before dispatch, so ticks arriving while a render is pending
        // fall inside the throttle.
        final int renderId = ++renderCount;

        int size = Math.round(radius2);
        GlobeView view = projector;
        // Sun direction as a unit vector in Earth-fixed coordinates.
        double days = now / 8.64E07 + 2.4405875E06 - 2.451545E06;
        // Low-precision solar position. Mean anomaly and mean longitude advance daily, and the
        // ecliptic longitude adds the equation-of-centre terms 1.915·sin g and 0.02·sin 2g.
        double anomaly = Math.toRadians(MapUtils.normalizeDegrees(0.98560028 * days + 357.529));
        double meanLongitude = MapUtils.normalizeDegrees(0.98564736 * days + 280.459);
        double eclipticLongitude = Math.toRadians(MapUtils.normalizeDegrees(
                Math.sin(anomaly * 2.0) * 0.02 + (Math.sin(anomaly) * 1.915 + meanLongitude)));
        double obliquity = Math.toRadians(23.439 - 3.6e-07 * days);
        double rightAscension = Math.atan2(Math.cos(obliquity) * Math.sin(eclipticLongitude),
                Math.cos(eclipticLongitude));
        double declination = Math.asin(Math.sin(eclipticLongitude) * Math.sin(obliquity));
        // Right ascension minus Greenwich mean sidereal time gives the longitude of the subsolar
        // point. With the declination as its latitude, this yields a vector laid out like
        // unitVector's.
        double hourAngle = rightAscension
                - Math.toRadians(MapUtils.normalizeDegrees(days * 360.98564736629 + 280.46061837));
        double[] sun = {
                Math.cos(hourAngle) * Math.cos(declination),
                Math.sin(hourAngle) * Math.cos(declination),
                Math.sin(declination)
        };
        // The shade colour is the same accent-to-primary blend used for orbitPaint and the outer
        // ring.
        int shadeColor = blendColor(0.35f, accentColor, primaryColor);
        int sunColor = secondaryColor;
        // Rec. 601 luma of the primary colour, compared with 110 of 255. White gives 255, so
        // false; pure red gives about 76, so true.
        boolean street = (primaryColor & 0xFF) * 0.114
                + ((primaryColor >> 8 & 0xFF) * 0.587 + (primaryColor >> 16 & 0xFF) * 0.299) < 110.0;
        GlobeFrame job = new GlobeFrame(size, view, sun, shadeColor, sunColor,
                street);
        final Context appContext = getContext().getApplicationContext();
        RENDER_EXECUTOR.execute(new DispatchRunnable3(this,
                appContext, job, renderId, 5));
    }

    public final void updateStatusText() {
        Context context = getContext();
        Locale locale = Locale.getDefault();
        ZoneId home = ZoneId.systemDefault();
        // location must already be loaded, and ZoneId.of throws if the stored zone id is not
        // valid.
        ZoneId away = ZoneId.of(location.zoneId);
        ViewPosition shift = ZoneUtils.computeShift(Instant.now(), home, away);
        // A zero shift.left selects the sunpos_dawn string. Otherwise tz_ahead or tz_behind is
        // chosen by its sign and filled with the formatted duration.
        String sun = shift.left == 0
                ? context.getString(R.string.sunpos_dawn)
                : context.getString(shift.left > 0 ? R.string.tz_ahead : R.string.tz_behind,
                ZoneFormat.formatDuration(shift.left, locale));
        String gap = sun;
        // When shift.top is non-zero, the day label is appended after a spaced middle dot.
        if (shift.top != 0) {
            gap = new StringBuilder(sun).append("  \u00b7  ")
                    .append(ZoneFormat.formatDayLabel(context, new Date(), location, shift, locale))
                    .toString();
        }
        statusText = gap;
    }

    /**
     * Second-city entry from SecondCityStore. updateStatusText and onDraw read its zone id and
     * names.
     */
    public LocationInfo location;

    public final void loadLocation() {
        Context context = getContext();
        location = SecondCityStore.resolveSecondCity(context);
        homeLocation = MapUtils.findCity(location.zoneId, location.name);

        ZoneId home = ZoneId.systemDefault();

        // Local city: the weather location when its coordinates are stored.
        String wname = OrbitUtils.getWeatherLocation(context);
        // "Lisbon, Portugal" becomes "Lisbon", and a null location becomes "".
        cityName = wname == null ? "" : wname.split(",")[0].trim();
        double wlat, wlon;
        try {
            // Coordinates are stored as strings defaulting to "0.0". A parse failure yields NaN,
            // so the stored pair is ignored.
            wlat = Double.parseDouble(MainActivity.getPrefs(context).getString("weather_lat", "0.0"));
            wlon = Double.parseDouble(MainActivity.getPrefs(context).getString("weather_lon", "0.0"));
        } catch (Exception ignored) {
            wlat = wlon = Double.NaN;
        }
        City local = MapUtils.findCity(home.getId(), null);
        // Only a finite pair that is not exactly (0, 0) replaces the zone-based city, so the
        // defaults count as unset.
        if (!Double.isNaN(wlat) && !Double.isNaN(wlon) && (wlat != 0 || wlon != 0)) {
            local = new City(cityName, home.getId(), wlat, wlon);
        }
        currentLocation = local;
        if (cityName.isEmpty()) cityName = currentLocation.name;

        // The projector is rebuilt from both cities on each load, so the globe view follows any
        // change of either city.
        projector = new GlobeView(currentLocation.latitude, currentLocation.longitude,
                homeLocation.latitude, homeLocation.longitude);

        double[] from = new double[3];
        double[] to = new double[3];
        projector.project(currentLocation.latitude, currentLocation.longitude, from);
        projector.project(homeLocation.latitude, homeLocation.longitude, to);
        // Compares the projected x of both cities to choose which city takes the left column.
        sunLeft = from[0] <= to[0];
    }

    public final void updateVisibility() {
        // Animate only while shown, with animations enabled and power saving off.
        boolean runnable;
        // The view counts as active only when attached, window-visible, shown, with animators
        // enabled and power saving off. A missing PowerManager is treated as no power saving.
        if (isAttachedToWindow() && getWindowVisibility() == View.VISIBLE
                && isShown() && ValueAnimator.areAnimatorsEnabled()) {
            PowerManager power = (PowerManager) getContext()
                    .getSystemService(Context.POWER_SERVICE);
            runnable = power == null || !power.isPowerSaveMode();
        } else {
            runnable = false;
        }
        if (runnable == attached) return;
        attached = runnable;
        // Removing before posting keeps at most one pendingRefresh queued.
        removeCallbacks(pendingRefresh);
        if (attached) {
            post(pendingRefresh);
        }
        // Hide the markers while idle.
        int visibility = attached ? View.VISIBLE : View.INVISIBLE;
        sunMarker.setVisibility(visibility);
        dayMarker.setVisibility(visibility);
        nightMarker.setVisibility(visibility);
    }

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        updateVisibility();
    }

    @Override
    public final void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        updateVisibility();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching registers the listener and may start the refresh loop through
        // updateVisibility.
        SecondCityStore.listeners.add(updateListener);
        updateVisibility();
    }

    @Override
    public final void onDetachedFromWindow() {
        SecondCityStore.listeners.remove(updateListener);
        // Clearing the flag here makes the next updateVisibility after reattaching see a change
        // and post again.
        attached = false;
        removeCallbacks(pendingRefresh);
        super.onDetachedFromWindow();
    }

    public final void drawLabels(Canvas canvas, float x, String city, String time, String extra, float min) {
        // Each line is fitted to a third of the face width.
        float wrap = 0.32f * min;
        drawFittedText(canvas, city == null ? "" : city.toUpperCase(Locale.getDefault()), x, centerY + -0.5f * min, titlePaint, wrap);
        drawFittedText(canvas, time, x, centerY + 0.34f * -min, timePaint, wrap);
        drawFittedText(canvas, extra == null ? "" : extra.toUpperCase(Locale.getDefault()), x, centerY + -0.255f * min, datePaint, wrap);
    }

    public final void drawHand(Canvas canvas, float[] point, float endX, float elbowX, float min) {
        // The leader runs from the city point to an elbow 0.215 radius above centre, then
        // horizontally to the column. A dot is drawn there with alpha 200, and the alpha is
        // restored to 255 for later circles.
        float elbowY = centerY + -0.215f * min;
        canvas.drawLine(point[0], point[1], elbowX, elbowY, orbitPaint);
        canvas.drawLine(elbowX, elbowY, endX, elbowY, orbitPaint);
        dotPaint.setAlpha(200);
        canvas.drawCircle(endX, elbowY, 0.008f * min, dotPaint);
        dotPaint.setAlpha(255);
    }

    public final void drawDot(Canvas canvas, float[] point, boolean accented, float min) {
        // Outer dot radius is 1.8% of the face. The accented variant adds a 0.7% centre in the
        // primary colour and then restores dotPaint's colour.
        canvas.drawCircle(point[0], point[1], 0.018f * min, dotPaint);
        if (!accented) {
            return;
        }
        int saved = dotPaint.getColor();
        dotPaint.setColor(primaryColor);
        canvas.drawCircle(point[0], point[1], 0.007f * min, dotPaint);
        dotPaint.setColor(saved);
    }

    @Override
    public final void applyColors() {
        for (Paint paint : new Paint[]{titlePaint, timePaint, datePaint, statusPaint,
                arcTextPaint}) {
            paint.setTypeface(typeface);
        }

        int bright = primaryColor;
        titlePaint.setColor(BaseClockFace.withAlpha(primaryColor, 0.72f));
        timePaint.setColor(bright);
        datePaint.setColor(BaseClockFace.withAlpha(primaryColor, 0.72f));
        arcTextPaint.setColor(BaseClockFace.withAlpha(primaryColor, 0.55f));
        statusPaint.setColor(bright);
        orbitPaint.setColor(BaseClockFace.withAlpha(blendColor(0.35f, accentColor, primaryColor), 0.85f));
        pathPaint.setColor(secondaryColor);
        dotPaint.setColor(secondaryColor);
        outlinePaint.setColor(BaseClockFace.withAlpha(secondaryColor, 0.85f));

        // Before the size is known the halo falls back to 3 px. Otherwise it is 1% of the radius.
        float halo = radius > 0 ? 0.010f * radius : 3f;
        for (Paint paint : new Paint[]{titlePaint, timePaint, datePaint, statusPaint,
                arcTextPaint}) {
            paint.setShadowLayer(halo, 0, 0, 0x55000000);
        }

        // Outer ring in an accent/primary blend, inner ring in the secondary colour.
        int outerColor = blendColor(0.35f, accentColor, primaryColor);
        outerRing.paint.setColor(BaseClockFace.withAlpha(outerColor, 0.50f));
        outerRing.invalidate();
        innerRing.paint.setColor(BaseClockFace.withAlpha(secondaryColor, 0.38f));
        innerRing.invalidate();
        // The sun marker uses the secondary colour blended toward white with amount 0.6.
        sunMarker.paint.setColor(blendColor(0.6f, secondaryColor, 0xffffffff));
        sunMarker.invalidate();
        dayMarker.paint.setColor(secondaryColor);
        dayMarker.invalidate();
        nightMarker.paint.setColor(secondaryColor);
        nightMarker.invalidate();

        // Forces a globe render so the bitmap picks up the new colours despite the ten-minute
        // throttle.
        refreshSunImage(true);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a positive radius is known.
        final float min = Math.max(radius, 0);
        if (min <= 0) {
            return;
        }

        Context context = getContext();
        Locale locale = Locale.getDefault();
        boolean hour24 = DateFormat.is24HourFormat(context);
        Date now = new Date();

        // Curved title along the top arc.
        String orbit = context.getString(R.string.orbit_brand);
        if (orbit == null) orbit = "";
        canvas.drawTextOnPath(orbit.toUpperCase(Locale.getDefault()), arcPath, 0f, 0f, arcTextPaint);

        // The bitmap is centred on the globe centre and stays null until the first background
        // render is delivered.
        if (sunBitmap != null) {
            canvas.drawBitmap(sunBitmap,
                    centerX2 - sunBitmap.getWidth() / 2f,
                    centerY2 - sunBitmap.getHeight() / 2f, null);
        }

        // Dashed arc between the two cities.
        canvas.drawPath(orbitPath, pathPaint);

        // Columns sit 0.6 radius either side of centre, and each elbow is 0.16 radius inward from
        // its column.
        float leftX = centerX - 0.6f * min;
        float rightX = centerX + 0.6f * min;
        // Each city's point is connected to the labels on its side.
        float[] nearSun = sunLeft ? sunPoint : homePoint;
        float[] farDot = sunLeft ? homePoint : sunPoint;
        float sunReach = leftX + 0.160f * min;
        float homeReach = rightX - 0.160f * min;
        drawHand(canvas, nearSun, leftX, sunReach, min);
        drawHand(canvas, farDot, rightX, homeReach, min);
        // The local city's dot is accented and the second city's is plain.
        drawDot(canvas, sunPoint, true, min);
        drawDot(canvas, homePoint, false, min);

        // Local time on the local city's side, the second city's on the other.
        String homeZoneId = ZoneId.systemDefault().getId();
        // "hh:mm" is twelve-hour. The am/pm marker from pattern "a" goes on the third line, which
        // in 24-hour mode holds only the day label.
        SimpleDateFormat homeFmt = new SimpleDateFormat(hour24 ? "HH:mm" : "hh:mm", locale);
        homeFmt.setTimeZone(TimeZone.getTimeZone(homeZoneId));
        String homeTime = homeFmt.format(now);
        String homeDate;
        if (hour24) {
            homeDate = "";
        } else {
            SimpleDateFormat homeMarker = new SimpleDateFormat("a", locale);
            homeMarker.setTimeZone(TimeZone.getTimeZone(homeZoneId));
            homeDate = homeMarker.format(now);
        }
        homeDate = joinNonEmpty(homeDate, context.getString(R.string.today_short));

        ZoneId awayZone = ZoneId.of(location.zoneId);
        ZoneId homeZone = ZoneId.systemDefault();
        // Recomputed per frame so the second city's day label matches the current instant.
        ViewPosition vp = ZoneUtils.computeShift(Instant.now(), homeZone, awayZone);
        SimpleDateFormat awayFmt = new SimpleDateFormat(hour24 ? "HH:mm" : "hh:mm", locale);
        awayFmt.setTimeZone(TimeZone.getTimeZone(location.zoneId));
        String awayTime = awayFmt.format(now);
        String awayDate;
        if (hour24) {
            awayDate = "";
        } else {
            SimpleDateFormat awayMarker = new SimpleDateFormat("a", locale);
            awayMarker.setTimeZone(TimeZone.getTimeZone(location.zoneId));
            awayDate = awayMarker.format(now);
        }
        awayDate = joinNonEmpty(awayDate, ZoneFormat.formatDayLabel(context, now, location, vp, locale));
        String awayName = ZoneFormat.localizedName(location, locale);

        drawLabels(canvas, sunLeft ? leftX : rightX, cityName, homeTime, homeDate, min);
        drawLabels(canvas, sunLeft ? rightX : leftX, awayName, awayTime, awayDate, min);

        // Status pill near the bottom of the face.
        if (statusText.isEmpty()) updateStatusText();
        float pillHalf = 0.8f * min;
        float pillInset = 0.08f * min;
        // Width is capped at 0.72 radius and padded by 0.05 radius on each side. At radius 400,
        // 400 px of text is capped to 288, giving a 328 px pill 48 px tall, centred 290 px below
        // centre.
        float pillWidth = Math.min(pillHalf - pillInset, statusPaint.measureText(statusText));
        float pillCentered = centerY + 0.725f * min;
        float pillHeight = 0.12f * min;
        statusRect.set(centerX - pillWidth / 2f - 0.05f * min,
                pillCentered - pillHeight / 2f,
                centerX + pillWidth / 2f + 0.05f * min,
                pillCentered + pillHeight / 2f);
        // A corner radius of half the height makes both ends semicircular.
        float pillRadius = statusRect.height() / 2f;
        canvas.drawRoundRect(statusRect, pillRadius, pillRadius, outlinePaint);
        // ascent is negative, so the average of descent and ascent is negative. Subtracting it
        // lowers the baseline so the text's middle sits on the pill centre.
        float textOffset = (statusPaint.descent() + statusPaint.ascent()) / 2f;
        drawFittedText(canvas, statusText, centerX, pillCentered - textOffset, statusPaint, pillHalf - pillInset);
    }
}
