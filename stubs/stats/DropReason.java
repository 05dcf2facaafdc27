package stats;

/** Stand-in for transport-runtime's reasons an event is dropped (see storage.SerialQueue). */
public enum DropReason {
    REASON_UNKNOWN, MESSAGE_TOO_OLD, CACHE_FULL, PAYLOAD_TOO_BIG, MAX_RETRIES_REACHED, INVALID_PAYLOD, SERVER_ERROR
}
