package app.onboarding.splash;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.color2.OrbitUtils;
import app.home.AnimationUpdateListener;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.onboarding.OrbitDeviceView;

/**
 * First-run showcase laid over the home screen: the device model turning with the home screen on
 * its face (heroBitmap, a capture of the home window), a title whose letters close in, then a hint
 * to go on. The parts come in at stepDelays after show. A tap on the device or on the overlay once
 * the hint shows fades it out, and onDismissed runs after it is gone.
 */
public final class SplashOverlay extends FrameLayout {
    /** When the device, the title and the hint come in, in ms after show. */
    public static final long[] stepDelays = {0L, 700L, 1800L};

    /** The last capture of the home window; ActivityTask reuses it while it is usable. */
    public static Bitmap heroBitmap;

    /** Run once, after the overlay has been dismissed. */
    public static Runnable onDismissed;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final OrbitDeviceView deviceView;
    public final TextView titleView;
    public final TextView hintView;
    public boolean dismissible;
    public boolean dismissing;

    public SplashOverlay(Activity activity, Bitmap hero) {
        super(activity);
        setBackgroundColor(0xF2020409);
        setClickable(true);
        int accent = OrbitUtils.primaryColor(activity);

        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        deviceView = new OrbitDeviceView(activity, null);
        deviceView.setAccentColor(accent);
        if (hero != null) {
            deviceView.setHeroScreen(hero);
        }
        deviceView.setOnDeviceTapListener(this::dismiss);
        deviceView.setAlpha(0f);
        int pad = OrbitUtils.dpToPx(activity, 24);
        column.addView(deviceView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        titleView = new TextView(activity);
        titleView.setText(R.string.splash_title);
        titleView.setTextSize(26f);
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setTypeface(OrbitUtils.getTypeface(activity));
        titleView.setGravity(Gravity.CENTER);
        titleView.setAlpha(0f);
        column.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        hintView = new TextView(activity);
        hintView.setText(R.string.splash_hint);
        hintView.setTextSize(14f);
        hintView.setTextColor(accent);
        hintView.setTypeface(OrbitUtils.getTypeface(activity));
        hintView.setGravity(Gravity.CENTER);
        hintView.setPadding(0, pad / 2, 0, pad * 2);
        hintView.setAlpha(0f);
        column.addView(hintView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        column.setPadding(pad, pad * 2, pad, 0);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            if (dismissible) dismiss();
        });

        handler.postDelayed(() -> deviceView.animate().alpha(1f).setDuration(600L).start(), stepDelays[0]);
        handler.postDelayed(() -> {
            titleView.animate().alpha(1f).setDuration(500L).start();
            // The letters start wide apart and close in to the normal spacing.
            ValueAnimator spacing = ValueAnimator.ofFloat(0.6f, 0.04f);
            spacing.setDuration(1100L);
            spacing.addUpdateListener(new AnimationUpdateListener(4, this));
            spacing.start();
        }, stepDelays[1]);
        handler.postDelayed(() -> {
            hintView.animate().alpha(1f).setDuration(400L).start();
            dismissible = true;
        }, stepDelays[2]);
    }

    /**
     * Lays a new overlay over the activity's content. hero may be null: the device then shows
     * the drawn home page until a capture arrives.
     */
    public static void show(Activity activity, Bitmap hero) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) return;
        content.addView(new SplashOverlay(activity, hero), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Whether an overlay lies over the activity's content; false for a null activity. */
    public static boolean isShowing(Activity activity) {
        if (activity == null) return false;
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) return false;
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (content.getChildAt(i) instanceof SplashOverlay) return true;
        }
        return false;
    }

    /** null drops a pending callback, as MainActivity does in onDestroy. */
    public static void setOnDismissed(Runnable runnable) {
        onDismissed = runnable;
    }

    /** Fades out and leaves the hierarchy; the callback is taken first so it runs only once. */
    public final void dismiss() {
        if (dismissing) return;
        dismissing = true;
        handler.removeCallbacksAndMessages(null);
        animate().alpha(0f).setDuration(300L).withEndAction(() -> {
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) parent.removeView(this);
            Runnable callback = onDismissed;
            onDismissed = null;
            if (callback != null) callback.run();
        }).start();
    }
}
