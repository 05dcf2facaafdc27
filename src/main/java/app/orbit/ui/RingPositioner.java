/*
 * Lays out views around a circular hub view once its size is known. Mode 0 creates or updates an
 * ArcSeekBarView sized to enclose three ring seek bars and their labels, copies the bar, label and
 * text style data into it, and centres it on the hub. It then moves and rotates each seek bar onto
 * the ring at its start angle. Any other mode left-aligns the weather temperature and condition
 * texts inside the hub, stacks the visible ones around the hub's vertical centre, and caches them
 * and their x offsets in static fields of the fragment. Both modes reset a view's translation,
 * read its window location and apply the difference to the target, so repeated runs don't
 * accumulate offsets.
 */
package app.orbit.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.color2.OrbitUtils;
import app.home.MultiTextWatcher;
import app.launcher.recent.ArcSeekBarView;
import app.solvania.ScreenMetrics;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.customs.HubRingsView;

import com.marcinmoskala.arcseekbar.ArcSeekBar;

import util.ColorMath;

public final class RingPositioner implements Runnable {
    public final TopWidgetFragment host;
    public final Context context;
    public final View root;
    public final View anchor;
    public final int mode;

    /**
     * host gives the fragment state, context feeds the ScreenMetrics calls, root is searched for
     * child views, and anchor is the hub view being measured.
     */
    public RingPositioner(TopWidgetFragment host, Context context, View root, View anchor, int mode) {
        this.mode = mode;
        this.host = host;
        this.context = context;
        this.root = root;
        this.anchor = anchor;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                Context ctx = host.getContext();
                // A detached fragment or a missing context ends the run with nothing changed.
                if (host.isAdded() && ctx != null) {
                    int minSide = ScreenMetrics.clampToRatio(context, anchor.getWidth(), anchor.getHeight());
                    // The ring radius is 78% of the clamped side; for example, 500 gives 390. A
                    // non-positive side ends the run.
                    float radius = minSide > 0 ? (float) minSide * 0.78f : 0.0f;
                    if (radius <= 0.0f) {
                        return;
                    }

                    int viewWidth = ScreenMetrics.clampToRatio(context, anchor.getWidth(), anchor.getHeight());

                    int[] arrayOfInt = new int[2];
                    anchor.getLocationInWindow(arrayOfInt);
                    // The hub centre is in window coordinates: x is the anchor's left edge plus
                    // half its width, and y uses the hub's own centre offset rather than half its
                    // height.
                    float hubWindowCenterX = (float) arrayOfInt[0] + (float) anchor.getWidth() / 2.0f;
                    float hubVisualCenterY = (float) arrayOfInt[1] + HubRingsView.getCenterY(anchor);

                    // The label inset is 2% of the width, so 500 gives 10.
                    float arcInset = (float) viewWidth * 0.02f;

                    if (root instanceof ViewGroup) {
                        Context widgetContext = host.getContext();
                        if (widgetContext != null) {
                            // The ring view is created once and kept on the fragment. Adding it at
                            // index 0 draws it beneath the other children.
                            if (host.widgetState == null) {
                                ArcSeekBarView newView = new ArcSeekBarView(root.getContext());
                                host.widgetState = newView;
                                ((ViewGroup) root).addView(newView, 0);
                            }

                            ArcSeekBar[] seekBars = new ArcSeekBar[3];
                            TextView[] labels = new TextView[3];
                            float lineWidth = 0;

                            // Collect seek bars and labels; each label gets its text watcher only once
                            for (int i = 0; i < 3; i++) {
                                // Missing or wrongly typed views leave null slots. lineWidth ends
                                // up as the background width of the last bar found.
                                View skViews = root.findViewById(TopWidgetFragment.seekBarIds[i]);
                                if (skViews instanceof ArcSeekBar) {
                                    seekBars[i] = (ArcSeekBar) skViews;
                                    lineWidth = seekBars[i].getProgressBackgroundWidth();
                                }

                                View txtViews = root.findViewById(TopWidgetFragment.seekBarTextIds[i]);
                                if (txtViews instanceof TextView) {
                                    labels[i] = (TextView) txtViews;
                                    // The tag marks a label as already watched, so rerunning this
                                    // pass doesn't stack duplicate watchers.
                                    if (labels[i].getTag(R.id.label_watcher_tag) == null) {
                                        labels[i].setTag(R.id.label_watcher_tag, Boolean.TRUE);
                                        labels[i].addTextChangedListener(new MultiTextWatcher(5, host));
                                    }
                                }
                            }

                            // Text style comes from the first label, or the second if the first is
                            // missing. With neither, size 0 and colour -1 (opaque white as an ARGB
                            // int) are used.
                            TextView firstLabel = labels[0];
                            if (firstLabel == null) {
                                firstLabel = labels[1];
                            }

                            // Take the text styling from the label
                            float textSizePx = 0;
                            if (firstLabel != null) {
                                textSizePx = firstLabel.getTextSize();
                            }
                            int textColor = -1;
                            if (firstLabel != null) {
                                textColor = firstLabel.getCurrentTextColor();
                            }

                            // Calculate radius offsets
                            float[] localRadiusOffsets = new float[3];
                            float maxTextExtra = 0.0F;
                            int i = 0;
                            while (true) {
                                if (i >= 3) {
                                    break;
                                }
                                // Each ring's radius offset is a fraction of viewWidth taken from
                                // seekBarStepSizes, and the largest offset sizes the view. For
                                // example, fractions 0.05 and 0.1 on 500 give 25 and 50, with a
                                // maximum of 50.
                                float offset = (float) viewWidth * TopWidgetFragment.seekBarStepSizes[i];
                                localRadiusOffsets[i] = offset;
                                maxTextExtra = Math.max(maxTextExtra, offset);
                                i++;
                            }

                            // Calculate the ring's overall size and update the ArcSeekBarView properties
                            int ringSize = ColorMath.sizeWithInset(arcInset, 4.0F, (maxTextExtra + radius) * 2.0F + lineWidth);
                            ViewGroup.LayoutParams lp = host.widgetState.getLayoutParams();
                            // Layout params are replaced only when the width differs, since
                            // setLayoutParams triggers a new layout. A null lp leaves the size
                            // unchanged.
                            if (lp != null && lp.width != ringSize) {
                                lp.width = ringSize;
                                lp.height = ringSize;
                                host.widgetState.setLayoutParams(lp);
                            }

                            // Update the ring's properties
                            ArcSeekBarView ring = host.widgetState;
                            Typeface typeface = OrbitUtils.getAppTypeface(widgetContext);
                            ring.seekBars = seekBars;
                            ring.labels = labels;
                            ring.radius = radius;
                            // The sweep is fixed at 26 degrees. angles refers to the fragment's
                            // shared array itself, not a copy.
                            ring.sweepAngle = 26f;
                            ring.angles = TopWidgetFragment.seekBarStartAngles;
                            ring.labelOffset = arcInset;
                            ring.radiusOffsets = localRadiusOffsets;
                            Paint textPaint = ring.textPaint;
                            textPaint.setTypeface(typeface);
                            textPaint.setTextSize(textSizePx);
                            textPaint.setColor(textColor);
                            // invalidate redraws the ring with the values just set.
                            ring.invalidate();

                            // Center the ring on the hub
                            host.widgetState.setTranslationX(0.0f);
                            host.widgetState.setTranslationY(0.0f);
                            int[] hubLoc = new int[2];
                            host.widgetState.getLocationInWindow(hubLoc);
                            host.widgetState.setTranslationX(hubWindowCenterX - ((float) ringSize / 2.0F) - (float) hubLoc[0]);
                            host.widgetState.setTranslationY(hubVisualCenterY - ((float) ringSize / 2.0F) - (float) hubLoc[1]);
                        }
                    }

                    // Each seek bar is moved so its top-centre sits radius above the hub centre.
                    // Its pivot is then set radius below its top, which is the hub centre, so
                    // rotating it swings it around the hub to its start angle.
                    for (int index = 0; index < 3; index++) {
                        View seekBar = root.findViewById(TopWidgetFragment.seekBarIds[index]);
                        float angle = TopWidgetFragment.seekBarStartAngles[index];
                        // Bars that haven't been measured yet (width 0) are skipped in this pass.
                        if (seekBar != null && seekBar.getWidth() > 0) {
                            // Rotation and translation are cleared first, so the window location
                            // read is the bar's plain layout position.
                            seekBar.setRotation(0.0f);
                            seekBar.setTranslationX(0.0f);
                            seekBar.setTranslationY(0.0f);
                            int[] skLoc = new int[2];
                            seekBar.getLocationInWindow(skLoc);
                            seekBar.setTranslationX(hubWindowCenterX - ((float) seekBar.getWidth() / 2.0f) - (float) skLoc[0]);
                            seekBar.setTranslationY(hubVisualCenterY - radius - (float) skLoc[1]);
                            seekBar.setPivotX((float) seekBar.getWidth() / 2.0f);
                            seekBar.setPivotY(radius);
                            seekBar.setRotation(angle);
                        }
                    }
                    return;
                }
                return;
            }
            default: {
                // Non-zero modes place the weather texts instead, under the same
                // attached-and-context guard.
                Context ctx = host.getContext();
                if (host.isAdded() && ctx != null) {
                    int width = anchor.getWidth();
                    int height = anchor.getHeight();
                    int minSide = ScreenMetrics.clampToRatio(context, width, height);
                    // A non-positive clamped side skips placement, but the run still ends
                    // normally.
                    if (minSide > 0) {
                        int[] arrayOfInt = new int[2];
                        anchor.getLocationInWindow(arrayOfInt);

                        anchor.getWidth();

                        float hubWindowCenterY = (float) arrayOfInt[1] + HubRingsView.getCenterY(anchor);
                        // The text inset is 9% of the clamped side, rounded; for example, 500
                        // gives 45. Text starts that far right of the hub's left edge.
                        float arcInset = Math.round((float) ScreenMetrics.clampToRatio(context, anchor.getWidth(), anchor.getHeight()) * 0.09f);
                        int textAvailableWidth = ScreenMetrics.getCenterOffset(context, anchor.getWidth(), anchor.getHeight());
                        float startX = arrayOfInt[0] + arcInset;
                        // A non-positive width from getCenterOffset leaves the texts untouched.
                        if (textAvailableWidth > 0) {
                            View[] views = new View[2];
                            views[0] = root.findViewById(R.id.weatherTempText);
                            views[1] = root.findViewById(R.id.weatherConditionText);
                            // The gap between lines is 5% of the side, so 500 gives 25.
                            float gapBetweenLines = (float) minSide * 0.05f;

                            float totalHeight = 0.0F;
                            int i = 0;
                            while (true) {
                                if (i >= 2) {
                                    break;
                                }

                                View view = views[i];
                                // Gone views (visibility 8, View.GONE) take no place in the stack;
                                // invisible ones still count.
                                if (view != null && view.getVisibility() != 8) {
                                    ViewGroup.LayoutParams params = view.getLayoutParams();
                                    // The width is reassigned only when it differs, avoiding
                                    // needless layout requests.
                                    if (params != null && params.width != textAvailableWidth) {
                                        params.width = textAvailableWidth;
                                        view.setLayoutParams(params);
                                    }

                                    totalHeight += (float) view.getHeight() + gapBetweenLines;
                                }
                                i = i + 1;
                            }

                            // Every visible line adds its height plus a gap, and the trailing gap
                            // is then removed. For example, heights 60 and 40 with gap 25 give 60
                            // + 25 + 40 + 25 - 25 = 150.
                            float v = totalHeight - gapBetweenLines;

                            // Stack the visible lines vertically centered on the hub
                            float startYOrigin = hubWindowCenterY;
                            // The stack starts half the block height above the hub centre. For
                            // example, centre 800 and block 150 put the first line at 725 and the
                            // second at 725 + 60 + 25 = 810.
                            float ascent = startYOrigin - (v / 2.0F);

                            View[] viewsVisible = new View[2];
                            float[] viewsValues = new float[2];

                            int i2 = 0;
                            while (true) {
                                if (i2 >= 2) {
                                    break;
                                }

                                View view = views[i2];
                                if (view != null && view.getVisibility() != 8) {
                                    // Translation is reset before measuring, so the offsets are
                                    // computed from the layout position.
                                    view.setTranslationX(0.0f);
                                    view.setTranslationY(0.0f);
                                    int[] o = new int[2];
                                    view.getLocationInWindow(o);

                                    float translationX = startX - (float) o[0];
                                    view.setTranslationX(translationX);
                                    view.setTranslationY(ascent - (float) o[1]);
                                    view.setAlpha(1.0F);

                                    // Slots for gone or missing views stay null and 0, keeping
                                    // indices aligned with views.
                                    viewsVisible[i2] = view;
                                    viewsValues[i2] = translationX;

                                    ascent += (float) view.getHeight() + gapBetweenLines;
                                }
                                i2++;
                            }

                            // Static caches are overwritten on every run and are shared by all
                            // fragment instances, so they hold the latest pass only.
                            TopWidgetFragment.cachedViews = viewsVisible;
                            TopWidgetFragment.cachedValues = viewsValues;
                        }
                    }
                    return;
                }
                return;
            }
        }
    }
}
