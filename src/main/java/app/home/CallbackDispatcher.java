package app.home;

import android.appwidget.AppWidgetHost;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import app.color2.OrbitUtils;
import app.icon.WidgetCleanupCallback;
import app.pulse.controls.ContextPredicate;
import app.pulse.controls.IntentFactory;
import app.pulse.controls.LabelProvider;
import app.power.ArcReactorStyles;
import app.util.StateNotifier;
import app.util.StateObserver;
import app.util.StateSource;

import zennotec.launcher.evviro.ui.CustomIconsActivity;
import zennotec.launcher.evviro.ui.IconStudioActivity;
import zennotec.launcher.evviro.ui.MyApplication;
import zennotec.launcher.evviro.ui.keyboard.OrbitKeyboardView;
import zennotec.launcher.evviro.ui.settings.ArcReactorActivity;

import com.google.firebase.abt.component.AbtRegistrar;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.sessions.FirebaseSessionsRegistrar;

import java.util.concurrent.ScheduledExecutorService;

import util.ColorMath;
import executors.DefaultExecutor;
import filters.AppFilter;
import inject.InstanceFactory;
import inject.LazyValue;
import com.google.firebase.inject.Provider;
import com.google.firebase.inject.Deferred;
import com.google.android.gms.tasks.OnFailureListener;

// Shared callback implementation; "kind" selects the behaviour where a method branches on it.
public final class CallbackDispatcher implements WidgetCleanupCallback, InstanceFactory, androidx.core.view.OnApplyWindowInsetsListener, StateNotifier, Deferred.DeferredHandler, OnFailureListener, ContextPredicate, IntentFactory, LabelProvider {
    public final int kind;
    public CallbackDispatcher(int kind) { this.kind = kind; }

    @Override
    public void dispatch(StateObserver t, StateSource callback) {
        // Kinds 15 to 18 each pick a callback. Every other kind resumes.
        switch (kind) {
            case 15: t.onStarted(callback); break;
            case 16: t.onFinished(callback); break;
            case 17: t.onCanceled(callback); break;
            case 18: t.onPaused(); break;
            default: t.onResumed(); break;
        }
    }

    @Override
    public void onWidgetCleaned(int i) {
        switch (kind) {
            // Both branches release the id on the secondary host. Id 0 and a missing host are
            // ignored.
            case 0: { AppWidgetHost host = MyApplication.widgetHostSecondary; if (host != null && i != 0) host.deleteAppWidgetId(i); break; }
            default: { AppWidgetHost host = MyApplication.widgetHostSecondary; if (host != null && i != 0) host.deleteAppWidgetId(i); break; }
        }
    }

    @Override
    public String describe(int index) {
        int scale = ArcReactorActivity.DEFAULT_FLAGS;
        // index must be a valid STYLE_SIZES position. The result is that entry followed by "%".
        return ColorMath.concat(new StringBuilder(), ArcReactorStyles.STYLE_SIZES[index], "%");
    }

    @Override
    public Intent createIntent(androidx.fragment.app.FragmentActivity activity) {
        // Kind 28 opens IconStudioActivity, and any other kind opens CustomIconsActivity.
        switch (kind) {
            case 28: return new Intent(activity, IconStudioActivity.class);
            default: return new Intent(activity, CustomIconsActivity.class);
        }
    }

    @Override
    public Object create(AppFilter container) {
        // Kinds 6 to 13 forward to the Firebase registrar factories. Kinds 21 to 23 return shared
        // scheduled executors from lazy values. Any other kind returns DefaultExecutor.INSTANCE.
        switch (kind) {
            case 6: return AbtRegistrar.a(container);
            case 8: return FirebaseSessionsRegistrar.f(container);
            case 9: return FirebaseSessionsRegistrar.e(container);
            case 10: return FirebaseSessionsRegistrar.d(container);
            case 11: return FirebaseSessionsRegistrar.c(container);
            case 12: return FirebaseSessionsRegistrar.a(container);
            case 13: return FirebaseSessionsRegistrar.b(container);
            case 21: return (ScheduledExecutorService) ExecutorsRegistrar.a.get();
            case 22: return (ScheduledExecutorService) ExecutorsRegistrar.c.get();
            case 23: return (ScheduledExecutorService) ExecutorsRegistrar.b.get();
            default: { LazyValue lazyExecutor = ExecutorsRegistrar.a; return DefaultExecutor.INSTANCE; }
        }
    }

    @Override
    public boolean isAvailable(Context context) {
        // Comparing from the constant side means a null pack name yields false.
        return "orbit_pack".equals(OrbitUtils.getIconPackName(context));
    }

    @Override
    public void handle(Provider entry) {
    }

    @Override
    public androidx.core.view.WindowInsetsCompat onApplyWindowInsets(View view, androidx.core.view.WindowInsetsCompat insets) {
        // view must be an OrbitKeyboardView or the cast throws. The insets are passed on
        // unchanged.
        OrbitKeyboardView kb = (OrbitKeyboardView) view;
        kb.setBottomInset(insets.getInsets(2).bottom);
        return insets;
    }

    @Override
    public void onFailure(Exception e) {
        // The failure is only logged, not rethrown.
        Log.e("FirebaseCrashlytics", "Error fetching settings.", e);
    }
}
