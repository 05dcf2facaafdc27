/*
 * Builds a launcher's home-screen data and carries text, focus, notification and Firebase
 * Messaging helpers. buildHomeItems resolves default dialer, messaging, browser and camera apps
 * through resolvePackageName and addLaunchEntry, merges them with saved pinned apps parsed by
 * parseAppEntry, filters them with isAvailableApp, and emits grid rows through addShortcuts. The
 * focus helpers work as a set: isBetterFocusCandidate calls isInFocusDirection and getEdgeGap,
 * while isInDirection and getCenterDistance use the same four direction constants.
 * exportMessageMetrics checks hasAnalyticsFlag, calls logAnalyticsEvent and
 * isBigQueryExportEnabled, then schedules a delivery event. Static fields cache reflection and
 * API-availability results, and every instance shares them.
 */
package app.launcher.util;

import app.home.AppListHolder;
import app.home.CallbackDispatcher2;

import app.home.ImageTarget;
import app.home.TaggedHandler;


import com.bumptech.glide.manager.LifecycleListener;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.icu.text.DecimalFormatSymbols;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.UserManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.InputType;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.ActionMode;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.dialer.DialerActivity;

import tornezo.android.library.turn.TurnLayoutManager;

import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;


import org.json.JSONArray;
import org.json.JSONException;

import app.icon.HomeGridItem;
import app.icons.EventInterceptor;
import app.icons.TaggedHolder;
import com.google.android.gms.tasks.Tasks;
import app.icons2.IconUtils;
import app.color2.OrbitUtils;
import app.solvania.SlotBands;
import app.solvania.SlotPosition;
import app.solvania.TurnLayoutListener;
import app.launcher.recent.ItemInfo;
import app.dialer.widgets.ContactUtils;
import app.pulse.controls.ConfigurableCallbacks;
import styles.DialerTheme;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.ByteArrayPool;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import app.apps.AppEntry;
import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkRequest;
import androidx.work.impl.WorkContinuationImpl;
import androidx.work.impl.WorkManagerImpl;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.components.Component;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import androidx.core.text.PrecomputedTextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.NotificationParams;
import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Event;
import com.google.android.datatransport.Priority;
import com.google.android.datatransport.ProductData;
import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.Transport;
import com.google.android.datatransport.TransportFactory;
import com.google.firebase.messaging.reporting.MessagingClientEvent;
import com.google.firebase.messaging.reporting.MessagingClientEventExtension;

/**
 * Abstract holder of mostly static helpers that also serves as an empty Glide LifecycleListener;
 * enqueueTask casts this to WorkManagerImpl, so it only works on an instance that is a
 * WorkManagerImpl at runtime.
 */
public abstract class LauncherHelpers implements LifecycleListener
{
    /**
     * Returns a repository whose dispatcher and workers are already running. The workers all take
     * from the network queue; RequestQueue.start() stops anything the repository already runs
     * before the replacements start, so old and new threads never drain the same queues together.
     */
    public static RequestQueue startRequestQueue(Context context2)
    {
        // HttpURLConnection-based HTTP stack that carries requests for the network below.
        HurlStack viewCache = new HurlStack();

        // Pool of reusable byte buffers whose combined size is capped at 4096 bytes; BasicNetwork
        // draws response buffers from it.
        ByteArrayPool memoryCache = new ByteArrayPool(4096);

        // Bridge: adapts the stack + buffer pool into a single network for the repository
        BasicNetwork interceptor = new BasicNetwork(viewCache, memoryCache);

        // The cache directory comes from a holder built on the application context, so the cache
        // is not tied to the lifetime of whatever Context the caller passed.
        DiskBasedCache cache = new DiskBasedCache(
                new TaggedHolder(context2.getApplicationContext()).getVolleyCacheDir());

        // Volley's two-argument constructor uses its default number of network dispatcher threads,
        // and each reads from this cache and network.
        RequestQueue repository = new RequestQueue(cache, interceptor);

        // Shuts down the existing dispatcher and workers, then starts new ones
        repository.start();
        return repository;
    }

    /**
     * Splits on the literal "//" and skips offset leading fields. For example, offset 1 with
     * "TAG_APP//com.a//com.a.Main//x" gives package com.a, class com.a.Main and extra x. Returns
     * null for null input, for too few fields, or for an empty package or class.
     */
    public static AppEntry parseAppEntry(int offset, String serialized) {
        if (serialized == null) return null;
        // String.split drops trailing empty strings, so "com.a//Main//" yields two parts and the
        // extra ends up null.
        String[] parts = serialized.split("//");
        if (parts.length < offset + 2) return null;
        String pkg = parts[offset];
        String cls = parts[offset + 1];
        String extra = parts.length > offset + 2 ? parts[offset + 2] : null;
        // An empty or literal "null" third field is stored as a null extra, so a saved "null"
        // string and a missing field behave the same.
        if (extra != null && (extra.isEmpty() || "null".equalsIgnoreCase(extra))) {
            extra = null;
        }
        if (pkg.isEmpty() || cls.isEmpty()) return null;
        return new AppEntry(pkg, cls, extra);
    }

    /**
     * Adds at most the first four apps. The loop index becomes the item's position, so each call
     * numbers its row from 0 to 3. buildHomeItems passes viewType 6 for the primary row and 5 for
     * the secondary row.
     */
    public static void addShortcuts(ArrayList<HomeGridItem> target,
            ArrayList<AppEntry> apps, int viewType) {
        for (int i = 0; i < apps.size() && i < 4; i++) {
            AppEntry app = apps.get(i);
            target.add(HomeGridItem.create(i, viewType,
                    app.packageName, app.className, app.extra));
        }
    }

