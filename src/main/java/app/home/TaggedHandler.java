package app.home;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Bundle;
import android.os.NetworkOnMainThreadException;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.os.UserHandle;
import android.util.Log;
import android.util.Pair;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.widget.EditText;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import app.clockface.WeatherDialView;
import app.icon.HomeGridItem;
import app.icon.IconLoader;
import app.statusbar.StatusBarPrefs;
import app.weather.widget.WeatherData;
import app.weather.widget.WeatherListener;
import app.weather.widget.WeatherWidgetView;

import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.customs.ToggleSwipeViewPager;

import com.android.billingclient.api.ProxyBillingActivityV2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * One handler type serves many roles, chosen by kind. target holds the object for that kind, and
 * each interface method casts it to the one type it expects. Calling a method meant for another
 * kind therefore fails with ClassCastException.
 */
public final class TaggedHandler implements D6.h_2, WeatherListener, M3.h_2, U.e_2, androidx.core.view.OnApplyWindowInsetsListener, m.i, androidx.activity.result.ActivityResultCallback, androidx.lifecycle.Observer, x0.k0_2, z2.s_2, z2.A_2 {
    public final int kind;
    public Object target;

    /**
     * The caller must pass a target whose type matches what kind's methods cast to.
     */
    public TaggedHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 15: OK in UnreadNotificationBadge's custom colour dialog. The picked colour is stored as
     * the custom badge colour and the "custom" preset is selected, which BadgeSettings then reads.
     */
    public void onClick(android.content.DialogInterface dialog, int selectedColor, Integer[] allColors) {
        zennotec.launcher.evviro.ui.activities.UnreadNotificationBadge badge = (zennotec.launcher.evviro.ui.activities.UnreadNotificationBadge) this.target;
        zennotec.launcher.evviro.ui.MainActivity.getPrefs(badge.activity).edit().putInt("NOTI_BADGE_CUSTOM_COLOR_INT", selectedColor).apply();
        badge.selectBadgeColor("custom");
    }

    public TaggedHandler(EditText editText) {
        this.kind = 11;
        this.target = new n5.f_2(editText);
    }

    public TaggedHandler(Context context) {
        this.kind = 10;
        SharedPreferences prefs = context.getSharedPreferences("com.google.android.gms.appid", 0);
        this.target = prefs;
        // The no-backup directory is excluded from backups. The marker's absence while prefs hold
        // data signals that the prefs arrived from a restore.
        File legacyFile = new File(context.getNoBackupFilesDir(), "com.google.android.gms.appid-no-backup");
        if (!legacyFile.exists()) {
            try {
                // A newly created marker next to non-empty prefs means the prefs were restored; clear them.
                if (legacyFile.createNewFile()) {
                    boolean empty;
                    synchronized (this) {
                        empty = prefs.getAll().isEmpty();
                    }
                    if (!empty) {
                        synchronized (this) {
                            prefs.edit().clear().commit();
                        }
                    }
                }
            } catch (IOException e) {
                // If the marker can't be created, the prefs stay untouched. Level 3 is Log.DEBUG.
                if (Log.isLoggable("FirebaseMessaging", 3)) {
                    e.getMessage();
                }
            }
        }
    }

    public TaggedHandler(Q4.l_2 source, String label) {
        this.kind = 6;
        this.target = source;
    }

    /**
     * Kind 19 needs an insertion-ordered set for removeListener and kind 22 a HashMap. Every other
     * kind starts with a null target.
     */
    public TaggedHandler(int kind) {
        this.kind = kind;
        switch (kind) {
            case 19:
                this.target = new LinkedHashSet<>();
                return;
            case 22:
                this.target = new HashMap<>();
                return;
            default:
                this.target = null;
                return;
        }
    }

    /**
     * getClass() makes a null contentInfo throw here rather than in a later accessor.
     */
    public TaggedHandler(ContentInfo contentInfo) {
        this.kind = 7;
        contentInfo.getClass();
        this.target = (ContentInfo) contentInfo;
    }

