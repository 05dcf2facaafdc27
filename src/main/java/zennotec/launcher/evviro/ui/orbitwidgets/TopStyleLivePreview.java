/*
 * Renders a scaled-down preview of one top-widget style so it can be shown in a list. The
 * constructor inflates the widget layout at full screen width and a quarter of screen height.
 * onMeasure then shrinks it uniformly to the width it is given, and dispatchDraw paints a rounded
 * backdrop, two small bars and a ring behind it. setStyle is the entry point: it shows only the
 * child views of the chosen style, fills them from stored clock and weather settings with fixed
 * sample values as fallbacks, and requests layout so onLayout posts a deferred task. The static
 * helpers build the clock, date, greeting, city and weather strings those styles use.
 */
package zennotec.launcher.evviro.ui.orbitwidgets;

import app.home.AppDrawerFragment;
import app.home.DispatchRunnable;

import app.orbit.ui.AppInfo;
import app.orbit.ui.WidgetOption;

import app.solvania.ScreenMetrics;

import model.AppFilter;

import app.statusbar.StatusBarMetrics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.customs.ArcTextView;

import com.marcinmoskala.arcseekbar.ArcSeekBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import util.ColorMath;

import app.color2.AppListLoader;

import weather.WeatherUtils;
import app.color2.OrbitUtils;


public class TopStyleLivePreview extends FrameLayout {
    /**
     * Style chosen through setStyle, or -1 before the first call; setStyle does nothing when
     * passed the value already stored here.
     */
    public int style = -1;
    /**
     * appliedStyle and lastWidth hold the style and width seen by the last onLayout that posted
     * the deferred task, so it is posted again only after one of them changes.
     */
    public int appliedStyle;
    public int lastWidth;
    /**
     * Screen size in pixels, read once at construction; the content is laid out at this size and
     * then scaled, so the preview keeps the real screen's proportions.
     */
    public final float screenHeight;
    public final float screenWidth;
    /**
     * fillPaint, strokePaint, rect and clipPath are reused by dispatchDraw on every frame instead
     * of being allocated per draw.
     */
    public final Paint fillPaint;
    public final RectF rect;
    public final View contentView;
    public final Path clipPath;
    public final Paint strokePaint;

    public TopStyleLivePreview(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, giving smooth edges to the rounded shapes and rings.
        this.fillPaint = new Paint(1);
        this.strokePaint = new Paint(1);
        this.rect = new RectF();
        this.clipPath = new Path();
        this.style = -1;
        this.appliedStyle = -1;
        this.lastWidth = -1;
        this.setWillNotDraw(false);
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        // Inflated detached, then added at full screen width and a quarter of screen height, the
        // size the widget has on the home screen.
        this.contentView = LayoutInflater.from(context).inflate(2131558706, this, false);
        // A top-left pivot makes the scale set in onMeasure shrink the content toward the origin,
        // so it stays aligned with this view's top-left corner instead of shrinking around its
        // center.
        this.contentView.setPivotX(0.0f);
        this.contentView.setPivotY(0.0f);
        this.addView(this.contentView, new FrameLayout.LayoutParams(Math.round(this.screenWidth), Math.round(this.screenHeight * 0.25f)));
    }

    /**
     * Returns one of two greeting strings chosen by whether the time is before or after noon, or
     * an empty string in 24-hour mode; setTextView hides the greeting views when they get that
     * empty string.
     */
    public static String greetingText(Context context) {
        if(!OrbitUtils.isTwelveHour(context)) {
            return "";
        } else {
            Calendar calendar = Calendar.getInstance();
            // Field 9 is Calendar.AM_PM, where 1 means PM.
            int amPm = calendar.get(9);
            int greetingRes;
            if(amPm == 1) {
                greetingRes = 2131953237;
            } else {
                greetingRes = 2131951688;
            }

            return context.getString(greetingRes);
        }
    }

    /**
     * Uses the stored weather city trimmed, falling back to a fixed city name when it is null or
     * blank, so the preview never shows an empty place.
     */
    public static String cityName(Context context) {
        String city = OrbitUtils.getWeatherCity(context);
        return city != null && !city.trim().isEmpty()?city.trim():"Hyderabad";
    }

