/*
 * Routes each received broadcast to one of several launcher components. The kind fixed at
 * construction picks the component, and the target field reaches it; each branch casts target to
 * the type it needs. Branches refresh keyboard, weather and clock views, forward intents to a
 * Consumer, update badges, feed charging, battery and storage state into WorkManager constraint
 * trackers, clear icon caches and control live wallpaper playback. registerConnectivityReceiver
 * subscribes this instance to connectivity changes using target as the Context, so target must be
 * set before it is called. Kinds with no case of their own end up invalidating a WeatherHudView.
 */
package app.orbit.callbacks;

import android.app.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import app.backup.ConfigHolder;

import androidx.work.Logger;
import androidx.work.impl.constraints.trackers.BatteryChargingTracker;
import androidx.work.impl.constraints.trackers.BatteryNotLowTracker;
import androidx.work.impl.constraints.trackers.BroadcastReceiverConstraintTracker;

import kotlin.jvm.internal.Intrinsics;

import app.clockface.BaseClockFace;
import app.color2.OrbitUtils;
import callbacks.SwitchedTask;
import app.home.DispatchRunnable2;
import app.icon2.IconResolver;
import app.icons.FrameExtractor;
import app.icons.IconBadge;
import app.statusbar.BadgeProvider;
import app.launcher.recent.LiveWallpaperEngine;
import app.launcher.recent.PlayerTask;
import app.wallpaper.WidgetRefresher;
import app.weather.widget.WeatherData;
import app.weather.widget.WeatherWidgetView;
import launcher.tasks.ParallaxWallpaperEngine;

import zennotec.launcher.evviro.ui.MyApplication;
import zennotec.launcher.evviro.ui.customs.WeatherHudView;
import zennotec.launcher.evviro.ui.keyboard.OrbitKeyboardView;
import zennotec.launcher.evviro.ui.orbitwidgets.weather.OrbitWeatherActivity;
import zennotec.launcher.evviro.ui.pages.SlotChromeView;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import java.util.function.Consumer;

/**
 * One receiver class serves many broadcasts. Kind picks the branch, and target must be the type
 * that branch casts to.
 */
public final class AppBroadcastReceiver extends BroadcastReceiver {
    /**
     * Fixed selector for the onReceive branch; it cannot change after construction, so one
     * instance always handles broadcasts the same way.
     */
    public final int kind;
    /**
     * Not final: the one-argument constructor leaves it null, so it has to be assigned before
     * registerConnectivityReceiver or the first broadcast, since every branch reads it.
     */
    public Object target;

    public AppBroadcastReceiver(int kind) {
        this.kind = kind;
    }

