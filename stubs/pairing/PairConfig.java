package pairing;

/** Stand-in for transport-runtime's scheduler configuration (see ContextPair). */
public interface PairConfig {
}
