package app.statusbar;

import app.home.SortComparator;
import app.home.AppListHolder;
import app.badge2.BadgeCounter;
import app.orbit.callbacks.AppBroadcastReceiver;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Context;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BadgeProvider implements ProviderLifecycle {
    public Context context;
public AppBroadcastReceiver receiver;

/**
 * Posts one entry per package, summing positive counts across keys that trim to the same package
 * and skipping this app. The list is sorted before posting.
 */
public static void updateBadges(Context context) {
    String packageName = context.getPackageName();
    Map<String, Integer> snapshot = BadgeCounter.INSTANCE.snapshot();
    LinkedHashMap<String, Integer> linkedHashMap = new LinkedHashMap<>();
    for (Map.Entry<String, Integer> entry : snapshot.entrySet()) {
        Integer value = entry.getValue();
        if (value != null && value.intValue() > 0) {
            String key = (String) entry.getKey();
            int indexOf = key.indexOf(1);
            if (indexOf > 0) {
                key = key.substring(0, indexOf);
            }
            if (!key.equals(packageName)) {
                linkedHashMap.merge(key, value, Integer::sum);
            }
        }
    }
    ArrayList arrayList = new ArrayList(linkedHashMap.size());
    for (Map.Entry<String, Integer> entry2 : linkedHashMap.entrySet()) {
        arrayList.add(new BadgeEntry((String) entry2.getKey(), ((Integer) entry2.getValue()).intValue()));
    }
    arrayList.sort(new SortComparator(16));
    // An empty result posts the shared empty list, which equals the StatusState default, so no
    // change is reported.
    List unmodifiableList = arrayList.isEmpty() ? Collections.emptyList() : Collections.unmodifiableList(arrayList);
    StatusBarStore.update(new AppListHolder(21, unmodifiableList));
}

@Override
public final void start(Context context) {
    this.context = context;
    AppBroadcastReceiver appBroadcastReceiver = new AppBroadcastReceiver(7, context);
    // Registered before the first snapshot, so badge changes made after start are not missed.
    LocalBroadcastManager.getInstance(context).registerReceiver(appBroadcastReceiver, new IntentFilter("zennotec.launcher.evviro.ACTION_NOTIFICATION_BADGES_CHANGED"));
    this.receiver = appBroadcastReceiver;
    updateBadges(context);
}

@Override
public final void stop() {
    AppBroadcastReceiver appBroadcastReceiver = this.receiver;
    if (appBroadcastReceiver == null) {
        return;
    }
    this.receiver = null;
    try {
        LocalBroadcastManager.getInstance(this.context).unregisterReceiver(appBroadcastReceiver);
    } catch (Exception unused) {
        // receiver no longer registered (e.g. context already torn down) — nothing to release
    }
    // A second stop returns early because receiver is already null.
    this.context = null;
}
}
