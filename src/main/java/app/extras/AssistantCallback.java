package app.extras;

/**
 * The shared default extras: holds no entries, so a bundle seeded with it starts empty.
 */
public final class AssistantCallback extends BaseExtras {
    public static final AssistantCallback INSTANCE = new AssistantCallback();

    private AssistantCallback() {
    }
}
