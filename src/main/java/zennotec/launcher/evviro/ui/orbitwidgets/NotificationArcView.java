/*
 * Shows apps that have badge counts as icon chips spread along the top of a circle centered with
 * the hub rings. When there are none, or notification access is off, it shows a status message
 * flanked by arc segments instead. refresh builds the list from the app drawer's app list and a
 * BadgeCounter snapshot, sets state and requests a redraw; onDraw recomputes the circle through
 * updateLayout each time and branches on state. The touch-down point is recorded in onTouchEvent
 * and resolved in performClick, which hit-tests against the same slotX positions used for drawing.
 * Clicks are routed through the TopWidgetFragment hosting the listener.
 */
package zennotec.launcher.evviro.ui.orbitwidgets;

import app.home.AppDrawerFragment;
import app.home.SortComparator;

import app.icon.ActivityBridge;

import app.orbit.OrbitHelper;
import app.orbit.ui.AppInfo;
import app.orbit.ui.NotificationListener;
import app.orbit.ui.TopWidgetFragment;

import app.solvania.ScreenMetrics;

import app.color2.AppListLoader;
import app.color2.OrbitUtils;

import app.badge2.BadgeCounter;
import app.badge2.BadgeSettings;
import app.badge2.HexagonBadgeDrawable;

import app.launch.AppLauncher;

import app.launcher.premium.PremiumThemeHelper;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.themes.ThemeManager;
import zennotec.launcher.evviro.ui.activities.UnreadNotificationBadge;
import zennotec.launcher.evviro.ui.customs.HubRingsView;
import zennotec.launcher.evviro.ui.orbitwidgets.weather.OrbitWeatherActivity;
import zennotec.launcher.evviro.ui.receivers.OrbitNotificationListenerService;

import mathutil.MathUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

public class NotificationArcView extends View {

    /**
     * Up to six apps are shown as chips; with more than six, only five chips are shown and the
     * sixth slot holds a "+N" overflow label.
     */
    private static final int MAX_ACTIVE_NOTIFICATIONS = 6;
    private static final int VISIBLE_NOTIFICATION_SLOTS = 5;
    /**
     * state holds one of these three values; refresh sets it, and onDraw and performClick branch
     * on it.
     */
    private static final int STATE_NO_ACCESS = 0;
    private static final int STATE_EMPTY = 1;
    private static final int STATE_NOTIFICATIONS = 2;

    /**
     * Distance between adjacent slot centers, as a fraction of the view width.
     */
    private static final float SLOT_SPACING_RATIO = 0.116F;
    private static final float BADGE_RADIUS_DP = 7.5F;

    public static final int[] slotOrder = {3, 12, 1, 5, 2};

    public final Paint strokePaint;
    public final Paint fillPaint;
    public final Paint textPaint;
    public final RectF arcBounds;
    public final ArrayList<AppInfo> notifications;
    /**
     * A single drawable reused for every hex badge, recolored and re-bounded for each chip.
     */
    public final HexagonBadgeDrawable hexBadge = new HexagonBadgeDrawable();
    public NotificationListener listener;
    /**
     * Apps beyond the visible chips; when above 0, an extra slot is reserved at the right for the
     * overflow label.
     */
    public int hiddenCount;
    public float previewAspect;
    /**
     * Position of the last ACTION_DOWN, read by performClick because the click callback carries no
     * coordinates.
     */
    public float touchDownX;
    public float touchDownY;
    public float arcRadius;
    public float centerX;
    public float centerY;
    /**
     * Starts as STATE_NO_ACCESS until the first refresh.
     */
    public int state = 0;

