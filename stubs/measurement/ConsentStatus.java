package measurement;

/**
 * Stand-in for the measurement service's consent state of one consent type (play-services-measurement,
 * not served): unset, denied or granted.
 */
public enum ConsentStatus {
    UNINITIALIZED,
    DENIED,
    GRANTED
}
