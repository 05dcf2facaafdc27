package app.statusbar;

public final class NetworkStateUpdate implements StateUpdate {
    public final String operatorName;
    public final String networkType;
    public final boolean airplaneMode;
    public final boolean simReady;

    public NetworkStateUpdate(boolean airplaneMode, boolean simReady, String operatorName, String networkType) {
        this.airplaneMode = airplaneMode;
        this.simReady = simReady;
        this.operatorName = operatorName;
        this.networkType = networkType;
    }

    @Override
    public final void apply2(StatusState state) {
        // Replaces all four network fields together, so a null operator name or network type
        // clears the previously shown value.
        state.airplaneMode = airplaneMode;
        state.simReady = simReady;
        state.operatorName = operatorName;
        state.networkType = networkType;
    }
}
