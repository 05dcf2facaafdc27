/*
 * Runs the home screen's top widget: it inflates one layout that holds every alternative style and
 * shows only the one that OrbitUtils.getTopWidgetStyle selects (0 rows, 1 weather panel, 2 sun
 * path, 3 notifications, 4 forecast, 5 gears, 6 dual clock). onCreateView looks up the views into
 * fields. Many of these fields are static, so static helpers such as updateClockText can reach
 * them. It then runs applyThemeStyles, updateLayoutForMode and updateDateAndClock, which need
 * those lookups first. onResume registers three receivers, posts refreshRunnable and refreshes
 * clock, weather and memory, and onPause undoes the receivers and the runnable. Weather
 * temperature is stored as one string that every display method splits on "//".
 */
package app.orbit.ui;

import app.home.AppDrawerFragment;
import app.home.DispatchRunnable;
import app.home.DispatchRunnable2;
import app.home.DispatchTask;
import app.home.AppListHolder;
import app.home.LocationFetchTask;

import model.AppFilter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.themes.ThemeManager;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.customs.ArcTextView;
import zennotec.launcher.evviro.ui.orbitwidgets.ClockGearsView;
import zennotec.launcher.evviro.ui.orbitwidgets.DualClockArcView;
import zennotec.launcher.evviro.ui.orbitwidgets.ForecastArcView;
import zennotec.launcher.evviro.ui.orbitwidgets.NotificationArcView;
import zennotec.launcher.evviro.ui.orbitwidgets.SunMoonPathView;

import com.marcinmoskala.arcseekbar.ArcSeekBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import util.ColorMath;

import app.color2.AppListLoader;
import app.color2.OrbitUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.db.ObjectWrapper;
import app.launch.AppLauncher;
import app.util.AppUtilsKt;
import app.launcher.premium.PremiumThemeHelper;
import app.media.MediaTrimUtils;
import app.net.CacheHelper;
import app.icon.ActivityBridge;
import app.orbit.themes.ThemePreviewHelper;
import app.orbit.themes.GraffitiPainter;
import app.orbit.themes.GraffitiPalette;
import app.orbit.themes.ColorTheme;
import app.orbit.themes.TextLayoutListener;
import app.orbit.themes.LayoutState;
import app.solvania.ScreenMetrics;
import androidx.core.content.ContextCompat;
import app.statusbar.StatusBarMetrics;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import zennotec.launcher.evviro.ui.customs.WeatherUpdateWorker;

import app.launcher.recent.ArcSeekBarView;
import weather.WeatherUtils;

public class TopWidgetFragment extends Fragment {

    /**
     * Start angles in degrees, parallel by index with seekBarIds and seekBarStepSizes, so index 0
     * belongs to the memory bar, 1 to the status bar and 2 to the storage bar.
     */
    public static final float[] seekBarStartAngles = {-55.0F, -90.0F, -125.0F};
    /**
     * Ids of the three arc seek bars, in memory, status, storage order; the other arrays here use
     * this index order.
     */
    public static final int[] seekBarIds = {R.id.top_widget_seek_bar_memory, R.id.top_widget_seek_bar_status, R.id.top_widget_seek_bar_storage};
    /**
     * Label ids parallel by index with seekBarIds: index 1 pairs the status bar with the ram label
     * and index 2 pairs the storage bar with the status label.
     */
    public static final int[] seekBarTextIds = {R.id.top_widget_memory, R.id.top_widget_ram, R.id.top_widget_status};
    /**
     * Per-bar step sizes in the same index order; only the memory entry is nonzero.
     */
    public static final float[] seekBarStepSizes = {0.022F, 0.0F, 0.0F};

    /**
     * Replaced with a fresh Calendar on every updateClockText call, so it holds the time of the
     * last clock refresh.
     */
    public static Calendar calendarInstance;
    /**
     * Static so that updateClockText can be called with only a Context. onCreateView assigns it
     * and onDestroyView clears it.
     */
    public static TextView clockText;
    /**
     * Static labels shared with the static helpers; ampmText is hidden in 24-hour mode, and
     * moonText mirrors its text and visibility.
     */
    public static TextView ampmText, weekdayText, dateText, memoryText, statusText, temperatureText;
    /**
     * Static weather and memory labels; onCreateView and applyThemeStyles dereference them without
     * null checks, so the layout must contain each id.
     */
    public static TextView conditionText, cityText, countryText, ramText;
    /**
     * Static, but bound to the view with id top_widget_seek_bar_status, not the memory bar;
     * applyThemeStyles colours it with the other two bars.
     */
    public static ArcSeekBar memorySeekBar;
    public ArcSeekBar storageArcSeekBar;
    public ArcSeekBar memoryArcSeekBar;
    public TextView tempRangeText, fullDateText, shortDayText, locationText;
    public ArcTextView sunMoonArcText, notificationArcText, forecastArcText;
    public static TextView sunriseText, moonText;
    public SunMoonPathView sunMoonPath;
    public ForecastArcView forecastArc;
    public NotificationArcView notificationArc;
    public View sunMoonContainer, forecastContainer, clockGearsContainer, dualClockContainer, notificationContainer;
    public ClockGearsView clockGears;
    public DualClockArcView dualClockArc;
    public View weatherPanel;
    /**
     * The inflated constraint layout; onDestroyView compares it with its own view before clearing
     * the static references.
     */
    public static ConstraintLayout topWidgetRoot;
    /**
     * Static cache that onDestroyView resets to null together with cachedViews.
     */
    public static float[] cachedValues;
    public static View[] cachedViews;
    /**
     * Set in onAttach; most methods return early when it is still null.
     */
    public Context context;
    public Typeface typeface;
    public ArcSeekBarView widgetState;
    public int screenHeight, screenWidth;
    public LinearLayout topRow, middleRow, rightRow, footerRow, leftColumn;
    public ImageView weatherIcon;
    /**
     * Written by updateClockText as the inverse of OrbitUtils.isTwelveHour, so it reflects the
     * setting at the last clock refresh.
     */
    public static boolean is24HourClock;

    public View extraView;

    //Threads and timers
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted 500 ms after each resume on the main-looper handler above and removed in onPause, so
     * it never runs while the fragment is paused.
     */
    public final DispatchRunnable2 refreshRunnable = new DispatchRunnable2(16, this);
    public String dateString;
    public String shortDayString;
    /**
     * Animation timing used by animateProgress; the step count is animationTotalMs /
     * animationStepMs.
     */
    public final int animationTotalMs;
    public final int animationStepMs;
    public final int animationFrames;
    /**
     * The three receivers differ only by their index. weatherReceiver is registered with the
     * Context for the weather-updated action, and the other two are registered with
     * LocalBroadcastManager in onResume.
     */
    public final SettingsChangeReceiver weatherReceiver = new SettingsChangeReceiver(this, 0);
    public final SettingsChangeReceiver topWidgetReceiver = new SettingsChangeReceiver(this, 1);
    public final SettingsChangeReceiver badgeReceiver = new SettingsChangeReceiver(this, 2);

    {
        // An instance initializer runs before any constructor body, so these final fields are set
        // before use. With 20 and 20, animateProgress computes one step.
        animationTotalMs = 20;
        animationStepMs = 20;
        animationFrames = 5;
    }

    /**
     * Moves each direct child that contains one of the ids to the front, in the order given. For
     * ids (A, B), where B sits deep inside child X, the view holding A goes to index 0 and X to
     * index 1. Ids that are not found are skipped without using up a position. If two ids lie in
     * the same child, that child is moved twice and ends at the later index.
     */
    public static void reorderChildrenByIds(View parent, int... idsInDesiredOrder) {
        // Only a ViewGroup has children to reorder.
        if (!(parent instanceof ViewGroup)) return;
        ViewGroup group = (ViewGroup) parent;

        //Start inserting at the first child position
        int targetIndex = 0;

        for (int id : idsInDesiredOrder) {
            View child = group.findViewById(id);
            // findViewById also matches the group itself; the climb below then passes above the
            // group and ends in null, so that id is skipped.
            if (child == null) continue;

            //find immediate child of this group for the found view
            View toMove = child;
            // Climbs from the found view until its parent is the group, so the move acts on the
            // group's own direct child and not on a nested view.
            while (toMove.getParent() != group) {
                if (toMove.getParent() instanceof View) {
                    toMove = (View) toMove.getParent();
                } else {
                    toMove = null;
                    break;
                }
            }
            if (toMove == null) continue;

            group.removeView(toMove);
            // After the removal the child count is one lower, so the index is clamped to keep
            // addView from receiving a position past the end.
            final int insertIndex = Math.min(targetIndex, group.getChildCount());
            group.addView(toMove, insertIndex);
            targetIndex++;
        }
    }

