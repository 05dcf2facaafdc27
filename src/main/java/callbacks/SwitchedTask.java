/*
 * Bundles several unrelated callbacks in one class: the constructor stores an int kind and an
 * untyped target. Each callback method casts the target to the type it needs, and `then(Task)`,
 * `onComplete`, `handle` and `execute` also branch on kind. A caller must pair each kind with a
 * target of the matching type, or the cast throws ClassCastException when the callback runs.
 * `onApplyWindowInsets`, `onErrorResponse`, `onSettingChanged` and `then(Object)` ignore kind.
 */
package callbacks;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.firebase.inject.Deferred;

import filters.AppFilter;


import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import app.icons.FrameExtractor;
import app.icons.IconBadge;

import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import zennotec.launcher.evviro.ui.NewBillingPage;
import zennotec.launcher.evviro.ui.SettingsPage;
import zennotec.launcher.evviro.ui.compass.CompassRoseView;

import com.google.firebase.inject.Provider;

import app.tasks.TaskDispatcher;

import androidx.core.graphics.Insets;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import app.net.CacheHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicReference;

import app.color2.BillingPageTask;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.remoteconfig.ArmConfig;





import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import app.launcher.recent.InputCallback;


// One class for several callbacks; kind selects which behaviour runs.
public final class SwitchedTask implements Deferred.DeferredHandler, Continuation, OnCompleteListener, SynchronizationGuard.CriticalSection, OnApplyWindowInsetsListener, ActionClickListener, Response.ErrorListener, SuccessContinuation {
    /**
     * Values the methods test: 0 in `handle`, 1 in `then(Task)`, 2 to 4 in `onComplete` and 5 to 7
     * in `execute`.
     */
    public final int kind;
    public final Object target;

    public SwitchedTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // TaskCallback
    public Object then(Task task) throws IOException {
        // Only kind 1 reads the task result; every other kind returns null.
        switch (this.kind) {
            case 1:
                // Throws NullPointerException when target is null; the target is not otherwise
                // used.
                this.target.getClass();
                Bundle bundle = (Bundle) task.getResult();
                if (bundle != null) {
                    String result = bundle.getString("registration_id");
                    // The first non-null value of "registration_id", then "unregistered", is
                    // returned; "error" is read only when both are absent.
                    if (result == null && (result = bundle.getString("unregistered")) == null) {
                        String error = bundle.getString("error");
                        // "RST" maps to INSTANCE_ID_RESET, and any other error text becomes the
                        // message. With no error, the bundle is logged and SERVICE_NOT_AVAILABLE
                        // is thrown, as it is for a null bundle.
                        if ("RST".equals(error)) {
                            throw new IOException("INSTANCE_ID_RESET");
                        }
                        if (error != null) {
                            throw new IOException(error);
                        }
                        Log.w("FirebaseMessaging", "Unexpected response: " + bundle, new Throwable());
                        throw new IOException("SERVICE_NOT_AVAILABLE");
                    }
                    return result;
                }
                throw new IOException("SERVICE_NOT_AVAILABLE");
            default:
                return null;
        }
    }

    @Override // SuccessListener
    public void onComplete(Task task) {
        // Kinds 2 and 3 do nothing. Kind 4 cancels the target future without interrupting it. Any
        // other kind treats the target as a NewBillingPage and posts a BillingPageTask with 3 to
        // its UI thread.
        switch (this.kind) {
            case 2:
            case 3:
                return;
            case 4:
                ((ScheduledFuture) this.target).cancel(false);
                return;
            default:
                NewBillingPage newBillingPage = (NewBillingPage) this.target;
                int planMode = NewBillingPage.DEFAULT_PLAN_MODE;
                newBillingPage.runOnUiThread(new BillingPageTask(newBillingPage, 3));
                return;
        }
    }

    @Override // OnApplyWindowInsetsListener
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        String[] pointNames = CompassRoseView.POINT_NAMES;
        CompassRoseView compassRoseView = (CompassRoseView) this.target;
        Insets insets = windowInsetsCompat.getInsets(7);
        // Top and bottom insets are summed into `bottomPadding`. The view is invalidated only when
        // that sum changes, so repeated equal insets cause no redraw. The insets are returned
        // unconsumed.
        int padding = insets.top + insets.bottom;
        if (padding != compassRoseView.bottomPadding) {
            compassRoseView.bottomPadding = padding;
            compassRoseView.invalidate();
        }
        return windowInsetsCompat;
    }

    @Override // ProviderListener
    public void handle(Provider providerEntry) {
        // For kind 0, a non-null provider value throws ClassCastException; otherwise the
        // AtomicReference in `value` is cleared. Any other kind always throws.
        switch (this.kind) {
            case 0:
                CacheHelper cacheHelper = (CacheHelper) this.target;
                cacheHelper.getClass();
                if (providerEntry.get() != null) {
                    throw new ClassCastException();
                }
                ((AtomicReference) cacheHelper.value).set(null);
                return;
            default:
                throw new ClassCastException();
        }
    }

    @Override // SettingListener
    public Object execute() {
        // Only kind 6 does work, returning the result of the EventStore's `cleanUp`; all other
        // kinds return null.
        switch (this.kind) {
            case 6:
                return ((EventStore) this.target).cleanUp();
            case 5:
            case 7:
                return null;
            default:
                return null;
        }
    }

    @Override // Response.ErrorListener
    public void onErrorResponse(VolleyError volleyError) {
        String message;
        // Falls back to "Network error" when there is no message. A null target means the error is
        // only logged.
        if (volleyError.getMessage() != null) {
            message = volleyError.getMessage();
        } else {
            message = "Network error";
        }
        Log.e("WeatherAPIHelper", "Volley Error: " + message);
        InputCallback inputCallback = (InputCallback) this.target;
        if (inputCallback != null) {
            inputCallback.onSubmit(message);
        }
    }

    @Override // ActionClickListener
    public void onSettingChanged(int value) {
        // The target must be a SettingsPage; the new value goes to its static `updateBannerState`.
        SettingsPage.updateBannerState((SettingsPage) this.target, value);
    }


    @Override // TaskExecutable
    public Task then(Object obj) {
        // Throws ClassCastException unless obj is an ArmConfig; the cast config is otherwise
        // unused, and the returned task is built from the target alone.
        ArmConfig armConfig = (ArmConfig) obj;
        return IconBadge.completedTask(this.target);
    }
}