    /**
     * Finds the activity the system would launch by default for the intent and returns its
     * package. Returns null when nothing resolves, when no single default exists, or when
     * PackageManager throws a RuntimeException.
     */
    public static String resolvePackageName(PackageManager pm, Intent intent) {
        try {
            ResolveInfo ri = pm.resolveActivity(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (ri != null && ri.activityInfo != null) {
                String pkg = ri.activityInfo.packageName;
                // A resolved package of "android" means a system component answered the intent
                // rather than an app, so the result is treated as unresolved.
                if (pkg != null && !"android".equals(pkg)) {
                    // Avoid the resolver activity
                    String cls = ri.activityInfo.name;
                    if (cls != null && cls.contains("ResolverActivity")) {
                        return null;
                    }
                    return pkg;
                }
            }
        } catch (RuntimeException ignored) {}
        return null;
    }

    /**
     * Places the first baseline paddingPx below the view's top. API 28 and later do this natively.
     * Earlier versions set the top padding to paddingPx plus the negative top metric. For example,
     * paddingPx 40 with ascent -30 gives a top padding of 10.
     */
    public static void applyTopFontPadding(TextView tv, int paddingPx) {
        IconUtils.checkNonNegative(paddingPx);
        if (Build.VERSION.SDK_INT >= 28) {
            tv.setFirstBaselineToTopHeight(paddingPx);
        } else {
            Paint.FontMetricsInt fm = tv.getPaint().getFontMetricsInt();
            // With font padding included, the taller fm.top extent is used instead of the ascent,
            // matching how the TextView itself lays out the first line.
            int topOffset = tv.getIncludeFontPadding() ? fm.top : fm.ascent;
            // When the requested distance is no larger than the font's own extent above the
            // baseline, the padding is left unchanged, because a negative padding would be needed.
            if (paddingPx > Math.abs(topOffset)) {
                tv.setPadding(tv.getPaddingLeft(), paddingPx + topOffset,
                        tv.getPaddingRight(), tv.getPaddingBottom());
            }
        }
    }

    /**
     * Bottom counterpart of applyTopFontPadding, with no API split. bottom and descent are
     * positive below the baseline, so paddingPx 20 with descent 6 gives a bottom padding of 14.
     */
    public static void applyBottomFontPadding(TextView tv, int paddingPx) {
        IconUtils.checkNonNegative(paddingPx);
        Paint.FontMetricsInt fm = tv.getPaint().getFontMetricsInt();
        int bottomOffset = tv.getIncludeFontPadding() ? fm.bottom : fm.descent;
        if (paddingPx > Math.abs(bottomOffset)) {
            tv.setPadding(tv.getPaddingLeft(), tv.getPaddingTop(),
                    tv.getPaddingRight(), paddingPx - bottomOffset);
        }
    }

    /**
     * Sets extra line spacing so each line is lineHeightPx tall. getFontMetricsInt(null) returns
     * the font's natural line height, so a target of 48 against a natural 38 adds 10 px. A smaller
     * target produces a negative addition.
     */
    public static void applyFontLineSpacing(TextView tv, int lineHeightPx) {
        IconUtils.checkNonNegative(lineHeightPx);
        int fm = tv.getPaint().getFontMetricsInt(null);
        if (lineHeightPx != fm) {
            tv.setLineSpacing(lineHeightPx - fm, 1.0f);
        }
    }

    /**
     * Maps the stored orientation preference to requested-orientation values: -1 leaves the
     * orientation unspecified, 0 is landscape and 1 is portrait. Tablets always get -1 regardless
     * of the preference.
     */
    public static void applyScreenOrientation(Activity activity) {
        int orientation;
        if (isTablet(activity)) {
            orientation = -1;
        } else {
            // Mode 0 maps to unspecified and mode 2 to landscape; any other mode, including
            // unknown values, falls through to portrait.
            int mode = OrbitUtils.getScreenOrientationMode(activity);
            if (mode == 0) {
                orientation = -1;
            } else if (mode == 2) {
                orientation = 0;
            } else {
                orientation = 1;
            }
        }
        activity.setRequestedOrientation(orientation);
    }

    /**
     * Returns true only for notifications that the checks below do not reject. Group summaries,
     * ongoing or foreground-service notifications, non-clearable ones and bubbles whose
     * notification is suppressed are excluded first. Ranking-based checks follow, and they are
     * skipped when the ranking map is null or has no entry for this key.
     */
    public static boolean shouldShowNotification(
            StatusBarNotification sbn,
            NotificationListenerService.RankingMap rankingMap) {
        Notification notification = sbn.getNotification();
        if (notification == null) return false;

        int flags = notification.flags;
        if ((flags & Notification.FLAG_GROUP_SUMMARY) != 0) return false;
        if ((flags & Notification.FLAG_ONGOING_EVENT) != 0) return false;
        if ((flags & Notification.FLAG_FOREGROUND_SERVICE) != 0) return false;
        if (!sbn.isClearable()) return false;

        // getBubbleMetadata is API 29 and later, so earlier devices skip the bubble check
        // entirely.
        if (Build.VERSION.SDK_INT >= 29) {
            Notification.BubbleMetadata bubble = notification.getBubbleMetadata();
            if (bubble != null && bubble.isNotificationSuppressed()) return false;
        }

        if (rankingMap != null) {
            NotificationListenerService.Ranking ranking =
                    new NotificationListenerService.Ranking();
            if (rankingMap.getRanking(sbn.getKey(), ranking)) {
                // Rejects importance below IMPORTANCE_LOW, that is, minimum or no importance.
                if (ranking.getImportance() < NotificationManager.IMPORTANCE_LOW) {
                    return false;
                }
                if (!ranking.canShowBadge()) return false;
                // Any of the suppressed-visual-effect bits in mask 0x140 excludes the
                // notification.
                if ((ranking.getSuppressedVisualEffects() & 0x140) != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True only for a non-null intent that is not a direct-boot delivery and whose "google.c.a.e"
     * extra is exactly "1"; exportMessageMetrics uses it to decide whether to log the "_nr" event.
     */
    public static boolean hasAnalyticsFlag(Intent intent) {
        return intent != null
                && !"com.google.firebase.messaging.RECEIVE_DIRECT_BOOT".equals(intent.getAction())
                && "1".equals(intent.getStringExtra("google.c.a.e"));
    }

    /**
     * Reverses wrapActionModeCallback: TextViewCompat returns the inner callback when given its
     * own wrapper, and otherwise the callback unchanged.
     */
    public static ActionMode.Callback unwrapActionModeCallback(ActionMode.Callback callback) {
        return TextViewCompat.unwrapCustomSelectionActionModeCallback(callback);
    }

    /**
     * Rejects entries with a null or empty package, a null class, or a package in the hidden set.
     * An empty class name is not checked here; parseAppEntry already rejects that case for parsed
     * entries.
     */
    public static boolean isAvailableApp(AppEntry parsed,
            HashSet<String> disabledApps, TaggedHolder config) {
        if (parsed.packageName == null
                || parsed.packageName.isEmpty()
                || parsed.className == null
                || disabledApps.contains(parsed.packageName)) return false;
        // With no config every remaining entry counts as available; otherwise the config's
        // isMissing lookup on package and extra decides.
        return config == null
                || !config.isMissing(parsed.packageName, parsed.extra);
    }

    /**
     * Wraps the callback through TextViewCompat, tied to textView; pass the result to
     * unwrapActionModeCallback to get the original back.
     */
    public static ActionMode.Callback wrapActionModeCallback(
            ActionMode.Callback callback, TextView textView) {
        return TextViewCompat.wrapCustomSelectionActionModeCallback(textView, callback);
    }

    public static int murmurMix(int k) {
        // Murmur3 mixing step for a single 32-bit key block.
        k = Integer.rotateLeft((int) (k * 0xcc9e2d51L), 15);
        // The multiplications are done in long and narrowed back to int, which keeps the low 32
        // bits, the same result as a wrapping 32-bit multiply. The result still has to be mixed
        // into a running hash by the caller.
        k = (int) (k * 0x1b873593L);
        return k;
    }

    /**
     * Appends the package's launcher activity as an AppEntry with no extra. A null package, or a
     * package with no launch intent or no component on that intent, adds nothing, so callers can
     * pass unresolved lookups straight through.
     */
    public static void addLaunchEntry(ArrayList<AppEntry> result,
            PackageManager pm, String packageName) {
        if (packageName == null) return;
        Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
        ComponentName component = launchIntent != null
                ? launchIntent.getComponent() : null;
        if (component == null) return;
        result.add(new AppEntry(packageName, component.getClassName(), null));
    }

    /**
     * Writes count question marks separated by commas; 3 gives "?,?,?", and zero or a negative
     * count writes nothing.
     */
    public static final void appendPlaceholders(int count, StringBuilder out) {
        for (int i = 0; i < count; i++) {
            out.append("?");
            if (i < count - 1) {
                out.append(",");
            }
        }
    }

    /**
     * Computes the radius of a circle through a chord of half-length h, half the item height,
     * whose arc depth s is the SlotBands band value: r = (h² + s²) / (2s). For example, itemHeight
     * 200 and band 20 give (10000 + 400) / 40 = 260.
     */
    public static void updateTurnRadius(RecyclerView recyclerView,
            TurnLayoutManager turnLayout, int itemHeight,
            int[] tempRadius, SlotPosition slotPosition) {
        // Before the first layout the height is 0, so nothing is computed until a real height is
        // known.
        if (itemHeight <= 0) return;
        float bandRadius = SlotBands.bandCurve(
                recyclerView.getContext(), slotPosition);
        float halfItemHeight = itemHeight / 2.0f;
        // A non-positive band value yields 0, and the check at the next step then treats 0 as no
        // update.
        float computedRadius = (bandRadius <= 0.0f || halfItemHeight <= 0.0f)
                ? 0.0f
                : (((halfItemHeight * halfItemHeight)
                        + (bandRadius * bandRadius)) / (2.0f * bandRadius));
        int radiusTarget = Math.round(computedRadius);
        // tempRadius[0] holds the last applied radius and is shared with TurnLayoutListener, so
        // repeated layout changes with the same result do not request another layout.
        if (radiusTarget > 0 && radiusTarget != tempRadius[0]) {
            tempRadius[0] = radiusTarget;
            turnLayout.F = Math.max(radiusTarget, 0);
            turnLayout.requestLayout();
        }
    }

    /**
     * Decides whether candidateRect beats rect as the next focus target from source. candidateRect
     * must overlap source's beam in the given direction and rect must not; otherwise the result is
     * false. Directions 17, 33, 66 and 130 are FOCUS_LEFT, FOCUS_UP, FOCUS_RIGHT and FOCUS_DOWN,
     * and any other value throws.
     */
    public static boolean isBetterFocusCandidate(int direction,
            Rect source, Rect candidateRect,
            Rect rect) {
        boolean candidateInCone = isInFocusDirection(direction, source, candidateRect);
        boolean rectInCone = isInFocusDirection(direction, source, rect);
        if (rectInCone || !candidateInCone) {
            return false;
        } else {
            // In each direction, if rect does not lie fully beyond source's leading edge, the beam
            // candidate wins at once. For example, FOCUS_LEFT returns true when source.left is
            // less than rect.right.
            if (direction != 17) {
                if (direction != 33) {
                    if (direction != 66) {
                        if (direction != 130) {
                            throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                        }
                        if (source.bottom > rect.top) {
                            return true;
                        }
                    } else if (source.right > rect.left) {
                        return true;
                    }
                } else if (source.top < rect.bottom) {
                    return true;
                }
            } else if (source.left < rect.right) {
                return true;
            }
        }
        // Horizontal moves return true here. Vertical moves compare the gap to the candidate
        // against the distance to rect's far edge. For example, FOCUS_UP with source top 100,
        // candidate bottom 90 and rect top 0 gives gap 10, which is less than 100, so the result
        // is true.
        if (direction != 17 && direction != 66) {
            int distance = getEdgeGap(direction, source, candidateRect);
            int overlap;
            if (direction != 17) {
                if (direction != 33) {
                    if (direction != 66) {
                        if (direction != 130) {
                            throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                        }
                        // Math.max(1, ...) keeps the far-edge distance at least 1, so a zero gap
                        // still wins over a rect whose far edge lines up with source.
                        overlap = Math.max(1, rect.bottom - source.bottom);
                    } else {
                        overlap = Math.max(1, rect.right - source.right);
                    }
                } else {
                    overlap = Math.max(1, source.top - rect.top);
                }
            } else {
                overlap = Math.max(1, source.left - rect.left);
            }
            return distance < overlap;
        }
        return true;
    }

    /**
     * Tests beam overlap rather than direction. For up and down the horizontal spans must overlap;
     * for left and right, which both reach the last line, the vertical spans must. Edges that only
     * touch count as overlapping.
     */
    public static boolean isInFocusDirection(int direction,
            Rect sourceRect, Rect candidateRect) {
        if (direction != 17) {
            if (direction == 33) {
                return candidateRect.right >= sourceRect.left && candidateRect.left <= sourceRect.right;
            }
            if (direction != 66) {
                if (direction != 130) {
                    throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                }
                return candidateRect.right >= sourceRect.left && candidateRect.left <= sourceRect.right;
            }
        }
        return candidateRect.bottom >= sourceRect.top && candidateRect.top <= sourceRect.bottom;
    }

    /**
     * Fills a contact row: the section letter is styled from the theme on a rounded background
     * using the accent color at alpha 102 of 255. item.subtitle is used as the photo URI.
     */
    public static void bindContactView(DialerActivity activity,
            ImageView imageView, TextView textView,
            ItemInfo item, DialerTheme theme) {
        textView.setText(ContactUtils.sectionLetter(item));
        textView.setTypeface((Typeface)theme.typeface);
        textView.setTextColor(theme.textColor);
        textView.setBackground(theme.roundBackground(
                DialerTheme.withAlpha(theme.accentColor, 102)));
        String photoUri = item.subtitle;
        com.bumptech.glide.RequestManager glide = com.bumptech.glide.Glide.with(activity);
        // The pending Glide request is cleared and the drawable reset before binding, so a
        // recycled view does not show a photo from its previous contact while the new load runs or
        // after it is hidden.
        glide.clear(imageView);
        imageView.setImageDrawable(null);
        // An empty or null URI hides the image instead of loading; otherwise the photo is decoded
        // as a Bitmap and delivered to an ImageTarget built on this view.
        if (TextUtils.isEmpty(photoUri)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            com.bumptech.glide.RequestBuilder<Bitmap> request = com.bumptech.glide.Glide.with(activity)
                    .asBitmap().load(photoUri);
            request.into(new ImageTarget(imageView, activity, imageView));
        }
    }

    /**
     * Keeps at most one turn-radius listener per item view, using R.id.turnPageChangeListener as
     * the tag that remembers the last one added.
     */
    public static void attachTurnListener(
            RecyclerView recyclerView, TurnLayoutManager turnLayout,
            View itemView, SlotPosition slotPosition) {
        // Retrieve existing listener to avoid duplication
        Object existing = itemView.getTag(R.id.turnPageChangeListener);
        if (existing instanceof View.OnLayoutChangeListener) {
            itemView.removeOnLayoutChangeListener(
                    (View.OnLayoutChangeListener) existing);
        }
        // One-element array so updateTurnRadius and the listener share and update the same
        // last-applied radius.
        int[] radius = {0};
        // Applies a radius from the current height right away; if the view has not been laid out
        // yet, the height is 0 and the listener applies it later.
        updateTurnRadius(recyclerView, turnLayout, itemView.getHeight(),
                radius, slotPosition);
        View.OnLayoutChangeListener listener = new TurnLayoutListener(recyclerView, turnLayout,
                radius, slotPosition);
        itemView.addOnLayoutChangeListener(listener);
        // Storing the listener in the tag is what lets the next call find and remove it.
        itemView.setTag(R.id.turnPageChangeListener, listener);
    }

    /**
     * Delegates to SlotBands.computeRemainder using the list view's context, with defaultSize
     * passed through.
     */
    public static int resolveTurnDimension(View listView,
            SlotPosition slotPosition, int defaultSize) {
        return SlotBands.computeRemainder(
                listView.getContext(), slotPosition, defaultSize);
    }

    /**
     * Builds the home grid in order: a clock item, a primary row, then a secondary row, each row
     * holding at most four apps. The primary row prefers default system apps, and the secondary
     * row takes saved pinned apps not already used. For example, if only the dialer and browser
     * resolve and the pinned apps are A, B and C, the primary row becomes dialer, browser, A, B
     * and the secondary row holds C.
     */
    public static ArrayList<HomeGridItem> buildHomeItems(Context context) {
        ArrayList<HomeGridItem> result = new ArrayList<>();
        // The clock entry gets a fresh random id and the current time on every call, so repeated
        // builds never produce identical first items.
        result.add(new HomeGridItem(UUID.randomUUID().toString(), 5, 0, 0, 4, 2,
                "orbit_clock", null,
                System.currentTimeMillis()));

        HashSet<String> disabledApps = OrbitUtils.getHiddenAppSet(context);
        TaggedHolder config = com.bumptech.glide.d_2.B(context);
        LinkedHashMap<String, AppEntry> primary = new LinkedHashMap<>();
        PackageManager pm = context.getPackageManager();
        ArrayList<AppEntry> primaryFallbacks = new ArrayList<>();
        // Candidates are collected in a fixed order: dialer, messaging, browser, camera. That
        // order decides which apps fill the primary row first.
        addLaunchEntry(primaryFallbacks, pm,
                resolvePackageName(pm, new Intent(Intent.ACTION_DIAL)));
        String smsPackage;
        // getDefaultSmsPackage can throw on some devices; such a failure is treated like having no
        // default, and the code falls through to the messaging-category lookup.
        try {
            smsPackage = Telephony.Sms
                    .getDefaultSmsPackage(context);
        } catch (RuntimeException e) {
            smsPackage = null;
        }
        if (smsPackage == null) {
            smsPackage = resolvePackageName(pm,
                    Intent.makeMainSelectorActivity(Intent.ACTION_MAIN,
                            Intent.CATEGORY_APP_MESSAGING));
        }
        addLaunchEntry(primaryFallbacks, pm, smsPackage);
        String browserPackage = resolvePackageName(pm,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://")));
        if (browserPackage == null) {
            browserPackage = resolvePackageName(pm,
                    Intent.makeMainSelectorActivity(Intent.ACTION_MAIN,
                            Intent.CATEGORY_APP_BROWSER));
        }
        addLaunchEntry(primaryFallbacks, pm, browserPackage);
        addLaunchEntry(primaryFallbacks, pm, resolvePackageName(pm,
                new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA)));
        // putIfAbsent keeps the first entry when two roles share a package, and the loop stops as
        // soon as four distinct apps are held.
        Iterator<AppEntry> primaryIt = primaryFallbacks.iterator();
        while (primary.size() < 4 && primaryIt.hasNext()) {
            AppEntry app = primaryIt.next();
            if (isAvailableApp(app, disabledApps, config)) {
                primary.putIfAbsent(app.packageName, app);
            }
        }

        LinkedHashMap<String, AppEntry> secondary = new LinkedHashMap<>();
        ArrayList<AppEntry> pinnedApps = new ArrayList<>();
        HashSet<String> trackedPkgs = new HashSet<>();
        // trackedPkgs.add returns false for a repeat, so the first occurrence of a package wins
        // across both sources, and the OrbitUtils list takes precedence over the preference list.
        for (String serialized : OrbitUtils.getHomeAppsList(context)) {
            AppEntry entry = parseAppEntry(0, serialized);
            if (entry != null && trackedPkgs.add(entry.packageName)) {
                pinnedApps.add(entry);
            }
        }
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        prefs.edit();
        ArrayList<String> taggedList = new ArrayList<>();
        // The "NOPREFSAVED" default tells an absent preference apart from a stored value.
        String json = prefs.getString(
                "home_apps_list", "NOPREFSAVED");
        if (!"NOPREFSAVED".equals(json)) {
            try {
                JSONArray arr = new JSONArray(json);
                for (int i = 0; i < arr.length(); i++) {
                    taggedList.add(arr.getString(i));
                }
            } catch (JSONException e) {
                // Malformed JSON discards any entries read before the error, leaving no
                // preference-based pins.
                taggedList = new ArrayList<>();
            }
        }
        // Only entries prefixed with "TAG_APP//" are used, and offset 1 makes parseAppEntry skip
        // that tag field.
        for (String serialized : taggedList) {
            if (serialized == null
                    || !serialized.startsWith("TAG_APP//")) continue;
            AppEntry entry = parseAppEntry(1, serialized);
            if (entry != null && trackedPkgs.add(entry.packageName)) {
                pinnedApps.add(entry);
            }
        }
        // Pinned apps already in the primary row, repeats and unavailable apps are skipped until
        // four secondary apps are collected.
        for (AppEntry app : pinnedApps) {
            if (secondary.size() >= 4) break;
            if (primary.containsKey(app.packageName)
                    || secondary.containsKey(app.packageName)
                    || !isAvailableApp(app, disabledApps, config)) continue;
            secondary.put(app.packageName, app);
        }

        ArrayList<AppEntry> primaryOut = new ArrayList<>(primary.values());
        ArrayList<AppEntry> secondaryQueue = new ArrayList<>(
                secondary.values());
        // Pinned apps move from the front of the secondary list into an unfilled primary row,
        // which keeps their saved order in both rows.
        while (primaryOut.size() < 4 && !secondaryQueue.isEmpty()) {
            primaryOut.add(secondaryQueue.remove(0));
        }
        addShortcuts(result, primaryOut, 6);
        addShortcuts(result, secondaryQueue, 5);
        return result;
    }

    public static Component<?> registerComponent(String callerId, String bridgeKey) {
        // A set component holding one library version, callerId at bridgeKey.
        return LibraryVersionComponent.create(callerId, bridgeKey);
    }

    /**
     * Used to determine if big query exports are enabled:
     *
     * <p>Checks the "export_to_big_query" entry of the "com.google.firebase.messaging" shared
     * preferences and falls back to the flag from the app manifest, which by default is false
     */
    public static boolean isBigQueryExportEnabled() {
        // getInstance throws IllegalStateException when the default FirebaseApp is not
        // initialized; export is then reported as disabled instead of failing.
        try {
            FirebaseApp.getInstance();
        } catch (IllegalStateException e) {
            return false;
        }

        FirebaseApp firebaseApp = FirebaseApp.getInstance();
        Context context = firebaseApp.getApplicationContext();

        SharedPreferences sharedPreferences =
                context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
        // An explicit preference value overrides the manifest flag, even when it is false.
        if (sharedPreferences.contains("export_to_big_query")) {
            return sharedPreferences.getBoolean("export_to_big_query", false);
        }

        // app manifest
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo =
                        packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // The manifest meta-data is only used when the key is present; otherwise the
                // result falls through to false.
                if (applicationInfo != null
                        && applicationInfo.metaData != null
                        && applicationInfo.metaData.containsKey("delivery_metrics_exported_to_big_query_enabled")) {
                    return applicationInfo.metaData.getBoolean("delivery_metrics_exported_to_big_query_enabled", false);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // fall through to the default
        }

        return false;
    }

    public static Component<?> registerAnalyticsComponent(
            String fcmLibraryName, LibraryVersionComponent.VersionExtractor<Context> versionExtractor) {
        // A set component that needs the Context and reads the version from it when built.
        return LibraryVersionComponent.fromContext(fcmLibraryName, versionExtractor);
    }

    /**
     * Builds precomputed-text parameters that match the view. API 28 and later take them directly
     * from the TextView. Earlier versions rebuild them from a copy of the paint, the view's break
     * strategy and hyphenation frequency, and a direction heuristic derived from the view's
     * settings.
     */
    public static PrecomputedTextCompat.Params createTextParams(TextView textView) {
        TextPaint paint2;
        if (Build.VERSION.SDK_INT >= 28) {
            return new PrecomputedTextCompat.Params(textView.getTextMetricsParams());
        } else {
            // The paint is copied, so later changes to the view's paint do not alter these
            // parameters.
            paint2 = new TextPaint(textView.getPaint());
            TextDirectionHeuristic textDir;
            int breakStrategy = textView.getBreakStrategy();
            int hyphenationFrequency = textView.getHyphenationFrequency();
            // Password fields are always measured left to right, whatever the layout direction.
            if (textView.getTransformationMethod() instanceof PasswordTransformationMethod) {
                textDir = TextDirectionHeuristics.LTR;
            } else if (Build.VERSION.SDK_INT >= 28
                    && (textView.getInputType() & InputType.TYPE_MASK_CLASS)
                    == InputType.TYPE_CLASS_PHONE) {
                String digitString = DecimalFormatSymbols.getInstance(
                                textView.getTextLocale()).getDigitStrings()[0];
                int codePoint = digitString.codePointAt(0);
                int digitDir = Character.getDirectionality(codePoint);
                textDir = (digitDir == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                        || digitDir == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC)
                        ? TextDirectionHeuristics.RTL
                        : TextDirectionHeuristics.LTR;
            } else {
                // The layout direction only picks the fallback for first-strong detection.
                // INHERIT, FIRST_STRONG and unknown values resolve to FIRSTSTRONG_RTL under an RTL
                // layout and to FIRSTSTRONG_LTR otherwise.
                boolean defaultIsRtl = textView.getLayoutDirection()
                        == View.LAYOUT_DIRECTION_RTL;
                switch (textView.getTextDirection()) {
                    case View.TEXT_DIRECTION_FIRST_STRONG:
                        textDir = defaultIsRtl
                                ? TextDirectionHeuristics.FIRSTSTRONG_RTL
                                : TextDirectionHeuristics.FIRSTSTRONG_LTR;
                        break;
                    case View.TEXT_DIRECTION_ANY_RTL:
                        textDir = TextDirectionHeuristics.ANYRTL_LTR;
                        break;
                    case View.TEXT_DIRECTION_LTR:
                        textDir = TextDirectionHeuristics.LTR;
                        break;
                    case View.TEXT_DIRECTION_RTL:
                        textDir = TextDirectionHeuristics.RTL;
                        break;
                    case View.TEXT_DIRECTION_LOCALE:
                        textDir = TextDirectionHeuristics.LOCALE;
                        break;
                    case View.TEXT_DIRECTION_FIRST_STRONG_LTR:
                        textDir = TextDirectionHeuristics.FIRSTSTRONG_LTR;
                        break;
                    case View.TEXT_DIRECTION_FIRST_STRONG_RTL:
                        textDir = TextDirectionHeuristics.FIRSTSTRONG_RTL;
                        break;
                    case View.TEXT_DIRECTION_INHERIT:
                    default:
                        textDir = defaultIsRtl
                                ? TextDirectionHeuristics.FIRSTSTRONG_RTL
                                : TextDirectionHeuristics.FIRSTSTRONG_LTR;
                        break;
                }
            }
            return new PrecomputedTextCompat.Params.Builder(paint2).setTextDirection(textDir)
                    .setBreakStrategy(breakStrategy).setHyphenationFrequency(hyphenationFrequency)
                    .build();
        }
    }

    /**
     * The cached wrapper is reused only when it wraps an equal database. Otherwise a new one
     * replaces it in refHolder. refHolder.target must be a FrameworkSQLiteDatabase or null.
     */
    public static FrameworkSQLiteDatabase getOrCreateDatabaseHelper(
            TaggedHandler refHolder, SQLiteDatabase database) {
        FrameworkSQLiteDatabase existingHelper = (FrameworkSQLiteDatabase) refHolder.target;
        // isDelegate checks whether the cached wrapper wraps this exact SQLiteDatabase, so the
        // same database keeps returning the same wrapper object and a different one replaces it.
        if (existingHelper == null
                || !existingHelper.isDelegate(database)) {
            existingHelper = new FrameworkSQLiteDatabase(database);
            refHolder.target = existingHelper;
        }
        return existingHelper;
    }

    /**
     * Treats a device as a tablet when its smallest side is at least 600 dp. From API 30 the side
     * comes from the maximum window bounds in pixels divided by densityDpi/160. For example,
     * 1200×1920 px at 320 dpi gives a factor of 2 and 600 dp, which counts as a tablet.
     */
    public static boolean isTablet(Activity activity) {
        if (Build.VERSION.SDK_INT >= 30) {
            try {
                WindowManager wm = activity.getSystemService(
                        WindowManager.class);
                if (wm != null) {
                    Rect bounds = wm.getMaximumWindowMetrics().getBounds();
                    float dpi = activity.getResources().getConfiguration().densityDpi / 160.0f;
                    if (dpi > 0.0f && !bounds.isEmpty()) {
                        // Uses the shorter side, so the answer does not change with rotation.
                        int minDp = Math.round(
                                Math.min(bounds.width(), bounds.height()) / dpi);
                        return minDp >= 600;
                    }
                }
            } catch (RuntimeException ignored) {}
        }
        // Used below API 30, and also when the window manager is missing, the density is zero, the
        // bounds are empty, or the metrics call throws.
        return activity.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * True when candidate lies further in the given direction than source. For FOCUS_LEFT, source
     * spanning 100–200 and candidate spanning 50–150 gives 200 > 150 and 100 > 50, so the result
     * is true. Any other direction throws.
     */
    public static boolean isInDirection(int direction, Rect source, Rect candidate) {
        if (direction == View.FOCUS_LEFT) {
            return (source.right > candidate.right || source.left >= candidate.right)
                    && source.left > candidate.left;
        } else if (direction == View.FOCUS_UP) {
            return (source.bottom > candidate.bottom || source.top >= candidate.bottom)
                    && source.top > candidate.top;
        } else if (direction == View.FOCUS_RIGHT) {
            return (source.left < candidate.left || source.right <= candidate.left)
                    && source.right < candidate.right;
        } else if (direction == View.FOCUS_DOWN) {
            return (source.top < candidate.top || source.bottom <= candidate.top)
                    && source.bottom < candidate.bottom;
        }
        throw new IllegalArgumentException("direction must be one of"
                + " {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
    }

    /**
     * Returns false while a direct-boot device is still locked for this user. Credential-protected
     * storage is not readable in that state.
     */
    public static boolean isUserUnlocked2(Context ctx) {
        UserManager userManager = ctx.getSystemService(UserManager.class);
        return userManager.isUserUnlocked();
    }

    /**
     * Handles a received message intent. It first logs a Google Analytics "_nr" event when the
     * analytics flag is set, independently of export. It then builds a MessagingClientEvent and
     * schedules it for BigQuery delivery metrics, but only when export is enabled and a transport
     * factory exists.
     */
    public static void exportMessageMetrics(Intent intent) {
        if (hasAnalyticsFlag(intent)) {
            logAnalyticsEvent(intent.getExtras(), "_nr");
        }

        int priority = 0;
        // Direct-boot deliveries and disabled export stop here, after any analytics logging has
        // already happened.
        if (intent == null
                || "com.google.firebase.messaging.RECEIVE_DIRECT_BOOT".equals(intent.getAction())
                || !isBigQueryExportEnabled()) {
            return;
        }
        TransportFactory transport = FirebaseMessaging.getTransportFactory();
        if (transport == null) {
            Log.e("FirebaseMessaging", "TransportFactory is null. Skip exporting message delivery"
                    + " metrics to Big Query");
            return;
        }
        MessagingClientEvent metricsProto = null;
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                extras = Bundle.EMPTY;
            }
            // TTL accepts either an Integer or a numeric String extra; anything else, or an
            // unparsable string, is recorded as 0.
            Object rawTtlValue = extras.get("google.ttl");
            int ttl;
            if (rawTtlValue instanceof Integer) {
                ttl = (Integer) rawTtlValue;
            } else if (rawTtlValue instanceof String) {
                try {
                    ttl = Integer.parseInt((String) rawTtlValue);
                } catch (NumberFormatException e) {
                    Log.w("FirebaseMessaging", "Invalid TTL: " + rawTtlValue);
                    ttl = 0;
                }
            } else {
                ttl = 0;
            }
            String instanceId = extras.getString("google.to");
            if (TextUtils.isEmpty(instanceId)) {
                try {
                    FirebaseApp installationsHost = FirebaseApp.getInstance();
                    // With no "google.to" extra, the Installations id is fetched with a blocking
                    // Tasks.await. Tasks.await rejects the main thread, and any failure is
                    // rethrown unchecked to the caller, because it is outside the try block below.
                    instanceId = Tasks.await(
                            FirebaseInstallations.getInstance(installationsHost).getId());
                } catch (ExecutionException | InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            FirebaseApp packageHost = FirebaseApp.getInstance();
            String packageName = packageHost.getApplicationContext().getPackageName();
            MessagingClientEvent.MessageType messageKind = NotificationParams.isNotification(extras)
                    ? MessagingClientEvent.MessageType.DISPLAY_NOTIFICATION
                    : MessagingClientEvent.MessageType.DATA_MESSAGE;
            String deliveredPriority = extras.getString("google.delivered_priority");
            int priorityLevel;
            // "google.delivered_priority" wins. With no delivered priority, a
            // "google.priority_reduced" of "1" means normal. Otherwise "google.priority" is read.
            // Levels then map to proto values: high becomes 10, normal becomes 5 and anything else
            // 0. For example, google.priority "high" with no delivered value gives 10.
            if (deliveredPriority == null
                    && "1".equals(extras.getString("google.priority_reduced"))) {
                priorityLevel = 2;
            } else {
                if (deliveredPriority == null) {
                    deliveredPriority = extras.getString("google.priority");
                }
                if ("high".equals(deliveredPriority)) {
                    priorityLevel = 1;
                } else if ("normal".equals(deliveredPriority)) {
                    priorityLevel = 2;
                } else {
                    priorityLevel = 0;
                }
            }
            if (priorityLevel == 2) {
                priority = 5;
            } else if (priorityLevel == 1) {
                priority = 10;
            }
            // Falls back from "google.message_id" to "message_id" and then to an empty string, so
            // the builder never receives null.
            String messageId = extras.getString("google.message_id");
            if (messageId == null) {
                messageId = extras.getString("message_id");
            }
            if (messageId == null) {
                messageId = "";
            }
            String from = extras.getString("from");
            // Only senders of the form "/topics/..." are recorded as a topic; direct sends get an
            // empty topic.
            String topic = from != null && from.startsWith("/topics/") ? from : "";
            String collapseKey = extras.getString("collapse_key");
            if (collapseKey == null) {
                collapseKey = "";
            }
            String analyticsLabel = extras.getString("google.c.a.m_l");
            if (analyticsLabel == null) {
                analyticsLabel = "";
            }
            String composerLabel = extras.getString("google.c.a.c_l");
            if (composerLabel == null) {
                composerLabel = "";
            }
            long projectNumber;
            // The labeled block tries three sources in order and leaves at the first value that
            // parses: the "google.c.sender.id" extra, the app's GCM sender id, then the
            // application id. Each parse failure is logged before the next source is tried.
            projectLookup: {
                if (extras.containsKey("google.c.sender.id")) {
                    try {
                        projectNumber = Long.parseLong(extras.getString("google.c.sender.id"));
                        break projectLookup;
                    } catch (NumberFormatException e) {
                        Log.w("FirebaseMessaging", "error parsing project number", e);
                    }
                }
                FirebaseApp senderHost = FirebaseApp.getInstance();
                FirebaseOptions options = senderHost.getOptions();
                String senderId = options.getGcmSenderId();
                if (senderId != null) {
                    try {
                        projectNumber = Long.parseLong(senderId);
                        break projectLookup;
                    } catch (NumberFormatException e) {
                        Log.w("FirebaseMessaging", "error parsing sender ID", e);
                    }
                }
                // An app id such as "1:1234:android:abcd" yields 1234 from its second field. An id
                // without the "1:" prefix is parsed whole, and failure gives 0.
                String appId = options.getApplicationId();
                if (!appId.startsWith("1:")) {
                    try {
                        projectNumber = Long.parseLong(appId);
                    } catch (NumberFormatException e) {
                        Log.w("FirebaseMessaging", "error parsing app ID", e);
                        projectNumber = 0L;
                    }
                } else {
                    // App ids of the form "1:<number>:..." carry the project number
                    String[] appIdParts = appId.split(":");
                    if (appIdParts.length >= 2 && !appIdParts[1].isEmpty()) {
                        try {
                            projectNumber = Long.parseLong(appIdParts[1]);
                        } catch (NumberFormatException e) {
                            Log.w("FirebaseMessaging", "error parsing app ID", e);
                            projectNumber = 0L;
                        }
                    } else {
                        projectNumber = 0L;
                    }
                }
            }
            // Negative project numbers are clamped to 0.
            long validProjectNumber = projectNumber > 0L ? projectNumber : 0L;
            metricsProto = MessagingClientEvent.newBuilder().setProjectNumber(validProjectNumber)
                    .setMessageId(messageId).setInstanceId(instanceId).setMessageType(messageKind)
                    .setPackageName(packageName).setCollapseKey(collapseKey).setPriority(priority)
                    .setTtl(ttl).setTopic(topic).setAnalyticsLabel(analyticsLabel)
                    .setComposerLabel(composerLabel).build();
        }
        if (metricsProto == null) {
            return;
        }

        try {
            // The "google.product_id" extra selects the product; 111881503 is the default when the
            // extra is absent.
            Integer productId = intent.getIntExtra("google.product_id",
                    111881503);
            ProductData payload = ProductData.withProductId(productId);
            Encoding encoding = Encoding.of("proto");
            // Events are serialized to bytes with the extension's own toByteArray, matching the
            // "proto" encoding declared on the transport.
            Transformer<MessagingClientEventExtension, byte[]> eventTransformer =
                    MessagingClientEventExtension::toByteArray;
            Transport<MessagingClientEventExtension> eventTransport = transport.getTransport(
                    "FCM_CLIENT_EVENT_LOGGING", MessagingClientEventExtension.class, encoding,
                    eventTransformer);
            MessagingClientEventExtension clientEvent = MessagingClientEventExtension.newBuilder()
                    .setMessagingClientEvent(metricsProto).build();
            // A RuntimeException while building the transport or scheduling the event is only
            // logged, so delivery handling in the caller continues.
            eventTransport.schedule(Event.ofData(clientEvent, payload),
                    new ConfigurableCallbacks(25));
        } catch (RuntimeException e) {
            Log.w("FirebaseMessaging", "Failed to send big query analytics payload.", e);
        }
    }

    /**
     * Logs an FCM event to Google Analytics under the "fcm" origin. Message keys are copied into
     * short parameter names: campaign id to _nmid, c_l to _nmn, message label to label, and
     * message channel to message_channel. A topic sender goes to _nt, and the numeric timestamps
     * go to _nmt and _ndt. Nothing is logged without a default FirebaseApp.
     */
    public static void logAnalyticsEvent(Bundle data, String eventName) {
        try {
            FirebaseApp.getInstance();
        } catch (IllegalStateException e) {
            Log.e("FirebaseMessaging", "Default FirebaseApp has not been initialized. Skip"
                    + " logging event to GA.");
            return;
        }

        // A null bundle becomes an empty one, so an event carrying only its type and name is still
        // logged.
        if (data == null) data = new Bundle();
        Bundle analyticsEvent = new Bundle();

        String messageId = data.getString("google.c.a.c_id");
        if (messageId != null) {
            analyticsEvent.putString("_nmid", messageId);
        }
        String channelName = data.getString("google.c.a.c_l");
        if (channelName != null) {
            analyticsEvent.putString("_nmn", channelName);
        }
        String messageName = data.getString("google.c.a.m_l");
        if (!TextUtils.isEmpty(messageName)) {
            analyticsEvent.putString("label", messageName);
        }
        String messageChannel = data.getString("google.c.a.m_c");
        if (!TextUtils.isEmpty(messageChannel)) {
            analyticsEvent.putString("message_channel", messageChannel);
        }
        String topic = data.getString("from");
        if (topic != null && topic.startsWith("/topics/")) {
            analyticsEvent.putString("_nt", topic);
        }
        // Unparsable "google.c.a.ts" or "google.c.a.udt" values are logged and left out of the
        // event rather than aborting it.
        String rawTtl = data.getString("google.c.a.ts");
        if (rawTtl != null) {
            try {
                analyticsEvent.putInt("_nmt", Integer.parseInt(rawTtl));
            } catch (NumberFormatException e) {
                Log.w("FirebaseMessaging", "Error while parsing timestamp in GCM event", e);
            }
        }

        String rawDeliveryTime = null;
        if (data.containsKey("google.c.a.udt")) {
            rawDeliveryTime = data.getString("google.c.a.udt");
        }

        if (rawDeliveryTime != null) {
            try {
                analyticsEvent.putInt("_ndt", Integer.parseInt(rawDeliveryTime));
            } catch (NumberFormatException e) {
                Log.w("FirebaseMessaging", "Error while parsing use_device_time in GCM event", e);
            }
        }

        // The display/data message class is attached only to "_nr" and "_nf" events.
        String label = NotificationParams.isNotification(data)
                ? "display" : "data";
        if ("_nr".equals(eventName)
                || "_nf".equals(eventName)) {
            analyticsEvent.putString("_nmc", label);
        }

        if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
            analyticsEvent.toString();
        }
        // Without an AnalyticsConnector component the event is dropped with a warning.
        AnalyticsConnector analytics = FirebaseApp.getInstance().get(AnalyticsConnector.class);
        if (analytics != null) {
            analytics.logEvent("fcm", eventName, analyticsEvent);
        } else {
            Log.w("FirebaseMessaging", "Unable to log event: analytics library is missing");
        }
    }

    /**
     * Gap from rect1's leading edge to rect2's facing edge in the given direction, clamped to 0
     * when they overlap. For FOCUS_RIGHT, rect1.right 200 and rect2.left 250 give 50, while
     * rect2.left 180 gives 0.
     */
    public static int getEdgeGap(int direction, Rect rect1, Rect rect2) {
        int result;
        if (direction == View.FOCUS_LEFT) {
            result = rect1.left - rect2.right;
            return Math.max(0, result);
        } else if (direction == View.FOCUS_UP) {
            result = rect1.top - rect2.bottom;
            return Math.max(0, result);
        } else if (direction == View.FOCUS_RIGHT) {
            result = rect2.left - rect1.right;
            return Math.max(0, result);
        } else if (direction == View.FOCUS_DOWN) {
            result = rect2.top - rect1.bottom;
            return Math.max(0, result);
        }
        throw new IllegalArgumentException("direction must be one of"
                + " {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
    }

    /**
     * Both lifecycle callbacks are empty; this class keeps no per-lifecycle state.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    /**
     * Distance between the centers along the axis perpendicular to the move: vertical centers for
     * left and right, horizontal centers for up and down. For FOCUS_LEFT, top 0 with height 100
     * against top 80 with height 40 gives |50 − 100| = 50. Centers use integer division.
     */
    public static int getCenterDistance(int direction,
            Rect source, Rect candidate) {
        switch (direction) {
            case View.FOCUS_LEFT:
            case View.FOCUS_RIGHT: {
                return Math.abs(
                        (source.top + source.height() / 2)
                                - (candidate.top + candidate.height() / 2));
            }
            case View.FOCUS_UP:
            case View.FOCUS_DOWN: {
                return Math.abs(
                        (source.left + source.width() / 2)
                                - (candidate.left + candidate.width() / 2));
            }
        }
        throw new IllegalArgumentException("direction must be one of "
                + "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
    }

    /**
     * Static, so once any instance catches a NoSuchMethodError, every later call in the process
     * goes straight to the plain alpha methods.
     */
    public static boolean alphaApiAvailable = true;

    /**
     * Tries the transition alpha first and falls back to setAlpha when the method is not present
     * on this platform.
     */
    public void setViewAlpha(View view, float alpha) {
        if (alphaApiAvailable) {
            try {
                view.setTransitionAlpha(alpha);
                return;
            } catch (NoSuchMethodError e) {
                alphaApiAvailable = false;
            }
        }
        view.setAlpha(alpha);
    }

    /**
     * Looked up once by reflection; it stays null when the View field cannot be found.
     */
    public static Field viewFlagsField;
    /**
     * Set even after a failed lookup, so the reflective search is never repeated.
     */
    public static boolean viewFlagsFieldResolved;

    /**
     * Replaces only the visibility bits of View.mViewFlags. VISIBLE, INVISIBLE and GONE (0, 4, 8)
     * all fit in mask 0xc. The field is written directly rather than through setVisibility, so no
     * invalidation or layout is triggered. If the field is unavailable the call does nothing.
     */
    public void setViewVisibility(View view, int visibility) {
        if (!viewFlagsFieldResolved) {
            try {
                viewFlagsField = View.class.getDeclaredField("mViewFlags");
                viewFlagsField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                // ignored
            }
            viewFlagsFieldResolved = true;
        }
        if (viewFlagsField != null) {
            try {
                int flags = viewFlagsField.getInt(view);
                // 0xc covers the visibility bits of mViewFlags
                viewFlagsField.setInt(view, (flags & ~0xc) | visibility);
            } catch (IllegalAccessException e) {
                // ignored
            }
        }
    }

    /**
     * Enqueues a single request as a unique work chain named uniqueName, with existingWorkPolicy
     * deciding what happens to work already queued under that name.
     */
    public void enqueueTask(String uniqueName,
            ExistingWorkPolicy existingWorkPolicy, WorkRequest workRequest) {
        List<WorkRequest> requests = Collections.singletonList(workRequest);
        // The cast succeeds only when this object is a WorkManagerImpl; otherwise a
        // ClassCastException is thrown.
        WorkManagerImpl workScheduler = (WorkManagerImpl) (Object) this;
        new WorkContinuationImpl(workScheduler, uniqueName, existingWorkPolicy,
                requests).enqueue();
    }

    /**
     * Reads the transition alpha when that method is present and otherwise the plain alpha,
     * sharing the same static flag as setViewAlpha.
     */
    public float getViewAlpha(View view) {
        if (alphaApiAvailable) {
            try {
                return view.getTransitionAlpha();
            } catch (NoSuchMethodError e) {
                alphaApiAvailable = false;
            }
        }
        return view.getAlpha();
    }
}
