/*
 * Each instance registers, by its kind, a receiver for one group of system broadcast actions built
 * by StatusBarPrefs.intentFilterFor, then runs the same work once at once so the status bar has a
 * value before the first broadcast arrives. The alarm, Bluetooth, time and ringer branches wrap a
 * task in a ConsumerAdapter. The battery branch uses BatteryConsumer instead, which sends each
 * intent to the static handleBatteryChanged. That handler turns a battery intent into a
 * StatusUpdate and pushes it to StatusBarStore.update.
 */
package app.statusbar;

import app.events.ConsumerAdapter;
import app.home.DispatchRunnable;
import app.home.DispatchTask;
import app.pulse.controls.ConfigurableCallbacks;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;

/**
 * Registers one system broadcast source for the status bar, selected by
 * {@code kind} (alarm, battery, Bluetooth, time, ringer / interruption
 * filter), and pushes the current state right after registering.
 */
public final class StatusEventReceiver extends BroadcastProvider {
    /**
     * Picks the branch of start. Values 0 to 3 have their own case; every other value, 4 included,
     * takes the default ringer and interruption-filter branch.
     */
    public final int kind;

    public StatusEventReceiver(int kind) {
        this.kind = kind;
    }

    /**
     * KIND_NOTIFICATION_POLICY has no case label of its own; it reaches its branch through
     * default.
     */
    static final int KIND_ALARM = 0;
    static final int KIND_BATTERY = 1;
    static final int KIND_BLUETOOTH = 2;
    static final int KIND_TIME_TICK = 3;
    static final int KIND_NOTIFICATION_POLICY = 4;

    @Override
    public final void start(Context context) {
        switch (kind) {
            // One DispatchRunnable is handed to the receiver and also run once here, so the
            // broadcast path and the first push share the same task.
            case KIND_ALARM: {
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(AlarmManager.class);
                DispatchRunnable refresh = new DispatchRunnable(27, alarmManager);
                registerReceiver(context,
                        StatusBarPrefs.intentFilterFor(new String[]{"android.app.action.NEXT_ALARM_CLOCK_CHANGED"}),
                        new ConsumerAdapter(1, refresh));
                refresh.run();
                return;
            }
            case KIND_BATTERY: {
                // This is the only branch that uses the value registerReceiver returns; the other
                // branches ignore it.
                Intent initialIntent = registerReceiver(context,
                        StatusBarPrefs.intentFilterFor(new String[]{"android.intent.action.BATTERY_CHANGED"}), new BatteryConsumer());
                // Apply the intent returned by the registration right away.
                handleBatteryChanged(initialIntent);
                return;
            }
            case KIND_BLUETOOTH: {
                // If there is no BluetoothManager, it has no adapter, or getting the adapter
                // throws, the adapter stays null and the no-adapter path below is taken.
                BluetoothAdapter bluetoothAdapter = null;
                try {
                    BluetoothManager btManager =
                            (BluetoothManager) context.getSystemService(BluetoothManager.class);
                    if (btManager != null) {
                        bluetoothAdapter = btManager.getAdapter();
                    }
                } catch (Exception ignored) {
                }
                // Without an adapter nothing is registered; only a fixed
                // update is pushed.
                if (bluetoothAdapter == null) {
                    StatusBarStore.update(new ConfigurableCallbacks(11));
                    break;
                }
                DispatchRunnable btRefresh = new DispatchRunnable(28, bluetoothAdapter);
                registerReceiver(context,
                        StatusBarPrefs.intentFilterFor(new String[]{"android.bluetooth.adapter.action.STATE_CHANGED"}),
                        new ConsumerAdapter(2, btRefresh));
                btRefresh.run();
                return;
            }
            case KIND_TIME_TICK: {
                // All three actions run the same StartupTask(context, 0). TIME_TICK arrives once a
                // minute; TIME_SET and TIMEZONE_CHANGED arrive when the clock or the time zone is
                // changed.
                StartupTask timeTickRefresh = new StartupTask(context, 0);
                registerReceiver(context,
                        StatusBarPrefs.intentFilterFor(new String[]{"android.intent.action.TIME_TICK", "android.intent.action.TIME_SET", "android.intent.action.TIMEZONE_CHANGED"}),
                        new ConsumerAdapter(3, timeTickRefresh));
                timeTickRefresh.run();
                return;
            }
            default: {
                AudioManager audio = (AudioManager) context.getSystemService(AudioManager.class);
                NotificationManager notif = (NotificationManager) context.getSystemService(NotificationManager.class);
                DispatchTask policyRefresh = new DispatchTask(audio, 25, notif);
                registerReceiver(context,
                        StatusBarPrefs.intentFilterFor(new String[]{"android.media.RINGER_MODE_CHANGED", "android.app.action.INTERRUPTION_FILTER_CHANGED"}),
                        new ConsumerAdapter(4, policyRefresh));
                policyRefresh.run();
                return;
            }
        }
    }

    /**
     * Pushes the battery percentage (-1 when level or scale is missing)
     * and the plugged state from a battery intent to
     * {@link StatusBarStore#update}. A null intent is ignored.
     */
    public static void handleBatteryChanged(Intent intent) {
        // The battery branch passes the registration result straight in, so a null result pushes
        // nothing.
        if (intent == null) return;
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        int pct = -1;
        // Both extras are needed: a missing level or a scale of 0 or less leaves pct at -1, and
        // this check also rules out dividing by zero. Example: level 57 with scale 200 gives 57 *
        // 100 / 200 = 28 by integer division; level 120 with scale 100 gives 120, which is clamped
        // to 100.
        if (level >= 0 && scale > 0) {
            pct = Math.max(0, Math.min(100, level * 100 / scale));
        }
        // Any non-zero plug type counts as charging. A missing extra reads as 0, which means not
        // charging.
        boolean charging = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
        // The status bar view draws the battery from wifiLevel and wifiConnected, which kind 1
        // writes.
        StatusBarStore.update(new StatusUpdate(pct, charging, StatusUpdate.KIND_WIFI));
    }
}
