package app.clockface;

import app.home.AnimationUpdateListener;
import app.home.AnimListener;
import app.home.AppDrawerFragment;
import app.home.GestureHandler;
import app.home.SortComparator;

import app.orbit.OrbitHelper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.PowerManager;
import android.os.Process;
import android.os.UserHandle;
import android.view.GestureDetector;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.receivers.OrbitNotificationListenerService;

import app.badge2.BadgeCounter;
import app.badge2.NotificationUtils;
import app.color2.AppListLoader;
import app.color2.OrbitUtils;
import app.launch.AppLauncher;
import app.launcher.recent.ItemInfo;
import launcher.tasks.TaskRunnable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class BadgeRingView extends BaseClockFace {
    public final Paint arcPaint;
    public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final InfoCardView textLayer;
    public final PulseCardView previewLayer;
    public final HashMap<String, HexIconView> views = new HashMap<>();
    public final ArrayList<AppEntry> entries = new ArrayList<>();
    public final Paint trackPaint;
    public final ClockReceiver badgeReceiver = new ClockReceiver(this, 0);
    public final ClockReceiver arrivalReceiver = new ClockReceiver(this, 1);
    public boolean receiversRegistered;
    public boolean previewMode;
    public boolean animating;
    public boolean pendingRefresh;
    public ItemInfo previewItem;
    public int totalWeight;
    public int state = 1;

    public BadgeRingView(Context context) {
        super(context);
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textLayer = new InfoCardView(this, context);
        previewLayer = new PulseCardView(this, context);
        addView(textLayer, new FrameLayout.LayoutParams(-1, -1));
        addView(previewLayer, new FrameLayout.LayoutParams(-1, -1));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        Paint paint = this.trackPaint;
        Paint.Style style = Paint.Style.STROKE;
        paint.setStyle(style);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStyle(style);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        GestureHandler listener = new GestureHandler(8, this);
        GestureDetector detector = new GestureDetector(context, listener);
        setOnTouchListener(new GestureTouchListener(detector, 2));
    }

    public static ArrayList<AppEntry> collectBadges() {
        ArrayList<AppEntry> result = new ArrayList<>();
        ArrayList<AppListLoader> installed = AppDrawerFragment.apps;
        if (installed == null || installed.isEmpty()) {
            return result;
        }
        Map<String, Integer> snapshot = BadgeCounter.INSTANCE.snapshot();
        if (snapshot.isEmpty()) {
            return result;
        }
        HashSet<String> seen = new HashSet<>();
        int i = 0;
        while (i < installed.size()) {
            AppListLoader app = installed.get(i);
            if (app != null) {
                String packageName = app.packageName;
                if (packageName != null && !packageName.isEmpty()) {
                    UserHandle user = app.user;
                    if (user == null) {
                        user = Process.myUserHandle();
                    }
                    String visibleKey = BadgeCounter.makeKey(packageName, user);
                    if (seen.add(visibleKey)) {
                        Integer unreadCount = snapshot.get(visibleKey);
                        if (unreadCount != null && unreadCount > 0) {
                            AppEntry entry = new AppEntry();
                            entry.label = visibleKey;
                            entry.packageName = packageName;
                            String className = app.className;
                            if (className == null) {
                                className = "";
                            }
                            entry.componentName = className;
                            String str = packageName;
                            String str2 = app.label;
                            if (str2 != null && !str2.isEmpty()) {
                                str = app.label;
                            }
                            entry.shortcutId = str;
                            entry.user = user;
                            entry.flags = unreadCount;
                            result.add(entry);
                        }
                    }
                }
            }
            i++;
        }
        return result;
    }

    public static ArrayList<AppEntry> topBadges() {
        ArrayList<AppEntry> list = collectBadges();
        if (list.isEmpty()) {
            return list;
        }
        list.sort(new SortComparator(28));
        if (list.size() > 7) {
            list = new ArrayList<>(list.subList(0, 7));
        }
        list.sort(new SortComparator(29));
        return list;
    }

    public static String resolveLabel(BadgeRingView ringView, String packageName) {
        Iterator<AppEntry> it = ringView.entries.iterator();
        while (it.hasNext()) {
            AppEntry w = it.next();
            String pkg = w.packageName;
            if (pkg.equals(packageName)) {
                return w.shortcutId;
            }
        }
        try {
            PackageManager pm = ringView.getContext().getPackageManager();
            String lab = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
            packageName = lab;
        } catch (Exception e) {
        }
        return packageName;
    }

    public static int pickContrastColor(BadgeRingView ringView, float alpha) {
        int c = ringView.primaryColor;
        int r = (c >> 16) & 255;
        int baseColor = 0xFF000000;
        double luma = (r * 0.299d) + (((c >> 8) & 255) * 0.587d) + ((c & 255) * 0.114d);
        if (luma < 110.0d) {
            baseColor = -1;
        }
        return BaseClockFace.withAlpha(baseColor, alpha);
    }

    public static float easeInOutCubic(float progress) {
        if (progress < 0.5f) {
            return 4.0f * progress * progress * progress;
        }
        return 1.0f - (((float) Math.pow((progress * -2.0f) + 2.0f, 3.0d)) / 2.0f);
    }

    public static String ellipsize(Paint paint, String text, float maxWidth) {
        if (text == null) {
            return "";
        }
        if (paint.measureText(text) <= maxWidth) {
            return text;
        }
        int fit = paint.breakText(text, true, maxWidth - paint.measureText("\u2026"), null);
        return fit > 0 ? text.substring(0, fit).trim() + "\u2026" : "";
    }

    @Override // app.clockface.BaseClockFace
    public final void onSizeReady() {
        ringPaint.setStrokeWidth(Math.max(1.0f, this.radius * 0.005f));
        arcPaint.setStrokeWidth(Math.max(1.5f, this.radius * 0.008f));
        trackPaint.setStrokeWidth(this.radius * 0.032f);
        layoutBadges(false);
        applyColors();
        post(new TaskRunnable(16, this));
    }

    @Override
    public final void applyColors() {
        ringPaint.setColor(BaseClockFace.withAlpha(this.primaryColor, 0.35f));
        InfoCardView layer = this.textLayer;
        Paint[] textPaints = {layer.titlePaint, layer.labelPaint, layer.detailPaint};
        for (Paint paint : textPaints) {
            BaseClockFace owner = layer.model;
            paint.setTypeface(owner.typeface);
            int ownerRadius = owner.radius;
            float radius = ownerRadius > 0 ? ownerRadius * 0.01f : 3.0f;
            paint.setShadowLayer(radius, 0.0f, 0.0f, 0x55000000);
        }
        layer.invalidate();
        this.previewLayer.textPaint.setTypeface(this.previewLayer.model.typeface);
        Iterator<HexIconView> it = this.views.values().iterator();
        while (it.hasNext()) {
            HexIconView hexIconView = it.next();
            hexIconView.invalidate();
        }
    }

    @Override // app.clockface.BaseClockFace
    public final void reloadSettings() {
        if (!this.animating) {
            reloadEntries();
        }
    }

    public final void reloadEntries() {
        String packageName;
        if (this.previewMode) {
            Context context = getContext();
            this.entries.clear();
            ArrayList<AppListLoader> installed2 = AppDrawerFragment.apps;
            int[] ringCounts = new int[]{3, 12, 1, 5, 2};
            this.totalWeight = 0;
            if (installed2 != null) {
                ArrayList<AppListLoader> itemList = new ArrayList<>(installed2);
                int j = 0;
                while (true) {
                    if (j >= itemList.size()) {
                        break;
                    }
                    AppListLoader app = itemList.get(j);
                    if (app == null || !"com.whatsapp".equals(app.packageName)) {
                        j++;
                    } else {
                        itemList.remove(j);
                        itemList.add(0, app);
                        break;
                    }
                }
                for (int j2 = 0; j2 < itemList.size() && this.entries.size() < 5; j2++) {
                    AppListLoader app2 = itemList.get(j2);
                    if (!(app2 == null || (packageName = app2.packageName) == null)) {
                        AppEntry entry = new AppEntry();
                        entry.packageName = packageName;
                        entry.user = app2.user;
                        if (entry.user == null) {
                            entry.user = Process.myUserHandle();
                        }
                        entry.label = BadgeCounter.makeKey(entry.packageName, entry.user);
                        String className = app2.className;
                        if (className == null) {
                            className = "";
                        }
                        entry.componentName = className;
                        String str = app2.label;
                        if (str == null) {
                            str = entry.packageName;
                        }
                        entry.shortcutId = str;
                        int count = ringCounts[this.entries.size()];
                        entry.flags = count;
                        this.totalWeight += count;
                        this.entries.add(entry);
                    }
                }
            }
            if (!this.entries.isEmpty()) {
                AppEntry previewApp = this.entries.get(0);
                List<String> priority = Arrays.asList(new String[]{"com.whatsapp", "org.telegram.messenger", "com.google.android.apps.messaging", "com.samsung.android.messaging", "com.instagram.android"});
                Iterator<AppEntry> it = this.entries.iterator();
                while (true) {
                    if (it.hasNext()) {
                        AppEntry e = it.next();
                        if (priority.contains(e.packageName)) {
                            previewApp = e;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                // Reading the lock loads the notification cache class.
                Object lock = NotificationUtils.cacheLock;
                this.previewItem = new ItemInfo("preview", previewApp.packageName, Process.myUserHandle(), context.getString(R.string.badge_sample_title), context.getString(R.string.badge_sample_body), System.currentTimeMillis() - 120000);
            }
            this.state = this.entries.isEmpty() ? 1 : 2;
            syncViews();
            this.textLayer.invalidate();
            invalidate();
            return;
        }
        Context context2 = getContext();
        if (OrbitNotificationListenerService.isListenerEnabled(context2) && OrbitHelper.isNotificationsEnabled(context2)) {
            if (!OrbitNotificationListenerService.connected) {
                OrbitNotificationListenerService.requestRebind(context2);
            }
            this.entries.clear();
            this.entries.addAll(topBadges());
            this.totalWeight = 0;
            for (AppEntry entry2 : collectBadges()) {
                this.totalWeight += entry2.flags;
            }
            this.state = this.entries.isEmpty() ? 1 : 2;
            syncViews();
            this.textLayer.invalidate();
            invalidate();
            return;
        }
        this.state = 0;
        this.entries.clear();
        syncViews();
        this.textLayer.invalidate();
        invalidate();
    }

    public final void openNotification(String packageName, String className, UserHandle user) {
        if (className == null) {
            Iterator<AppEntry> it = this.entries.iterator();
            while (it.hasNext()) {
                AppEntry w = it.next();
                if (w.packageName.equals(packageName)) {
                    className = w.componentName;
                }
            }
        }
        Context context = getContext();
        String str = className != null ? className : "";
        AppLauncher.launchAppShortcut(context, packageName, str, user, null);
    }

    public final void startAnimation() {
        if (this.animating) {
            this.pendingRefresh = true;
            return;
        }
        ItemInfo sample;
        Object obj = NotificationUtils.cacheLock;
        synchronized (obj) {
            sample = NotificationUtils.latest;
        }
        if (sample != null && this.state != 0) {
            boolean canAnimate;
            PowerManager pm = (PowerManager) getContext().getSystemService("power");
            if (!isAttachedToWindow() || !isShown() || getWindowVisibility() != 0 || !ValueAnimator.areAnimatorsEnabled() || (pm != null && pm.isPowerSaveMode())) {
                canAnimate = false;
            } else {
                canAnimate = true;
            }
            if (canAnimate) {
                this.animating = true;
                PulseCardView cardView = this.previewLayer;
                cardView.resetAnimation();
                BadgeRingView ringView = cardView.model;
                ringView.animating = true;
                cardView.info = sample;
                cardView.appName = resolveLabel(ringView, (String) sample.packageName);
                cardView.icon = OrbitUtils.getCachedIcon(cardView.getContext(), (String) sample.packageName, "", OrbitUtils.getIconPackName(cardView.getContext()), (UserHandle) sample.user);
                Drawable drawable = cardView.icon;
                if (drawable != null) {
                    Drawable.ConstantState constantState = drawable.getConstantState();
                    if (constantState != null) {
                        cardView.icon = constantState.newDrawable(ringView.getResources());
                    }
                }
                cardView.running = false;
                cardView.touchPoint = new float[]{ringView.centerX, ringView.centerY};
                cardView.animator = ValueAnimator.ofFloat(0.0f, 3720.0f);
                cardView.animator.setDuration(3720L);
                cardView.animator.setInterpolator(new LinearInterpolator());
                cardView.animator.addUpdateListener(new AnimationUpdateListener(11, cardView));
                cardView.animator.addListener(new AnimListener(10, cardView));
                cardView.animator.start();
                return;
            }
        }
        reloadEntries();
        if (sample != null) {
            bounceBadge(BadgeCounter.makeKey((String) sample.packageName, (UserHandle) sample.user));
        }
    }

    public final void layoutBadges(boolean animate) {
        if (this.radius <= 0) {
            return;
        }
        int badgeSize = Math.max(2, Math.round(this.radius * 0.22f));
        int visibleCount = this.entries.size();
        for (int i = 0; i < visibleCount; i++) {
            HexIconView badge = this.views.get(this.entries.get(i).label);
            if (badge != null) {
                float[] pos = badgePosition(i, visibleCount);
                float targetX = pos[0] - (badgeSize / 2.0f);
                float targetY = pos[1] - (badgeSize / 2.0f);
                if (animate && badge.getTranslationX() != 0.0f && badge.isLaidOut()) {
                    badge.animate().translationX(targetX).translationY(targetY).setDuration(300L).start();
                } else {
                    badge.setTranslationX(targetX);
                    badge.setTranslationY(targetY);
                }
            }
        }
    }

    @Override // android.view.ViewGroup, android.view.View
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!this.receiversRegistered && !this.previewMode) {
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getContext());
            lbm.registerReceiver(this.badgeReceiver, new IntentFilter("zennotec.launcher.evviro.ACTION_NOTIFICATION_BADGES_CHANGED"));
            lbm.registerReceiver(this.arrivalReceiver, new IntentFilter("zennotec.launcher.evviro.ACTION_NOTIFICATION_ARRIVED"));
            this.receiversRegistered = true;
        }
        reloadEntries();
    }

    @Override // android.view.ViewGroup, android.view.View
    public final void onDetachedFromWindow() {
        if (this.receiversRegistered) {
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getContext());
            lbm.unregisterReceiver(this.badgeReceiver);
            lbm.unregisterReceiver(this.arrivalReceiver);
            this.receiversRegistered = false;
        }
        this.previewLayer.resetAnimation();
        super.onDetachedFromWindow();
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.radius <= 0) {
            return;
        }
        float ringRadius = this.radius * 0.7f;
        boolean arcMode = this.state == 2 && !this.entries.isEmpty();
        this.ringPaint.setColor(BaseClockFace.withAlpha(this.primaryColor, arcMode ? 0.24f : 0.38f));
        DashPathEffect ringEffect = null;
        if (!arcMode) {
            ringEffect = new DashPathEffect(new float[]{0.1f, this.radius * 0.04f}, 0.0f);
        }
        this.ringPaint.setPathEffect(ringEffect);
        canvas.drawCircle(this.centerX, this.centerY, ringRadius, this.ringPaint);
        if (arcMode) {
            int visibleCount = this.entries.size() - 1;
            float startAngle = ((visibleCount / -2.0f) * 30.0f) - 9.0f;
            this.trackPaint.setColor(BaseClockFace.withAlpha(this.secondaryColor, 0.16f));
            canvas.drawArc(this.centerX - ringRadius, this.centerY - ringRadius, this.centerX + ringRadius, this.centerY + ringRadius, -90.0f + startAngle, (visibleCount * 30.0f) + 18.0f, false, this.trackPaint);
            this.arcPaint.setColor(this.secondaryColor);
            canvas.drawArc(this.centerX - ringRadius, this.centerY - ringRadius, this.centerX + ringRadius, this.centerY + ringRadius, -90.0f + startAngle, 18.0f + (visibleCount * 30.0f), false, this.arcPaint);
        }
    }

    public final void bounceBadge(String label) {
        HexIconView badge = this.views.get(label);
        if (badge == null) {
            return;
        }
        badge.setScaleX(1.45f);
        badge.setScaleY(1.45f);
        badge.animate().scaleX(1.0f).scaleY(1.0f).setDuration(420L).setInterpolator(new OvershootInterpolator(2.0f)).start();
    }

    /** Ends the notification pulse at once, as when the app it shows is being opened. */
    public final void finishAnimation() {
        this.previewLayer.resetAnimation();
    }

    /** Opens the app whose badge on the ring has the given key (BadgeCounter.makeKey). */
    public final void launchByKey(String key) {
        for (AppEntry entry : this.entries) {
            if (entry.label.equals(key)) {
                openNotification(entry.packageName, entry.componentName, entry.user);
                return;
            }
        }
    }

    public final float[] badgePosition(int index, int totalAppsCount) {
        float angleDeg = (index - ((totalAppsCount - 1) / 2.0f)) * 30.0f;
        float angle = (float) Math.toRadians(angleDeg);
        float ringRadius = this.radius * 0.7f;
        float x = this.centerX + (((float) Math.sin(angle)) * ringRadius);
        float y = this.centerY - (((float) Math.cos(angle)) * ringRadius);
        return new float[]{x, y};
    }

    public final void syncViews() {
        HashSet<String> liveKeys = new HashSet<>();
        String shape = OrbitUtils.getIconPackName(getContext());
        Iterator<AppEntry> it = this.entries.iterator();
        while (it.hasNext()) {
            AppEntry appEntry = it.next();
            liveKeys.add(appEntry.label);
            HexIconView badge = this.views.get(appEntry.label);
            if (badge == null) {
                badge = new HexIconView(this, getContext());
                HashMap<String, HexIconView> hashMap = this.views;
                hashMap.put(appEntry.label, badge);
                addView(badge, indexOfChild(this.previewLayer), new FrameLayout.LayoutParams(-2, -2));
                Drawable cached = OrbitUtils.getCachedIcon(getContext(), appEntry.packageName, appEntry.componentName, shape, appEntry.user);
                if (cached != null) {
                    Drawable.ConstantState constantState = cached.getConstantState();
                    if (constantState != null) {
                        cached = constantState.newDrawable(getResources());
                    }
                }
                badge.icon = cached;
            }
            badge.entry = appEntry;
            badge.invalidate();
        }
        Iterator<String> iterator = new ArrayList<>(this.views.keySet()).iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (!liveKeys.contains(key)) {
                removeView(this.views.remove(key));
            }
        }
        layoutBadges(true);
    }
}