    /**
     * Formats the current time as zero-padded hour and minute; for example 9:05 in the morning
     * becomes "09:05" in either mode.
     */
    public static String formatClock(Context context) {
        Calendar calendar = Calendar.getInstance();
        int hourField;
        // Calendar field 10 is HOUR, which runs 0–11, so 0 is shown as 12. Field 11 is
        // HOUR_OF_DAY, which runs 0–23.
        if(OrbitUtils.isTwelveHour(context)) {
            hourField = 10;
        } else {
            hourField = 11;
        }

        int hour = calendar.get(hourField);
        if(hourField == 10 && hour == 0) {
            hour = 12;
        }
        // Field 12 is Calendar.MINUTE.
        int minute = calendar.get(12);
        return String.format(Locale.getDefault(), "%02d:%02d", new Object[]{Integer.valueOf(hour), Integer.valueOf(minute)});
    }

    /**
     * Two-digit day of month in the default locale; monthName below gives the abbreviated month
     * name.
     */
    public static String dayOfMonth() {
        return new SimpleDateFormat("dd", Locale.getDefault()).format(new Date());
    }

    public static String monthName() {
        return new SimpleDateFormat("MMM", Locale.getDefault()).format(new Date());
    }

    /**
     * Joins day and month, weekday, city, the optional temperature and a weather description, in
     * that order, separated by a spaced middle dot; styles 2 and 3 ask for the temperature, style
     * 4 does not.
     */
    public static String buildWeatherSummary(Context context, boolean withTemperature) {
        StringBuilder builder = new StringBuilder();
        builder.append(dayOfMonth());
        builder.append(" ");
        builder.append(monthName());
        String separator = "  ·  ";
        builder.append(separator);
        builder.append((new SimpleDateFormat("EEEE", Locale.getDefault())).format(new Date()));
        builder.append(separator);
        builder.append(cityName(context));
        if(withTemperature) {
            // The stored temperature is split on "//" into number and unit, and both parts are
            // joined directly, so "31//°C" becomes "31°C"; without a second part the sample "26°C"
            // is used.
            String[] tempParts = OrbitUtils.getWeatherTemp(context).split("//");
            String temperature;
            if(tempParts.length > 1) {
                temperature = tempParts[0];
                StringBuilder tempBuilder = new StringBuilder();
                tempBuilder.append(temperature);
                tempBuilder.append(tempParts[1]);
                temperature = tempBuilder.toString();
            } else {
                temperature = "26°C";
            }

            builder.append(separator);
            builder.append(temperature);
        }

        builder.append(separator);
        String description = OrbitUtils.getWeatherDesc(context);
        // A null description or one shorter than two characters is replaced by a sample
        // description instead of being capitalized.
        if(description != null && description.length() >= 2) {
            description = app.launcher.recent.OrbitUtils.capitalizeFirst(context, description);
        } else {
            description = "Partly cloudy";
        }

        builder.append(description);
        return builder.toString();
    }

    /**
     * Keeps the low 24 RGB bits of color and puts alpha in the top byte; for example
     * withAlpha(0xFF112233, 64) gives 0x40112233. Alpha is expected in 0–255.
     */
    public static int withAlpha(int color, int alpha) {
        return color & 16777215 | alpha << 24;
    }

