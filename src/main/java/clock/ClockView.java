/*
 * A clock view with a time line and a date line, which also shows the next alarm and a tinted icon
 * when that alarm fires within 24 hours. Two ClockReceiver instances drive it: system time, date
 * and alarm broadcasts call updateTime, and two local broadcasts call applyStyle, which restyles
 * and then calls updateTime. Receivers are added on attach and removed on detach, guarded by the
 * registered flag. onSizeChanged scales both text sizes to the view's bounds and hides the date
 * line on short views.
 */
package clock;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.color2.OrbitUtils;
import zennotec.launcher.evviro.R;

import androidx.core.content.ContextCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.home.ViewClickHandler;

public final class ClockView extends LinearLayout {
    public final TextView timeView;
    public final TextView dateView;
    /**
     * True from registration in onAttachedToWindow until unregistration in onDetachedFromWindow,
     * so a repeated attach never registers twice.
     */
    public boolean registered;

    /**
     * Type 0, bound to system time, date, time-zone and next-alarm broadcasts.
     */
    public final ClockReceiver timeTickReceiver = new ClockReceiver(this, 0);

    /**
     * Type 1, bound to the local style-change broadcasts.
     */
    public final ClockReceiver widgetReceiver = new ClockReceiver(this, 1);

    public ClockView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClipToPadding(false);
        setClipChildren(false);

        timeView = new TextView(context);
        timeView.setGravity(Gravity.CENTER);
        timeView.setMaxLines(1);
        timeView.setIncludeFontPadding(false);
        addView(timeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        dateView = new TextView(context);
        dateView.setGravity(Gravity.CENTER);
        dateView.setMaxLines(1);
        dateView.setEllipsize(TextUtils.TruncateAt.END);
        final LayoutParams dateParams =
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A 4dp gap between the two lines, converted to pixels: 8px at density 2.0.
        dateParams.topMargin = Math.round(4 * getResources().getDisplayMetrics().density);
        addView(dateView, dateParams);

        setOnClickListener(new ViewClickHandler(13, this));

        // Styling first means the first text is drawn with the app's typeface and colours;
        // applyStyle itself calls updateTime, so the next line runs it a second time.
        applyStyle();
        updateTime();
    }

    public final void applyStyle() {
        final Context context = getContext();
        final int textColor = OrbitUtils.getColor4Text(context);
        final int shadow = OrbitUtils.getColor3(context);
        final Typeface typeface = OrbitUtils.getAppTypeface(context);
        final float density = getResources().getDisplayMetrics().density;

        timeView.setTypeface(typeface);
        timeView.setTextColor(textColor);
        // A glow with no offset, 9dp for the time and 4dp for the date.
        timeView.setShadowLayer(9 * density, 0f, 0f, shadow);

        dateView.setTypeface(typeface);
        dateView.setTextColor(textColor);
        dateView.setAlpha(0.85f);
        dateView.setShadowLayer(4 * density, 0f, 0f, shadow);

        // updateTime tints the alarm icon with dateView's current colour, so it has to run again
        // after the colour changes.
        updateTime();
    }

    public final void updateTime() {
        final Context context = getContext();
        final Locale locale = Locale.getDefault();
        final Date now = new Date();

        // Hours and minutes only, so a refresh once a minute on ACTION_TIME_TICK keeps the text
        // current; the 12-hour pattern has no AM/PM marker.
        final String timePattern =
                android.text.format.DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm";
        timeView.setText(new SimpleDateFormat(timePattern, locale).format(now));

        // Full weekday, full month name and day, with order and punctuation chosen for the locale.
        final String datePattern =
                android.text.format.DateFormat.getBestDateTimePattern(locale, "EEEEMMMMd");
        final String dateText = new SimpleDateFormat(datePattern, locale).format(now);

        String alarmText = null;
        final AlarmManager am =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            AlarmManager.AlarmClockInfo next;
            try {
                // A failing lookup just means no alarm is shown.
                next = am.getNextAlarmClock();
            } catch (Exception e) {
                next = null;
            }
            if (next != null) {
                // With delta in milliseconds, an alarm in the past or more than 86,400,000 ms away
                // leaves alarmText null.
                final long delta = next.getTriggerTime() - System.currentTimeMillis();
                // Only show an alarm that fires within the next 24 hours.
                if (delta > 0 && delta <= 24 * 60 * 60 * 1000L) {
                    // Follow the system 12/24-hour setting.
                    final String alarmPattern = android.text.format.DateFormat.is24HourFormat(context)
                            ? "HH:mm" : "h:mm a";
                    alarmText = new SimpleDateFormat(alarmPattern, locale)
                            .format(new Date(next.getTriggerTime()));
                }
            }
        }

