package storage;

/**
 * Stand-in for transport-runtime's client-health metrics store interface (see SerialQueue): the
 * store whose drop counts SwitchedTask kind 5 reads.
 */
public interface DbSource {
}