    public NotificationArcView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Flag 1 turns on anti-aliasing for all three paints.
        this.strokePaint = new Paint(1);
        this.fillPaint = new Paint(1);
        this.textPaint = new Paint(1);
        this.arcBounds = new RectF();
        this.notifications = new ArrayList<>();

        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);

        this.textPaint.setTextAlign(Paint.Align.CENTER);
        // Makes View's default touch handling deliver taps to performClick.
        this.setClickable(true);
    }

    /**
     * Weighted RGB sum scaled to 0..1, with alpha ignored; white gives 1.0, black 0.0 and pure red
     * about 0.299.
     */
    public static double luminance(int color) {
        return (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255.0;
    }

    public final float dp(float v) {
        return v * this.getResources().getDisplayMetrics().density;
    }

    public final float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, this.getResources().getDisplayMetrics());
    }

    /**
     * Replaces the top byte with alpha and keeps the RGB; e.g. alpha 107 on 0xFF336699 gives
     * 0x6B336699. alpha is shifted in unchecked, so it must be 0..255.
     */
    public static int withAlpha(int color, int alpha) {
        return (alpha << 24) | (color & 0xFFFFFF);
    }

    // Angle in degrees subtended on the arc by a horizontal offset from the center.
    public final float angleForChord(float chordLength) {
        // Returns the angle at the center between straight up and the point on the circle at this
        // horizontal offset. The ratio is capped at 1, so offsets past the radius give 90 instead
        // of NaN; e.g. radius 300 and offset 150 give asin(0.5) = 30 degrees. A zero radius
        // returns 0 instead of dividing by it.
        if (this.arcRadius <= 0.0F) {
            return 0.0F;
        } else {
            float ratio = Math.min(1.0F, chordLength / this.arcRadius);
            return (float) Math.toDegrees(Math.asin(ratio));
        }
    }

    /**
     * Passes the slot's offset from the middle slot: indices 0..4 of five slots give -2..2, and of
     * four slots -1.5..1.5. Drawing, the overflow label and findNotificationAt all go through this
     * method, so taps line up with the chips.
     */
    public final float slotX(int slotIndex, int totalSlots) {
        return MathUtils.scaleAdd(this.getWidth(), SLOT_SPACING_RATIO, (float) slotIndex - ((float) totalSlots - 1.0F) / 2.0F, this.centerX);
    }

    public final void refresh(Context context) {
        // Cleared first, so every path leaves only what this refresh found.
        this.notifications.clear();
        this.hiddenCount = 0;

        // Without listener access or the notifications setting, the view falls to the no-access
        // state with an empty list.
        if (OrbitNotificationListenerService.isListenerEnabled(context) && OrbitHelper.isNotificationsEnabled(context)) {
            boolean allActive = OrbitNotificationListenerService.connected;
            // A disconnected listener triggers a rebind request, but this refresh still reads
            // whatever counts BadgeCounter holds now.
            if (!allActive) {
                OrbitNotificationListenerService.requestRebind(context);
            }

            ArrayList<AppInfo> foundNotifications = new ArrayList<>();
            ArrayList<AppListLoader> allApps = AppDrawerFragment.apps;
            if (allApps != null && !allApps.isEmpty()) {
                Map<String, Integer> badges = BadgeCounter.INSTANCE.snapshot();
                if (!badges.isEmpty()) {
                    HashSet<String> processedKeys = new HashSet<>();
                    for (int i = 0; i < allApps.size(); i++) {
                        AppListLoader app = allApps.get(i);
                        if (app != null) {
                            String packageName = app.packageName;
                            if (packageName != null && !packageName.isEmpty()) {
                                UserHandle user = app.user;
                                // Apps without a user are keyed under the current process's user.
                                UserHandle targetUser = user == null ? android.os.Process.myUserHandle() : user;
                                String uniqueKey = BadgeCounter.makeKey(packageName, targetUser);
                                // add returns false for a key already seen, so a package and user
                                // pair yields one entry even when the drawer lists several
                                // activities for it.
                                if (processedKeys.add(uniqueKey)) {
                                    Integer count = (Integer) badges.get(uniqueKey);
                                    if (count != null && count > 0) {
                                        AppInfo info = new AppInfo();
                                        // Fields are reused: label holds the package name,
                                        // packageName the class name (empty when null), and userId
                                        // the badge count; the icon lookup, the click launch and
                                        // the badge text all read them this way.
                                        info.label = packageName;
                                        String className = app.className;
                                        info.packageName = className == null ? "" : className;
                                        info.user = targetUser;
                                        info.userId = count;
                                        foundNotifications.add(info);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            ArrayList<AppInfo> selectedNotifications = foundNotifications;
            if (!foundNotifications.isEmpty()) {
                // The first sort decides which entries survive the cut; the second, after
                // trimming, sets their left-to-right order on the arc.
                Collections.sort(foundNotifications, new SortComparator(10));
                // Example: seven apps give a limit of 5 and hiddenCount 2, so five chips plus the
                // overflow slot; exactly six apps are all shown with no overflow. Either way there
                // are at most six slots.
                int limit = foundNotifications.size() > MAX_ACTIVE_NOTIFICATIONS ? VISIBLE_NOTIFICATION_SLOTS : MAX_ACTIVE_NOTIFICATIONS;
                if (foundNotifications.size() > limit) {
                    this.hiddenCount = foundNotifications.size() - limit;
                    selectedNotifications = new ArrayList<>(foundNotifications.subList(0, limit));
                }

                Collections.sort(selectedNotifications, new SortComparator(11));
                String iconPackName = OrbitUtils.getIconPackName(context);
                for (AppInfo notification : selectedNotifications) {
                    Drawable drawable = OrbitUtils.getCachedIcon(context, notification.label, notification.packageName, iconPackName, notification.user);
                    if (drawable != null) {
                        // newDrawable builds a separate instance from the icon's constant state,
                        // so setBounds in onDraw does not move the icon wherever the cached one is
                        // drawn; icons without a constant state are used as returned.
                        Drawable.ConstantState constantState = drawable.getConstantState();
                        if (constantState != null) {
                            drawable = constantState.newDrawable(this.getResources());
                        }
                    }
                    notification.icon = drawable;
                }
                this.notifications.addAll(selectedNotifications);
            }

            // STATE_EMPTY also covers an app list that is not loaded yet or an empty badge
            // snapshot.
            state = notifications.isEmpty() ? STATE_EMPTY : STATE_NOTIFICATIONS;
            invalidate();
        } else {
            this.state = STATE_NO_ACCESS;
            invalidate();
        }
    }

    /**
     * Same rules as the forecast view's layout, with 0.065 added to the ratios instead of 0.075,
     * so this circle's radius is slightly smaller.
     */
    public final void updateLayout(int width, int height) {
        if (width <= 0 || height <= 0) {
            this.arcRadius = 0.0F;
        } else {
            this.centerX = (float) width / 2.0F;
            this.centerY = previewAspect > 0F ? (width * previewAspect * 0.5f) : HubRingsView.getCenterY(this);
            float boost = ScreenMetrics.readFloatResource(this.getContext(), R.dimen.screen_ratio_arc_radius_boost);
            float stretch = ScreenMetrics.readFloatResource(this.getContext(), R.dimen.screen_ratio_button_y_stretch);
            this.arcRadius = ScreenMetrics.clampToRatio(this.getContext(), this.getResources().getDisplayMetrics().widthPixels, this.getResources().getDisplayMetrics().heightPixels) * (boost + stretch + 0.065F);
            // drawArc needs the circle's bounding square.
            this.arcBounds.set(this.centerX - this.arcRadius, this.centerY - this.arcRadius, this.centerX + this.arcRadius, this.centerY + this.arcRadius);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        this.updateLayout(this.getWidth(), this.getHeight());

        if (this.arcRadius <= 0.0F) {
            // no-op
        } else {
            Context context = this.getContext();
            this.textPaint.setTypeface(OrbitUtils.getAppTypeface(context));

            if (this.state == STATE_NOTIFICATIONS) {
                int accentColor = OrbitUtils.getColor1(context);
                int textColor = OrbitUtils.getColor3(context);
                float chipRadius = dp(14.0F);
                // The overflow label takes one slot after the chips.
                int totalSlots = this.notifications.size() + (this.hiddenCount > 0 ? 1 : 0);
                float spacing = (float) this.getWidth() * SLOT_SPACING_RATIO;
                float slotCenter = (float) (totalSlots - 1) / 2.0F;

                // spreadAngle reaches from the top of the circle past the outermost slot center by
                // the chip radius plus 4dp; textEdge is the angle for a 30dp offset and sets each
                // side segment's length.
                float spreadAngle = this.angleForChord(spacing * slotCenter) + this.angleForChord(chipRadius + dp(4f));
                float textEdge = this.angleForChord(dp(30f));

                this.strokePaint.setStrokeWidth(this.dp(1.4F));
                this.strokePaint.setColor(withAlpha(accentColor, 107));

                // drawArc measures clockwise from 3 o'clock, so -90 is the top; the left segment
                // ends at -90 - spreadAngle and the right one starts at -90 + spreadAngle, leaving
                // the chips between them.
                canvas.drawArc(this.arcBounds, -90.0F - spreadAngle - textEdge, textEdge, false, this.strokePaint);
                canvas.drawArc(this.arcBounds, -90.0F + spreadAngle, textEdge, false, this.strokePaint);

                for (int i = 0; i < this.notifications.size(); i++) {
                    float slotX = this.slotX(i, totalSlots);
                    float dx = slotX - this.centerX;

                    // Slots off the circle are not drawn; findNotificationAt applies the same
                    // rule, so nothing invisible can be hit.
                    if (Math.abs(dx) >= this.arcRadius) continue;

                    float slotY = this.centerY - (float) Math.sqrt(this.arcRadius * this.arcRadius - dx * dx);
                    AppInfo notification = this.notifications.get(i);

                    this.fillPaint.setStyle(Paint.Style.FILL);
                    this.fillPaint.setColor(withAlpha(accentColor, 56));
                    canvas.drawCircle(slotX, slotY, chipRadius, this.fillPaint);

                    this.strokePaint.setStrokeWidth(this.dp(1.2F));
                    this.strokePaint.setColor(withAlpha(accentColor, 140));
                    canvas.drawCircle(slotX, slotY, chipRadius, this.strokePaint);

                    if (notification.icon != null) {
                        // The icon fills a 22dp square inside the 28dp chip.
                        float half = this.dp(11.0F);
                        notification.icon.setBounds(Math.round(slotX - half), Math.round(slotY - half), Math.round(slotX + half), Math.round(slotY + half));
                        notification.icon.draw(canvas);
                    }

                    int count = notification.userId;
                    String style = BadgeSettings.getBadgeStyle(context);
                    if ("jarvis".equals(style)) {
                        style = "hex"; // jarvis style is drawn as hex here
                    }
                    if (!"none".equals(style)) {
                        // Badge sits at the top-right of the chip
                        float offset = chipRadius * 0.78F;
                        float bx = slotX + offset;
                        float by = slotY - offset;
                        int rawColor = BadgeSettings.getBadgeColor(context);
                        // Rebuilding with Color.rgb drops the stored alpha, so badges are always
                        // opaque.
                        int badgeColor = Color.rgb(Color.red(rawColor), Color.green(rawColor), Color.blue(rawColor));

                        if ("minimal_dot".equals(style)) {
                            this.fillPaint.setStyle(Paint.Style.FILL);
                            this.fillPaint.setColor(badgeColor);
                            canvas.drawCircle(bx, by, this.dp(4f), this.fillPaint);
                        } else {
                            // Counts above 99 use the max label string; labels longer than two
                            // characters get a radius of 9dp instead of 7.5dp.
                            String label = count > 99 ? context.getString(R.string.notification_badge_max) : String.valueOf(count);
                            float stdRadius = this.dp(label.length() > 2 ? BADGE_RADIUS_DP + 1.5F : BADGE_RADIUS_DP);

                            if ("hex".equals(style)) {
                                float hexRadius = stdRadius / 0.88f + this.dp(2f);
                                this.hexBadge.setFillColor(badgeColor);
                                double bl = luminance(badgeColor);
                                int edgeColor;
                                // Light badges (above 0.82) get a fixed grey edge, dark ones
                                // (below 0.45) white, and the rest move 40% toward white; e.g.
                                // (100,150,200) has a luminance of about 0.55 and gets edge
                                // (162,192,222).
                                if (bl > 0.82) edgeColor = Color.rgb(200, 205, 215);
                                else if (bl < 0.45) edgeColor = Color.WHITE;
                                else {
                                    int br = Color.red(badgeColor), bg2 = Color.green(badgeColor), bb = Color.blue(badgeColor);
                                    edgeColor = Color.rgb((int) (br + (255 - br) * 0.4f), (int) (bg2 + (255 - bg2) * 0.4f), (int) (bb + (255 - bb) * 0.4f));
                                }
                                this.hexBadge.setStrokeColor(edgeColor);
                                this.hexBadge.strokeWidth = this.dp(1.1F);
                                this.hexBadge.invalidateSelf();
                                this.hexBadge.setBounds(Math.round(bx - hexRadius), Math.round(by - hexRadius), Math.round(bx + hexRadius), Math.round(by + hexRadius));
                                this.hexBadge.draw(canvas);
                            } else {
                                // Other styles draw a filled circle
                                this.fillPaint.setStyle(Paint.Style.FILL);
                                this.fillPaint.setColor(badgeColor);
                                canvas.drawCircle(bx, by, stdRadius, this.fillPaint);
                            }

                            this.textPaint.setTextSize(this.sp(8.0F));
                            this.textPaint.setLetterSpacing(0.0F);
                            // Badges with a luminance above 0.62 get near-black text, the rest
                            // white.
                            this.textPaint.setColor(luminance(badgeColor) > 0.62 ? android.graphics.Color.rgb(20, 24, 32) : Color.WHITE);
                            float descent = this.textPaint.descent();
                            // ascent is negative, so subtracting the mean of ascent and descent
                            // puts the text's vertical middle on by.
                            canvas.drawText(label, bx, by - (this.textPaint.ascent() + descent) / 2.0F, this.textPaint);
                        }
                    }
                }

                if (this.hiddenCount > 0) {
                    int overflowSlot = this.notifications.size();
                    // The label takes the last slot; returning when it is off the circle only
                    // skips it, since nothing is drawn after it.
                    float slotX = this.slotX(overflowSlot, totalSlots);
                    float dx = slotX - this.centerX;

                    if (Math.abs(dx) >= this.arcRadius) {
                        return;
                    }

                    float slotY = this.centerY - (float) Math.sqrt(this.arcRadius * this.arcRadius - dx * dx);
                    this.textPaint.setTextSize(this.sp(12.0F));
                    this.textPaint.setLetterSpacing(0.0F);
                    this.textPaint.setColor(withAlpha(textColor, 217));

                    String label = context.getString(R.string.widget_notification_more, this.hiddenCount);
                    float overflowDescent = this.textPaint.descent();
                    canvas.drawText(label, slotX, slotY - (this.textPaint.ascent() + overflowDescent) / 2.0F, this.textPaint);
                }

                return;
            } else {
                // This branch handles both STATE_NO_ACCESS and STATE_EMPTY.
                int strokeColor = OrbitUtils.getColor1(context);
                int textColor = PremiumThemeHelper.themeTopTextColor(
                        ThemeManager.getInstance(context).theme,
                        OrbitUtils.getColor4Text(context));
                boolean noAccess = this.state == STATE_NO_ACCESS;
                // The label and its alpha depend on whether the state is STATE_NO_ACCESS, and the
                // detail line below is drawn only in that state.
                String mainLabel = context.getString(noAccess ? R.string.widget_notification_empty : R.string.widget_notification_no_access);

                this.textPaint.setTextSize(this.sp(9.0F));
                this.textPaint.setLetterSpacing(0.2F);

                float textWidth = this.textPaint.measureText(mainLabel);
                // gapAngle clears half the text width plus 6dp on each side of the top; endAngle
                // reaches an offset of 0.335 * width. Segments are drawn only when endAngle
                // exceeds gapAngle, so a long label or a narrow view shows the text alone.
                float gapAngle = this.angleForChord(textWidth / 2.0F + this.dp(6.0F));
                float endAngle = this.angleForChord((float) this.getWidth() * 0.335F);
                this.strokePaint.setStrokeWidth(this.dp(1.4F));
                this.strokePaint.setColor(withAlpha(strokeColor, 107));

                if (endAngle > gapAngle) {
                    canvas.drawArc(this.arcBounds, -90.0F - endAngle, endAngle - gapAngle, false, this.strokePaint);
                    canvas.drawArc(this.arcBounds, -90.0F + gapAngle, endAngle - gapAngle, false, this.strokePaint);
                }

                // The text is centered vertically on the top point of the circle, inside the gap
                // between the segments.
                float baselineY = this.centerY - this.arcRadius;
                int textAlpha = noAccess ? 128 : 107;
                this.textPaint.setColor(withAlpha(textColor, textAlpha));
                float mainDescent = this.textPaint.descent();
                float mainY = baselineY - (this.textPaint.ascent() + mainDescent) / 2.0F;
                canvas.drawText(mainLabel, this.centerX, mainY, this.textPaint);

                if (noAccess) {
                    this.textPaint.setTextSize(this.sp(8.0F));
                    this.textPaint.setLetterSpacing(0.16000001F);
                    this.textPaint.setColor(withAlpha(OrbitUtils.getColor3(context), 153));
                    canvas.drawText(context.getString(R.string.widget_notification_empty_detail), this.centerX, mainY + this.sp(8.0F) + this.dp(6.0F), this.textPaint);
                    this.textPaint.setLetterSpacing(0.0F);
                } else {
                    this.textPaint.setLetterSpacing(0.0F);
                }
            }
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.updateLayout(w, h);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Only the down position is stored; the click is resolved against it even if the finger
        // moved before lifting.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            this.touchDownX = event.getX();
            this.touchDownY = event.getY();
        }

        return super.onTouchEvent(event);
    }

    @Override
    public final boolean performClick() {
        super.performClick();

        // Acts only with a listener and a laid-out circle; true is returned in every case.
        if (this.listener != null && !(this.arcRadius <= 0.0F)) {
            if (this.state == STATE_NOTIFICATIONS) {
                float clickX = this.touchDownX;
                float clickY = this.touchDownY;
                // In the notifications state, a tap on a chip launches that app using the class
                // name and user stored in refresh; a tap anywhere else opens the weather activity.
                AppInfo targetApp = this.arcRadius <= 0.0F ? null : this.findNotificationAt(clickX, clickY);

                if (targetApp != null) {
                    // The listener must be an ActivityBridge whose host is a
                    // TopWidgetFragment.
                    TopWidgetFragment fragment = (TopWidgetFragment) ((ActivityBridge) this.listener).host;
                    AppLauncher.launchAppShortcut(fragment.context, targetApp.packageName, null, targetApp.user, null);
                } else {
                    TopWidgetFragment fragment = (TopWidgetFragment) ((ActivityBridge) this.listener).host;
                    if (fragment.isAdded()) {
                        Context hostContext = fragment.context;
                        if (hostContext != null) {
                            OrbitWeatherActivity.open(hostContext);
                        }
                    }
                }
            } else {
                float dist = (float) Math.hypot(this.touchDownX - this.centerX, this.touchDownY - this.centerY);
                // In the other states, a band from 34dp inside to 20dp outside the circle counts
                // as the message. At density 1 with radius 300px, distances 266 to 320 open the
                // unread notification screen; taps elsewhere open weather.
                boolean offArc = dist < this.arcRadius - this.dp(34.0F) || dist > this.arcRadius + this.dp(20.0F);

                if (offArc) {
                    TopWidgetFragment fragment = (TopWidgetFragment) ((ActivityBridge) this.listener).host;
                    if (fragment.isAdded()) {
                        Context hostContext = fragment.context;
                        if (hostContext != null) {
                            OrbitWeatherActivity.open(hostContext);
                        }
                    }
                } else {
                    TopWidgetFragment fragment = (TopWidgetFragment) ((ActivityBridge) this.listener).host;
                    if (fragment.isAdded() && fragment.context != null) {
                        // Both checks keep a fragment that is detached or has no context from
                        // starting the activity.
                        fragment.startActivity(new Intent(fragment.context, UnreadNotificationBadge.class));
                    }
                }
            }
        }

        return true;
    }

    /**
     * Returns the chip whose center is nearest (x, y) within 20dp, the chip radius plus 6dp. The
     * threshold shrinks to each best distance, so a later chip wins only if it is at least as
     * close. The overflow slot is not tested, so a tap on it returns null.
     */
    private AppInfo findNotificationAt(float x, float y) {
        if (this.arcRadius <= 0.0F) {
            return null;
        } else {
            int totalSlots = this.notifications.size() + (this.hiddenCount > 0 ? 1 : 0);
            float paddingRadius = this.dp(14.0F) + this.dp(6.0F);
            float paddingRadiusSq = paddingRadius * paddingRadius;
            AppInfo closest = null;

            for (int i = 0; i < this.notifications.size(); i++) {
                float slotX = this.slotX(i, totalSlots);
                float dx = slotX - this.centerX;

                if (Math.abs(dx) >= this.arcRadius) continue;

                float slotY = this.centerY - (float) Math.sqrt(this.arcRadius * this.arcRadius - dx * dx);
                float distX = x - slotX;
                float distY = y - slotY;
                float currentDistSq = distX * distX + distY * distY;

                if (currentDistSq <= paddingRadiusSq) {
                    closest = this.notifications.get(i);
                    paddingRadiusSq = currentDistSq;
                }
            }

            return closest;
        }
    }

    public void setListener(NotificationListener listener) {
        this.listener = listener;
    }

    public void setPreviewAspect(float aspect) {
        // Returns early when the value is unchanged; otherwise clears the radius until the next
        // updateLayout and schedules a redraw that uses the new center.
        if (this.previewAspect == aspect) {
            return;
        }
        this.previewAspect = aspect;
        this.arcRadius = 0f;
        invalidate();
    }
}
