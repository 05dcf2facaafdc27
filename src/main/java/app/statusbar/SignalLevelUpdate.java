package app.statusbar;

public final class SignalLevelUpdate implements StateUpdate {
    public final int cellLevel;

    public SignalLevelUpdate(int cellLevel) { this.cellLevel = cellLevel; }

    /**
     * Stores the level unchanged; SignalMonitor posts 0 to 4, or -1 when unreadable.
     */
    @Override
    public final void apply2(StatusState state) { state.cellLevel = cellLevel; }
}
