package app.statusbar;

/**
 * Sets one boolean field of {@link StatusState}:
 * <ul>
 *   <li>{@link #KIND_DATA_ENABLED}: {@code next.dataEnabled}</li>
 *   <li>any other kind: {@code next.roaming}</li>
 * </ul>
 */
public final class FlagSetter implements StateUpdate {
    public final int kind;
    public final boolean value;

    public FlagSetter(int kind, boolean value) {
        this.kind = kind;
        this.value = value;
    }

    static final int KIND_DATA_ENABLED = 0;
    static final int KIND_ROAMING = 1;

    @Override
    public final void apply2(StatusState next) {
        switch (kind) {
            case KIND_DATA_ENABLED:
                next.dataEnabled = value;
                return;
            // Every kind other than KIND_DATA_ENABLED sets roaming, not only KIND_ROAMING.
            default:
                next.roaming = value;
                return;
        }
    }
}
