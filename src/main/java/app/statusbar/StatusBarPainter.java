package app.statusbar;

import android.content.Context;
import androidx.core.graphics.ColorUtils;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.format.DateFormat;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.statusbar.OrbitStatusBarView;

import app.color2.OrbitUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Drawing state of the status bar view: display metrics, the style
 *  settings loaded by {@link #reloadSettings}, reusable paints, paths
 *  and rects, and a few text and colour helpers. */
public final class StatusBarPainter {
    // Toggles loaded by reloadSettings; all default to shown except Bluetooth.
    public boolean showAlarm = true;
    public boolean showBatteryPercent = true;
    public boolean showBluetooth = false;
    public boolean showCarrier = true;
    public boolean showDnd = true;
    public boolean showFade = true;
    public boolean showUnread = true;
    // Values loaded by reloadSettings.
    public int iconSize;
    public int textSize;
    public final StatusBarRefresher refresher;
    public final Context context;
    public final float density;
    public final String label;
    // Cached time format and the settings it was built for.
    public boolean cachedIs24Hour;
    public SimpleDateFormat timeFormat;
    public Locale locale;
    public final TextPaint textPaint;
    public final float scaledDensity;
    public final Paint fillPaint;
    public final Paint strokePaint;
    public final Paint maskPaint;
    public final Paint backgroundPaint;
    public final Path outlinePath;
    public final Path clipPath;
    public final Path fillPath;
    public final RectF bounds;
    public final Rect clipBounds;
    // Further values loaded by reloadSettings.
    public int spacing;
    public int iconTint;
    public Typeface typeface;
    public Typeface boldTypeface;
    public long lastRefreshTime;

    /** Creates the painter for {@code context}: reads the display
     *  metrics, creates the paints, builds the repaint Runnable for
     *  {@code view} and loads the settings via {@link #reloadSettings}. */
    public StatusBarPainter(Context context, OrbitStatusBarView view) {
        this.showBatteryPercent = true;
        this.showCarrier = true;
        this.showUnread = true;
        this.showAlarm = true;
        this.showDnd = true;
        this.showBluetooth = false;
        this.showFade = true;
        this.typeface = Typeface.DEFAULT;
        this.boldTypeface = Typeface.DEFAULT_BOLD;
        this.textPaint = new TextPaint(129);
        this.fillPaint = new Paint(1);
        this.strokePaint = new Paint(1);
        this.maskPaint = new Paint(2);
        this.backgroundPaint = new Paint();
        this.outlinePath = new Path();
        this.clipPath = new Path();
        this.fillPath = new Path();
        this.bounds = new RectF();
        this.clipBounds = new Rect();
        this.context = context;
        this.density = this.context.getResources().getDisplayMetrics().density;
        this.scaledDensity = this.context.getResources().getDisplayMetrics().scaledDensity;
        // Mode 0 makes this runnable only invalidate the view.
        this.refresher = new StatusBarRefresher(view, 0);
        this.label = context.getString(R.string.title_status_bar);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        // This runs last because it reads context. The values it loads override the defaults set
        // above.
        reloadSettings();
    }

    /** Returns {@code col} with its alpha set from {@code alpha}
     *  (0..1, clamped to 0..255). */
    public static int withAlpha(int col, float alpha) {
        // The float is truncated, then clamped. For example, 0.5 gives 127, 1.2 gives 255, and a
        // negative alpha gives 0.
        return ColorUtils.setAlphaComponent(col, Math.max(0, Math.min(255, (int) (alpha * 255.0f))));
    }

    /** Baseline at which text drawn with {@link #textPaint} is
     *  vertically centred on {@code y}. */
    public final float centerY(float y) {
        TextPaint textPaint = this.textPaint;
        // The ascent is negative, so subtracting the mean of descent and ascent moves the baseline
        // down. For example, ascent -30 and descent 8 give y + 11.
        return y - ((textPaint.descent() + textPaint.ascent()) / 2.0f);
    }

    /** Formats the current time as "HH:mm" or "h:mm". The 12/24-hour
     *  choice comes from {@code state}, or from the system setting while
     *  {@code state.timeMillis} is 0. The format is rebuilt only when the
     *  locale or the 12/24-hour choice changes. */
    public final String formatTime(StatusState state) {
        boolean z;
        Locale current = Locale.getDefault();
        // A timeMillis of 0 means no time state has arrived yet, so the system setting is read
        // directly.
        if (state.timeMillis == 0) {
            z = DateFormat.is24HourFormat(context);
        } else {
            z = state.is24Hour;
        }
        // The format is rebuilt only on change, which avoids a new SimpleDateFormat on every call.
        // The locale is compared each time because it can change while running.
        if (this.timeFormat == null || this.cachedIs24Hour != z || !current.equals(this.locale)) {
            this.timeFormat = new SimpleDateFormat(z ? "HH:mm" : "h:mm", current);
            this.locale = current;
            this.cachedIs24Hour = z;
        }
        // This formats the current clock, not state.timeMillis, so the text is current whenever it
        // is built.
        return this.timeFormat.format(new Date());
    }

    /** Reloads the toggles, colours and typefaces from the preferences
     *  (bold typeface derived via {@link Typeface#create(Typeface, int)})
     *  and resets {@link #lastRefreshTime}. */
    public final void reloadSettings() {
        Context context = this.context;
        this.showBatteryPercent = StatusBarPrefs.getBooleanSetting(context, "status_bar_battery_percent");
        this.showCarrier = StatusBarPrefs.getBooleanSetting(context, "status_bar_carrier");
        this.showUnread = StatusBarPrefs.getBooleanSetting(context, "status_bar_unread");
        this.showAlarm = StatusBarPrefs.getBooleanSetting(context, "status_bar_ind_alarm");
        this.showDnd = StatusBarPrefs.getBooleanSetting(context, "status_bar_ind_dnd");
        this.showBluetooth = StatusBarPrefs.getBooleanSetting(context, "status_bar_ind_bluetooth");
        this.showFade = StatusBarPrefs.getBooleanSetting(context, "status_bar_fade");
        this.iconSize = OrbitUtils.getColor1(context);
        this.spacing = OrbitUtils.getColor3(context);
        this.textSize = OrbitUtils.getColor4Text(context);
        this.iconTint = OrbitUtils.getAccentColor(context);
        Typeface fontResource = OrbitUtils.getAppTypeface(context);
        // A missing app typeface falls back to the default, so typeface is never null.
        if (fontResource == null) {
            fontResource = Typeface.DEFAULT;
        }
        this.typeface = fontResource;
        // The bold variant is derived from typeface, so it must come after typeface is assigned.
        this.boldTypeface = Typeface.create(this.typeface, 1);
        this.lastRefreshTime = 0;
    }

    /** Sets the text paint's typeface (regular or bold), text size,
     *  colour and letter spacing. */
    public final void applyPaint(float textSizeDp, int color, float letterSpacingPt,
                               boolean boldAndUnderline) {
        final TextPaint paint = textPaint;
        // Only the typeface depends on the flag.
        paint.setTypeface(boldAndUnderline ? boldTypeface : typeface);
        // The paint treats this size as pixels. No density scaling happens here.
        paint.setTextSize(textSizeDp);
        paint.setColor(color);
        paint.setLetterSpacing(letterSpacingPt);
    }
}