    /**
     * Kind 8. The array order fixes the order controllers are checked and reported in
     * filterMatches.
     */
    public TaggedHandler(Z0.i trackers) {
        this.kind = 8;
        Z5.g_2.e(trackers, "trackers");
        W0.e_2[] elements = new W0.e_2[7];
        X0.e_2 firstTracker = (X0.e_2) trackers.q;
        W0.a_2 firstController = new W0.a_2(firstTracker, 0);
        X0.a_2 battery = (X0.a_2) trackers.r;
        elements[0] = firstController;
        elements[1] = new W0.a_2(battery);
        elements[2] = new W0.a_2((X0.e_2) trackers.t, 4);
        X0.e_2 storageTracker = (X0.e_2) trackers.s;
        // trackers.s backs four controllers (elements 3 to 6). Only elements 3 and 4 differ, by
        // the mode passed in.
        W0.a_2 modeTwoController = new W0.a_2(storageTracker, 2);
        elements[3] = modeTwoController;
        W0.a_2 modeThreeController = new W0.a_2(storageTracker, 3);
        elements[4] = modeThreeController;
        W0.g_2 sixthController = new W0.g_2(storageTracker);
        elements[5] = sixthController;
        W0.f_2 seventhController = new W0.f_2(storageTracker);
        elements[6] = seventhController;
        List controllers = O5.g_2.l0(elements);
        this.target = controllers;
    }

    @Override
    public void onChanged(Object obj) {
        // A false value does nothing.
        if ((Boolean) obj) {
            r.l_2 fragment = (r.l_2) this.target;
            if (fragment.q()) {
                fragment.x(fragment.getString(2131952377));
            }
            r.s_2 viewModel = fragment.r_3;
            // When the client is not waiting, no failure is dispatched, but the flag below is
            // still reset to FALSE.
            if (!viewModel.l) {
                Log.w("BiometricFragment", "Failure not sent to client. Client is not awaiting a result.");
            } else {
                Executor executor = viewModel.b;
                if (executor == null) {
                    executor = new D6.a_2(5);
                }
                executor.execute(new r.f_2(fragment, 1));
            }
            r.s_2 viewModel2 = fragment.r_3;
            // Created lazily, so the FALSE value always has a holder to land in.
            if (viewModel2.s == null) {
                viewModel2.s = new androidx.lifecycle.MutableLiveData();
            }
            r.s_2.i(viewModel2.s, Boolean.FALSE);
        }
    }

    /**
     * This and b, d and e are for kind 7 only.
     */
    @Override
    public ClipData a() {
        return ((ContentInfo) this.target).getClip();
    }

    /**
     * Returns true only when no controller both applies to workSpec and reports c on its tracker's
     * current value. An empty controller list returns true.
     */
    public boolean filterMatches(Z0.q_2 workSpec) {
        List trackers = (List) this.target;
        ArrayList filtered = new ArrayList();
        for (Object element : trackers) {
            W0.e_2 controller = (W0.e_2) element;
            controller.getClass();
            if (controller.b(workSpec)) {
                if (controller.c(controller.a.a())) {
                    filtered.add(element);
                }
            }
        }
        if (!filtered.isEmpty()) {
            Q0.r_2 logger = Q0.r_2.c();
            int logLevel = V0.i.a;
            O5.f_2.p0(filtered, null, null, null, V0.f_2.r, 31);
            logger.getClass();
        }
        return filtered.isEmpty();
    }

    @Override
    public int b() {
        return ((ContentInfo) this.target).getFlags();
    }

    @Override
    public ContentInfo d() {
        return (ContentInfo) this.target;
    }

    /**
     * Target is the measurement client. A listener equal to one already registered is ignored with
     * a warning.
     */
    public void addEventListener(G4.b_2 listener) {
        com.google.android.gms.internal.measurement.e0_2 wrapper;
        com.google.android.gms.internal.measurement.g0_2 analytics = (com.google.android.gms.internal.measurement.g0_2) this.target;
        analytics.getClass();
        ArrayList listeners = analytics.e;
        synchronized (listeners) {
            for (int i = 0; i < analytics.e.size(); i++) {
                if (listener.equals(((Pair) analytics.e.get(i)).first)) {
                    Log.w(analytics.a, "OnEventListener already registered.");
                    return;
                }
            }
            wrapper = new com.google.android.gms.internal.measurement.e0_2(listener);
            analytics.e.add(new Pair(listener, wrapper));
        }
        // The remote call happens outside the listener-list lock. If there is no remote service,
        // or the call throws, registration is queued as a task instead.
        if (analytics.h != null) {
            try {
                analytics.h.registerOnMeasurementEventListener(wrapper);
                return;
            } catch (RemoteException | BadParcelableException | IllegalArgumentException | IllegalStateException | NetworkOnMainThreadException | NullPointerException | SecurityException | UnsupportedOperationException error) {
                Log.w(analytics.a, "Failed to register event listener on calling thread. Trying again on the dynamite thread.");
            }
        }
        analytics.e(new com.google.android.gms.internal.measurement.h0_2(analytics, wrapper, 2));
    }

