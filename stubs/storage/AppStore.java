package storage;

/**
 * Stand-in for transport-runtime's event store interface (see SerialQueue): the store whose old
 * events SwitchedTask kind 6 cleans up.
 */
public interface AppStore {
}