    /**
     * Width is in pixels. Margins apply only when the params support them, such as those of a
     * LinearLayout or ConstraintLayout parent. A view with no params yet is left untouched.
     */
    public static void setWidthAndMargins(View view, int widthPx, int startMarginPx, int endMarginPx) {
        if (view == null) return;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) return; //still no layout params, nothing to do
        lp.width = widthPx;

        if (lp instanceof android.view.ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            mlp.setMarginStart(startMarginPx);
            mlp.setMarginEnd(endMarginPx);
        }

        // Assigning the params again makes the view request a new layout, so the changed fields
        // take effect.
        view.setLayoutParams(lp);
    }

    /**
     * Null-tolerant helper for the optional views that may be absent from a layout variant.
     */
    public static void applyTypefaceAndColor(TextView view, Typeface typeface, int color) {
        if (view == null) return;
        view.setTypeface(typeface);
        view.setTextColor(color);
    }

    //enable clipping on the view and all parents up to (and including) the destination view
    public static void enableClipChildrenUpTo(View v, View destination) {
        // Walks from v up through each parent View and stops after handling destination. If
        // destination is not an ancestor, every ancestor up to the root is changed.
        while (v != null) {
            if (v instanceof ViewGroup) {
                ((ViewGroup) v).setClipChildren(false);

                //prevent children from being clipped against the view's padding
                ((ViewGroup) v).setClipToPadding(false);
            }

            //reached the destination view, stop
            if (v == destination) break;
            ViewParent p = v.getParent();
            v = (p instanceof View) ? (View) p : null;
        }
    }

    /**
     * Formats the time with zero-padding into clockText and sets the AM/PM label. At 21:05 a
     * 24-hour setting gives "21:05" and hides ampmText. A 12-hour setting gives "09:05" with the
     * PM string. Without a context no formatting happens, but the mirroring at the end still runs.
     */
    public static void updateClockText(Context context) {
        if (clockText == null) return;

        if (context != null) {
            boolean isTwelveHour = OrbitUtils.isTwelveHour(context);
            // Kept in a static field so other code can read the mode chosen at the last refresh.
            is24HourClock = !isTwelveHour;

            if (clockText != null) {
                calendarInstance = Calendar.getInstance();
                if (is24HourClock) {
                    if (clockText != null) {
                        StringBuilder formattedTimeBuilder = new StringBuilder();
                        int hour = calendarInstance.get(Calendar.HOUR_OF_DAY);
                        int min = calendarInstance.get(Calendar.MINUTE);
                        calendarInstance.get(Calendar.AM_PM);

                        if (hour < 10) {
                            formattedTimeBuilder.append("0").append(hour);
                        } else {
                            formattedTimeBuilder.append(hour);
                        }

                        if (min < 10) {
                            formattedTimeBuilder.append(":0").append(min);
                        } else {
                            formattedTimeBuilder.append(":").append(min);
                        }

                        clockText.setText(formattedTimeBuilder);

                        // Hiding the label here also hides moonText, which copies this visibility
                        // below.
                        if (ampmText != null) ampmText.setVisibility(View.GONE);
                    }
                } else {
                    //handle 12-hour time
                    if (clockText != null) {
                        StringBuilder formattedTimeBuilder = new StringBuilder("");

                        // Calendar.HOUR runs 0–11; at 00:30 it gives 0, which the next line turns
                        // into "12:30" with AM.
                        int hour = calendarInstance.get(Calendar.HOUR);
                        // Calendar.HOUR is 0 at noon and midnight, a 12-hour clock shows 12
                        if (hour == 0) hour = 12;
                        int min = calendarInstance.get(Calendar.MINUTE);
                        int amPm = calendarInstance.get(Calendar.AM_PM);

                        if (hour < 10) {
                            formattedTimeBuilder.append("0").append(hour);
                        } else {
                            formattedTimeBuilder.append(hour);
                        }

                        if (min < 10) {
                            formattedTimeBuilder.append(":0").append(min);
                        } else {
                            formattedTimeBuilder.append(":").append(min);
                        }
                        if (ampmText != null) ampmText.setVisibility(View.VISIBLE);
                        if (amPm == Calendar.PM) {
                            if (ampmText != null) ampmText.setText(context.getString(R.string.top_widget_pm));
                        } else {
                            if (ampmText != null) ampmText.setText(context.getString(R.string.top_widget_am));
                        }
                        clockText.setText(formattedTimeBuilder);
                    }
                }
            }
        }
        // sunriseText and moonText repeat the main clock and AM/PM so that the other style always
        // shows the same time. They copy whatever the main views hold, even when nothing was
        // reformatted.
        if (sunriseText != null && clockText != null)
            sunriseText.setText(clockText.getText());
        if (moonText != null && ampmText != null) {
            moonText.setText(ampmText.getText());
            moonText.setVisibility(ampmText.getVisibility());
        }
    }

    /**
     * Skips null or empty values and puts the spaced middle-dot separator only between items, so
     * the result never starts with one. Appending "07 Mar" and then "Monday" gives "07 Mar  ·
     * Monday".
     */
    public static void appendSeparated(StringBuilder sb, CharSequence value) {
        if (value != null && value.length() != 0) {
            if (sb.length() > 0) sb.append("  \u00B7  ");
            sb.append(value);
        }
    }

    /**
     * Divides by 1024 once or twice depending on size and returns the number only, without a unit.
     * 512 stays 512, 2048 becomes 2, and 3,145,728 becomes 3072 and then 3.
     */
    public static long scaleMemory(long mb) {
        if (mb < 1024) {
            return mb;
        } else {
            long g = mb / 1024;
            if (g < 1024) return g;
            return g / 1024;
        }
    }

    /**
     * Returns the nearest view, starting with v itself, whose id is top_widget_container, or null
     * when no ancestor has it.
     */
    public static View findAncestorById(View v) {
        while (v != null) {
            if (v.getId() == R.id.top_widget_container) return v;
            ViewParent p = v.getParent();
            v = (p instanceof View) ? (View) p : null;
        }
        return null;
    }

    /**
     * Runs the layout task at once if the arc text is already laid out and the task reports
     * success. Otherwise it registers the task as a layout-change listener so it runs again when
     * the arc text is laid out. A null arc text or container does nothing.
     */
    public final void attachArcLayoutCallback(ArcTextView arcText, View containerView, AppListHolder applyLayout, float offsetPx) {
        if (arcText == null || containerView == null) return;
        ArcTextLayouter applyTask = new ArcTextLayouter(this, arcText, containerView, applyLayout, offsetPx);
        if (arcText.isLaidOut() && applyTask.adjustTextPosition()) return;
        arcText.addOnLayoutChangeListener(new LayoutChangeRemover(0, applyTask));
    }

    /**
     * Converts a 300 dp radius to pixels, so density 2.75 gives 825 px, and shifts the text down
     * by its own ascent.
     */
    public final void updateArcRadius() {
        if (notificationArcText == null || context == null) return;
        float density = context.getResources().getDisplayMetrics().density;
        notificationArcText.setArcRadius(300 * density);
        notificationArcText.setVerticalOffset(notificationArcText.getAscentPx());
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Inflating the main layout
        View rootView = inflater.inflate(R.layout.orbit_top_widget_fragment, container, false);
        // Stored in the static field so that onDestroyView can later tell whether the statics
        // still belong to this instance.
        topWidgetRoot = rootView.findViewById(R.id.top_widget_constraint_layout);

        //LL Weather views
        topRow = (LinearLayout) rootView.findViewById(R.id.top_widget_top_row);
        middleRow = (LinearLayout) rootView.findViewById(R.id.top_widget_middle_layout);
        rightRow = (LinearLayout) rootView.findViewById(R.id.top_widget_right_layout);
        footerRow = (LinearLayout) rootView.findViewById(R.id.top_widget_footer_layout);
        leftColumn = (LinearLayout) rootView.findViewById(R.id.top_widget_left_column);

        //Apply shape
        final Context appContext = getContext();
        if (appContext != null) {
            float roundCornerRadius = ScreenMetrics.readFloatResource(appContext, R.dimen.top_widget_rect_corner_radius);

            // The negated test is true for any positive radius, and also for NaN; zero or negative
            // radii skip the adjustment.
            if (!(roundCornerRadius <= 0)) {
                View finalRootView1 = rootView;
                // Posting defers the adjustment until the view is attached to the window, when its
                // measured size is available.
                finalRootView1.post(new LayoutAdjuster(this, appContext, finalRootView1));
            }
        }

        //Hide or show Weather views
        final Context ctx = getContext();
        if (ctx != null) {
            // A resource flag chosen per configuration; the hide is posted like the shape change,
            // with LayoutAdjuster mode 2.
            boolean shouldHide = ctx.getResources().getBoolean(R.bool.hide_weather_widget);
            if (shouldHide) {
                View finalRootView3 = rootView;
                finalRootView3.post(new LayoutAdjuster(this, rootView, ctx, 2));
            }
        }
        //Hide or show clock
        final Context ctxClock = getContext();
        if (ctxClock != null) {
            // Same deferred pattern for the clock, with LayoutAdjuster mode 1.
            boolean shouldHideClock = ctxClock.getResources().getBoolean(R.bool.hide_top_clock);

            if (shouldHideClock) {
                View finalRootView4 = rootView;
                finalRootView4.post(new LayoutAdjuster(this, rootView, ctxClock, 1));
            }
        }

        //Initializing the views
        clockText = (TextView) rootView.findViewById(R.id.top_widget_clock);
        ampmText = (TextView) rootView.findViewById(R.id.top_widget_ampm);
        weekdayText = (TextView) rootView.findViewById(R.id.top_widget_weekday);
        dateText = (TextView) rootView.findViewById(R.id.top_widget_date);

        memoryText = (TextView) rootView.findViewById(R.id.top_widget_memory);
        statusText = (TextView) rootView.findViewById(R.id.top_widget_status);

        ramText = (TextView) rootView.findViewById(R.id.top_widget_ram);
        temperatureText = (TextView) rootView.findViewById(R.id.top_widget_temperature);
        conditionText = (TextView) rootView.findViewById(R.id.top_widget_condition);
        // Keeps a long weather description to one line that ends with an ellipsis, so the row
        // height stays fixed.
        conditionText.setEllipsize(TextUtils.TruncateAt.END);
        conditionText.setMaxLines(1);

        cityText = (TextView) rootView.findViewById(R.id.top_widget_city);
        countryText = (TextView) rootView.findViewById(R.id.top_widget_country);
        weatherIcon = (ImageView) rootView.findViewById(R.id.top_widget_weather_iv);

        memoryArcSeekBar = (ArcSeekBar) rootView.findViewById(R.id.top_widget_seek_bar_memory);
        storageArcSeekBar = (ArcSeekBar) rootView.findViewById(R.id.top_widget_seek_bar_storage);
        memorySeekBar = (ArcSeekBar) rootView.findViewById(R.id.top_widget_seek_bar_status);

        weatherPanel = rootView.findViewById(R.id.top_widget_weather_panel);
        sunriseText = (TextView) rootView.findViewById(R.id.top_widget_sunrise_time);
        moonText = (TextView) rootView.findViewById(R.id.top_widget_moon_time);
        shortDayText = (TextView) rootView.findViewById(R.id.top_widget_short_day);
        fullDateText = (TextView) rootView.findViewById(R.id.top_widget_full_date);
        tempRangeText = (TextView) rootView.findViewById(R.id.top_widget_temp_range);
        locationText = (TextView) rootView.findViewById(R.id.top_widget_location);

        sunMoonContainer = rootView.findViewById(R.id.top_widget_sun_moon_container);
        sunMoonPath = (SunMoonPathView) rootView.findViewById(R.id.top_widget_sun_moon_path);
        sunMoonArcText = (ArcTextView) rootView.findViewById(R.id.top_widget_sun_moon_arc_text);
        if (sunMoonArcText != null) {
            // All three arc texts get the same 180-degree start and 180-degree sweep, then a
            // redraw before centring.
            sunMoonArcText.startAngle = 180;
            sunMoonArcText.sweepAngle = 180;
            sunMoonArcText.invalidate();
            sunMoonArcText.setCentered(true);
            // The integer given to each listener selects its action, so one listener class serves
            // several views.
            sunMoonArcText.setOnClickListener(new ShortcutClickListener(0));
            sunMoonArcText.setOnLongClickListener(new FragmentLongClickListener(this, 0));
        }

        forecastContainer = rootView.findViewById(R.id.top_widget_forecast_container);
        forecastArc = (ForecastArcView) rootView.findViewById(R.id.top_widget_forecast_arc);
        forecastArcText = (ArcTextView) rootView.findViewById(R.id.top_widget_forecast_arc_text);
        if (forecastArcText != null) {
            forecastArcText.startAngle = 180;
            forecastArcText.sweepAngle = 180;
            forecastArcText.invalidate();
            forecastArcText.setCentered(true);
            forecastArcText.setOnClickListener(new ShortcutClickListener(1));
            forecastArcText.setOnLongClickListener(new FragmentLongClickListener(this, 1));
        }
        if (forecastArc != null)
            forecastArc.setOnClickListener(new ShortcutClickListener(2));

        clockGearsContainer = rootView.findViewById(R.id.top_widget_clock_gears_container);
        clockGears = (ClockGearsView) rootView.findViewById(R.id.top_widget_clock_gears);
        if (clockGears != null)
            clockGears.setOnClickListener(new FragmentClickListener(this, 0));

        dualClockContainer = rootView.findViewById(R.id.top_widget_dual_clock_container);
        dualClockArc = (DualClockArcView) rootView.findViewById(R.id.top_widget_dual_clock_arc);
        if (dualClockArc != null)
            dualClockArc.setListener(new ObjectWrapper(5, this));

        notificationContainer = rootView.findViewById(R.id.top_widget_notification_container);
        notificationArc = (NotificationArcView) rootView.findViewById(R.id.top_widget_notification_arc);
        notificationArcText = (ArcTextView) rootView.findViewById(R.id.top_widget_notification_arc_text);
        if (notificationArcText != null) {
            notificationArcText.startAngle = 180;
            notificationArcText.sweepAngle = 180;
            notificationArcText.invalidate();
            notificationArcText.setCentered(true);
        }
        if (notificationArc != null) {
            notificationArc.setListener(new ActivityBridge(this));
            notificationArc.setOnLongClickListener(new FragmentLongClickListener(this, 2));
        }

        //Setting the font in views
        typeface = OrbitUtils.getAppTypeface(context);
        applyThemeStyles();
        updateLayoutForMode();
        updateDateAndClock();

        cityText.setText(OrbitUtils.getWeatherCity(context));
        cityText.setMaxLines(1);
        cityText.setMaxEms(10);
        cityText.setEllipsize(TextUtils.TruncateAt.END);
        String tempText = OrbitUtils.getWeatherTemp(context);
        // The stored temperature has the form "first//second": the first part goes to
        // temperatureText and the second to countryText. An empty or "//"-free value splits into
        // one element, so the else branch runs.
        String[] getTemps = tempText.split("//");

        if (getTemps.length > 1) {
            temperatureText.setText(getTemps[0]);
            countryText.setText(getTemps[1]);
            conditionText.setText(OrbitUtils.getWeatherDesc(context));

            //Updating the weather image view
            if (context != null && weatherIcon != null)
                com.bumptech.glide.Glide.with(context)
                        .load(MainActivity.getPrefs(context)
                                .getString("weather_icon", "!"))
                        .into(weatherIcon);
        } else {
            temperatureText.setText("!");
            // No usable stored weather, so "!" is shown and a fetch starts through the
            // null-location path of fetchWeather.
            fetchWeather(context, null);
        }

        leftColumn.setOnClickListener(new ShortcutClickListener(3));
        leftColumn.setOnLongClickListener(new FragmentLongClickListener(this, 3));

        // Each core label gets a SettingsClickListener whose index selects the action for that
        // view.
        weekdayText.setOnClickListener(new SettingsClickListener(this, 1));
        dateText.setOnClickListener(new SettingsClickListener(this, 2));
        clockText.setOnClickListener(new SettingsClickListener(this, 3));
        memoryText.setOnClickListener(new SettingsClickListener(this, 4));
        ramText.setOnClickListener(new SettingsClickListener(this, 5));
        statusText.setOnClickListener(new SettingsClickListener(this, 0));

        if (sunriseText != null) sunriseText.setOnClickListener(new FragmentClickListener(this, 1));
        if (shortDayText != null) shortDayText.setOnClickListener(new FragmentClickListener(this, 2));
        if (fullDateText != null) fullDateText.setOnClickListener(new FragmentClickListener(this, 3));
        if (tempRangeText != null) tempRangeText.setOnClickListener(new FragmentClickListener(this, 4));
        if (locationText != null) locationText.setOnClickListener(new FragmentClickListener(this, 5));

        return rootView;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Stops the periodic refresh; onResume posts it again.
        handler.removeCallbacks(refreshRunnable);
        if (clockGears != null) clockGears.setRunning(false);
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example when context was null at resume. The catch keeps pausing from
        // crashing.
        try {
            if (context != null) {
                context.unregisterReceiver(weatherReceiver);
                LocalBroadcastManager.getInstance(context).unregisterReceiver(topWidgetReceiver);
                LocalBroadcastManager.getInstance(context).unregisterReceiver(badgeReceiver);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A delay of half a second before the first refresh tick after resuming.
        handler.postDelayed(refreshRunnable, 500);
        if (context != null) {
            // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away from this receiver.
            context.registerReceiver(weatherReceiver, new IntentFilter("zennotec.launcher.evviro.WEATHER_UPDATED"), Context.RECEIVER_NOT_EXPORTED);
            LocalBroadcastManager.getInstance(context).registerReceiver(topWidgetReceiver, new IntentFilter("top_widget_apply_change"));
            IntentFilter badgeFilter = new IntentFilter();
            badgeFilter.addAction("zennotec.launcher.evviro.ACTION_NOTIFICATION_BADGES_CHANGED");
            // The badge receiver listens for two actions: badge changes and the home reload.
            badgeFilter.addAction("load_main_home");
            LocalBroadcastManager.getInstance(context).registerReceiver(badgeReceiver, badgeFilter);
        }
        // Recomputes the visible style first, then the date, clock and weather text, so every view
        // matches the current settings after a pause.
        updateLayoutForMode();
        updateDateAndClock();
        updateClockText(context);
        refreshWeatherViews();
        if (context != null) {
            long now = SystemClock.elapsedRealtime();
            // Throttles weather work to one request per five minutes per process. The timestamp is
            // static and zero means none has run. elapsedRealtime ignores wall-clock changes. A
            // last run at 100,000 ms and a resume at 350,000 ms gives 250,000, so the request is
            // skipped.
            if (MediaTrimUtils.lastTimestamp == 0 || now - MediaTrimUtils.lastTimestamp >= 300_000) { // 5 min
                MediaTrimUtils.lastTimestamp = now;
                // WorkManager is reached through the application context, so the queued weather
                // work does not hold a reference to the activity.
                Context appCtx = context.getApplicationContext();
                WorkManager.getInstance(appCtx).enqueue(new OneTimeWorkRequest.Builder(WeatherUpdateWorker.class).build());
            }
        }
        // Style 0 is the one mapped to "normal" in updateLayoutForMode; memory figures and the
        // background tasks run only for it.
        boolean topWidgetOn = OrbitUtils.getTopWidgetStyle(context) == 0;
        if (topWidgetOn) {
            if (memoryText != null) {
                long avail = getMemoryMb(true);
                long total = getMemoryMb(false);
                long usedMb = total - avail;
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                am.getMemoryInfo(mi);
                long totalDeviceMb = mi.totalMem / (1024 * 1024);
                // usedMb * 100 / totalDeviceMb is long division, done before the value becomes a
                // double, so fractions are dropped: 2,999 MB used of 6,000 MB gives 49. A zero
                // total gives 0.
                double usedPercent = totalDeviceMb > 0 ? usedMb * 100 / totalDeviceMb : 0;
                memoryText.setText(getString(R.string.orbit_next_ram, getString(R.string.orbit_ram_label), (int) usedPercent, context.getString(R.string.ram_progress_sign)));
                // The bar is set directly and then handed to animateProgress with the same target.
                memoryArcSeekBar.setProgress((int) usedPercent);
                memoryText.setAllCaps(false);
                animateProgress(memoryArcSeekBar, (int) usedPercent);
            }
            new Thread(new DispatchRunnable(18, this)).start();

            if (context != null) {
                final Context ctx = context;
                new Thread(new DispatchTask(this, 10, ctx)).start();
            }
        }

        // Capitalises only the first character, so "london" becomes "London". The empty check
        // matters because substring(0, 1) throws on an empty string.
        final String cityTextStr = cityText.getText().toString();
        if (!cityTextStr.equalsIgnoreCase("")) {
            //Convert string of first letter to upper case
            String cityString = cityTextStr.substring(0, 1).toUpperCase(Locale.getDefault()) + cityTextStr.substring(1);
            cityText.setText(cityString);
        }

        // Continues only when the weather view is flagged as showing and style 0 is active.
        if (!MainActivity.getPrefs(context).getBoolean("is_weather_showing", false) || !topWidgetOn)
            return;

        // Applies the end pose of setWeatherShowing(true) at once, without animation, except that
        // leftColumn is only faded and not moved down.
        if (leftColumn != null) leftColumn.setAlpha(0);
        // Three percent of the screen height: 2400 px gives 72 px, and the labels get 80% of it,
        // 57.6 px.
        float translationYForHelix = screenHeight * 0.03f;
        if (topRow != null) topRow.setTranslationY(translationYForHelix);
        if (weekdayText != null) {
            weekdayText.setTranslationY(translationYForHelix * 0.8f);
            weekdayText.setTranslationX(-50f);
            weekdayText.setRotation(-25f);
        }
        if (dateText != null) {
            dateText.setTranslationY(translationYForHelix * 0.8f);
            dateText.setTranslationX(50f);
            dateText.setRotation(25f);
        }
    }

    /**
     * Shows the container for the stored style and hides the rest. Then it refreshes only the
     * views of the chosen style. A style outside 0–6 hides every container and refreshes nothing.
     */
    public final void updateLayoutForMode() {
        if (context == null) return;
        int mode = OrbitUtils.getTopWidgetStyle(context);

        ThemeManager themeManager = ThemeManager.getInstance(context);
        if (topWidgetRoot != null) {
            ImageView backgroundView = topWidgetRoot.findViewById(R.id.top_widget_logo_theme);
            if (backgroundView != null) {
                // Use the theme's background for this style, else its generic fallbacks
                String assetName = null;
                if (themeManager.isThemeActive()) {
                    // Reads the same setting as mode above.
                    int style = OrbitUtils.getTopWidgetStyle(context);
                    String styleName = null;
                    switch (style) {
                        case 0:
                            styleName = "normal";
                            break;
                        case 1:
                            styleName = "minimal";
                            break;
                        case 2:
                            styleName = "sun_path";
                            break;
                        case 3:
                            styleName = "notifications";
                            break;
                        case 4:
                            styleName = "forecast";
                            break;
                        case 5:
                            styleName = "clock";
                            break;
                        case 6:
                            styleName = "dual_clock";
                            break;
                        default:
                            break;
                    }
                    if (styleName != null) {
                        assetName = "top_widget_" + styleName + "_back.png";
                        if (!themeManager.hasAsset(assetName)) {
                            if (style == 0 && themeManager.hasAsset("top_widget_one_back.png")) {
                                assetName = "top_widget_one_back.png";
                            } else if (themeManager.hasAsset("top_widget_universal_back.png")) {
                                assetName = "top_widget_universal_back.png";
                            } else {
                                assetName = null;
                            }
                        }
                    }
                }
                String assetPath = null;
                if (assetName != null) {
                    assetPath = themeManager.getAssetUrl(assetName);
                }
                // No active theme or no matching asset leaves assetPath null, so the background is
                // cleared instead of loaded.
                if (assetPath == null) {
                    ThemeManager.clearOrbitCutout(context, backgroundView);
                } else {
                    themeManager.loadImage(context, assetPath, backgroundView);
                }
            }
        }

        boolean showNormalClockAndWeather = mode == 0;
        boolean showSunPath = mode == 2;
        boolean showForecast = mode == 4;
        boolean showClock = mode == 5;
        boolean showNotifications = mode == 3;
        boolean showDualClock = mode == 6;

        int normalVis = showNormalClockAndWeather ? View.VISIBLE : View.GONE;
        if (topRow != null) topRow.setVisibility(normalVis);
        if (leftColumn != null) leftColumn.setVisibility(normalVis);
        if (middleRow != null) middleRow.setVisibility(normalVis);
        if (rightRow != null) rightRow.setVisibility(normalVis);
        if (footerRow != null) footerRow.setVisibility(normalVis);

        if (weatherPanel != null) {
            // Style 1 has no boolean of its own; the weather panel is tied to it directly.
            weatherPanel.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        }

        if (sunMoonContainer != null) {
            sunMoonContainer.setVisibility(showSunPath ? View.VISIBLE : View.GONE);
        }
        if (forecastContainer != null) {
            forecastContainer.setVisibility(showForecast ? View.VISIBLE : View.GONE);
        }
        if (clockGearsContainer != null) {
            clockGearsContainer.setVisibility(showClock ? View.VISIBLE : View.GONE);
        }
        if (dualClockContainer != null) {
            dualClockContainer.setVisibility(showDualClock ? View.VISIBLE : View.GONE);
        }
        if (notificationContainer != null) {
            notificationContainer.setVisibility(showNotifications ? View.VISIBLE : View.GONE);
        }

        // The gears animate only when their style is chosen and the home page is visible, so they
        // do not run while hidden.
        if (clockGears != null) clockGears.setRunning(showClock && OrbitUtils.homePageVisible);

        if (mode == 1) {
            if (weatherPanel != null && context != null) {
                // Pads the panel by the status bar height so the minimal panel starts below it.
                weatherPanel.setPadding(0, StatusBarMetrics.getStatusBarHeight(context), 0, 0);
            }
            updateDateViews();
        } else if (showSunPath) {
            if (sunMoonContainer != null) sunMoonContainer.setPadding(0, 0, 0, 0);
            // The sun/moon arc text is the only one that includes both temperature and condition.
            if (sunMoonArcText != null) sunMoonArcText.setText(buildInfoText(true, true));
            updateSunMoonData();
            if (sunMoonPath != null)
                attachArcLayoutCallback(sunMoonArcText, sunMoonContainer, new AppListHolder(8, sunMoonPath), 32);
        } else if (showForecast) {
            if (forecastContainer != null) forecastContainer.setPadding(0, 0, 0, 0);
            updateForecastViews();
            if (forecastArc != null)
                attachArcLayoutCallback(forecastArcText, forecastContainer, new AppListHolder(6, forecastArc), 50);
        } else if (showNotifications) {
            if (notificationContainer != null) notificationContainer.setPadding(0, 0, 0, 0);
            updateNotificationViews();
            // The notification arc sets its radius directly instead of waiting for a layout
            // callback.
            updateArcRadius();
        } else if (showDualClock) {
            if (dualClockContainer != null) dualClockContainer.setPadding(0, 0, 0, 0);
            if (dualClockArc != null) dualClockArc.refresh();
        }
    }

    /**
     * Copies six stored weather values into an AppFilter and hands it to the path view. Sunrise
     * and sunset have fixed defaults, and the moon times and illumination default to empty.
     */
    public final void updateSunMoonData() {
        if (sunMoonPath == null || context == null) return;

        AppFilter data = new AppFilter();
        boolean useReal = OrbitUtils.adaptiveIconsOn;

        data.sunStart = MainActivity.getPrefs(context).getString("weather_sunrise", "05:00 AM");
        data.sunEnd = MainActivity.getPrefs(context).getString("weather_sunset", "06:00 PM");
        data.moonStart = MainActivity.getPrefs(context).getString("weather_moonrise", "");
        data.moonEnd = MainActivity.getPrefs(context).getString("weather_moonset", "");
        data.phaseName = MainActivity.getPrefs(context).getString("weather_moon_phase", "Full Moon");
        data.percentText = MainActivity.getPrefs(context).getString("weather_moon_illum", "");

        sunMoonPath.applyData(data);
    }

    /**
     * Needs dateText and weekdayText, which are dereferenced without checks, so it must run after
     * onCreateView. SimpleDateFormat without a locale uses the default one, so names follow the
     * device language. The 7th of March gives "07, Mar" in dateText, and dateString is built from
     * the day, a space and the month.
     */
    public final void updateDateAndClock() {
        Date now = Calendar.getInstance().getTime();
        String dayOfWeek = new SimpleDateFormat("EEEE").format(now.getTime());
        String day = (String) DateFormat.format("dd", now);
        String month = (String) DateFormat.format("MMM", now);
        dateText.setText(day + ", " + month);
        dateString = ColorMath.concat(new StringBuilder().append(day), " ", month);
        String shortDay = new SimpleDateFormat("EEE").format(now.getTime());
        shortDayString = shortDay;
        weekdayText.setText(dayOfWeek);

        // The derived views read dateString and shortDayString, so they are updated after both are
        // set.
        updateDateViews();
        if (sunMoonArcText != null) sunMoonArcText.setText(buildInfoText(true, true));
        updateForecastViews();
        updateNotificationViews();
    }

    /**
     * Rereads stored weather into the views. Unlike onCreateView, a value without "//" leaves
     * temperature and country unchanged and starts no fetch.
     */
    public final void refreshWeatherViews() {
        if (context == null || !isAdded()) return;
        cityText.setText(OrbitUtils.getWeatherCity(context));
        String tempText = OrbitUtils.getWeatherTemp(context);
        String[] getTemps = tempText.split("//");
        if (getTemps.length > 1) {
            temperatureText.setText(getTemps[0]);
            countryText.setText(getTemps[1]);
        }
        String desc = OrbitUtils.getWeatherDesc(context);
        // Descriptions of one character or fewer are shown as stored, without capitalisation.
        if (desc != null && desc.length() > 1) {
            desc = WeatherUtils.capitalizeFirst(context, desc);
        }
        conditionText.setText(desc);
        String imageURL = MainActivity.getPrefs(context).getString("weather_icon", "!");
        if (weatherIcon != null) {
            // An empty or null URL leaves the current icon in place.
            if (!(imageURL == null || imageURL.isEmpty())) {
                com.bumptech.glide.Glide.with(context)
                        .load(imageURL)
                        .into(weatherIcon);
            }
        }
        updateDateViews();

        if (sunMoonArcText != null) sunMoonArcText.setText(buildInfoText(true, true));
        updateForecastViews();
        updateNotificationViews();
        updateSunMoonData();
    }

    /**
     * The forecast arc text carries the condition but not the temperature.
     */
    public final void updateForecastViews() {
        if (forecastArcText != null) forecastArcText.setText(buildInfoText(false, true));
        if (forecastArc != null && context != null) forecastArc.refresh(context);
    }

    public final void updateNotificationViews() {
        // The notification arc text carries the temperature but not the condition.
        if (notificationArcText != null) notificationArcText.setText(buildInfoText(true, false));
        if (notificationArc != null && context != null) notificationArc.refresh(context);
    }

    /**
     * Prefers the strings cached by updateDateAndClock and falls back to the main labels' text
     * when they are not set yet.
     */
    public final void updateDateViews() {
        if (context == null) return;

        if (shortDayText != null) {
            CharSequence day = shortDayString != null ? shortDayString : (weekdayText != null ? weekdayText.getText() : null);
            if (day != null) shortDayText.setText(day);
        }

        if (fullDateText != null) {
            CharSequence date = dateString != null ? dateString : (dateText != null ? dateText.getText() : null);
            if (date != null) fullDateText.setText(date);
        }

        if (locationText != null) {
            String city = OrbitUtils.getWeatherCity(context);
            // A missing city shows as empty; trimming removes stored surrounding spaces.
            locationText.setText(city != null ? city.trim() : "");
        }

        if (tempRangeText != null) {
            String tempText = OrbitUtils.getWeatherTemp(context);
            String[] emp = tempText.split("//");
            // Both temperature parts are shown together, with the second part at 55% size. With a
            // first part of length 3 and a total length of 5, the span covers indices 3 to 5.
            if (emp.length > 1) {
                String combinedTemp = emp[0] + emp[1];
                // Create SpannableString
                SpannableString spannable = new SpannableString(combinedTemp);
                // Scale down the part after the first segment
                float scaleFactor = 0.55f; // smaller size
                spannable.setSpan(new RelativeSizeSpan(scaleFactor), emp[0].length(), // start index
                        combinedTemp.length(),                      // end index (not exceeding length)
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                tempRangeText.setText(spannable);
            } else {
                // Without a "//" value the range shows "--".
                tempRangeText.setText("--");
            }
        }
    }

    /**
     * Joins, in this order, the date, weekday, city, and optionally the temperature and condition,
     * through appendSeparated, so missing parts leave no doubled separators. It returns an empty
     * string without a context.
     */
    public final String buildInfoText(boolean includeTemp, boolean includeCondition) {
        if (context == null) return "";
        StringBuilder sb = new StringBuilder();
        appendSeparated(sb, dateString);
        appendSeparated(sb, weekdayText != null ? weekdayText.getText() : null);
        String city = OrbitUtils.getWeatherCity(context);
        appendSeparated(sb, city != null ? city.trim() : null);

        if (includeTemp) {
            String tempText = OrbitUtils.getWeatherTemp(context);
            String[] temps = tempText.split("//");
            if (temps.length > 1) {
                // The two temperature parts are joined with no separator between them, as in
                // updateDateViews.
                String combinedTemp = temps[0] + temps[1];
                appendSeparated(sb, combinedTemp);
            }
        }

        if (includeCondition) {
            String desc = OrbitUtils.getWeatherDesc(context);
            if (desc != null && desc.length() > 1) {
                appendSeparated(sb, WeatherUtils.capitalizeFirst(context, desc));
            }
        }
        return sb.toString();
    }

    /**
     * With no location the weather is loaded through MediaTrimUtils.loadAsync. Otherwise the
     * query, a city name or "lat,lon", goes to fetchWeatherForecast. Both paths report to a
     * WeatherFetchCallback bound to this fragment. Nothing happens once the views are gone.
     */
    public final void fetchWeather(Context context, String location) {
        if (temperatureText == null || context == null) return;
        WeatherFetchCallback callback = new WeatherFetchCallback(this, context);
        if (location == null) {
            MediaTrimUtils.loadAsync(context, callback);
        } else {
            app.launcher.recent.OrbitUtils.fetchWeatherForecast(context, location, callback);
        }
    }

    public final void requestLocationSetup() {
        com.google.android.gms.internal.play_billing.i.B(context, new AppListHolder(7, this));
    }

    /**
     * The city is saved before the fetch, so fetchWeather receives the value just stored. The flag
     * weather_city_fetch is set after the request starts. The non-short-circuit & evaluates both
     * checks, which have no side effects here.
     */
    public final void saveCityAndFetch(String newCity) {
        if (isAdded() & context != null) {
            cityText.setText(newCity);
            OrbitUtils.setWeatherCity(context, newCity);
            Toast.makeText(context, context.getString(R.string.location_being_refreshed), Toast.LENGTH_SHORT).show();
            fetchWeather(context, OrbitUtils.getWeatherCity(context));
            ColorMath.putBoolean(context, "weather_city_fetch", true);
        }
    }

    /**
     * Fallback when no usable device location exists; the location task reports through a
     * CacheHelper bound to this fragment.
     */
    public final void fetchWeatherAsync() {
        CacheHelper callback = new CacheHelper(5, this);
        new LocationFetchTask(2, callback).execute();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1001 is handled here; results for other codes pass through the super
        // call alone.
        if (requestCode == 1001) {
            // An empty result array, as when the request is cancelled, counts as a denial and
            // falls back to fetchWeatherAsync.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (context == null) return;
                try {
                    LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    // With only fine location granted this check fails and neither branch fetches.
                    if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        Location loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        // The network fix is tried first and GPS second; both return the last
                        // cached fix and may be null.
                        if (loc == null) loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (loc != null) {
                            double lat = loc.getLatitude();
                            double lon = loc.getLongitude();
                            // The query joins latitude and longitude with a comma, such as
                            // "48.85,2.35", and "Current Location" is stored as the city name.
                            String query = lat + "," + lon;
                            if (cityText != null) cityText.setText("Current Location");
                            OrbitUtils.setWeatherCity(context, "Current Location");
                            fetchWeather(context, query);
                        } else {
                            fetchWeatherAsync();
                        }
                    }
                } catch (Exception ex) {
                    // Any failure, such as a missing provider or a revoked permission, still falls
                    // back to the async lookup.
                    ex.printStackTrace();
                    fetchWeatherAsync();
                }
            } else {
                fetchWeatherAsync();
            }
        }
    }

    /**
     * Applies the base typeface and text colour to the core views, which must be non-null. It then
     * runs the pixel, graffiti and glow passes; each pass applies its look when its style is
     * active and restores the view otherwise. Later passes may override the typeface or shadow set
     * by earlier ones. After that it styles the arc texts and redraws the custom views.
     */
    public final void applyThemeStyles() {
        typeface = OrbitUtils.getAppTypeface(context);
        // The active theme may supply the top text colour; getColor4Text is passed as the
        // fallback.
        int textColor = PremiumThemeHelper.themeTopTextColor(ThemeManager.getInstance(context).theme, OrbitUtils.getColor4Text(context));
        clockText.setTypeface(typeface);
        clockText.setTextColor(textColor);
        ampmText.setTypeface(typeface);
        ampmText.setTextColor(textColor);
        weekdayText.setTypeface(typeface);
        weekdayText.setTextColor(textColor);
        dateText.setTypeface(typeface);
        dateText.setTextColor(textColor);
        memoryText.setTypeface(typeface);
        memoryText.setTextColor(textColor);
        ramText.setTypeface(typeface);
        ramText.setTextColor(textColor);
        statusText.setTypeface(typeface);
        statusText.setTextColor(textColor);
        temperatureText.setTypeface(typeface);
        temperatureText.setTextColor(textColor);
        conditionText.setTypeface(typeface);
        conditionText.setTextColor(textColor);
        cityText.setTypeface(typeface);
        cityText.setTextColor(textColor);
        countryText.setTypeface(typeface);
        countryText.setTextColor(textColor);
        // All three arc bars share getColor3 as their progress colour.
        memorySeekBar.setProgressColor(OrbitUtils.getColor3(context));
        memoryArcSeekBar.setProgressColor(OrbitUtils.getColor3(context));
        storageArcSeekBar.setProgressColor(OrbitUtils.getColor3(context));

        applyTypefaceAndColor(sunriseText, typeface, textColor);
        applyTypefaceAndColor(moonText, typeface, textColor);
        applyTypefaceAndColor(shortDayText, typeface, textColor);
        applyTypefaceAndColor(fullDateText, typeface, textColor);
        applyTypefaceAndColor(tempRangeText, typeface, textColor);
        applyTypefaceAndColor(locationText, typeface, textColor);

        // Pixel font style for the digit views
        TextView[] pixelDigitViews = {clockText, temperatureText, sunriseText, tempRangeText};
        for (TextView view : pixelDigitViews) {
            if (view == null) continue;
            // Views whose style is not "pixel" get their saved typeface state back, so switching
            // styles off undoes the pixel font.
            if (!"pixel".equals(ThemePreviewHelper.getActiveThemeStyle(view.getContext()))) {
                ThemePreviewHelper.restoreTypefaceState(view);
            } else {
                Context viewContext = view.getContext();
                // The font is loaded once and kept in a static shared by every view; if the asset
                // fails, monospace is cached instead, so the load is not retried.
                if (ThemePreviewHelper.sharedTypefaceFirst == null) {
                    try {
                        ThemePreviewHelper.sharedTypefaceFirst = Typeface.createFromAsset(
                                viewContext.getApplicationContext().getAssets(), "fonts/pixel_digits.ttf");
                    } catch (Exception e) {
                        ThemePreviewHelper.sharedTypefaceFirst = Typeface.MONOSPACE;
                    }
                }
                // Digit views use a size factor of 0.072, and the text views below use 0.1.
                ThemePreviewHelper.applyAutoSizedTypeface(view, ThemePreviewHelper.sharedTypefaceFirst, 0.072F);
            }
        }

        // Pixel font style for the text views
        TextView[] pixelTextViews = {ampmText, weekdayText, dateText, memoryText, ramText, statusText,
                conditionText, cityText, countryText, moonText, shortDayText, fullDateText, locationText};
        for (TextView view : pixelTextViews) {
            if (view == null) continue;
            if (!"pixel".equals(ThemePreviewHelper.getActiveThemeStyle(view.getContext()))) {
                ThemePreviewHelper.restoreTypefaceState(view);
            } else {
                Context viewContext = view.getContext();
                if (ThemePreviewHelper.sharedTypefaceSecond == null) {
                    try {
                        ThemePreviewHelper.sharedTypefaceSecond = Typeface.createFromAsset(
                                viewContext.getApplicationContext().getAssets(), "fonts/pixel_text.ttf");
                    } catch (Exception e) {
                        ThemePreviewHelper.sharedTypefaceSecond = Typeface.MONOSPACE;
                    }
                }
                ThemePreviewHelper.applyAutoSizedTypeface(view, ThemePreviewHelper.sharedTypefaceSecond, 0.1F);
            }
        }

        // Graffiti style for the digit views
        TextView[] graffitiDigitViews = {clockText, temperatureText, sunriseText, tempRangeText};
        for (TextView view : graffitiDigitViews) {
            if (view == null) continue;
            ColorTheme graffitiStyle = ThemePreviewHelper.getGraffitiTheme(view.getContext());
            // A null graffiti theme means the style is off, and any saved shadow is restored.
            if (graffitiStyle == null) {
                ThemePreviewHelper.restoreShadow(view);
            } else {
                GraffitiPalette palette = GraffitiPainter.findStyle(graffitiStyle);
                LayoutState layoutState = ThemePreviewHelper.getShadowState(view);
                view.setTypeface(ThemePreviewHelper.loadFont(view.getContext(), true));
                // Negative skew slants the glyphs to the right.
                view.getPaint().setTextSkewX(-0.17F);
                float density = view.getResources().getDisplayMetrics().density;
                // The near-zero radius makes a sharp offset copy: 2.2 dp right and 2.6 dp down,
                // which at density 3 is 6.6 px and 7.8 px.
                view.setShadowLayer(0.01F, 2.2F * density, density * 2.6F, palette.shadowColor);
                // The layout listener is attached once per view and tracked in the shadow state,
                // so repeated theme passes do not stack listeners.
                if (layoutState.layoutListener == null) {
                    layoutState.layoutListener = new TextLayoutListener(view, 0);
                    view.addOnLayoutChangeListener(layoutState.layoutListener);
                }
                ThemePreviewHelper.applyTextGradient(view);
            }
        }

        // Graffiti style for the labels
        TextView[] graffitiLabelViews = {weekdayText, dateText, shortDayText, fullDateText};
        for (TextView view : graffitiLabelViews) {
            if (view == null) continue;
            ColorTheme graffitiStyle = ThemePreviewHelper.getGraffitiTheme(view.getContext());
            if (graffitiStyle == null) {
                ThemePreviewHelper.restoreShadow(view);
            } else {
                GraffitiPalette palette = GraffitiPainter.findStyle(graffitiStyle);
                ThemePreviewHelper.getShadowState(view);
                view.setTypeface(ThemePreviewHelper.loadFont(view.getContext(), false));
                float density = view.getResources().getDisplayMetrics().density;
                // Outlined palettes get a fixed text colour with a sharp, mostly opaque black
                // offset. Others get a blurred 7 dp glow in the palette colour with no offset.
                if (palette.outlined) {
                    view.setTextColor(palette.outlineTextColor);
                    view.setShadowLayer(0.01F, 1.2F * density, density * 1.4F, 0xE6000000);
                } else {
                    int glowColor = palette.glowColor;
                    // -1 is opaque white as an ARGB int, so the text colour is the glow colour
                    // mixed with white at a 0.55 factor.
                    view.setTextColor(AppUtilsKt.blendColors(0.55F, glowColor, -1));
                    view.setShadowLayer(density * 7.0F, 0.0F, 0.0F, glowColor);
                }
            }
        }

        // Graffiti style for the remaining text views
        TextView[] graffitiSupportViews = {ampmText, memoryText, ramText, statusText, conditionText,
                cityText, countryText, moonText, locationText};
        for (TextView view : graffitiSupportViews) {
            if (view == null) continue;
            ColorTheme graffitiStyle = ThemePreviewHelper.getGraffitiTheme(view.getContext());
            if (graffitiStyle == null) {
                ThemePreviewHelper.restoreShadow(view);
            } else {
                GraffitiPalette palette = GraffitiPainter.findStyle(graffitiStyle);
                ThemePreviewHelper.getShadowState(view);
                float density = view.getResources().getDisplayMetrics().density;
                boolean outlined = palette.outlined;
                // Outlined palettes get a sharp, faint white offset of 0.8 dp by 1 dp. Others get
                // a 3 dp blurred dark shadow 1.2 dp down.
                view.setShadowLayer(outlined ? 0.01F : 3.0F * density, outlined ? 0.8F * density : 0.0F,
                        outlined ? density * 1.0F : density * 1.2F, outlined ? 0x66FFFFFF : 0xE6000000);
            }
        }

        // Glow style for the digit views
        TextView[] glowDigitViews = {clockText, temperatureText, sunriseText, tempRangeText};
        for (TextView view : glowDigitViews) {
            if (view == null) continue;
            int glowColor = ThemePreviewHelper.getSynthwaveStyle(view.getContext());
            // A zero from getSynthwaveStyle means the glow style is off.
            if (glowColor == 0) {
                // The tags record what this pass applied, so only views it changed are reset and
                // shadows from other passes stay.
                if (view.getTag(R.id.glow_shadow_tag) != null) {
                    view.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
                    view.setTag(R.id.glow_shadow_tag, null);
                }
                Object tag = view.getTag(R.id.glow_listener_tag);
                // Removing the stored listener and shader undoes the scanline gradient that the
                // glow branch installs.
                if (tag instanceof View.OnLayoutChangeListener) {
                    view.removeOnLayoutChangeListener((View.OnLayoutChangeListener) tag);
                    view.setTag(R.id.glow_listener_tag, null);
                    view.getPaint().setShader(null);
                    view.invalidate();
                }
                ThemePreviewHelper.restoreParentClipping(view);
            } else {
                Context viewContext = view.getContext();
                if (ThemePreviewHelper.sharedTypefaceThird == null) {
                    try {
                        ThemePreviewHelper.sharedTypefaceThird = Typeface.createFromAsset(
                                viewContext.getApplicationContext().getAssets(), "fonts/kanit_black_italic.ttf");
                    } catch (Exception e) {
                        // Without the asset, the bold default typeface in bold italic is used and
                        // cached.
                        ThemePreviewHelper.sharedTypefaceThird = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD_ITALIC);
                    }
                }
                view.setTypeface(ThemePreviewHelper.sharedTypefaceThird);
                // The glow colour is drawn at alpha 210 of 255, with a 3.5 dp blur and no offset,
                // so the glow spreads evenly around the glyphs.
                view.setShadowLayer(3.5F * view.getResources().getDisplayMetrics().density, 0.0F, 0.0F,
                        OrbitUtils.withAlpha(glowColor, 210));
                view.setTag(R.id.glow_shadow_tag, Boolean.TRUE);
                ThemePreviewHelper.disableParentClipping(view);
                // The listener tag makes attachment happen once per view across repeated calls.
                if (view.getTag(R.id.glow_listener_tag) == null) {
                    TextLayoutListener glowListener = new TextLayoutListener(view, 1);
                    view.addOnLayoutChangeListener(glowListener);
                    view.setTag(R.id.glow_listener_tag, glowListener);
                }
                ThemePreviewHelper.applyScanlineGradient(view);
            }
        }

        // Glow style for the text views
        TextView[] glowTextViews = {ampmText, weekdayText, dateText, memoryText, ramText, statusText,
                conditionText, cityText, countryText, moonText, shortDayText, fullDateText, locationText};
        for (TextView view : glowTextViews) {
            if (view == null) continue;
            int glowColor = ThemePreviewHelper.getSynthwaveStyle(view.getContext());
            if (glowColor == 0) {
                if (view.getTag(R.id.glow_shadow_tag) != null) {
                    view.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
                    view.setTag(R.id.glow_shadow_tag, null);
                }
                ThemePreviewHelper.restoreParentClipping(view);
            } else {
                Context viewContext = view.getContext();
                if (ThemePreviewHelper.sharedTypefaceFourth == null) {
                    Typeface baseTypeface = null;
                    try {
                        baseTypeface = Typeface.createFromAsset(
                                viewContext.getApplicationContext().getAssets(), "fonts/poppins_semibold.ttf");
                    } catch (Exception e) {}
                    if (baseTypeface == null) {
                        baseTypeface = Typeface.DEFAULT;
                    }
                    // The italic variant is made from the loaded font, or from the default
                    // typeface when the asset fails, and is cached for every glow text view.
                    ThemePreviewHelper.sharedTypefaceFourth = Typeface.create(baseTypeface, Typeface.ITALIC);
                }
                view.setTypeface(ThemePreviewHelper.sharedTypefaceFourth);
                // Text views get a wider 5 dp glow than the digit views.
                view.setShadowLayer(5.0F * view.getResources().getDisplayMetrics().density, 0.0F, 0.0F,
                        OrbitUtils.withAlpha(glowColor, 210));
                view.setTag(R.id.glow_shadow_tag, Boolean.TRUE);
                ThemePreviewHelper.disableParentClipping(view);
            }
        }

        // 12 sp converted to pixels, so a scale factor of 3 gives 36 px; it is passed to the arc
        // texts' setTextSize.
        float goldenDip = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        float dp = getResources().getDisplayMetrics().density;
        // Keeps the RGB of colour 1 and forces alpha 0x66, about 40%: 0xFF112233 becomes
        // 0x66112233.
        int hairlineColor = (OrbitUtils.getColor1(context) & 0x00FFFFFF) | 0x66000000;
        if (sunMoonArcText != null) sunMoonArcText.setGuideLine(9 * dp, 1.4f * dp, hairlineColor);
        if (forecastArcText != null) forecastArcText.setGuideLine(9 * dp, 1.4f * dp, hairlineColor);
        if (notificationArcText != null) notificationArcText.setGuideLine(9 * dp, 1.4f * dp, hairlineColor);

        if (sunMoonArcText != null) {
            sunMoonArcText.setTypeface(typeface);
            sunMoonArcText.setTextColor(textColor);
            sunMoonArcText.setTextSize(goldenDip);
            // The layout callback is attached again because the new typeface and size change the
            // text's layout.
            if (sunMoonPath != null)
                attachArcLayoutCallback(sunMoonArcText, sunMoonContainer, new AppListHolder(8, sunMoonPath), 32);
        }
        if (forecastArcText != null) {
            forecastArcText.setTypeface(typeface);
            // Keeps the theme text RGB at alpha 0xB4 (180 of 255), so the forecast and
            // notification arc texts are dimmer than the sun/moon text.
            forecastArcText.setTextColor((textColor & 0x00FFFFFF) | 0xB4000000);
            forecastArcText.setTextSize(goldenDip);
            if (forecastArc != null)
                attachArcLayoutCallback(forecastArcText, forecastContainer, new AppListHolder(6, forecastArc), 50);
        }
        if (notificationArcText != null) {
            notificationArcText.setTypeface(typeface);
            notificationArcText.setTextColor((textColor & 0x00FFFFFF) | 0xB4000000);
            notificationArcText.setTextSize(goldenDip);
            updateArcRadius();
        }

        if (sunMoonPath != null) sunMoonPath.invalidate();
        if (forecastArc != null) forecastArc.invalidate();
        if (clockGears != null) clockGears.invalidate();
        if (dualClockArc != null) dualClockArc.invalidate();
        if (notificationArc != null && context != null) notificationArc.refresh(context);

        // Without an active theme the logo background is cleared here as well as in
        // updateLayoutForMode.
        if (!ThemeManager.getInstance(context).isThemeActive() && topWidgetRoot != null) {
            ImageView logoView = topWidgetRoot.findViewById(R.id.top_widget_logo_theme);
            if (logoView != null) {
                ThemeManager.clearOrbitCutout(context, logoView);
            }
        }
    }

    /**
     * Animates style 0 between its two poses over 400 ms. When showing, the left column fades and
     * drops 150 px, the top row drops 3% of the screen height, and the weekday and date tilt ±25°
     * and shift ±50 px apart. Hiding returns every value to zero. Nothing happens when the
     * fragment is detached or another style is active.
     */
    public final void setWeatherShowing(boolean showing) {
        if (!isAdded()) return;
        if (context == null || OrbitUtils.getTopWidgetStyle(context) != 0) return;
        float translationY = screenHeight * 0.03F;
        if (showing) {
            if (leftColumn != null)
                leftColumn.animate().alpha(0.0F).translationY(150.0F).setDuration(400).start();
            if (topRow != null)
                topRow.animate().translationY(translationY).setDuration(400).start();
            if (weekdayText != null)
                weekdayText.animate().translationY(translationY * 0.8F).translationX(-50.0F).rotation(-25.0F)
                        .setDuration(400).start();
            if (dateText != null)
                dateText.animate().translationY(translationY * 0.8F).translationX(50.0F).rotation(25.0F)
                        .setDuration(400).start();
        } else {
            if (leftColumn != null)
                leftColumn.animate().alpha(1.0F).setDuration(400).translationY(0.0F).start();
            if (topRow != null)
                topRow.animate().translationY(0.0F).setDuration(400).start();
            if (weekdayText != null)
                weekdayText.animate().translationY(0.0F).translationX(0.0F).rotation(0.0F).setDuration(400).start();
            if (dateText != null)
                dateText.animate().translationY(0.0F).translationX(0.0F).rotation(0.0F).setDuration(400).start();
        }
    }

    /**
     * Shows a square focusable popup 110% of the screen width wide, so 1080 px gives 1188 px, with
     * a calendar scaled to 85% on a circle tinted from colour 1. It is anchored at the start edge,
     * centred vertically and lowered by 1% of the screen height.
     */
    public final void showCalendarPopup(View anchor) {
        boolean adaptiveIcons = OrbitUtils.adaptiveIconsOn;
        RelativeLayout popupLayout = new RelativeLayout(context);
        CalendarView calendarView = new CalendarView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        calendarView.setLayoutParams(params);
        calendarView.setScaleX(0.85F);
        calendarView.setScaleY(0.85F);
        popupLayout.addView(calendarView);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(app.launcher.recent.OrbitUtils.applyAlpha(OrbitUtils.withAlpha(OrbitUtils.getColor1(context), 255), 0.2F));
        popupLayout.setBackground(background);
        int popupSize = screenWidth * 110 / 100;
        new PopupWindow(popupLayout, popupSize, popupSize, true)
                .showAtLocation(anchor, Gravity.START | Gravity.CENTER_VERTICAL, 0, screenHeight / 100);
        // The popup starts collapsed and shifted left by 5% of the width. Both animate() calls
        // share the view's one animator, so the X and Y scales grow together to 0.95 over 300 ms,
        // starting on the next frame without start().
        popupLayout.setScaleY(0.0F);
        popupLayout.setScaleX(0.0F);
        popupLayout.setTranslationX(screenWidth * -5 / 100);
        popupLayout.animate().scaleX(0.95F).setDuration(300L);
        popupLayout.animate().scaleY(0.95F).setDuration(300L);
    }

    /**
     * Posts a ProgressAnimator one step later on a new main-looper handler, which is passed in
     * with the seek bar and the target. animationTotalMs must be at least animationStepMs: a step
     * count of 0 makes the division by totalSteps throw ArithmeticException.
     */
    public final void animateProgress(ArcSeekBar seekBar, int targetProgress) {
        int totalSteps = animationTotalMs / animationStepMs;
        int increment = 100 / totalSteps;

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new ProgressAnimator(this, targetProgress, seekBar, handler), animationStepMs);
    }

    /**
     * Reads available or total memory from ActivityManager and converts bytes to MiB with integer
     * division, so 3,221,225,472 bytes gives 3072. context must be set.
     */
    public final long getMemoryMb(boolean avail) {
        android.app.ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        if (avail) return mi.availMem / (1024 * 1024);
        else return mi.totalMem / (1024 * 1024);
    }

    /**
     * Scans the drawer's app list in order and launches the first entry whose label equals "clock"
     * ignoring case, or whose package name contains "clock" as written. A missing list or no match
     * does nothing. Each entry must be an AppListLoader for the cast to hold.
     */
    public final void openClockApp() {
        if (AppDrawerFragment.apps == null) return;
        for (int i = 0; i < AppDrawerFragment.apps.size(); i++) {
            AppListLoader appListLoader = (AppListLoader) AppDrawerFragment.apps.get(i);
            String name = appListLoader.label;
            String pn = appListLoader.packageName;
            if (name.equalsIgnoreCase("clock")) {
                q4.OrbitUtils.launchAppShortcut(context, pn, appListLoader.className, null, null);
                break;
            } else if (pn.contains("clock")) {
                q4.OrbitUtils.launchAppShortcut(context, pn, appListLoader.className, null, null);
                break;
            }
        }
    }

    @Override
    public final void onDestroyView() {
        // The static caches are dropped on every view destruction.
        cachedViews = null;
        cachedValues = null;
        // The static view references are cleared only while topWidgetRoot still points to this
        // fragment's own layout. If a newer instance has already reassigned the statics, its
        // references stay. getView is still valid here because super.onDestroyView has not run
        // yet.
        if (getView() != null && topWidgetRoot == getView().findViewById(R.id.top_widget_constraint_layout)) {
            clockText = ampmText = weekdayText = dateText = memoryText = statusText = temperatureText = null;
            conditionText = cityText = countryText = ramText = sunriseText = moonText = null;
            memorySeekBar = null;
            topWidgetRoot = null;
        }
        super.onDestroyView();
    }
}
