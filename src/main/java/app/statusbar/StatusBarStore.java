package app.statusbar;

import app.home.DispatchRunnable;

import android.os.Handler;
import android.os.Looper;

import zennotec.launcher.evviro.ui.statusbar.OrbitStatusBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the custom status bar state.
 *
 * Data sources post partial updates via {@link #update}; each update is applied to a
 * fresh copy of the current {@link StatusState}, and if the copy differs it replaces the
 * state and the registered listeners are notified. Updates from other threads are posted
 * to the main thread first.
 */
public abstract class StatusBarStore {

    public static StatusState state = new StatusState();
    public static final Handler mainHandler;
    static { mainHandler = new Handler(Looper.getMainLooper()); }

    public static final ArrayList<AlertDialogBuilder> listeners = new ArrayList<>();
    public static List entries = Collections.emptyList();

    public static void update(StateUpdate stateUpdate) {
        // Updates from other threads are re-posted and applied later on the main thread, after any
        // update made directly on main in the meantime.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new DispatchRunnable(29, stateUpdate));
        } else {
            StatusState current = state;
            // Works on a copy, so the state listeners already hold never changes. A field added to
            // StatusState must also be copied here, or every update resets it.
            StatusState statusState = new StatusState();
            statusState.timeMillis = current.timeMillis;
            statusState.is24Hour = current.is24Hour;
            statusState.wifiLevel = current.wifiLevel;
            statusState.wifiConnected = current.wifiConnected;
            statusState.visible = current.visible;
            statusState.simReady = current.simReady;
            statusState.cellLevel = current.cellLevel;
            statusState.operatorName = current.operatorName;
            statusState.networkType = current.networkType;
            statusState.airplaneMode = current.airplaneMode;
            statusState.mobileConnected = current.mobileConnected;
            statusState.signalDbm = current.signalDbm;
            statusState.dataEnabled = current.dataEnabled;
            statusState.notificationsEnabled = current.notificationsEnabled;
            statusState.layout = current.layout;
            statusState.roaming = current.roaming;
            statusState.badges = current.badges;
            stateUpdate.apply2(statusState);
            // An update that changes nothing notifies no one.
            if (!statusState.equals(state)) {
                state = statusState;
                // Iterates a copy, so a listener may add or remove listeners during dispatch.
                Iterator it = new ArrayList<>(listeners).iterator();
                while (it.hasNext()) {
                    // Every registered listener must be an OrbitStatusBarView, because each one is
                    // cast before setState.
                    AlertDialogBuilder alertDialogBuilder = (AlertDialogBuilder) it.next();
                    ((OrbitStatusBarView) alertDialogBuilder).setState(statusState);
                }
            }
        }
    }
}