    /**
     * Ratio of the longer screen side to the shorter, whatever the orientation, or 2 when either
     * side is not positive; a 1080×2400 screen gives about 2.22. It places the ring in
     * dispatchDraw and is passed to the style views through setPreviewAspect.
     */
    public final float getPreviewAspect() {
        return !(this.screenWidth > 0.0F) || !(this.screenHeight > 0.0F)?2.0F:Math.max(this.screenWidth, this.screenHeight) / Math.min(this.screenWidth, this.screenHeight);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the offered width is used; the height is derived from it so the preview keeps the
        // content's proportions.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        float scale;
        if(this.screenWidth > 0.0F) {
            scale = (float)width / this.screenWidth;
        } else {
            scale = 1.0F;
        }

        // The content is always measured at its unscaled full-screen size and only scaled
        // visually, so its own layout never sees the small preview width.
        final int unscaledContentWidth = Math.round(this.screenWidth);
        final int unscaledContentHeight = Math.round(this.screenHeight * 0.25F);
        final int contentWidthSpec = MeasureSpec.makeMeasureSpec(unscaledContentWidth, MeasureSpec.EXACTLY);
        final int contentHeightSpec = MeasureSpec.makeMeasureSpec(unscaledContentHeight, MeasureSpec.EXACTLY);
        this.contentView.measure(contentWidthSpec, contentHeightSpec);
        this.contentView.setScaleX(scale);
        this.contentView.setScaleY(scale);
        // Example: a 1080×2400 screen in a 360 px wide slot gives scale 1/3, content measured at
        // 1080×600, and a measured height of round(600 / 3) = 200.
        final int scaledHeight = Math.round(this.screenHeight * 0.25f * scale);
        this.setMeasuredDimension(width, scaledHeight);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int contentWidth = Math.round(this.screenWidth);
        int contentHeight = Math.round(this.screenHeight * 0.25F);
        // Layout uses the same unscaled size as onMeasure; the scale set there makes it fit on
        // screen.
        this.contentView.layout(0, 0, contentWidth, contentHeight);
        // setStyle resets appliedStyle to -1, so the first layout after a style change, or any
        // layout after a width change, posts the task once; later layouts with nothing changed
        // skip it.
        if(this.style != this.appliedStyle || this.getWidth() != this.lastWidth) {
            this.appliedStyle = this.style;
            this.lastWidth = this.getWidth();
            // View.post runs the task after the current layout pass rather than inside it.
            this.post(new DispatchRunnable(17, this));
        }

    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        float width = (float)this.getWidth();
        float height = (float)this.getHeight();
        // Nothing is drawn until the view has a positive width and height.
        if(!(width <= 0.0F)) {
            if(!(height <= 0.0F)) {
                // The corner radius is 3 % of the width, and the same value later serves as the
                // widest ring stroke.
                float cornerRadius = width * 0.03F;
                RectF rect = this.rect;
                rect.set(0.0F, 0.0F, width, height);
                Path clipPath = this.clipPath;
                clipPath.reset();
                clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
                // Everything up to restore, children included, is clipped to the rounded
                // rectangle; backdrop and decorations are drawn first so the children paint over
                // them.
                canvas.save();
                canvas.clipPath(clipPath);
                Paint fillPaint = this.fillPaint;
                fillPaint.setColor(this.getContext().getColor(2131100470));
                canvas.drawRect(rect, fillPaint);
                int textColor = OrbitUtils.getColor4Text(this.getContext());
                // Two short pill-shaped bars at 4 % and 89 % of the width, in the text color at
                // alpha 64 of 255.
                float barLeft = 0.04F * width;
                float barTop = width * 0.025F;
                float barWidth = width * 0.07F;
                float barHeight = width * 0.012F;
                fillPaint.setColor(withAlpha(textColor, 64));
                float barBottom = barTop + barHeight;
                rect.set(barLeft, barTop, barLeft + barWidth, barBottom);
                float barRadius = barHeight / 2.0F;
                canvas.drawRoundRect(rect, barRadius, barRadius, fillPaint);
                float rightBarLeft = width * 0.89F;
                fillPaint.setColor(withAlpha(textColor, 64));
                rect.set(rightBarLeft, barTop, barWidth + rightBarLeft, barBottom);
                canvas.drawRoundRect(rect, barRadius, barRadius, fillPaint);
                // The ring is centered where the real screen center falls after scaling: screen
                // height / 2 × width / screen width equals aspect × 0.5 × width when the screen is
                // taller than wide. With aspect 2.22 and width 360 the center sits near y = 400,
                // below a 200 px tall preview, so only the upper part of the ring can show.
                float centerY = this.getPreviewAspect() * 0.5F * width;
                // The radius is a stored fraction of the width, so the ring scales with the
                // preview.
                float radius = ScreenMetrics.readFloatResource(this.getContext(), 2131166050) * width;
                int ringColor = OrbitUtils.getColor1(this.getContext());
                Paint paint = this.strokePaint;
                // Three strokes on the same circle, widest and faintest first (alpha 13, 26, then
                // 140), layer into a soft glow around a thin bright line; each stroke is at least
                // 1 px wide.
                paint.setStrokeWidth(Math.max(1.0F, cornerRadius));
                paint.setColor(withAlpha(ringColor, 13));
                float centerX = width / 2.0F;
                canvas.drawCircle(centerX, centerY, radius, paint);
                paint.setStrokeWidth(Math.max(1.0F, width * 0.014F));
                paint.setColor(withAlpha(ringColor, 26));
                canvas.drawCircle(centerX, centerY, radius, paint);
                paint.setStrokeWidth(Math.max(1.0F, width * 0.004F));
                paint.setColor(withAlpha(ringColor, 140));
                canvas.drawCircle(centerX, centerY, radius, paint);
                // Children are drawn inside the clip, then restore removes the clip set after
                // save.
                super.dispatchDraw(canvas);
                canvas.restore();
            }
        }
    }

