package app.statusbar;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class StatusState {
    public long  timeMillis;
    public boolean is24Hour, wifiConnected, airplaneMode, mobileConnected, dataEnabled, notificationsEnabled, roaming;
    /**
     * Defaults: visible and simReady start true, so a SIM counts as ready until read.
     */
    public boolean visible = true, simReady = true;
    /**
     * -1 marks an unknown value; SignalMonitor posts -1 for cellLevel when the level is unreadable.
     */
    public int  wifiLevel = -1, cellLevel = -1, signalDbm = -1;
    public int  layout = 2;
    public String operatorName, networkType;
    // Compared with List.equals, so an unchanged list leaves the state equal.
    public List badges = Collections.emptyList();

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StatusState)) return false;
        StatusState s = (StatusState) o;
        return timeMillis == s.timeMillis && is24Hour == s.is24Hour && wifiLevel == s.wifiLevel
            && wifiConnected == s.wifiConnected && visible == s.visible
            && simReady == s.simReady && cellLevel == s.cellLevel
            && Objects.equals(operatorName, s.operatorName) && Objects.equals(networkType, s.networkType)
            && airplaneMode == s.airplaneMode && mobileConnected == s.mobileConnected
            && signalDbm == s.signalDbm && dataEnabled == s.dataEnabled
            && notificationsEnabled == s.notificationsEnabled && layout == s.layout
            && roaming == s.roaming && badges.equals(s.badges);
    }

    @Override public int hashCode() {
        // Hashes only some fields. This stays consistent because equal states agree on every
        // field.
        return Objects.hash(timeMillis, wifiLevel, wifiConnected, cellLevel, operatorName, networkType,
            signalDbm, notificationsEnabled, roaming, badges);
    }
}