        // Three spaces separate the date from the alarm time.
        final String text = alarmText != null ? dateText + "   " + alarmText : dateText;
        dateView.setText(text);

        // Themed alarm icon after the next-alarm time, tinted to match the date text.
        Drawable alarmIcon = null;
        if (alarmText != null) {
            // mutate() gives this copy its own state, so the bounds and tint set below leave other
            // users of the same resource unchanged.
            final Drawable d = getContext().getDrawable(R.drawable.ic_widget_alarm);
            if (d != null) {
                alarmIcon = d.mutate();
                // A square icon as tall as the date text in pixels.
                final int iconSize = Math.round(dateView.getTextSize());
                alarmIcon.setBounds(0, 0, iconSize, iconSize);
                alarmIcon.setTint(dateView.getCurrentTextColor());
            }
        }
        // Passing null when there is no alarm clears an icon left by an earlier update; the
        // relative end slot places it after the text.
        dateView.setCompoundDrawablesRelative(null, null, alarmIcon, null);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!registered) {
            final IntentFilter timeFilter = new IntentFilter();
            timeFilter.addAction(Intent.ACTION_TIME_TICK);
            timeFilter.addAction(Intent.ACTION_TIME_CHANGED);
            timeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            timeFilter.addAction(Intent.ACTION_DATE_CHANGED);
            // Refresh the date row when an alarm is added/changed/removed.
            timeFilter.addAction(AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED);
            // A non-exported receiver still gets these system broadcasts.
            ContextCompat.registerReceiver(getContext(), timeTickReceiver, timeFilter,
                    android.content.Context.RECEIVER_NOT_EXPORTED);

            final IntentFilter widgetFilter = new IntentFilter();
            widgetFilter.addAction("widget_apply_change");
            widgetFilter.addAction("main_activity_changes");
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(widgetReceiver, widgetFilter);

            registered = true;
        }
        // No ticks arrive while detached, so the text is refreshed on every attach.
        updateTime();
    }

    @Override
    public final void onDetachedFromWindow() {
        if (registered) {
            try {
                // Context.unregisterReceiver throws IllegalArgumentException for a receiver it
                // does not hold, which is caught here.
                getContext().unregisterReceiver(timeTickReceiver);
            } catch (IllegalArgumentException ignored) {
                // already unregistered
            }
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(widgetReceiver);
            registered = false;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero or negative size would set a zero text size, so such layouts are skipped.
        if (w <= 0 || h <= 0) return;

        // Time text follows the height, capped by the width; the date text follows both, with an 11sp floor.
        final float minSp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f,
                getResources().getDisplayMetrics());
        // Example: w=800, h=300 gives time = min(138, 192) = 138px and date = max(floor, min(39,
        // 44.16)) = 39px, since the 11sp floor is 22px at density 2.0.
        final float timePx = Math.min(h * 0.46f, w * 0.24f);
        final float datePx = Math.max(minSp, Math.min(h * 0.13f, timePx * 0.32f));
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, timePx);
        dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, datePx);

        // Hide the date row when the view is shorter than 64dp.
        final float density = getResources().getDisplayMetrics().density;
        // The cutoff is rounded to whole pixels: 128px at density 2.0, so h=127 hides the date.
        dateView.setVisibility(h < Math.round(64 * density) ? GONE : VISIBLE);

        // Scale the alarm icon padding with the date text size.
        dateView.setCompoundDrawablePadding(Math.round(datePx * 0.6f));

        // updateTime sizes the alarm icon from dateView's text size, so it must run after the new
        // size is set.
        updateTime();
    }
}
