package app.statusbar;

// A partial change applied to a copy of the current StatusState.
public interface StateUpdate { void apply2(StatusState state); }
