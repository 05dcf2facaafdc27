package app.statusbar;

public final class TimeFormatUpdate implements StateUpdate {
public final boolean is24Hour;
public final long timeMillis;

public TimeFormatUpdate(boolean is24Hour, long timeMillis) { this.timeMillis = timeMillis; this.is24Hour = is24Hour; }

@Override
public final void apply2(StatusState state) {
    // Sets only the clock fields; every other state field carries over.
    state.timeMillis = timeMillis;
    state.is24Hour = is24Hour;
}
}
