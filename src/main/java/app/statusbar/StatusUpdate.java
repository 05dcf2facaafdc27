package app.statusbar;

/**
 * Sets a pair of {@link StatusState} fields, a number and a flag,
 * chosen by {@code kind}:
 * <ul>
 *   <li>{@link #KIND_MOBILE}: {@code signalDbm} and {@code mobileConnected}</li>
 *   <li>{@link #KIND_WIFI}: {@code wifiConnected} and {@code wifiLevel}</li>
 *   <li>any other kind: {@code layout} and {@code notificationsEnabled}</li>
 * </ul>
 */
public final class StatusUpdate implements StateUpdate {
    public final int kind;
    public final int level;
    public final boolean charging;

    public StatusUpdate(int level, boolean charging) {
        // The two-argument constructor always builds a Wi-Fi update.
        this.kind = KIND_WIFI;
        this.charging = charging;
        this.level = level;
    }

    public StatusUpdate(int level, boolean charging, int kind) {
        this.kind = kind;
        this.level = level;
        this.charging = charging;
    }

    static final int KIND_MOBILE = 0;
    static final int KIND_WIFI = 1;
    static final int KIND_LAYOUT = 2;

    @Override
    public final void apply2(StatusState next) {
        // The charging field carries whichever flag the kind selects, not only a charge state.
        switch (kind) {
            case KIND_MOBILE:
                next.signalDbm = level;
                next.mobileConnected = charging;
                return;
            case KIND_WIFI:
                next.wifiConnected = charging;
                next.wifiLevel = level;
                return;
            // Any kind other than 0 or 1 writes layout and notificationsEnabled.
            default:
                next.layout = level;
                next.notificationsEnabled = charging;
                return;
        }
    }
}