    // Moves the arc text below the status bar and fits its arc radius to the space above the screen center.
    public final void alignArcText(float offset, float marginDp, int id) {
        ArcTextView view = (ArcTextView)this.contentView.findViewById(id);
        // Nothing happens when the view is absent or offset is not positive. All values are in the
        // unscaled content space, so screenHeight / 2 is the real screen center.
        if(view != null && !(offset <= 0.0F)) {
            float density = this.getResources().getDisplayMetrics().density;
            float centerY = this.screenHeight / 2.0F;
            // The top is kept at least 8 dp below the status bar. Example: screen height 2400,
            // density 3, status bar 72, margin 16 dp and offset 500 give max(96, 1200 − 548) =
            // 652, so the arc radius is 548.
            float top = Math.max(density * 8.0F + StatusBarMetrics.getStatusBarHeight(this.getContext()), centerY - (marginDp * density + offset));
            // Translation is relative to the laid-out top, so the view is moved to the computed
            // top without a new layout pass.
            view.setTranslationY(top - view.getTop());
            float arcRadius = centerY - top;
            // When the top reaches the center the view stays moved but its arc radius and offset
            // are left unchanged.
            if(arcRadius <= 0.0F) {
                return;
            }
            view.setArcRadius(arcRadius);
            view.setVerticalOffset(view.getAscentPx());
        }
    }

    /**
     * Sets up an ArcTextView as a centered caption at 12 sp in the given typeface, with the text
     * color's alpha replaced by alpha and a highlight in color1 at alpha 102; does nothing if the
     * id is not in the content.
     */
    public final void setArcText(int id, String text, Typeface typeface, int color, int alpha) {
        ArcTextView arcView = (ArcTextView)this.contentView.findViewById(id);
        if(arcView != null) {
            float density = this.getResources().getDisplayMetrics().density;
            arcView.startAngle = 180.0F;
            arcView.sweepAngle = 180.0F;
            arcView.invalidate();
            arcView.setCentered(true);
            arcView.setTypeface(typeface);
            arcView.setTextColor(withAlpha(color, alpha));
            // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the size follows the user's font scale.
            float textSize = TypedValue.applyDimension(2, 12.0F, this.getResources().getDisplayMetrics());
            arcView.setTextSize(textSize);
            int highlightColor = withAlpha(OrbitUtils.getColor1(this.getContext()), 102);
            arcView.setHighlight(density * 9.0F, density * 1.4F, highlightColor);
            arcView.setText(text);
        }

    }

    /**
     * Ids not found in the content are ignored, so toggling a view the layout lacks has no effect.
     */
    public final void setViewVisibility(int id, int visibility) {
        View view = this.contentView.findViewById(id);
        if(view != null) {
            view.setVisibility(visibility);
        }

    }

    /**
     * Sets typeface, color and text on a TextView from the content. The two views that receive
     * greetingText are also set to GONE (8) on an empty string and VISIBLE (0) otherwise, which is
     * how the greeting disappears in 24-hour mode.
     */
    public final void setTextView(int id, int color, Typeface typeface, String text) {
        TextView textView = (TextView)this.contentView.findViewById(id);
        if(textView != null) {
            textView.setTypeface(typeface);
            textView.setTextColor(color);
            textView.setText(text);
            if(id == 2131361911 || id == 2131363157) {
                boolean empty = text.isEmpty();
                byte visibility;
                if(empty) {
                    visibility = 8;
                } else {
                    visibility = 0;
                }

                textView.setVisibility(visibility);
            }
        }

    }

