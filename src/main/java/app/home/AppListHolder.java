package app.home;

import android.app.Activity;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

import java.util.List;

import app.backup.BillingManager;
import app.icons.FrameExtractor;
import app.statusbar.StateUpdate;
import app.statusbar.StatusBarMetrics;
import app.statusbar.StatusState;
import splash.DeviceTapListener;
import zennotec.launcher.evviro.ui.onboarding.DeviceShowcasePreviewActivity;

/**
 * A kind and the object it acts for. Kinds 1 (WeatherFragment), 7 (TopWidgetFragment) and 10
 * (OrbitWeatherActivity) name the screen a weather place change refreshes; 4 holds the activity
 * the splash overlay is shown on; 6 (ForecastArcView) and 8 (SunMoonPathView) the arc an
 * ArcTextView follows. The others are listeners: 3 closes the device showcase on a tap, 20 keeps
 * StatusBarMetrics in step with the status bar's insets, 21 puts a badge list into the status
 * bar state, 22 hands billing's purchase updates to the BillingManager, 24 runs a Runnable once a
 * task completes, 25 keeps a review flow's ReviewInfo in a one-slot array, and the review form
 * (extractor, 10, fallback) launches the review flow, running fallback when it cannot.
 */
public final class AppListHolder implements DeviceTapListener, OnApplyWindowInsetsListener, StateUpdate,
        PurchasesUpdatedListener, OnCompleteListener, OnSuccessListener {
    public final int kind;
    public final Object target;
    public final FrameExtractor extractor;

    public AppListHolder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.extractor = null;
    }

    public AppListHolder(FrameExtractor extractor, int kind, Runnable fallback) {
        this.kind = kind;
        this.target = fallback;
        this.extractor = extractor;
    }

    @Override
    public void onTap() {
        ((DeviceShowcasePreviewActivity) target).finish();
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // A taller status bar inset changes the height the view measures.
        if (StatusBarMetrics.updateInsets(insets)) {
            view.requestLayout();
        }
        return insets;
    }

    @Override
    public void apply2(StatusState state) {
        state.badges = (List) target;
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // 0 is BillingResponseCode.OK; other codes (cancelled, errors) carry no purchases to record.
        if (result.getResponseCode() != 0 || purchases == null) {
            return;
        }
        BillingManager manager = (BillingManager) target;
        for (Purchase purchase : purchases) {
            manager.onPurchasesUpdated(purchase);
        }
    }

    @Override
    public void onComplete(Task task) {
        if (kind == 24) {
            // The action runs whether or not the fetch succeeded: stale values are still usable.
            ((Runnable) target).run();
            return;
        }
        if (task.isSuccessful()) {
            ((ReviewInfo[]) target)[0] = (ReviewInfo) task.getResult();
        }
    }

    @Override
    public void onSuccess(Object reviewInfo) {
        Runnable fallback = (Runnable) target;
        Activity activity = extractor.activity;
        if (activity == null || activity.isFinishing()) {
            fallback.run();
            return;
        }
        Task flow = ((ReviewManager) extractor.client).launchReviewFlow(activity, (ReviewInfo) reviewInfo);
        flow.addOnFailureListener(e -> fallback.run());
    }
}