    public AppBroadcastReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }


    public void registerConnectivityReceiver() {
        Log.isLoggable("FirebaseMessaging", 3);
        // Registration goes through target rather than a context argument, so target must be a
        // Context here; the same instance then receives connectivity broadcasts through onReceive
        // under its own kind.
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        ((Context) target).registerReceiver(this, intentFilter);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Object holder = target;
        switch (kind) {
            case 0:
                OrbitKeyboardController ctrl = (OrbitKeyboardController) holder;
                // A released controller ignores further broadcasts. Otherwise the keyboard is
                // released when the enabled preference is off or no layout resolves, and kept only
                // when both succeed.
                if (!ctrl.released) {
                    SharedPreferences keyboardPrefs = IconBadge.getKeyboardPrefs(context);
                    if (!keyboardPrefs.getBoolean("orbit_keyboard_enabled", false)) {
                        ctrl.release();
                    } else {
                        KeyboardLayout newLayout = IconBadge.getKeyboardLayout(context);
                        if (newLayout == null) {
                            ctrl.release();
                        } else {
                            String current = ctrl.keymapName;
                            String desired = newLayout.name;
                            // Only a change of layout name swaps the keymap; a same-named layout
                            // keeps the current view layout and popup state, while theme and
                            // layout are refreshed either way.
                            boolean keymapChanged = !desired.equals(current);
                            OrbitKeyboardView orbitKeyboardView = ctrl.keyboardView;
                            if (keymapChanged) {
                                ctrl.keymapName = desired;
                                // Variant 2 layouts get a fresh HangulComposer as popup state;
                                // every other variant clears it.
                                ctrl.popupState = newLayout.variant == 2 ? new HangulComposer() : null;
                                orbitKeyboardView.setLayout(newLayout);
                            }
                            orbitKeyboardView.updateTheme();
                            orbitKeyboardView.requestLayout();
                            // The new body height is reported only while the keyboard is showing,
                            // so a hidden keyboard sends no height update.
                            if (ctrl.visible) {
                                DismissCallback cb = ctrl.onDismiss;
                                if (cb != null) cb.onHeightChanged(orbitKeyboardView.getBodyHeight());
                            }
                        }
                    }
                }
                break;
            case 1:
                OrbitKeyboardView view = (OrbitKeyboardView) holder;
                int multiple = OrbitKeyboardView.DEFAULT_FLAGS;
                view.updateTheme();
                break;
            case 3:
                int multiple1 = OrbitWeatherActivity.NO_FLAGS;
                // Theme and UV bar are rebuilt first; cached weather is rebound only when
                // weatherData is already set, so while it is null the view is just restyled.
                OrbitWeatherActivity f = (OrbitWeatherActivity) holder;
                f.applyTheme();
                f.buildUvBar();
                WeatherData cd = f.weatherData;
                if (cd != null) {
                    f.bindWeather(cd);
                }
                break;
            case 4:
                // Same pattern as kind 3: restyle, then rebind data only if present.
                WeatherWidgetView threeD = (WeatherWidgetView) holder;
                threeD.applyTheme();
                WeatherData d = threeD.data;
                if (d != null) threeD.bindData(d);
                break;
            case 5:
                ((SlotChromeView) holder).refreshTheme();
                break;
            case 6:
                ((Consumer) holder).accept(intent);
                break;
            case 7:
                // Uses target as the Context, not the context passed to onReceive.
                BadgeProvider.updateBadges((Context) holder);
                break;
            case 8:
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(intent, "intent");
                BroadcastReceiverConstraintTracker tracker = (BroadcastReceiverConstraintTracker) holder;
                Logger r;
                // The tracker's kind selects the broadcast family: 0 is power and charging, 1 is
                // battery low or okay, and any other tracker is storage low or ok. Actions outside
                // the matching pair are ignored.
                switch (tracker instanceof BatteryChargingTracker ? 0
                        : tracker instanceof BatteryNotLowTracker ? 1 : 2) {
                    case 0:
                        String action = intent.getAction();
                        if (action == null) {
                            break;
                        } else {
                            r = Logger.get();
                            String str = Logger.tagWithPrefix("BatteryChrgTracker");
                            r.getClass();
                            // Connected and charging both set the constraint true, disconnected
                            // and discharging set it false; any other action leaves the state
                            // unchanged.
                            switch (action) {
                                case "android.intent.action.ACTION_POWER_DISCONNECTED":
                                    tracker.setState(Boolean.FALSE);
                                    break;
                                case "android.intent.action.ACTION_POWER_CONNECTED":
                                    tracker.setState(Boolean.TRUE);
                                    break;
                                case "android.os.action.CHARGING":
                                    tracker.setState(Boolean.TRUE);
                                    break;
                                case "android.os.action.DISCHARGING":
                                    tracker.setState(Boolean.FALSE);
                                    break;
                            }
                            break;
                        }
                    case 1:
                        if (intent.getAction() == null) {
                            break;
                        }
                        r = Logger.get();
                        String str2 = Logger.tagWithPrefix("BatteryNotLowTracker");
                        intent.getAction();
                        r.getClass();
                        switch (intent.getAction()) {
                            case "android.intent.action.BATTERY_LOW":
                                tracker.setState(Boolean.FALSE);
                                break;
                            case "android.intent.action.BATTERY_OKAY":
                                tracker.setState(Boolean.TRUE);
                                break;
                        }
                        break;
                    default:
                        if (intent.getAction() == null) {
                            break;
                        }
                        r = Logger.get();
                        String str3 = Logger.tagWithPrefix("StorageNotLowTracker");
                        intent.getAction();
                        r.getClass();
                        switch (intent.getAction()) {
                            case "android.intent.action.DEVICE_STORAGE_LOW":
                                tracker.setState(Boolean.FALSE);
                                break;
                            case "android.intent.action.DEVICE_STORAGE_OK":
                                tracker.setState(Boolean.TRUE);
                                break;
                        }
                        break;
                }
                break;
            case 11:
                // Any action for this kind reloads the wallpaper; the action itself is not
                // inspected.
                intent.getAction();
                ((ParallaxWallpaperEngine) holder).reloadWallpaper();
                break;
            case 12:
                MyApplication application = (MyApplication) holder;
                String pack = OrbitUtils.getIconPackName(application);
                // Skipped when no icon pack is chosen or the pack is default_app. For any other
                // pack the icon caches are emptied before icons and home are refreshed. Any
                // Throwable from these steps is swallowed, so a failure stops the remaining steps
                // without escaping onReceive.
                if (pack != null && !pack.isEmpty() && !"default_app".equals(pack)) {
                    try {
                        OrbitUtils.iconLruCache.evictAll();
                        IconResolver.clearAllCaches();
                        WidgetRefresher.refreshIcons(application);
                        WidgetRefresher.refreshHome(application);
                    } catch (Throwable ignored) {
                    }
                }
                break;
            case 15:
                ((BaseClockFace) holder).refreshTime();
                break;
            case 16:
                // 110 mutes the player, 111 restores full volume.
                int action2 = intent.getIntExtra("action", -1);
                // Here target is a SwitchedTask, and the engine is reached through that task's own
                // target field.
                LiveWallpaperEngine engine = (LiveWallpaperEngine)
                        ((SwitchedTask) holder).target;
                MediaPlayer player = engine.mediaPlayer;
                if (player != null) {
                    if (action2 == 110) {
                        player.setVolume(0f, 0f);
                    } else if (action2 == 111) {
                        player.setVolume(1f, 1f);
                    }
                }
                break;
            case 17:
                LiveWallpaperEngine self = (LiveWallpaperEngine) holder;
                // The engine's work is posted to its handler as a PlayerTask with mode 2 instead
                // of running inside onReceive.
                self.handler.post(new PlayerTask(self, 2));
                break;
            // Kinds 2, 9, 10, 13, 14 and any value above 17 land here, so for them target must be
            // a WeatherHudView; it is only invalidated to force a redraw.
            default:
                ((WeatherHudView) holder).invalidate();
                break;
        }
    }
}