    /**
     * Shows the children for the new style, fills them and requests layout; a call with the style
     * already stored returns at once, so content is filled only when the style changes.
     */
    public void setStyle(int style) {
        if (this.style != style) {
            this.style = style;
            // Clearing appliedStyle makes the next onLayout post its deferred task even if the
            // width is unchanged.
            this.appliedStyle = -1;
            // Style 0 owns five child views and each other style one; each view becomes VISIBLE
            // (0) for its own style and GONE (8) otherwise. A style outside 0–6 hides all of them
            // but still fills the style 0 views through the default branch.
            this.setViewVisibility(2131363683, this.style == 0 ? 0 : 8);
            this.setViewVisibility(2131363593, this.style == 0 ? 0 : 8);
            this.setViewVisibility(2131363189, this.style == 0 ? 0 : 8);
            this.setViewVisibility(2131363515, this.style == 0 ? 0 : 8);
            this.setViewVisibility(2131361987, this.style == 0 ? 0 : 8);
            this.setViewVisibility(2131363164, this.style == 1 ? 0 : 8);
            this.setViewVisibility(2131363549, this.style == 2 ? 0 : 8);
            this.setViewVisibility(2131362449, this.style == 4 ? 0 : 8);
            this.setViewVisibility(2131362179, this.style == 5 ? 0 : 8);
            this.setViewVisibility(2131362331, this.style == 6 ? 0 : 8);
            this.setViewVisibility(2131362862, this.style == 3 ? 0 : 8);

            Context context = this.getContext();
            Typeface typeface = OrbitUtils.getAppTypeface(context);
            int ink = OrbitUtils.getColor4Text(context);
            int accent = OrbitUtils.getColor3(context);
            switch(this.style) {
                case 1:
                    this.setTextView(2131363163, ink, typeface, formatClock(context));
                    this.setTextView(2131363157, ink, typeface, greetingText(context));
                    this.setTextView(2131363160, ink, typeface, (new SimpleDateFormat("EEE", Locale.getDefault())).format(new Date()));
                    this.setTextView(2131363159, ink, typeface, dayOfMonth() + " " + monthName());
                    this.setTextView(2131363158, ink, typeface, cityName(context));
                    TextView tempView = (TextView)this.contentView.findViewById(2131363161);
                    if (tempView != null) {
                        tempView.setTypeface(typeface);
                        tempView.setTextColor(ink);
                        // Same "//" split as buildWeatherSummary; unitStart marks where the unit
                        // begins, so "31//°F" shows "31°F" with the unit starting at index 2.
                        String[] tempParts = OrbitUtils.getWeatherTemp(context).split("//");
                        String tempText;
                        if (tempParts.length > 1) {
                            StringBuilder tempBuilder = new StringBuilder();
                            tempBuilder.append(tempParts[0]);
                            tempBuilder.append(tempParts[1]);
                            tempText = tempBuilder.toString();
                        } else {
                            tempText = "26°C";
                        }

                        int unitStart;
                        if (tempParts.length > 1) {
                            unitStart = tempParts[0].length();
                        } else {
                            unitStart = 2;
                        }

                        SpannableString spannable = new SpannableString(tempText);
                        // The unit is drawn at 55 % of the number's size; flag 33 is
                        // SPAN_EXCLUSIVE_EXCLUSIVE. The fallback "26°C" also starts its unit at
                        // index 2.
                        RelativeSizeSpan unitSpan = new RelativeSizeSpan(0.55F);
                        int textLength = tempText.length();
                        spannable.setSpan(unitSpan, unitStart, textLength, 33);
                        tempView.setText(spannable);
                    }
                    break;
                case 2:
                    SunMoonPathView sm = contentView.findViewById(2131363550);
                    if (sm != null) {
                        sm.setPreviewAspect(getPreviewAspect());
                        AppFilter sd = new AppFilter();
                        // Sun and moon data come from stored weather settings, with sample
                        // defaults for sunrise, sunset and phase and empty strings for the moon
                        // times and illumination.
                        sd.sunStart = MainActivity.getPrefs(context).getString("weather_sunrise", "05:00 AM");
                        sd.sunEnd = MainActivity.getPrefs(context).getString("weather_sunset", "06:00 PM");
                        sd.moonStart = MainActivity.getPrefs(context).getString("weather_moonrise", "");
                        sd.moonEnd = MainActivity.getPrefs(context).getString("weather_moonset", "");
                        sd.phaseName = MainActivity.getPrefs(context).getString("weather_moon_phase", "Full Moon");
                        sd.percentText = MainActivity.getPrefs(context).getString("weather_moon_illum", "");
                        sm.applyData(sd);
                    }
                    setArcText(2131363548, buildWeatherSummary(context, true), typeface, ink, 255);
                    break;
                case 3:
                    NotificationArcView na = contentView.findViewById(2131362861);
                    if (na != null) {
                        na.setPreviewAspect(getPreviewAspect());
                        na.setClickable(false);
                        // The view's own list is refilled in place with at most five entries built
                        // from the app drawer's list; null items and items with an empty package
                        // name are skipped and do not count toward the five.
                        final ArrayList slots = na.notifications;
                        slots.clear();
                        na.hiddenCount = 2;

                        ArrayList apps = AppDrawerFragment.apps;
                        String pack = OrbitUtils.getIconPackName(context);
                        if (apps != null) {
                            int index = 0;
                            while(index < apps.size() && slots.size() < 5) {
                                int next = index + 1;
                                AppListLoader ari = (AppListLoader)apps.get(index);
                                if (ari != null) {
                                    String packageName = ari.packageName;
                                    if (packageName != null && !packageName.isEmpty()) {
                                        AppInfo arim = new AppInfo();
                                        // The entry's label receives the package name and its
                                        // packageName field the class name, or an empty string
                                        // when that is null; getCachedIcon is passed them in that
                                        // order.
                                        arim.label = packageName;
                                        String className = ari.className;
                                        String safeClassName = "";
                                        if (className != null) {
                                            safeClassName = className;
                                        }

                                        arim.packageName = safeClassName;
                                        UserHandle user = ari.user;
                                        // Apps without a user handle are attributed to the current
                                        // process's user.
                                        arim.user = user != null ? user : android.os.Process.myUserHandle();
                                        // The i-th entry gets slotOrder[i]; since at most five are
                                        // added, the modulo never wraps.
                                        arim.userId = NotificationArcView.slotOrder[slots.size() % 5];
                                        Drawable dr = OrbitUtils.getCachedIcon(context, arim.label, arim.packageName, pack, arim.user);
                                        if (dr != null) {
                                            // When the cached icon has a constant state, the
                                            // preview gets its own Drawable instance created with
                                            // this view's resources instead of the cached object.
                                            Drawable.ConstantState dc = dr.getConstantState();
                                            if(dc != null) {
                                                dr = dc.newDrawable(na.getResources());
                                            }
                                        }
                                        arim.icon = dr;
                                        slots.add(arim);
                                    }
                                }
                                index = next;
                            }
                        }

                        // With no entries the view gets state 1 and a hidden count of 0; otherwise
                        // state 2 with a hidden count of 2.
                        na.state = slots.isEmpty() ? 1 : 2;
                        if (slots.isEmpty()) {
                            na.hiddenCount = 0;
                        }
                        na.invalidate();
                    }
                    setArcText(2131362860, buildWeatherSummary(context, true), typeface, ink, 180);
                    break;
                case 4:
                    final ForecastArcView fa = contentView.findViewById(2131362448);
                    if (fa != null) {
                        fa.setPreviewAspect(getPreviewAspect());
                        fa.loadForecast(context);
                        // Loaded entries are kept, and the four sample days are appended one at a
                        // time until there are five entries or the samples run out, so an empty
                        // list ends with four.
                        ArrayList entries = fa.forecastEntries;
                        if (entries.size() < 5) {
                           String[] dayName = new String[]{"TUE", "WED", "THU", "FRI"};
                           int[] dayTemp = new int[]{32, 31, 29, 30};
                           int[] dayCode = new int[]{1000, 1003, 1063, 1006};
                           for(int day = 0; entries.size() < 5 && day < dayName.length; day++) {
                                WidgetOption option = new WidgetOption();
                                option.title = dayName[day];
                                option.subtitle = ColorMath.concat(new StringBuilder(), dayTemp[day], "°");
                                option.styleId = app.launcher.recent.OrbitUtils.getWeatherIconResource(dayCode[day], true);
                                entries.add(option);
                            }

                            // If the first entry is enabled but shows "--", it gets a sample
                            // temperature and icon; this check and the invalidate run only when
                            // padding was needed.
                            if (!entries.isEmpty() && ((WidgetOption)entries.get(0)).enabled && "--".equals(((WidgetOption)entries.get(0)).subtitle)) {
                                ((WidgetOption)entries.get(0)).subtitle = "26°";
                                ((WidgetOption)entries.get(0)).styleId = app.launcher.recent.OrbitUtils.getWeatherIconResource(1003, true);
                            }

                            fa.invalidate();
                        }
                    }
                    // This summary is built without the temperature.
                    setArcText(2131362447, buildWeatherSummary(context, false), typeface, ink, 180);
                    break;
                case 5:
                    ClockGearsView cg = contentView.findViewById(2131362178);
                    if (cg != null) {
                        cg.setPreviewAspect(getPreviewAspect());
                        // The gears are not animated in the preview.
                        cg.setRunning(false);
                    }
                    break;
                case 6:
                    DualClockArcView dc6 = contentView.findViewById(2131362332);
                    if (dc6 != null) {
                        dc6.setPreviewAspect(getPreviewAspect());
                        dc6.setClickable(false);
                    }
                    break;
                default:
                    // Style 0 and any unknown style: date, clock, greeting, temperature, condition
                    // and city come from the helpers above, plus three stat lines whose numbers
                    // (62, 47, 78) match the progress set on the three gauges below.
                    this.setTextView(2131362236, ink, typeface, new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Date()));
                    this.setTextView(2131362235, ink, typeface, dayOfMonth() + ", " + monthName());
                    this.setTextView(2131363682, ink, typeface, formatClock(context));
                    this.setTextView(2131361911, ink, typeface, greetingText(context));
                    // Unlike style 1, number and unit go into separate views, each with its own
                    // fallback ("26" and "°C").
                    String[] tempParts = OrbitUtils.getWeatherTemp(context).split("//");
                    this.setTextView(2131361997, ink, typeface, tempParts.length > 1 ? tempParts[0] : "26");
                    this.setTextView(2131362127, ink, typeface, tempParts.length > 1 ? tempParts[1] : "°C");
                    String condition = OrbitUtils.getWeatherDesc(context);
                    if (condition != null && condition.length() >= 2) {
                        condition = app.launcher.recent.OrbitUtils.capitalizeFirst(context, condition);
                    } else {
                        condition = "Partly cloudy";
                    }

                    this.setTextView(2131363858, ink, typeface, condition);
                    this.setTextView(2131362166, ink, typeface, cityName(context));
                    Object[] firstArgs = new Object[]{context.getString(2131953295), Integer.valueOf(62), context.getString(2131953788)};
                    this.setTextView(2131363190, ink, typeface, context.getString(2131953296, firstArgs));
                    Object[] secondArgs = new Object[]{context.getString(2131953578), Integer.valueOf(47), context.getString(2131953788)};
                    this.setTextView(2131363516, ink, typeface, context.getString(2131953579, secondArgs));
                    Object[] thirdArgs = new Object[]{context.getString(2131951877), Integer.valueOf(78)};
                    this.setTextView(2131361985, ink, typeface, context.getString(2131951876, thirdArgs));
                    ArcSeekBar gauge = contentView.findViewById(2131363267);
                    if (gauge != null) {
                        gauge.setProgressColor(accent);
                        gauge.setProgress(62);
                    }

                    gauge = contentView.findViewById(2131363514);
                    if (gauge != null) {
                        gauge.setProgressColor(accent);
                        gauge.setProgress(47);
                    }

                    gauge = contentView.findViewById(2131361986);
                    if (gauge != null) {
                        gauge.setProgressColor(accent);
                        gauge.setProgress(78);
                    }

                    ImageView iconView = contentView.findViewById(2131363859);
                    if (iconView != null) {
                        // The icon comes from the stored weather code and day flag, defaulting to
                        // code 1000 and day, and is tinted with the text color.
                        iconView.setImageResource(app.launcher.recent.OrbitUtils.getWeatherIconResource(MainActivity.getPrefs(context).getInt("weather_code", 1000), MainActivity.getPrefs(context).getBoolean("weather_is_day", true)));
                        iconView.setColorFilter(ink);
                    }
                    break;
            }

            // requestLayout reruns onLayout, where the cleared appliedStyle posts the deferred
            // task; invalidate redraws the backdrop.
            this.requestLayout();
            this.invalidate();
        }
    }
}
