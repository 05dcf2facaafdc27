package app.extras;

/**
 * Mutable extras that can be seeded with the entries of another extras instance.
 */
public final class ExtrasBundle extends BaseExtras {
  /** Constructs a new instance seeded with the shared default extras; the argument is not used. */
  public ExtrasBundle(int i) {
    this(AssistantCallback.INSTANCE);
  }

  /**
   * Constructs a new instance holding a copy of the provided initial extras.
   *
   * @param initialExtras the initial extras to populate this instance with. Must not be null.
   */
  public ExtrasBundle(BaseExtras initialExtras) {
    super();
    // Copies the entries, so later writes to this instance's map leave initialExtras' map
    // unchanged; a null argument throws NullPointerException here.
    values.putAll(initialExtras.values);
  }
}