    @Override
    public void f(D6.e_2 call, Throwable error) {
        Z5.g_2.e(call, "call");
        N5.f_2 failure = a.a_2.i(error);
        ((i6.f_2) this.target).i(failure);
    }

    /**
     * Finishes the external offer flow. The activity always finishes, even when there is no
     * receiver to notify.
     */
    @Override
    public void onActivityResult(Object obj) {
        e.a_2 result = (e.a_2) obj;
        ProxyBillingActivityV2 activity = (ProxyBillingActivityV2) this.target;
        activity.getClass();
        Intent data = result.r;
        Bundle bundle;
        if (data == null) {
            bundle = null;
        } else {
            bundle = data.getExtras();
        }
        int resultCode = result.q;
        // -1 is Activity.RESULT_OK. Any other code gets error reason 134 in the bundle, and a
        // bundle is created if data had no extras.
        if (resultCode != -1) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            com.google.android.gms.internal.play_billing.t_2.h("ProxyBillingActivityV2",
                    "External offer flow finished with resultCode: " + resultCode);
            bundle.putInt("INTERNAL_LOG_ERROR_REASON", 134);
            bundle.putString("INTERNAL_LOG_ERROR_ADDITIONAL_DETAILS",
                    "External offer flow finished with error resultCode: " + resultCode);
        }
        // The response code comes from data alone, whatever resultCode was.
        int responseCode = com.google.android.gms.internal.play_billing.t_2.e(data, "ProxyBillingActivityV2").a;
        ResultReceiver receiver = activity.w;
        if (receiver != null) {
            receiver.send(responseCode, bundle);
        } else {
            com.google.android.gms.internal.play_billing.t_2.h("ProxyBillingActivityV2",
                    "External offer flow result receiver is null");
        }
        if (responseCode != 0) {
            com.google.android.gms.internal.play_billing.t_2.h("ProxyBillingActivityV2",
                    "External offer flow finished with billing responseCode: " + responseCode);
        }
        activity.finish();
    }

    @Override
    public View h(int index) {
        androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManager = (androidx.recyclerview.widget.RecyclerView.LayoutManager) this.target;
        return layoutManager.u(index);
    }

    @Override
    public z2.r_2 i(z2.x_2 factory) {
        return new z2.B_2(this);
    }

    /**
     * Kind 4 targets a WeatherWidgetView. Every other kind is treated as a WeatherDialView.
     */
    @Override
    public void onWeatherLoaded(WeatherData data) {
        switch (this.kind) {
            case 4: {
                WeatherWidgetView widgetView = (WeatherWidgetView) this.target;
                Context context = widgetView.getContext();
                Activity activity;
                // Walk the context wrappers to find the hosting activity, if any.
                while (true) {
                    // A context that is not a wrapper ends the search with no activity.
                    if (!(context instanceof ContextWrapper)) {
                        activity = null;
                        break;
                    }
                    if (context instanceof Activity) {
                        activity = (Activity) context;
                        break;
                    }
                    context = ((ContextWrapper) context).getBaseContext();
                }
                // With no hosting activity the data is still bound. Only a finishing or destroyed
                // activity blocks the update.
                if (activity == null || !activity.isFinishing() && !activity.isDestroyed()) {
                    widgetView.weatherData = data;
                    widgetView.bindWeather(data);
                }
                return;
            }
            default: {
                WeatherDialView dialView = (WeatherDialView) this.target;
                dialView.weatherData = data;
                dialView.invalidate();
                return;
            }
        }
    }

    /**
     * Returns false when the ActionMenuView has no Q listener. The toolbar's W gets the item
     * before b0 does.
     */
    @Override
    public boolean k(m.k_2 menu, MenuItem item) {
        n.m_2 clickListener = ((ActionMenuView) this.target).Q;
        boolean handled = false;
        if (clickListener != null) {
            Toolbar toolbar = (Toolbar) ((C1.k_2) clickListener).q;
            boolean consumed;
            if (toolbar.W.a(item)) {
                consumed = true;
            } else {
                n.X0_2 toolbarListener = toolbar.b0;
                consumed = toolbarListener != null ? ((h.F_2) ((x5.c_2) toolbarListener).r).b.q.onMenuItemSelected(0, item) : false;
            }
            if (consumed) {
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public int l() {
        androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManager = (androidx.recyclerview.widget.RecyclerView.LayoutManager) this.target;
        return layoutManager.o - layoutManager.H();
    }

    @Override
    public int m() {
        androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManager = (androidx.recyclerview.widget.RecyclerView.LayoutManager) this.target;
        return layoutManager.K();
    }

    @Override
    public com.bumptech.glide.load.data.e_2 n(Uri uri) {
        return new com.bumptech.glide.load.data.m_2(1, uri, (ContentResolver) this.target);
    }

    /**
     * Copies three inset values into target, then calls e(). The same insets object is returned,
     * so nothing is consumed here.
     */
    @Override
    public androidx.core.view.WindowInsetsCompat onApplyWindowInsets(View view, androidx.core.view.WindowInsetsCompat insets) {
        int mask = insets.a();
        l4.g_2 source = (l4.g_2) this.target;
        source.l = mask;
        source.m = insets.b();
        source.n = insets.c();
        source.e();
        return insets;
    }

    private void onZenStart() {}

    private void onZenStop() {}

    /**
     * A successful call with a non-null body passes the body through. A null body becomes a
     * failure naming the declaring class and method. A non-success response becomes a failure
     * wrapping the response.
     */
    @Override
    public void p(D6.e_2 call, D6.O_2 response) {
        Z5.g_2.e(call, "call");
        boolean successful = response.a.c();
        i6.f_2 handler = (i6.f_2) this.target;
        if (successful) {
            Object body = response.b;
            if (body == null) {
                Object annotation = D6.r_2.class.cast(((Map) call.c().f).get(D6.r_2.class));
                Z5.g_2.b(annotation);
                D6.r_2 coroutineAnnotation = (D6.r_2) annotation;
                handler.i(a.a_2.i(new N5.b_2("Response from " + coroutineAnnotation.a.getName() + "." + coroutineAnnotation.c.getName() + " was null but response body type was declared as non-null")));
            } else {
                handler.i(body);
            }
        } else {
            handler.i(a.a_2.i(new C2.F_2(response)));
        }
    }

    @Override
    public void q() {
        int currentKind = this.kind;
    }

    /**
     * Outer bottom edge. For example, a bottom of 200 with bottomMargin 12 gives 212.
     */
    @Override
    public int r(View view) {
        ViewGroup.MarginLayoutParams layoutParams = (androidx.recyclerview.widget.RecyclerView.LayoutParams) view.getLayoutParams();
        androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManager = (androidx.recyclerview.widget.RecyclerView.LayoutManager) this.target;
        int bottom = androidx.recyclerview.widget.RecyclerView.LayoutManager.y(view);
        return bottom + layoutParams.bottomMargin;
    }

    /**
     * Outer top edge. For example, a top of 40 with topMargin 8 gives 32.
     */
    @Override
    public int s(View view) {
        ViewGroup.MarginLayoutParams layoutParams = (androidx.recyclerview.widget.RecyclerView.LayoutParams) view.getLayoutParams();
        androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManager = (androidx.recyclerview.widget.RecyclerView.LayoutManager) this.target;
        int top = androidx.recyclerview.widget.RecyclerView.LayoutManager.E(view);
        return top - layoutParams.topMargin;
    }

    @Override
    public M3.i t(Object o) {
        // With null settings nothing is sent. The returned task completes with a null result.
        if (((Y4.d_2) o) == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings, cannot send reports at crash time.", null);
            return Z0.f_2.v(null);
        }
        Q4.l_2 sender = (Q4.l_2) this.target;
        Q4.n_2 item = sender.e;
        return Z0.f_2.T((List) Arrays.asList(new M3.i[]{Q4.n_2.a(item), item.m.o(null, item.e.a)}));
    }

    @Override
    public String toString() {
        // Only kind 7 has its own text form.
        switch (this.kind) {
            case 7:
                return "ContentInfoCompat{" + ((ContentInfo) this.target) + "}";
            default:
                return super.toString();
        }
    }

    @Override
    public void u(m.k_2 menu) {
        m.i onItemSelectedListener = ((ActionMenuView) this.target).L;
        if (onItemSelectedListener != null) {
            onItemSelectedListener.u(menu);
        }
    }

    @Override
    public int e() {
        return ((ContentInfo) this.target).getSource();
    }

    /**
     * Kind 19 only. It is synchronized on this handler, not on the set.
     */
    public synchronized void removeListener(s6.G_2 serviceClient) {
        LinkedHashSet clientSet = (LinkedHashSet) this.target;
        clientSet.remove(serviceClient);
    }

    public void handleEntry(HomeGridItem item) {
        FreeformFragment freeform = (FreeformFragment) this.target;
        // Type 3 items go through IconLoader.launchAction and never reach the package path.
        if (item.type == 3) {
            IconLoader.launchAction(freeform.requireContext(), item);
            return;
        }

        String packageName = item.getPackageName();
        // Items without a package name are ignored silently.
        if (packageName == null) return;

        String cls = item.getClassName();
        // A null profileId means the current user.
        UserHandle user = item.profileId == null
                ? android.os.Process.myUserHandle()
                : app.color2.OrbitUtils.resolveUserHandle(
                freeform.requireContext(), item.profileId);

        View view = freeform.gridLayout;

        q4.OrbitUtils.launchAppShortcut(
                freeform.requireContext().getApplicationContext(),
                packageName,
                cls,
                user,
                view
        );
    }

    /**
     * Entering zen fades the composer over 1400 ms when animated. Leaving restores it over 220 ms.
     * Without animation both take 0 ms.
     */
    public void applyZenMode(boolean active, boolean animate) {
        ToggleSwipeViewPager viewPager = MainActivity.viewPager;
        MainActivity activity = (MainActivity) this.target;
        long noDuration = 0L;
        if (active) {
            activity.getClass();
            // The status bar is hidden only when the effective style is 0.
            if (StatusBarPrefs.getEffectiveStyle(activity) == 0) {
                try {
                    Window window = activity.getWindow();
                    View decorView = activity.getWindow().getDecorView();
                    j2.c_2 keyboardController = new j2.c_2(decorView);
                    int sdk = Build.VERSION.SDK_INT;
                    Z1.b_2 insetsController;
                    // The controller class depends on SDK level: 35 and up, 30 to 34, or older.
                    if (sdk >= 35) {
                        insetsController = new androidx.core.view.WindowInsetsControllerCompat(window, keyboardController);
                    } else if (sdk >= 30) {
                        insetsController = new androidx.core.view.WindowInsetsControllerCompat(window, keyboardController);
                    } else {
                        insetsController = new androidx.core.view.WindowInsetsControllerCompat(window, keyboardController);
                    }
                    insetsController.J();
                    insetsController.p(1);
                }
                catch (Exception exception) {
                    // A failure here is logged and does not stop the composer fade.
                    Log.w(
                            "MainActivity",
                            "zen status bar failed",
                            exception
                    );
                }
            }
            long duration = animate ? 1400L : noDuration;
            View composer = activity.composerView;
            // composerAlpha is saved only when the composer is visible. Otherwise leaving zen
            // restores the last saved value.
            if (composer != null && composer.getVisibility() == 0) {
                activity.composerAlpha = activity.composerView.getAlpha();
                ViewPropertyAnimator animator = activity.composerView.animate();
                animator.cancel();
                // Fades to at most 0.08. For example, 0.5 goes to 0.08, while 0.05 stays at 0.05.
                float min = Math.min(0.08f, activity.composerAlpha);
                animator = activity.composerView.animate();
                animator.alpha(min).setDuration(duration).start();
            }
        } else {
            activity.updateStatusBarStyle();
            long duration = animate ? 220L : noDuration;
            View composer = activity.composerView;
            // Cancel first, so a running fade-out cannot overwrite the restored alpha.
            if (composer != null) {
                composer.animate().cancel();
                activity.composerView.animate().alpha(activity.composerAlpha).setDuration(duration).start();
            }
        }
    }
}
