package pairing;

/** Stand-in for transport-runtime's event store, as its scheduler factory receives it (see ContextPair). */
public interface PairSource {
}
