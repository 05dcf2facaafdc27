/*
 * Implements several unrelated callback interfaces in one class, with the kind field fixed at
 * construction choosing the branch in methods that switch on it. Widget cleanup frees an id in the
 * application's secondary widget host. The intent factory opens one of two icon screens, and the
 * label provider formats a percentage from a style size table. The predicate checks the active
 * icon pack, and the insets listener passes a bottom inset to a keyboard view.
 */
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

import zennotec.launcher.evviro.ui.CustomIconsActivity;
import zennotec.launcher.evviro.ui.IconStudioActivity;
import zennotec.launcher.evviro.ui.MyApplication;
import zennotec.launcher.evviro.ui.keyboard.OrbitKeyboardView;
import zennotec.launcher.evviro.ui.settings.ArcReactorActivity;

import com.google.firebase.concurrent.ExecutorsRegistrar;

import java.util.concurrent.ScheduledExecutorService;

import util.ColorMath;
import filters.AppFilter;
import com.google.firebase.inject.Provider;
import com.google.firebase.inject.Deferred;
import com.google.android.gms.tasks.OnFailureListener;

// Shared callback implementation; "kind" selects the behaviour where a method branches on it.
public final class CallbackDispatcher implements WidgetCleanupCallback, androidx.core.view.OnApplyWindowInsetsListener, Deferred.DeferredHandler, OnFailureListener, ContextPredicate, IntentFactory, LabelProvider {
    /**
     * Only createIntent treats a value specially (28); both onWidgetCleaned branches behave the
     * same.
     */
    public final int kind;
    public CallbackDispatcher(int kind) { this.kind = kind; }

    @Override
    public void onWidgetCleaned(int i) {
        switch (kind) {
            // An id of 0 is skipped, and nothing happens while the secondary host is not set.
            case 0: { AppWidgetHost host = MyApplication.widgetHostSecondary; if (host != null && i != 0) host.deleteAppWidgetId(i); break; }
            default: { AppWidgetHost host = MyApplication.widgetHostSecondary; if (host != null && i != 0) host.deleteAppWidgetId(i); break; }
        }
    }

    @Override
    public String describe(int index) {
        int scale = ArcReactorActivity.DEFAULT_FLAGS;
        // The label is built from the STYLE_SIZES entry at index with a "%" suffix, so an index
        // outside that array throws.
        return ColorMath.concat(new StringBuilder(), ArcReactorStyles.STYLE_SIZES[index], "%");
    }

    @Override
    public Intent createIntent(androidx.fragment.app.FragmentActivity activity) {
        switch (kind) {
            // Kind 28 opens the icon studio; every other kind opens the custom icons screen.
            case 28: return new Intent(activity, IconStudioActivity.class);
            default: return new Intent(activity, CustomIconsActivity.class);
        }
    }

    @Override
    public boolean isAvailable(Context context) {
        // The literal is the receiver, so a null pack name yields false instead of throwing.
        return "orbit_pack".equals(OrbitUtils.getIconPackName(context));
    }

    @Override
    public void handle(Provider entry) {
    }

    @Override
    public androidx.core.view.WindowInsetsCompat onApplyWindowInsets(View view, androidx.core.view.WindowInsetsCompat insets) {
        // The listener may only be attached to an OrbitKeyboardView, or this cast throws.
        OrbitKeyboardView kb = (OrbitKeyboardView) view;
        kb.setBottomInset(insets.getInsets(2).bottom);
        // Nothing is consumed; the same insets object is handed back.
        return insets;
    }

    @Override
    public void onFailure(Exception e) {
        Log.e("FirebaseCrashlytics", "Error fetching settings.", e);
    }
}
